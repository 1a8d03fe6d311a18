/*
 * Lets a web page call a public static method by giving a class name, a method name and string
 * arguments. The call is refused unless the class was named when the handler was built. The string
 * arguments are paired with type names and turned into boxed values and parameter types. The
 * method is then found with getMethod and invoked. Its result, as a string, goes back with status
 * 0, and each caught reflection failure goes back with status 1 and the exception's simple class
 * name.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.gs.android.base.utils.LogUtils;
import com.calvalio.webcontainer.jsbridge.JSBridgeReflectMethodHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ReflectMethodBridgeHandler implements JSBridgeReflectMethodHandler {

    /**
     * Checked by exact string match against the fully qualified class name before Class.forName
     * runs; duplicate names collapse in the set.
     */
    private final Set<String> allowedClassNames;

    /**
     * A page may call the public static methods of the named classes only.
     */
    public ReflectMethodBridgeHandler(String... allowedClassNames) {
        // With no names given, the set is empty and every call fails with ClassNotFoundException.
        this.allowedClassNames = new HashSet<>(Arrays.asList(allowedClassNames));
    }

    /**
     * The first half of params holds the values, the second half their type names.
     */
    private void processJsParams(Object[] inputParam, Class<?>[] classType, String[] params) {
        int paramsLength = params.length;

        // i walks the type-name half, and i - paramsLength / 2 is the matching value and target
        // slot. For {"5","true","int","boolean"}, i=2 fills slot 0 with int 5 and i=3 fills slot 1
        // with boolean true.
        for (int i = paramsLength / 2; i < paramsLength; i++) {

            // Matching uses contains and the checks run in this order, so a type name is taken by
            // the first keyword it holds; a name with none of them becomes String.
            if (params[i].contains("int")) {
                classType[i - paramsLength / 2] = Integer.TYPE;
                // Non-numeric text makes valueOf throw NumberFormatException, a subclass of
                // IllegalArgumentException, which the handler catches and reports as status 1.
                inputParam[i - paramsLength / 2] = Integer.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("boolean")) {
                classType[i - paramsLength / 2] = Boolean.TYPE;
                inputParam[i - paramsLength / 2] = Boolean.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("char")) {
                classType[i - paramsLength / 2] = Character.TYPE;
                // Only the first character is used; for example, "ab" becomes 'a'.
                inputParam[i - paramsLength / 2] = params[i - paramsLength / 2].charAt(0);
            } else if (params[i].contains("double")) {
                classType[i - paramsLength / 2] = Double.TYPE;
                inputParam[i - paramsLength / 2] = Double.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("float")) {
                classType[i - paramsLength / 2] = Float.TYPE;
                inputParam[i - paramsLength / 2] = Float.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("long")) {
                classType[i - paramsLength / 2] = Long.TYPE;
                inputParam[i - paramsLength / 2] = Long.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("short")) {
                classType[i - paramsLength / 2] = Short.TYPE;
                inputParam[i - paramsLength / 2] = Short.valueOf(params[i - paramsLength / 2]);
            } else if (params[i].contains("byte")) {
                classType[i - paramsLength / 2] = Byte.TYPE;
                inputParam[i - paramsLength / 2] = Byte.valueOf(params[i - paramsLength / 2]);
            } else {
                classType[i - paramsLength / 2] = String.class;
                inputParam[i - paramsLength / 2] = String.valueOf(params[i - paramsLength / 2]);
            }
        }
    }

    @Override
    public void handlerReflectMethod(Context context, String methodName, String className, String[] params, JSCallBackFunction callBackFunction) {
        LogUtils.d("ReflectMethodHandler", "class->" + className + methodName + ", params" + (params == null ? 0 : params.length) + ",Thread is " + Thread.currentThread().getName());
        try {
            Object returnObj;
            Method method;
            // The allow-list check runs before Class.forName, so an unlisted name is never loaded,
            // and it gets the same error reply as a class that cannot be found.
            if (!allowedClassNames.contains(className)) {
                throw new ClassNotFoundException(className);
            }
            Class<?> clazz = Class.forName(className);
            // An even length, 0 included, takes the typed path, while null or an odd length calls
            // the no-argument overload; length 0 gives empty type arrays, so getMethod finds the
            // no-argument method either way.
            if (params != null && ((params.length & 1) != 1)) {
                Object[] inputParam = new Object[params.length / 2];
                Class<?>[] classType = new Class[params.length / 2];
                processJsParams(inputParam, classType, params);
                // getMethod finds only public methods, inherited ones included, and needs the
                // exact primitive or String types built above.
                method = clazz.getMethod(methodName, classType);
                // The Class object is passed as receiver; Method.invoke ignores the receiver for
                // static methods.
                returnObj = method.invoke(clazz, inputParam);
            } else {
                method = clazz.getMethod(methodName);
                returnObj = method.invoke(clazz);
            }
            // A void method returns null, which String.valueOf renders as "null".
            callBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"" + String.valueOf(returnObj) + "\"}");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            callBackError(callBackFunction, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            callBackError(callBackFunction, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            callBackError(callBackFunction, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            callBackError(callBackFunction, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callBackError(callBackFunction, e);
        }
    }

    /**
     * Only the exception's simple class name is sent, such as NoSuchMethodException, not its
     * message.
     */
    private void callBackError(JSCallBackFunction callBackFunction, Exception e) {
        callBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}");
    }
}
