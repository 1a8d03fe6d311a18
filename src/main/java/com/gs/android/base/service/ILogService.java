package com.gs.android.base.service;

import android.content.Context;

import java.util.Map;

/**
 * Log reporting, resolved at route /log/logService.
 */
public interface ILogService {

    void init(Context context);

    void logData(String module, String event, String level, Map<String, String> extras);
}
