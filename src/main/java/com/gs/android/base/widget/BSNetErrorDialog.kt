/*
 * Shows a fixed-size network-error dialog with a refresh button. Tapping the button dismisses the
 * dialog, logs a click event and then runs the listener set through setOnLabelCheckedListener. The
 * setters return the dialog so they can be chained before showing it.
 */
package com.gs.android.base.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.gs.android.base.featureflags.FeatureFlagsManager
import com.gs.android.base.trackdata.OperationsTrackDataApi
import com.gs.android.base.utils.DensityUtil
import com.gs.android.base.utils.ResourceUtil

class BSNetErrorDialog(context: Context) : BaseDialog(context, ResourceUtil.getStyleId(context, "gs_style_base_customDialog")),
    View.OnClickListener {

    private var mRefresh: Button? = null

    /**
     * Defaults to an empty lambda, so onClick can invoke it without a null check.
     */
    private var mListener: (() -> Unit) = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A 300 by 320 dp size, converted to pixels for the device density.
        val params = ViewGroup.LayoutParams(
                DensityUtil.dip2px(context, 300f),
                DensityUtil.dip2px(context, 320f)
        )
        setContentView(LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(context, "layout_net_error_dialog"), null), params)
        mRefresh = findViewById(ResourceUtil.getId(context, "gs_net_error_refresh_btn"))
        // The refresh button is the only view wired to this listener, so onClick does not check
        // which view was clicked.
        mRefresh?.setOnClickListener(this)
        val imageView: ImageView = findViewById(ResourceUtil.getId(context, "gs_img_common_net_error"))
        FeatureFlagsManager.getInstance().updateImageSource(imageView, "netErrorIcon")
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(mRefresh)
        //收集数据页面展示
        OperationsTrackDataApi.pageViewEvent("pre_login_cont_error", "0")
    }

    fun setOnLabelCheckedListener(listener: (() -> Unit)): BSNetErrorDialog {
        this.mListener = listener
        return this
    }

    fun setCanCancelEnable(enable: Boolean): BSNetErrorDialog {
        // Passing false stops the back key from cancelling the dialog.
        setCancelable(enable)
        return this
    }

    override fun onClick(v: View?) {
        // Dismissing first means the listener runs after the dialog has closed.
        dismiss()
        //收集数据点击关闭
        OperationsTrackDataApi.clickEvent("pre_login_cont_error", "close")
        mListener.invoke()
    }
}
