package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.bean.ProbeRecordBean;

import java.util.List;

/**
 * Progress and end of a probe, called on the main thread.
 */
public interface OnProbeListener {

    void onComplete(List<ProbeRecordBean> result);

    void onError(String msg);

    void onProbeOneHostFinish(ProbeRecordBean recordBean);
}
