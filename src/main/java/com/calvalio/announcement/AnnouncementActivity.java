/*
 * Shows the notices handed over by the service as a swipeable pager with a dot indicator, a close
 * button and a "don't show again" toggle. onCreate takes the serialized AnnouncementResModel from
 * the launch intent and keeps its notice list. initView then inflates the layout by resource name
 * and wires the adapter and indicator to that list. The toggle state is held in noMoreShowSelect,
 * and each tap writes it for every notice into the shared show-record preferences. Every exit goes
 * through the overridden finish, which also tells AnnouncementService that the announcement step
 * is over.
 */
package com.calvalio.announcement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.calvalio.announcement.model.AnnouncementDataTracker;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.ParentRequestInterface;
import com.calvalio.announcement.view.indicator.CircleIndicator;
import com.calvalio.announcement.view.viewpager.AnnouncementPagerAdapter;
import com.calvalio.announcement.view.viewpager.AnnouncementViewPager;

import java.util.List;

public class AnnouncementActivity extends FragmentActivity implements ParentRequestInterface, View.OnClickListener {
    private static final String TAG = "AnnouncementActivity";
    private AnnouncementViewPager viewPager;
    private CircleIndicator indicator;
    private ImageView close;
    private TextView noMoreShow;
    private RelativeLayout announcementLayout;
    private AnnouncementPagerAdapter pagerAdapter;
    /**
     * Set once in onCreate; initView reads its request_id, so initView must not run before this is
     * assigned.
     */
    private AnnouncementResModel showModel;
    private boolean isLogin = true;
    private SharedPreferences sp;
    /**
     * Whether the "don't show again" box is checked; onConfigurationChanged rebuilds the views but
     * keeps this field and redraws the box from it.
     */
    private boolean noMoreShowSelect;
    /**
     * Same list object as showModel.data.notices, which the service has already trimmed to the
     * notices that should appear.
     */
    private List<AnnouncementResModel.AnnouncementDetailData> showDataList;

    /**
     * Looks up every view by resource name through ResourceUtil and builds a new pager adapter on
     * each call. It runs from onCreate and again after a configuration change, so the pager always
     * restarts on a fresh adapter.
     */
    private void initView() {
        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_announcement"));
        announcementLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "rl_gsc_announcement_container"));
        viewPager = (AnnouncementViewPager) findViewById(ResourceUtil.getId(this, "vp_gs_announcement"));
        indicator = (CircleIndicator) findViewById(ResourceUtil.getId(this, "indicator_gs_view"));
        close = (ImageView) findViewById(ResourceUtil.getId(this, "iv_gs_announcement_close"));
        noMoreShow = (TextView) findViewById(ResourceUtil.getId(this, "tv_gs_announcement_no_more_show"));
        close.setOnClickListener(this);
        noMoreShow.setOnClickListener(this);
        // Tapping the surrounding container dismisses the screen through the last branch of
        // onClick.
        announcementLayout.setOnClickListener(this);

        sp = AnnouncementShowRecord.getSharedPreference(getApplicationContext());
        pagerAdapter = new AnnouncementPagerAdapter(getApplicationContext(), getSupportFragmentManager(), showDataList, showModel.request_id);

        announcementLayout.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        // A zero color means no theme color is configured, so the indicator keeps its default
        // tint. Otherwise selected dots take the theme color and unselected ones a light gray; a
        // failure here is only printed.
        if (FeatureFlagsManager.getInstance().getMainParseColor() != 0) {
            try {
                indicator.tintIndicator(FeatureFlagsManager.getInstance().getMainParseColor(), Color.parseColor("#FFDFDFDF"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the exit animation.
        overridePendingTransition(0, 0);
        // Runs on every exit, including the early finish calls in onCreate, so the service is
        // notified whether or not anything was shown.
        AnnouncementService.INSTANCE.handlingContractsCallback();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // The close path reports the toggle state twice: once to the announcement tracker and once
        // as the no_longer flag, "1" when checked and "2" when not.
        if (v.getId() == close.getId()) {
            if(noMoreShowSelect){
                AnnouncementDataTracker.trackData("close_click","1",showModel, "close_check_selected");
            }else {
                AnnouncementDataTracker.trackData("close_click","1",showModel,"close_check_unselect");
            }
            OperationsTrackDataApi.clickEvent("notice","close",OperationsTrackDataApi.createStringHashMap("no_longer",noMoreShowSelect?"1":"2"));
            finish();
        } else if (v.getId() == noMoreShow.getId()) {
            // Writes the flag for every notice in the pager, not only the visible page. Because
            // needShow checks the opt-out before any rule, checking the box hides all of them on
            // later launches until it is unchecked. Bounds are set by hand because
            // setCompoundDrawables does not size the drawable.
            if (!noMoreShowSelect) {
                noMoreShowSelect = true;
                Drawable cb = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_selected"));
                if (showDataList != null && showDataList.size() != 0) {
                    for (int i = 0; i < showDataList.size(); i++) {
                        AnnouncementShowRecord.setNoMoreShow(sp, showDataList.get(i).notice_id, true);
                    }
                }
                AnnouncementDataTracker.trackData("display_click","1",showModel,"nolongerdisplay_selected");
                cb.setBounds(0, 0, cb.getMinimumWidth(), cb.getMinimumHeight());
                noMoreShow.setCompoundDrawables(cb, null, null, null);
                FeatureFlagsManager.getInstance().updateTvLeftDrawable(noMoreShow,"announcementSelectIcon");
            } else {
                noMoreShowSelect = false;
                Drawable cb = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_unselected"));
                if (showDataList != null && showDataList.size() != 0) {
                    for (int i = 0; i < showDataList.size(); i++) {
                        AnnouncementShowRecord.setNoMoreShow(sp, showDataList.get(i).notice_id, false);
                    }
                }
                AnnouncementDataTracker.trackData("display_click","0",showModel,"nolongerdisplay_unselect");
                cb.setBounds(0, 0, cb.getMinimumWidth(), cb.getMinimumHeight());
                noMoreShow.setCompoundDrawables(cb, null, null, null);
            }
        }else if(v.getId() == announcementLayout.getId()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d(TAG, "on configuration changed");
        // initView re-inflates the layout, so the checkbox view comes back in its layout state;
        // the lines below redraw it as checked when the flag is set.
        initView();
        if (noMoreShowSelect) {
            Drawable cb = getResources().getDrawable(ResourceUtil.getDrawableId(this, "gsc_announcement_cb_selected"));
            cb.setBounds(0, 0, cb.getMinimumWidth(), cb.getMinimumHeight());
            noMoreShow.setCompoundDrawables(cb, null, null, null);
            FeatureFlagsManager.getInstance().updateTvLeftDrawable(noMoreShow,"announcementSelectIcon");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle built by AnnouncementServiceImpl under "announcementData", with the
        // model under "announcementBundle". A missing bundle or model ends the activity at once,
        // which still notifies the service through finish.
        Bundle announcementDataBundle = getIntent().getBundleExtra("announcementData");
        if (announcementDataBundle != null) {
            showModel = (AnnouncementResModel) announcementDataBundle.getSerializable("announcementBundle");
            if (showModel == null) {
                finish();
                return;
            }
            // data is read without a null check because the service only launches this screen
            // after confirming data and a non-empty notice list.
            showDataList = showModel.data.notices;
            initView();
            OperationsTrackDataApi.pageViewEvent("notice","0");
        } else {
            finish();
        }
    }

    @Override
    public void setViewPagerStatus(Boolean pagingEnabled) {
        viewPager.setPagingEnabled(pagingEnabled);
    }
}
