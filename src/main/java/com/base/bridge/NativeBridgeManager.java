/*
 * Keeps a static, process-wide map from module names to JS bridge handlers, together with the Gson
 * instance that BaseBridgeHandler uses to parse JSON arguments. Reflective handlers register under
 * the name in their GscModule annotation and other handlers under an explicit name.
 * getNativeModule then looks them up.
 */
package com.base.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.base.bridge.annotations.GscModule;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NativeBridgeManager {
    
    private static Gson mJson;
    
    private static final String TAG = "NativeBridgeManager";
    
    private static Map<String, JSBridgeHandler> nativeModuleMap = new HashMap<>();

    /**
     * Created lazily on first use, unless setJson supplied one earlier.
     */
    public static Gson getJson() {
        if(mJson == null){
            mJson = new Gson();
        }
        return mJson;
    }
    
    public static JSBridgeHandler getNativeModule(String name){
        return nativeModuleMap.get(name);
    }

    public static void registerAllNativeModule(Map<String, JSBridgeHandler> nativeModules){
        if (nativeModules != null){
            nativeModuleMap.putAll(nativeModules);
        }
    }

    /**
     * A duplicate name is only logged, and the handler registered first stays.
     */
    public static void registerNativeModule(BaseBridgeHandler nativeBridgeHandler){
        GscModule module = nativeBridgeHandler.getClass().getAnnotation(GscModule.class);
        if(module == null){
            throw new IllegalArgumentException("not find annotation GscModule");
        }
        String name = module.name();
        if(TextUtils.isEmpty(name)){
            throw new IllegalArgumentException("Annotation GscModule not name");
        }
        if(nativeModuleMap.containsKey(name)){
            Log.e(TAG, String.format("module %s has  been registered", name));
        } else {
            nativeModuleMap.put(name, nativeBridgeHandler);
        }
    }

    /**
     * Handlers implementing IBridgeHandler are refused here so that they take the annotation path;
     * otherwise an existing name is overwritten, as putAll also does.
     */
    public static void registerNativeModule(String moduleName, JSBridgeHandler nativeBridgeHandler){
        if(nativeBridgeHandler instanceof IBridgeHandler){
            throw new IllegalArgumentException("please use function registerNativeModule(BaseBridgeHandler) to register");
        }
        nativeModuleMap.put(moduleName, nativeBridgeHandler);
    }

    public static void setJson(Gson json){
        mJson = json;
    }
}
