/*
 * Singleton that drives data collection. dCInit checks the given parameters, builds a DataUpModel
 * from them plus device info, a new login uuid and a channel id, then calls appOnline. The first
 * appOnline after setup binds DcUpService, and the connection callback hands the model to the
 * service's binder. Later appOnline calls compare uid and server id with the model the service
 * holds, either resetting collection or resuming it; appOffline stops it and appDestroy unbinds
 * and drops the singleton. dCInit and appOnline run under the same lock, and dCInit calls
 * appOnline while holding it, which Java monitors allow.
 */
package com.gs.android.dc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.domain.interfaces.ILifeCycle;
import com.gs.android.dc.domain.model.DataHost;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.domain.model.DeviceInfoModel;
import com.gs.android.dc.service.DcUpService;
import com.gs.android.dc.utils.CommonTools;

/**
 * 数据采集控制
 */
public class DataCollect implements ILifeCycle {

    private static final String TAG = "DataCollect";
    /**
     * Cleared by destroy, so the next getInstance builds a new object.
     */
    private static volatile DataCollect instance;

    /**
     * Set only when the service connects and cleared on disconnect; appOnline binds when this is
     * null and talks to the service otherwise.
     */
    private DcUpService.UpBinder upBinder = null;
    /**
     * Null before dCInit and after appDestroy or dcCancel; appOnline returns early while it is
     * null.
     */
    private DataUpModel dataUpModel;
    /**
     * Set true only after a successful integrity check; bind and unbind are both gated on it.
     */
    private boolean isInit;
    private final Object lock = new Object();


    /**
     * Only drops the static reference; appDestroy clears this object's fields right after.
     */
    private synchronized void destroy() {
        instance = null;
    }

    public static DataCollect getInstance() {
        if (instance == null) {
            synchronized (DataCollect.class) {
                if (instance == null) {
                    synchronized (DataCollect.class) {
                        instance = new DataCollect();
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Because bindService returns before the connection exists, the model built in dCInit is
     * delivered here once the binder arrives.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected");
            upBinder = (DcUpService.UpBinder) service;
            try {
                upBinder.transData(dataUpModel.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next appOnline bind again instead of using a dead one.
            upBinder = null;
            LogUtils.d(TAG, "onServiceDisconnected");
        }
    };


    @Override
    public void appDestroy(Activity activity) {
        try {
            if (activity != null) {
                // Unbinding is limited to the initialised case, since bindService is only reached
                // after isInit is set; unbinding a connection that was never bound throws
                // IllegalArgumentException.
                if (isInit) {
                    activity.unbindService(connection);
                }
            }
            destroy();
            upBinder = null;
            dataUpModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appOffline(Activity activity) {
        try {
            if (activity != null) {
                if (isInit) {
                    // Stopping needs a live binder; the offline heartbeat is sent only while
                    // collection data still exists.
                    if (upBinder != null) {
                        upBinder.stop();
                        if (dataUpModel != null) {
                            LogUtils.d(TAG, "appOffline");
                            CollectionApi.heartbeat(true, false, 0, "app offline");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appOnline(Activity activity) {
        try {
            synchronized (lock) {
                //若初始化未完成，进入拦截
                if (dataUpModel == null) {
                    LogUtils.d(TAG, "dataUpModel is null");
                    return;
                }
                if (activity != null) {
                    if (isInit) {
                        // First online after init: BIND_AUTO_CREATE starts the service if needed,
                        // and the model follows in onServiceConnected.
                        if (upBinder == null) {
                            LogUtils.d(TAG, "startService");
                            //正常绑定服务
                            Intent intent = new Intent(activity, DcUpService.class);
                            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        } else {
                            //获取服务中的用户信息，用来分辨是否是同一用户；
                            //同一用户，保持服务，重新建立采集脉冲；切换用户，用户信息不同，重置数据，清空计数；
                            DataUpModel tmpModel = upBinder.getDataUpModel();
                            // For example, if the service holds uid "A" and the new login is uid
                            // "B", or the service has no model, collection is restarted with the
                            // client count at zero and a fresh clone; same uid and server id only
                            // resume it.
                            if (tmpModel == null || !TextUtils.equals(dataUpModel.getUid(), tmpModel.getUid())
                                    || !TextUtils.equals(dataUpModel.getServer_id(), tmpModel.getServer_id())) {//判断需要重置参数的情况
                                LogUtils.d(TAG, "restart data collect");
                                upBinder.init();
                                dataUpModel.setClient_count(0L);
                                try {
                                    upBinder.transData(dataUpModel.clone());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                upBinder.start();
                                LogUtils.d(TAG, "resume data collect");
                                CollectionApi.heartbeat(true, false, 0, "app online");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 可以多次调用，防止初始化失败后需要重新初始化
     * 调用一次判断一次，不合法就阻塞初始化
     */
    public void dCInit(Activity activity, DataParamsModel dataParamsModel) {
        try {
            // The lock keeps appOnline from reading a model that is still being filled in.
            synchronized (lock) {
                dataUpModel = new DataUpModel();
                // A non-empty result is treated as the reason the parameters were rejected and is
                // only logged below.
                String integrity = CommonTools.getInstance().checkIntegrity(dataParamsModel);
                if (TextUtils.isEmpty(integrity)) {
                    LogUtils.d(TAG, "dc init");
                    //复制输入参数给传输对象
                    CommonTools.getInstance().copyParentObject(dataUpModel, dataParamsModel);
                    //手机信息采集，复制给传输对象
                    DeviceInfoModel infoModel = new DeviceInfoModel();
                    infoModel.handerDevice(activity);
                    CommonTools.getInstance().copyParentObject(dataUpModel, infoModel);
                    //强制修改，新的登录周期;
                    dataUpModel.newLogin_uuid();
                    //渠道如果配置了，就用配置的
                    String channelId = GameModel.getChannelId();
                    // A configured channel id overrides whatever was copied from the parameters;
                    // otherwise the fixed value "1" is used.
                    if (!TextUtils.isEmpty(channelId)) {
                        dataUpModel.setChannel_id(channelId);
                    } else {
                        dataUpModel.setChannel_id("1");
                    }
                    dataUpModel.setSdk_log_type(1);

                    isInit = true;

                    // DataHost is initialised before appOnline begins binding the service.
                    DataHost.init(activity);
                    appOnline(activity);
                } else {
                    LogUtils.d(TAG, integrity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized on lock. The service is reset and handed null, and with the model cleared,
     * appOnline returns early until dCInit runs again.
     */
    protected void dcCancel() {
        if (upBinder != null) {
            upBinder.init();
            upBinder.transData(null);
        }
        dataUpModel = null;
        LogUtils.d(TAG, "dc cancel");
        CollectionApi.heartbeat(true, false, 0, "user stop dc");
    }

}
