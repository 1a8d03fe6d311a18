/*
 * Supplies the tracking id kept in a static field on Track, and building a new id also zeroes both
 * TrackActions counters.
 */
package com.base.trackingdata.utils;

import android.text.TextUtils;

import com.base.commonlib.device.TraceId;
import com.base.trackingdata.Track;
import com.base.trackingdata.dispather.TrackActions;

import java.util.UUID;

public class TrackId {

    public static String getTrackId(){
        if(!TextUtils.isEmpty(Track.track_id)){
            return Track.track_id;
        }else {
            // Before any id is built, each call returns a different random UUID that is not
            // stored.
            return UUID.randomUUID().toString();
        }
    }

    public static void buildTrackId(){
        // ===============重置==========================
        TrackActions.SN_FIXED_ITEM = 0;
        TrackActions.SN_REAL_TIME = 0;
        String trackId = TraceId.getInstance().getTraceId();

        Track.track_id = trackId;
    }
}
