package com.gs.android.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name in the app's package, so the SDK's screens need no generated R.
 * A name that does not exist gives id 0.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * The string of that name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
}
