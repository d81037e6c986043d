/*
 * Shows a scrolling list of months, each with a title and a grid of days backed by
 * CalendarAdapter. Months are only ever appended, through addData. Tapping a day sends a Message
 * to the Handler passed to the constructor, carrying the day's data and count joined by "_". It
 * does so only when the day has istatus 1 and isadvanceDay is false, and taps do nothing when the
 * handler is null.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.view.CalendarAdapter;
import com.dorvoza.walkweilv.ui.activity.order.view.CalendarBean;
import com.dorvoza.walkweilv.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CalendarBean> list = new ArrayList<>();
    private Handler handler;

    public ScheduleAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.handler = handler;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addData(List<CalendarBean> result) {
        list.addAll(result);
        // Notifies only the appended range: with 3 months shown and 2 added, the list holds 5 and
        // positions 3 and 4 are reported as inserted.
        this.notifyItemRangeInserted(list.size() - result.size(), result.size());
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder myHolder;
        myHolder = new MyHolder(mLayoutInflater.inflate(R.layout.adapter_calender, parent, false));
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        CalendarBean mCalendarBean = list.get(position);
        int year = mCalendarBean.getYear();

        String month = String.valueOf(mCalendarBean.getMonth());
        String title;
        // A month string starting with "0" loses its first character and gets no month suffix;
        // otherwise a month of 12 gives the year, the year sign, 12 and the month sign.
        if (month.startsWith("0")) {
            title = year + "年" + month.substring(1, month.length());
        } else {
            title = year + "年" + month + "月";
        }

        holder.mTextView.setText(title);
        List<CalendarBean> CalendarBeanList = mCalendarBean.getList();
        // A new CalendarAdapter and click listener are made on each bind, so a recycled holder
        // shows and reacts to this month's days, not the days of its previous month.
        CalendarAdapter adapter = new CalendarAdapter(mContext, CalendarBeanList);
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener((parent, view, position1, id) -> {
            if (handler != null) {
                // position1 indexes this month's day list, the same list the grid's adapter
                // displays.
                CalendarBean days = CalendarBeanList.get(position1);
                String count = days.getCount();
                if (days.getIstatus() == 1 && !days.isadvanceDay()) {
                    // Only obj is set. Data "X" with count "3" reaches the handler as "X_3".
                    Message msg = new Message();
                    msg.obj = days.getData() + "_" + count;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Holder for one month: the title text view and the NoScrollGridView that lays out its days.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        NoScrollGridView gridView;

        public MyHolder(View itemView) {
            super(itemView);
            this.mTextView = (TextView) itemView.findViewById(R.id.title_txt);
            this.gridView = (NoScrollGridView) itemView.findViewById(R.id.grid);
        }
    }
}
