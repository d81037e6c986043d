/*
 * Adapts a list of TimetableBean to a RecyclerView of date cells. Each cell is a centred
 * LinearLayout built in code, with calendar_day inflated into it. onBindViewHolder builds the
 * first line from the bean's yyyy-MM-dd text plus a weekday, and the second line from its count
 * and price. The enable flag is read at bind time, both for the dimming and for whether a click
 * listener is attached. A change to it therefore reaches the screen only through the full rebind
 * that setEnable starts.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.TimetableBean;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The detail screens' horizontal row of bookable dates: each cell shows "MM-dd 周X" over the
 * price, or "已满" when none are left. Taps are reported only while enabled (the product on
 * sale); disabled cells are dimmed.
 */
public class LineDetailStartDateAdapter extends RecyclerView.Adapter<LineDetailStartDateAdapter.VH> {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday is 1 and lands on index 0, so a Wednesday
     * (4) gives index 3, "周三".
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private List<TimetableBean> datas;
    private boolean enable = true;
    private RecyclerViewItemOnclickListener itemOnclickListener;
    /**
     * Used only to parse the bean's date so its weekday can be found, never to format what is
     * shown.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public LineDetailStartDateAdapter(List<TimetableBean> datas) {
        this.datas = datas;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        // Rebinds every cell, so each one picks up the new alpha and click listener.
        notifyDataSetChanged();
    }

    public void setItemOnclickListener(RecyclerViewItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The calendar cell is inflated into a frame of its own, so any root it has works here.
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        // 8dp in pixels, truncated by the cast; at density 2.0 this is 16px on the left and right.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, 0, padding, 0);
        // Both sides wrap the inflated content; RecyclerView.LayoutParams is the type the list
        // expects on its children.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, cell, true);
        return new VH(cell);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        TimetableBean bean = datas.get(position);
        // A null date becomes "", so length and parse can run; "" fails to parse and the cell's
        // first line stays empty.
        String date = bean.getData() == null ? "" : bean.getData();
        // Characters 5 to 10 of "yyyy-MM-dd" are "MM-dd"; shorter text is shown whole and, since
        // it fails to parse, gets no weekday.
        String day = date.length() >= 10 ? date.substring(5, 10) : date;
        try {
            Calendar calendar = Calendar.getInstance();
            // parse reads only the leading date, so text with a time after it still gets a
            // weekday.
            calendar.setTime(format.parse(date));
            day = day + " " + WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException ignored) {
        }
        holder.day.setText(day);
        // Only a count of exactly "0" shows full; any other value, null included, shows the price.
        holder.description.setText("0".equals(bean.getCount()) ? "已满" : "¥" + bean.getPrice());
        holder.itemView.setAlpha(enable ? 1f : 0.5f);
        // Disabled cells get a null listener and report no taps. The position is read at tap time,
        // so it follows moves after binding and can be RecyclerView.NO_POSITION while an update is
        // pending.
        holder.itemView.setOnClickListener(!enable ? null : v -> {
            if (itemOnclickListener != null) {
                itemOnclickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, so onBindViewHolder never reads it.
        return null == datas ? 0 : datas.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView day, description;

        VH(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.tv_day);
            description = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }
}
