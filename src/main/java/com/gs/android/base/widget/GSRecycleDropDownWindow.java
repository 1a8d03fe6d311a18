/*
 * Custom view that lists country entries in a RecyclerView, each row showing a code string and a
 * name. The view owns one list that the adapter reads directly; setData refills it and, after the
 * first call, only notifies the adapter. The constructor's empty setData call builds the adapter
 * and layout manager, so after construction setListItemSelectListener always reaches an existing
 * adapter. Tapping a row's name area passes that row's CountryData to the listener.
 */
package com.gs.android.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.base.config.CountryListData;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GSRecycleDropDownWindow extends FrameLayout {

    private final Context mContext;

    private final RecyclerView ryContentView;
    /**
     * Passed by reference to RecycleDropAdapter, so it is refilled in place rather than replaced.
     */
    private List<CountryListData.CountryData> dataList = new ArrayList<>();
    private RecycleDropAdapter recycleDropAdapter;

    private GSRecycleDropDownItemSelectListener recycleItemSelectListener;

    public GSRecycleDropDownWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        View contentView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "layout_recycle_popupwindow"), null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView);

        ryContentView = contentView.findViewById(ResourceUtil.getId(context, "gs_id_ry_tel_list"));

        // This empty first call creates the adapter and layout manager once; every later setData
        // call takes the notify branch.
        setData(new ArrayList<CountryListData.CountryData>());
    }

    public void setData(List<CountryListData.CountryData> newData) {
        this.dataList.clear();
        // Entries are copied into the shared list, so the caller's list can change without
        // changing what is shown.
        this.dataList.addAll(newData);
        if (recycleDropAdapter == null) {
            // 创建RecycleDropAdapter 对象
            recycleDropAdapter = new RecycleDropAdapter(mContext, dataList);
            // Hands over whatever listener is set at this point, which may still be null.
            recycleDropAdapter.setListener(recycleItemSelectListener);
            // 设置RecyclerView的布局管理器
            ryContentView.setLayoutManager(new LinearLayoutManager(getContext()));
            // 设置Adapter
            ryContentView.setAdapter(recycleDropAdapter);//最后需要给RecycleView设置适配器
        } else {
            recycleDropAdapter.notifyDataSetChanged();
        }
    }

    public void setListItemSelectListener(GSRecycleDropDownItemSelectListener listener) {
        this.recycleItemSelectListener = listener;
        // Keeps the field and the adapter in step, so the listener applies whether it is set
        // before or after the adapter exists.
        if (recycleDropAdapter != null) {
            recycleDropAdapter.setListener(listener);
        }
    }

    public static class RecycleDropViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemCodeText;
        private final TextView itemNameText;
        private final LinearLayout itemNameRoot;

        public RecycleDropViewHolder(View itemView) {
            super(itemView);
            // Ids are resolved through the application context because this static holder has no
            // context of its own.
            itemCodeText = itemView.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_code"));
            itemNameText = itemView.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_name"));
            itemNameRoot = itemView.findViewById(ResourceUtil.getId(GameModel.getApplicationContext(), "layout_tv_popupwindow_root"));
        }
    }

    public static class RecycleDropAdapter extends RecyclerView.Adapter<RecycleDropViewHolder> {
        private final List<CountryListData.CountryData> mDataList;
        private GSRecycleDropDownItemSelectListener mListener;

        private final Context mContext;

        public RecycleDropAdapter(Context context, List<CountryListData.CountryData> dataList) {
            this.mDataList = dataList;

            this.mContext = context;
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final RecycleDropViewHolder holder, int position) {
            final CountryListData.CountryData data = mDataList.get(position);
            holder.itemCodeText.setText(data.getCountryCodeWithString());
            holder.itemNameText.setText(data.getCountryName());

            // Only the view with this id reacts; taps elsewhere in the row do nothing.
            holder.itemNameRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // data is the entry this holder showed when it was last bound.
                        mListener.onItemSelect(data);
                    }
                }
            });
        }

        @Override
        public RecycleDropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(mContext).
                    inflate(ResourceUtil.getLayoutId(mContext, "layout_recycle_popupwindow_item"), parent, false);
            return new RecycleDropViewHolder(contentView);
        }

        public void setListener(GSRecycleDropDownItemSelectListener listener) {
            this.mListener = listener;
        }
    }

    public interface GSRecycleDropDownItemSelectListener {
        void onItemSelect(CountryListData.CountryData data);
    }
}
