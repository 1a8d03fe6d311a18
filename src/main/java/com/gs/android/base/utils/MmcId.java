package com.gs.android.base.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class MmcId {

    /**
     * The CID of the device's eMMC storage, or null when it can't be read.
     */
    public static String getMyMmmcId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
