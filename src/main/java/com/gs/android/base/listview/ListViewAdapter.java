/*
 * getView reuses a recycled row's ViewHolder, found through the row's tag, or inflates a new row.
 * It then hands the holder, item and position to the subclass's convert, so each row's views are
 * looked up once.
 */
package com.gs.android.base.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list (not a copy): after changing the list, call
 * notifyDataSetChanged. Each row is inflated from one layout and filled by convert.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mData;
    private final int mLayoutId;

    public ListViewAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when items before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false: the row takes the parent's layout params but is returned for
            // the ListView to attach. The holder tags the row itself.
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        } else {
            // Recycled rows were inflated above, so their tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, mData.get(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T bean, int position);
}
