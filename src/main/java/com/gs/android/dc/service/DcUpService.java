/*
 * Bound service that sends a heartbeat for a shared DataUpModel on a timer. The first transData
 * after creation or init() stamps the model and requests the remote config; whichever way that
 * call ends, initTimer starts a Timer that refreshes the model and calls API.heartBeat every
 * timeInterval ms, but only while isOnline and recEnable are both true. Binding, start() and
 * stop() toggle isOnline; onDestroy cancels the timer and sets destroyed so a late config reply
 * does not start a new one.
 */
package com.gs.android.dc.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.api.API;
import com.gs.android.dc.api.APICallback;
import com.gs.android.dc.domain.model.DataUpModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DcUpService extends Service {

  /**
   * Static, so the model outlives any one service instance and is what getDataUpModel returns.
   */
  private static DataUpModel dataUpModel;
  /**
   * Kept in milliseconds; the model is given the value in seconds, so 120000 becomes 120.
   */
  private int timeInterval = 2 * 60 * 1000;// 两分钟上报一次
  private Timer timer;
  private TimerTask timerTask;
  private final UpBinder upBinder = new UpBinder();
  private boolean isOnline = false;
  private boolean isFirst = true;
  private final static String TAG = "DcUpService";
  private boolean recEnable = true;
  private volatile boolean destroyed = false;

  @Override
  public IBinder onBind( Intent intent ) {
    LogUtils.e(TAG, "onBind");
    isOnline = true;
    return upBinder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LogUtils.e(TAG, "onCreate");
  }

  @Override
  public void onDestroy() {
    LogUtils.e(TAG, "onDestroy");
    destroyed = true;
    if (timer != null) {
      timer.cancel();
    }
    isOnline = false;
    super.onDestroy();
  }

  @Override
  public boolean onUnbind( Intent intent ) {
    LogUtils.e(TAG, "onUnbind");
    isOnline = false;
    return super.onUnbind(intent);
  }

  public class UpBinder extends Binder {

    public void transData( DataUpModel dataUpModelSource ) {
      try {
        dataUpModel = dataUpModelSource;
        if (isFirst) {
          if (dataUpModel != null) {
            dataUpModel.newReport_time();
            dataUpModel.newRequest_uuid();
            dataUpModel.setInterval_time(timeInterval / 1000);
            isFirst = false;
            getConfig(dataUpModel);
          }

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      LogUtils.e(TAG, "transData");
    }

    public DataUpModel getDataUpModel() {
      return dataUpModel;
    }

    public void start() {
      LogUtils.e(TAG, "start");
      isOnline = true;
    }

    public void stop() {
      LogUtils.e(TAG, "stop");
      isOnline = false;
    }

    public void init() {
      isFirst = true;
      // Cancelling the timer here lets the next transData redo the first-report setup and request
      // the config again.
      if (timer != null && timerTask != null) {
        timerTask.cancel();
        timerTask = null;
        timer.cancel();
      }
    }

  }

  private synchronized void initTimer() {
    try {
      // The previous timer is cancelled first so that a new schedule replaces it; synchronized
      // keeps two config replies from racing through this block.
      if (timer != null) {
        timer.cancel();
      }
      if (destroyed) {
        return;
      }
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          if (isOnline && recEnable) {

            dataUpModel.newReport_time();
            dataUpModel.newRequest_uuid();
            dataUpModel.clientCountIncrease();
            dataUpModel.setInterval_time(timeInterval / 1000);
            API.getInstance().heartBeat(dataUpModel);
          }
        }
      };
      // The first beat waits one full interval, then the task repeats with that delay between
      // runs.
      timer.schedule(timerTask, timeInterval, timeInterval);
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  private void getConfig( DataUpModel dataUpModel ) {
    API.getInstance().getConfig(this, dataUpModel, new APICallback() {
      @Override
      public void onFail( Throwable exception ) {
        exception.printStackTrace();
        CollectionApi.heartbeat(false, true, -1, exception.getMessage());
        initTimer();
      }

      @Override
      public void onSuccess( String response ) {
        setConfig(response);
        LogUtils.e(TAG, "heart config success");
        CollectionApi.heartbeat(true, true, 0, "success");
        initTimer();
      }
    });
  }

  private void setConfig( String response ) {
    try {
      if (!TextUtils.isEmpty(response)) {
        LogUtils.e(response);
        JSONObject jsonObject = new JSONObject(response);
        // A missing code reads as "-1", so any reply other than code "0" keeps the current
        // settings.
        String code = jsonObject.optString("code", "-1");
        if ("0".equals(code)) {//success
          // optBoolean gives false when recEnable is missing, which stops heartbeats from being
          // sent.
          recEnable = jsonObject.optBoolean("recEnable");
          // recRate is in seconds and defaults to 120: recRate 30 gives 30000 ms, which is raised
          // to the 60000 floor, while 300 gives 300000.
          timeInterval = jsonObject.optInt("recRate", 120) * 1000;
          if (timeInterval < 60000) {
            timeInterval = 60000;
          }
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
