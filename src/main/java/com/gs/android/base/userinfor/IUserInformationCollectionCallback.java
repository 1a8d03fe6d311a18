package com.gs.android.base.userinfor;

/**
 * Tells whether the user has something to look at: unread messages or a bind to do.
 */
public interface IUserInformationCollectionCallback {

    void onUserInfoArrive(boolean hasRedDot);
}
