package com.gs.android.base.interfaces;

import java.util.Map;

/**
 * Result of a bind information fetch: the state of each bind type, keyed by its info type.
 */
public interface IUserBindInforCallback {

    void onSuccess(Map<String, String> bindInforMap);

    void onFailure(int code, String message);
}
