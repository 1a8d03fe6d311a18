/*
 * Supplies the push library with device-token registration data. The user id and mid come from the
 * current UserModel user, and the game id and language from GameModel. It also gives the host list
 * and path for saving the token, a fixed client type, and the device's default time zone id. With
 * no logged-in user, mid and user id are empty strings, not null. Each value is read when asked
 * for, so a later login changes what the library gets.
 */
package com.gs.android.pushauthlib;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.pushlib.IGSPushParams;

import java.util.List;
import java.util.TimeZone;

public class GSPushParamsImpl implements IGSPushParams {
    @Override
    public String getMid() {
        String mid = "";
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            mid = user.getMid();
        }
        return mid;
    }

    @Override
    public String getGameId() {
        return GameModel.getAppId();
    }

    @Override
    public String getUserId() {
        String uid = "";
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            uid = user.getUid();
        }
        return uid;
    }

    @Override
    public List<String> getHost() {
        return Host.announcementHost;
    }

    @Override
    public String getPostPath() {
        return "/apppush/client/devicetoken/save";
    }

    @Override
    public String getLanguage() {
        return GameModel.getLang();
    }

    @Override
    public String getClientType() {
        return "2";
    }

    @Override
    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
