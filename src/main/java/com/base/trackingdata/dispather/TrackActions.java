package com.base.trackingdata.dispather;

import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.common.TrackBaseInfoDelegate;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.utils.TrackId;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Turns Track's models into stored beans. SN_REAL_TIME numbers the forced events of this track id
 * and SN_FIXED_ITEM the others; TrackId.buildTrackId sets both back to 0.
 */
public class TrackActions {
    public static int SN_FIXED_ITEM = 0;
    public static int SN_REAL_TIME = 0;
    private static final TrackActions INSTANCE = new TrackActions();

    public static TrackActions getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the event for storing and upload.
     */
    public void acceptInfo(TrackModel trackModel) {
        EventMessageQueue.getInstance().put(new EventMessage(EventMessage.STORE, formatBaseBean(trackModel)));
    }

    public BaseBean formatBaseBean(TrackModel trackModel) {
        TrackBaseInfoDelegate delegate = Track.mDelegate;
        BaseBean bean = new BaseBean();
        bean.logid = UUID.randomUUID().toString();
        bean.trackDetail = new JSONObject(trackModel.getExtension() == null ? new HashMap<String, String>() : trackModel.getExtension()).toString();
        bean.eventId = trackModel.getEvent_id();
        bean.pageName = trackModel.getPage_name();
        bean.model_name = trackModel.getModel_name();
        bean.logType = trackModel.getTrackType();
        bean.logLevel = trackModel.getLogLevel();
        String uid = delegate == null ? null : delegate.getUid();
        bean.user_id = TextUtils.isEmpty(uid) ? Track.user_id : uid;
        bean.trace_id = TrackId.getTrackId();
        bean.server_id = delegate == null ? Track.serverId : delegate.getServerId();
        bean.game_id = Track.appId;
        bean.sdk_ver = Track.sdkVer;
        bean.app_id = TrackConstants.APPID;
        bean.is_focus = trackModel.isForce();
        bean.trackSn = nextSn(trackModel.isForce());
        bean.logTime = trackModel.getLogTime();
        bean.deviceInfo = deviceInfo(trackModel, delegate);
        return bean;
    }

    private static synchronized int nextSn(boolean realTime) {
        return realTime ? ++SN_REAL_TIME : ++SN_FIXED_ITEM;
    }

    private static String deviceInfo(TrackModel trackModel, TrackBaseInfoDelegate delegate) {
        Map<String, String> info = new HashMap<>();
        if (trackModel.getCommonDeviceInfo() != null) {
            info.putAll(trackModel.getCommonDeviceInfo());
        }
        info.put("network", Track.networkType);
        info.put("channel_id", Track.channelId);
        info.put("merchant_id", Track.merchatId);
        info.put("sdk_type", Track.sdkType);
        info.put("product_id", Track.proid);
        if (delegate != null) {
            info.put("udid", delegate.getUdid());
            info.put("bdid", delegate.getBdid());
            info.put("adid", delegate.getAdid());
            info.put("buvid", delegate.getBuvid());
            info.put("brand", delegate.getBrand());
            info.put("model", delegate.getModel());
            info.put("os_version", delegate.getOSVersion());
            info.put("operator", delegate.getOperator());
            info.put("one_sdk_version", delegate.getOneSdkVersion());
            info.put("game_open_id", delegate.getGameOpenId());
        }
        return new JSONObject(info).toString();
    }
}
