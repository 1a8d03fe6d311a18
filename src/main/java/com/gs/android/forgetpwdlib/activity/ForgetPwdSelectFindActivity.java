/*
 * Lets the user choose password recovery by phone or by email, routing to the matching
 * verification screen, or close. One click listener serves all three views and tells them apart by
 * reference identity. A page view is tracked on creation, and each route choice is tracked as a
 * click event.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

public class ForgetPwdSelectFindActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout findByTel;
    private LinearLayout findByEmail;
    private ImageView close;
    /**
     * Must run after initView, since the views it registers on are null until they are looked up.
     */
    private void initEvents() {
        findByTel.setOnClickListener(this);
        findByEmail.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    private void initView() {
        findByTel = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_tel_reg"));
        findByEmail = findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_reg"));
        close = findViewById(ResourceUtil.getId(mContext, "gs_id_img_back"));
    }

    @Override
    public void onClick(View view) {
        if (view == findByTel) {
            // Any exception from navigation is caught and ignored, so the click event below is
            // still recorded even when routing fails.
            try{
                Router.getInstance().build("/forgetPwd/ForgetPwdVerifyWithTelActivity").navigation();
            }catch (Exception e){}
            OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd_v2", "tel");
        } else if (view == findByEmail) {
            try{
                Router.getInstance().build("/forgetPwd/ForgetPwdActivity").navigation();
            }catch (Exception e){}
            OperationsTrackDataApi.clickEventWithLogin("retrieve_pwd_v2", "mail");
        } else if(view == close){
            // Only close finishes this screen; choosing a route leaves it on the back stack.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_select_find_pwd"));
        initView();
        initEvents();

        OperationsTrackDataApi.pageViewEventWithLogin("retrieve_pwd_v2", "0");
    }
}
