package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * Result of one navigation: onArrival once the target was started or returned, onLost when the
 * path has no route or its class can't be loaded.
 */
public abstract class NavCallback {

    public abstract void onArrival(Postcard postcard);

    public abstract void onLost(Postcard postcard);
}
