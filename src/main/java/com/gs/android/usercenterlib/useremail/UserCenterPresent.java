/*
 * Fetches one message's content from the server and pushes the result into an IDetailView.
 * queryMessageContent shows loading and clears the view, then sends the request. On completion it
 * sets the content or toasts the error, and hides loading. stopQueryMessageContent drops the view,
 * so a later response only logs and tracks.
 */
package com.gs.android.usercenterlib.useremail;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.usercenterlib.interFacz.IDetailView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterPresent {
    private static final String TAG = "UserCenterPresent";
    private IDetailView iDetailView;

    public UserCenterPresent(IDetailView iDetailView) {
        this.iDetailView = iDetailView;
        LogUtils.d(TAG, "UserCenterPresent initialized");
    }

    public void queryMessageContent(String messageId) {
        LogUtils.d(TAG, "queryMessageContent called with messageId: " + messageId);
        // Stays empty when no user is logged in, and the request is still sent with that empty
        // key.
        String accessKey = "";

        User user = UserModel.getInstance().getUser();
        if (user != null) {
            accessKey = user.getAccessKey();
        }

        // Logs only whether a key exists, never the key itself.
        LogUtils.d(TAG, "AccessKey present: " + (accessKey != null && !accessKey.isEmpty()));

        Map<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("message_id", messageId);
        paramsHashMap.put("access_key", accessKey);

        if (this.iDetailView != null) {
            this.iDetailView.showLoading();
            this.iDetailView.resetContent();
            LogUtils.d(TAG, "iDetailView is not null, showing loading and resetting content");
        }

        NetworkUtil.execute(Host.domainHost, "/sdk/message/query_message_content", paramsHashMap, new SimpleHttpCallback<UserMessageContentEntity>(UserMessageContentEntity.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d(TAG, "onFinish called");
                // The field is read when the callback fires, so after stopQueryMessageContent the
                // detached view's spinner is left alone.
                if (iDetailView != null) {
                    iDetailView.hideLoading();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> response) {
                LogUtils.e(TAG, "onRequestFailed called with code: " + errorCode + ", message: " + errorMessage);
                // The error toast appears only while a view is still attached, but the failure is
                // tracked either way.
                if (iDetailView != null) {
                    ToastUtils.showToast(errorMessage);
                }
                TrackMessageUtils.trackResultMessage("query_content", false, errorCode, errorMessage);
            }

            @Override
            public void onRequestSuccess(UserMessageContentEntity mailDetail) {

                LogUtils.d(TAG, "onRequestSuccess called with data: " + mailDetail);
                if (iDetailView != null) {
                    iDetailView.setContent(mailDetail);
                }
                // A null body still counts as a success for tracking, with the detail "data is
                // null". setContent ignores that null.
                TrackMessageUtils.trackResultMessage("query_content", true, 0, (mailDetail == null)?"data is null":"success");
            }
        });
    }

    public void stopQueryMessageContent() {
        LogUtils.d(TAG, "stopQueryMessageContent called");
        // Each callback reads the field when it runs, so clearing it keeps any response still in
        // flight away from the old view.
        this.iDetailView = null;
    }
}
