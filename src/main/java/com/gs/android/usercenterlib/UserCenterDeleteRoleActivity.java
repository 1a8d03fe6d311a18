/*
 * Loads the deletion notice with the stored access key when the screen opens and keeps the whole
 * answer; confirm sends the deletion application with the same key. After a successful
 * application, a non-cancelable dialog shows the success message and its confirm runs the logout.
 * If the notice request fails, the screen closes, but confirm can still be pressed before that
 * answer arrives.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.db.DBUtils;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.usercenterlib.model.DeleteRoleEntity;

import java.util.Map;

/**
 * Deletes the logged-in account. The server's notice (revoke_apply_notice) says what deletion
 * means; confirm applies for it. Once applied, the success message (revoke_apply_success_message)
 * is shown and closing it logs out as a password change does: the local record goes, every screen
 * closes and the game is told. A deleted account can still be restored at its next login.
 */
public class UserCenterDeleteRoleActivity extends BaseActivity {
    private TextView noticeTv;
    /**
     * Stays null until the notice request succeeds, and stays null if the server returns no data;
     * applyDelete then falls back to a local string.
     */
    private DeleteRoleEntity deleteRoleEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_delete_role"));
        noticeTv = findViewById(ResourceUtil.getId(this, "gs_id_tv_delete_role_notice"));
        Button confirmBt = findViewById(ResourceUtil.getId(this, "gs_id_bt_delete_role"));
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(confirmBt);
        confirmBt.setOnClickListener(v -> applyDelete());
        OperationsTrackDataApi.pageViewEvent("destroy_account", "0");
        // If this request fails, a toast shows and the screen closes, so the user cannot apply
        // without having seen a notice error.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/revoke.notice", accessKeyParams(),
                new SimpleHttpCallback<DeleteRoleEntity>(DeleteRoleEntity.class, this) {
                    @Override
                    public void onRequestSuccess(DeleteRoleEntity data) {
                        deleteRoleEntity = data;
                        // An empty or missing notice leaves the text view as the layout set it.
                        if (data != null && !TextUtils.isEmpty(data.getRevokeApplyNotice())) {
                            noticeTv.setText(data.getRevokeApplyNotice());
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        ToastUtils.showToast(message);
                        finish();
                    }
                });
    }

    private Map<String, String> accessKeyParams() {
        User user = UserModel.getInstance().getUser();
        // With no stored user, an empty access_key is sent to both endpoints.
        return ParamsBuilder.builder().newParam("access_key", user != null ? user.getAccessKey() : "").build();
    }

    private void applyDelete() {
        OperationsTrackDataApi.clickEvent("destroy_account", "confirm");
        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/revoke.apply", accessKeyParams(), false,
                new BasicHttpCallback(this) {
                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        // Example: if confirm is pressed before the notice returns, or the notice
                        // had no success message, the local gs_string_revoke_account_success text
                        // is shown instead.
                        String message = deleteRoleEntity != null ? deleteRoleEntity.getRevokeApplySuccessMessage() : null;
                        if (TextUtils.isEmpty(message)) {
                            message = getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success"));
                        }
                        BSMessageDialog dialog = new BSMessageDialog(mContext, message, false);
                        // Not cancelable and with an empty onMessageCancel, so the only way out of
                        // this dialog is confirm, which always logs out.
                        dialog.setCancelable(false);
                        dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                            @Override
                            public void onMessageCancel() {
                            }

                            @Override
                            public void onMessageConfirm() {
                                logout();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        // A failed application only shows a toast; the screen stays open so
                        // confirm can be tried again.
                        ToastUtils.showToast(message);
                    }
                });
    }

    private void logout() {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // The local record is removed only when a user is stored; the logout steps below run
            // either way.
            DBUtils.getInstance().deleteUserByUid(user.getUid());
        }
        new LogoutTask().logout();
        // Clears the game role as well, so nothing from the deleted account's role remains after
        // logout.
        GameModel.setRoleId(null);
        GameModel.setRoleName(null);
        // Closes every screen before the game's logout callback, so the game is told only after
        // the SDK screens are gone.
        finishAll();
        GSCallbackHelper.onLogout();
    }

    /**
     * Closes only this screen; the account is untouched unless the deletion was applied.
     */
    public void back(View view) {
        finish();
    }
}
