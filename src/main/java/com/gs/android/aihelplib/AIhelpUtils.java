package com.gs.android.aihelplib;

import android.text.TextUtils;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;

public class AIhelpUtils {

    /**
     * The id this player has at AIHelp: the logged-in user's uid, else the device's udid, else "".
     */
    public static String getAIhelpId() {
        User user = UserModel.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            return user.getUid();
        }
        String udid = GameModel.getUdid();
        return udid == null ? "" : udid;
    }
}
