/*
 * Holds push settings: the params object, the debug flag and a scheduled executor. They are copied
 * from a Builder that defaults to debug off and a single-thread scheduled executor made by
 * GSPushThreadFactory. build also installs the builder's log delegate on GSPushLog as a side
 * effect. The accessors are package-private, so only code in the pushlib package reads the
 * settings.
 */
package com.gs.android.pushlib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 *     push 配置参数
 */
public class GSPushConfig {

    private final IGSPushParams mPushParams;
    private final boolean isDebug;
    private ScheduledExecutorService executor;

    private GSPushConfig(Builder builder) {
        mPushParams = builder.pushParams;
        isDebug = builder.isDebug;
        executor = builder.executors;
    }

    ScheduledExecutorService getExecutor() {
        return executor;
    }

    IGSPushParams getPushParams() {
        return mPushParams;
    }

    boolean isDebug() {
        return isDebug;
    }

    public static class Builder {

        /**
         * The default executor is created when the Builder is constructed, even if setExecutors
         * later replaces it.
         */
        private ScheduledExecutorService executors = Executors.newSingleThreadScheduledExecutor(new GSPushThreadFactory());

        // Parameters
        private IGSPushParams pushParams;
        private boolean isDebug = false;

        //日志
        private GSPushLog.Delegate logDelegate;

        public Builder(final IGSPushParams pushParams) {
            this.pushParams = pushParams;
        }

        /**
         * 组装真实参数
         * @return GSPushConfig
         */
        public GSPushConfig build() {
            //Log初始化
            GSPushLog.setLogDelegate(logDelegate);

            // Each build call first replaces the global log delegate with this builder's value,
            // including null when setLogDelegate was never called.
            GSPushConfig config = new GSPushConfig(this);

            return  config;
        }

        /**
         * 设置 连接是否是测试模式
         * @param isDebug
         * @return
         */
        public Builder setDebuggable(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setExecutors(ScheduledExecutorService executors) {
            this.executors = executors;
            return this;
        }

        public Builder setLogDelegate(GSPushLog.Delegate logDelegate) {
            this.logDelegate = logDelegate;
            return this;
        }
    }
}
