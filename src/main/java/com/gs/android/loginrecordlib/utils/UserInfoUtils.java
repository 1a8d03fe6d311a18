/*
 * Sets the avatar view of a record: a null view or user leaves the view unchanged, a non-empty
 * face URL goes through ImageLoader, and an empty one gets the default head directly.
 */
package com.gs.android.loginrecordlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.imageloader.ImageLoader;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Avatar of a login record: the user's face picture when it has one, else the default head.
 */
public class UserInfoUtils {

    public static void setImage(ImageView imageView, User user, Context context) {
        if (imageView == null || user == null) {
            return;
        }
        // The same drawable is the placeholder while the face loads and the fallback when loading
        // fails.
        int defaultHead = ResourceUtil.getDrawableId(context, "gs_ic_record_head");
        if (!TextUtils.isEmpty(user.getFace())) {
            ImageLoader.getInstance(context).load(user.getFace())
                    .placeHolder(defaultHead)
                    .errorHolder(defaultHead)
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultHead);
        }
    }
}
