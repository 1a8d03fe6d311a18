package com.base.commonlib.device;

/**
 * Encrypts the device-info JSON with the app key, in AESUtils' format, so the backend that knows
 * the app key can read it. An unset key gives "", and DeviceUtil then sends the plain JSON.
 */
public class DeviceInfoAESUtils {

    private final AESUtils aes;

    private DeviceInfoAESUtils(String key) {
        aes = AESUtils.getInstance(key);
    }

    public static DeviceInfoAESUtils getInstance(String key) {
        return new DeviceInfoAESUtils(key);
    }

    public String encrypt(String content) {
        return aes.encrypt(content);
    }
}
