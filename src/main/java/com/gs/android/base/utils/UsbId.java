package com.gs.android.base.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class UsbId {

    /**
     * The serial number the device shows over USB, or null when it can't be read.
     */
    public static String getMyUsbId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/android_usb/android0/iSerial"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
