package com.base.commonlib.device;

/**
 * How a DeviceUtil getter obtains its value: CACHE prefers what was read before, RUN_TIME reads
 * once per process, REAL_TIME reads live every time.
 */
public enum ValueType {
    CACHE,
    RUN_TIME,
    REAL_TIME
}
