package com.gs.android.web;

/**
 * Route /web/NotificationActivity: shows the notice page at extra "url".
 */
public class NotificationActivity extends BaseWebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
