package com.base.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;

/**
 * 分享功能接口
 */
public class FaceBookShare {

    public volatile static FaceBookShare FACEBOOKSHARE;
    private static boolean isInit;

    public static FaceBookShare getInstance() {
        synchronized (FaceBookShare.class) {
            if (FACEBOOKSHARE == null) {
                FACEBOOKSHARE = new FaceBookShare();
            }
        }
        return FACEBOOKSHARE;
    }

    /**
     * 初始化facebook
     *
     * @param app   application 对象
     * @param appId app在facebook的id
     */
    public static void init(Application app, String appId) {
        // setApplicationId runs before sdkInitialize so the SDK starts with that id; after the
        // first call, later calls and other appIds are ignored.
        if (!isInit) {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(app);
            isInit = true;
        }
    }

    /**
     * 分享图片
     *
     * @param context Activity的引用，用于onActivityResult回调
     * @param uri 图片uri
     * @param iShare 回调接口
     */
    public void shareImageToFaceBook(Context context, Uri uri, IShare iShare) {
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        FaceBookShareActivity.startShare((Activity) context, uri,iShare);
    }

    /**
     * 分享链接
     *
     * @param context Activity的引用，用于onActivityResult回调
     * @param urlStr 字符串
     * @param iShare 回调接口
     */
    public void shareToFaceBook(Context context, String urlStr, IShare iShare) {
        FaceBookShareActivity.startShare((Activity) context, urlStr,iShare);
    }
}
