package com.base.commonlib.bridge;

/**
 * Answer of LocationBridge.getLocationInfo, on the main thread.
 */
public interface LocationManagerCallback {

    /**
     * @param locationInfo the backend's answer as it came (JSON text)
     */
    void onSuccess(String locationInfo);

    /**
     * @param code the last HTTP status, or -1 when no host could be reached
     */
    void onFailure(int code, String message);
}
