/*
 * Error page widget that inflates the gsc_common_error layout into itself, styles the error image
 * and the refresh button through FeatureFlagsManager, and passes refresh clicks to a listener set
 * from outside. The layout is rebuilt on every configuration change. The listener is held in a
 * field rather than on the button, so it keeps working after the rebuild.
 */
package com.calvalio.webcontainer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.calvalio.webcontainer.util.webcontainerResourceUtil;

public class CommonErrorView extends LinearLayout implements View.OnClickListener {

    private Button tvCommonRefresh;
    private View.OnClickListener refreshClickListener;

    public CommonErrorView(Context context) {
        this(context, null);
    }

    public CommonErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化View 加载布局 获取按钮控件注册监听器等
        initView();
    }


    private void initView() {
        // Clears the old children first because initView runs again on configuration changes.
        // Without this the layout would be added a second time.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(webcontainerResourceUtil.getLayoutId(getContext(), "gsc_common_error"), this);
        tvCommonRefresh = (Button) findViewById(webcontainerResourceUtil.getId(getContext(), "tv_common_refresh"));
        tvCommonRefresh.setOnClickListener(this);
        ImageView errorImage = (ImageView) findViewById(webcontainerResourceUtil.getId(getContext(), "gs_img_common_net_error"));
        FeatureFlagsManager.getInstance().updateImageSource(errorImage, "netErrorIcon");
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(tvCommonRefresh);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (refreshClickListener != null) {
            refreshClickListener.onClick(v);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates so the layout and resources for the new configuration are used. The new
        // button is wired to this view again, so callers do not have to set their listener again.
        initView();
    }


    /**
     * 设置刷新按钮监听器
     */
    public void setRefreshClickListener(View.OnClickListener listener) {
        refreshClickListener = listener;
    }
}
