/*
 * Static helpers that turn account-binding events into string maps and pass them to TrackDataApi.
 * Most events go under the "bind_info" category, and the post-login guide result goes under
 * "after_login_bind". Every event that carries an outcome records result as "1" for success and
 * "2" for failure. The button press is sent as a click event and all other events as page-view
 * events.
 */
package com.gs.android.userinforbind;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class TrackUserBindInforUtil {

    //点击按钮事件打点数据
    public static void trackGoBindInfor(String type){
        // Only the type goes into this map; it is the one helper here sent through clickEvent
        // instead of pageViewEvent.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("type", type);
        TrackDataApi.clickEvent("bind_info","trigger_bind", dataMap);
    }

    //查询绑定信息打点数据
    public static void trackQureBindInfor(boolean isSuccess, int code, String message){

        Map<String, String> dataMap = new HashMap<>();
        // code is stored as its decimal string, so a code of 0 is recorded as "0".
        dataMap.put("result", isSuccess?"1":"2");
        dataMap.put("code", String.valueOf(code));
        dataMap.put("message", message);
        TrackDataApi.pageViewEvent("bind_info","query_bind_info", dataMap);
    }

    //触发绑定数据错误打点数据
    public static void trackResultBindInfor(String type){

        // This overload always records a failure under the trigger_bind event with the fixed code
        // 30000 and the message "data_error". The four-argument overload records under bind_result
        // instead.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("result", "2");
        dataMap.put("code", String.valueOf(30000));
        dataMap.put("message", "data_error");
        TrackDataApi.pageViewEvent("bind_info","trigger_bind", dataMap);
    }

    //绑定结果打点数据
    public static void trackResultBindInfor(String type, boolean isSuccess, int code, String message){

        // The caller's message goes into the map unchanged, so a null message is passed on as
        // null.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("result", isSuccess?"1":"2");
        dataMap.put("code", String.valueOf(code));
        dataMap.put("message", message);
        TrackDataApi.pageViewEvent("bind_info","bind_result", dataMap);
    }


    //登录后引导绑定信息打点数据

    public static void trackAfterLoginBindResultBindInfor(String type,boolean isSuccess, int code, String message){

        // UserInformationBindImpl calls this after the binding-guide request. It sends an empty
        // type together with 30000 and "data_error" when the response has no type list.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("result", isSuccess?"1":"2");
        dataMap.put("code", String.valueOf(code));
        dataMap.put("message", message);
        TrackDataApi.pageViewEvent("after_login_bind","after_login_bind_guide_data", dataMap);
    }
}
