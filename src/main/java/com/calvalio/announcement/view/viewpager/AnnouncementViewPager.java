/*
 * A ViewPager with an on/off switch for swiping between notices. When paging is off, the pager
 * neither intercepts nor handles touches, so the page's own views still receive them.
 */
package com.calvalio.announcement.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off.
 */
public class AnnouncementViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public AnnouncementViewPager(Context context) {
        super(context);
    }

    public AnnouncementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(Boolean enabled) {
        // A null argument disables paging.
        pagingEnabled = enabled != null && enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches with the child views, such as a scrolling web page.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
