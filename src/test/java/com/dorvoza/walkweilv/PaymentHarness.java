/*
 * Shared setup for the payment tests on top of `AppHarness`: it reopens an order's payment window,
 * finds the shared user, reads balances at two decimals, walks from login through the order tab to
 * an order's detail, and reads and drives the pay pop-up. `popup`, `row` and `pay` all work on the
 * latest pop-up window the application has shown. A test therefore calls `popup` after the tap
 * that opens it, and passes the result on to `row` and `pay`.
 */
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

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.activity.order.PayFaildActivity;
import com.dorvoza.walkweilv.ui.activity.order.PayOverActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.ImageView;

import com.dorvoza.walkweilv.ui.activity.codepay.CodePayActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

/** What the payment tests share: the orders and the user, the detail and its pay pop-up. */
public abstract class PaymentHarness extends AppHarness {

    /**
     * Order number of the tour order the tests pay, whose price the tests expect to be 8540.
     */
    static final String TOUR = "202612021015000002";

    /** The order, waiting for payment (its payment window open again). */
    JSONObject order(String sn) {
        JSONObject order = server.find("orders", "order_sn", sn);
        // The deadline is in Unix seconds, one hour from now: `currentTimeMillis / 1000` plus
        // 3600.
        order.put("pay_deadline", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return order;
    }

    JSONObject user() {
        // The user with uid 2001. Changes made through `put` on this record show up in the app, as
        // the balance tests rely on.
        return server.find("users", "uid", "2001");
    }

    static BigDecimal balance(JSONObject user) {
        // "9000.0" becomes 9000.00, so `equals` matches `new BigDecimal("9000.00")`. `setScale(2)`
        // with no rounding mode throws `ArithmeticException` if a value needs rounding to fit two
        // decimals.
        return new BigDecimal(user.getString("balance")).setScale(2);
    }

    /** Opens order sn's detail from the order tab, as a user does. */
    static OrderDetialActivity detail(String sn) {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view4);
        // A one-element array, so the lambda can hand back the list it finds.
        ListView[] list = new ListView[1];
        waitFor("the order rows", () -> {
            for (Fragment f : HomeSteps.orderPages(home)) {
                // Only a visible order page with a created view is used. If more than one
                // qualifies, the last in page order wins.
                if (f instanceof OrderListFragment && f.getUserVisibleHint() && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.order_list);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
        });
        int index = -1;
        // There is no break, so with duplicate order numbers the last matching row is the one
        // tapped.
        for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
            if (sn.equals(((OrderListBean) list[0].getAdapter().getItem(i)).getOrder_sn())) {
                index = i;
            }
        }
        assertTrue("no row " + sn, index >= 0);
        // Clicks by position with no view. A missing row has already failed the assertion above.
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
        // Polls until the latest pop-up exists and is showing, since it can open only after the
        // tap's posted work runs.
        waitFor("the pay pop-up", () -> (pop[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && pop[0].isShowing());
        return pop[0];
    }

    /** The text of row position of the pop-up's pay ways. */
    static String row(PopupWindow pop, int position) {
        ListView ways = pop.getContentView().findViewById(R.id.pay_type_list);
        // The adapter builds a fresh row view (no view to recycle), so the text is exactly what it
        // binds for that position.
        View row = ways.getAdapter().getView(position, null, ways);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder into) {
        // Checks each view's own visibility only. Texts are collected depth-first, each followed
        // by '|'.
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
        // The way is picked before `pay_now` is clicked. The main looper is then idled so the
        // click's posted work runs before the test goes on.
        pop.getContentView().findViewById(R.id.pay_now).performClick();
        ShadowLooper.idleMainLooper();
    }
}
