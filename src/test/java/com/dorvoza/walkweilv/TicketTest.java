/*
 * Walks the scenic-ticket screens against the fake server's "tickets" list: the list with sort,
 * filter and paging; keyword search with stored history; the popular list; the detail with tabs,
 * carousel, share card and reload on a new intent; and booking through the order form. Screens are
 * reached either by tapping from home after login or by building the next activity from the intent
 * the previous screen started, so each check on extras also checks the contract between two
 * screens. Server data is edited before a screen loads to create extra pages, missing labels,
 * unlimited places or an ended session.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.InviteProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LookBigImageActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductSharedInfo;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.ConfirmOrderActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.PopularityTicketActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketListActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketOpenTimeActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketOrderActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketProductSearchActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketTravelLayout;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Scenic-spot tickets: the list, search, popular tickets, the detail and booking. */
public class TicketTest extends CatalogueHarness {

    /**
     * Grants storage permissions, opens the detail for the given product id and blocks until the
     * white_lay cover is GONE, which callers take as the sign that the product data has been drawn
     * before they assert on it.
     */
    private static TicketDetailActivity detail(String id) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("productId", id);
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, open).setup().get();
        waitFor("the detail", () -> detail.findViewById(R.id.white_lay).getVisibility() == View.GONE);
        return detail;
    }

    /**
     * Reads a TextView's text as a String; an id naming another kind of view would throw
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Types the keyword and fires the search action as the keyboard would, then idles the main
     * looper so work posted by the action runs before the caller waits on rows.
     */
    private static void search(Activity screen, String keyword) {
        EditText field = screen.findViewById(R.id.search_edit);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browseTickets() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.ticket_menu);
        TicketListActivity list = follow(TicketListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Five tickets load; the first row's tv_fanli_numb must read ￥22.00, the same amount the
        // detail shows as profit for ticket 201.
        waitForRows(rows, R.id.tv_productName, "广州塔观光门票", "长隆欢乐世界成人票", "白云山风景区门票",
                "珠海长隆海洋王国一日票", "丹霞山风景区门票");
        assertEquals("￥22.00", texts(rows, R.id.tv_fanli_numb).get(0));

        tap(list, R.id.tv_price);
        // The price header offers a choice: pick(2) gives ascending prices, 5.00 up to 395.00, and
        // pick(1) the reverse, as the expected rows show.
        pick(2);
        waitForRows(rows, R.id.product_price, "5.00", "100.00", "150.00", "250.00", "395.00");
        tap(list, R.id.tv_price);
        pick(1);
        waitForRows(rows, R.id.product_price, "395.00", "250.00", "150.00", "100.00", "5.00");
        tap(list, R.id.tv_sales);
        pick(1);
        waitForRows(rows, R.id.tv_productName, "长隆欢乐世界成人票", "珠海长隆海洋王国一日票", "广州塔观光门票",
                "白云山风景区门票", "丹霞山风景区门票");

        // The drawer combines the 退改规则 option 随时退 with a price range starting at 100; only one
        // ticket meets both, and tapping it must start the detail with productId 201.
        tap(list, R.id.tv_filter);
        View drawer = list.findViewById(R.id.right_content_ticket);
        filterPick(drawer, "退改规则", "随时退");
        filterType(drawer, "价格区间", R.id.start_tv, "100");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "广州塔观光门票");

        tapRow(rows, 0);
        Intent detail = nextStarted();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra("productId"));
    }

    @Test
    public void aSortAfterALoadMoreStartsAtPageOne() {
        // Ten deep copies of ticket 203 get ids 401 to 410 and names containing 白云山, raising the
        // list to fifteen, so page one holds ten and loading more adds five; the same names give
        // eleven search hits, ten then one.
        for (int i = 1; i <= 10; i++) {
            JSONObject copy = JSON.parseObject(ticket("203").toJSONString());
            copy.put("product_id", String.valueOf(400 + i));
            copy.put("prod_name", "白云山索道票" + i + "号");
            copy.put("sales_num", i);
            server.list("tickets").add(copy);
        }
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.ticket_menu);
        TicketListActivity list = follow(TicketListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 10);
        pushUp(list.findViewById(R.id.swipeRefreshLayout));
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 15);

        // After two pages are loaded, sorting must reload from page one, so the count drops back
        // to ten instead of staying at fifteen or growing.
        tap(list, R.id.tv_sales);
        pick(1);
        waitFor("the best sellers' page", () -> texts(rows, R.id.tv_productName).get(0).equals("长隆欢乐世界成人票"));
        assertEquals(10, rows.getAdapter().getItemCount());

        // The same on the search screen.
        list.findViewById(R.id.action_more1).performClick();
        TicketProductSearchActivity search = follow(TicketProductSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        search(search, "白云山");
        waitFor("the first page", () -> found.getAdapter().getItemCount() == 10);
        pushUp(search.findViewById(R.id.swipeRefreshLayout));
        waitFor("the second page", () -> found.getAdapter().getItemCount() == 11);
        // The search screen must do the same: once a second page is loaded, sorting by price
        // returns to a first page of ten led by the 5.00 ticket.
        tap(search, R.id.tv_price);
        pick(1);
        waitFor("the first page by price", () -> texts(found, R.id.product_price).get(0).equals("5.00")
                && found.getAdapter().getItemCount() == 10);
    }

    @Test
    public void searchTickets() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.ticket_menu);
        TicketListActivity list = follow(TicketListActivity.class);
        list.findViewById(R.id.action_more1).performClick();
        TicketProductSearchActivity search = follow(TicketProductSearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // 长隆 matches two tickets, and sorting by price with pick(1) swaps their order.
        search(search, "长隆");
        waitForRows(rows, R.id.tv_productName, "长隆欢乐世界成人票", "珠海长隆海洋王国一日票");
        tap(search, R.id.tv_price);
        pick(1);
        waitForRows(rows, R.id.tv_productName, "珠海长隆海洋王国一日票", "长隆欢乐世界成人票");
        // A product code also finds its ticket; the history keeps the newest keyword first, as the
        // stored JSON array shows.
        search(search, "MP-DXS-005");
        waitForRows(rows, R.id.tv_productName, "丹霞山风景区门票");
        assertEquals("[\"MP-DXS-005\",\"长隆\"]", SharedPreferencesUtils.getParam("search_ticket_history", ""));

        // A fresh search screen builds tags from the stored history; child 1 is the older keyword
        // 长隆, and clicking it reruns that search.
        search = Robolectric.buildActivity(TicketProductSearchActivity.class).setup().get();
        TagContainerLayout tags = search.findViewById(R.id.search_history_tag);
        tags.getChildAt(1).performClick();
        waitForRows(search.findViewById(R.id.recyclerView), R.id.tv_productName, "长隆欢乐世界成人票", "珠海长隆海洋王国一日票");
        tap(search, R.id.clear_story);
        // Clearing stores an empty JSON array rather than removing the key, since a removed key
        // would return the default "" here.
        assertEquals("[]", SharedPreferencesUtils.getParam("search_ticket_history", ""));
    }

    @Test
    public void popularTickets() {
        // Removing 204's labels sets up the recycled-row check: position 1 is ticket 204, and its
        // row view is built by reusing row 0's view, so labels drawn for row 0 must be cleared
        // rather than kept.
        server.find("tickets", "product_id", "204").remove("ticket_labels");
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.hot_ticket);
        PopularityTicketActivity popular = follow(PopularityTicketActivity.class);
        ListView rows = popular.findViewById(R.id.product_list);
        waitFor("the tickets", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("长隆欢乐世界成人票", "珠海长隆海洋王国一日票", "广州塔观光门票", "白云山风景区门票",
                "丹霞山风景区门票"), texts(rows, R.id.tv_productName));
        // A row shown again for a ticket without labels shows none.
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.flag_view)).getChildCount());
        rows.performItemClick(null, 1, 1);
        Intent detail = nextStarted();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", detail.getStringExtra("productId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ticketDetail() throws Exception {
        login(PHONE, PASSWORD);
        TicketDetailActivity detail = detail("201");
        assertEquals("【景点门票-成人票】广州塔观光门票", text(detail, R.id.tv_productName));
        assertEquals("5A级", text(detail, R.id.tv_ticketLevel));
        assertEquals("150.00", text(detail, R.id.tv_productPrice));
        assertEquals("利润: ￥22.00", text(detail, R.id.tv_profit));
        assertEquals("工作日购票立减10元", text(detail, R.id.tv_huodong));
        assertEquals("广州市海珠区阅江西路222号", text(detail, R.id.tv_location));
        assertEquals("广州塔旅游文化发展, 提供咨询/预订/售后服务", text(detail, R.id.tv_productSupper));
        RecyclerView dates = detail.findViewById(R.id.recyclerView_start_date);
        // substring(5) drops the first five characters of the first timetable day's data value,
        // and the day label must begin with the rest; this holds only when that value is ten
        // characters long.
        assertEquals(ticket("201").getJSONArray("timetable").getJSONObject(0).getString("data").substring(5),
                texts(dates, R.id.tv_day).get(0).substring(0, 5));

        XTabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Tab 1 loads the notice HTML and tab 3 the refund text into the same WebView; idling the
        // looper lets each switch finish before the last loadDataWithBaseURL call is read.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        WebView notice = detail.findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(notice).getLastLoadDataWithBaseURL().data.contains("凭预订短信或身份证"));
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertTrue(Shadows.shadowOf(notice).getLastLoadDataWithBaseURL().data.contains("未使用可随时申请退款"));

        tap(detail, R.id.tv_open_time);
        TicketOpenTimeActivity hours = follow(TicketOpenTimeActivity.class);
        assertTrue(text(hours, R.id.tv).startsWith("广州塔白云观光层"));

        ViewPager carousel = detail.findViewById(R.id.head_viewpage);
        // Moving without animation and idling puts page 1 in view; the child whose left edge
        // equals the scroll offset is that page, and clicking it must open the big-image screen
        // with both URLs and index 1.
        carousel.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) {
                carousel.getChildAt(i).performClick();
            }
        }
        Intent big = nextStarted();
        assertEquals(LookBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/tickets/201/1.jpg", "http://img.example/tickets/201/2.jpg"),
                big.getStringArrayListExtra("images"));
        assertEquals(1, big.getIntExtra("index", -1));

        // Sharing opens the ticket's QR card, which holds the link that the card shares.
        waitFor("sharing", () -> detail.findViewById(R.id.iv_round_share).hasOnClickListeners());
        tap(detail, R.id.iv_round_share);
        InviteProductActivity invite = follow(InviteProductActivity.class);
        ProductSharedInfo shared = invite.getIntent().getParcelableExtra("sharedInfo");
        assertTrue(shared.isTicket());
        assertEquals("201", shared.getProductId());
        assertEquals("广州塔观光门票", text(invite, R.id.tv_productName));
        ImageView code = invite.findViewById(R.id.iv_qrcode);
        waitFor("the QR card", () -> code.getDrawable() != null);
        // The image drawn on the card is read back as a QR code and must hold exactly the shared
        // URL, which ends in the ticket's id.
        assertEquals(shared.getSharedUrl(), qrCodeIn(code));
        assertEquals("http://h5.example/h5/index.html?assistant_id=2001#/index/ticket/ticketDetail/201", shared.getSharedUrl());

        // Opened again for another ticket, the detail shows that one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(detail,
                new Intent(detail.getIntent()).putExtra("productId", "202"));
        // onNewIntent with productId 202 reloads the same activity instance, so the title must
        // change to the other ticket's name.
        waitFor("the other ticket", () -> text(detail, R.id.tv_productName).endsWith("长隆欢乐世界成人票"));
    }

    @Test
    public void bookATicket() {
        login(PHONE, PASSWORD);
        // 广州塔 has no limit of places.
        TicketDetailActivity detail = detail("201");
        // The order intent is kept and later used to build the form, so the form receives exactly
        // the extras the detail sent for the first day.
        tapRow(detail.findViewById(R.id.recyclerView_start_date), 0);
        Intent order = nextStarted();
        assertEquals(TicketOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("201", order.getStringExtra("product_id"));
        JSONObject day = ticket("201").getJSONArray("timetable").getJSONObject(0);
        assertEquals(day.getString("data"), order.getStringExtra("date"));
        assertEquals("无限", order.getStringExtra("more_num"));
        assertTrue(order.getStringExtra("advanceDay").matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(order.getStringExtra("today").matches("\\d+"));

        // Reserve now leads to the calendar instead, with no city_id and the same advanceDay that
        // the date row sent.
        tap(detail, R.id.tv_reserve_now);
        Intent calendar = nextStarted();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("201", calendar.getStringExtra("product_id"));
        assertEquals(null, calendar.getStringExtra("city_id"));
        assertEquals(order.getStringExtra("advanceDay"), calendar.getStringExtra("advanceDay"));

        TicketOrderActivity form = Robolectric.buildActivity(TicketOrderActivity.class, order).setup().get();
        // For an unlimited day the form must show ample places once it has loaded.
        waitFor("the places left", () -> "(余票:充足)".equals(text(form, R.id.order_num)));
        type(form, R.id.name_edit, "周涛");
        type(form, R.id.phone_edit, "13812345678");
        form.findViewById(R.id.orderInfoLayout).findViewById(R.id.commit_tv).performClick();
        // 广州塔's confirmed_way, 1, leads to the confirm page.
        follow(ConfirmOrderActivity.class);
        // The new order is the last one in the server's orders list: one ticket for 201 on the
        // chosen day, while the day's count stays 无限 because unlimited places are not reduced.
        JSONObject placed = (JSONObject) server.list("orders").get(server.list("orders").size() - 1);
        assertEquals("201", placed.getString("product_id"));
        assertEquals(day.getString("data"), placed.getString("date"));
        assertEquals(1, placed.getJSONArray("orders_price").getJSONObject(0).getIntValue("number"));
        assertEquals("无限", day.getString("count"));

        // Booking closed the detail; a new one shows the ticket taken off sale.
        detail = detail("201");
        // is_on_sale changes only after this detail has loaded, so the reserve tap must recheck
        // the server, show the off-sale toast and relabel the button.
        ticket("201").put("is_on_sale", "0");
        tap(detail, R.id.tv_reserve_now);
        waitForToast("该产品已下架, 无法预订!详情请咨询销售商.");
        assertEquals("已下架", text(detail, R.id.tv_reserve_now));
    }

    @Test
    public void unlimitedTicketsTakeATravellerEach() {
        login(PHONE, PASSWORD);
        // 长隆海洋王国 asks for every traveller; its first day here has no limit of places.
        ticket("204").getJSONArray("timetable").getJSONObject(0).put("count", "无限");
        TicketDetailActivity detail = detail("204");
        tapRow(detail.findViewById(R.id.recyclerView_start_date), 0);
        TicketOrderActivity form = Robolectric.buildActivity(TicketOrderActivity.class, nextStarted()).setup().get();
        waitFor("the places left", () -> "(余票:充足)".equals(text(form, R.id.order_num)));
        TicketTravelLayout travellers = form.findViewById(R.id.travel_list);
        assertEquals(1, travellers.getList().size());
        form.findViewById(R.id.adult_add).performClick();
        form.findViewById(R.id.adult_add).performClick();
        assertEquals(3, travellers.getList().size());
    }

    @Test
    public void anEndedSessionLeadsBackToLogin() {
        login(PHONE, PASSWORD);
        // Removing the user's access_token on the server makes the next request fail as an ended
        // session: the ticket list shows the toast and starts login.
        server.find("users", "phone", PHONE).remove("access_token");
        Robolectric.buildActivity(TicketListActivity.class).setup();
        waitForToast("登录已失效，请重新登录");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // LineProductActivity must reach login as well; each poll consumes one started intent, so
        // the wait goes on until a login intent turns up.
        Robolectric.buildActivity(LineProductActivity.class).setup();
        waitFor("the login screen", () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
