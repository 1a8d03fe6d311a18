package com.calvalio.networkprobe.action;

/**
 * A probe run, started by ProbeActionDispatcher. After cancel() it reports nothing more.
 */
public interface IAction extends Runnable {

    void cancel();
}
