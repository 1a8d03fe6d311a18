/*
 * Creates non-daemon, normal-priority threads in the group of the thread that built the factory.
 * Every thread gets the same name prefix.
 */
package com.gs.android.pushlib

import java.util.concurrent.ThreadFactory

class GSPushThreadFactory(private val namePrefix: String = "PushThreadFactory"): ThreadFactory {
    /**
     * Captured once, when the factory is constructed.
     */
    private var group: ThreadGroup = Thread.currentThread().threadGroup

    override fun newThread(r: Runnable?): Thread {
        // A stack size of 0 leaves the stack size to the default.
        val t = Thread(group, r, namePrefix, 0)
        if (t.isDaemon) t.isDaemon = false
        if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY
        return t
    }
}
