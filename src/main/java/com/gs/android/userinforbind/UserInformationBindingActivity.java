/*
 * Each start or return runs two requests side by side: the account detail, kept for its phone and
 * email, and the bind states, which rebuild the rows. Rows come from two parallel arrays, so an
 * index pairs a state key with its name, and array order is row order. A click uses the state
 * captured when its row was built, plus whatever detail has arrived by then. Every way out goes
 * through finish(), which turns the last loaded states into the result.
 */
package com.gs.android.userinforbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.UserDetail;

import java.util.HashMap;
import java.util.Map;

/**
 * The bind info list: one row per way to reach the account (phone, email, Google, Apple,
 * Facebook, Twitter) with its state from bind.info: "0" not bound, "1" bound, "2" bound but to be
 * verified, "-1" switched off (no row). A row opens the screen of its step: bind, change or verify
 * for phone and email, the sign-in screen with is_bind for the others. Every bind screen comes
 * back here through the router; the manifest makes this screen singleTask, so it is brought back
 * (onNewIntent) and loads the states again. Opening the list counts as seeing its red dots. It
 * always answers RESULT_OK with the states as String extras; opened by the game (needCallBack),
 * closing it tells the game.
 */
public class UserInformationBindingActivity extends BaseActivity {
    /**
     * State keys as named in the bind info map; index i must match TYPE_NAMES[i].
     */
    private static final String[] INFO_TYPES = {"telEffectiveState", "emailEffectiveState",
            "googleEffectiveState", "appleEffectiveState", "facebookEffectiveState", "twitterEffectiveState"};
    /**
     * Short names for string resources, tracking and the click branches; same order as INFO_TYPES.
     */
    private static final String[] TYPE_NAMES = {"tel", "email", "google", "apple", "facebook", "twitter"};

