package com.gs.android.usercenterlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.userinfor.UserRedDotInformationManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.adapter.AccountMenuAdapter;
import com.gs.android.usercenterlib.model.AccountMenuItem;
import com.gs.android.usercenterlib.model.UserDetail;
import com.gs.android.usercenterlib.service.SyncUserTypeHelper;
import com.gs.android.usercenterlib.useremail.UserMassageManager;
import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.view.NetworkProbeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class UserCenterActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell returning screens apart.
     */
    private interface RequestCode {
        int MESSAGE_REQUEST_CODE = 1;
        int USER_INFOR_BIND_REQUEST_CODE = 2;
        int TOURIST_USER_UPDATE_REQUEST_CODE = 3;
    }

    private static final String TAG = "UserCenterActivityTag";

    private View gsRlRootView;
    private GridView menuGridView;
    private AccountMenuAdapter accountMenuAdapter;
    private View gsIdTvUserCenterAtLayout;
    private TextView gsIdTvUserCenterUid;
    private TextView gsIdTvUserCenterAccountType;
    private TextView gsIdTvUserCenterRegistrationTime;
    private TextView gsTitleUserCenter;
    private View gsNetProbe;

    private final List<AccountMenuItem> menuItemList = new ArrayList<>();
    private UserDetail userDetail;
    private UserCenterChangeAccountDialog userCenterChangeAccountDialog;
    private User user;
    private long firstClicked = 0L;

    private boolean isShowMessageRedDot = false;

    private boolean isShowCustomMessageRedDot = false;

    private boolean isJumpToCustom = false;

    private boolean isShowBindRedDot = false;

    private int currentLoginType = -1;

    /**
     * Passed to the FAQ screen when the customer-service item is tapped. This class never assigns
     * them.
     */
    public static String mRoleId;
    public static String mRoleName;
    public static String mCpServerId;
    public static String mCustomData;

    /**
     * A tourist dot needs a logged-in user with a uid, and the service must allow the
     * "touristsEffectiveState" info type.
     */
    private boolean canShowTouristRedDot() {
        User bindUser = UserModel.getInstance().getUser();
        if (bindUser != null && !TextUtils.isEmpty(bindUser.getUid())) {
            return UserInformationService.INSTANCE.canShowReadDotWithInfoType("touristsEffectiveState");
        }
        return false;
    }

    /**
     * The red-dot fetches may finish before or after the menu is built. Each one records its flag,
     * so updateAccountType can apply it when it builds the items. It also updates the adapter
     * directly in case the menu already exists. The number passed to setReadDotVisibility is the
     * AccountMenuItem id: 2 is customer service here, 7 is messages, 5 is bind info and 0 is
     * tourist upgrade.
     */
    private void getCustomMessageStatus() {
        MessageCountArrivedCallback callback = new MessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int messageCountOfUser) {
                if (messageCountOfUser > 0) {
                    LogUtils.d(TAG, "custom red dot");
                    isShowCustomMessageRedDot = true;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(2, true);
                    }
                } else {
                    LogUtils.d(TAG, "don t custom red dot");
                    isShowCustomMessageRedDot = false;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(2,
                                false);
                    }
                }
            }
        };
        AiHelpService.INSTANCE.fetchUnreadMessageCount(callback);
    }

    private void getMessageStatus() {
        // When user messages are switched off, only the "switch 0" event is tracked. The message
        // dot flag stays false, and updateAccountType leaves out the message item under the same
        // check.
        if (GameModel.sdkConfig == null || !GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
            OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot", OperationsTrackDataApi.createStringHashMap("switch", "0"));
            return;
        }
        UserMassageManager userMassageManager = new UserMassageManager();
        IUserMessagesCallback userMessagesCallback = new IUserMessagesCallback() {

            @Override
            public void onSuccess(boolean hasUnread) {
                if (hasUnread) {
                    LogUtils.d(TAG, "message red dot");
                    isShowMessageRedDot = true;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(7, true);
                    }
                    // rea_dot is "2" for unread messages, "1" for none, and "0" on failure.
                    // "switch" is "1" whenever the feature is on.
                    OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot", OperationsTrackDataApi.createStringHashMap("rea_dot", "2", "switch", "1"));
                } else {
                    isShowMessageRedDot = false;
                    if (accountMenuAdapter != null) {
                        accountMenuAdapter.setReadDotVisibility(7, false);
                    }
                    OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot", OperationsTrackDataApi.createStringHashMap("rea_dot", "1", "switch", "1"));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                OperationsTrackDataApi.pageViewEvent("user_center", "rea_dot", OperationsTrackDataApi.createStringHashMap("code", String.valueOf(code), "message", message, "rea_dot", "0", "switch", "1"));
                LogUtils.d(TAG, "onFailure code:" + code + " " + "errorMessage:" + message);
            }

        };
        userMassageManager.fetchUserMessages(userMessagesCallback);
    }

    private void getUserDetail() {
        // The user is read again on each request and kept in the field. The uid label and the
        // password screen use it later. With no user, the request still goes out with an empty
        // access_key.
        user = UserModel.getInstance().getUser();
        List<String> loginHost = Host.loginHost;
        ParamsBuilder paramsBuilder = ParamsBuilder.builder();
        String accessKey = "";
        if (user != null) {
            accessKey = user.getAccessKey();
        }
        Map<String, String> param = paramsBuilder.newParam("access_key", accessKey).build();
        NetworkUtil.execute(loginHost, "/gapi/client/query.user.detail", param,
                new SimpleHttpCallback<UserDetail>(UserDetail.class, this) {
                    @Override
                    public void onRequestSuccess(UserDetail userDetail) {
                        // Runs once the account detail arrives. The root view stays invisible
                        // until then. userDetail is stored before updateAccountType, because the
                        // non-tourist branch there dereferences it. currentLoginType stays -1
                        // until this point, so tourist checks fail before the detail arrives.
                        if (userDetail != null) {
                            gsRlRootView.setVisibility(View.VISIBLE);
                            UserCenterActivity.this.userDetail = userDetail;
                            gsIdTvUserCenterUid.setText(user != null ? user.getUid() : "");
                            int loginType = SyncUserTypeHelper.INSTANCE.getAccountType(UserCenterActivity.this.userDetail);
                            currentLoginType = loginType;
                            updateAccountType(loginType);

                            gsIdTvUserCenterRegistrationTime.setText(UserCenterActivity.this.userDetail.getRegTime());
                        }
                    }

                    // Every failure closes the user center. On -101 the stored user is read before
                    // clearUser, so its uid is still there for deleteUserByUid. The
                    // account-invalid callback fires only after the local record and the in-memory
                    // user are gone.
                    @Override
                    public void onRequestFailed(int errorCode, String error, Map<String, Object> reason) {
                        // -101: the stored account is no longer valid
                        if (errorCode == -101) {
                            User currentUser = UserModel.getInstance().getUser();
                            if (currentUser != null) {
                                DBUtils.getInstance().deleteUserByUid(currentUser.getUid());
                            }
                            UserModel.getInstance().clearUser();
                            GSCallbackHelper.onAccountInvalid();
                        }
                        ToastUtils.showToast(error);
                        UserCenterActivity.this.finish();
                    }
                });
    }

    private void getUserInforBindStatus() {
        UserInformationService.INSTANCE.fetchUserBindInfor(new IUserBindInforCallback() {

            @Override
            public void onSuccess(Map<String, String> bindInforStatusMap) {
                UserRedDotInformationManager.getInstance().setBindInfoMap(bindInforStatusMap);
                updateBindRedDot(bindInforStatusMap);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.d(TAG, "onFailure code:" + code + " " + "errorMessage:" + message);
            }
        });
    }

    private void initView() {
        menuGridView = (GridView) findViewById(ResourceUtil.getId(mContext, "gs_id_user_center_gridview"));
        gsIdTvUserCenterUid = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_uid"));
        gsIdTvUserCenterAccountType =
                (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_account_type"));
        gsIdTvUserCenterRegistrationTime =
                (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_registration_time"));
        gsIdTvUserCenterAtLayout =
                (View) findViewById(ResourceUtil.getId(mContext, "gs_id_tv_user_center_at_layout"));

        gsTitleUserCenter = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_title_user_center"));

        accountMenuAdapter = new AccountMenuAdapter(menuItemList, mContext);
        menuGridView.setAdapter(accountMenuAdapter);

        gsRlRootView = (View) findViewById(ResourceUtil.getId(mContext, "gs_id_rl_root"));
        // Kept invisible until the account detail arrives in getUserDetail.
        gsRlRootView.setVisibility(View.INVISIBLE);

        gsNetProbe = (View) findViewById(ResourceUtil.getId(mContext, "gs_id_network_monitoring"));
        // The network probe entry is shown only when the probe is available. The 0914 platform
        // also gets a 14dp title in that case.
        if (GscNetworkProbeHelper.isAvailable(this)) {
            gsNetProbe.setVisibility(View.VISIBLE);

            if (gsTitleUserCenter != null) {
                if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                    gsTitleUserCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
            }

            // Feature-flag icon and text color are applied to the probe entry on every platform
            // except 9626.
            if (!GameModel.getCurrentPlatform().is9626PlatForm()) {
                ImageView mProbeIcon = findViewById(ResourceUtil.getId(mContext, "gs_id_net_probe_icon"));
                TextView mProbeContent = findViewById(ResourceUtil.getId(mContext,
                        "gs_id_net_probe_content"));

                FeatureFlagsManager.getInstance().updateImageSource(mProbeIcon,
                        "netProbeIcon");
                FeatureFlagsManager.getInstance().updateTextViewColor(mProbeContent);
            }
        }
    }

    /**
     * The combined flag handed to onUserCenterClosed. The tourist dot counts only once the detail
     * has set currentLoginType to 3.
     */
    private boolean isShowRedDotIsVisible() {
        LogUtils.d(TAG, "isShowBindRedDot:" + isShowBindRedDot + " isShowCustomMessageRedDot:" + isShowCustomMessageRedDot + " " +
                "isShowMessageRedDot:" + isShowMessageRedDot);
        return isShowBindRedDot || isShowCustomMessageRedDot || isShowMessageRedDot || isTouristUserCanShowTouristRedDot();
    }

    private boolean isTouristUserCanShowTouristRedDot() {
        // 3: tourist account
        if (currentLoginType == 3) {
            return canShowTouristRedDot();
        }
        return false;
    }

    private void setEvent() {
        menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Drops taps that come within 1000 ms of the last accepted tap, so a double tap
                // cannot open a screen twice. firstClicked is 0 only before the first tap.
                if (firstClicked != 0 && System.currentTimeMillis() - firstClicked < 1000) {
                    return;
                }
                firstClicked = System.currentTimeMillis();
                if (id == 1) {
                    Router.getInstance().build("/userCenter/UserCenterResetPwdActivity")
                            .withString("access_key", user != null ? user.getAccessKey() : "")
                            .navigation();

                    OperationsTrackDataApi.clickEvent("user_center", "modify_pwd");

                } else if (id == 6) {
                    // The phone-verify screen takes all its extras from the account detail, so the
                    // tap is ignored until the detail has loaded.
                    if (userDetail == null) {
                        return;
                    }
                    Router.getInstance().build("/userCenter/UserCenterVerifyTelActivity")
                            .withString("tel", userDetail.getTel())
                            .withString("display_name", userDetail.getTelDisplayName())
                            .withString("country_code", userDetail.getCountryCodeWithString())
                            .withInt("country_id", userDetail.getCountryId())
                            .navigation();

                    OperationsTrackDataApi.clickEvent("user_center", "set_pwd");

                } else if (id == 2) {
                    if (GameModel.getCurrentPlatform().is9966PlatForm()) {
                        Router.getInstance().build("/web/CustomerServiceActivity").navigation();
                    } else {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("type", String.valueOf(1));
                        TrackDataApi.pageViewEvent("cs", "trigger", map);
                        AiHelpService.INSTANCE.showAllFAQSections(UserCenterActivity.this, mRoleId, mRoleName,
                                mCpServerId, mCustomData);

                        // Marks the FAQ jump, so onStart refetches the unread customer-service
                        // count when the user comes back.
                        isJumpToCustom = true;
                    }

                    OperationsTrackDataApi.clickEvent("user_center", "customer_service");

                } else if (id == 3) {
                    Router.getInstance().build("/userCenter/UserCenterDeleteRoleActivity").navigation();

                    OperationsTrackDataApi.clickEvent("user_center", "logout");

                } else if (id == 4) {
                    // Role id and name are cleared before the logout callback. The activity closes
                    // last.
                    new LogoutTask().logout();
                    GameModel.setRoleId(null);
                    GameModel.setRoleName(null);
                    GSCallbackHelper.onLogout();

                    OperationsTrackDataApi.clickEvent("user_center", "sign_out");
                    UserCenterActivity.this.finish();

                } else if (id == 0) {
                    Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity").withBoolean("from_user_center", true).navigation(UserCenterActivity.this, RequestCode.TOURIST_USER_UPDATE_REQUEST_CODE);
                    OperationsTrackDataApi.clickEvent("user_center", "account_upgrade");

                } else if (id == 7) {
                    RouterProxy.getInstance().build("/userCenter/UserCenterMessageActivity").navigation(UserCenterActivity.this, RequestCode.MESSAGE_REQUEST_CODE);
                    OperationsTrackDataApi.clickEvent("user_center", "message");

                } else if (id == 5) {
                    Router.getInstance().build("/userInforBind/UserInformationBindingActivity").navigation(UserCenterActivity.this, RequestCode.USER_INFOR_BIND_REQUEST_CODE);

                    OperationsTrackDataApi.clickEvent("user_center", "bind_info");

                } else if (id == 8) {
                    Router.getInstance().build("/userCenter/UserCenterSelectAgreementActivity").navigation();
                    OperationsTrackDataApi.clickEvent("user_center", "agreement_policy");
                } else if (id == 9) {
                    // Tourist accounts (type 3) get a confirmation dialog before switching to the
                    // login menu. Other accounts switch at once.
                    if (currentLoginType == 3) {
                        userCenterChangeAccountDialog = new UserCenterChangeAccountDialog(UserCenterActivity.this);
                        userCenterChangeAccountDialog.setChangeAccountListener(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(1);
                                return null;
                            }
                        });
                        userCenterChangeAccountDialog.show();
                    } else {
                        LoginService.INSTANCE.jumpToLoginMenuWithLoginRecord(1);
                    }

                    OperationsTrackDataApi.clickEvent("user_center", "change_account");
                }
            }
        });

        gsNetProbe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                User user = UserModel.getInstance().getUser();
                // The network probe needs a uid, so without a logged-in user the tap does nothing.
                if (user == null || TextUtils.isEmpty(user.getUid())) {
                    return;
                }

                // Builds a hex color string from the ARGB resource color. For example, 0xFF3366CC
                // becomes "#ff3366cc". A non-empty main color from the feature flags replaces it.
                String defaultMainColor = "#" + Integer.toHexString(ResourceUtil.getColor(mContext,
                        ResourceUtil.getColorId(mContext, "gs_color_main")));
                String mainColor = defaultMainColor;

                if (!TextUtils.isEmpty(FeatureFlagsManager.getInstance().getMainColor())) {
                    mainColor = FeatureFlagsManager.getInstance().getMainColor();
                }
                startActivity(NetworkProbeActivity.getIntent(UserCenterActivity.this, mainColor,
                        user.getUid()));
                OperationsTrackDataApi.clickEvent("user_center", "network_test");
            }
        });
    }

    /**
     * The screen finishes first. The callback then reports whether any red dot was still showing.
     */
    public void close(View view) {
        OperationsTrackDataApi.clickEvent("user_center", "close");
        finish();
        GSCallbackHelper.onUserCenterClosed(isShowRedDotIsVisible());
    }

    /**
     * Only RESULT_OK results refresh anything, and each request code refreshes only its own dot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.MESSAGE_REQUEST_CODE) {
                getMessageStatus();
            }
            if (requestCode == RequestCode.USER_INFOR_BIND_REQUEST_CODE && data != null) {
                Bundle bindInforBundle = data.getExtras();
                // Copies every extra as a string into a map, so the bind result goes through the
                // same rules as the server bind status.
                if (bindInforBundle != null && !bindInforBundle.isEmpty()) {
                    HashMap<String, String> mBindInforMap = new HashMap<>();
                    for (String key : bindInforBundle.keySet()) {
                        mBindInforMap.put(key, bindInforBundle.getString(key));
                    }
                    updateBindRedDot(mBindInforMap);
                }
            }
            // After the tourist upgrade screen returns, the tourist dot is recomputed from the
            // service.
            if (requestCode == RequestCode.TOURIST_USER_UPDATE_REQUEST_CODE) {
                if (accountMenuAdapter != null) {
                    accountMenuAdapter.setReadDotVisibility(0, canShowTouristRedDot());
                }
            }
        }
    }

    /**
     * Builds the menu from the login type. The ids given to AccountMenuItem must match the id
     * branches in setEvent and the ids passed to setReadDotVisibility. Red-dot flags already known
     * when this runs are applied to the new items. The list is only added to, never cleared.
     */
    private void updateAccountType(int loginType) {

        AccountMenuItem resetPwdItem = new AccountMenuItem(1);
        resetPwdItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_modify"));
        resetPwdItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_user_center_reset_pwd")));

        AccountMenuItem setPwdItem = new AccountMenuItem(6);
        setPwdItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_modify"));
        setPwdItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_set_pwd")));

        AccountMenuItem customerMenuItem =
                new AccountMenuItem(2);
        customerMenuItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_service"));
        customerMenuItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_user_center_customer_service")));

        AccountMenuItem userInforBind = new AccountMenuItem(5);
        userInforBind.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_user_infor_bind"));
        userInforBind.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_bind_info")));

        AccountMenuItem messageItem = new AccountMenuItem(7);
        messageItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_message"));
        messageItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_user_center_message")));

        AccountMenuItem roleDeleteItem = new AccountMenuItem(3);
        roleDeleteItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_deleteact"));
        roleDeleteItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_user_center_role_delete")));

        AccountMenuItem accountLogoutItem =
                new AccountMenuItem(4);
        accountLogoutItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_logout"));
        accountLogoutItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_user_center_logout")));

        AccountMenuItem touristUserMenuItem = new AccountMenuItem(
                0);
        touristUserMenuItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_bind"));
        touristUserMenuItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_title_tourist_upgrade")));

        AccountMenuItem agreementMenuItem = new AccountMenuItem(
                8);
        agreementMenuItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_uc_agreement"));
        agreementMenuItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_login_contracts")));

        AccountMenuItem changeAccountMenuItem = new AccountMenuItem(
                9
        );
        changeAccountMenuItem.setIconRes(ResourceUtil.getDrawableId(mContext,
                "gs_ic_sdk_change_account"));
        changeAccountMenuItem.setTitle(getString(
                ResourceUtil.getStringId(mContext, "gs_string_change_account")));

        // Both menu variants are laid out in three columns.
        menuGridView.setNumColumns(3);

        // 3: tourist account
        if (loginType == 3) {
            if (canShowTouristRedDot()) {
                touristUserMenuItem.setReadDotVisible(true);
            }
            menuItemList.add(touristUserMenuItem);
            if (isShowCustomMessageRedDot) {
                LogUtils.d(TAG, "add customeMessage red dot");
                customerMenuItem.setReadDotVisible(true);
            }
            menuItemList.add(customerMenuItem);

            if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
                if (isShowMessageRedDot) {
                    LogUtils.d(TAG, "add message red dot");
                    messageItem.setReadDotVisible(true);
                }
                menuItemList.add(messageItem);
            }

            // Under silent login, "change account" takes the place of "log out". The two are never
            // shown together.
            if (GameModel.isSilentLogin()) {
                menuItemList.add(changeAccountMenuItem);
            } else {
                menuItemList.add(accountLogoutItem);
            }

            menuItemList.add(agreementMenuItem);
            // In the tourist branch, role deletion needs both the revoke switch and silent login.
            // The non-tourist branch below needs only the switch.
            if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                if (GameModel.isSilentLogin()) {
                    menuItemList.add(roleDeleteItem);
                }
            }
        } else {
            // With the new UI, an account with a password gets "reset password". Without a
            // password but with a phone number it gets "set password". With neither it gets no
            // password item. With the old UI only login types 0 and 7 get "reset password".
            if (GameModel.getLoginABConfigData().isNewUi) {
                if (!userDetail.isEmptyPwd()) {
                    menuItemList.add(resetPwdItem);
                } else if (!TextUtils.isEmpty(userDetail.getTel())) {
                    menuItemList.add(setPwdItem);
                }
            } else if (loginType == 0 || loginType == 7) {
                menuItemList.add(resetPwdItem);
            }

            if (isShowBindRedDot) {
                LogUtils.d(TAG, "add userBind red dot");
                userInforBind.setReadDotVisible(true);
            }
            menuItemList.add(userInforBind);
            if (isShowCustomMessageRedDot) {
                LogUtils.d(TAG, "add customeMessage red dot");
                customerMenuItem.setReadDotVisible(true);
            }
            menuItemList.add(customerMenuItem);

            if (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableUserMessageOpen()) {
                if (isShowMessageRedDot) {
                    LogUtils.d(TAG, "add message red dot");
                    messageItem.setReadDotVisible(true);
                }
                menuItemList.add(messageItem);
            }

            if (GameModel.isSilentLogin()) {
                menuItemList.add(changeAccountMenuItem);
            } else {
                menuItemList.add(accountLogoutItem);
            }
            menuItemList.add(agreementMenuItem);
            if (GameModel.sdkConfig != null &&
                    GameModel.sdkConfig.getConfigAccountRevokeSwitch()) {
                menuItemList.add(roleDeleteItem);
            }
        }

        accountMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the bind red dot if any entry has value "2" or "0", the user has a uid, and the
     * service allows a dot for that key. The first such key wins and returns early. If no key
     * qualifies, the dot is cleared. A null or empty map returns at once and leaves the current
     * state alone.
     */
    private void updateBindRedDot(Map<String, String> mBindInforMap) {
        if (mBindInforMap == null || mBindInforMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : mBindInforMap.entrySet()) {
            LogUtils.d(TAG, "entry key:" + entry.getKey() + " value:" + entry.getValue());
            if (entry.getValue().equals("2") || entry.getValue().equals("0")) {
                User bindUser = UserModel.getInstance().getUser();
                if (bindUser != null && !TextUtils.isEmpty(bindUser.getUid())) {
                    if (UserInformationService.INSTANCE.canShowReadDotWithInfoType(entry.getKey())) {
                        isShowBindRedDot = true;
                        if (accountMenuAdapter != null) {
                            accountMenuAdapter.setReadDotVisibility(5, true);
                        }
                        LogUtils.d(TAG, "key:" + entry.getKey() + " show red dot");
                        return;
                    }
                    LogUtils.d(TAG, "key:" + entry.getKey() + " don't show bind red dot");
                }
            }
        }
        isShowBindRedDot = false;
        if (accountMenuAdapter != null) {
            accountMenuAdapter.setReadDotVisibility(5, false);
        }
    }

    /**
     * Back reports the red-dot state the same way close() does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GSCallbackHelper.onUserCenterClosed(isShowRedDotIsVisible());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setEvent, because setEvent uses the grid and probe views that
        // initView finds. The menu itself is filled only when getUserDetail succeeds.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center"));
        initView();
        setEvent();
        getUserDetail();
        getMessageStatus();
        getUserInforBindStatus();
        getCustomMessageStatus();
        OperationsTrackDataApi.pageViewEvent("user_center", "0");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is reset on every start, so only the start right after a FAQ jump refetches the
        // count.
        if (isJumpToCustom) {
            LogUtils.d(TAG, "jump back from custom");
            getCustomMessageStatus();
        }
        isJumpToCustom = false;
    }

}
