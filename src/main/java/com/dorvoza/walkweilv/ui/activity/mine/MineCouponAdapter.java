/*
 * Shows a list of coupon transactions, given as a JSONArray, in a RecyclerView; each row has type,
 * signed amount, order number, a frozen mark and a day label. setData replaces the array and
 * redraws the list. onBindViewHolder reads one JSON object per position and formats its fields.
 * Taps report the row's adapter position at the time of the tap to an optional listener. The three
 * date formats are fields shared across all binds, and use the device's default time zone.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cash-coupon transactions (rows of app_finance_serial_list), drawn like the account's
 * transaction rows; the month headers come from the list's sticky decoration instead of the
 * row's own header. A tap reports the row's position.
 */
public class MineCouponAdapter extends RecyclerView.Adapter<MineCouponAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Index 0 is 周一 and index 6 is 周日. The row's "weekday" value is used directly as the index, so
     * the server is expected to count from Monday as 0.
     */
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private Context context;
    /**
     * Starts as an empty array, so getItemCount returns 0 before setData is called.
     */
    private JSONArray array = new JSONArray();
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public MineCouponAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The array is kept, not copied; null shows no rows.
     */
    public void setData(JSONArray data) {
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still using
        // the parent's layout params.
        return new VH(LayoutInflater.from(context).inflate(R.layout.item_extractcashdeal_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        JSONObject obj = array.optJSONObject(position);
        holder.tvIncome.setText(obj.optString("type"));
        // Only an expense of exactly "0.00" is income, as in the account's list.
        if ("0.00".equals(obj.optString("expenses"))) {
            holder.tvMoney.setText("+" + obj.optString("income") + "元");
            holder.tvGetAndPay.setBackgroundResource(R.drawable.account_detail_income);
        } else {
            holder.tvMoney.setText("-" + obj.optString("expenses") + "元");
            holder.tvGetAndPay.setBackgroundResource(R.drawable.account_detail_outcome);
        }
        holder.tvOrderNum.setText(obj.optString("order_sn"));
        // INVISIBLE rather than GONE keeps the frozen label's space, so rows stay aligned whether
        // or not they are frozen.
        holder.tvFrozen.setVisibility("freeze".equals(obj.optString("fund_status")) ? View.VISIBLE : View.INVISIBLE);

        // time is epoch seconds; rows of today show the time of day instead of the date.
        String time = obj.optString("time");
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            // The value is in seconds and is scaled to milliseconds, e.g. "60" gives 60000 ms.
            // Because isDigitsOnly rejects signs and decimals, such values show blank labels
            // instead.
            Date date = new Date(Long.parseLong(time) * 1000);
            // A row counts as today when its yyyy-MM-dd string equals the current one. Two
            // timestamps on the same calendar day match even if they are hours apart.
            if (ymdFormat.format(date).equals(ymdFormat.format(new Date()))) {
                holder.tvWeek.setText("今天");
                holder.tvDate.setText(timeFormat.format(date));
            } else {
                int weekday = obj.optInt("weekday", -1);
                // A weekday of 6 gives 周日. A missing value (-1 by default), or any value of 7 or
                // more, gives an empty label.
                holder.tvWeek.setText(weekday >= 0 && weekday < WEEKDAYS.length ? WEEKDAYS[weekday] : "");
                holder.tvDate.setText(dayFormat.format(date));
            }
        } else {
            // Both labels are cleared because a recycled holder would otherwise keep the previous
            // row's day and date.
            holder.tvWeek.setText("");
            holder.tvDate.setText("");
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reading the position at tap time gives the row's current position even after
                // inserts or moves. If the row has been removed, the listener receives
                // RecyclerView.NO_POSITION (-1).
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class VH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and then reused on every bind of that holder.
         */
        TextView tvWeek, tvDate, tvIncome, tvGetAndPay, tvMoney, tvOrderNum, tvFrozen;

        VH(View itemView) {
            super(itemView);
            // The sticky decoration draws the month header.
            itemView.findViewById(R.id.tv_pin).setVisibility(View.GONE);
            tvWeek = (TextView) itemView.findViewById(R.id.tv_week);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvIncome = (TextView) itemView.findViewById(R.id.tv_income);
            tvGetAndPay = (TextView) itemView.findViewById(R.id.tv_getandpay);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            tvOrderNum = (TextView) itemView.findViewById(R.id.tv_order_num);
            tvFrozen = (TextView) itemView.findViewById(R.id.tv_frozen);
        }
    }
}
