/*
 * Implements the user-center service by passing each call straight to the helper class that does
 * the work. The service keeps no state, so the calls need no set order.
 */
package com.gs.android.usercenterlib.service;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.service.IUserCenterService;
import com.gs.android.usercenterlib.useremail.UserMassageManager;

/*
 * class name: UserCenterServiceImpl
 * retrieve user own center data
 */
public class UserCenterServiceImpl implements IUserCenterService {

    /**
     * Nothing needs setting up here: the other two methods create or reach their helpers on each
     * call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void syncUserType(String accessKey,
                             Activity activity,
                             boolean isTourist,
                             boolean sdcard) {
        // Passes all four arguments unchanged to the shared SyncUserTypeHelper.INSTANCE.
        SyncUserTypeHelper.INSTANCE.syncUserType(accessKey, activity, isTourist, sdcard);
    }

    @Override
    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        // A new manager is made for each fetch, and the result goes only to the callback.
        new UserMassageManager().fetchUserMessages(userMessagesCallback);
    }
}
