// Stands in for the Unity engine's player (com.unity3d.player, from Unity's classes.jar), which can't be had here.
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is no Unity scene to receive messages: each message is logged and kept, in the order
 * sent, in a list that a test or the example reads through getSentMessages().
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";
    private static final List<String> SENT = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, obj + "." + method + "(" + msg + ")");
        SENT.add(msg);
    }

    /** The messages sent so far (the live list: a test may clear it). */
    public static List<String> getSentMessages() {
        return SENT;
    }
}
