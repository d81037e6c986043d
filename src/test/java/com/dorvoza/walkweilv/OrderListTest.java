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

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;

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
