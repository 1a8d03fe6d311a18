package com.gs.android.pushlib;

import java.util.Map;

/**
 * Receives the push library's tracking events (loaded by name, see GSFirebaseServiceImpl).
 */
public interface IGSPushReport {

    void reportTrackData(String module, String eventId, Map<String, String> eventData);
}
