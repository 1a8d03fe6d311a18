/*
 * Resizes an Activity's content view so that the soft keyboard does not cover it. assistActivity
 * attaches a global-layout listener to the first child of the window's content frame. When the
 * visible display height changes, the child is shrunk to that height if the gap is over a quarter
 * of the root height; otherwise it is set back to the full root height. The instance is kept alive
 * only by the listener it registers.
 */
package com.calvalio.webcontainer.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WebContainerInputCoverWorkaround {
    private FrameLayout.LayoutParams frameLayoutParams;

    private int usableHeightPrevious;

    private WebContainerInputCoverWorkaround(Activity activity) {
        final FrameLayout content = activity.findViewById(android.R.id.content);
        // getChildAt(0) must find a child, so setContentView has to run before assistActivity.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new WebContainerInputCoverWorkaround(activity);
    }

    private View mChildOfContent;

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();

        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();

            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // With a root height of 2000 and a visible height of 1200, the gap of 800 exceeds 500,
            // so the height becomes 1200. A gap of 100 stays under the threshold and restores
            // 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recording the height stops later layout passes from resizing again until the visible
            // area changes.
            usableHeightPrevious = usableHeightNow;
        }
    }


}
