/*
 * Lets a guest account upgrade by binding Apple, Google or an email account. initView shows or
 * hides each option from GameModel.sdkConfig, initDate reads whether the screen was opened from
 * the game, and the three bind methods open the matching login or bind screen. Each bind method
 * passes on the caller's "from_user_center", "from_pay", "payInfo" and "from_game" values. The
 * bind methods share one click timestamp, so rapid taps across all three buttons open only one
 * screen. Closing by button or back key sets RESULT_OK and, when the screen was opened from the
 * game, calls GSCallbackHelper.onBindInfoViewClosed.
 */
package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.service.UserInformationService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterTouristUpgradeMenuActivity extends BaseActivity {

  /**
   * Stays false unless the launching intent sets "from_game"; it is read in onCreate after
   * initView, before any click can use it.
   */
  private boolean mFromGame = false;

  private void initDate() {
    Intent intent = getIntent();
    if (intent != null) {
      mFromGame = intent.getBooleanExtra("from_game", false);
    }
  }
  private void initView() {
    View appleLoginBtn = findViewById(ResourceUtil.getId(this, "gs_layout_id_apple_login"));
    View googleLoginBtn = findViewById(ResourceUtil.getId(this, "gs_layout_id_google_login"));
    View accountLoginBtn = findViewById(ResourceUtil.getId(this, "gs_layout_id_account_login"));
    FeatureFlagsManager.getInstance().updateActivelyLoginEmailButtonStyle(accountLoginBtn);
    // A null sdkConfig hides both the Apple and the Google options.
    if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableAppleLogin()) {
      appleLoginBtn.setVisibility(View.VISIBLE);
    } else {
      appleLoginBtn.setVisibility(View.GONE);
    }

    if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
      googleLoginBtn.setVisibility(View.VISIBLE);
    } else {
      googleLoginBtn.setVisibility(View.GONE);
    }

    // On the 9966 platform the account option keeps the visibility set in the layout, although its
    // style was already updated above.
    if (GameModel.getCurrentPlatform().is9966PlatForm()) {
      return;
    }

    if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigLoginSwitch()) {
      accountLoginBtn.setVisibility(View.VISIBLE);
    } else {
      accountLoginBtn.setVisibility(View.GONE);
    }
  }

  /**
   * RESULT_OK is returned with an empty intent whether or not a bind happened, so the caller
   * learns only that the screen closed.
   */
  private void setActivityResult() {
    Intent intent = new Intent();
    setResult(RESULT_OK, intent);
  }

  private void setEvent() {
  }

  public void back(View view) {
    setActivityResult();
    finish();
    if (mFromGame) {
      GSCallbackHelper.onBindInfoViewClosed();
    }
  }

  /**
   * Time in milliseconds of the last accepted tap on any bind button; 0 means no tap has been
   * accepted yet.
   */
  private long firstClicked;

  public void bindApple(View view) {
    long currentClickTime=System.currentTimeMillis() ;
    // A tap is accepted only if more than 1000 ms have passed since the last accepted one. For
    // example, after a tap accepted at 5000, a tap at 5600 is ignored (600 ms) and a tap at 6100
    // is accepted (1100 ms). Ignored taps do not move the timestamp.
    if (firstClicked == 0 || currentClickTime - firstClicked > 1000) {
      //允许点击
      firstClicked = currentClickTime;
      // The method code "1", "2" or "3" marks Apple, Google or email in both tracking calls.
      TrackDataApi.guestUpgrade("1");
      OperationsTrackDataApi.clickEvent("account_upgrade", "method", OperationsTrackDataApi.createStringHashMap("method", "1"));
      // The Apple and Google routes add a "touristUpgrade" flag that the email route leaves out;
      // all three forward the same caller extras.
      Router.getInstance().build("/appleLogin/AppleLoginActivity").withBoolean("touristUpgrade", true)
          .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
          .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
          .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
          .withBoolean("from_game", mFromGame)
          .navigation();
    }

  }

  public void bindGoogle(View view) {
    long currentClickTime=System.currentTimeMillis();
    if (firstClicked == 0 || currentClickTime - firstClicked > 1000) {
      //允许点击
      firstClicked = currentClickTime;
      TrackDataApi.guestUpgrade("2");
      OperationsTrackDataApi.clickEvent("account_upgrade", "method", OperationsTrackDataApi.createStringHashMap("method", "2"));
      Router.getInstance().build("/googleLogin/GoogleLoginActivity").withBoolean("touristUpgrade", true)
          .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
          .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
          .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
          .withBoolean("from_game", mFromGame)
          .navigation();
    }
  }

  public void bindPlatform(View view) {
    long currentClickTime=System.currentTimeMillis() ;
    if (firstClicked == 0 || currentClickTime - firstClicked > 1000) {
      //允许点击
      firstClicked = currentClickTime;
      TrackDataApi.guestUpgrade("3");
      OperationsTrackDataApi.clickEvent("account_upgrade", "method", OperationsTrackDataApi.createStringHashMap("method", "3"));
      Router.getInstance().build("/userCenter/UserCenterBindEmailActivity")
          .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
          .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
          .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
          .withBoolean("from_game", mFromGame)
          .navigation();
    }
  }

  @Override
  public void onBackPressed() {
    setActivityResult();
    // super.onBackPressed closes the screen and the game callback follows, in the same order as in
    // back().
    super.onBackPressed();
    if (mFromGame) {
      GSCallbackHelper.onBindInfoViewClosed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_tourist_upgrade"));
    initView();
    setEvent();
    initDate();
    OperationsTrackDataApi.pageViewEvent("account_upgrade", "0");
    UserInformationService.INSTANCE.setLastShowBindReadDotDataWithInfoType("touristsEffectiveState");
  }
}
