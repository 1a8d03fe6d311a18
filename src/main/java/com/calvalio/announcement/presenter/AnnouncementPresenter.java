/*
 * Picks the notice set from whether a user id is known, fetches it through AnnouncementInfoData
 * and parses the JSON reply into AnnouncementResModel. The caller's callback gets the parsed
 * model, or a failure, and every completion is passed on as it comes.
 */
package com.calvalio.announcement.presenter;

import android.text.TextUtils;

import com.calvalio.announcement.model.AnnouncementInfoData;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.gs.android.base.mvp.ICallback;

import com.google.gson.Gson;

/**
 * Fetches the notices for the current moment: the after-login set when a user is known, else the
 * before-login set.
 */
public class AnnouncementPresenter {

    public void getAnnouncementData(final ICallback<AnnouncementResModel> callback) {
        // An empty or null user id counts as logged out, which selects the before-login set.
        boolean isLogin = !TextUtils.isEmpty(AnnouncementModelData.Companion.getInstance().getUserId());
        new AnnouncementInfoData(isLogin).execute(new ICallback<String>() {
            @Override
            public void onSuccess(String data) {
                AnnouncementResModel model;
                try {
                    // Gson returns null for null or empty input, so such a reply reaches onSuccess
                    // as a null model rather than as a failure.
                    model = new Gson().fromJson(data, AnnouncementResModel.class);
                } catch (Exception e) {
                    // A reply that isn't valid JSON for the model is reported with this fixed
                    // code, and the model callback is skipped.
                    callback.onFailure("json resole error", -10001);
                    return;
                }
                callback.onSuccess(model);
            }

            @Override
            public void onFailure(String msg, int code) {
                // Fetch failures keep the message and code they came with.
                callback.onFailure(msg, code);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
