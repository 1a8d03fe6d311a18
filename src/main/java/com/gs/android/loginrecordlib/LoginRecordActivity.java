/*
 * Shows the saved account records so the user can log back in, switch accounts, delete a record or
 * cancel. onCreate binds views, reads the "login_from" extra, then wires clicks, loads the first
 * stored user and registers a refresh callback. The activity does not hold the record list: every
 * selection, deletion and refresh queries DBUtils again. When no records remain, it forwards to
 * the login menu with the same logInFrom value and finishes. The global refresh callback
 * registered here is removed in onDestroy.
 */
package com.gs.android.loginrecordlib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.service.LoginService;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.GlobalCallbackManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.loginrecordlib.utils.PopWindowUtils;
import com.gs.android.loginrecordlib.utils.TimesUtils;
import com.gs.android.loginrecordlib.utils.UserInfoUtils;

import java.util.List;

public class LoginRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginRecordActivityTag";
    private RelativeLayout rl_gs_recode_login;
    private TextView tv_gs_record_login;
    private TextView tv_gs_record_login_change;

    private ImageView iv_gs_recode_head;
    private ImageView iv_gs_title_back;
    private TextView tv_gs_record_name;
    private TextView tv_gs_record_time;

    // Source page of the login flow, read from the "login_from" intent extra
    private int logInFrom = 2;

    /**
     * The record the login button uses: set to the first stored user on every initData, or to the
     * user picked in the popup.
     */
    private User mUser;

    protected int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gs_activity_login_record");
    }

    protected void initView() {
        rl_gs_recode_login = (RelativeLayout) findViewById(ResourceUtil.getId(mContext, "rl_gs_recode_login"));
        tv_gs_record_login = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gs_record_login"));
        tv_gs_record_login_change = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gs_record_login_change"));
        iv_gs_recode_head = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_recode_head"));
        tv_gs_record_name = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gs_record_name"));
        tv_gs_record_time = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gs_record_time"));
        iv_gs_title_back = (ImageView) findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(tv_gs_record_login);
    }

    /**
     * An empty or null result hands off to the login menu and closes this screen. Otherwise the
     * first record is shown, so after a deletion or refresh the display always resets to index 0.
     */
    private void initData() {
        List<User> userList = DBUtils.getInstance().queryAll();
        if (userList == null || userList.isEmpty()) {
            LogUtils.e(TAG, "initData: No user records found, redirecting to login menu.");
            LoginService.INSTANCE.jumpToLoginMenu(logInFrom);
            LoginRecordActivity.this.finish();
            return;
        }
        LogUtils.d(TAG, "initData: Found " + userList.size() + " user records.");
        mUser = userList.get(0);
        setUserInfo(mUser);
    }

    /**
     * Returns early when the field mUser is null, but otherwise reads from the user argument. The
     * name falls back to the uid when the user name is empty.
     */
    private void setUserInfo(User user) {
        if (mUser == null) {
            return;
        }
        UserInfoUtils.setImage(iv_gs_recode_head, user, mContext);
        tv_gs_record_name.setText(!TextUtils.isEmpty(user.getuName()) ? user.getuName() : user.getUid());
        tv_gs_record_time.setText(TimesUtils.formatDateStr2Desc(this, user.getLoginTime()));
    }

    /**
     * Must run before initEvent, because initData may already jump to the login menu using
     * logInFrom.
     */
    protected void initDataIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is absent the value stays 2, the value that makes close report a
            // cancelled login.
            logInFrom = intent.getIntExtra("login_from", 2);
            LogUtils.d(TAG, "initData: LOG_IN_FROM = " + logInFrom);
        } else {
            LogUtils.w(TAG, "initData: Intent is null, using default LOG_IN_FROM value.");
        }
    }

    protected void initEvent() {
        rl_gs_recode_login.setOnClickListener(this);
        tv_gs_record_login_change.setOnClickListener(this);
        tv_gs_record_login.setOnClickListener(this);
        iv_gs_title_back.setOnClickListener(this);
        initData();
        initGlobalCallBack();
    }

    /**
     * Routed through close so that a back press from login_from 2 reports the cancellation instead
     * of only finishing.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Only for logInFrom 2, this logs out (skipped during silent login) and sends onLoginFailed
     * with code 1 and the cancel-login text. Every other source simply finishes.
     */
    public void close() {
        if (logInFrom == 2) {
            if (!GameModel.isSilentLogin()) {
                new LogoutTask().logout();
            }
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "rl_gs_recode_login")) {
            // Opens the account popup over the record area with offsets -17, -67, built from a
            // fresh query of all users.
            PopWindowUtils.getInstance().makePopupWindowForUser(mContext, DBUtils.getInstance().queryAll())
                    .showLocationWithAnimation(mContext, rl_gs_recode_login, -17, -67, ResourceUtil.getStyleId(mContext, "gs_pop_anim"))
                    .setOnClickListener(new PopWindowUtils.OnClickListener() {

                        @Override
                        public void click(int position) {
                            // The list is re-queried and indexed by the popup position, so this
                            // relies on the stored order matching the list the popup was built
                            // from.
                            List<User> userList = DBUtils.getInstance().queryAll();
                            if (userList == null || userList.isEmpty()) {
                                return;
                            }
                            mUser = userList.get(position);
                            setUserInfo(mUser);
                        }
                    })
                    .setOnDeleteStartClickListener(new PopWindowUtils.OnDeleteStartClickListener() {
                        @Override
                        public void click(User user, int totalSize) {
                        }
                    })
                    .setOnDeleteClickListener(new PopWindowUtils.OnDeleteClickListener() {
                        @Override
                        public void click(User user, PopupWindow popupWindow, int totalSize) {
                            // After deleting by uid, the remaining count decides the next step.
                            // Zero sends the user to the login menu, dismisses the popup (errors
                            // from dismiss are ignored) and finishes. Any other count reloads and
                            // shows the first remaining record.
                            DBUtils.getInstance().deleteUserByUid(user.getUid());
                            int queryCount = DBUtils.getInstance().queryCount();
                            if (queryCount <= 0) {
                                LoginService.INSTANCE.jumpToLoginMenu(logInFrom);
                                try {
                                    popupWindow.dismiss();
                                } catch (Throwable e) {
                                }
                                LogUtils.d(TAG, "No more user records, redirecting to login menu.");
                                LoginRecordActivity.this.finish();
                            } else {
                                LogUtils.d(TAG, "User record deleted, remaining count: " + queryCount);
                                initData();
                            }
                        }
                    });
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gs_record_login")) {
            if (mUser == null) {
                return;
            }
            // Hands the selected record's access key and login type, sdcard=true and the original
            // login_from to the cache-login screen. This activity stays open underneath.
            Router.getInstance().build("/emailLogin/CacheLoginActivity")
                    .withString("access_key", mUser.getAccessKey())
                    .withInt("login_type", mUser.getLoginType())
                    .withBoolean("sdcard", true)
                    .withInt("login_from", logInFrom)
                    .navigation();
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gs_record_login_change")) {
            // Switching accounts leaves this screen for the login menu without logging out or
            // reporting a cancel.
            LoginService.INSTANCE.jumpToLoginMenu(logInFrom);
            LoginRecordActivity.this.finish();
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_gs_title_back")) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initView();
        initDataIntentData();
        initEvent();
    }

    public void initGlobalCallBack() {
        // Other code can trigger "callback_record_refresh" to make this screen re-check the stored
        // records, with the same outcome as a deletion. Any exception during the refresh is
        // swallowed.
        GlobalCallbackManager.getInstance().registerCallback("callback_record_refresh", msg -> {
            try {
                int queryCount = DBUtils.getInstance().queryCount();
                if (queryCount <= 0) {
                    LoginService.INSTANCE.jumpToLoginMenu(logInFrom);
                    LogUtils.d(TAG, "No more user records, redirecting to login menu.");
                    LoginRecordActivity.this.finish();
                } else {
                    LogUtils.d(TAG, "User record deleted, remaining count: " + queryCount);
                    initData();
                }
            } catch (Exception e) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering here stops the callback from acting on a finished activity; any error
            // from removal is ignored.
            GlobalCallbackManager.getInstance().removeCallback("callback_record_refresh");
        } catch (Throwable e) {
        }
    }
}
