/*
 * Feeds a RecyclerView with message rows, followed by one loading row while another page is being
 * fetched. setData replaces the rows, addData appends a page, and setLoading adds or removes the
 * trailing loading row. In horizontal mode one row stays highlighted as selected, starting with
 * the first. Tapping a row notifies the listener, marks the message read and moves the highlight
 * there.
 */
package com.gs.android.usercenterlib.useremail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "UserMessageAdapter";
    /**
     * There are two view types: message rows, and the single loading row that sits at index
     * dataList.size().
     */
    private static final int ITEM_TYPE_DATA = 0;
    private static final int ITEM_TYPE_LOADING = 1;

    public interface OnItemClickListener {
        /**
         * 列表某一项被点击后的回调方法
         */
        void onItemClick(UserMessageEntity messageData);
    }

    /**
     * Selection is only used in horizontal mode. Only then does setData select row 0, and only
     * then does bind paint the selected background and divider.
     */
    private boolean isHorizontal = true;
    private final OnItemClickListener mItemClickListener;
    /**
     * Stays NO_POSITION (-1) until horizontal setData or a click picks a row.
     */
    private int selectedPosition = RecyclerView.NO_POSITION; // 初始无选中

    public UserMessageAdapter(OnItemClickListener onItemClickListener, boolean isHorizontal){
        this.isHorizontal = isHorizontal;
        this.mItemClickListener = onItemClickListener;
        LogUtils.d(TAG, "UserMessageAdapter initialized");
    }

    private final List<UserMessageEntity> dataList = new ArrayList<>();
    /**
     * When true, getItemCount reports one extra row after the messages.
     */
    private boolean isLoading = false;

    /**
     * New rows go after the existing ones, and only the inserted range is notified: with 10 rows
     * and 5 new messages, positions 10 to 14 are inserted.
     */
    public void addData(List<UserMessageEntity> newData) {
        int startPosition = dataList.size();
        dataList.addAll(newData);
        notifyItemRangeInserted(startPosition, newData.size());
    }

    public UserMessageEntity getFirstItemData(){
        return !dataList.isEmpty() ? dataList.get(0) : null;
    }

    @Override
    public int getItemCount() {
        // With 10 messages and loading on, this gives 11 items; position 10 is the loading row.
        return isLoading ? dataList.size() + 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the data size is the loading row, and any smaller position is a
        // message.
        return (position == dataList.size()) ? ITEM_TYPE_LOADING : ITEM_TYPE_DATA;
    }

    public UserMessageEntity getLastItemData(){
        return !dataList.isEmpty() ? dataList.get(dataList.size() - 1) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == ITEM_TYPE_DATA) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bind(dataList.get(position), position == selectedPosition, isHorizontal);
            LogUtils.d(TAG, "Binding data at position: " + position);
            // 为整个 item视图设置点击事件
            myViewHolder.itemView.setOnClickListener(v -> {
                // 获取当前位置
                int clickedPosition = myViewHolder.getBindingAdapterPosition();
                // 检查位置有效性
                if (clickedPosition != RecyclerView.NO_POSITION && clickedPosition < dataList.size()) {
                    // The position is read at click time, not captured at bind time, because rows
                    // can shift after binding. The size check also rejects the loading row.
                    UserMessageEntity data = dataList.get(clickedPosition);
                    // 触发外部回调
                    if (mItemClickListener != null) {
                        // The listener runs before the message is marked read, so during the
                        // callback it still sees the unread state.
                        mItemClickListener.onItemClick(data);
                    }
                    if(!data.isRead()){
                        data.setRead(true);
                    }
                    // 刷新选中状态
                    notifyItemChanged(selectedPosition);    // 取消之前选中项
                    // Both the old and the new row are rebound, so the highlight moves and the
                    // clicked row loses its red dot and bold title.
                    selectedPosition = clickedPosition;       // 更新当前选中位置
                    notifyItemChanged(selectedPosition);    // 高亮当前选中项
                    LogUtils.d(TAG, "Item clicked at position: " + clickedPosition);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context parentContext = parent.getContext();
        if (viewType == ITEM_TYPE_LOADING) {
            View view = LayoutInflater.from(parentContext).inflate(ResourceUtil.getLayoutId(parentContext, "gs_user_center_message_item_loading"), parent, false);
            LogUtils.d(TAG, "LoadingViewHolder created");
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parentContext).inflate(ResourceUtil.getLayoutId(parentContext, "gs_user_center_message_item_view"), parent, false);
            LogUtils.d(TAG, "MyViewHolder created");
            return new MyViewHolder(parentContext, view);
        }
    }

    public void setAllRead(){
        // An empty list returns early. Otherwise every message is marked read and all rows are
        // rebound.
        if(dataList == null || dataList.isEmpty()){
            return;
        }
        for(UserMessageEntity messageEntity: dataList){
            messageEntity.setRead(true);
        }
        notifyDataSetChanged();
    }

    public void setData(List<UserMessageEntity> userMessageEntityList) {
        dataList.clear();
        // In horizontal mode the first message is selected and marked read up front, as if already
        // opened. A vertical list keeps its current selection.
        if(isHorizontal){
            selectedPosition = 0;
            if(userMessageEntityList != null && !userMessageEntityList.isEmpty()) {
                // 设置第一条为已读
                userMessageEntityList.get(0).setRead(true);
            }
        }
        dataList.addAll(userMessageEntityList);
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // The loading row always sits at dataList.size(), so that index is notified both when the
        // row is added and when it is removed.
        this.isLoading = loading;
        if (loading) {
            notifyItemInserted(dataList.size());
            LogUtils.d(TAG, "Loading set to true");
        } else {
            notifyItemRemoved(dataList.size());
            LogUtils.d(TAG, "Loading set to false");
        }
    }

    // 数据项ViewHolder
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView contentTextView;
        private final TextView timeTextView;
        private final Context mContext;
        private final LinearLayout contentParent;
        private final View redDot;
        private final View mDivider;

        public MyViewHolder(Context mContext, View itemView){
            super(itemView);
            this.mContext = mContext;
            contentTextView = itemView.findViewById(ResourceUtil.getId(mContext, "gs_id_item_tv_title"));
            timeTextView = itemView.findViewById(ResourceUtil.getId(mContext, "gs_id_item_tv_time"));
            contentParent = itemView.findViewById(ResourceUtil.getId(mContext, "gs_id_item_ll"));
            redDot = itemView.findViewById(ResourceUtil.getId(mContext, "gs_id_item_red_dot"));
            mDivider = itemView.findViewById(ResourceUtil.getId(mContext, "gs_id_item_divider"));
        }

        /**
         * A null context or message returns without touching the views, leaving whatever a
         * recycled holder showed before.
         */
        public void bind(UserMessageEntity data, boolean isSelected, boolean isHorizontal){
            if(mContext == null || data == null){
                return;
            }
            contentTextView.setText(data.getTitle());
            // Unread messages show the red dot and a bold title; read ones hide the dot and use
            // normal weight.
            redDot.setVisibility(data.isRead()?View.INVISIBLE:View.VISIBLE);
            if(data.isRead()){
                contentTextView.setTypeface(null, Typeface.NORMAL);
            } else {
                contentTextView.setTypeface(null, Typeface.BOLD);
            }
            timeTextView.setText(data.getTimeDifference());
            // Read rows get the grey resource color and unread rows white. In horizontal mode the
            // selected row overrides either with the selection color and shows its divider.
            contentParent.setBackgroundColor(data.isRead()?
                    ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_F6F7F8")):
                    Color.WHITE);
            if(isSelected && isHorizontal){
                contentParent.setBackgroundColor(ResourceUtil.getColor(mContext, ResourceUtil.getColorId(mContext, "gs_color_message_item_bg_selected")));
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.INVISIBLE);
            }

            LogUtils.d(TAG, "Data bound to view holder: " + data.getTitle());
        }
    }

    // 加载更多ViewHolder
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
