package com.gs.android.base.userinfor;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Decides whether to show a red dot by checking sources in order: the help-desk unread count, then
 * user messages when config enables them, then binding information. The first source that reports
 * something answers true, and the later ones are skipped.
 */
public class UserRedDotInformationManager {
    private static String TAG = "UserRedDotInformationManager";
    private static volatile UserRedDotInformationManager instance;

    /**
     * Cached binding statuses, keyed by info type. The cache is replaced only by a non-empty map
     * and reused until clearBindInfoMap empties it.
     */
    private Map<String, String> mBindInforMap = new HashMap<>();

    /**
     * Answers true for the first entry whose type the service allows, as long as a user with a
     * non-empty uid exists. Otherwise it answers false, including for a null or empty map.
     */
    private void checkUserBindInformationRedDot(Map<String, String> bindInforMap, IUserInformationCollectionCallback userMessagesCallback) {
        if (bindInforMap != null && !bindInforMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = bindInforMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Only entries with status "2" or "0" can trigger the red dot
                if (entry.getValue().equals("2") || entry.getValue().equals("0")) {
                    User user = UserModel.getInstance().getUser();
                    if (user != null && !TextUtils.isEmpty(user.getUid())) {
                        if (UserInformationService.INSTANCE.canShowReadDotWithInfoType(entry.getKey())) {
                            if (userMessagesCallback != null) {
                                userMessagesCallback.onUserInfoArrive(true);
                            }
                            return;
                        }
                    }
                }
            }
        }
        if (userMessagesCallback != null) {
            userMessagesCallback.onUserInfoArrive(false);
        }
    }

    public static UserRedDotInformationManager getInstance() {
        if (instance == null) {
            synchronized (UserRedDotInformationManager.class) {
                if (instance == null) {
                    instance = new UserRedDotInformationManager();
                }
            }
        }
        return instance;
    }

    public void clearBindInfoMap() {
        if (mBindInforMap != null) {
            LogUtils.d(TAG, "Clearing bindInforMap: " + mBindInforMap.toString());
            mBindInforMap.clear();
        }
    }

    public void featUserBindInformationRedDot(IUserInformationCollectionCallback userInformationCollectionCallback) {
        LogUtils.d(TAG, "Fetching user bind information");
        if (userInformationCollectionCallback == null) {
            LogUtils.d(TAG, "userMessagesCallback is null");
            return;
        }
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            userInformationCollectionCallback.onUserInfoArrive(false);
            return;
        }
        // Users with login type 3 skip binding information and are judged only by the
        // "touristsEffectiveState" type.
        if (user.getLoginType() == 3) {
            userInformationCollectionCallback.onUserInfoArrive(UserInformationService.INSTANCE.canShowReadDotWithInfoType("touristsEffectiveState"));
        } else {
            // A non-empty cache avoids a fetch. An empty cache always fetches again, because empty
            // results are never stored.
            if (mBindInforMap != null && !mBindInforMap.isEmpty()) {
                checkUserBindInformationRedDot(mBindInforMap, userInformationCollectionCallback);
            } else {
                UserInformationService.INSTANCE.fetchUserBindInfor(new IUserBindInforCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtils.d(TAG, "User bind information fetch failure: " + errorMsg);
                        if (userInformationCollectionCallback != null) {
                            userInformationCollectionCallback.onUserInfoArrive(false);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> map) {
                        LogUtils.d(TAG, "User bind information fetch success");
                        // Stored before checking so later calls can reuse it.
                        setBindInfoMap(map);
                        checkUserBindInformationRedDot(map, userInformationCollectionCallback);
                    }
                });
            }
        }
    }

    public void fetchUserMessagesReaDot(IUserInformationCollectionCallback userInformationCollectionCallback) {
        if (userInformationCollectionCallback == null) {
            LogUtils.d(TAG, "userMessagesCallback is null");
            return;
        }
        LogUtils.d(TAG, "Checking platform and config");
        // User messages are checked only when sdkConfig exists and enables them.
        if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
            LogUtils.d(TAG, "Fetching user messages");
            UserCenterService.INSTANCE.fetchUserMessages(new IUserMessagesCallback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed message fetch falls through to binding information instead of
                    // answering false.
                    featUserBindInformationRedDot(userInformationCollectionCallback);
                }

                @Override
                public void onSuccess(boolean hasUnread) {
                    LogUtils.d(TAG, "User messages fetch success: " + hasUnread);
                    if (hasUnread) {
                        if (userInformationCollectionCallback != null) {
                            userInformationCollectionCallback.onUserInfoArrive(true);
                        }
                    } else {
                        featUserBindInformationRedDot(userInformationCollectionCallback);
                    }
                }
            });
        } else {
            featUserBindInformationRedDot(userInformationCollectionCallback);
        }
    }

    public void fetchUserRedDotInformation(IUserInformationCollectionCallback userInformationCollectionCallback) {
        // Exceptions raised while starting the count request are swallowed.
        try {
            if (userInformationCollectionCallback == null) {
                LogUtils.d(TAG, "userMessagesCallback is null");
                return;
            }
            LogUtils.d(TAG, "Fetching unread message count");
            AiHelpService.INSTANCE.fetchUnreadMessageCount(new MessageCountArrivedCallback() {
                @Override
                public void onMessageCountArrived(int status) {
                    LogUtils.d(TAG, "Message count arrived: " + status);
                    // Any positive count shows the dot. Zero or a negative value moves on to user
                    // messages.
                    if (status > 0) {
                        if (userInformationCollectionCallback != null) {
                            userInformationCollectionCallback.onUserInfoArrive(true);
                        }
                    } else {
                        fetchUserMessagesReaDot(userInformationCollectionCallback);
                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    /**
     * A null or empty map leaves the previous cache in place. A non-empty map is kept as the same
     * reference.
     */
    public void setBindInfoMap(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            LogUtils.d(TAG, "Setting bindInforMap: " + map.toString());
            mBindInforMap = map;
        } else {
            LogUtils.d(TAG, "bindInforMap is null or empty");
        }
    }
}
