package com.gs.android.usercenterlib.useremail;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the show_red_dot request: whether the user has unread messages.
 */
public class UserReadDotEntity {
    @SerializedName("has_red_dot")
    private boolean hasRedDot;

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    @Override
    public String toString() {
        return "UserReadDotEntity{hasRedDot=" + hasRedDot + '}';
    }
}
