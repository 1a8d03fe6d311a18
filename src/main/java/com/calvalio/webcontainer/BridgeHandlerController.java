/*
 * Registers native handlers on the shared JSBridge.INSTANCE under fixed string names that the H5
 * page calls to reach Toast, event reporting, redirects, native scheme routing, device/game/user
 * info and dialog confirm/cancel. Every method is static and only forwards to JSBridge, so
 * registration is process-wide rather than tied to one web view. The confirm and cancel handlers
 * are added together by registerContainerCallback and removed together by
 * unregisterContainerCallback.
 */
package com.calvalio.webcontainer;

import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.CommonRedirectHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;

/**
 * @Description 处理h5到native的交互
 */
public class BridgeHandlerController {

    //Native to H5，注册到jsbridge的方法名
    public static final String FUNCTION_IN_JS="functionInJs";

    //H5 通用跳转，注册到jsbridge的方法名
    public static final String COMMON_REDIRECT_HANDLER="common_redirect";

    //H5 跳转到原生页面，注册到jsbridge的方法名
    public static final String NATIVE_SCHEME_HANDLER="native_scheme";

    //H5 Toast，注册到jsbridge的方法名
    public static final String TOAST_HANDLER="toast";

    //H5 上报事件，注册到jsbridge的方法名
    public static final String REPORT_EVENT_HANDLER="report_event";

    //H5 获取设备信息，注册到jsbridge的方法名
    public static final String DEVICE_INFO_HANDLER="getDeviceInfo";

    //H5 获取游戏信息，注册到jsbridge的方法名
    public static final String GAME_INFO_HANDLER="getGameInfo";

    //H5 获取用户信息，注册到jsbridge的方法名
    public static final String USER_INFO_HANDLER="getUserInfo";

    /**
     * Kept private so these two names are added only through registerContainerCallback and removed
     * only through unregisterContainerCallback. Renaming either string changes what the H5 page
     * must call.
     */
    private static final String CONTAINER_CONFIRM_HANDLER = "confirm";
    private static final String CONTAINER_CANCEL_HANDLER = "cancel";

    /**
     * 意图：注册TOAST、上报、通用跳转通道方法
     */
    public static void registerGeneralHandler(){
        // The three general handlers take no arguments, so this method can run before any business
        // data is available.
        JSBridge.INSTANCE.registerHandler(TOAST_HANDLER,new ToastBridgeHandler());
        JSBridge.INSTANCE.registerHandler(REPORT_EVENT_HANDLER,new ReportEventBridgeHandler());
        JSBridge.INSTANCE.registerHandler(COMMON_REDIRECT_HANDLER,new CommonRedirectHandler());
    }

    /**
     * 意图：注册用户信息、游戏信息与设备信息的通道方法
     */
    public static void registerBusinessHandler(){
        // Handlers built with no data. The overload below registers the same three names but
        // passes a preset string into each handler's constructor.
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER,new DeviceInfoHandler());
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER,new GameInfoHandler());
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER,new UserInfoHandler());

    }

    /**
     * 意图：注册用户信息、游戏信息与设备信息的通道方法
     */
    public static void registerBusinessHandler(String deviceInfo,String gameInfo,String userInfo){

        // Same three names as the no-argument overload, so the page calls getDeviceInfo,
        // getGameInfo and getUserInfo whichever overload was used.
        JSBridge.INSTANCE.registerHandler(DEVICE_INFO_HANDLER,new DeviceInfoHandler(deviceInfo));
        JSBridge.INSTANCE.registerHandler(GAME_INFO_HANDLER,new GameInfoHandler(gameInfo));
        JSBridge.INSTANCE.registerHandler(USER_INFO_HANDLER,new UserInfoHandler(userInfo));

    }

    /**
     * 意图：H5对弹框的处理
     */
    public static void registerContainerCallback(BridgeResultCallback callback){
        // Both handlers receive the same callback object, so one BridgeResultCallback gets both
        // the page's confirm result and its cancel result.
        JSBridge.INSTANCE.registerHandler(CONTAINER_CONFIRM_HANDLER,new ConfirmBridgeHandler(callback));
        JSBridge.INSTANCE.registerHandler(CONTAINER_CANCEL_HANDLER,new CancelBridgeHandler(callback));
    }

    /**
     * 意图：游戏进行跳转
     */
    public static void registerNativeSchemeBridgeHandler(String route){
        // The route string is fixed when the handler is created, so using a different route means
        // calling this method again.
        JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER,new NativeSchemeBridgeHandler(route));
    }


    /**
     * Removes only the two names added by registerContainerCallback and leaves the general and
     * business handlers registered.
     */
    public static void unregisterContainerCallback(){
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CONFIRM_HANDLER);
        JSBridge.INSTANCE.unregisterHandler(CONTAINER_CANCEL_HANDLER);
    }

    /**
     * For names not covered above. The name must match exactly what the H5 page calls.
     */
    public static void registerBridgeHandler(String name,JSBridgeHandler function){
        JSBridge.INSTANCE.registerHandler(name,function);
    }

    public static void unregisterHandler(String name){
        JSBridge.INSTANCE.unregisterHandler(name);
    }

    /**
     * Clears every handler on JSBridge.INSTANCE, including those added by the register methods in
     * this class.
     */
    public static void unregisterHandlerAll(){
        JSBridge.INSTANCE.unregisterHandlerAll();
    }

}
