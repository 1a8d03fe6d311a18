package com.gs.android.dc;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.IDcService;

/**
 * IDcService at route /dc/service. Collection itself starts at login (GameSDKImpl gives
 * DataCollect the login params), so the init calls have nothing to do; dcStop ends the login
 * period's collection (logout, account switch).
 */
public class DcServiceImpl implements IDcService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void dcStop() {
        DataCollect.getInstance().dcCancel();
    }
}
