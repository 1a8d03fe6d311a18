/*
 * Lets stream code such as Hook.readMaps close readers in finally blocks without writing its own
 * try/catch.
 */
package com.base.commonlib.io;

import java.io.Closeable;

public class IOUtil {

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
