// Stands in for the AIHelp customer-service SDK (net.aihelp), which can't be had here.
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.LoginConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows nothing and makes no network call. Each call is kept, in order, as one line of text in
 * getCalls() (the live list), e.g. "initialize domain appId", "additionalSupportFor CN",
 * "setPushTokenAndPlatform token FIREBASE", "login userId=u userName=n serverId=s userTags=t
 * customData=c", "show entranceId=E001", "resetUserInfo", "fetchUnreadMessageCount".
 * initialize answers the INITIALIZATION listener with {"isSuccess":true}; fetchUnreadMessageCount
 * answers the MESSAGE_ARRIVAL listener with {"msgCount":n}, n set by setUnreadMessageCount
 * (0 by default). Listeners are answered at once, on the calling thread.
 */
public class AIHelpSupport {
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static final Map<EventType, AsyncEventListener> LISTENERS = new EnumMap<>(EventType.class);
    private static volatile int unreadMessageCount;

    /** The unread count that later fetchUnreadMessageCount calls answer. */
    public static void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
    }

    public static List<String> getCalls() {
        return CALLS;
    }

    public static void initialize(Context context, String domain, String appId) {
        CALLS.add("initialize " + domain + " " + appId);
        answer(EventType.INITIALIZATION, "{\"isSuccess\":true}");
    }

    public static void additionalSupportFor(PublishCountryOrRegion countryOrRegion) {
        CALLS.add("additionalSupportFor " + countryOrRegion);
    }

    public static void registerAsyncEventListener(EventType eventType, AsyncEventListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(eventType, listener);
        }
    }

    public static void unregisterAsyncEventListener(EventType eventType) {
        synchronized (LISTENERS) {
            LISTENERS.remove(eventType);
        }
    }

    public static void setPushTokenAndPlatform(String pushToken, PushPlatform platform) {
        CALLS.add("setPushTokenAndPlatform " + pushToken + " " + platform);
    }

    public static void login(LoginConfig loginConfig) {
        CALLS.add("login " + loginConfig);
    }

    public static void show(ApiConfig apiConfig) {
        CALLS.add("show " + apiConfig);
    }

    public static void resetUserInfo() {
        CALLS.add("resetUserInfo");
    }

    public static void fetchUnreadMessageCount() {
        CALLS.add("fetchUnreadMessageCount");
        answer(EventType.MESSAGE_ARRIVAL, "{\"msgCount\":" + unreadMessageCount + "}");
    }

    private static void answer(EventType eventType, String data) {
        AsyncEventListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.get(eventType);
        }
        if (listener != null) {
            listener.onAsyncEventReceived(data, new Acknowledgment() {
            });
        }
    }
}
