/*
 * Lets the user run the network probe from a screen and watch each host's result appear as a row.
 * The probe starts at once in onCreate and again on each tap of the start button, which stays
 * disabled while a run is in progress. The screen keeps the current action so it can cancel it in
 * onDestroy, and the listener callbacks come on the main thread, where the views are changed.
 */
package com.calvalio.networkprobe.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.networkprobe.GscNetworkProbeHelper;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.listener.OnProbeListener;

import java.util.List;

/**
 * The network test of the user center: probes every configured host and lists each result as it
 * arrives. The user's uid is shown so a screenshot identifies the account.
 */
public class NetworkProbeActivity extends Activity implements View.OnClickListener {

    private static final String EXTRA_MAIN_COLOR = "main_color";
    private static final String EXTRA_UID = "uid";
    /**
     * Type 2 marks a probe started from this screen in the tracking report.
     */
    private static final int TYPE_SCREEN = 2;

    private LinearLayout results;
    private TextView start;
    private View close;
    private IAction action;

    public static Intent getIntent(Context context, String mainColor, String uid) {
        return new Intent(context, NetworkProbeActivity.class)
                .putExtra(EXTRA_MAIN_COLOR, mainColor)
                .putExtra(EXTRA_UID, uid);
    }

    /**
     * Looks resources up by name in the app's package; getIdentifier returns 0 for a name that
     * isn't found.
     */
    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res("gsc_activity_network_probe", "layout"));
        results = findViewById(res("ll_gsc_probe_results", "id"));
        start = findViewById(res("tv_gsc_probe_start", "id"));
        close = findViewById(res("iv_gsc_probe_close", "id"));
        TextView uid = findViewById(res("tv_gsc_probe_uid", "id"));
        uid.setText(getString(res("gsc_network_probe_uid", "string"), getIntent().getStringExtra(EXTRA_UID)));
        try {
            // A missing or malformed color makes parseColor throw, and the layout's own background
            // stays.
            start.setBackgroundColor(Color.parseColor(getIntent().getStringExtra(EXTRA_MAIN_COLOR)));
        } catch (Exception e) {
            // keeps the layout's color
        }
        start.setOnClickListener(this);
        close.setOnClickListener(this);
        // Opening the screen runs a probe without waiting for a tap.
        startProbe();
    }

    @Override
    public void onClick(View v) {
        if (v == close) {
            finish();
        } else if (v == start) {
            startProbe();
        }
    }

    private void startProbe() {
        // Each run starts with an empty list, so rows from the previous run are cleared.
        results.removeAllViews();
        // Disabled so a second tap can't start another run until this one ends.
        start.setEnabled(false);
        start.setText(res("gsc_network_probe_running", "string"));
        action = GscNetworkProbeHelper.probeNetwork(this, TYPE_SCREEN, new OnProbeListener() {
            @Override
            public void onComplete(List<ProbeRecordBean> result) {
                finishProbe();
            }

            @Override
            public void onError(String msg) {
                // The error text takes the place of host rows, then the button comes back.
                addRow(msg);
                finishProbe();
            }

            @Override
            public void onProbeOneHostFinish(ProbeRecordBean recordBean) {
                // A row reads as the host, two spaces, the ok or fail string, and the message on a
                // second line.
                addRow(recordBean.host + "  " + getString(res(recordBean.result ? "gsc_network_probe_ok" : "gsc_network_probe_fail", "string"))
                        + "\n" + recordBean.msg);
            }
        });
    }

    private void finishProbe() {
        start.setEnabled(true);
        start.setText(res("gsc_network_probe_again", "string"));
    }

    private void addRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(0, 8, 0, 8);
        results.addView(row);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if no probe has started yet.
        if (action != null) {
            // Cancelling keeps the probe from calling back into a screen that is already gone.
            GscNetworkProbeHelper.cancel(action);
        }
    }
}
