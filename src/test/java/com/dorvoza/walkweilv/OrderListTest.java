/*
 * Robolectric tests drive the signed-in app's order screens and check them against a server object
 * whose stored orders the tests read and edit through server.find and server.list. The private
 * helpers build on each other: orderTab signs in and opens the order tab, visibleList waits for
 * the list of the status page on show, orderNumbers waits for rows and reads each item's order
 * number, and row scrolls one order's row into view. detailFromTab chains all of these to open an
 * order's detail. Each test clicks views, polls conditions with waitFor, and asserts both what the
 * screens show and what the server stored.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyPartnerActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.fragemnt.OrderFragment;
import com.dorvoza.walkweilv.ui.activity.order.OrderSearchActivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderInputPersonActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.order.TicketRefundActivity;
import com.dorvoza.walkweilv.ui.activity.order.TicketShowPersonalActivity;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.ConsumeDetailActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderRemarkActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs: the order tab, filtered lists, search, row actions, the detail and refunds. */
public class OrderListTest extends AppHarness {

    /** The order tab of a signed-in home screen. */
    private HomeActivity orderTab() {
        // login and tap come from the harness; view4 is the button this class uses to reach the
        // order tab, so every test built on this helper starts from a signed-in home screen
        // showing orders.
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view4);
        return home;
    }

    /**
     * Scans the fragments held by the support fragment manager and returns the first
     * OrderFragment. Throwing AssertionError instead of returning null makes a missing tab fail
     * right here, not later as a NullPointerException.
     */
    private static Fragment orderFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                return f;
            }
        }
        throw new AssertionError("no order tab");
    }

    /** The list of the status tab on show, once it has loaded. */
    private static ListView visibleList(FragmentActivity activity) {
        // A one-slot array lets the lambda given to waitFor store what it finds, since a lambda
        // can only capture effectively final locals.
        ListView[] list = new ListView[1];
        waitFor("the visible order list", () -> {
            for (Fragment f : HomeSteps.orderPages(activity)) {
                // Only a page whose user-visible hint is set and whose view exists is taken,
                // because other status pages can also have views holding an order_list. If several
                // pages match, the last one scanned wins.
                if (f instanceof OrderListFragment && f.getUserVisibleHint() && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.order_list);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The order numbers a list shows, once it shows some. */
    private static List<String> orderNumbers(ListView list) {
        // The wait needs an adapter, at least one row and a shown list, so an empty list never
        // satisfies it; a caller expecting no orders would time out here instead of getting an
        // empty result.
        waitFor("order rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown());
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Numbers come from the adapter's items, not from child views, so rows scrolled out of
            // sight are still counted; the cast assumes every item is an OrderListBean.
            sns.add(((com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean) list.getAdapter().getItem(i)).getOrder_sn());
        }
        return sns;
    }

    /** The row of order sn in a list, scrolled into view. */
    private static View row(ListView list, String sn) {
        // orderNumbers waits for rows first, so the index is taken from a loaded adapter; an index
        // of -1 fails the assertion, naming the missing number.
        int index = orderNumbers(list).indexOf(sn);
        assertTrue("no row " + sn, index >= 0);
        // A ListView only inflates child views for rows in view, so without this scroll the search
        // below could never find a row far down the list.
        list.setSelection(index);
        View[] row = new View[1];
        // Children are matched by the order_sn text they show rather than by index, because after
        // scrolling child i no longer stands for adapter item i.
        waitFor("row " + sn, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView number = list.getChildAt(i).findViewById(R.id.order_sn);
                if (number != null && sn.equals(number.getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * setRefresh(null) is called twice back to back on the visible page. Once waitForRequests
     * returns, the list must hold exactly 10 orders, so rows from the two loads must not pile up
     * into 20.
     */
    @Test
    public void overlappingReloadsListEachOrderOnce() {
        HomeActivity home = orderTab();
        for (Fragment f : HomeSteps.orderPages(home)) {
            if (f instanceof OrderListFragment && f.getUserVisibleHint()) {
                ((OrderListFragment) f).setRefresh(null);
                ((OrderListFragment) f).setRefresh(null);
            }
        }
        // Waiting for every outstanding request first keeps orderNumbers from reading the list
        // between the two responses.
        waitForRequests();
        assertEquals(10, orderNumbers(visibleList(home)).size());
    }

    /**
     * One test walks the filter popup (pay type, product type, reset), then a status tab, then the
     * search button, all on one home screen, so each step starts from the state the previous one
     * left.
     */
    @Test
    public void orderTabListsEachStatusAndFilters() {
        HomeActivity home = orderTab();
        List<String> all = orderNumbers(visibleList(home));
        assertEquals(10, all.size());
        // Newest first.
        assertEquals("202612071500000010", all.get(0));

        // The filter: paid by Alipay.
        tap(home, R.id.add_channel);
        // The popup's content view is fetched only once; the later taps on add_channel reuse this
        // filter reference without looking the popup up again.
        View filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.pay_type_apliy).performClick();
        filter.findViewById(R.id.ok).performClick();
        waitFor("the Alipay orders", () -> orderNumbers(visibleList(home)).size() == 3);
        assertEquals(Arrays.asList("202612071500000010", "202612050830000007", "202612031120000003"),
                orderNumbers(visibleList(home)));
        // Tickets only, the product type from the server's list.
        tap(home, R.id.add_channel);
        // The Alipay option is clicked a second time before the type is picked. The expected
        // ticket result includes 202612040900000006, which is not among the three Alipay orders,
        // so this second click must clear the pay-type choice rather than keep it.
        filter.findViewById(R.id.pay_type_apliy).performClick();
        GridView types = filter.findViewById(R.id.pro_gridview);
        // Eight product types are expected from the server; position 7, the last one, is the
        // ticket type, passed as both position and id with a null view.
        assertEquals(8, types.getAdapter().getCount());
        types.performItemClick(null, 7, 7);
        filter.findViewById(R.id.ok).performClick();
        waitFor("the ticket orders", () -> orderNumbers(visibleList(home)).size() == 2);
        assertEquals(Arrays.asList("202612050830000007", "202612040900000006"), orderNumbers(visibleList(home)));
        tap(home, R.id.add_channel);
        // reset clears every choice, and the wait for 10 rows proves the list is back to its
        // unfiltered count.
        filter.findViewById(R.id.reset).performClick();
        waitFor("all orders again", () -> orderNumbers(visibleList(home)).size() == 10);

        RadioGroup tabs = home.findViewById(R.id.rg_nav_content);
        // Child 2 of the status radio group is the 待支付 (awaiting payment) tab; switching it
        // changes which OrderListFragment visibleList finds, and that page must hold only order
        // 0002.
        tabs.getChildAt(2).performClick();
        waitFor("the 待支付 list", () -> orderNumbers(visibleList(home)).size() == 1);
        assertEquals("202612021015000002", orderNumbers(visibleList(home)).get(0));
        assertTrue(shows(visibleList(home), "三亚五日自由行"));

        // The search button lives in the OrderFragment's own view, not in the activity layout,
        // hence the lookup through orderFragment.
        orderFragment(home).getView().findViewById(R.id.search).performClick();
        follow(OrderSearchActivity.class);
    }

    /**
     * The actions on list rows each check the server as well as the list: price change, delete,
     * memo, which buttons a row shows, and the intents that pay, refund and phone start.
     */
    @Test
    public void rowActionsChangeDeleteNoteAndOpen() {
        // An eleventh order, the oldest, waits on the second page.
        JSONObject oldest = JSON.parseObject(server.find("orders", "order_sn", "202611151400000004").toJSONString());
        // Serializing and parsing order 0004 gives an independent copy, so editing it does not
        // change the original. The new number and the oldest create_time put it eleventh, after
        // the first page.
        oldest.put("order_sn", "202611011000000011");
        oldest.put("create_time", "1793500000");
        server.list("orders").add(oldest);
        HomeActivity home = orderTab();
        ListView list = visibleList(home);

        // Change the price: not below the minimum (1300.00), then 1400.
        row(list, "202612010930000001").findViewById(R.id.change_price).performClick();
        // A refused price leaves the dialog open, so the same Dialog reference takes the second
        // value after the toast.
        Dialog price = latestDialog();
        ((TextView) price.findViewById(R.id.edit_text)).setText("1200");
        price.findViewById(R.id.comfirbtn).performClick();
        waitForToast("实付款不能低于成本价");
        ((TextView) price.findViewById(R.id.edit_text)).setText("1400");
        price.findViewById(R.id.comfirbtn).performClick();
        // The server stores real_price as a string with two decimals, so an input of 1400 is
        // expected back as 1400.00.
        waitFor("the new price", () -> "1400.00".equals(server.find("orders", "order_sn", "202612010930000001").getString("real_price")));
        // row is called inside the wait, so each poll scrolls to the row and looks it up again
        // after the list redraws.
        waitFor("the list with the new price", () -> shows(row(list, "202612010930000001"), "1400.00"));

        // Delete a cancelled order, once confirmed.
        row(list, "202611201600000005").findViewById(R.id.delete_order).performClick();
        press(latestDialog().findViewById(R.id.confirm_bt));
        // The order counts as deleted once server.find returns null for its number.
        waitFor("the order deleted", () -> server.find("orders", "order_sn", "202611201600000005") == null);
        waitFor("its row gone", () -> !orderNumbers(list).contains("202611201600000005"));
        // The list is read again, so the order from the second page moves up.
        waitForRequests();
        assertEquals(10, orderNumbers(list).size());
        assertTrue(orderNumbers(list).contains("202611011000000011"));

        // The memo, kept on the server.
        row(list, "202612031120000003").findViewById(R.id.order_remark).performClick();
        OrderRemarkActivity memo = follow(OrderRemarkActivity.class);
        type(memo, R.id.remark_edit, "客户要求开发票");
        tap(memo, R.id.more_view);
        // The memo is stored as the order's user_comment field on the server.
        waitFor("the memo saved", () -> "客户要求开发票".equals(server.find("orders", "order_sn", "202612031120000003").getString("user_comment")));
        waitFor("the memo screen closed", memo::isFinishing);
        // A second memo screen opened from the same row must show the saved text, although the
        // first screen has finished, so the text comes back through a load and not from the closed
        // screen.
        OrderRemarkActivity again = follow(OrderRemarkActivity.class, row(list, "202612031120000003").findViewById(R.id.order_remark));
        waitFor("the memo loaded", () -> "客户要求开发票".equals(((TextView) again.findViewById(R.id.remark_edit)).getText().toString()));

        // The balance overdue is paid from its row; a paid ticket has no buttons.
        assertTrue(row(list, "202612061030000009").findViewById(R.id.pay_order).isShown());
        assertTrue(!row(list, "202612040900000006").findViewById(R.id.bottom_btn_lay).isShown());

        // Pay opens the detail; refund and its progress; the contact's phone.
        row(list, "202612021015000002").findViewById(R.id.pay_order).performClick();
        // nextStarted yields the intent of the next activity started; the pay button passes the
        // order number as the order_sn extra.
        assertEquals("202612021015000002", nextStarted().getStringExtra("order_sn"));
        TextView refund = row(list, "202612031120000003").findViewById(R.id.drawback);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        Intent apply = nextStarted();
        assertEquals(RefundActivity.class.getName(), apply.getComponent().getClassName());
        // The drawback button reads 申请退款 (apply for refund) or 退款进度 (refund progress) depending on
        // the order. The apply case carries the paid amount, 2560.00 for order 0003, as the money
        // string extra.
        assertEquals("2560.00", apply.getStringExtra("money"));
        TextView progress = row(list, "202612050830000007").findViewById(R.id.drawback);
        assertEquals("退款进度", progress.getText().toString());
        progress.performClick();
        assertEquals(RefundDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(list, "202612050830000007").findViewById(R.id.order_contact_phone).performClick();
        Intent dial = nextStarted();
        // Tapping the contact phone starts an ACTION_DIAL intent with a tel: URI holding the
        // contact's number; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /** Taps view, then opens the screen it starts, which must be of class type. */
    private static <T extends android.app.Activity> T follow(Class<T> type, View view) {
        // The click has to come first, so that the activity it starts is the one the one-argument
        // follow then opens.
        view.performClick();
        return follow(type);
    }

    /**
     * Removing the user's access_token on the server makes the next request fail as signed out.
     * The cancel must then show the 登录已失效 toast, leave order_status at 1, and lead to
     * LoginActivity.
     */
    @Test
    public void anEndedSessionGoesBackToLogin() {
        OrderDetialActivity detail = detailFromTab("202612010930000001");
        server.find("users", "uid", "2001").remove("access_token");
        tap(detail, R.id.cannel_order);
        press(latestDialog().findViewById(R.id.confirm_bt));
        waitForToast("登录已失效，请重新登录");
        assertEquals("1", server.find("orders", "order_sn", "202612010930000001").getString("order_status"));
        follow(com.dorvoza.walkweilv.ui.activity.LoginActivity.class);
    }

    @Test
    public void searchFindsOrdersByKeyword() {
        orderTab();
        OrderSearchActivity search = open(OrderSearchActivity.class);
        TextView keyword = search.findViewById(R.id.search_edit);
        keyword.setText("黄山");
        // The search runs on the IME search action, not on text change, so setting the text alone
        // would not query. 黄山 matches two orders, newest first, and a full order number matches
        // only its own order.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.order_list);
        waitFor("the orders found", () -> orderNumbers(list).size() == 2);
        assertEquals(Arrays.asList("202612071500000010", "202612031120000003"), orderNumbers(list));
        keyword.setText("202611201600000005");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the order of that contact", () -> orderNumbers(list).equals(Arrays.asList("202611201600000005")));
    }

    /**
     * Status 4 and a pay_time one minute before now, in epoch seconds, make order 0002 count as
     * paid today for the home statistics.
     */
    @Test
    public void homeGridListsTodaysPaidOrders() {
        // Order 2 was paid today.
        JSONObject paid = server.find("orders", "order_sn", "202612021015000002");
        paid.put("order_status", "4");
        paid.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        paid.put("pay_way", "wx");
        paid.put("paid_money", "8540.00");
        HomeActivity home = login(PHONE, PASSWORD);
        GridView grid = home.findViewById(R.id.gridView);
        // The grid is ready once it holds six statistics; item 1 opens an OrderListActivity whose
        // only row is order 0002, shown with the WeChat pay label.
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 1, 1);
        OrderListActivity today = follow(OrderListActivity.class);
        ListView list = today.findViewById(R.id.order_list);
        assertEquals(Arrays.asList("202612021015000002"), orderNumbers(list));
        assertTrue(shows(list, "微信支付"));
    }

    /**
     * view5 is the tab that reaches my_partner. The first partner's order_txt opens an
     * OrderListActivity that holds only that partner's single order, checked by number and by the
     * traveller name it shows.
     */
    @Test
    public void partnerListShowsThatPartnersOrders() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.my_partner);
        // RecyclerView binds its holders after layout, so the first holder is awaited before
        // itemView is read.
        RecyclerView partners = follow(MyPartnerActivity.class).findViewById(R.id.recyclerView);
        waitFor("the first partner", () -> partners.findViewHolderForAdapterPosition(0) != null);
        View zheng = partners.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("郑浩", ((TextView) zheng.findViewById(R.id.name)).getText().toString());
        zheng.findViewById(R.id.order_txt).performClick();
        ListView list = follow(OrderListActivity.class).findViewById(R.id.order_list);
        assertEquals(Arrays.asList("202612071500000010"), orderNumbers(list));
        assertTrue(shows(list, "林晓"));
    }

    /**
     * Reads the text of the TextView with this id; a view of another kind fails the cast with
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the last toast shown reads text. */
    private static void waitForToastStarting(String text) {
        // Polls until the latest toast begins with text, so toasts that add a limit after a fixed
        // prefix still match. The null check covers the time before any toast has been shown.
        waitFor("a toast " + text, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    /** Opens the detail of order sn from the order tab's list, once it has loaded. */
    private OrderDetialActivity detailFromTab(String sn) {
        HomeActivity home = orderTab();
        ListView list = visibleList(home);
        int index = orderNumbers(list).indexOf(sn);
        // The row view and its adapter index are passed as both position and id, the way the list
        // reports a real tap.
        list.performItemClick(row(list, sn), index, index);
        OrderDetialActivity detail = follow(OrderDetialActivity.class);
        // follow can return before the detail has loaded, so the wait on order_sn makes sure the
        // screen shows this order before callers read it.
        waitFor("the order's detail", () -> sn.equals(text(detail, R.id.order_sn)));
        return detail;
    }

    /**
     * One detail screen is changed step by step: price, pay mode, one traveller, travellers
     * imported from contacts, then cancel. Each step is checked on the server and on screen.
     */
    @Test
    public void detailShowsTheOrderAndChangesIt() {
        String sn = "202612021015000002";
        server.find("orders", "order_sn", sn).put("pay_deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // One contact number holds spaces and the other a +86 prefix; the import wait below
        // expects plain 11-digit numbers, so both forms must be normalized.
        OrderTestSupport.phoneBook("周涛", "138 1234 5678", "吴敏", "+86 13987654321");
        OrderDetialActivity detail = detailFromTab(sn);
        assertEquals("待支付", text(detail, R.id.pay_type));
        assertEquals("三亚五日自由行", text(detail, R.id.order_d_title));
        assertEquals("¥8540.00", text(detail, R.id.order_pay_price));
        assertTrue(text(detail, R.id.remark_txt).contains("未填写备注信息"));
        assertTrue(detail.findViewById(R.id.offline_lay).isShown());
        ListView persons = detail.findViewById(R.id.personal_list);
        tap(detail, R.id.show_all);
        // The list holds three travellers once show_all has been tapped.
        assertEquals(3, persons.getAdapter().getCount());

        // A new price, not below the minimum.
        tap(detail, R.id.change_price);
        Dialog price = latestDialog();
        ((TextView) price.findViewById(R.id.edit_text)).setText("8000");
        price.findViewById(R.id.comfirbtn).performClick();
        waitFor("the new price", () -> "¥8000.00".equals(text(detail, R.id.order_pay_price)));
        assertEquals("8000.00", server.find("orders", "order_sn", sn).getString("real_price"));

        // Deposit and balance instead of full payment: 30% of 8000.
        tap(detail, R.id.chb_all_money);
        // pay_mode 2 is what the server holds for deposit and balance. The detail then shows a 30%
        // deposit, 0.3 × 8000 = 2400, and the balance, 8000 − 2400 = 5600.
        waitFor("deposit and balance", () -> "2".equals(server.find("orders", "order_sn", sn).getString("pay_mode"))
                && detail.findViewById(R.id.ll_dingjin_and_endpay).isShown());
        assertEquals("¥2400.00", text(detail, R.id.order_dingjin));
        assertEquals("¥5600.00", text(detail, R.id.order_end_pay));

        // One traveller edited.
        persons.performItemClick(null, 0, 0);
        OrderInputPersonActivity input = follow(OrderInputPersonActivity.class);
        assertEquals("刘洋", text(input, R.id.et_name));
        type(input, R.id.et_name, "刘洋洋");
        tap(input, R.id.save);
        // The detail sees the edit only after returnResult hands it the input screen's result; the
        // server's first person is then polled for the new name.
        OrderTestSupport.returnResult(detail, input);
        waitFor("the traveller changed", () -> "刘洋洋".equals(person(sn, 0).getString("name")));

        // Travellers from the phone book.
        tap(detail, R.id.travel_phone_img);
        SelectContactActivity pick = follow(SelectContactActivity.class);
        ListView contacts = pick.findViewById(R.id.lv_all);
        // Contacts are clicked through child views, so the wait needs two inflated children as
        // well as two adapter items.
        waitFor("the phone book", () -> contacts.getAdapter().getCount() == 2 && contacts.getChildCount() == 2);
        contacts.getChildAt(0).performClick();
        contacts.getChildAt(1).performClick();
        tap(pick, R.id.bt_confirm);
        waitFor("the picked contacts", pick::isFinishing);
        OrderTestSupport.returnResult(detail, pick);
        // The two picked numbers must fill travellers 0 and 1 in either order. The trailing comma
        // means the third traveller's phone must be empty.
        waitFor("the travellers imported", () -> "13812345678,13987654321,".equals(
                person(sn, 0).getString("phone") + "," + person(sn, 1).getString("phone") + "," + person(sn, 2).getString("phone"))
                || "13987654321,13812345678,".equals(
                person(sn, 0).getString("phone") + "," + person(sn, 1).getString("phone") + "," + person(sn, 2).getString("phone")));

        // Cancelled, once confirmed.
        tap(detail, R.id.cannel_order);
        press(latestDialog().findViewById(R.id.confirm_bt));
        waitFor("the order cancelled", () -> "已取消".equals(text(detail, R.id.pay_type)));
        // order_status 3 is what the server holds after the cancel, while the detail shows 已取消
        // (cancelled).
        assertEquals("3", server.find("orders", "order_sn", sn).getString("order_status"));
    }

    /**
     * Reads a traveller from the order's orders_person array on the server; a missing order or
     * index fails with an exception.
     */
    private JSONObject person(String sn, int index) {
        return server.find("orders", "order_sn", sn).getJSONArray("orders_person").getJSONObject(index);
    }

    /**
     * A ticket detail shows its status and refund rule. Its traveller screen is checked by
     * searching the whole decor view for the name and ID number.
     */
    @Test
    public void ticketDetailShowsItsTravellerAndVerificationLog() {
        OrderDetialActivity detail = detailFromTab("202612040900000006");
        assertEquals("待消费", text(detail, R.id.pay_type));
        assertTrue(text(detail, R.id.ticket_tuigai).contains("每张收取手续费5元"));
        ListView persons = detail.findViewById(R.id.personal_list);
        persons.performItemClick(null, 0, 0);
        TicketShowPersonalActivity traveller = follow(TicketShowPersonalActivity.class);
        assertTrue(shows(traveller.getWindow().getDecorView(), "郑爽"));
        assertTrue(shows(traveller.getWindow().getDecorView(), "330106199205204420"));

        tap(detail, R.id.ticket_consumer_detial);
        ConsumeDetailActivity log = follow(ConsumeDetailActivity.class);
        ListView rows = log.findViewById(R.id.nlv_consume_detail);
        // The log must hold exactly one record, and that row must show both a 1张 and a 3张 count,
        // matching the one ticket used out of four in this order.
        waitFor("the verification log", () -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        assertTrue(shows(rows, "1张"));
        assertTrue(shows(rows, "3张"));
    }

    /**
     * A price below the floor must leave the server's price unchanged, and a route order must not
     * offer the verification log.
     */
    @Test
    public void detailRulesPriceFloorAndNoLogBeforeUse() {
        OrderDetialActivity detail = detailFromTab("202612010930000001");
        tap(detail, R.id.change_price);
        Dialog price = latestDialog();
        ((TextView) price.findViewById(R.id.edit_text)).setText("1299.99");
        // 1299.99 is one cent under the 1300.00 floor, so the toast appears and real_price stays
        // 1548.00.
        price.findViewById(R.id.comfirbtn).performClick();
        waitForToast("实付款不能低于成本价");
        assertEquals("1548.00", server.find("orders", "order_sn", "202612010930000001").getString("real_price"));
        // A route order has no verification log.
        assertTrue(!detail.findViewById(R.id.ticket_consumer_detial).isShown());
    }

    /**
     * A tour refund is refused with no amount and with an amount above what was paid, then
     * accepted at 500, and the progress screen shows the new record.
     */
    @Test
    public void tourRefundWithinItsCapThenProgress() {
        String sn = "202612031120000003";
        OrderDetialActivity detail = detailFromTab(sn);
        assertEquals("申请退款", text(detail, R.id.detial_drawback));
        tap(detail, R.id.detial_drawback);
        RefundActivity refund = follow(RefundActivity.class);
        assertTrue(text(refund, R.id.order_money).contains("2560"));
        tap(refund, R.id.only_refund);
        tap(refund, R.id.commit_btn);
        // only_refund picks a refund without returning goods; committing with no amount gives this
        // toast, and 3000, above the 2560 paid, gives the 退款金额不能多于 toast.
        waitForToast("请输入退款金额");
        type(refund, R.id.money_input, "3000");
        tap(refund, R.id.commit_btn);
        waitForToastStarting("退款金额不能多于");
        type(refund, R.id.money_input, "500");
        type(refund, R.id.des_input, "酒店标准不符");
        tap(refund, R.id.commit_btn);
        RefundDetailActivity progress = follow(RefundDetailActivity.class);
        JSONObject order = server.find("orders", "order_sn", sn);
        // After the application the order's status is 6, and the first refund record holds type 1
        // for the only-refund choice, the amount with two decimals and the reason typed.
        assertEquals("6", order.getString("order_status"));
        JSONObject applied = order.getJSONArray("refunds").getJSONObject(0);
        assertEquals("1", applied.getString("refund_type"));
        assertEquals("500.00", applied.getString("refund_money"));
        assertEquals("酒店标准不符", applied.getString("memo"));
        android.support.v7.widget.RecyclerView records = progress.findViewById(R.id.recyclerView);
        // The record list holds four items for a single application.
        waitFor("the refund's record", () -> records.getAdapter().getItemCount() == 4);
        assertTrue(shows(progress.getWindow().getDecorView(), "申请仅退款"));
        assertTrue(shows(progress.getWindow().getDecorView(), "¥500.00"));
    }

    /**
     * A ticket refund takes a number of tickets, and that number sets the most that can be
     * refunded. An amount above the limit is refused before 100 for two tickets is accepted.
     */
    @Test
    public void ticketRefundByItsRuleAndFee() {
        String sn = "202612040900000006";
        OrderDetialActivity detail = detailFromTab(sn);
        tap(detail, R.id.detial_drawback);
        TicketRefundActivity refund = follow(TicketRefundActivity.class);
        // 4 tickets, 1 used; 5 yuan a ticket: returning the other 3 brings back at most 150.
        waitFor("the refund rule", () -> text(refund, R.id.order_num).contains("3"));
        assertTrue(text(refund, R.id.order_money).contains("150"));
        tap(refund, R.id.only_refund);
        type(refund, R.id.num_input, "2");
        // The cap follows the ticket count: 150 for 3 tickets is 50 each, so 2 tickets give 100.
        assertTrue(text(refund, R.id.order_money).contains("100"));
        type(refund, R.id.money_input, "120");
        tap(refund, R.id.commit_btn);
        // 120 is above that cap, and the toast ends with the limit 100, which is why the prefix
        // match is used.
        waitForToastStarting("退款金额不能多于100");
        type(refund, R.id.money_input, "100");
        tap(refund, R.id.commit_btn);
        follow(RefundDetailActivity.class);
        JSONObject applied = server.find("orders", "order_sn", sn).getJSONArray("refunds").getJSONObject(0);
        // The server record keeps ticket_num as a number, read with getIntValue.
        assertEquals(2, applied.getIntValue("ticket_num"));
        assertEquals("100.00", applied.getString("refund_money"));
    }

    /**
     * Order 0008's refund has finished, so the drawback button reads 退款进度 and leads straight to
     * the progress screen.
     */
    @Test
    public void finishedRefundShowsBothSteps() {
        OrderDetialActivity detail = detailFromTab("202611250930000008");
        assertEquals("退款进度", text(detail, R.id.detial_drawback));
        tap(detail, R.id.detial_drawback);
        RefundDetailActivity progress = follow(RefundDetailActivity.class);
        // Two records: the success (time, amount) and the application (time, amount, memo).
        android.support.v7.widget.RecyclerView records = progress.findViewById(R.id.recyclerView);
        // Seven items hold the two records, and the success date view is shown only for a finished
        // refund.
        waitFor("the refund's records", () -> records.getAdapter().getItemCount() == 7);
        assertTrue(progress.findViewById(R.id.succ_date_tv).isShown());
    }
}
