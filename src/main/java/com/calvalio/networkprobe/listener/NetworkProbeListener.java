package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.bean.ProbeHostResult;

import java.util.List;

/**
 * Result of GameSDK.probeNetwork, called on the main thread.
 */
public interface NetworkProbeListener {

    void onComplete(List<ProbeHostResult> result);

    void onError(String msg);
}
