/*
 * Lets the user pick phone or email binding after login. Each row routes to its binding screen
 * with bindFrom "1" and then reports a choice_bind click, typed "2" for phone and "1" for email. A
 * choice_bind page view is sent on creation. The routes and extras match the single-entry routes
 * of the after-login guide screen.
 */
package com.gs.android.userinforbind.afrterloginBind;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;

/**
 * 登录后绑定方式选择
 */
public class UserInformationAfterLoginSelectBindMethodActivity extends BaseActivity {

    private LinearLayout telBind;
    private LinearLayout emailBind;


    private void initEvent() {
        telBind.setOnClickListener(v -> {
            // Tracking follows navigation inside the try, so a navigation exception also drops the
            // click event.
            try {
                // bindType 0 matches the guide screen's SMS_GUIDE route.
                RouterProxy.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                        .withInt("bindType", 0)
                        .withString("bindFrom", "1").navigation();
                HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("type", "2");
                OperationsTrackDataApi.clickEvent("choice_bind", "bind", attributes, null);
            } catch (Exception e) {
            }
        });
        emailBind.setOnClickListener(v -> {
            try {
                // email_type "4" is the value the confirm screen reports as bind_mail.
                RouterProxy.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                        .withString("email_type", "4")
                        .withString("bindFrom", "1").navigation();
                HashMap<String, String> attributes = OperationsTrackDataApi.createStringHashMap("type", "1");
                OperationsTrackDataApi.clickEvent("choice_bind", "bind", attributes, null);
            } catch (Exception e) {
            }
        });
    }

    private void initView() {
        telBind = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_tel_bind"));
        emailBind = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "gs_id_bt_email_bind"));
    }

    public void back(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_after_login_select_bind_method"));
        // initView must run before initEvent, which attaches listeners to the rows it finds.
        initView();
        initEvent();
        OperationsTrackDataApi.pageViewEvent("choice_bind", "0");
    }
}
