/*
 * Sends three kinds of message requests, each carrying the logged-in user's access key: a page of
 * the message list, the unread red-dot flag, and marking all messages read. Each result is logged
 * and passed to the caller's callback when one is given. The red-dot and read-all outcomes are
 * also recorded through TrackMessageUtils; the list outcome is not.
 */
package com.gs.android.usercenterlib.useremail;

import android.text.TextUtils;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class UserMassageManager {
    private static final String TAG = "UserMassageManager";

    /**
     * Returns an empty key when no user is logged in, so callers can still build a request.
     */
    private String getAccessKey() {
        User user = UserModel.getInstance().getUser();
        return user != null ? user.getAccessKey() : "";
    }

    /**
     * For paging, a null or empty maxMessageId leaves "max_id" out of the request; any other value
     * is sent as given. The typed list entity is handed unchanged to the caller's callback.
     */
    public void fetchUserMessageList(final String maxMessageId, final SimpleHttpCallback simpleHttpCallback) {
        LogUtils.d(TAG, "fetchUserMessageList called");
        Map<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("access_key", getAccessKey());
        if (!TextUtils.isEmpty(maxMessageId)) {
            paramsHashMap.put("max_id", maxMessageId);
        }

        NetworkUtil.execute(Host.domainHost, "/sdk/message/query_message_list", paramsHashMap, new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
            @Override
            public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> response) {
                LogUtils.e(TAG, "fetchUserMessageList onRequestFailed: code=" + errorCode + ", message=" + errorMessage);
                if (simpleHttpCallback != null) {
                    simpleHttpCallback.onRequestFailed(errorCode, errorMessage, response);
                }
            }

            @Override
            public void onRequestSuccess(UserMessageListDataEntity data) {
                // Null data is still passed to the caller; only the log line is skipped.
                if (data != null) {
                    LogUtils.d(TAG, "fetchUserMessageList onRequestSuccess: " + data.toString());
                }
                if (simpleHttpCallback != null) {
                    simpleHttpCallback.onRequestSuccess(data);
                }
            }
        });
    }

    /**
     * Without a logged-in user nothing is sent, and the callback fails at once with code -1. The
     * message is a localized string from resources, or empty when the application context is not
     * set.
     */
    public void fetchUserMessages(final IUserMessagesCallback userMessagesCallback) {
        LogUtils.d(TAG, "fetchUserMessages called");
        User suseData = UserModel.getInstance().getUser();
        if (suseData == null) {
            if (userMessagesCallback != null) {
                userMessagesCallback.onFailure(-1, SDKLoader.applicationContext != null ? SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_check_network_or_try_log_in_again")) : "");
            }
            return;
        }

        Map<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("access_key", getAccessKey());

        NetworkUtil.execute(Host.domainHost, "/sdk/message/show_red_dot", paramsHashMap, new SimpleHttpCallback<UserReadDotEntity>(UserReadDotEntity.class) {
            @Override
            public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> response) {
                LogUtils.e(TAG, "fetchUserMessages onRequestFailed: code=" + errorCode + ", message=" + errorMessage);
                TrackMessageUtils.trackResultMessage("show_dot", false, errorCode, errorMessage);
                if (userMessagesCallback != null) {
                    userMessagesCallback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onRequestSuccess(UserReadDotEntity data) {
                if (data != null) {
                    LogUtils.d(TAG, "fetchUserMessages onRequestSuccess: " + data.toString());
                }
                // Both outcomes are tracked only when a callback was given, so with a null
                // callback a success is neither reported nor tracked. A null body becomes a -1
                // failure tracked as "data_is_null". Otherwise the caller gets the red-dot flag,
                // tracked as "has_msg" or "no_msg".
                if (userMessagesCallback != null) {
                    if (data != null) {
                        userMessagesCallback.onSuccess(data.isHasRedDot());
                        TrackMessageUtils.trackResultMessage("show_dot", true, 0, data.isHasRedDot() ? "has_msg" : "no_msg");
                    } else {
                        userMessagesCallback.onFailure(-1, "No unread messages.");
                        TrackMessageUtils.trackResultMessage("show_dot", false, -1, "data_is_null");
                    }
                }
            }
        });
    }

    public void readAllMessages(String maxMessageId, final BasicHttpCallback basicHttpCallback) {
        LogUtils.d(TAG, "readAllMessages called with maxId: " + maxMessageId);
        Map<String, String> paramsHashMap = new HashMap<>();
        paramsHashMap.put("access_key", getAccessKey());
        // Unlike the list request, "max_id" is always put into the parameters here, whatever value
        // maxMessageId has.
        paramsHashMap.put("max_id", maxMessageId);

        NetworkUtil.execute(Host.domainHost, "/sdk/message/read_all_message", paramsHashMap, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String errorMessage, Map<String, Object> response) {
                LogUtils.e(TAG, "readAllMessages onRequestFailed: code=" + errorCode + ", message=" + errorMessage);
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(errorCode, errorMessage, response);
                }
                // Tracking runs after the caller's callback, under the same "read_all" name used
                // on success.
                TrackMessageUtils.trackResultMessage("read_all", false, errorCode, errorMessage);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    LogUtils.d(TAG, "readAllMessages onRequestSuccess: " + data.toString());
                }
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestSuccess(data);
                }
                // Success is tracked after the caller's callback, with an empty detail string.
                TrackMessageUtils.trackResultMessage("read_all", true, 0, "");
            }
        });
    }
}
