/*
 * Backs a grid of FilterSelectedView chips with a list of OrderPayTypeBean. getView shows each
 * bean's des as the chip text and its is_check flag as the selected state. The adapter keeps the
 * caller's list reference, so a caller that flips checks on those beans only needs
 * notifyDataSetChanged to repaint.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.widget.FilterSelectedView;

import java.util.List;

/**
 * Product-type chips of the order filter: each shows its name and is highlighted while checked.
 * The caller changes the checks and redraws.
 */
public class ProGridViewAdapter extends BaseAdapter {

    private List<OrderPayTypeBean> list;
    private Context context;

    public ProGridViewAdapter(List<OrderPayTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero items, so the grid asks for no views.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterSelectedView chip;
        // A recycled chip view is reused. Text and selection are set on every call, so nothing
        // from its earlier position remains.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_filter_grid, parent, false);
        }
        chip = (FilterSelectedView) convertView.findViewById(R.id.search_travel);
        OrderPayTypeBean bean = list.get(position);
        chip.setText(bean.getDes());
        chip.setIsSelected(bean.isIs_check());
        return convertView;
    }
}
