/*
 * Builds a focusable popup from the layout_email_popupwindow layout and fills its linear container
 * with one 40dp-tall TextView row per string, with 12dp side padding. itemViews keeps the rows so
 * setSelectColor can recolour them later. Colours are looked up from resources on each call. A
 * feature-flag main colour is preferred when Color.parseColor accepts it.
 */
package com.gs.android.base.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of strings (the email suffixes). Tapping an entry closes the popup and hands the
 * entry to the listener; setSelectColor marks the current entry in the main colour.
 */
public class GSPopupWindow extends PopupWindow {

    private final Activity mContext;
    private final ListItemSelectListener mListener;
    /**
     * Rows in insertion order, one per item; empty when items was null.
     */
    private final List<TextView> itemViews = new ArrayList<>();

    public GSPopupWindow(Activity context, int width, int height, List<String> items, ListItemSelectListener listener) {
        super(width, height);
        this.mContext = context;
        this.mListener = listener;
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_email_popupwindow"), null);
        setContentView(contentView);
        // Focusable, with a background drawable set, so the popup gets key events and a tap
        // outside dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout listView = contentView.findViewById(ResourceUtil.getId(context, "gs_id_ll_email_list_content"));
        // A null list leaves the container empty, and setSelectColor then has nothing to colour.
        if (items == null) {
            return;
        }
        for (final String item : items) {
            TextView itemView = new TextView(context);
            itemView.setText(item);
            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(DensityUtil.dip2px(context, 12), 0, DensityUtil.dip2px(context, 12), 0);
            // Every row starts grey; only setSelectColor applies the main colour.
            itemView.setTextColor(normalColor());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs, so the listener sees it
                    // already closed.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemSelect(item);
                    }
                }
            });
            listView.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40)));
            itemViews.add(itemView);
        }
    }

    /**
     * Entries equal to current get the main colour (the feature-flag colour when set), the rest
     * the normal grey.
     */
    public void setSelectColor(String current) {
        for (TextView itemView : itemViews) {
            // Compares the shown text with current: duplicate entries are all highlighted, and a
            // null current highlights none.
            if (TextUtils.equals(itemView.getText(), current)) {
                itemView.setTextColor(mainColor());
            } else {
                itemView.setTextColor(normalColor());
            }
        }
    }

    private int normalColor() {
        return ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_999999"));
    }

    private int mainColor() {
        String flagColor = FeatureFlagsManager.getInstance().getMainColor();
        // An empty flag, or one parseColor rejects, falls through to the gs_color_main resource.
        if (!TextUtils.isEmpty(flagColor)) {
            try {
                return Color.parseColor(flagColor);
            } catch (Exception ignored) {
            }
        }
        return ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_main"));
    }

    public interface ListItemSelectListener {
        void onItemSelect(String content);
    }
}
