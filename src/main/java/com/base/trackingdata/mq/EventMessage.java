package com.base.trackingdata.mq;

import com.base.trackingdata.storage.database.BaseBean;

/**
 * A job for the looper: STORE keeps bean for upload, UPLOAD sends what is stored now.
 */
public class EventMessage {
    public static final int STORE = 1;
    public static final int UPLOAD = 2;

    public final int what;
    public final BaseBean bean;

    public EventMessage(int what) {
        this(what, null);
    }

    public EventMessage(int what, BaseBean bean) {
        this.what = what;
        this.bean = bean;
    }
}
