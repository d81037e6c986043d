/*
 * Feeds a grid of CalendarBean days into a BaseAdapter-backed view, one cell per list entry.
 * getView recycles cell views through a ViewHolder, writes the day number and a price line, and
 * picks colours and background from the bean's status, count and advance-day flag. It then lets
 * setCellType and setStyle overwrite the day text for today's cell. Today is recognised by the
 * today string taken from the first bean that carries one, or, until then, by the device date
 * captured at construction.
 */
package com.dorvoza.walkweilv.ui.activity.order.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private List<CalendarBean> list;
    private int year;
    private int month;
    private int day;

    public CalendarAdapter(Context context, List<CalendarBean> list) {
        this.context = context;
        this.list = list;
        // Captures the device date once and never refreshes it, so the fallback comparison uses
        // the date at adapter creation.
        getCurrentDate();
    }

    /**
     * Filled lazily from the beans in getView and never cleared, so a new list with a different
     * today value keeps the old one.
     */
    private String today;

    /* 获取当前日期 */
    private void getCurrentDate() {
        Calendar cal = Calendar.getInstance();// 获取当前日期
        year = cal.get(Calendar.YEAR);// 获取年
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 to match CalendarBean months;
        // for example, March yields 2 + 1 = 3.
        month = cal.get(Calendar.MONTH) + 1;// 获取月
        day = cal.get(Calendar.DATE);// 获取日;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.base_cell_layout, null);
            holder.cellTxt = (TextView) convertView.findViewById(R.id.cell_txt);
            holder.txt = (TextView) convertView.findViewById(R.id.txt);
            holder.bgView = convertView.findViewById(R.id.bg_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CalendarBean item = list.get(position);

        // Keeps trying each rendered item until one supplies a today value, as judged by
        // GeneralUtil.strNotNull.
        if (!GeneralUtil.strNotNull(today)) {
            today = item.getToday();
        }


        int day = item.getDay();
        boolean withinCurrentMonth = item.isWithinCurrentMonth();
        // Cells outside the current month show no number but still go through the price and colour
        // handling below.
        if(!withinCurrentMonth){
            holder.cellTxt.setText("");
        }else{
            holder.cellTxt.setText(""+day);
        }

        String count = item.getCount();
        int istatus = item.getIstatus();
        String price = item.getPrice();
        // Only istatus 1 with a count other than "0" shows a price. For example, istatus 1, count
        // "3" and price "199" show ￥199, while count "0" or the default istatus -1 blanks the
        // price and greys the number.
        if(1 == istatus && !"0".equals(count)){
            boolean isadvanceDay = item.isadvanceDay();
            holder.txt.setText("￥"+price);
            if(isadvanceDay){
                holder.cellTxt.setTextColor(context.getResources().getColor(R.color.color_909095));
                holder.txt.setTextColor(context.getResources().getColor(R.color.color_909095));
                holder.bgView.setBackgroundResource(0);
            }else {
                holder.cellTxt.setTextColor(context.getResources().getColorStateList(R.color.calendar_day_text));
                holder.txt.setTextColor(context.getResources().getColorStateList(R.color.calendar_day_description_text));
                holder.bgView.setBackgroundResource(R.drawable.calendar_day_bg);
            }
        }else{
            holder.txt.setText("");
            holder.cellTxt.setTextColor(context.getResources().getColor(R.color.color_909095));
            holder.bgView.setBackgroundResource(0);
        }
        // Runs after the colour choice so today's styling replaces it, while cells of type -1 keep
        // what was set above.
        int cellType = setCellType(item);
        setStyle(holder, cellType);
        return convertView;
    }

    /* 设置单元格相关View的style */
    private void setStyle(ViewHolder holder, int type) {
        switch (type) {
            case 0:
                holder.cellTxt.setTextColor(context.getResources().getColorStateList(R.color.calendar_today_text));
                holder.cellTxt.setText("今天");

                break;
            case 1:
                holder.cellTxt.setTextColor(context.getResources().getColor(R.color.login_blue));
                holder.cellTxt.setText("今天");

                break;
        }
    }


    /* 单元格日期类型：0 今天，1 今天且为提前日，-1 其他 */
    private int setCellType(CalendarBean item) {
        int result = -1;
        int year = item.getYear();
        int month = item.getMonth();
        int day = item.getDay();
        // Once today is known only the string match counts; the device date is used only while no
        // bean has supplied today.
        if(GeneralUtil.strNotNull(today)){
            String s = year + "-" + GeneralUtil.toDouble(month + "") + "-" + GeneralUtil.toDouble(day + "");
            if(s.equals(today)){
                result = 0;
            }
        }else {
            if (this.year == year && this.month == month && this.day == day) {
                result = 0;
            }
        }
        if(result == 0 && item.isadvanceDay()){
            result = 1;
        }
        return result;
    }

    public static class ViewHolder {
        public TextView cellTxt;
        public TextView txt;
        public View bgView;
    }
}
