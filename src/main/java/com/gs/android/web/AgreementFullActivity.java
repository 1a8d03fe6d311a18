package com.gs.android.web;

/**
 * Route /web/AgreementFullActivity: shows the agreement or privacy page at extra "url".
 */
public class AgreementFullActivity extends BaseWebActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }
}
