/*
 * Dispatches calls from the JS bridge to public methods that a concrete subclass declares, chosen
 * by name through reflection. invokeMethod checks the target's parameter list against a few
 * supported shapes and routes it to one of two invokers. dealParamType then parses the JSON string
 * argument into the declared parameter type, using the shared Gson from NativeBridgeManager.
 * Results go back as serialized InvocationResultBean objects, unless the target takes the callback
 * and answers on its own.
 */
package com.base.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class BaseBridgeHandler extends JSBridgeHandler implements IBridgeHandler {
    /**
     * Filled once from the runtime subclass, so it holds only the methods that class declares
     * itself, not inherited ones; private ones are listed too, but invokeMethod rejects them.
     */
    protected Method[] methods;

    public BaseBridgeHandler() {
        methods = getClass().getDeclaredMethods();
    }

    @Override
    public final void handler(Context context, String paramJsonStr, JSCallBackFunction jsCallBackFunction) {

    }

    /**
     * Matches on the name alone, ignoring visibility and parameters; a null or empty name gives
     * false.
     */
    public boolean hasMethod(String methodName){
        if(methods != null && !TextUtils.isEmpty(methodName)){
            for (Method method: methods){
                if(methodName.equals(method.getName())){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void invokeMethod(Context context, String methodName, String paramJsonStr, BridgeCallback callback){
        if(methods == null){
            return;
        }

        // The first declared method with a matching name wins, and getDeclaredMethods returns
        // methods in no fixed order, so overloaded names have no fixed choice.
        Method targetMethod = null;
        for (Method method: methods) {
            if(method.getName().equals(methodName)){
                targetMethod = method;
                break;
            }
        }

        if(targetMethod == null || (targetMethod.getModifiers() & Modifier.PUBLIC) == 0){
            callback.onResult(new InvocationResultBean(1, "not found target method").toString());
            return;
        }

        Class[] methodTypes = targetMethod.getParameterTypes();
        if(methodTypes == null || methodTypes.length == 0){
            invokeMethodWithoutCallback(targetMethod, callback);
            return;
        }

        if(methodTypes.length > 3){
            callback.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
            return;
        }

        // Three parameters must be (Context, JSON, BridgeCallback); isAssignableFrom also accepts
        // a supertype, so an Object parameter counts as either.
        if(methodTypes.length == 3 && (!methodTypes[0].isAssignableFrom(Context.class) || !methodTypes[methodTypes.length - 1].isAssignableFrom(BridgeCallback.class))){
            callback.onResult(new InvocationResultBean(1, "not found suitable method: please check native method params").toString());
            return;
        }

        // With Context first, the shapes are (Context), (Context, callback) or (Context, json),
        // told apart by the second type, and (Context, json, callback).
        if(methodTypes[0].isAssignableFrom(Context.class)){
            switch (methodTypes.length){
                case 1:
                    invokeMethodWithoutCallback(targetMethod, callback, context);
                    break;
                case 2:
                    if(methodTypes[1].isAssignableFrom(BridgeCallback.class)){
                        invokeMethodWithCallback(targetMethod, context, callback);
                    } else {
                        invokeMethodWithoutCallback(targetMethod, callback, context, paramJsonStr);
                    }
                    break;
                case 3:
                    invokeMethodWithCallback(targetMethod, context, paramJsonStr, callback);
                    break;
                default:
                    break;
            }
        } else {
            // Without Context, the shapes are (callback), (json, callback) or (json).
            if(methodTypes[methodTypes.length - 1].isAssignableFrom(BridgeCallback.class)){
                if(methodTypes.length == 1){
                    invokeMethodWithCallback(targetMethod, callback);
                } else {
                    invokeMethodWithCallback(targetMethod, paramJsonStr, callback);
                }
            } else {
                invokeMethodWithoutCallback(targetMethod, callback, paramJsonStr);
            }
        }
    }

    /**
     * A void target reports success once it returns, a non-void result is wrapped into the answer,
     * and any thrown exception reports fail.
     */
    private void invokeMethodWithoutCallback(Method targetMethod, BridgeCallback callback, Object ... param){
        Class retClass = targetMethod.getReturnType();
        if(retClass.isAssignableFrom(void.class)){
            try {
                dealParamType(targetMethod, param);
                targetMethod.invoke(this, param);
                callback.onResult(new InvocationResultBean(0, "success").toString());
            } catch (Exception e) {
                callback.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        } else {
            try {
                dealParamType(targetMethod, param);
                Object result = targetMethod.invoke(this, param);
                callback.onResult(new InvocationResultBean(result).toString());
            } catch (Exception e) {
                callback.onResult(new InvocationResultBean(1, "fail").toString());
                e.printStackTrace();
            }
        }
    }

    // the callback is always passed as the last argument
    private void invokeMethodWithCallback(Method targetMethod, Object ... param){
        // The target answers through the callback itself, so only an invocation failure is
        // reported here, through the callback taken from the last argument.
        try {
            dealParamType(targetMethod, param);
            targetMethod.invoke(this, param);
        } catch (Exception e) {
            ((BridgeCallback) param[param.length - 1]).onResult(new InvocationResultBean(1, "fail").toString());
            e.printStackTrace();
        }
    }

    /**
     * Replaces the entry inside the varargs array, so invoke receives the converted value.
     * Example: for save(Context, UserBean, BridgeCallback), index 1 is the first String; UserBean
     * is not String-assignable, so Gson parses the JSON into a UserBean.
     */
    private void dealParamType(Method targetMethod, Object ... param){
        if(param == null || param.length <= 0){
            return;
        }
        int paramIndex = -1;
        for (int i = 0; i < param.length; i++) {
            // A null JSON string fails instanceof and is passed on unconverted.
            if(param[i] instanceof String){
                paramIndex = i;
                break;
            }
        }

        if(paramIndex >= 0){
            Class[] paramClass = targetMethod.getParameterTypes();
            if(!paramClass[paramIndex].isAssignableFrom(String.class)){
                param[paramIndex] = NativeBridgeManager.getJson().fromJson(param[paramIndex].toString(), paramClass[paramIndex]);
            }
        }
    }
}
