package com.gs.android.usercenterlib.interFacz;

import com.gs.android.usercenterlib.useremail.UserMessageContentEntity;

/**
 * The screen that shows one message body. UserCenterPresent drives it: showLoading and
 * resetContent before the query, setContent with the answer, hideLoading when the request ends.
 */
public interface IDetailView {
    void showLoading();

    void hideLoading();

    void resetContent();

    void setContent(UserMessageContentEntity userMailContent);
}