    private ViewGroup listView;
    /**
     * Read once from the launching intent; an intent arriving through onNewIntent does not change
     * it.
     */
    private boolean needCallBack;
    /**
     * Last states received, keyed as in INFO_TYPES; replaced whole on each success and empty until
     * the first one, in which case finish() answers RESULT_OK with no extras.
     */
    private final HashMap<String, String> bindInforMap = new HashMap<>();
    /**
     * Null until query.user.detail answers; the two requests run independently, so a click may
     * come before it.
     */
    private UserDetail userDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_infor_binding"));
        listView = findViewById(ResourceUtil.getId(this, "gs_id_bind_list"));
        // A missing intent or extra counts as false, so closing then tells no one.
        needCallBack = getIntent() != null && getIntent().getBooleanExtra("needCallBack", false);
        // Counted once per creation, not again on onNewIntent.
        OperationsTrackDataApi.pageViewEvent("bind_info_page", "0");
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    private void loadData() {
        User user = UserModel.getInstance().getUser();
        String accessKey = user != null && user.getAccessKey() != null ? user.getAccessKey() : "";
        NetworkUtil.execute(Host.loginHost, "/gapi/client/query.user.detail",
                ParamsBuilder.builder().newParam("access_key", accessKey).build(),
                new SimpleHttpCallback<UserDetail>(UserDetail.class) {
                    @Override
                    public void onRequestSuccess(UserDetail data) {
                        userDetail = data;
                    }

                    // On failure userDetail keeps its earlier value, possibly null, and bound
                    // phone or email rows then only track a click.
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                    }
                });
        UserInformationService.INSTANCE.fetchUserBindInfor(new IUserBindInforCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Tracked before the finishing check, so an answer that arrives while closing
                // still counts.
                TrackUserBindInforUtil.trackQureBindInfor(true, 0, "");
                // Leaves the views of a screen on its way out untouched; the map also stays as it
                // was.
                if (isFinishing()) {
                    return;
                }
                bindInforMap.clear();
                bindInforMap.putAll(map);
                showRows();
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the rows and map from the last success stay as they are.
                TrackUserBindInforUtil.trackQureBindInfor(false, code, message);
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * A row's dot shows as the user center would show it; then every type with a dot counts as
     * seen.
     */
    private void showRows() {
        // Rows are rebuilt from scratch on every load, so a return from a bind screen shows fresh
        // states.
        listView.removeAllViews();
        for (int i = 0; i < INFO_TYPES.length; i++) {
            final String state = bindInforMap.get(INFO_TYPES[i]);
            // A key the server left out is treated like -1: no row.
            if (state == null || "-1".equals(state)) {
                continue;
            }
            View row = LayoutInflater.from(this).inflate(
                    ResourceUtil.getLayoutId(this, "gs_user_infor_bind_item"), listView, false);
            ((TextView) row.findViewById(ResourceUtil.getId(this, "gs_id_bind_item_name"))).setText(
                    ResourceUtil.getStringId(this, "gs_string_bind_item_" + TYPE_NAMES[i]));
            ((TextView) row.findViewById(ResourceUtil.getId(this, "gs_id_bind_item_state"))).setText(
                    ResourceUtil.getStringId(this, "1".equals(state) ? "gs_string_bind_state_bound"
                            : "2".equals(state) ? "gs_string_bind_state_verify" : "gs_string_bind_state_unbound"));
            // Only unbound (0) and to-be-verified (2) rows can have a dot, and then only when the
            // service allows it for that key.
            boolean dot = ("0".equals(state) || "2".equals(state))
                    && UserInformationService.INSTANCE.canShowReadDotWithInfoType(INFO_TYPES[i]);
            row.findViewById(ResourceUtil.getId(this, "gs_id_bind_item_red_dot"))
                    .setVisibility(dot ? View.VISIBLE : View.GONE);
            // Marked as seen only when shown, so a row whose dot the service hides keeps its
            // earlier seen time.
            if (dot) {
                UserInformationService.INSTANCE.setLastShowBindReadDotDataWithInfoType(INFO_TYPES[i]);
            }
            final String typeName = TYPE_NAMES[i];
            row.setOnClickListener(v -> openBindScreen(typeName, state));
            listView.addView(row);
        }
    }

    private void openBindScreen(String typeName, String state) {
        TrackUserBindInforUtil.trackGoBindInfor(typeName);
        // State 2 counts as bound, so phone and email go to change or verify rather than bind.
        boolean bound = "1".equals(state) || "2".equals(state);
        if ("tel".equals(typeName)) {
            if (!bound) {
                Router.getInstance().build("/userInforBind/UserInformationBindTelActivity").withInt("bindType", 0)
                        .navigation();
            } else if (userDetail == null || TextUtils.isEmpty(userDetail.getTel())) {
                // Bound but no number known yet (detail not loaded, or empty): nothing opens, only
                // the click is tracked.
                TrackUserBindInforUtil.trackResultBindInfor(typeName);
            } else {
                // bindType follows the state, 1 for state 1 and 2 for state 2; the detail supplies
                // the number and its country.
                Router.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                        .withInt("bindType", "1".equals(state) ? 1 : 2)
                        .withString("tel", userDetail.getTel())
                        .withString("display_name", userDetail.getTelDisplayName())
                        .withString("country_code", userDetail.getCountryCodeWithString())
                        .withInt("country_id", userDetail.getCountryId())
                        .navigation();
            }
        } else if ("email".equals(typeName)) {
            if (!bound) {
                Router.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                        .withString("email_type", "4").navigation();
            } else if (userDetail == null || TextUtils.isEmpty(userDetail.getEmail())) {
                TrackUserBindInforUtil.trackResultBindInfor(typeName);
            } else {
                // Example: state 2 with a known address opens the verify screen with bindType 2,
                // and the address doubles as the display name.
                Router.getInstance().build("/userInforBind/UserInformationBindingEmailVerifyActivity")
                        .withInt("bindType", "1".equals(state) ? 1 : 2)
                        .withString("email", userDetail.getEmail())
                        .withString("display_name", userDetail.getEmail())
                        .navigation();
            }
        } else if (!"1".equals(state)) {
            // Any name other than google, apple or facebook falls to Twitter, and TYPE_NAMES
            // leaves only twitter for it; a bound (1) third-party row does nothing on click.
            String route = "google".equals(typeName) ? "/googleLogin/GoogleLoginActivity"
                    : "apple".equals(typeName) ? "/appleLogin/AppleLoginActivity"
                    : "facebook".equals(typeName) ? "/facebookLogin/FacebookLoginActivity"
                    : "/twitterLogin/TwitterLoginActivity";
            Router.getInstance().build(route).withBoolean("is_bind", true).navigation();
        }
    }

    /**
     * Takes a View so it can be wired as a click handler; it ends the screen the same way as back.
     */
    public void back(View view) {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * finish() runs first, so the result is set before the game hears of the close.
     */
    private void close() {
        finish();
        if (needCallBack) {
            GSCallbackHelper.onBindInfoViewClosed();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Every key in the map becomes a String extra, including keys this screen shows no row
        // for.
        for (Map.Entry<String, String> entry : bindInforMap.entrySet()) {
            data.putExtra(entry.getKey(), entry.getValue());
        }
        setResult(RESULT_OK, data);
        super.finish();
    }
}
