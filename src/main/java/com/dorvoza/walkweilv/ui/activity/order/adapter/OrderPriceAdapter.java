/*
 * Drives the price rows where the user picks how many people of each price type to book, using
 * minus and plus buttons around a count field. Counts live in the OrderPriceBean objects. Each
 * change updates the bean, calls notifyDataSetChanged so every row recomputes its button states,
 * and reports the row index and direction to FillInOrderActivity.setPersonNum. Rows with
 * price_type_flag 3 are the single-room supplement, per the inline comment, and are exempt from
 * the person limits: the activity's remaining stock more_num and the nine-person cap used when
 * isZhongXin is set. The counting helpers find those rows by the price type text "单房差" rather than
 * the flag. They return the person total, the supplement total, and comparisons between the two.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPriceBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.List;

public class OrderPriceAdapter extends BaseAdapter {

    private Context context;
    private List<OrderPriceBean> list;
    private FillInOrderActivity fillAct;

    public OrderPriceAdapter(List<OrderPriceBean> list, Context context, FillInOrderActivity fillAct) {
        this.list = list;
        this.context = context;
        this.fillAct = fillAct;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fill_in_order_price_item, null);
            viewHolder = new ViewHolder();
            viewHolder.price_type = (TextView) convertView.findViewById(R.id.price_type);
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.adult_sub = (ImageView) convertView.findViewById(R.id.adult_sub);
            viewHolder.adult_add = (ImageView) convertView.findViewById(R.id.adult_add);
            viewHolder.adult_num = (EditText) convertView.findViewById(R.id.adult_num);
            viewHolder.line_view = convertView.findViewById(R.id.line_view);
            viewHolder.price_type_des = (TextView) convertView.findViewById(R.id.price_type_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row index is stored in each button's tag, and the click handlers read the bean index
        // from the clicked view.
        viewHolder.adult_sub.setTag(position);
        viewHolder.adult_add.setTag(position);
        if (GeneralUtil.strNotNull(list.get(position).getType_des())) {
            viewHolder.price_type_des.setVisibility(View.VISIBLE);
            viewHolder.price_type_des.setText(list.get(position).getType_des());
        } else {
            viewHolder.price_type_des.setVisibility(View.GONE);
        }

        OrderPriceBean orderPriceBean = list.get(position);
        String price_type = orderPriceBean.getPrice_type();
        int select_num = orderPriceBean.getSelect_num();
        int price_type_flag = orderPriceBean.getPrice_type_flag();
        viewHolder.price_type.setText(price_type + "  ");
        viewHolder.order_price.setText(list.get(position).getPrice());
        viewHolder.adult_num.setText(list.get(position).getSelect_num() + "");
        // The minus button is disabled at zero, so a count cannot be decremented below zero.
        if (select_num > 0) {
            viewHolder.adult_sub.setEnabled(true);
            viewHolder.adult_sub.setImageResource(R.drawable.sub_selected_img);
        } else {
            viewHolder.adult_sub.setEnabled(false);
            viewHolder.adult_sub.setImageResource(R.drawable.sub_default_img);
        }
        // The plus state for non-supplement rows depends on more_num. It is enabled when more_num
        // is null or "充足". Otherwise it is disabled once the person total reaches the parsed
        // value: with more_num "4" and 4 people picked, plus is off on every such row. Any other
        // more_num text must parse as an integer, or Integer.parseInt throws.
        if (3 != price_type_flag) {//单房差不计算人数
            if (fillAct.more_num == null || "充足".equals(fillAct.more_num)) {
                viewHolder.adult_add.setEnabled(true);
                viewHolder.adult_add.setImageResource(R.drawable.add_selected_img);
            } else if (getPersonNum() >= Integer.parseInt(fillAct.more_num)) {
                viewHolder.adult_add.setEnabled(false);
                viewHolder.adult_add.setImageResource(R.drawable.add_default_img);
            } else {
                viewHolder.adult_add.setEnabled(true);
                viewHolder.adult_add.setImageResource(R.drawable.add_selected_img);
            }
        } else if (3 == price_type_flag) {
            viewHolder.adult_add.setEnabled(true);
            viewHolder.adult_add.setImageResource(R.drawable.add_selected_img);
        }
        // Non-supplement rows refuse when the person total is exactly 1, keeping at least one
        // traveller. This check runs before the row's own count is looked at, so it also shows the
        // toast on a row at 0. Supplement rows lose one freely unless isDanfangcha is set. In that
        // case the supplement total must stay at least 1: a getNum of 2 allows the step, and a
        // getNum of 1 blocks it.
        viewHolder.adult_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                OrderPriceBean bean = list.get(index);
                String bean_type = bean.getPrice_type();
                int bean_type_flag = bean.getPrice_type_flag();
                int select_num = bean.getSelect_num();
                if (bean_type_flag != 3) {
                    //不为单房差时判断是否最少选择一人
                    if (getPersonNum() == 1) {
                        GeneralUtil.toastCenterShow(context, "请最少选择一位游客下单！");
                        return;
                    }

                    if (select_num > 0) {
                        select_num--;
                        bean.setSelect_num(select_num);
                        notifyDataSetChanged();
                        fillAct.setPersonNum(index, false);
                    }
                } else {
                    if (select_num > 0) {
                        if (fillAct.isDanfangcha) {
                            if (getNum() > 1) {
                                select_num--;
                                bean.setSelect_num(select_num);
                                notifyDataSetChanged();
                                fillAct.setPersonNum(index, false);
                            }
                        } else {
                            select_num--;
                            bean.setSelect_num(select_num);
                            notifyDataSetChanged();
                            fillAct.setPersonNum(index, false);
                        }
                    }
                }
            }
        });
        // When isZhongXin is set, non-supplement rows stop at 9 people with a toast. Supplement
        // rows then always add one. Other rows add one when more_num is null or "充足", or when the
        // person total is below the parsed more_num; otherwise the tap does nothing and shows no
        // message.
        viewHolder.adult_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                OrderPriceBean bean = list.get(index);
                String bean_type = bean.getPrice_type();
                int select_num = bean.getSelect_num();
                int bean_type_flag = bean.getPrice_type_flag();
                if(fillAct.isZhongXin&&bean_type_flag!=3){
                    if(getPersonNum()>=9){
                        GeneralUtil.toastCenterShow(context, "出游人数不能超过9人，请修改。");
                        return;
                    }
                }

                if (3 == bean_type_flag) {
                    select_num++;
                    bean.setSelect_num(select_num);
                    notifyDataSetChanged();
                    fillAct.setPersonNum(index, true);
                } else { //余量充足就不去判断
                    if (fillAct.more_num == null || "充足".equals(fillAct.more_num)) {
                        select_num++;
                        bean.setSelect_num(select_num);
                        notifyDataSetChanged();
                        fillAct.setPersonNum(index, true);
                    } else {//余量不足的时候去判断
                        if (getPersonNum() < Integer.parseInt(fillAct.more_num)) {
                            select_num++;
                            bean.setSelect_num(select_num);
                            notifyDataSetChanged();
                            fillAct.setPersonNum(index, true);
                        }
                    }
                }
            }
        });

        // Only the last row hides its divider.
        if (list != null && list.size() > 0 && position == list.size() - 1) {
            viewHolder.line_view.setVisibility(View.GONE);
        } else {
            viewHolder.line_view.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Counts people, skipping rows whose type text is "单房差". For example, adult 2, child 1 and
     * supplement 1 give 3. This total feeds the one-person minimum, the stock limit and the
     * nine-person cap.
     */
    public int getPersonNum() {
        int num = 0;
        for (OrderPriceBean bean : list) {
            String name = bean.getPrice_type();
            if ("单房差".equals(name)) continue;
            num += bean.getSelect_num();
        }
        return num;
    }

    /**
     * Returns true when the supplement count is at least the person count. For example, 2 against
     * 2 gives true and 1 against 2 gives false.
     */
    private boolean comparePersonNum() {
        int num = 0;
        int danNum = 0;
        for (OrderPriceBean bean : list) {
            String name = bean.getPrice_type();
            if ("单房差".equals(name)) {
                danNum += bean.getSelect_num();
            } else {
                num += bean.getSelect_num();
            }
        }
        if (danNum < num) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sums only the "单房差" rows; the minus handler uses it when isDanfangcha is set.
     */
    public int getNum() {
        int num = 0;
        for (OrderPriceBean bean : list) {
            String name = bean.getPrice_type();
            if ("单房差".equals(name)) {
                num += bean.getSelect_num();
            }
        }
        return num;
    }

    /**
     * A strict version of the comparison above: 2 supplements against 2 people gives false, and 3
     * against 2 gives true.
     */
    public boolean greaterPersonNum() {
        int num = 0;
        int danNum = 0;
        for (OrderPriceBean bean : list) {
            String name = bean.getPrice_type();
            if ("单房差".equals(name)) {
                danNum += bean.getSelect_num();
            } else {
                num += bean.getSelect_num();
            }
        }
        if (danNum <= num) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Holds the child views of one inflated price row. The count field is filled only by getView
     * from the bean.
     */
    class ViewHolder {
        private TextView price_type, order_price, price_type_des;
        private ImageView adult_sub, adult_add;
        private EditText adult_num;
        private View line_view;
    }

}
