/*
 * Adapts the AIHelp support library to the SDK's IAiHelpService interface. Most calls create a
 * fresh AIHelpManager and delegate to it, so this class holds no state, and the Context overload
 * of init does nothing. fetchUnreadMessageCount registers a one-shot listener for message-arrival
 * events, asks AIHelp for the unread count, then parses the count from the event and hands it to
 * the caller on the main thread.
 */
package com.gs.android.aihelplib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gs.android.base.service.IAiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;

import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;

public class AiHelpServiceImpl implements IAiHelpService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Activity mActivity) {
        new AIHelpManager().init(mActivity);
    }

    @Override
    public void initWithCountryCode(Context context, String countryCode) {
        new AIHelpManager().initWithCountryCode(context,countryCode);
    }

    @Override
    public void showAllFAQSections(Activity mActivity,String uid, String username, String serverId, String additionMsg) {
        new AIHelpManager().showAllFAQSections(mActivity,uid,username,serverId,additionMsg);
    }

    @Override
    public void updateUserInfo(String extra, String uid, String username, String serverId, String additionMsg, String loginStatus) {
        new AIHelpManager().updateUserInfo(extra,uid,username,serverId,additionMsg,loginStatus);
    }

    @Override
    public void resetUserInfo() {
        new AIHelpManager().resetUserInfo();
    }

    @Override
    public String getAIhelpId() {
        return AIhelpUtils.getAIhelpId();
    }

    @Override
    public void fetchUnreadMessageCount(MessageCountArrivedCallback messageCountArrivedCallback) {
        try {
            // The listener is registered before fetchUnreadMessageCount is called so it is already
            // in place when the fetch's event arrives.
            AIHelpSupport.registerAsyncEventListener(EventType.MESSAGE_ARRIVAL, new AsyncEventListener() {
                @Override
                public void onAsyncEventReceived(String extraData, Acknowledgment acknowledgment) {
                    try {
                        // Removing the listener on the first event keeps later arrivals from
                        // calling this caller again; it runs before the empty check, so an empty
                        // event still removes it and the caller then gets no count at all.
                        AIHelpSupport.unregisterAsyncEventListener(EventType.MESSAGE_ARRIVAL);
                        if (TextUtils.isEmpty(extraData)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(extraData);
                        // optInt yields 0 when msgCount is absent, so {"msgCount":4} reports 4
                        // while {} reports 0.
                        final int msgCount = jsonObject.optInt("msgCount");
                        // Posting to the main looper means the caller's callback runs on the UI
                        // thread whatever thread AIHelp delivered the event on.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (messageCountArrivedCallback != null) {
                                messageCountArrivedCallback.onMessageCountArrived(msgCount);
                            }
                        });

                    } catch (Exception e) {
                        // Parse errors are only printed, and the caller receives no callback for
                        // that event.
                        e.printStackTrace();
                    }
                }
            });
            AIHelpSupport.fetchUnreadMessageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
