/*
 * Requests the announcement list from the announcement hosts and passes the raw JSON text to an
 * ICallback. The login flag chosen at construction decides the display timing sent to the server.
 * It also decides whether the stored access key is included.
 */
package com.calvalio.announcement.model;

import com.gs.android.base.mvp.ICallback;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.CommonUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class AnnouncementInfoData {
    private final boolean isLogin;

    public AnnouncementInfoData(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void execute(final ICallback<String> callback) {
        HashMap<String, String> paraMap = new HashMap<String, String>() {
            {
                // Logged-out requests ask for pre-login notices and send an empty access key.
                put("display_timing", isLogin ? "LOGIN_AFTER" : "LOGIN_BEFORE");
                put("access_key", isLogin ? AnnouncementModelData.Companion.getInstance().getAccessKey() : "");
            }
        };

        NetworkUtil.execute(getUrls(), "/sdk/overseas/notice/list", paraMap, false, new StringCallback() {
            @Override
            public void onSuccess(Request request, String result) {
                super.onSuccess(request, result);
                // With a null callback the response is ignored.
                if (callback == null){
                    return;
                }
                // A body that is not a JSON object is reported as failure code -10001. In both
                // handlers onComplete runs after onSuccess or onFailure.
                if (CommonUtils.checkIsJSONObject(result)){
                    callback.onSuccess(result);
                }else{
                    callback.onFailure("json resole error",-10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException e) {
                super.onError(request, e);
                if (callback == null){
                    return;
                }
                callback.onFailure(e.getMessage(),e.getErrorCode());
                callback.onComplete();
            }
        });
    }

    public List<String> getUrls() {
        return Host.announcementHost;
    }
}
