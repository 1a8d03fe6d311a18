package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

/**
 * Data collection, resolved at route /dc/service.
 */
public interface IDcService {

    void init(Context context);

    void init(Activity activity);

    void dcStop();
}
