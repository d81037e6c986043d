package com.dorvoza.walkweilv;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.widget.SuperSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.TimeZone;

/** Ways in to the fund screens, as a user reaches them, and what the stand-in holds for them. */
public abstract class FundsHarness extends AppHarness {

    private TimeZone hostZone;

    /** The device is in China: dates show in its time. */
    @Before
    public void chinaTime() {
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void hostTime() {
        TimeZone.setDefault(hostZone);
    }

    /** Signs in and opens the 我的 tab, where the fund entries are. */
    protected HomeActivity mineTab(String phone, String password) {
        HomeActivity home = login(phone, password);
        tap(home, R.id.view5);
        waitFor("the 我的 tab", () -> home.findViewById(R.id.capital_manage) != null
                && home.findViewById(R.id.capital_manage).isShown());
        return home;
    }

    protected JSONObject user(String phone) {
        return server.find("users", "phone", phone);
    }

    protected JSONObject card(String id) {
        return server.find("bank_cards", "id", id);
    }

    /** Waits until the TextView id on activity shows text. */
    protected static void waitForText(Activity activity, int id, String text) {
        waitFor(text, () -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    /** A finger pushing the list up at its end: the layout's load-more. */
    protected static void pushToLoadMore(SuperSwipeRefreshLayout layout) {
        // A page still on its way would land after this one.
        waitForRequests();
        ((SuperSwipeRefreshLayout.OnPushLoadMoreListener) field(layout, "pushLoadMoreListener")).onLoadMore();
    }

    /** The value of a field of owner (declared in its class or a superclass). */
    protected static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
