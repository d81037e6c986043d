/*
 * Shows GroupBean rows with one tick per row, read from isShowRightSelect(). The caller changes a
 * bean's flag and calls setData or notifyDataSetChanged to redraw. setData keeps the given list
 * itself rather than a copy, so later edits to that list show up on the next redraw.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.customer_management.bean.GroupBean;

import java.util.List;

/**
 * Single-choice list of customer groups to move customers into. It uses the manage screen's group
 * row; the left icon shows whether the group is ticked and the right "delete" is hidden.
 */
public class MoveGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData runs. While it is null, getCount reports 0, so no row is requested.
     */
    private List<GroupBean> list;

    public MoveGroupAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GroupBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // A row is inflated only when no recycled one is offered. Its holder is stored as the
            // tag, so recycled rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            // The layout's left_delete image is reused as the tick.
            holder.selectImg = (ImageView) convertView.findViewById(R.id.left_delete);
            // Hiding right_delete once at inflate is enough, because nothing later in getView
            // makes it visible again.
            convertView.findViewById(R.id.right_delete).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBean bean = list.get(position);
        holder.groupName.setText(bean.getGroupName());
        // Visibility and icon are set on every bind, so a recycled row never keeps the previous
        // group's tick.
        holder.selectImg.setVisibility(View.VISIBLE);
        holder.selectImg.setImageResource(bean.isShowRightSelect() ? R.drawable.order_choose_icon : R.drawable.order_nochoose_icon);
        return convertView;
    }

    private static class ViewHolder {
        TextView groupName;
        ImageView selectImg;
    }
}
