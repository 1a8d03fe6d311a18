package com.gs.android.base.router;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;

/**
 * Forwards to Router, so both give the same Postcard for a path.
 */
public class RouterProxy {
    private static final RouterProxy INSTANCE = new RouterProxy();

    public static RouterProxy getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return Router.getInstance().build(path);
    }
}
