/*
 * Implements the user-information service on top of the account API at Host.loginHost. Red-dot
 * checks and bind tracking are passed straight to BindInfoRedDotUtil and TrackUserBindInforUtil.
 * After login, userInformationBind asks the server which bindings to promote. It then opens the
 * guide activity, or falls back to loading announcements, and tracks the outcome.
 * fetchUserBindInfor first rejects missing or type-3 users. It then requests the bind states and
 * reports them to the callback as a string map, where states for providers turned off in the SDK
 * config become "-1".
 */
package com.gs.android.userinforbind;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IUserInformationService;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.afrterloginBind.BindGuideData;
import com.gs.android.userinforbind.module.BindInforData;
import com.gs.android.userinforbind.util.BindInfoRedDotUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInformationBindImpl implements IUserInformationService {

    /**
     * Nothing is set up here, so no other method depends on init having been called first.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean canShowReadDotWithInfoType(String bindInfoType) {
        return BindInfoRedDotUtil.canShowReadDotWithInfoType(bindInfoType);
    }

    @Override
    public void setLastShowBindReadDotDataWithInfoType(String bindInfoType) {
        BindInfoRedDotUtil.setLastShowBindReadDotDataWithInfoType(bindInfoType);
    }

    @Override
    public void userInformationBind(final String accessKey) {

        // The guide request always sends login_method as "SNS" along with the caller's access key.
        Map<String, String> parameter = new HashMap<>();
        parameter.put("access_key", accessKey);
        parameter.put("login_method", "SNS");

        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/binding.guide", parameter, new SimpleHttpCallback<BindGuideData>(BindGuideData.class) {
            @Override
            public void onRequestSuccess(BindGuideData data) {
                // A null body or a null type list is handled as a data error: announcements are
                // still loaded so the post-login flow continues, and failure code 30000 is
                // tracked.
                if (data == null || data.type == null) {
                    AnnouncementService.INSTANCE.getAnnouncementData();
                    TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor("", false, 30000, "data_error");
                } else {
                    // A non-empty list opens the guide activity with the list under
                    // "bind_guide_type", and announcements are not loaded here. An empty list
                    // skips the guide and loads announcements instead.
                    if (!data.type.isEmpty()) {
                        RouterProxy.getInstance().build("/userInforBind/UserInformationAfterLoginGuideBindActivity")
                                .withStringArrayList("bind_guide_type", data.type).navigation();
                    } else {
                        AnnouncementService.INSTANCE.getAnnouncementData();
                    }
                    // The type list is tracked as its JSON text; a null result from toJson becomes
                    // "". Both branches track success with code 0, including the empty-list case.
                    String typeString = JsonUtils.toJson(data.type);
                    if (typeString == null){
                        typeString = "";
                    }
                    TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor(typeString, true, 0, "");
                }

            }

            @Override
            public void onRequestFailed(int errCode, String errMsg, Map<String, Object> data) {
                // On a failed request announcements are still loaded, and the server's code and
                // message are tracked.
                AnnouncementService.INSTANCE.getAnnouncementData();
                TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor("", false, errCode, errMsg);
            }
        });
    }

    @Override
    public void fetchUserBindInfor(final IUserBindInforCallback userBindInforCallback) {
        User user = UserModel.getInstance().getUser();
        // Missing users and login type 3 are rejected with code -1 before any request is made.
        // With no callback, the method simply returns.
        if (user == null || user.getLoginType() == 3) {
            if (userBindInforCallback != null) {
                String errorMessage = "";
                // A null user gets the check-network-or-log-in-again text, and type 3 gets the
                // tourists-prohibited text. If applicationContext is null, the message stays "".
                // The else-if only calls getLoginType when the context exists, and in that case
                // the user cannot be null.
                if (SDKLoader.applicationContext != null &&
                        user == null) {
                    errorMessage = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_check_network_or_try_log_in_again"));
                } else if (SDKLoader.applicationContext != null &&
                        user.getLoginType() == 3) {
                    errorMessage = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_tourists_prohibited_using_service"));
                }
                userBindInforCallback.onFailure(-1, errorMessage);
            }
            return;
        }
        String accessKey = user.getAccessKey();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("access_key", accessKey);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/bind.info",
                parameter, new SimpleHttpCallback<BindInforData>(BindInforData.class) {
                    @Override
                    public void onRequestSuccess(BindInforData data) {
                        if (userBindInforCallback != null) {
                            if (data != null) {
                                HashMap<String, String> userDataMap = new HashMap<>();
                                // On the 9626 platform, the tel, Facebook and Twitter states are
                                // each gated by their config switch. On other platforms, only tel
                                // is added, without gating, and the Facebook and Twitter keys are
                                // absent.
                                if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                                userDataMap.put("telEffectiveState",
                                        GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableSmsBindOpen() ?
                                                String.valueOf(data.telEffectiveState) : "-1");
                                userDataMap.put("facebookEffectiveState",
                                        GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookBindOpen() ?
                                                String.valueOf(data.facebookEffectiveState) : "-1");
                                userDataMap.put("twitterEffectiveState",
                                        GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterBindOpen() ?
                                                String.valueOf(data.twitterEffectiveState) : "-1");
                                }  else {
                                    userDataMap.put("telEffectiveState",String.valueOf(data.telEffectiveState));
                                }
                                // Email is reported on every platform without a config check.
                                userDataMap.put("emailEffectiveState", String.valueOf(data.emailEffectiveState));
                                // Google and Apple are gated on every platform. For example, with
                                // sdkConfig null, both become "-1" while email still carries its
                                // real state.
                                userDataMap.put("googleEffectiveState",
                                        GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableGoogleBindOpen() ?
                                                String.valueOf(data.googleEffectiveState) : "-1");
                                userDataMap.put("appleEffectiveState",
                                        GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableAppleBindOpen() ?
                                                String.valueOf(data.appleEffectiveState) : "-1");
                                userBindInforCallback.onSuccess(userDataMap);
                            } else {
                                // A successful request with an empty body is reported as failure
                                // code -1.
                                userBindInforCallback.onFailure(-1, "data is null");
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int errCode, String errMsg, Map<String, Object> data) {
                        if (userBindInforCallback != null) {
                            // Transport or server errors reach the callback with the server's own
                            // code and message.
                            userBindInforCallback.onFailure(errCode, errMsg);
                        }
                    }
                });
    }

    @Override
    public void trackResultBindInfor(String type, boolean isSuccess, int code, String message) {
        // This goes to the four-argument overload, so the result is logged under the bind_result
        // event.
        TrackUserBindInforUtil.trackResultBindInfor(type,isSuccess,code,message);
    }
}
