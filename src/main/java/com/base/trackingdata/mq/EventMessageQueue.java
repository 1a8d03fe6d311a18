package com.base.trackingdata.mq;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The jobs waiting for the looper thread, first in first out.
 */
public class EventMessageQueue {
    private static final EventMessageQueue INSTANCE = new EventMessageQueue();
    private final LinkedBlockingQueue<EventMessage> queue = new LinkedBlockingQueue<>();

    public static EventMessageQueue getInstance() {
        return INSTANCE;
    }

    public void put(EventMessage message) {
        queue.offer(message);
    }

    /**
     * The next message, or null when none came within the timeout.
     */
    EventMessage poll(long timeout, TimeUnit unit) throws InterruptedException {
        return queue.poll(timeout, unit);
    }
}
