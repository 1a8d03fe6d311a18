package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.BusinessInfoInternal;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

/**
 * Answers with the given device info, or with the current one when none was given.
 */
public class DeviceInfoHandler extends JSBridgeHandler {

    private final String deviceInfo;

    public DeviceInfoHandler() {
        this(null);
    }

    public DeviceInfoHandler(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void handler(Context context, String data, JSCallBackFunction function) {
        function.onCallBack(deviceInfo != null ? deviceInfo : BusinessInfoInternal.getDeviceInfo());
    }
}
