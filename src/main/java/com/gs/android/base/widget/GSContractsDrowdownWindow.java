/*
 * Shows a list of strings in a popup window whose content is a RecyclerView, with the size, the
 * row text gravity and a selection listener supplied at construction. The window keeps one list
 * that the adapter reads directly, so setData refills that list in place and, after the first
 * call, only notifies the adapter. Tapping a row hands its text and bound position to the
 * listener. scrollToPosition moves the list to the first row holding a given string.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GSContractsDrowdownWindow extends PopupWindow {
    private final Context mContext;

    /**
     * Shared by reference with ContractAdapter, so it is never replaced, only cleared and
     * refilled.
     */
    private final List<String> dataList = new ArrayList<>();
    private ContractAdapter contractAdapter;

    private final RecyclerView ContractRecycleContentView;

    private final ListItemSelectListener listItemSelectListener;

    public GSContractsDrowdownWindow(Context context, int width, int height, List<String> newData, int gravity, ListItemSelectListener listener) {
        super(width, height);
        this.mContext = context;
        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_contract_popupwindow"), null);
        this.setContentView(contentView);
        listItemSelectListener = listener;

        ContractRecycleContentView = contentView.findViewById(ResourceUtil.getId(context, "gs_id_rcy_contract_list_content"));
        ContractRecycleContentView.setLayoutManager(new LinearLayoutManager(context));
        // This call creates the adapter, so the gravity passed here is the one every row keeps.
        setData(newData, gravity);
    }

    public void scrollToPosition(String scrollToText) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(scrollToText)) {
            return;
        }
        // Stops for null or empty text or for text not in the list; otherwise the first match is
        // used, e.g. ["a","b","b"] with "b" scrolls to index 1.
        if (!dataList.contains(scrollToText)) {
            return;
        }
        int index = dataList.indexOf(scrollToText);
        if (index == -1) {
            return;
        }
        // Only scrolls the list; no row is selected and the listener is not called.
        RecyclerView.LayoutManager layoutManager = ContractRecycleContentView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(index);
        }
    }

    public void setData(List<String> newData) {
        setData(newData, Gravity.CENTER_VERTICAL);
    }

    /**
     * gravity only takes effect when the adapter is first built; later calls reuse the existing
     * adapter and its gravity.
     */
    public void setData(List<String> newData, int gravity) {
        this.dataList.clear();
        // The entries are copied into the shared list, so later changes to the caller's list are
        // not shown until setData is called again.
        this.dataList.addAll(newData);

        if (this.contractAdapter == null) {
            contractAdapter = new ContractAdapter(mContext, dataList, gravity, listItemSelectListener);
            ContractRecycleContentView.setAdapter(contractAdapter);
        } else {
            contractAdapter.notifyDataSetChanged();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemText;
        private final View line;
        private final View view;

        public ViewHolder(View itemView, int gravity) {
            super(itemView);
            view = itemView;

            // Ids are resolved through the application context because this static holder has no
            // context of its own.
            itemText = itemView.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "gs_id_tv_popwindow_item"));
            itemText.setGravity(gravity);
            line = itemView.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "gs_id_view_popwindow_item"));
        }
    }

    public static class ContractAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<String> mDataList;
        private final ListItemSelectListener mListener;
        private final Context mContext;
        private final int mChildGravity;

        public ContractAdapter(Context context, List<String> dataList, int gravity, ListItemSelectListener listener) {
            this.mDataList = dataList;
            this.mListener = listener;
            this.mChildGravity = gravity;
            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final String itemText = mDataList.get(position);
            holder.itemText.setText(itemText);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is the value captured when this row was last bound.
                        mListener.onItemSelect(itemText, position);
                    }
                }
            });

            // 设置最后一条款的线不可见
            if (position == mDataList.size() - 1) {
                // Recycled holders can come back with the line hidden, so both branches set
                // visibility explicitly.
                holder.line.setVisibility(View.INVISIBLE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "gs_contract_popwindow_item"), null);
            return new ViewHolder(contentView, mChildGravity);
        }
    }

    public interface ListItemSelectListener {
        void onItemSelect(String str, int position);
    }
}
