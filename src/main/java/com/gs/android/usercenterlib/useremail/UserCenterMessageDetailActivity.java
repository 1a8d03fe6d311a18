/*
 * Screen for one message, chosen by the "message_id" intent extra. Each time the layout is set, at
 * creation and on every configuration change, it rebinds the parent's views and starts a fresh
 * query with a new presenter.
 */
package com.gs.android.usercenterlib.useremail;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.gs.android.base.utils.ResourceUtil;

public class UserCenterMessageDetailActivity extends UserCenterMessageBaseActivity {
    private UserCenterPresent mPresent;
    private void initData(){
        if(getIntent() != null){
            String messageId = getIntent().getStringExtra("message_id");
            // The old presenter is detached first, so its pending response cannot write into views
            // that are about to be replaced.
            if(mPresent != null){
                mPresent.stopQueryMessageContent();
            }
            mPresent = new UserCenterPresent(this);
            mPresent.queryMessageContent(messageId);
        }
    }

    private void initView(){
        initParentView();

        View backView = findViewById(ResourceUtil.getId(mContext, "gs_iv_back"));
        if(backView != null){
            backView.setOnClickListener(v -> finish());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again here, so the views must be rebound before the new query
        // that fills them.
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message_detail"));
        initView();
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message_detail"));
        initView();
        initData();
    }
}
