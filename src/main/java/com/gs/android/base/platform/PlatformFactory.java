package com.gs.android.base.platform;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Picks the platform named by the string resource gs_platform_type: "global_8877",
 * "global_0914" or "global_9626". Any other value, or no resource, gives Global9626.
 */
public class PlatformFactory {

    public IPlatform getPlatForm() {
        Context context = GameModel.getApplicationContext();
        String type = context == null ? null : ResourceUtil.getString(context, "gs_platform_type");
        if ("global_8877".equals(type)) {
            return new Global8877();
        }
        if ("global_0914".equals(type)) {
            return new Global0914();
        }
        return new Global9626();
    }
}
