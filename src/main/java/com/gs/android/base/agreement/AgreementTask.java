package com.gs.android.base.agreement;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.LoginAgreementPrivacyPolicyTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The step after a login has saved its user: when the game turns the agreement view on
 * (game_sdk_user_agreement_enable "1"), an account that has not yet agreed to the current rules
 * version (config crule_ver) is asked first. Agreeing is recorded per uid and the login goes on to
 * the welcome screen; refusing logs out and reports a cancelled login.
 */
public class AgreementTask {

    static final String AGREEMENT_READ_RECORD = "agreement_read_record";

    /**
     * @param isTourist true for a tourist login
     * @param sdcard    true when the tourist key was also kept on external storage
     */
    public static void check(final Activity activity, boolean isTourist, boolean sdcard) {
        User user = UserModel.getInstance().getUser();
        // Without a user the welcome screen reports the failure itself.
        if (user == null || TextUtils.isEmpty(user.getUid())
                || !LocalConfigManager.getInstance().isShowAgreementView()) {
            toWelcome(activity);
            return;
        }
        final String uid = user.getUid();
        final String version = currentVersion();
        if (hasRead(uid, version)) {
            toWelcome(activity);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final boolean[] agreed = {false};
        LoginAgreementPrivacyPolicyTipDialog dialog = new LoginAgreementPrivacyPolicyTipDialog(activity, null, "0");
        dialog.setAgreeListener(() -> {
            agreed[0] = true;
            markRead(uid, version);
            toWelcome(activity);
        });
        // Runs after the agree callback, which the dialog calls right after dismissing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!agreed[0]) {
                    new LogoutTask().logout();
                    closeAll(activity);
                    GSCallbackHelper.onLoginFailed(1, activity.getString(ResourceUtil.getStringId(activity, "gs_string_cancel_login")));
                }
            }
        });
        dialog.show();
    }

    static String currentVersion() {
        return GameModel.sdkConfig != null ? String.valueOf(GameModel.sdkConfig.getConfigCrulesVersion()) : "0";
    }

    /**
     * True only when this uid agreed to exactly this version.
     */
    static boolean hasRead(String uid, String version) {
        for (AgreementReadModel record : readRecords()) {
            if (uid.equals(record.getUid())) {
                return record.isRead() && version.equals(record.getAgreementVersion());
            }
        }
        return false;
    }

    /**
     * Keeps one record per uid; a later agreement replaces the earlier one.
     */
    static void markRead(String uid, String version) {
        List<AgreementReadModel> records = readRecords();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (uid.equals(records.get(i).getUid())) {
                records.remove(i);
            }
        }
        AgreementReadModel record = new AgreementReadModel();
        record.setUid(uid);
        record.setAgreementVersion(version);
        record.setRead(true);
        records.add(record);
        GameSpUtils.getInstance().putString(AGREEMENT_READ_RECORD, JsonUtils.toJson(records));
    }

    private static List<AgreementReadModel> readRecords() {
        List<AgreementReadModel> records = null;
        String json = GameSpUtils.getInstance().getString(AGREEMENT_READ_RECORD, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                records = JsonUtils.jsonToList(json, AgreementReadModel.class);
            } catch (Exception ignored) {
            }
        }
        return records != null ? new ArrayList<>(records) : new ArrayList<AgreementReadModel>();
    }

    private static void toWelcome(Activity activity) {
        closeAll(activity);
        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
    }

    private static void closeAll(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).finishAll();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
