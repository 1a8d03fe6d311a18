/*
 * Sits between an activity's window and the Window.Callback it was built with, so that touch input
 * can be captured without changing how the activity handles events. Building one also initialises
 * GscDeviceEventManager for the activity's application. Every callback method then forwards to the
 * stored delegate, and dispatchTouchEvent is the only one that does extra work, handing each
 * MotionEvent to MotionEventHelper. The two overloads added in API 23 check the SDK level and fall
 * back to their older counterparts on earlier devices. getActionName maps raw action codes to
 * labels.
 */
package com.calvalio.base.sm;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Wraps an activity's existing Window.Callback and forwards every call to it. Touch events are
 * recorded first. A null delegate never throws: boolean calls return false, view and action-mode
 * calls return null, and void calls do nothing.
 */
public class TrackWindowCallback implements Window.Callback {
    /**
     * Delegate that receives every forwarded call. It may be null, and it is assigned only in the
     * constructor.
     */
    private Window.Callback mCallback;

    /**
     * activity must be non-null, because its Application is passed to GscDeviceEventManager.init
     * each time an instance is constructed.
     */
    public  TrackWindowCallback(Activity activity, Window.Callback callback) {
        this.mCallback = callback;
        GscDeviceEventManager.init(activity.getApplication());
    }

    /**
     * Maps a raw MotionEvent action code to a label. Codes 0 to 12 and the six listed pointer
     * codes get names. Any other value comes back as its decimal text, so for example 99 returns
     * "99".
     */
    private String getActionName(int action) {
        switch (action) {
            case 0:
                return "ACTION_DOWN";
            case 1:
                return "ACTION_UP";
            case 2:
                return "ACTION_MOVE";
            case 3:
                return "ACTION_CANCEL";
            case 4:
                return "ACTION_OUTSIDE";
            case 5:
                return "ACTION_POINTER_1_DOWN";
            case 6:
                return "ACTION_POINTER_1_UP";
            case 7:
                return "ACTION_HOVER_MOVE";
            case 8:
                return "ACTION_SCROLL";
            case 9:
                return "ACTION_HOVER_ENTER";
            case 10:
                return "ACTION_HOVER_EXIT";
            case 11:
                return "ACTION_BUTTON_PRESS";
            case 12:
                return "ACTION_BUTTON_RELEASE";
            case 261:
                return "ACTION_POINTER_2_DOWN";
            case 262:
                return "ACTION_POINTER_2_UP";
            case 517:
                return "ACTION_POINTER_3_DOWN";
            case 518:
                return "ACTION_POINTER_3_UP";
            default:
                return "" + action;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Returning false without a delegate reports the event as not consumed, so the window
        // keeps treating it as unhandled.
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recording comes before the null check, so every touch is captured even when there is no
        // delegate, whatever the delegate later returns.
        MotionEventHelper.addEvent(event);
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (mCallback != null) {
            mCallback.onActionModeFinished(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (mCallback != null) {
            mCallback.onActionModeStarted(mode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mCallback != null) {
            mCallback.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        if (mCallback != null) {
            mCallback.onContentChanged();
        }
    }

    @Override
    public boolean onCreatePanelMenu(int i, Menu menu) {
        // False here means the panel menu is not created. With no delegate, no panel is shown.
        if (mCallback == null) {
            return false;
        }
        return mCallback.onCreatePanelMenu(i, menu);
    }

    @Override
    public View onCreatePanelView(int i) {
        // A null view lets the window fall back to its default panel view.
        if (mCallback == null) {
            return null;
        }
        return mCallback.onCreatePanelView(i);
    }

    @Override
    public void onDetachedFromWindow() {
        if (mCallback != null) {
            mCallback.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int i, MenuItem menuItem) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.onMenuItemSelected(i, menuItem);
    }

    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.onMenuOpened(i, menu);
    }

    @Override
    public void onPanelClosed(int i, Menu menu) {
        if (mCallback != null) {
            mCallback.onPanelClosed(i, menu);
        }
    }

    @Override
    public boolean onPreparePanel(int i, View view, Menu menu) {
        if (mCallback == null) {
            return false;
        }
        return mCallback.onPreparePanel(i, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        if (mCallback == null) {
            return false;
        }
        return mCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        if (mCallback == null) {
            return false;
        }
        // The SearchEvent overload exists only from API 23. On older levels the call goes to the
        // no-argument overload and the event is dropped.
        if (Build.VERSION.SDK_INT >= 23) {
            return mCallback.onSearchRequested(searchEvent);
        } else {
            return mCallback.onSearchRequested();
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        if (mCallback != null) {
            mCallback.onWindowAttributesChanged(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mCallback != null) {
            mCallback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // A null ActionMode lets the system create the action mode itself.
        if (mCallback == null) {
            return null;
        }
        return mCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        if (mCallback == null) {
            return null;
        }
        // Below API 23 the type argument i cannot be forwarded, so only the one-argument overload
        // is used and the requested mode type is lost.
        if (Build.VERSION.SDK_INT >= 23) {
            return mCallback.onWindowStartingActionMode(callback, i);
        } else {
            return mCallback.onWindowStartingActionMode(callback);
        }
    }
}
