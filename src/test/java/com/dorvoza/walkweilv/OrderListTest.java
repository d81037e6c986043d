package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.fragemnt.OrderFragment;
import com.dorvoza.walkweilv.ui.activity.order.OrderSearchActivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderRemarkActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundActivity;
import com.dorvoza.walkweilv.ui.activity.order.RefundDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of issue 13: the order tab, filtered lists, search, row actions, the detail and refunds. */
public class OrderListTest extends AppHarness {

    /** The order tab of a signed-in home screen. */
    private HomeActivity orderTab() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view4);
        return home;
    }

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
        ListView[] list = new ListView[1];
        waitFor("the visible order list", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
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
        waitFor("order rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.isShown());
        List<String> sns = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sns.add(((com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean) list.getAdapter().getItem(i)).getOrder_sn());
        }
        return sns;
    }

    /** The row of order sn in a list, scrolled into view. */
    private static View row(ListView list, String sn) {
        int index = orderNumbers(list).indexOf(sn);
        assertTrue("no row " + sn, index >= 0);
        list.setSelection(index);
        View[] row = new View[1];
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

    @Test
    public void orderTabListsEachStatusAndFilters() {
        HomeActivity home = orderTab();
        List<String> all = orderNumbers(visibleList(home));
        assertEquals(10, all.size());
        // Newest first.
        assertEquals("202612071500000010", all.get(0));

        // The filter: paid by Alipay.
        tap(home, R.id.add_channel);
        View filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.pay_type_apliy).performClick();
        filter.findViewById(R.id.ok).performClick();
        waitFor("the Alipay orders", () -> orderNumbers(visibleList(home)).size() == 3);
        assertEquals(Arrays.asList("202612071500000010", "202612050830000007", "202612031120000003"),
                orderNumbers(visibleList(home)));
        tap(home, R.id.add_channel);
        filter.findViewById(R.id.reset).performClick();
        waitFor("all orders again", () -> orderNumbers(visibleList(home)).size() == 10);

        RadioGroup tabs = home.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(2).performClick();
        waitFor("the 待支付 list", () -> orderNumbers(visibleList(home)).size() == 1);
        assertEquals("202612021015000002", orderNumbers(visibleList(home)).get(0));
        assertTrue(shows(visibleList(home), "三亚五日自由行"));

        orderFragment(home).getView().findViewById(R.id.search).performClick();
        follow(OrderSearchActivity.class);
    }

    @Test
    public void rowActionsChangeDeleteNoteAndOpen() {
        HomeActivity home = orderTab();
        ListView list = visibleList(home);

        // Change the price: not below the minimum (1300.00), then 1400.
        row(list, "202612010930000001").findViewById(R.id.change_price).performClick();
        Dialog price = latestDialog();
        ((TextView) price.findViewById(R.id.edit_text)).setText("1200");
        price.findViewById(R.id.comfirbtn).performClick();
        waitForToast("实付款不能低于成本价");
        ((TextView) price.findViewById(R.id.edit_text)).setText("1400");
        price.findViewById(R.id.comfirbtn).performClick();
        waitFor("the new price", () -> "1400.00".equals(server.find("orders", "order_sn", "202612010930000001").getString("real_price")));
        waitFor("the list with the new price", () -> shows(row(list, "202612010930000001"), "1400.00"));

        // Delete a cancelled order, once confirmed.
        row(list, "202611201600000005").findViewById(R.id.delete_order).performClick();
        press(latestDialog().findViewById(R.id.confirm_bt));
        waitFor("the order deleted", () -> server.find("orders", "order_sn", "202611201600000005") == null);
        waitFor("its row gone", () -> !orderNumbers(list).contains("202611201600000005"));

        // The memo, kept on the server.
        row(list, "202612031120000003").findViewById(R.id.order_remark).performClick();
        OrderRemarkActivity memo = follow(OrderRemarkActivity.class);
        type(memo, R.id.remark_edit, "客户要求开发票");
        tap(memo, R.id.more_view);
        waitFor("the memo saved", () -> "客户要求开发票".equals(server.find("orders", "order_sn", "202612031120000003").getString("user_comment")));
        waitFor("the memo screen closed", memo::isFinishing);
        OrderRemarkActivity again = follow(OrderRemarkActivity.class, row(list, "202612031120000003").findViewById(R.id.order_remark));
        waitFor("the memo loaded", () -> "客户要求开发票".equals(((TextView) again.findViewById(R.id.remark_edit)).getText().toString()));

        // Pay opens the detail; refund and its progress; the contact's phone.
        row(list, "202612021015000002").findViewById(R.id.pay_order).performClick();
        assertEquals("202612021015000002", nextStarted().getStringExtra("order_sn"));
        TextView refund = row(list, "202612031120000003").findViewById(R.id.drawback);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        Intent apply = nextStarted();
        assertEquals(RefundActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("2560.00", apply.getStringExtra("money"));
        TextView progress = row(list, "202612050830000007").findViewById(R.id.drawback);
        assertEquals("退款进度", progress.getText().toString());
        progress.performClick();
        assertEquals(RefundDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        row(list, "202612050830000007").findViewById(R.id.order_contact_phone).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /** Taps view, then opens the screen it starts, which must be of class type. */
    private static <T extends android.app.Activity> T follow(Class<T> type, View view) {
        view.performClick();
        return follow(type);
    }

    @Test
    public void searchFindsOrdersByKeyword() {
        orderTab();
        OrderSearchActivity search = open(OrderSearchActivity.class);
        TextView keyword = search.findViewById(R.id.search_edit);
        keyword.setText("黄山");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.order_list);
        waitFor("the orders found", () -> orderNumbers(list).size() == 2);
        assertEquals(Arrays.asList("202612071500000010", "202612031120000003"), orderNumbers(list));
        keyword.setText("202611201600000005");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the order of that contact", () -> orderNumbers(list).equals(Arrays.asList("202611201600000005")));
    }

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
        grid.performItemClick(null, 1, 1);
        OrderListActivity today = follow(OrderListActivity.class);
        ListView list = today.findViewById(R.id.order_list);
        assertEquals(Arrays.asList("202612021015000002"), orderNumbers(list));
        assertTrue(shows(list, "微信支付"));
    }

    @Test
    public void partnerListShowsThatPartnersOrders() {
        login(PHONE, PASSWORD);
        OrderListActivity partner = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("partner_id", "2101")).setup().get();
        ListView list = partner.findViewById(R.id.order_list);
        assertEquals(Arrays.asList("202612071500000010"), orderNumbers(list));
        assertTrue(shows(list, "林晓"));
    }
}
