/*
 * Gives the pager one AnnouncementFragment per notice, and records a notice as shown the first
 * time its page becomes primary. Recording stores the notice id through AnnouncementShowRecord,
 * which the show rules read later, and reports a page view to tracking with the request id, notice
 * id and user id.
 */
package com.calvalio.announcement.view.viewpager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.base.trackingdata.Track;
import com.calvalio.announcement.model.AnnouncementModelData;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.AnnouncementFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per notice. A notice counts as shown, in AnnouncementShowRecord, the first time its
 * page becomes the current one.
 */
public class AnnouncementPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<AnnouncementResModel.AnnouncementDetailData> notices;
    private final String requestId;

    public AnnouncementPagerAdapter(Context context, FragmentManager fm, List<AnnouncementResModel.AnnouncementDetailData> notices, String requestId) {
        // With this behavior only the current page's fragment is resumed, and pages away from it
        // are destroyed with their state saved.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.notices = notices;
        this.requestId = requestId;
    }

    @Override
    public Fragment getItem(int position) {
        return AnnouncementFragment.newInstance(notices.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this on every layout pass for the current page, not only when the page
        // changes.
        super.setPrimaryItem(container, position, object);
        AnnouncementResModel.AnnouncementDetailData notice = notices.get(position);
        // The flag on the notice object keeps repeated calls, turning back to the page or a
        // rebuilt adapter over the same list from storing or reporting it again.
        if (notice.showRecorded) {
            return;
        }
        notice.showRecorded = true;
        // The notice is stored before the report is sent.
        AnnouncementShowRecord.storeAnnouncementShowLog(AnnouncementShowRecord.getSharedPreference(context), notice.notice_id);
        Map<String, String> logMap = new HashMap<>();
        logMap.put("request_id", requestId);
        logMap.put("notice_id", notice.notice_id);
        logMap.put("uid", AnnouncementModelData.Companion.getInstance().getUserId());
        Track.getInstance().reportPageViewEvent(true, "notice", "notice_show", "gsc_announcement_library", "3", logMap);
    }
}
