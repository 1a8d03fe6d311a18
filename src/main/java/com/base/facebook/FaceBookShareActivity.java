/*
 * Runs a Facebook share as a short-lived activity: a static startShare stores the share content
 * and the caller's callback in static fields and launches the activity. Its onCreate shows the
 * share dialog at once when a valid token and profile exist, or first asks for a login and shares
 * on success. Login and share results both arrive through onActivityResult, which hands them to
 * one CallbackManager. Every outcome finishes the activity and hands the callback over once
 * through takeIShare; a failed login reaches the caller as a cancel.
 */
package com.base.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * facebook分享界面
 */
public class FaceBookShareActivity extends Activity {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Static so that startShare, which has no activity instance, can hand data to the instance
     * created later; only one share can be pending, and a second startShare overwrites the first.
     */
    private static IShare mIShare;
    private static ShareContent shareContent;

    /**
     * Returns the pending callback and clears the static field.
     */
    private static IShare takeIShare() {
        // Clearing the field means each result reaches the caller at most once and the finished
        // activity keeps no reference to the caller's callback.
        IShare iShare = mIShare;
        mIShare = null;
        return iShare;
    }

    /**
     * 拉起分享面板
     */
    private void share() {
        // 初始化分享面板
        shareDialog = new ShareDialog(this);
        // 注册分享回调
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                finish();
                IShare iShare = takeIShare();
                if (iShare != null) {
                    iShare.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                finish();
                IShare iShare = takeIShare();
                if (iShare != null) {
                    iShare.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                finish();
                IShare iShare = takeIShare();
                if (iShare != null) {
                    iShare.onError(error);
                }
            }
        });
        // AUTOMATIC lets the SDK pick how to present the dialog; its result comes back through
        // onActivityResult into callbackManager and then to the callback registered above.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * 启动界面，分享图片
     *
     * @param context Activity的引用，用于onActivityResult回调
     * @param urlStr  图片的uri
     * @param iShare  回调接口
     */
    public static void startShare(Activity context, Uri urlStr, IShare iShare) {
        Intent intent = new Intent();
        intent.setClass(context, FaceBookShareActivity.class);
        // The static fields can be assigned after startActivity because the new activity's
        // onCreate runs later on the main thread, after this method returns.
        context.startActivity(intent);
        // Zero animations make the launch, and through the overridden finish also the exit, happen
        // without a transition.
        context.overridePendingTransition(0, 0);
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(urlStr)
                .build();
        shareContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        mIShare = iShare;
    }

    /**
     * 启动界面，分享链接
     *
     * @param context Activity的引用，用于onActivityResult回调
     * @param urlStr  链接
     * @param iShare  回调接口
     */
    public static void startShare(Activity context, String urlStr, IShare iShare) {
        Intent intent = new Intent();
        intent.setClass(context, FaceBookShareActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
        shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(urlStr))
                .build();
        mIShare = iShare;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from both the login screen and the share dialog, since both callbacks
        // are registered on this one CallbackManager created in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // 注册登录回调
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        share();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                        IShare iShare = takeIShare();
                        if (iShare != null) {
                            iShare.onCancel();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        finish();
                        IShare iShare = takeIShare();
                        if (iShare != null) {
                            // A login error is passed to the caller as onCancel, so the
                            // FacebookException from login never reaches the caller.
                            iShare.onCancel();
                        }
                    }
                });

        //如果已经登录 直接拉起分享面板
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // Sharing directly needs a token that has not expired and a loaded profile; otherwise a
        // login with the public_profile read permission runs first and share is called from its
        // onSuccess.
        if (accessToken != null && !accessToken.isExpired() && profile != null) {
            share();
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }
}
