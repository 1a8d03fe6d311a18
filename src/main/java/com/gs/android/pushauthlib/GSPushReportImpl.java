package com.gs.android.pushauthlib;

import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.pushlib.IGSPushReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the push library's events to the SDK's tracking, as api events of the module's page.
 * Loaded by name from GSFirebaseServiceImpl.
 */
public class GSPushReportImpl implements IGSPushReport {

    @Override
    public void reportTrackData(String module, String eventId, Map<String, String> eventData) {
        OperationsTrackDataApi.apiEvent(module, eventId,
                eventData == null ? new HashMap<String, String>() : new HashMap<>(eventData));
    }
}
