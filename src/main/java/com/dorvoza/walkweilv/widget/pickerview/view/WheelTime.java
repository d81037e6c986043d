package com.dorvoza.walkweilv.widget.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvoza.walkweilv.widget.pickerview.adapter.WheelAdapter;
import com.dorvoza.walkweilv.widget.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels placed side by side in the given container (an empty ViewGroup,
 * best a horizontal LinearLayout). The day wheel follows the chosen month's length. Hours and
 * minutes have no wheel; the values given to setPicker are kept for getTime.
 */
public class WheelTime {

    private static final int START_YEAR = 1970, END_YEAR = 2100;

    private final WheelView yearView;
    private final WheelView monthView;
    private final WheelView dayView;
    private int hours;
    private int minutes;

    public WheelTime(View view) {
        ViewGroup container = (ViewGroup) view;
        yearView = new WheelView(view.getContext());
        monthView = new WheelView(view.getContext());
        dayView = new WheelView(view.getContext());
        yearView.setLabel("年");
        monthView.setLabel("月");
        dayView.setLabel("日");
        yearView.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
        monthView.setAdapter(new NumericAdapter(1, 12));
        for (WheelView wheel : new WheelView[]{yearView, monthView, dayView}) {
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        yearView.setOnItemSelectedListener(index -> updateDays());
        monthView.setOnItemSelectedListener(index -> updateDays());
    }

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        this.hours = h;
        this.minutes = m;
        yearView.setCurrentItem(Math.max(START_YEAR, Math.min(END_YEAR, year)) - START_YEAR);
        monthView.setCurrentItem(month);
        updateDays();
        dayView.setCurrentItem(day - 1);
    }

    public void setCyclic(boolean cyclic) {
        yearView.setCyclic(cyclic);
        monthView.setCyclic(cyclic);
        dayView.setCyclic(cyclic);
    }

    public Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem(),
                dayView.getCurrentItem() + 1, hours, minutes, 0);
        return calendar.getTime();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
        // setAdapter keeps the chosen day, cut to the month's last day.
        dayView.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The whole numbers from min to max.
     */
    private static class NumericAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer getItem(int index) {
            return min + index;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public int indexOf(Integer o) {
            return o - min;
        }
    }
}
