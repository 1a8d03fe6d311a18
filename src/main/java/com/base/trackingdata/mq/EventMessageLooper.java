package com.base.trackingdata.mq;

import android.content.Context;
import android.util.Log;

import com.base.trackingdata.Track;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.DbDataHelper;

import java.util.concurrent.TimeUnit;

/**
 * One background thread that stores events and uploads them: at once after a forced event or an
 * UPLOAD message, when batch_count events are waiting, and every interval seconds otherwise.
 */
public class EventMessageLooper {
    private static final EventMessageLooper INSTANCE = new EventMessageLooper();
    private Thread thread;

    public static EventMessageLooper getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the thread on the first call; later calls do nothing.
     */
    public synchronized void startLooper() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "track-looper");
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        while (true) {
            EventMessage message;
            try {
                message = EventMessageQueue.getInstance().poll(config().getInterval(), TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            Context context = GlobeContext.getGlobeContext();
            if (context == null) {
                continue;
            }
            try {
                handle(context, message);
            } catch (Exception e) {
                // A failed store or upload leaves the events where they are; the thread goes on.
                Log.w("Track", "track store or upload failed", e);
            }
        }
    }

    private void handle(Context context, EventMessage message) {
        TrackConfig config = config();
        if (message != null && message.what == EventMessage.STORE) {
            DbDataHelper.getInstance().insert(context, message.bean, config.getLocalMaxCount());
            if (!message.bean.is_focus && DbDataHelper.getInstance().count(context) < config.getBatchCount()) {
                return;
            }
        }
        ReportTrackInfo.getInstance(context).reportStoredInfo(config.getBatchCount());
    }

    private static TrackConfig config() {
        TrackConfig config = Track.getTrackConfig();
        return config == null ? new TrackConfig() : config;
    }
}
