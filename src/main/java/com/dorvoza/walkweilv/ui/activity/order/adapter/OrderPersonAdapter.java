/*
 * Lists the travellers entered for an order, with the name and phone of each or the placeholder
 * "待完善". Unless expanded through setShowAll, it shows at most the first three. A name that matches
 * any entry in the activity's doubleName list is coloured red. Deletion is passed to
 * FillInOrderActivity. The adapter refuses when the activity reports one person left; otherwise it
 * calls setPriceNum with the row position and leaves the list change to the activity.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.List;

public class OrderPersonAdapter extends BaseAdapter {

    private Context context;
    private List<OrderPersonBean> datas;
    /**
     * When false, getCount stops at 3. Changing it changes the row count, which the ListView picks
     * up only after the adapter is notified.
     */
    private boolean show_all = false;
    private FillInOrderActivity fillact;

    public OrderPersonAdapter(Context context, List<OrderPersonBean> datas, FillInOrderActivity fillact) {
        this.context = context;
        this.datas = datas;
        this.fillact = fillact;
    }

    @Override
    public int getCount() {

        // For example, 5 entries show 3 collapsed and 5 expanded, while 2 entries show 2 either
        // way.
        return show_all ? datas.size() : datas.size() > 3 ? 3 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fill_in_order_personal_item, null);
            viewHolder.price_type = (TextView) convertView.findViewById(R.id.price_type);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.personal_name = (TextView) convertView.findViewById(R.id.personal_name);
            viewHolder.delete_img = (ImageView) convertView.findViewById(R.id.delete_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only when collapsed and the row is the last of the whole list.
        // With 2 entries, row 1 hides it. With 5 entries collapsed, rows 0 to 2 all keep it,
        // because row 4 is not shown.
        if (!show_all && datas != null && datas.size() > 0 && position == datas.size() - 1) {
            viewHolder.line_view.setVisibility(View.GONE);
        } else {
            viewHolder.line_view.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the listener, so the captured position is the row now shown. The
        // one-person check uses the activity's count, not this list's size.
        viewHolder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fillact.getPersonNum() == 1) {
                    GeneralUtil.toastCenterShow(context, "请最少选择一位游客下单！");
                } else {
                    fillact.setPriceNum(position);
                }
            }
        });

        // The normal colour is restored first because the loop only ever sets red, and a recycled
        // row could still be red from a duplicate name.
        viewHolder.price_type.setTextColor(context.getResources().getColor(R.color.color_626262));
        if (GeneralUtil.strNotNull(datas.get(position).getPersonaName())) {
            viewHolder.price_type.setText(datas.get(position).getPersonaName());
            for (int i = 0; i < fillact.doubleName.size(); i++) {
                if (datas.get(position).getPersonaName().equals(fillact.doubleName.get(i))) {
                    viewHolder.price_type.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        } else {
            viewHolder.price_type.setText("待完善");
            viewHolder.price_type.setTextColor(context.getResources().getColor(R.color.mix_money));
        }

        // The phone number goes into the view named personal_name. A missing value shows the same
        // grey placeholder as a missing name.
        if (GeneralUtil.strNotNull(datas.get(position).getPersonPhone())) {
            viewHolder.personal_name.setText(datas.get(position).getPersonPhone());
            viewHolder.personal_name.setTextColor(context.getResources().getColor(R.color.color_626262));
        } else {
            viewHolder.personal_name.setText("待完善");
            viewHolder.personal_name.setTextColor(context.getResources().getColor(R.color.mix_money));
        }

        return convertView;
    }

    //信息大于3条时展示前3条，再由设定标记位判断是否展示所有
    public void setShowAll(boolean b) {
        show_all = b;
    }

    public boolean getShowAll() {
        return show_all;
    }

    /**
     * Holds the child views of one inflated traveller row.
     */
    class ViewHolder {
        private TextView price_type, personal_name;
        private View line_view;
        private ImageView delete_img;
    }

}
