/*
 * Binds a list of account menu items to list rows. Each row's icon, title and red-dot indicator
 * are filled in, then the icon view goes to the feature-flag manager with a string key chosen from
 * the item id. The adapter reads items straight from the list it was given. So
 * setReadDotVisibility changes an item's flag in place and calls notifyDataSetChanged to make the
 * list view rebind its rows. A click listener can be stored through its setter.
 */
package com.gs.android.usercenterlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.AccountMenuItem;

import java.util.List;

public class AccountMenuAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getView and setReadDotVisibility all read this same
     * list, so changes made to it elsewhere show up on the next rebind.
     */
    private final List<AccountMenuItem> list;
    private final Context context;
    private AccountMenuOnClickListener accountMenuOnClickListener;

    public AccountMenuAdapter(List<AccountMenuItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the item ids, which are also the values matched by the icon switch in
        // getView and by setReadDotVisibility.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a non-null convertView already holds the layout and only the
        // contents of its views are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "gs_user_center_menu_item"), null);
        }
        ImageView icon = (ImageView) convertView.findViewById(
            ResourceUtil.getId(context, "gs_id_account_item_icon"));
        TextView text = (TextView) convertView.findViewById(
            ResourceUtil.getId(context, "gs_id_account_item_text"));
        ImageView imgRedDot = (ImageView) convertView.findViewById(
            ResourceUtil.getId(context, "gs_id_account_item_red_dot"));
        // Both branches are needed because a recycled row may still show the previous item's dot.
        if (list.get(position).isReadDotVisible()) {
            imgRedDot.setVisibility(View.VISIBLE);
        } else {
            imgRedDot.setVisibility(View.GONE);
        }
        icon.setImageResource(list.get(position).getIconRes());
        text.setText(list.get(position).getTitle());
        text.setTextColor(ResourceUtil.getColor(context,
            ResourceUtil.getColorId(context, "gs_color_333333")));
        String iconSource = "";
        // map menu item id to the feature-flag image key
        switch (list.get(position).getId()) {
            case 5:
                iconSource = "bindInfoIcon";
                break;
            case 7:
                iconSource = "messageIcon";
                break;
            case 1:
                iconSource = "resetPwdIcon";
                break;
            case 3:
                iconSource = "deleteRoleIcon";
                break;
            case 0:
                iconSource = "upgradeIcon";
                break;
            case 4:
                iconSource = "logoutIcon";
                break;
            case 2:
                iconSource = "customServiceIcon";
                break;
            // Ids 6 and 1 share the same image key.
            case 6:
                iconSource = "resetPwdIcon";
                break;
            case 8:
                iconSource = "agreementIcon";
                break;
            case 9:
                iconSource = "changeAccount";
                break;
            // Any id outside 0 to 9 lands here.
            default:
                iconSource = "";
                break;
        }
        // Called after setImageResource, so the manager receives the view with the item's own icon
        // already set.
        FeatureFlagsManager.getInstance().updateImageSource(icon, iconSource);
        return convertView;
    }

    /**
     * interface for click event of Account Menu
     */
    public interface AccountMenuOnClickListener {
        void onMenuClicked(int position);
    }

    public void setAccountMenuOnClickListener(AccountMenuOnClickListener listener) {
        this.accountMenuOnClickListener = listener;
    }

    /**
     * set visibility for red dot indicator
     * @param id id of the menu item
     */
    public synchronized void setReadDotVisibility(int id, boolean visibility){
        // An empty list returns early with a log line and no refresh.
        if(list == null || list.isEmpty()){
            LogUtils.d("UserCenterActivityTag", "list is null or empty");
            return;
        }
        for(AccountMenuItem item: list){
            // Only the first item with a matching id is handled, since the loop breaks after it;
            // an id with no match changes nothing and triggers no refresh.
            if(item.getId() == id){
                // A refresh happens only when the flag actually changes, so repeated calls with
                // the same value do not rebind the list.
                if(item.isReadDotVisible()!=visibility){
                    item.setReadDotVisible(visibility);
                    notifyDataSetChanged();
                    LogUtils.d("UserCenterActivityTag", "notify data set changed");
                } else {
                    LogUtils.d("UserCenterActivityTag", "no need to changed");
                }
                break;
            }
        }

    }
}
