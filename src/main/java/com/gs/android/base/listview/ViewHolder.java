/*
 * Caches the views of one row by id. The constructor stores the holder as the row's tag, which is
 * how ListViewAdapter gets it back when a row is recycled.
 */
package com.gs.android.base.listview;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds one list row and finds its views by id once.
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that found nothing caches null, so that id is searched again on each call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
