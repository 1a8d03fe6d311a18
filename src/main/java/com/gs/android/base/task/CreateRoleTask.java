/*
 * Sends the role's id and name and the game server's id and name, with the current user's access
 * key, to create.role on the login host. It then logs the outcome through
 * CollectionApi.createRole, marking it as success or failure.
 */
package com.gs.android.base.task;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a newly created game role for the logged-in user. Without a user nothing is sent. The
 * outcome is only logged; the game gets no result.
 */
public class CreateRoleTask {

    /**
     * roleId and roleName are final because the anonymous callback reads them after this method
     * returns.
     */
    public void createRole(final String roleId, final String roleName, String cpServerId, String cpServerName) {
        User user = UserModel.getInstance().getUser();
        // With no logged-in user there is no access key, so nothing is sent and nothing is logged.
        if (user == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_key", user.getAccessKey());
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("cp_server_id", cpServerId);
        params.put("cp_server_name", cpServerName);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/create.role", params, new BasicHttpCallback() {
            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // code is the server's code, -1 with data_error for an unreadable body, or the
                // http library's code when no answer came.
                CollectionApi.createRole(false, roleId, roleName, code, message);
            }

            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // Success is logged as code 0 with an empty message; the response data is ignored.
                CollectionApi.createRole(true, roleId, roleName, 0, "");
            }
        });
    }
}
