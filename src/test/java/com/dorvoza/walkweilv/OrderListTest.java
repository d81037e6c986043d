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
import com.dorvoza.walkweilv.ui.activity.order.OrderSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Jobs of issue 13: the order tab, filtered lists, search, row actions, the detail and refunds. */
public class OrderListTest extends AppHarness {

    /** The order tab of a signed-in home screen. */
    private HomeActivity orderTab() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view4);
        return home;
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

        RadioGroup tabs = home.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(2).performClick();
        waitFor("the 待支付 list", () -> orderNumbers(visibleList(home)).size() == 1);
        assertEquals("202612021015000002", orderNumbers(visibleList(home)).get(0));
        assertTrue(shows(visibleList(home), "三亚五日自由行"));
    }
}
