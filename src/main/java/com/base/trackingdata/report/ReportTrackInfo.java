package com.base.trackingdata.report;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Sends events to Track.reportUrl as one JSON POST per batch:
 * {"app_id":..,"topic_id":..,"report_type":..,"logs":[..]}. A reply outside 2xx or no reply is a
 * failure, and a failed event stays stored for the next upload.
 */
public class ReportTrackInfo {
    private static ReportTrackInfo instance;
    private Context context;

    public static synchronized ReportTrackInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTrackInfo();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void reportQuickInfo(BaseBean bean) {
        reportQuickInfo(bean, 0, null);
    }

    /**
     * Sends the bean at once, not waiting for a batch. On failure it is stored for the next upload
     * and the callback gets the error.
     */
    public void reportQuickInfo(final BaseBean bean, int type, final StringCallback callback) {
        StringCallback result = new StringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception exception) {
                EventMessageQueue.getInstance().put(new EventMessage(EventMessage.STORE, bean));
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        };
        String body;
        try {
            body = payload(Collections.singletonList(bean), type);
        } catch (JSONException e) {
            result.onError(e);
            return;
        }
        if (TextUtils.isEmpty(Track.reportUrl)) {
            result.onError(new IOException("no report url"));
            return;
        }
        HttpClientUtils.getInstance().postJson(Track.reportUrl, body, result);
    }

    /**
     * Uploads the stored events oldest first, batchCount to a request, deleting each batch once
     * it is accepted. Stops at the first failure. Does nothing while remote reporting is off or
     * no report url is set. Blocks; the looper thread calls it.
     */
    public void reportStoredInfo(int batchCount) {
        if (!Track.isOpenRemote || TextUtils.isEmpty(Track.reportUrl) || context == null) {
            return;
        }
        while (true) {
            List<BaseBean> beans = DbDataHelper.getInstance().queryBeans(context, batchCount);
            if (beans.isEmpty()) {
                return;
            }
            try {
                HttpClientUtils.getInstance().postJson(Track.reportUrl, payload(beans, 0));
            } catch (IOException | JSONException e) {
                return;
            }
            DbDataHelper.getInstance().delete(context, beans);
            if (beans.size() < batchCount) {
                return;
            }
        }
    }

    private static String payload(List<BaseBean> beans, int type) throws JSONException {
        JSONArray logs = new JSONArray();
        for (BaseBean bean : beans) {
            logs.put(bean.toJson());
        }
        JSONObject json = new JSONObject();
        json.put("app_id", TrackConstants.APPID);
        json.put("topic_id", TrackConstants.TOPICID);
        json.put("report_type", type);
        json.put("logs", logs);
        return json.toString();
    }
}
