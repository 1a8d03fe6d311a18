/*
 * Reports the player's chosen server and role to the login host and records the outcome.
 * notifyZone first logs an analytics event marked finish, before the request is sent, then posts
 * all six values. The callback logs success, or the error code and message, under the same action
 * name. Nothing is returned and no state is kept, so each call stands alone.
 */
package com.gs.android.pay;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class NotifyZoneTask {

    public void notifyZone(String serverName, String roleId, String roleName, String cpServerId, String cpServerName, String accessKey) {
        Map<String, String> params = new HashMap<>();
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("access_key", accessKey);
        params.put("cp_server_id", cpServerId);
        params.put("cp_server_name", cpServerName);

        // The analytics map carries only three of the six values; the access key and both server
        // names stay out of it.
        Map<String, String> map = OperationsTrackDataApi.createStringHashMap(
                "role_id", roleId,
                "role_name", roleName,
                "cp_server_id", cpServerId
        );

        OperationsTrackDataApi.apiEvent("notify_zone", "finish", map);

        NetworkUtil.execute(Host.loginHost, "/gapi/client/notify.zone", params, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> paramMap) {
                CollectionApi.simpleLogWithAction("notify_zone", false, errorCode, errorMsg);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> paramMap) {
                CollectionApi.simpleLogWithAction("notify_zone", true, 0, "");
            }
        });
    }
}
