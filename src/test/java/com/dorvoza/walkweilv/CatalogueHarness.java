package com.dorvoza.walkweilv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Steps the catalogue's screens share: their lists, sort pop-ups and pull gestures. */
public abstract class CatalogueHarness extends AppHarness {

    /** The text each row of a list shows in its view of id textId, once the list has rows. */
    protected static List<String> rows(RecyclerView list, int textId) {
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return texts(list, textId);
    }

    /** Lays the list out tall enough to hold every row, as if scrolled through. */
    private static void layOutAll(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
    }

    protected static List<String> texts(ViewGroup list, int textId) {
        layOutAll(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** Waits until the list's rows show, in order, exactly these texts. */
    protected static void waitForRows(RecyclerView list, int textId, String... expected) {
        List<String> want = java.util.Arrays.asList(expected);
        waitFor("rows " + want, () -> list.getAdapter() != null && texts(list, textId).equals(want));
    }

    /** Taps the list's row at position. */
    protected static void tapRow(RecyclerView list, int position) {
        layOutAll(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item at position of the sort pop-up shown last. */
    protected static void pick(int position) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView items = popup.getContentView().findViewById(R.id.listView);
        items.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The filter drawer's row named name, laid out. */
    private static View filterRow(View drawer, String name) {
        RecyclerView rows = drawer.findViewById(R.id.list_r);
        waitFor("the filter rows", () -> rows.getAdapter() != null);
        layOutAll(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title_tv);
            if (name.equals(title.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no filter row " + name);
    }

    /** In the filter drawer, picks option in the row named row. */
    protected static void filterPick(View drawer, String row, String option) {
        GridView grid = filterRow(drawer, row).findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (option.equals(((org.json.JSONObject) grid.getAdapter().getItem(i)).optString("name"))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** In the filter drawer, types text into the field of id fieldId in the row named row. */
    protected static void filterType(View drawer, String row, int fieldId, String text) {
        ((TextView) filterRow(drawer, row).findViewById(fieldId)).setText(text);
    }

    /** Taps the filter drawer's 确定. */
    protected static void filterOk(View drawer) {
        drawer.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger scrolls the list to its end, pushes on past it and lets go: a load-more. */
    protected static void pushUp(View layout) {
        ShadowLooper.idleMainLooper();
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            View list = group.getChildAt(i);
            while (list instanceof RecyclerView && list.canScrollVertically(1)) {
                list.scrollBy(0, 1000);
            }
        }
        drag(layout, 400, -400);
    }

    /** A finger pulls the list down from its top and lets go: a refresh. */
    protected static void pullDown(View layout) {
        drag(layout, 100, 400);
    }

    private static void drag(View layout, float from, float by) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + by * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, from + by, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The product or ticket the stand-in holds under id. */
    protected JSONObject product(String id) {
        return server.find("products", "id", id);
    }

    protected JSONObject ticket(String id) {
        return server.find("tickets", "product_id", id);
    }
}
