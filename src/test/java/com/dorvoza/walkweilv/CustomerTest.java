package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.CheckAndModifyFmCustomActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.ManagementGroupsActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MoveCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MyCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.SearchCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Jobs: customers and their groups (issue 15). */
public class CustomerTest extends AppHarness {

    /** The host's phone book: a contacts provider holding name and number rows. */
    public static class PhoneBook extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Signs in and opens 我的客户 from the mine tab. */
    private ActivityController<MyCustomerActivity> myCustomers() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.my_customer);
        ActivityController<MyCustomerActivity> controller = followController(MyCustomerActivity.class);
        ExpandableListView groups = controller.get().findViewById(R.id.list_group);
        waitFor("the groups", () -> groups.getExpandableListAdapter().getGroupCount() > 0);
        return controller;
    }

    private static <T extends Activity> ActivityController<T> followController(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the group row at position. */
    private static void tapGroup(ExpandableListView list, int group) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    /** Taps row of the popup shown last. */
    private static void tapPopupRow(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static org.json.JSONObject groupRow(ExpandableListView list, int group) {
        return (org.json.JSONObject) list.getExpandableListAdapter().getGroup(group);
    }

    private JSONObject group(String name) {
        return server.find("customer_groups", "group_name", name);
    }

    @Test
    public void browseGroupsAddAGroupAndImportThePhoneBook() {
        ActivityController<MyCustomerActivity> controller = myCustomers();
        MyCustomerActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        ExpandableListView groups = screen.findViewById(R.id.list_group);
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
        assertTrue(shows(root, "老客户"));

        // 老客户 opens on its customers.
        tapGroup(groups, 1);
        waitFor("老客户's customers", () -> groups.getExpandableListAdapter().getChildrenCount(1) == 3);
        assertTrue(groups.isGroupExpanded(1));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(root, "刘芳"));

        // A new group.
        tap(screen, R.id.add_tv);
        android.app.Dialog dialog = latestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_text)).setText("蜜月旅行");
        dialog.findViewById(R.id.comfirbtn).performClick();
        waitForToast("添加新分组成功");
        waitFor("the new group", () -> groups.getExpandableListAdapter().getGroupCount() == 5);
        assertEquals("2001", group("蜜月旅行").getString("user_id"));

        // Two contacts from the phone book go into 未分组.
        PhoneBook.ROWS.clear();
        PhoneBook.ROWS.add(new String[]{"周杰", "+86 139 1111 2222"});
        PhoneBook.ROWS.add(new String[]{"吴磊", "13733334444"});
        PhoneBook.ROWS.add(new String[]{"黄蓉", "13955556666"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(screen, R.id.more_view);
        tapPopupRow(1);
        SelectContactActivity picker = follow(SelectContactActivity.class);
        ListView contacts = picker.findViewById(R.id.lv_all);
        waitFor("the phone book", () -> contacts.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            String name = ((android.widget.TextView) row.findViewById(R.id.name_tv)).getText().toString();
            if (!"黄蓉".equals(name)) {
                row.performClick();
            }
        }
        tap(picker, R.id.bt_confirm);
        waitFor("the picker to close", picker::isFinishing);
        returnResult(screen, picker);
        waitForToast("成功导入2位客户");
        JSONObject imported = server.find("customers", "mobile", "13911112222");
        assertEquals("周杰", imported.getString("name"));
        assertEquals(group("未分组").getString("group_id"), imported.getString("group_id"));
        assertNotNull(server.find("customers", "mobile", "13733334444"));
        assertNull(server.find("customers", "mobile", "13955556666"));
        waitFor("未分组 to count 3", () -> groupRow(groups, 0).optInt("customer_num") == 3);

        // The screen's other ways out.
        tap(screen, R.id.more_view);
        tapPopupRow(0);
        Intent add = nextStarted();
        assertEquals(CheckAndModifyFmCustomActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("addConsume", add.getStringExtra("addConsume"));
        tap(screen, R.id.manager_tv);
        assertEquals(ManagementGroupsActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(screen, R.id.search_layout);
        assertEquals(SearchCustomerActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapGroup(groups, 1);
        tap(screen, R.id.remove_tv);
        Intent move = nextStarted();
        assertEquals(MoveCustomerActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("老客户", move.getStringExtra("gName"));
        assertFalse(controller.get().isFinishing());
    }
}
