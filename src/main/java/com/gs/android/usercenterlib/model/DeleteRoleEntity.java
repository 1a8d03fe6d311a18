/*
 * Gson-mapped holder for two strings read from the revoke_apply_notice and
 * revoke_apply_success_message keys. Either one stays null when its key is absent from the
 * response.
 */
package com.gs.android.usercenterlib.model;

import com.google.gson.annotations.SerializedName;

public class DeleteRoleEntity {
    /**
     * The JSON key comes from this annotation, so renaming the Java field does not change what is
     * read.
     */
    @SerializedName("revoke_apply_notice")
    private String revokeApplyNotice;

    @SerializedName("revoke_apply_success_message")
    private String revokeApplySuccessMessage;

    public String getRevokeApplyNotice() {
        return revokeApplyNotice;
    }

    public String getRevokeApplySuccessMessage() {
        return revokeApplySuccessMessage;
    }

    public void setRevokeApplyNotice(String revokeApplyNotice) {
        this.revokeApplyNotice = revokeApplyNotice;
    }

    public void setRevokeApplySuccessMessage(String revokeApplySuccessMessage) {
        this.revokeApplySuccessMessage = revokeApplySuccessMessage;
    }
}
