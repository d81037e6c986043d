/*
 * Binds the payment-method rows on the order screen. Each row has an icon, a label, an optional
 * warning line and a chosen or unchosen indicator taken from the bean's check flag. The type
 * string decides the styling. "blance" rows also show the account balance and turn grey with a
 * default icon when the bean is flagged as not enough. "offline" rows turn grey in the same way
 * when flagged. Any other type uses the normal colour and the bean's own icon. The adapter reads
 * the selection from the beans and never changes it, so a new choice appears only after the beans
 * are updated and the adapter is notified.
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
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.List;

public class OrderPayTypeAdapter extends BaseAdapter {

    private Context context;
    private List<OrderPayTypeBean> list;

    public OrderPayTypeAdapter(List<OrderPayTypeBean> list, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pay_type, null);
            viewHolder = new ViewHolder();
            viewHolder.pay_type_txt = (TextView) convertView.findViewById(R.id.pay_type_txt);
            viewHolder.pay_type_img = (ImageView) convertView.findViewById(R.id.pay_type_img);
            viewHolder.pay_type_select = (ImageView) convertView.findViewById(R.id.pay_type_select);
            viewHolder.pay_wran = (TextView) convertView.findViewById(R.id.pay_wran);
            viewHolder.show_yue = (TextView) convertView.findViewById(R.id.show_yue);
            viewHolder.view_v = (View) convertView.findViewById(R.id.view_v);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row first gets the bean's icon. The "offline" branch always replaces it, and the
        // "blance" branch replaces it only when the balance is not enough.
        viewHolder.pay_type_img.setImageResource(list.get(position).getImgId());


        if ("blance".equals(list.get(position).getType())) {
            viewHolder.show_yue.setVisibility(View.VISIBLE);
            viewHolder.pay_type_txt.setText(list.get(position).getDes());
                // With too little balance, the label is greyed and the amount is shown under "剩余".
                // It is passed to GeneralUtil.strPrice with "0.00" as the second argument.
                if (!list.get(position).isIs_enough()) { //余额不足，置灰

                    viewHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.mix_money));
                    viewHolder.show_yue.setText("剩余:¥" + GeneralUtil.strPrice(list.get(position).getAccount_balance(), "0.00"));
                    viewHolder.pay_type_img.setImageResource(R.drawable.pay_yue_default);

                } else {
                    viewHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.color_626262));
                    // With enough balance, the amount is shown as "可用余额" only if it is present. An
                    // empty balance hides the balance text entirely, while the branch above always
                    // shows it.
                    if (GeneralUtil.strNotNull(list.get(position).getAccount_balance())) {
                        viewHolder.show_yue.setText("可用余额:¥" + GeneralUtil.strPrice(list.get(position).getAccount_balance(), "0.00"));
                    } else {
                        viewHolder.show_yue.setVisibility(View.GONE);
                    }
                }

        } else if ("offline".equals(list.get(position).getType())) {
            // Offline rows never show the balance text, and the icon depends only on the flag: the
            // plain drawable when usable, the default drawable when not.
            viewHolder.show_yue.setVisibility(View.GONE);
            viewHolder.pay_type_txt.setText(list.get(position).getDes());
                if (!list.get(position).isIs_enough()) { //不可用，置灰

                    viewHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.mix_money));
                    viewHolder.pay_type_img.setImageResource(R.drawable.pay_xianxia_default);
                } else {
                    viewHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.color_626262));
                    viewHolder.pay_type_img.setImageResource(R.drawable.pay_xianxia);
                }
        } else {
            // The colour is reset here because a recycled row may still be grey from an earlier
            // "blance" or "offline" row.
            viewHolder.show_yue.setVisibility(View.GONE);
            viewHolder.pay_type_txt.setTextColor(context.getResources().getColor(R.color.color_626262));
            viewHolder.pay_type_txt.setText(list.get(position).getDes());
        }

        // The selector is always visible; only its image below tells chosen from unchosen.
        viewHolder.pay_type_select.setVisibility(View.VISIBLE);
        // A non-empty warning is shown under the row; otherwise the view is removed from the
        // layout.
        if (GeneralUtil.strNotNull(list.get(position).getWran())) {
            viewHolder.pay_wran.setVisibility(View.VISIBLE);
            viewHolder.pay_wran.setText(list.get(position).getWran());
        } else {
            viewHolder.pay_wran.setVisibility(View.GONE);
        }

        if (list.get(position).isIs_check()) {
            viewHolder.pay_type_select.setImageResource(R.drawable.order_choose_icon);
        } else {
            viewHolder.pay_type_select.setImageResource(R.drawable.order_nochoose_icon);
        }

        // The extra bottom view appears only when the last row's label is exactly "分批支付". The same
        // label on any other row, or any other last label, hides it.
        if (position == list.size() - 1 && "分批支付".equals(list.get(position).getDes())) {
            viewHolder.view_v.setVisibility(View.VISIBLE);
        }else{
            viewHolder.view_v.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views of one inflated payment row.
     */
    class ViewHolder {
        private TextView pay_type_txt, pay_wran, show_yue;
        private ImageView pay_type_img, pay_type_select;
        private View view_v;
    }

}
