/*
 * Fills rows of an account transaction list. Each row shows a month header, the day or today's
 * time, the amount signed as income or expense, the order number and a frozen marker. The time
 * field is parsed as a Long and turned into a date string through DateUtil; the year and month
 * parts of that string decide the header text, and comparing with the previous item's month
 * decides whether the header is shown, which relies on the list order.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.utils.DateUtil;

public class ExtractCashDealListAdapter extends SetBaseAdapter<ExtractCashDealListBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ExtractCashDealListBean extractCashDealListBean = (ExtractCashDealListBean) getItem(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_extractcashdeal_list, null);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.tv_pin = (TextView) convertView.findViewById(R.id.tv_pin);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_getandpay = (TextView) convertView.findViewById(R.id.tv_getandpay);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_frozen = (TextView) convertView.findViewById(R.id.tv_frozen);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The frozen marker appears only when the channel is "online" and the fund status is
        // "freeze"; otherwise it stays INVISIBLE, keeping its space in the layout.
        if ("online".equals(extractCashDealListBean.getChannel_type())) {
            //冻结
            if ("freeze".equals(extractCashDealListBean.getFund_status())) {
                holder.tv_frozen.setVisibility(View.VISIBLE);
            } else {
                holder.tv_frozen.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_frozen.setVisibility(View.INVISIBLE);
        }
        // The date string is split on "-", with part 0 used as the year and part 1 as the month.
        String curDate = DateUtil.SecondToDate(Long.parseLong(extractCashDealListBean.getTime()));
        String curYear = curDate.split("-")[0];
        String curMonth = curDate.split("-")[1];
        // Same year and same month as DateUtil.getCurDate gives the current-month label; same year
        // only gives the month alone; another year adds the year.
        if (curYear.equals(DateUtil.getCurDate(true))) {
            if (curMonth.equals(DateUtil.getCurDate(false))) {
                holder.tv_pin.setText("本月");
                // The header text is also written back onto the bean, so reading isShowMonth later
                // depends on this row having been bound.
                extractCashDealListBean.setIsShowMonth("本月");
            } else {
                holder.tv_pin.setText(curMonth + "月");
                extractCashDealListBean.setIsShowMonth(curMonth + "月");
            }
        } else {
            holder.tv_pin.setText(curYear.concat("年").concat(curMonth + "月"));
            extractCashDealListBean.setIsShowMonth(curYear.concat("年").concat(curMonth + "月"));
        }
        holder.tv_income.setText(extractCashDealListBean.getType());
        // An expense of exactly "0.00" marks the row as income, e.g. income "50.00" is shown as
        // "+50.00元"; any other expense value shows a minus amount and the outcome background.
        if ("0.00".equals(extractCashDealListBean.getExpenses())) {
            holder.tv_money.setText("+".concat(extractCashDealListBean.getIncome()).concat("元"));
            holder.tv_getandpay.setBackgroundResource(R.drawable.account_detail_income);
        } else {
            holder.tv_money.setText("-".concat(extractCashDealListBean.getExpenses()).concat("元"));
            holder.tv_getandpay.setBackgroundResource(R.drawable.account_detail_outcome);
        }
        holder.tv_order_num.setText(extractCashDealListBean.getOrder_sn());

        String weekday = null;
        // Weekday codes "0" to "6" map to Monday through Sunday; any other value leaves weekday
        // null.
        if ("0".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周一";
        } else if ("1".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周二";
        } else if ("2".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周三";
        } else if ("3".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周四";
        } else if ("4".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周五";
        } else if ("5".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周六";
        } else if ("6".equals(extractCashDealListBean.getWeekday())) {
            weekday = "周日";
        }
        // A date matching DateUtil.getCurrtTime shows the today label and the part after the space
        // in the full timestamp; other dates show the month and day with the weekday.
        if (curDate.equals(DateUtil.getCurrtTime())) {
            holder.tv_week.setText("今天");
            String hour_min = DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(extractCashDealListBean.getTime()));
            holder.tv_date.setText(hour_min.split(" ")[1]);
        } else {
            holder.tv_date.setText(DateUtil.getMonthAndDay(curDate));
            holder.tv_week.setText(weekday);
        }
        // The month header shows on the first row and wherever the month differs from the row
        // above, so consecutive rows of one month share a single header.
        if (position == 0) {
            holder.tv_pin.setVisibility(View.VISIBLE);
        } else {
            String nextMonth = DateUtil.SecondToDate(Long.parseLong(((ExtractCashDealListBean) getItem(position - 1)).getTime())).split("-")[1];
            if (curMonth.equals(nextMonth)) {
                holder.tv_pin.setVisibility(View.GONE);
            } else {
                holder.tv_pin.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rl_item;
        private TextView tv_pin, tv_week;
        private TextView tv_income, tv_date, tv_getandpay, tv_money, tv_order_num;
        private TextView tv_frozen;
        private View view_line;
    }
}
