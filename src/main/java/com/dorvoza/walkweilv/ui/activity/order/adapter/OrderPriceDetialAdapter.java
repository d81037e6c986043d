/*
 * Shows an order's price breakdown as list rows, each with the price type, the unit price times
 * the selected count, and the line total. The constructor keeps the caller's list as the source.
 * Rows come from a separate internal list, which stays empty until dataSetChanged copies the
 * source and drops the items whose selected count is zero. getView then reads only that filtered
 * list.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPriceBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPriceDetialAdapter extends BaseAdapter {
    /**
     * Source list held by reference from the caller and read only by dataSetChanged, so changes to
     * it show only after that call.
     */
    private List<OrderPriceBean> datas;

    public OrderPriceDetialAdapter(List<OrderPriceBean> list, Context context) {
        datas = list;
        this.context = context;
    }

    private Context context;
    /**
     * Rows on screen: getCount, getItem and getView all read this filtered copy, not datas.
     */
    List<OrderPriceBean> list = new ArrayList<>();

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
        return position;
    }

    /**
     * Rebuilds the rows by copying every source item and then removing those with select_num 0.
     * For example, a source of adult (2), child (0) and room (1) leaves two rows, adult and room.
     * Call this after constructing the adapter, because the constructor does not fill the rows.
     */
    public void dataSetChanged() {
        list.clear();
        list.addAll(datas);
        for (int i = 0; i < datas.size(); i++) {
            OrderPriceBean orderPriceBean = datas.get(i);
            int select_num = orderPriceBean.getSelect_num();
            if (select_num == 0) {
                list.remove(orderPriceBean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflates a row only when there is no recycled view; the holder stored as the tag saves
        // repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_price_detial_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.price_detial_item_type = (TextView) convertView.findViewById(R.id.price_detial_item_type);
            mViewHolder.price_detial_item_num = (TextView) convertView.findViewById(R.id.price_detial_item_num);
            mViewHolder.price_detial_item_price = (TextView) convertView.findViewById(R.id.price_detial_item_price);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.price_detial_item_type.setText(list.get(position).getPrice_type());
        mViewHolder.price_detial_item_num.setText("¥" + list.get(position).getPrice() + "x" + list.get(position).getSelect_num());
        // BigDecimal keeps the total exact. A unit price of 12.5 with select_num 3 shows "¥12.5x3"
        // and a total of 37.5, which GeneralUtil.getPrice then formats.
        BigDecimal b1 = new BigDecimal(list.get(position).getPrice());
        BigDecimal b2 = new BigDecimal(list.get(position).getSelect_num());
        mViewHolder.price_detial_item_price.setText("¥" + GeneralUtil.getPrice(b1.multiply(b2).toString()));
        return convertView;
    }

    class ViewHolder {
        private TextView price_detial_item_type;
        private TextView price_detial_item_num;
        private TextView price_detial_item_price;
    }
}
