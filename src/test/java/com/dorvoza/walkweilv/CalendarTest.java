/*
 * Checks the price calendar reached from a tour or ticket detail screen: which months it shows,
 * which days can be booked, and what it passes to the order form. openDetail builds a detail
 * screen for a product id, its reserve button starts CalendarActivity, and tapDay clicks a date in
 * the month grids. The Intent that a day tap starts is read with nextStarted instead of being
 * opened. Expected days come from the product's timetable on the server through days(), so the
 * tests follow the seeded data and today's date.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.view.CalendarBean;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** The price calendar, for a tour (route mode) and a ticket. */
public class CalendarTest extends CatalogueHarness {

    /**
     * Storage permissions are granted before the detail screen is built. It is opened with city
     * 440100, which the tour order later carries, and counts as loaded once white_lay is gone.
     */
    private static <T extends Activity> T openDetail(Class<T> type, String id) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("productId", id).putExtra("cityId", "440100");
        T detail = Robolectric.buildActivity(type, open).setup().get();
        waitFor("the detail", () -> detail.findViewById(R.id.white_lay).getVisibility() == View.GONE);
        return detail;
    }

    /** The month titles the calendar shows. */
    private static List<String> months(CalendarActivity calendar) {
        return texts(calendar.findViewById(R.id.recyclerView), R.id.title_txt);
    }

    private static String title(YearMonth month) {
        // Builds the shown title without zero padding, so month three reads as 3月 after the year.
        return month.getYear() + "年" + month.getMonthValue() + "月";
    }

    /** Taps the day date in the calendar's month grids. */
    private static void tapDay(CalendarActivity calendar, String date) {
        RecyclerView months = calendar.findViewById(R.id.recyclerView);
        texts(months, R.id.title_txt);
        // Searches each laid-out month's grid and clicks the first day whose CalendarBean data
        // equals date, in the same ISO form as the timetable; a day that is not found fails the
        // test.
        for (int m = 0; m < months.getChildCount(); m++) {
            GridView grid = months.getChildAt(m).findViewById(R.id.grid);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (date.equals(((CalendarBean) grid.getAdapter().getItem(i)).getData())) {
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no day " + date);
    }

    /** The days of item's timetable, from its stand-in record. */
    private static List<String> days(JSONObject item) {
        List<String> days = new ArrayList<>();
        // Returns the data field of each timetable entry, in the order the record stores them.
        for (Object o : item.getJSONArray("timetable")) {
            days.add(((JSONObject) o).getString("data"));
        }
        return days;
    }

    @Test
    public void pickADepartureDayForATour() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = openDetail(LineDetailActivity.class, "101");
        tap(detail, R.id.tv_reserve_now);
        CalendarActivity calendar = follow(CalendarActivity.class);
        assertTrue(shows(calendar.getWindow().getDecorView(), "选择出发日期"));
        RecyclerView list = calendar.findViewById(R.id.recyclerView);
        waitFor("two months", () -> list.getAdapter().getItemCount() == 2);
        YearMonth now = YearMonth.now();
        assertEquals(java.util.Arrays.asList(title(now), title(now.plusMonths(1))), months(calendar));

        String day = null;
        // Bookings start tomorrow, or the day after from 17:00 on: at 18:30 the advance day is two
        // days ahead, and at 16:59 it is one.
        LocalDate advance = LocalDate.now().plusDays(LocalTime.now().getHour() >= 17 ? 2 : 1);
        // The chosen day is the first timetable day on or after the advance day, which the
        // calendar must accept.
        for (String d : days(product("101"))) {
            if (!LocalDate.parse(d).isBefore(advance)) {
                day = d;
                break;
            }
        }
        tapDay(calendar, day);
        Intent order = nextStarted();
        assertEquals(FillInOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("101", order.getStringExtra("product_id"));
        assertEquals(day, order.getStringExtra("date"));
        // The tour passes 12 as more_num and the detail's city 440100; advanceDay must equal the
        // advance computed above.
        assertEquals("12", order.getStringExtra("more_num"));
        assertEquals("440100", order.getStringExtra("city_id"));
        assertEquals(advance.toString(), order.getStringExtra("advanceDay"));
        assertTrue((order.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Two more months come with a push, told to the list as added; the timetable ends there,
        // so no more are asked.
        List<String> told = new ArrayList<>();
        // The observer records each inserted range as start+count; a single 2+2 shows the two new
        // months were appended after the first two rather than the whole list being reset.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add(start + "+" + count);
            }
        });
        pushUp((View) list.getParent());
        waitFor("four months", () -> list.getAdapter().getItemCount() == 4);
        assertEquals(java.util.Arrays.asList("2+2"), told);
        assertEquals(java.util.Arrays.asList(title(now), title(now.plusMonths(1)), title(now.plusMonths(2)),
                title(now.plusMonths(3))), months(calendar));
        pushUp((View) list.getParent());
        // There is no wait before this check: a further push must leave the count at four.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void daysBeforeTheAdvanceDayAreNotBookable() {
        login(PHONE, PASSWORD);
        // 105 is booked 15 days ahead, on Saturdays.
        LineDetailActivity detail = openDetail(LineDetailActivity.class, "105");
        tap(detail, R.id.tv_reserve_now);
        CalendarActivity calendar = follow(CalendarActivity.class);
        waitFor("two months", () -> ((RecyclerView) calendar.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        String early = days(product("105")).get(0);
        // Checks that the first timetable day falls inside the notice period before it is tapped.
        assertTrue(LocalDate.parse(early).isBefore(LocalDate.now().plusDays(15)));
        tapDay(calendar, early);
        // A day inside the notice period starts no order screen.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pickAUsageDayForATicket() {
        login(PHONE, PASSWORD);
        TicketDetailActivity detail = openDetail(TicketDetailActivity.class, "202");
        tap(detail, R.id.tv_reserve_now);
        CalendarActivity calendar = follow(CalendarActivity.class);
        assertTrue(shows(calendar.getWindow().getDecorView(), "使用日期"));
        waitFor("two months", () -> ((RecyclerView) calendar.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        String day = days(ticket("202")).get(1);
        tapDay(calendar, day);
        Intent order = nextStarted();
        assertEquals(TicketOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("202", order.getStringExtra("product_id"));
        assertEquals(day, order.getStringExtra("date"));
        // A ticket passes 50 as more_num and an empty city_id, though its detail screen was opened
        // with a city.
        assertEquals("50", order.getStringExtra("more_num"));
        assertEquals("", order.getStringExtra("city_id"));
    }

    @Test
    public void openedAgainTheCalendarStartsAtThisMonth() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = openDetail(LineDetailActivity.class, "101");
        tap(detail, R.id.tv_reserve_now);
        Intent open = nextStarted();
        // The controller is kept so later intents reach this same instance through newIntent.
        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class, open).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        waitFor("two months", () -> list.getAdapter().getItemCount() == 2);
        pushUp((View) list.getParent());
        waitFor("four months", () -> list.getAdapter().getItemCount() == 4);

        // The order form's date row opens the calendar again on top of itself.
        controller.newIntent(new Intent(open).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        waitFor("two months again", () -> list.getAdapter().getItemCount() == 2);
        YearMonth now = YearMonth.now();
        assertEquals(java.util.Arrays.asList(title(now), title(now.plusMonths(1))), months(controller.get()));

        // Opened again for another product, it shows and books that product's days.
        controller.newIntent(new Intent(open).putExtra("product_id", "105")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The RecyclerView is looked up again after the new intent rather than reusing list.
        RecyclerView again = controller.get().findViewById(R.id.recyclerView);
        waitFor("its two months", () -> again.getAdapter().getItemCount() == 2);
        String day = null;
        for (String d : days(product("105"))) {
            // Sixteen days is one more than product 105's 15-day notice, which leaves a day of
            // margin for the later advance day after 17:00.
            if (!LocalDate.parse(d).isBefore(LocalDate.now().plusDays(16))) {
                day = d;
                break;
            }
        }
        tapDay(controller.get(), day);
        // The order intent must carry the new product id, not the 101 the calendar first opened
        // with.
        assertEquals("105", nextStarted().getStringExtra("product_id"));
    }
}
