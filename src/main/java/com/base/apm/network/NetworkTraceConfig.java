/*
 * Immutable trace settings made by its Builder, which by default traces failures but not successes
 * and reports each call on its own.
 */
package com.base.apm.network;

/**
 * Which network calls NetworkPlugin records, and how many records go into one report.
 */
public class NetworkTraceConfig {
    final boolean traceNetSuccessEnable;
    final boolean traceNetFailEnable;
    final int aggregationNum;

    private NetworkTraceConfig(Builder builder) {
        traceNetSuccessEnable = builder.traceNetSuccessEnable;
        traceNetFailEnable = builder.traceNetFailEnable;
        // Values below 1 become 1, e.g. setAggregationNum(0) or -5 gives 1, so NetworkPlugin,
        // which reports once pending holds this many calls, reports every call at once.
        aggregationNum = Math.max(1, builder.aggregationNum);
    }

    public static class Builder {
        private boolean traceNetSuccessEnable;
        /**
         * Failure tracing is on unless turned off.
         */
        private boolean traceNetFailEnable = true;
        private int aggregationNum = 1;

        public Builder traceNetSuccessEnable(boolean enable) {
            traceNetSuccessEnable = enable;
            return this;
        }

        public Builder traceNetFailEnable(boolean enable) {
            traceNetFailEnable = enable;
            return this;
        }

        public Builder setAggregationNum(int num) {
            aggregationNum = num;
            return this;
        }

        public NetworkTraceConfig build() {
            return new NetworkTraceConfig(this);
        }
    }
}
