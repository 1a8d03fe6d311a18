/*
 * Shows a fixed-size popup listing saved login users below an anchor view, with a confirm dialog
 * before an entry is deleted. A caller gets the shared instance, sets listeners, then calls
 * makePopupWindowForUser and showLocationWithAnimation, and every setter returns the instance so
 * the calls chain. makePopupWindowForUser inflates the list, wires row taps and delete taps to the
 * listeners, and hands the view to makePopupWindow. The listeners and the current popup live on
 * the singleton, so they persist between uses until replaced. The popup field is cleared when its
 * content view detaches, and showing does nothing while it is null.
 */
package com.gs.android.loginrecordlib.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CommonDialog;

import java.util.List;

/**
 * One process-wide instance holds the current popup and the three listeners, so a second caller
 * replaces the first caller's listeners.
 */
public class PopWindowUtils {

    /**
     * Default popup width and height in dp, used by makePopupWindowForUser; both are public and
     * mutable, so a change applies to every popup built afterwards.
     */
    public static int with = 302;

    public static int height = 242;

    /**
     * The popup most recently built, or null before the first build and after its content view has
     * detached.
     */
    private PopupWindow mPopupWindow;
    private OnClickListener mListener;
    private OnDeleteClickListener mDeleteClickListener;
    private OnDeleteStartClickListener mOnDeleteStartClickListener;

    /**
     * Volatile so that another thread reading it through the double-checked lock in getInstance
     * sees a fully built object.
     */
    private static volatile PopWindowUtils instance;

    private PopWindowUtils() {
    }

    /**
     * 获取PopWindowUtil的实例
     */
    public static PopWindowUtils getInstance() {
        // The check is repeated inside the lock so that two threads that both saw null create only
        // one instance.
        if (instance == null) {
            synchronized (PopWindowUtils.class) {
                if (instance == null) {
                    instance = new PopWindowUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 创建PopupWindow
     */
    public PopWindowUtils makePopupWindow(Context context, View view, int width, int height) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // With no window manager it returns early and creates no new popup, leaving any earlier
        // popup and its content in place.
        if (windowManager == null) {
            return instance;
        }
        mPopupWindow = new PopupWindow(context);
        // Dropping the reference when the content view leaves its window means a later
        // showLocationWithAnimation call skips it instead of showing a detached popup.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The view is compared first, so a detach of an older view does not clear a newer
                // popup built since.
                if (mPopupWindow != null && mPopupWindow.getContentView() == v) {
                    mPopupWindow = null;
                }
                // The listener removes itself so a view that is attached again does not keep
                // clearing the field.
                v.removeOnAttachStateChangeListener(this);
            }
        });

        mPopupWindow.setBackgroundDrawable(null);
        // The content fills the popup, whose size is set in pixels from the dp arguments below.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 宽度设为固定
        mPopupWindow.setWidth(DensityUtil.dip2px(context, width));
        // 高度设为固定
        mPopupWindow.setHeight(DensityUtil.dip2px(context, height));
        mPopupWindow.setContentView(view);

        // The popup takes touches but not focus, so the window beneath keeps keyboard focus.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        return instance;
    }

    /**
     * 填充pop内容
     */
    public PopWindowUtils makePopupWindowForUser(final Context context, final List<User> model) {
        // The layout and list ids are looked up by resource name at run time and not through R
        // constants.
        View view = View.inflate(context, ResourceUtil.getLayoutId(context, "gs_layout_user"), null);
        ListView mListView = (ListView) view.findViewById(ResourceUtil.getId(context, "lv_gs_user"));
        final UserAdapterWithViewHolder adapter = new UserAdapterWithViewHolder(context, model);
        // The adapter's delete icon passes the row position here; the delete-start listener runs
        // first, then the user confirms in a dialog.
        adapter.setClickListener(new OnClickListener() {
            @Override
            public void click(final int position) {
                if (mOnDeleteStartClickListener != null) {
                    mOnDeleteStartClickListener.click((User) adapter.getItem(position), position);
                }
                CommonDialog.showDialog(context, ResourceUtil.getLayoutId(context, "gs_dialog_record_delete"))
                        .setOnTouchOutside(false)
                        .setViewListener((dialog, viewId) -> {
                            if (viewId == ResourceUtil.getId(context, "tv_gs_dialog_record_submit")) {
                                if (mDeleteClickListener != null) {
                                    // The delete listener gets the user before the row leaves the
                                    // list. For three users, deleting position 1 removes the
                                    // second, and the rest redraw at positions 0 and 1. Without a
                                    // delete listener the list is left unchanged.
                                    mDeleteClickListener.click((User) adapter.getItem(position), mPopupWindow, position);
                                    model.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                                // The dialog closes after submit whether or not the row was
                                // removed.
                                dialog.cancel();
                            } else if (viewId == ResourceUtil.getId(context, "tv_gs_dialog_record_cancel")) {
                                dialog.cancel();
                            }
                        }, ResourceUtil.getId(context, "tv_gs_dialog_record_submit"), ResourceUtil.getId(context, "tv_gs_dialog_record_cancel"))
                        .setOnUpdateViewListener(dialogView -> {
                            // 设置确认和取消按钮的样式
                            if (dialogView instanceof Button) {
                                if (dialogView.getId() == ResourceUtil.getId(context, "tv_gs_dialog_record_submit")) {
                                    FeatureFlagsManager.getInstance().updateActivelyButtonStyle((Button) dialogView);
                                } else if (dialogView.getId() == ResourceUtil.getId(context, "tv_gs_dialog_record_cancel")) {
                                    FeatureFlagsManager.getInstance().updateTextViewColor((Button) dialogView);
                                    FeatureFlagsManager.getInstance().updateNegativeButtonStyle((Button) dialogView);
                                }
                            }
                        }, ResourceUtil.getId(context, "tv_gs_dialog_record_submit"), ResourceUtil.getId(context, "tv_gs_dialog_record_cancel"));
            }
        });

        mListView.setAdapter(adapter);
        // A row tap reports the position to the click listener before closing the popup.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.click(position);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Uses the static with and height sizes, so the size can only be changed through those
        // fields.
        return makePopupWindow(context, view, with, height);
    }

    /**
     * 设置点击事件
     */

    public PopWindowUtils setOnClickListener(OnClickListener listener) {
        mListener = listener;
        return instance;
    }

    /**
     * Receives the confirmed user, the popup and the position, and is called before the entry is
     * removed from the list.
     */
    public PopWindowUtils setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteClickListener = listener;
        return instance;
    }

    /**
     * Called when the delete icon is tapped, before the confirm dialog opens.
     */
    public PopWindowUtils setOnDeleteStartClickListener(OnDeleteStartClickListener listener) {
        mOnDeleteStartClickListener = listener;
        return instance;
    }

    public interface OnClickListener {
        public void click(int position);
    }

    public interface OnDeleteClickListener {
        public void click(User user, PopupWindow popupWindow, int position);
    }

    public interface OnDeleteStartClickListener {
        public void click(User user, int position);
    }

    /**
     * 展示
     */
    public PopWindowUtils showLocationWithAnimation(final Context context,
                                           View parentView, int x,
                                           int y, int animationStyle) {
        // Nothing is shown if no popup was built or if it was cleared when its view detached.
        if (mPopupWindow != null) {

            mPopupWindow.setAnimationStyle(animationStyle); // 设置动画
            // The x and y offsets are converted from dp to pixels and placed relative to the
            // bottom-left of parentView.
            mPopupWindow.showAsDropDown(parentView, DensityUtil.dip2px(context, x), DensityUtil.dip2px(context, y));
        }
        return instance;
    }
}
