/*
 * Prompts the user after login to bind an email or a phone, and the bind_guide_type string list
 * from the intent decides where the next button goes. A list with more than one entry opens the
 * method selection screen. A single EMAIL_GUIDE opens email binding with type "4", and a single
 * SMS_GUIDE opens phone binding with bindType 0; both pass bindFrom "1". Cancel, the back view and
 * the system back each fetch announcement data, report no_bind and leave. method is derived once
 * in initTractReport and reused by every click event.
 */
package com.gs.android.userinforbind.afrterloginBind;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 登录后提示绑定
 */
public class UserInformationAfterLoginGuideBindActivity extends BaseActivity {
    /**
     * Intent extra key for the list of guide type strings.
     */
    public static final String BIND_GUIDE_TYPE = "bind_guide_type";

    private ArrayList<String> bindGuideTypeArrayList = null;

    private Button mNextBt;
    private TextView mCancelBt;
    private TextView mTitle;
    private TextView mTipContent;
    /**
     * Stays null when the list is null or empty, so later click events then carry a null method.
     */
    private String method;//method  1-邮箱  2-手机  3-服务选择


    private void initData() {
        if (getIntent() != null) {
            bindGuideTypeArrayList = getIntent().getStringArrayListExtra(BIND_GUIDE_TYPE);
        }
    }

    private void initEvent() {
        mNextBt.setOnClickListener(v -> {
            // An empty or missing list makes the button do nothing, not even report a click.
            if (bindGuideTypeArrayList != null && bindGuideTypeArrayList.size() > 0) {
                try {
                    if (bindGuideTypeArrayList.size() > 1) {
                        RouterProxy.getInstance().build("/userInforBind/UserInformationAfterLoginSelectBindMethodActivity").navigation();
                    } else {
                        // A single entry that is neither EMAIL_GUIDE nor SMS_GUIDE navigates
                        // nowhere but still reports the bind click.
                        if (bindGuideTypeArrayList.get(0).equals("EMAIL_GUIDE")) {

                            RouterProxy.getInstance().build("/userInforBind/UserInformationBindingEmailActivity")
                                    .withString("email_type", "4").withString("bindFrom", "1").navigation();
                        } else if (bindGuideTypeArrayList.get(0).equals("SMS_GUIDE")) {
                            RouterProxy.getInstance().build("/userInforBind/UserInformationBindTelActivity")
                                    .withString("bindFrom", "1").withInt("bindType", 0).navigation();
                        }
                    }

                } catch (Exception e) {
                }

                // Sent after the try, so it goes out even if navigation threw; this screen stays
                // open behind the next one.
                OperationsTrackDataApi.clickEvent("login_tripartite", "bind",
                        OperationsTrackDataApi.createStringHashMap("method", method), null);
            }
        });
        mCancelBt.setOnClickListener(v -> {
            AnnouncementService.INSTANCE.getAnnouncementData();
            OperationsTrackDataApi.clickEvent("login_tripartite", "no_bind",
                    OperationsTrackDataApi.createStringHashMap("method", method), null);
            this.finish();
        });
    }

    private void initTractReport() {
        if (bindGuideTypeArrayList != null && !bindGuideTypeArrayList.isEmpty()) {
            // Example: ["EMAIL_GUIDE", "SMS_GUIDE"] gives "3", ["EMAIL_GUIDE"] gives "1", and any
            // other single entry gives "2".
            if (bindGuideTypeArrayList.size() > 1) {
                method = "3";
            } else {
                if (bindGuideTypeArrayList.get(0).equals("EMAIL_GUIDE")) {
                    method = "1";
                } else {
                    method = "2";
                }
            }
            // The page view is skipped entirely for a null or empty list.
            OperationsTrackDataApi.pageViewEvent("login_tripartite", "0",
                    OperationsTrackDataApi.createStringHashMap("method", method), null);
        }
    }

    private void initView() {
        mNextBt = (Button) findViewById(ResourceUtil.getId(mContext, "gs_id_bind_now"));
        mCancelBt = (TextView) findViewById(ResourceUtil.getId(mContext, "gs_id_bind_cancel"));
        mTitle = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_after_bind_title"));
        mTipContent = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_after_bind_content"));

        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mNextBt);
        FeatureFlagsManager.getInstance().updateTextViewColor(mCancelBt);
    }

    public void back(View v) {
        // Finishes first, then reports and fetches, so the tracking still uses the method set at
        // creation.
        this.finish();
        OperationsTrackDataApi.clickEvent("login_tripartite", "no_bind",
                OperationsTrackDataApi.createStringHashMap("method", method), null);
        AnnouncementService.INSTANCE.getAnnouncementData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_after_login_bind"));
        initData();
        initView();
        // initTractReport runs after initData, which fills the list it reads. The listeners read
        // method only when tapped, so the later assignment still reaches them.
        initEvent();

        initTractReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OperationsTrackDataApi.clickEvent("login_tripartite", "no_bind",
                OperationsTrackDataApi.createStringHashMap("method", method), null);
        AnnouncementService.INSTANCE.getAnnouncementData();
    }

}
