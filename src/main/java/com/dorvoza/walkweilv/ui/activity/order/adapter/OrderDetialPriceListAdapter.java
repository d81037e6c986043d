/*
 * Builds a read-only price breakdown list with one row per OrderPriceBean. Each row shows the
 * price type, the unit price times the selected count, and a line total computed from those two
 * values. Rows with a type description show an indicator button and behave as an accordion.
 * Tapping such a row flips its show flag and clears the flag on every other row, then
 * notifyDataSetChanged redraws the rows so at most one description is open. The beans are used in
 * place, so the show flags set here stay on the list the caller passed in.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPriceBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.math.BigDecimal;
import java.util.List;

public  class OrderDetialPriceListAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount and getView index straight into this list, so it must be non-null and its size must
     * only change together with a notify call.
     */
    private List<OrderPriceBean> list;

    public OrderDetialPriceListAdapter(List<OrderPriceBean> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // from the tag. Every visible state below is therefore set on both sides of each
        // condition, or a row would keep values from the position it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order_price_list, null);
            viewHolder = new ViewHolder();
            viewHolder.price_detial_item_type = (TextView) convertView
                    .findViewById(R.id.order_price_type);
            viewHolder.price_detial_item_num = (TextView) convertView
                    .findViewById(R.id.order_price_num);
            viewHolder.price_detial_item_price = (TextView) convertView
                    .findViewById(R.id.order_all_price);
            viewHolder.sanjiao = (ImageView) convertView
                    .findViewById(R.id.sanjiao);
            viewHolder.order_price_type_des = (TextView) convertView
                    .findViewById(R.id.order_price_type_des);
            viewHolder.line = (View) convertView
                    .findViewById(R.id.line);
            viewHolder.show_des_btn = (ImageView) convertView
                    .findViewById(R.id.show_des_btn);
            viewHolder.order_price_type_lay = (RelativeLayout) convertView
                    .findViewById(R.id.order_price_type_lay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The button is made INVISIBLE rather than GONE, so it keeps its space and rows with and
        // without a description line up.
        if (GeneralUtil.strNotNull(list.get(position).getType_des())) {
            viewHolder.show_des_btn.setVisibility(View.VISIBLE);
            viewHolder.order_price_type_des.setText(list.get(position).getType_des());
        } else {
            viewHolder.show_des_btn.setVisibility(View.INVISIBLE);
        }
        viewHolder.price_detial_item_type.setText(list.get(position).getPrice_type());
        // Price and count are joined as they stand, e.g. price "120" and count 2 give "¥120x2人".
        viewHolder.price_detial_item_num.setText("¥" + list.get(position).getPrice()+ "x"+list.get(position).getSelect_num()+"人");
        // The total uses BigDecimal, so "120.5" times 3 gives exactly 361.5 before it goes through
        // GeneralUtil.getPrice. A price rejected by strNotNull leaves the total blank instead of
        // reaching the BigDecimal constructor, which throws on text that is not a number.
        if (GeneralUtil.strNotNull(list.get(position).getPrice())) {
            BigDecimal bigDecimal_bean_pirce = new BigDecimal(list.get(position).getPrice());
            BigDecimal bigDecimal_bean_select_num = new BigDecimal(list.get(position).getSelect_num());
            viewHolder.price_detial_item_price.setText("¥" + GeneralUtil.getPrice(bigDecimal_bean_pirce.multiply(bigDecimal_bean_select_num).toString()));
        } else {
            viewHolder.price_detial_item_price.setText("");
        }
        // The triangle and the description text follow the bean's show flag together, and the
        // click handler below toggles that flag.
        if (list.get(position).isShow()){
           viewHolder.sanjiao.setVisibility(View.VISIBLE);
            viewHolder.order_price_type_des.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sanjiao.setVisibility(View.GONE);
            viewHolder.order_price_type_des.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so the captured position matches the
        // row on screen. Example with three rows and a tap on row 1: row 1 flips and rows 0 and 2
        // become false. A tap on a row without a description changes nothing.
        viewHolder.order_price_type_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GeneralUtil.strNotNull(list.get(position).getType_des())){
                    for (int i=0;i<list.size();i++){
                        if (i == position){
                            list.get(i).setShow(!list.get(i).isShow());
                        }else {
                            list.get(i).setShow(false);
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        });

        // Only the last row hides its divider, so the list ends without a trailing separator.
        if (list != null && list.size() > 0 && position == list.size() - 1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        private View line;
        private TextView price_detial_item_type,order_price_type_des;
        private TextView price_detial_item_num;
        private TextView price_detial_item_price;
        private ImageView sanjiao,show_des_btn;
        private RelativeLayout order_price_type_lay;
    }

}
