/*
 * Custom view that fills a fixed-size box with a vertical list of tappable text rows built from a
 * string list. setData rebuilds every row, showing prefix plus item, while the listener receives
 * only the item. The listener is read when a row is tapped, so it can be set before or after
 * setData.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

public class GSDrowdownWindow extends FrameLayout {
    private final Context mContext;
    private final LinearLayout llEmailListContentView;

    private LinearLayout llEmailListView;
    private List<String> data;

    private ListItemSelectListener listItemSelectListener;


    public GSDrowdownWindow(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_email_popupwindow"), null);
        // The content is inflated without a parent, so layout params are given here to make it
        // fill this frame.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView);
        llEmailListContentView = contentView.findViewById(ResourceUtil.getId(context, "gs_id_ll_email_list_content"));
    }

    /**
     * 固定尺寸测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always measures as 268 by 160 dp
        // converted to pixels.
        int openSelfWishWidth = DensityUtil.dip2px(mContext, 268);
        int openSelfWishHeight = DensityUtil.dip2px(mContext, 160);
        super.onMeasure(MeasureSpec.makeMeasureSpec(openSelfWishWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(openSelfWishHeight, MeasureSpec.EXACTLY));
    }

    public void setData(String prefix, List<String> newData) {
        // Old rows are removed first, so repeated calls do not pile up rows; an empty list leaves
        // the area empty.
        llEmailListContentView.removeAllViews();
        for (String str : newData) {
            TextView itemView = new TextView(mContext);
            itemView.setText(prefix + str);
            itemView.setPadding(DensityUtil.dip2px(mContext, 2), 0, DensityUtil.dip2px(mContext, 2), 0);
            itemView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_999999")));

            // On that platform this colour replaces the default one set just above.
            if (GameModel.getCurrentPlatform().is0914PlatForm()) {
                itemView.setTextColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_61666D")));
            }

            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40));
            itemView.setLayoutParams(params);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listItemSelectListener != null) {
                        // Passes str without the prefix: with prefix "a" and item "b", the row
                        // shows "ab" but reports "b".
                        listItemSelectListener.onItemSelect(str);
                    }
                }
            });

            llEmailListContentView.addView(itemView, params);
        }
    }

    public void setListItemSelectListener(ListItemSelectListener listener) {
        this.listItemSelectListener = listener;
    }

    public interface ListItemSelectListener {
        void onItemSelect(String str);
    }
}
