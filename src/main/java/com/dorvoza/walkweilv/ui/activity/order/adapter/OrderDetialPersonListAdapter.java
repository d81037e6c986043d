/*
 * Lists the people on an order, collapsed to the first person until setShowAll(true) expands it.
 * getCount drives the collapse, and getView fills in names and phones, using placeholder text
 * where GeneralUtil.strNotNull rejects a value. The arrow image follows the isShowRight flag given
 * at construction, and the bottom divider depends on both the collapse state and the row index.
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
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.List;

public class OrderDetialPersonListAdapter extends BaseAdapter {
    private List<OrderPersonBean> list;
    private Context context;
    /**
     * Set once at construction; it shows or hides right_img on every row.
     */
    private boolean isShowRight;
    /**
     * When false, only the first person is listed; setShowAll changes it.
     */
    private boolean show_all = false;

    public OrderDetialPersonListAdapter(List<OrderPersonBean> list, Context context, boolean isShowRight) {
        this.list = list;
        this.context = context;
        this.isShowRight = isShowRight;
    }

    @Override
    public int getCount() {
        // For example, with 3 people the count is 1 when collapsed and 3 when expanded; an empty
        // list gives 0 and a single person gives 1 either way.
        if (show_all || this.list.size() <= 1) {
            return this.list.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int arg0) {
        return this.list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_order_person_list, null);
            vh = new ViewHolder();
            vh.order_person_name = (TextView) convertView.findViewById(R.id.order_person_name);
            vh.order_person_phone = (TextView) convertView.findViewById(R.id.order_person_phone);
            vh.line = (View) convertView.findViewById(R.id.line);
            vh.right_img = (ImageView) convertView.findViewById(R.id.right_img);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (isShowRight) {
            vh.right_img.setVisibility(View.VISIBLE);
        } else {
            vh.right_img.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(this.list.get(position).getPersonaName())) {
            vh.order_person_name.setText(this.list.get(position).getPersonaName());
        } else {
            vh.order_person_name.setText("待完善");
        }
        if (GeneralUtil.strNotNull(this.list.get(position).getPersonPhone())) {
            vh.order_person_phone.setText(this.list.get(position).getPersonPhone());
        } else {
            vh.order_person_phone.setText("待完善");
        }
        // The divider hides only on the last list index while collapsed. Because a collapsed list
        // shows index 0 alone, that happens only when the list has exactly one person. When
        // expanded, every row keeps its divider, the last one included.
        if (show_all == false && list != null && list.size() > 0) {
            if (position == this.list.size() - 1) {
                vh.line.setVisibility(View.GONE);
            } else {
                vh.line.setVisibility(View.VISIBLE);
            }
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView order_person_name;
        private TextView order_person_phone;
        private View line;
        private ImageView right_img;
    }

    /**
     * This only flips the flag, so the list resizes only after the caller calls
     * notifyDataSetChanged.
     */
    public void setShowAll(boolean show_all) {
        this.show_all = show_all;
    }

    public boolean getShowAll() {
        return show_all;
    }

}
