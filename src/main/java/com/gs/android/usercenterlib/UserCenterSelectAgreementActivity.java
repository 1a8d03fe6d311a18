/*
 * Offers two entries, the user agreement and the privacy policy, and opens the chosen one through
 * AgreeAndPolicyClickAbleSpan. onCreate binds the two layouts and then attaches their click
 * listeners, and each listener logs a click event before opening the page. Leaving by the close
 * button or by the back key logs the same "close" event.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.AgreeAndPolicyClickAbleSpan;

public class UserCenterSelectAgreementActivity extends BaseActivity {
  private LinearLayout agreementBt;
  private LinearLayout policyBt;

  private void initEvent(){
    agreementBt.setOnClickListener(view -> {
      try {
        OperationsTrackDataApi.clickEvent("agreement_policy","agreement");
        AgreeAndPolicyClickAbleSpan.jumpToAgreement();
      }catch (Exception e){

      }
    });
    policyBt.setOnClickListener(view -> {
      try {
        OperationsTrackDataApi.clickEvent("agreement_policy","policy");
        AgreeAndPolicyClickAbleSpan.jumpToPrivacy();
      }catch (Exception e){

      }
    });
  }

  private void initView(){
    agreementBt   = findViewById(ResourceUtil.getId(mContext,"gs_id_bt_agree"));
    policyBt      = findViewById(ResourceUtil.getId(mContext,"gs_id_bt_policy"));
  }

  public void back(View view){
    OperationsTrackDataApi.clickEvent("agreement_policy","close");
    finish();
  }

  /**
   * Covers the system back key, so it is tracked the same way as the on-screen close button.
   */
  @Override
  public void onBackPressed() {
    OperationsTrackDataApi.clickEvent("agreement_policy","close");
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this,"gs_activity_agreement_select"));
    // initView must run before initEvent, which sets listeners on the views that initView binds.
    initView();
    initEvent();
    OperationsTrackDataApi.pageViewEvent("agreement_policy","0");
  }
}
