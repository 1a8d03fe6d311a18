/*
 * Fetches announcements, filters them against the current user's local show history, and launches
 * AnnouncementActivity with whatever remains. getAnnouncementData sends the request through
 * AnnouncementPresenter. On success the model goes to announcementShowLogic; on failure the step
 * is reported and ended. Each path that does not open the activity calls
 * AnnouncementService.INSTANCE.handlingContractsCallback directly, while the launched activity
 * makes that call when it finishes. After launching, a background thread trims the show-record
 * preferences once the file grows past its size threshold.
 */
package com.calvalio.announcement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.mvp.ICallback;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IAnnouncementService;
import com.gs.android.base.utils.LogUtils;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.model.AnnouncementShowRecordClean;
import com.calvalio.announcement.presenter.AnnouncementPresenter;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementServiceImpl implements IAnnouncementService {
    private static final String TAG = "AnnouncementServiceImpl";

    @Override
    public void init(Context context) {

    }

    @Override
    public void setUserInfo(User userInfo) {
        // Stores the user whose id becomes part of every show-record key and every tracking
        // payload.
        AnnouncementModelData.Companion.getInstance().setUserInfo(userInfo);
    }

    @Override
    public void getAnnouncementData() {
        new AnnouncementPresenter().getAnnouncementData(new ICallback<AnnouncementResModel>() {
            @Override
            public void onSuccess(AnnouncementResModel model) {
                announcementShowLogic(model);
                AnnouncementDataTracker.trackData("api", "1", model,"api_success");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure(String msg, int errCode) {
                LogUtils.i(TAG, "announcement api failure");
                AnnouncementDataTracker.trackData("api", "0", null, "api_fail," + msg);
                AnnouncementService.INSTANCE.handlingContractsCallback();
            }
        });
    }

    private void announcementShowLogic(AnnouncementResModel model) {
        // A missing or empty notice list ends the step without opening any screen.
        if (model == null || model.data == null || model.data.notices == null || model.data.notices.size() == 0) {
            LogUtils.i(TAG, "announcement api model is null");
            AnnouncementService.INSTANCE.handlingContractsCallback();
            return;
        }

        List<AnnouncementResModel.AnnouncementDetailData> showDataList = new ArrayList<>();
        SharedPreferences sp = AnnouncementShowRecord.getSharedPreference(GameModel.getApplicationContext());
        // Keeps notices that pass needShow until show_limit_num have been collected. Example: with
        // a limit of 2 and notices A (show), B (hidden), C (show), D (show), the list becomes A
        // and C and B gets localShow = false. D is never checked, so its localShow stays as
        // parsed. A limit of 0 or less still admits the first passing notice, because the size
        // check runs after adding.
        for (int i = 0; i < model.data.notices.size(); i++) {
            if (AnnouncementShowRecord.needShow(sp, model.data.notices.get(i).notice_id, model.data.notices.get(i).show_rule)) {
                showDataList.add(model.data.notices.get(i));
                if (showDataList.size() >= model.data.show_limit_num) {
                    break;
                }
            } else {
                model.data.notices.get(i).localShow = false;
            }
        }

        AnnouncementDataTracker.trackData("db","1",model,"db_query_success");
        if (showDataList.size() == 0) {
            AnnouncementDataTracker.trackData("screening_notice","0",null,"screening_notice_empty");
            AnnouncementService.INSTANCE.handlingContractsCallback();
            LogUtils.i(TAG, "announcement empty");
            return;
        }

        // Replaces the server list with the filtered one before serializing, so both the tracking
        // call and the activity see only the notices to display.
        model.data.notices = showDataList;
        AnnouncementDataTracker.trackData("screening_notice","1",model,"screening_notice_success");
        Bundle bundle = new Bundle();
        bundle.putSerializable("announcementBundle", model);
        // Logged in here means the stored user id is non-empty.
        bundle.putBoolean("isLogin", !TextUtils.isEmpty(AnnouncementModelData.Companion.getInstance().getUserId()));
        Router.getInstance().build("/announcement/AnnouncementActivity")
                .withBundle("announcementData", bundle).navigation();

        // Cleanup runs off the main thread because it reads the preference file size and may walk
        // all stored entries.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AnnouncementShowRecordClean.shouldCleanAnnouncementRecord(GameModel.getApplicationContext())) {
                    AnnouncementShowRecordClean.cleanOutOfDateData(GameModel.getApplicationContext());
                }
            }
        },"CleanAnnouncementRecordThread").start();
        AnnouncementDataTracker.trackData("update_notice","1",model,"notice_view_update_to_db");
    }
}
