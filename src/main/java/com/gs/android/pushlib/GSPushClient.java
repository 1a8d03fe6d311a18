/*
 * Process-wide entry point that holds one GSFirebaseServiceImpl and the last GSPushConfig passed
 * in. startPushByService stores the config before starting push, so getGsConfig returns null until
 * the first start.
 */
package com.gs.android.pushlib;

/**
 * 推送客户端
 */
public class GSPushClient {

    private static volatile GSPushClient instance ;

    private volatile GSPushConfig gsConfig;

    private GSFirebaseServiceImpl service;

    private GSPushClient() {
        service = new GSFirebaseServiceImpl();
    }

    public static GSPushClient getInstance() {
        if (instance == null) {
            synchronized (GSPushClient.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two clients. volatile publishes the fully built instance to other
                // threads.
                if (instance == null) {
                    instance = new GSPushClient();
                }
            }
        }
        return instance;
    }

    public GSPushConfig getGsConfig() {
        return gsConfig;
    }

    public GSFirebaseServiceImpl getService() {
        return service;
    }

    /**
     * 启动推送服务
     * @param config
     */
    public void startPushByService(GSPushConfig config) {
        this.gsConfig = config;

        service.startPush();
    }
}
