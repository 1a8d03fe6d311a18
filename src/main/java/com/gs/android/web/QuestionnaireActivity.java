package com.gs.android.web;

import android.net.Uri;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;

/**
 * Route /web/QuestionnaireActivity: the questionnaire page for the role in extras "role_id" and
 * "cp_server_id". The page reads the user (token, uid) through the getUserInfo bridge handler.
 */
public class QuestionnaireActivity extends BaseWebActivity {

    @Override
    protected String getUrl() {
        return Uri.parse(Host.loginContractHost + "/questionnaire.html").buildUpon()
                .appendQueryParameter("game_id", GameModel.getAppId())
                .appendQueryParameter("role_id", getIntent().getStringExtra("role_id"))
                .appendQueryParameter("cp_server_id", getIntent().getStringExtra("cp_server_id"))
                .build().toString();
    }
}
