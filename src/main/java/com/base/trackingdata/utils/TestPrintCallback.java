package com.base.trackingdata.utils;

/**
 * Marker a test can hand to Track.setTestPrintCallback.
 */
public interface TestPrintCallback {
}
