package com.gs.android.usercenterlib.useremail;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the result of each message request (first_query_message, load_more_query_message,
 * query_content, show_dot, read_all) as a my_message page view. "result" is "1" for success and
 * "2" for failure.
 */
public class TrackMessageUtils {

    public static void trackResultMessage(String type, boolean isSuccess, int code, String message) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("result", isSuccess ? "1" : "2");
        dataMap.put("code", String.valueOf(code));
        dataMap.put("message", message);
        TrackDataApi.pageViewEvent("my_message", "request_result", dataMap);
    }
}
