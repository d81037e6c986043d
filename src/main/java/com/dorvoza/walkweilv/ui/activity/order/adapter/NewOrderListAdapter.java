/*
 * Fills each row of an order list from an OrderListBean. The bean's string-coded fields decide the
 * status text, the icons and which action buttons show. Row clicks either start activities or,
 * after a dialog is confirmed, post a Message to the owner's Handler: what 1000 carries the
 * two-decimal price in obj and the row index in arg1, and what 2000 carries only the row index.
 * Views are recycled through a ViewHolder kept in each row's tag. The list is held by reference,
 * so the indices in those messages point into the caller's own list.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.ChangePriceDialog;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderRemarkActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundDetailActivity;
import com.dorvoza.walkweilv.ui.activity.order.TicketRefundActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.BaseDialog;

import java.util.List;

public class NewOrderListAdapter extends BaseAdapter {
    /**
     * This is the caller's list, read live by getCount and getView, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    private List<OrderListBean> datas;
    private Context context;
    /**
     * Holds the dialog most recently shown by showDialog; its confirm callback reads the typed
     * price back through this field.
     */
    private ChangePriceDialog changePriceDialog;
    /**
     * Receives message 1000 (change price) and message 2000 (delete order) once the matching
     * dialog is confirmed.
     */
    Handler handler;
    /**
     * Holds the delete confirmation dialog most recently shown; its confirm callback dismisses it
     * through this field.
     */
    private BaseDialog cannelOrderDialog;

    public NewOrderListAdapter(Context context, List<OrderListBean> datas, Handler handler) {
        this.context = context;
        this.datas = datas;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not stay with an order when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The whole bind is wrapped so that a bad field shows a toast instead of crashing the
        // list, for example a null or non-numeric status reaching parseInt or pay_time reaching
        // parseLong. Steps after the failing one are skipped for that row.
        try {
            ViewHolder holder;
            // Only a new row inflates the layout and looks up its children; a recycled row takes
            // its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.order_list_item_new, null);
                holder.orderSn = (TextView) convertView.findViewById(R.id.order_sn);
                holder.orderType = (TextView) convertView.findViewById(R.id.order_type);
                holder.orderTitle = (TextView) convertView.findViewById(R.id.order_title);
                holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
                holder.orderMemeber = (ImageView) convertView.findViewById(R.id.order_memeber);
                holder.payOrder = (TextView) convertView.findViewById(R.id.pay_order);
                holder.changePrice = (TextView) convertView.findViewById(R.id.change_price);
                holder.bottom_btn_lay = (RelativeLayout) convertView.findViewById(R.id.bottom_btn_lay);
                holder.do_lay = (LinearLayout) convertView.findViewById(R.id.do_lay);
                holder.delete_order = (TextView) convertView.findViewById(R.id.delete_order);
                holder.order_contact_name = (TextView) convertView.findViewById(R.id.order_contact_name);
                holder.order_contact_phone = (TextView) convertView.findViewById(R.id.order_contact_phone);
                holder.order_pay_time = (TextView) convertView.findViewById(R.id.order_pay_time);
                holder.order_pay_time_lay = (LinearLayout) convertView.findViewById(R.id.order_pay_time_lay);
                holder.order_pay_type = (TextView) convertView.findViewById(R.id.order_pay_type);
                holder.order_pay_type_lay = (LinearLayout) convertView.findViewById(R.id.order_pay_type_lay);
                holder.order_type_img = (ImageView) convertView.findViewById(R.id.order_type_img);
                holder.order_lirun = (TextView) convertView.findViewById(R.id.order_lirun);
                holder.order_lirun_txt = (TextView) convertView.findViewById(R.id.order_lirun_txt);
                holder.order_remark = (TextView) convertView.findViewById(R.id.order_remark);
                holder.drawback = (TextView) convertView.findViewById(R.id.drawback);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set again on every bind so that a recycled row acts on its new
            // position. Each one captures position and reads datas when clicked.
            holder.order_remark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderRemarkActivity.class);
                    // OrderRemarkActivity receives "orderList" as the intent type, together with
                    // the order_sn extra.
                    intent.setType("orderList");
                    intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                    context.startActivity(intent);

                }
            });
            holder.payOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetialActivity.class);
                    intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                    context.startActivity(intent);
                }
            });
            holder.changePrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });
            holder.delete_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cannelOrderDialog(position);
                }
            });

            // An order_type of "1" picks the line-order status text and icon; any other value,
            // null included, is treated as a ticket order. Both branches parse order_status and
            // second_status as ints.
            if ("1".equals(datas.get(position).getOrder_type())) {
                holder.orderType.setText(GeneralUtil.getOrderType(Integer.parseInt(datas.get(position).getOrder_status()), Integer.parseInt(datas.get(position).getSecond_status())));
                holder.order_type_img.setImageResource(R.drawable.order_line_img);
            } else {
                holder.orderType.setText(GeneralUtil.getTicketOrderType(Integer.parseInt(datas.get(position).getOrder_status()), Integer.parseInt(datas.get(position).getSecond_status())));
                holder.order_type_img.setImageResource(R.drawable.order_ticket_img);
            }
            // Statuses "1" and "2" show the button bar. In that case a qrsk of "1" replaces the
            // status text and hides both the action group and the delete button. Otherwise the
            // action group shows, and change price appears only when change_order_price is "1".
            if ("1".equals(datas.get(position).getOrder_status()) || "2".equals(datas.get(position).getOrder_status())) {
                holder.bottom_btn_lay.setVisibility(View.VISIBLE);
                if ("1".equals(datas.get(position).getQrsk())) {//是否确认收款 0-没有，不显示 1-有，显示待销售商确认
                    holder.orderType.setText("待销售商确认");
                    holder.do_lay.setVisibility(View.GONE);
                    holder.delete_order.setVisibility(View.GONE);
                } else {
                    holder.do_lay.setVisibility(View.VISIBLE);
                    holder.delete_order.setVisibility(View.GONE);
                    if ("1".equals(datas.get(position).getChange_order_price())) {
                        holder.changePrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.changePrice.setVisibility(View.GONE);
                    }
                }
            } else {
                // Assistant orders with status "3" show the bar with only the delete button.
                if ("assistant".equals(datas.get(position).getUser_group()) && "3".equals(datas.get(position).getOrder_status())) {
                    holder.bottom_btn_lay.setVisibility(View.VISIBLE);
                    holder.do_lay.setVisibility(View.GONE);
                    holder.delete_order.setVisibility(View.VISIBLE);
                } else {
                    // Status 4 with second status 8, and status 8 with second status 9, show the
                    // bar with change price hidden, and qrsk "1" again swaps in the confirmation
                    // text and hides the actions. Any other pair hides the whole bar; for example,
                    // status 5 with second status 1 falls through to the else branch.
                    if (("4".equals(datas.get(position).getOrder_status()) && "8".equals(datas.get(position).getSecond_status())) ||
                            ("8".equals(datas.get(position).getOrder_status()) && "9".equals(datas.get(position).getSecond_status()))) {
                        holder.bottom_btn_lay.setVisibility(View.VISIBLE);
                        holder.do_lay.setVisibility(View.VISIBLE);
                        holder.changePrice.setVisibility(View.GONE);
                        if ("1".equals(datas.get(position).getQrsk())) {//是否确认收款 0-没有，不显示 1-有，显示待销售商确认
                            holder.orderType.setText("待销售商确认");
                            holder.do_lay.setVisibility(View.GONE);
                            holder.delete_order.setVisibility(View.GONE);
                        } else {
                            holder.do_lay.setVisibility(View.VISIBLE);
                            holder.delete_order.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bottom_btn_lay.setVisibility(View.GONE);
                        holder.do_lay.setVisibility(View.GONE);
                        holder.delete_order.setVisibility(View.GONE);
                    }
                }
            }
            // The leading spaces in the format string indent the title. A has_leader of "1"
            // appends the leader tag to the product name.
            if ("1".equals(datas.get(position).getHas_leader())) {
                holder.orderTitle.setText(String.format("       %s", datas.get(position).getProduct_name() + "【有领队】"));
            } else {
                holder.orderTitle.setText(String.format("       %s", datas.get(position).getProduct_name()));
            }

            // Only assistant orders can show the refund button. When both flags are "1", the apply
            // flag wins. Its click opens RefundActivity, with real_price as "money", for order
            // type "1", and TicketRefundActivity for any other type; both get order_sn.
            if ("assistant".equals(datas.get(position).getUser_group())) {
                if ("1".equals(datas.get(position).getUser_refund_apply_flag())) {
                    holder.drawback.setVisibility(View.VISIBLE);
                    holder.drawback.setText("申请退款");
                    holder.drawback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            if ("1".equals(datas.get(position).getOrder_type())) { //1纯路线
                                intent = new Intent(context, RefundActivity.class);
                                intent.putExtra("money", datas.get(position).getReal_price());
                            } else {
                                intent = new Intent(context, TicketRefundActivity.class);
                            }
                            intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    });
                } else if ("1".equals(datas.get(position).getUser_refund_detail_flag())) {
                    holder.drawback.setVisibility(View.VISIBLE);
                    holder.drawback.setText("退款进度");
                    holder.drawback.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, RefundDetailActivity.class);
                            intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.drawback.setVisibility(View.GONE);
                }
            } else {
                holder.drawback.setVisibility(View.GONE);
            }
            holder.orderSn.setText(datas.get(position).getOrder_sn());
            holder.orderPrice.setText(datas.get(position).getReal_price());

            // Member and partner orders get their own badge and always hide payOrder. Every other
            // group gets the assistant badge and shows payOrder unless order_status is "1".
            if ("member".equals(datas.get(position).getUser_group())) {

                holder.orderMemeber.setImageResource(R.drawable.order_list_member_down);
                holder.payOrder.setVisibility(View.GONE);

            } else if ("partner".equals(datas.get(position).getUser_group())) {

                holder.orderMemeber.setImageResource(R.drawable.order_list_pat_down);
                holder.payOrder.setVisibility(View.GONE);

            } else {

                holder.orderMemeber.setImageResource(R.drawable.order_list_ass_down);

                if ("1".equals(datas.get(position).getOrder_status())) {
                    holder.payOrder.setVisibility(View.GONE);
                } else {
                    holder.payOrder.setVisibility(View.VISIBLE);
                }

            }

            // The profit views follow the stored showPrfitSwitch preference, which counts as on
            // when it has never been set. The profit is shown after a yuan sign, so a profit of
            // "12.50" displays as ¥12.50.
            if (SharedPreferencesUtils.getParam("showPrfitSwitch", true)) {
                holder.order_lirun.setVisibility(View.VISIBLE);
                holder.order_lirun_txt.setVisibility(View.VISIBLE);
                holder.order_lirun.setText("¥" + datas.get(position).getProfit());
            } else {
                holder.order_lirun.setVisibility(View.GONE);
                holder.order_lirun_txt.setVisibility(View.GONE);
            }
            holder.order_contact_name.setText(datas.get(position).getContacts());
            holder.order_contact_phone.setText(datas.get(position).getContacts_phone());
            // Pay time shows only when strNotNull accepts it and it is not "0"; it is parsed as a
            // long for DateUtil. For example, "0" hides the row, while "abc" throws into the
            // catch.
            if (GeneralUtil.strNotNull(datas.get(position).getPay_time()) && !"0".equals(datas.get(position).getPay_time())) {
                holder.order_pay_time_lay.setVisibility(View.VISIBLE);
                holder.order_pay_time.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(datas.get(position).getPay_time())));
            } else {
                holder.order_pay_time_lay.setVisibility(View.GONE);
            }
            // The pay-type row hides when strNotNull rejects pay_way_text.
            if (GeneralUtil.strNotNull(datas.get(position).getPay_way_text())) {
                holder.order_pay_type_lay.setVisibility(View.VISIBLE);
                holder.order_pay_type.setText(datas.get(position).getPay_way_text());
            } else {
                holder.order_pay_type_lay.setVisibility(View.GONE);
            }
            // Tapping the phone number opens the dialer with it filled in through a tel: URI;
            // ACTION_DIAL does not place the call.
            holder.order_contact_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("tel:" + datas.get(position).getContacts_phone());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            GeneralUtil.toastCenterShow(context, "数据错误");
        }

        // The view is returned whether or not binding finished.
        return convertView;
    }

    /**
     * Builds a new ChangePriceDialog on each call. On confirm, the checks run in this order: empty
     * or unparsed input, unparsed assistant_min_price, then input below the minimum. Only when all
     * pass is the dialog dismissed and message 1000 sent. For example, with a minimum of 100, an
     * input of 99.5 shows the below-cost toast and leaves the dialog open, while an input of 100
     * passes because equal is allowed.
     */
    private void showDialog(final int pos) {
        changePriceDialog = new ChangePriceDialog(context, new ChangePriceDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // Both prices are parsed before any check. A null result counts as missing input
                // for the typed price, and as a data error for the minimum.
                Double inputPrice = GeneralUtil.parsePrice(changePriceDialog.getInputPrice());
                Double minPrice = GeneralUtil.parsePrice(datas.get(pos).getAssistant_min_price());
                if (!GeneralUtil.strNotNull(changePriceDialog.getInputPrice()) || inputPrice == null) {
                    GeneralUtil.toastCenterShow(context, "请输入改价金额");
                } else if (minPrice == null) {
                    GeneralUtil.toastCenterShow(context, "数据错误");
                } else if (inputPrice < minPrice) {
                    GeneralUtil.toastCenterShow(context, "实付款不能低于成本价");
                } else {
                    changePriceDialog.dismiss();
                    // obj carries the typed text formatted to two decimals. arg1 lets the handler
                    // find the order at the same index in the caller's list.
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = GeneralUtil.getDotTwoNumStr(changePriceDialog.getInputPrice());
                    msg.arg1 = pos;
                    handler.sendMessage(msg);
                }
            }
        });

        // The dialog shows the lower limit and the current real price as plain labels; enforcing
        // the limit is left to confirmAct.
        changePriceDialog.setMaxLow("修改后的价格不得低于¥" + datas.get(pos).getAssistant_min_price());
        changePriceDialog.setprice("当前价格 ¥" + datas.get(pos).getReal_price());
        changePriceDialog.setTitle("订单改价");
        changePriceDialog.show();
    }

    /**
     * Asks the user to confirm deleting the order at pos. Only the confirm callback dismisses the
     * dialog and sends message 2000 with the row index.
     */
    private void cannelOrderDialog(final int pos) {
        cannelOrderDialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                cannelOrderDialog.dismiss();
                Message msg = new Message();
                msg.what = 2000;
                msg.arg1 = pos;
                handler.sendMessage(msg);
            }
        }, "确定", "让我再想想");
        cannelOrderDialog.setTitle("温馨提示");
        cannelOrderDialog.setContentText("您确定要删除此订单么？");
        cannelOrderDialog.setTextsizeAndColor();
        cannelOrderDialog.show();
    }


    /**
     * Caches a row's child views so that recycled rows skip findViewById. Each field is filled
     * once, when the row is first inflated in getView.
     */
    static class ViewHolder {
        TextView orderSn;
        TextView orderType;
        TextView orderTitle;
        TextView orderPrice;
        ImageView orderMemeber;
        TextView payOrder;
        TextView changePrice;
        LinearLayout do_lay;
        RelativeLayout bottom_btn_lay;
        private TextView delete_order;
        private TextView order_contact_name;
        private TextView order_contact_phone;
        private TextView order_pay_time;
        private LinearLayout order_pay_time_lay;
        private TextView order_pay_type;
        private LinearLayout order_pay_type_lay;
        ImageView order_type_img;
        private TextView order_lirun;
        TextView order_lirun_txt;
        private TextView order_remark;
        private TextView drawback;
    }
}
