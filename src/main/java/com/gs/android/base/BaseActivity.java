package com.gs.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens. It keeps every live SDK screen so that finishAll can close them at
 * once, and tells a subclass in onDestroy whether the screen went away without the SDK closing it
 * (isPassiveKill).
 */
public class BaseActivity extends Activity {
    private static final List<BaseActivity> liveActivities = new ArrayList<>();

    protected Context mContext = this;
    /**
     * True after onDestroy when the screen was destroyed without finish() being called on it.
     */
    protected boolean isPassiveKill;
    private boolean finishedByCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (liveActivities) {
            liveActivities.add(this);
        }
    }

    @Override
    public void finish() {
        finishedByCode = true;
        super.finish();
    }

    /**
     * Closes every SDK screen open now, this one included.
     */
    public void finishAll() {
        List<BaseActivity> open;
        synchronized (liveActivities) {
            open = new ArrayList<>(liveActivities);
        }
        for (BaseActivity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (liveActivities) {
            liveActivities.remove(this);
        }
        isPassiveKill = !finishedByCode;
        super.onDestroy();
    }
}
