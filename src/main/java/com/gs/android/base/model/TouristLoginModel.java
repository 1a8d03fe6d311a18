/*
 * Keeps a single flag in the login store: setTouristFirstLogin writes "1" and
 * setHasShowSecondLogin writes "0". shouldShowTouristUpgrade is true only for "1", so an unset or
 * unreadable value counts as false.
 */
package com.gs.android.base.model;

import android.content.Context;

public class TouristLoginModel extends Model {
    public static final String ACTION = "login";

    public static final String KEY = "should_show_tourist_upgrade";


    public TouristLoginModel(Context context) {
        super(context, ACTION, false);
    }

    public void setHasShowSecondLogin() {
        this.put(KEY, "0");
    }

    public void setTouristFirstLogin() {
        this.put(KEY, "1");
    }

    public boolean shouldShowTouristUpgrade() {
        return "1".equals(this.get(KEY));
    }
}
