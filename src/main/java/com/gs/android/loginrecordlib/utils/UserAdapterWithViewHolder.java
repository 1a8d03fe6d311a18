/*
 * Binds each saved user to one row of the login record list: avatar, name and formatted login
 * time. The delete area of each row reports the row position to one listener, which PopWindowUtils
 * sets before the adapter reaches the list.
 */
package com.gs.android.loginrecordlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gs.android.base.listview.ListViewAdapter;
import com.gs.android.base.listview.ViewHolder;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;

public class UserAdapterWithViewHolder extends ListViewAdapter<User> {

    /**
     * With no listener set, delete taps are ignored.
     */
    private PopWindowUtils.OnClickListener mListener;

    public UserAdapterWithViewHolder(Context context, List<User> data) {
        super(context, data, ResourceUtil.getLayoutId(context, "gs_layout_user_item"));
    }


    @Override
    public void convert(ViewHolder holder, final User bean, final int position) {
        ImageView img = (ImageView) holder.getView(ResourceUtil.getId(mContext, "iv_gs_record_item_head"));
        TextView name = (TextView) holder.getView(ResourceUtil.getId(mContext, "tv_gs_record_item_name"));
        TextView time = (TextView) holder.getView(ResourceUtil.getId(mContext, "tv_gs_record_item_time"));
        RelativeLayout delete = (RelativeLayout) holder.getView(ResourceUtil.getId(mContext, "rl_gs_record_item_delete"));

        UserInfoUtils.setImage(img, bean, mContext);
        // Shows the user id when the user name is null or empty.
        String uName = !TextUtils.isEmpty(bean.getuName()) ? bean.getuName() : bean.getUid();
        name.setText(uName);
        time.setText(TimesUtils.formatDateStr2Desc(mContext, bean.getLoginTime()));
        // A new click handler is bound on every row bind, so a reused row view always reports its
        // current position.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.click(position);
                }
            }
        });
    }

    public void setClickListener(PopWindowUtils.OnClickListener listener) {
        mListener = listener;
    }
}
