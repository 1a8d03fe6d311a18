/*
 * Forwards each push-library log call to LogUtils at the same level (debug, error, info, verbose,
 * warn), passing the tag and message through unchanged.
 */
package com.gs.android.pushauthlib;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.pushlib.GSPushLog;

public class GSLogImpl implements GSPushLog.Delegate {
    @Override
    public void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        LogUtils.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }
}
