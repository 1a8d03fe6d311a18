/*
 * Runs probe actions on a single background thread, so they start in the order they are submitted
 * and never overlap. Each waiting or running action is mapped to its Future so it can be
 * cancelled; an entry leaves the map when its action finishes or is cancelled.
 */
package com.calvalio.networkprobe.dispatch;

import com.calvalio.networkprobe.action.IAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs probe actions one after another on a background thread.
 */
public class ProbeActionDispatcher {

    private static final ProbeActionDispatcher INSTANCE = new ProbeActionDispatcher();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Concurrent because entries are removed on the worker thread while execute and cancel run on
     * the caller's.
     */
    private final Map<IAction, Future<?>> running = new ConcurrentHashMap<>();

    public static ProbeActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void execute(final IAction action) {
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } finally {
                    // Removing in finally drops the entry even when the action throws.
                    running.remove(action);
                }
            }
        }, null);
        // Added before the task is queued, so the removal at the end of a quick run always follows
        // this put.
        running.put(action, task);
        executor.execute(task);
    }

    /**
     * A waiting action never starts; a running one stops after its current host.
     */
    public void cancel(IAction action) {
        // Setting the action's own flag first is what stops a running probe, since cancel(false)
        // below does not interrupt the thread.
        action.cancel();
        Future<?> future = running.remove(action);
        if (future != null) {
            // A task cancelled before it starts is skipped by the executor, and its finally block
            // never runs, so its entry is removed here instead.
            future.cancel(false);
        }
    }

    public void cancelAll() {
        // Iterating the concurrent map's keys while cancel removes them is allowed.
        for (IAction action : running.keySet()) {
            cancel(action);
        }
    }
}
