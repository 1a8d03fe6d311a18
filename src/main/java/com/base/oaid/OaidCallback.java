/*
 * Receives one OAID lookup: status code, message, OAID value, milliseconds taken.
 */
package com.base.oaid;

public interface OaidCallback {
    void onResult(int code, String msg, String oaid, long cost);
}
