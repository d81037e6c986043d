package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.activity.order.PayFaildActivity;
import com.dorvoza.walkweilv.ui.activity.order.PayOverActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

/** Jobs of issue 14: paying an order from its detail. */
public class PaymentTest extends AppHarness {

    static final String TOUR = "202612021015000002";

    /** The order, waiting for payment (its payment window open again). */
    JSONObject order(String sn) {
        JSONObject order = server.find("orders", "order_sn", sn);
        order.put("pay_deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return order;
    }

    JSONObject user() {
        return server.find("users", "uid", "2001");
    }

    static BigDecimal balance(JSONObject user) {
        return new BigDecimal(user.getString("balance")).setScale(2);
    }

    /** Opens order sn's detail from the order tab, as a user does. */
    static OrderDetialActivity detail(String sn) {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view4);
        ListView[] list = new ListView[1];
        waitFor("the order rows", () -> {
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderListFragment && f.getUserVisibleHint() && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.order_list);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        int index = -1;
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            if (sn.equals(((OrderListBean) list[0].getAdapter().getItem(i)).getOrder_sn())) {
                index = i;
            }
        }
        assertTrue("no row " + sn, index >= 0);
        list[0].performItemClick(null, index, index);
        OrderDetialActivity detail = follow(OrderDetialActivity.class);
        waitFor("the order's detail", () -> sn.equals(text(detail, R.id.order_sn)));
        return detail;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pay pop-up, once it shows. */
    static PopupWindow popup() {
        PopupWindow[] pop = new PopupWindow[1];
        waitFor("the pay pop-up", () -> (pop[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && pop[0].isShowing());
        return pop[0];
    }

    /** The text of row position of the pop-up's pay ways. */
    static String row(PopupWindow pop, int position) {
        ListView ways = pop.getContentView().findViewById(R.id.pay_type_list);
        View row = ways.getAdapter().getView(position, null, ways);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Picks pay way position in the pop-up and pays. */
    static void pay(PopupWindow pop, int position) {
        ListView ways = pop.getContentView().findViewById(R.id.pay_type_list);
        ways.performItemClick(null, position, position);
        pop.getContentView().findViewById(R.id.pay_now).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void balancePaysTheOrder() {
        order(TOUR);
        user().put("balance", 9000.0);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        PopupWindow pop = popup();
        assertTrue(row(pop, 2), row(pop, 2).contains("可用余额:¥9,000.00") || row(pop, 2).contains("可用余额:¥9000.00"));
        pay(pop, 2);
        PayOverActivity over = follow(PayOverActivity.class);
        assertEquals(TOUR, text(over, R.id.order_sn));
        JSONObject order = server.find("orders", "order_sn", TOUR);
        assertEquals("4", order.getString("order_status"));
        assertEquals("balance", order.getString("pay_way"));
        assertEquals("8540.00", order.getString("paid_money"));
        assertEquals("1", order.getJSONObject("order_pay_info").getString("pay_status"));
        assertEquals(new BigDecimal("460.00"), balance(user()));
        JSONObject serial = (JSONObject) server.list("serials").get(server.list("serials").size() - 1);
        assertEquals("order_pay", serial.getString("serial_type"));
        assertEquals(TOUR, serial.getString("order_sn"));
        assertEquals(0, new BigDecimal("8540").compareTo(serial.getBigDecimal("expenses")));
    }

    @Test
    public void aShortBalanceCantBeChosen() {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        PopupWindow pop = popup();
        assertTrue(row(pop, 2), row(pop, 2).contains("剩余:¥8,000.00") || row(pop, 2).contains("剩余:¥8000.00"));
        // A tap on the balance row leaves Alipay chosen; nothing is taken.
        pay(pop, 2);
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }

    @Test
    public void alipayEndsUnpaidOnTheFailurePage() {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        pay(popup(), 0);
        follow(PayFaildActivity.class);
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
        assertEquals("0.00", server.find("orders", "order_sn", TOUR).getString("paid_money"));
    }
}
