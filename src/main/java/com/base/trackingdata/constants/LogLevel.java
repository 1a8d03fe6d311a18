package com.base.trackingdata.constants;

/**
 * Log levels as the numeric strings that callers also pass directly ("2", "3").
 */
public enum LogLevel {
    normal("2"),
    important("3");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
