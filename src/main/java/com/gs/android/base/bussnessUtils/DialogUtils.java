/*
 * Keeps one lazily created shared instance that shows at most one non-cancelable loading dialog at
 * a time and dismisses it on request. destroyDialogUtils only clears the static reference, so call
 * closeProgressDialog first if a dialog may still be showing.
 */
package com.gs.android.base.bussnessUtils;

import android.app.Activity;

/**
 * 进度条对话框工具
 */
public class DialogUtils {
    private LoadProgressDialog mProgress;
    /**
     * 单例
     */
    private static DialogUtils mDialogUtils;

    public static void destroyDialogUtils() {
        if (mDialogUtils != null) {
            mDialogUtils = null;
        }
    }

    public static DialogUtils getInstance() {
        if (mDialogUtils == null) {
            mDialogUtils = new DialogUtils();
        }
        return mDialogUtils;
    }

    /**
     * 创建进度条对话框，默认不可取消
     *
     * @param context
     */
    public void createProgress(Activity context) {
        // A call while a dialog is already showing is ignored instead of stacking a second one. A
        // finishing Activity is skipped because showing a window on it can fail.
        if ((mProgress != null && mProgress.isShowing()) || context.isFinishing()) {
            return;
        }
        // The false argument makes the dialog non-cancelable, so only closeProgressDialog takes it
        // down.
        mProgress = new LoadProgressDialog(context, false);
        mProgress.show();
    }

    /**
     * 关闭进度条
     */
    public void closeProgressDialog() {
        // Any exception thrown while dismissing is swallowed, so closing never fails for the
        // caller.
        try {
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
                mProgress.cancel();
            }
        } catch (Exception ex) {
            // do nothing
        }
    }


}
