/*
 * Drives the customer-management screens end to end under Robolectric. Every test signs in, opens
 * the customer list from the mine tab, and works through groups, forms, wheel pickers, popups and
 * dialogs. It then checks both what the screens show and what the server's "customers" and
 * "customer_groups" tables hold. Screens the app starts are caught as intents and built by hand,
 * and a finished child screen's result reaches its caller only through returnResult. PhoneBook
 * serves contacts from a static list that the import tests clear and refill before opening the
 * picker, and helpers idle the main looper after each tap so posted work runs before the next
 * assertion.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.db.area.ScrollerNumberPicker;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.CheckAndModifyFmCustomActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.CustomerDetialActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.ManagementGroupsActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MoveCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MoveGroupActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MyCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.SearchCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import weilv.server.StandInServer;

/** Jobs: customers and their groups. */
public class CustomerTest extends AppHarness {

    /** The host's phone book: a contacts provider holding name and number rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Shared by every provider instance and every test, so it keeps its rows across tests
         * until cleared. Each entry is {display name, number}, in the same order as the two
         * columns query builds.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to load here: the rows live in ROWS, and returning true reports the provider
            // as ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and sort order are all ignored, so every query gets
            // every row under the same two columns. Any filtering happens in the screen that reads
            // the cursor: in the import test the 8-digit row is returned here, yet the picker
            // lists one contact.
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Each row must hold exactly two values, one per column; MatrixCursor.addRow throws
            // IllegalArgumentException on any other length.
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update below report zero
            // rows, so the provider can only be read.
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
        // Signs in with the harness credentials, then taps the mine tab (view5) and its 我的客户 row,
        // which starts the screen as an intent.
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.my_customer);
        ActivityController<MyCustomerActivity> controller = followController(MyCustomerActivity.class);
        ExpandableListView groups = controller.get().findViewById(R.id.list_group);
        // The groups arrive from the server after setup, and every test indexes groups by position
        // after this returns. For example, group 0 is 未分组, group 1 is 老客户 and group 2 is 亲友团.
        waitFor("the groups", () -> groups.getExpandableListAdapter().getGroupCount() > 0);
        return controller;
    }

    /**
     * Takes the next intent the app started, checks that it targets type, and builds and sets up
     * that activity. It returns the controller rather than the activity, so a test can later
     * deliver new intents to the same instance.
     */
    private static <T extends Activity> ActivityController<T> followController(Class<T> type) {
        Intent intent = nextStarted();
        // Fails the test when the app started some other screen; an implicit intent has no
        // component, so getComponent would return null here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the group row at position. */
    private static void tapGroup(ExpandableListView list, int group) {
        // Converts the group index to a packed position and then to a flat position, which counts
        // the expanded children of earlier groups. For example, with group 0 expanded over one
        // child, group 1 sits at flat position 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt indexes only the rows laid out on screen, so the first visible position is
        // subtracted from the flat position.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        // Runs the expand or collapse and any click handling that the tap posted.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the customer row at child of group. */
    private static void tapChild(ExpandableListView list, int group, int child) {
        // Same as tapGroup for a child row. For example, with group 0 collapsed, child 0 of group
        // 1 is flat 2: group 0 is at 0, group 1 at 1 and its first child at 2.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        ShadowLooper.idleMainLooper();
    }

    /** Opens group and waits for its count customers. */
    private static void openGroup(ExpandableListView list, int group, int count) {
        tapGroup(list, group);
        // The children load after the tap, so count must equal the server's number for that group
        // exactly or the wait never ends.
        waitFor("the group's customers", () -> list.getExpandableListAdapter().getChildrenCount(group) == count);
        ShadowLooper.idleMainLooper();
    }

    /** Taps row of a list. */
    private static void tapRow(ListView list, int row) {
        // Asks the adapter for a fresh row view instead of taking one from the list, so rows that
        // are not laid out can still be clicked.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        // id must name a TextView or a subclass of it, or the cast throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Turns a picker wheel row by row, as taps below its middle do, until it shows target. */
    private static void wheelTo(ScrollerNumberPicker wheel, String target) {
        // One row is taken as a fifth of the wheel's height once it is measured, otherwise 40dp.
        // For example, a 200px wheel gives 40px rows, and an unmeasured wheel at density 2 gives
        // 80px.
        float row = wheel.getHeight() > 0 ? wheel.getHeight() / 5f
                : 40 * wheel.getResources().getDisplayMetrics().density;
        // Gives up after 20 steps, and stops as soon as the wheel shows target.
        for (int i = 0; i < 20 && !target.equals(wheel.getSelectedText()); i++) {
            // One row below the middle: for a 200px wheel, y = 100 + 40 = 140.
            float y = wheel.getHeight() / 2f + row;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same time and point make a tap with no drag.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
            ShadowLooper.idleMainLooper();
        }
        // Fails with the last shown text when 20 steps did not reach target.
        assertEquals(target, wheel.getSelectedText());
    }

    /** The popup shown last, once it shows. */
    private static View popup() {
        // The application shadow reports only the most recently created popup, so a popup that has
        // already been dismissed does not end the wait.
        waitFor("a popup", () -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks value on the bottom wheel window (CustomerCardWindow) and confirms it. */
    private static void pickCard(String value) {
        View window = popup();
        // The cards wheel holds the values offered by whichever field opened the window, such as
        // sex or card type.
        wheelTo(window.findViewById(R.id.cards), value);
        // closeBtn confirms the value currently shown; the tests check the chosen text on the form
        // afterwards.
        window.findViewById(R.id.closeBtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types name into the group-name dialog shown last and confirms it. */
    private static void nameGroup(String name) {
        // The tap just before this call must already have shown the dialog.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.comfirbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    private JSONObject customer(String relationId) {
        // Returns the matching customer row, or null when none matches, which the tests rely on
        // after deletes.
        return server.find("customers", "relation_id", relationId);
    }

    /** Taps row of the popup shown last. */
    private static void tapPopupRow(int row) {
        // Unlike popup(), this does not wait, so the popup must already be showing; the next line
        // checks that it is.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.list);
        // The row index doubles as the item id passed to the listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of the finished screen back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        // Robolectric does not deliver results by itself. receiveResult looks up the request code
        // the caller used for that intent and calls the caller's onActivityResult with the
        // finished screen's result code and data.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static org.json.JSONObject groupRow(ExpandableListView list, int group) {
        // The adapter's group items are org.json objects, not the JSON library's JSONObject
        // imported above, hence the full name. optInt gives 0 when customer_num is absent.
        return (org.json.JSONObject) list.getExpandableListAdapter().getGroup(group);
    }

    private JSONObject group(String name) {
        // Returns null when no group has that name, which the rename and delete checks rely on.
        return server.find("customer_groups", "group_name", name);
    }

    /**
     * Covers the list screen itself: group browsing, adding a group, importing two of three
     * contacts, and the screens reachable from its buttons.
     */
    @Test
    public void browseGroupsAddAGroupAndImportThePhoneBook() {
        ActivityController<MyCustomerActivity> controller = myCustomers();
        MyCustomerActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        ExpandableListView groups = screen.findViewById(R.id.list_group);
        // The account starts with four groups.
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
        assertTrue(shows(root, "老客户"));

        // 老客户 opens on its customers.
        openGroup(groups, 1, 3);
        assertTrue(groups.isGroupExpanded(1));
        assertTrue(shows(root, "刘芳"));

        // A new group.
        tap(screen, R.id.add_tv);
        nameGroup("蜜月旅行");
        waitForToast("添加新分组成功");
        waitFor("the new group", () -> groups.getExpandableListAdapter().getGroupCount() == 5);
        // The new group is stored under the signed-in user's id.
        assertEquals("2001", group("蜜月旅行").getString("user_id"));

        // Two contacts from the phone book go into 未分组.
        PhoneBook.ROWS.clear();
        // This number carries a country code and spaces; the check at 268 expects it stored as
        // 13911112222.
        PhoneBook.ROWS.add(new String[]{"周杰", "+86 139 1111 2222"});
        PhoneBook.ROWS.add(new String[]{"吴磊", "13733334444"});
        PhoneBook.ROWS.add(new String[]{"黄蓉", "13955556666"});
        // The provider must be registered under the contacts authority before the picker opens, so
        // that the picker's query reaches PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(screen, R.id.more_view);
        // In the more-view popup, row 1 opens the phone-book picker and row 0 opens the add form.
        tapPopupRow(1);
        SelectContactActivity picker = follow(SelectContactActivity.class);
        ListView contacts = picker.findViewById(R.id.lv_all);
        waitFor("the phone book", () -> contacts.getAdapter().getCount() == 3);
        // Every contact but 黄蓉 is clicked, so exactly two are sent and 黄蓉's number must not reach
        // the server (272).
        for (int i = 0; i < 3; i++) {
            View row = contacts.getAdapter().getView(i, null, contacts);
            String name = ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
            if (!"黄蓉".equals(name)) {
                row.performClick();
            }
        }
        tap(picker, R.id.bt_confirm);
        // The picker must finish before returnResult, which asserts that it is finishing.
        waitFor("the picker to close", picker::isFinishing);
        returnResult(screen, picker);
        waitForToast("成功导入2位客户");
        JSONObject imported = server.find("customers", "mobile", "13911112222");
        assertEquals("周杰", imported.getString("name"));
        assertEquals(group("未分组").getString("group_id"), imported.getString("group_id"));
        assertNotNull(server.find("customers", "mobile", "13733334444"));
        assertNull(server.find("customers", "mobile", "13955556666"));
        // 未分组 starts with one customer, so two imports bring it to 1 + 2 = 3.
        waitFor("未分组 to count 3", () -> groupRow(groups, 0).optInt("customer_num") == 3);

        // The screen's other ways out.
        tap(screen, R.id.more_view);
        tapPopupRow(0);
        Intent add = nextStarted();
        assertEquals(CheckAndModifyFmCustomActivity.class.getName(), add.getComponent().getClassName());
        // The add form is told it is adding through an extra whose key and value are both
        // "addConsume".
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
        // None of these buttons closes the list screen.
        assertFalse(controller.get().isFinishing());
    }

    /**
     * Opens 张伟 from 老客户, checks the detail fields and the edit hand-off, and moves the customer to
     * 亲友团.
     */
    @Test
    public void customerDetailShowsTheCustomerAndChangesItsGroup() {
        MyCustomerActivity screen = myCustomers().get();
        ExpandableListView groups = screen.findViewById(R.id.list_group);
        openGroup(groups, 1, 3);
        // Child 0 of 老客户 is 张伟, relation id 5001.
        tapChild(groups, 1, 0);
        CustomerDetialActivity detail = follow(CustomerDetialActivity.class);
        waitFor("the customer", () -> "张伟".equals(text(detail, R.id.cus_name)));
        assertEquals("13912345678", text(detail, R.id.cus_phone));
        assertEquals("zhangwei_hz", text(detail, R.id.cus_weixin));
        assertEquals("添加", text(detail, R.id.cus_source));
        assertEquals("老客户", text(detail, R.id.cus_team));

        tap(detail, R.id.more_lay);
        Intent edit = nextStarted();
        assertEquals(CheckAndModifyFmCustomActivity.class.getName(), edit.getComponent().getClassName());
        // The edit form receives the whole customer as a JSON string under jsonResults, including
        // fields the detail screen does not show, such as passport.
        assertEquals("E12345678", JSON.parseObject(edit.getStringExtra("jsonResults")).getString("passport"));

        tap(detail, R.id.cus_team_view);
        MoveGroupActivity pick = follow(MoveGroupActivity.class);
        ListView teams = pick.findViewById(R.id.team_list);
        waitFor("the groups", () -> teams.getAdapter().getCount() == 4);
        // Row 2 of the group picker is 亲友团; the check at 320 confirms the move on the server.
        tapRow(teams, 2);
        tap(pick, R.id.more_view);
        waitFor("the move", pick::isFinishing);
        // The detail screen learns the new group only through this result.
        returnResult(detail, pick);
        waitFor("the new group", () -> "亲友团".equals(text(detail, R.id.cus_team)));
        assertEquals(group("亲友团").getString("group_id"), customer("5001").getString("group_id"));

        // Back after a change goes to a reloaded 我的客户.
        detail.onBackPressed();
        Intent back = nextStarted();
        assertEquals(MyCustomerActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Takes one new customer through the whole form: adding with every kind of field, viewing,
     * editing and deleting.
     */
    @Test
    public void addViewEditAndDeleteACustomer() {
        MyCustomerActivity screen = myCustomers().get();
        ExpandableListView groups = screen.findViewById(R.id.list_group);
        tap(screen, R.id.more_view);
        tapPopupRow(0);
        CheckAndModifyFmCustomActivity add = follow(CheckAndModifyFmCustomActivity.class);
        type(add, R.id.edt_name, "林晓燕");
        type(add, R.id.edt_phone, "15912348888");
        tap(add, R.id.edt_sex);
        // The sex wheel; 女 is stored as gender "2" (373).
        pickCard("女");
        tap(add, R.id.tv_grouping);
        MoveGroupActivity pick = follow(MoveGroupActivity.class);
        ListView teams = pick.findViewById(R.id.team_list);
        waitFor("the groups", () -> teams.getAdapter().getCount() == 4);
        tapRow(teams, 2);
        tap(pick, R.id.more_view);
        returnResult(add, pick);
        assertEquals("亲友团", text(add, R.id.tv_grouping));
        // The click is made inside the wait, so it is repeated until the area popup appears.
        waitFor("the area picker", () -> {
            add.findViewById(R.id.edt_address).performClick();
            return latestPopup() != null && latestPopup().isShowing();
        });
        View area = popup();
        // The area picker holds three wheels.
        assertEquals(3, ((ViewGroup) area.findViewById(R.id.citypicker)).getChildCount());
        // The province is turned before the city, and the address field shows both names joined,
        // as checked at 357.
        wheelTo(area.findViewById(R.id.province), "云南");
        wheelTo(area.findViewById(R.id.city), "大理");
        area.findViewById(R.id.closeBtn).performClick();
        assertEquals("云南大理", text(add, R.id.edt_address));
        type(add, R.id.edt_remark_msg, "想去洱海骑行");
        type(add, R.id.edt_identity_card, "53290119900101002X");
        // Each card or contact type picked adds one row to its list; the row's number is typed in
        // afterwards at 365 and 367.
        tap(add, R.id.add_cards);
        pickCard("护照");
        tap(add, R.id.add_qq_email);
        pickCard("微信号");
        LinearLayout cards = add.findViewById(R.id.ll_cards);
        ((TextView) cards.getChildAt(0).findViewById(R.id.card_num)).setText("E87654321");
        LinearLayout contacts = add.findViewById(R.id.ll_qq_email);
        ((TextView) contacts.getChildAt(0).findViewById(R.id.card_num)).setText("linxy_1990");
        tap(add, R.id.more_view);
        waitForToast("添加客户成功");
        waitFor("the form to close", add::isFinishing);
        JSONObject added = server.find("customers", "mobile", "15912348888");
        assertEquals("林晓燕", added.getString("name"));
        assertEquals("2", added.getString("gender"));
        assertEquals(group("亲友团").getString("group_id"), added.getString("group_id"));
        // The province and city are stored as area ids rather than names.
        assertEquals("530000", added.getString("provinceid"));
        assertEquals("532900", added.getString("cityid"));
        assertEquals("想去洱海骑行", added.getString("remark"));
        assertEquals("53290119900101002X", added.getString("id_card"));
        assertEquals("E87654321", added.getString("passport"));
        assertEquals("linxy_1990", added.getString("wx"));
        // The form returns the new customer's relation_id to the list screen.
        assertEquals(added.getString("relation_id"), shadowOf(add).getResultIntent().getStringExtra("relation_id"));
        returnResult(screen, add);
        // 亲友团 held one customer before the add, so it now counts 2.
        waitFor("亲友团 to count 2", () -> groupRow(groups, 2).optInt("customer_num") == 2);

        // Viewed from its detail, then edited.
        openGroup(groups, 2, 2);
        // The new customer is the second child of 亲友团.
        tapChild(groups, 2, 1);
        CustomerDetialActivity detail = follow(CustomerDetialActivity.class);
        waitFor("the customer", () -> "林晓燕".equals(text(detail, R.id.cus_name)));
        tap(detail, R.id.more_lay);
        CheckAndModifyFmCustomActivity view = follow(CheckAndModifyFmCustomActivity.class);
        assertEquals("云南大理", text(view, R.id.edt_address));
        assertEquals("女", text(view, R.id.edt_sex));
        assertEquals("亲友团", text(view, R.id.tv_grouping));
        assertEquals("添加", text(view, R.id.tv_source));
        assertEquals("护照", text(((LinearLayout) view.findViewById(R.id.ll_cards)).getChildAt(0), R.id.typeTxt));
        // The form opens read-only; tapping more_view switches it to edit mode, shown by the 完成
        // label.
        assertFalse(view.findViewById(R.id.edt_phone).isFocusable());
        tap(view, R.id.more_view);
        assertEquals("完成", text(view, R.id.action_more));
        type(view, R.id.edt_phone, "15912349999");
        type(view, R.id.edt_remark_msg, "想去洱海骑行，住双廊");
        tap(view, R.id.more_view);
        waitForToast("修改客户信息成功");
        waitFor("the form to close", view::isFinishing);
        // added was fetched before the edit, so these checks pass only if the server changed that
        // same row object in place.
        assertEquals("15912349999", added.getString("mobile"));
        assertEquals("想去洱海骑行，住双廊", added.getString("remark"));
        // Fields the edit did not touch keep their values.
        assertEquals("532900", added.getString("cityid"));
        assertEquals("E87654321", added.getString("passport"));
        returnResult(detail, view);
        waitFor("the new phone", () -> "15912349999".equals(text(detail, R.id.cus_phone)));

        // Deleted after the confirm.
        tap(detail, R.id.more_lay);
        CheckAndModifyFmCustomActivity delete = follow(CheckAndModifyFmCustomActivity.class);
        tap(delete, R.id.tv_cusomer_del);
        // The delete takes effect only after tv_sure_del in the confirm dialog.
        latestDialog().findViewById(R.id.tv_sure_del).performClick();
        waitForToast("删除客户成功");
        // After a delete, the app returns to the customer list rather than to the detail screen.
        Intent back = nextStarted();
        assertEquals(MyCustomerActivity.class.getName(), back.getComponent().getClassName());
        assertNull(server.find("customers", "mobile", "15912349999"));
    }

    /**
     * Adds, renames and deletes groups from the management screen, then checks that the list
     * screen reloads its counts.
     */
    @Test
    public void manageGroups() {
        MyCustomerActivity screen = myCustomers().get();
        ExpandableListView groups = screen.findViewById(R.id.list_group);
        tap(screen, R.id.manager_tv);
        ManagementGroupsActivity manage = follow(ManagementGroupsActivity.class);
        ListView list = manage.findViewById(R.id.team_list);
        waitFor("the groups", () -> list.getAdapter().getCount() == 4);

        tap(manage, R.id.add_new_team);
        nameGroup("员工福利");
        waitForToast("添加新分组成功");
        waitFor("the new group", () -> list.getAdapter().getCount() == 5);
        assertNotNull(group("员工福利"));

        // Row 3 is 公司团建; tapping a row opens a rename dialog filled with its current name.
        tapRow(list, 3);
        Dialog rename = latestDialog();
        assertEquals("公司团建", ((EditText) rename.findViewById(R.id.edit_text)).getText().toString());
        nameGroup("年会团建");
        waitForToast("修改分组成功");
        waitFor("the renamed group", () -> list.getAdapter().getCount() == 5);
        // Renaming keeps the group's id and only changes its name.
        assertEquals("104", group("年会团建").getString("group_id"));
        assertNull(group("公司团建"));

        // The row is fetched again after left_delete, because the adapter rebuilds the view and
        // only the new view shows right_delete.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.left_delete).performClick();
        row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.right_delete).getVisibility());
        row.findViewById(R.id.right_delete).performClick();
        // takephoto_select is the confirm button in this dialog.
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        waitForToast("删除分组成功");
        waitFor("the group to go", () -> list.getAdapter().getCount() == 4);
        assertNull(group("老客户"));
        // 老客户's customers, such as 5002, move to 未分组's id, the one 未分组's customer 5005 holds in
        // moveNeedsCustomersAndAGroup.
        assertEquals("101", customer("5002").getString("group_id"));

        manage.onBackPressed();
        // Back from this screen sets result code 201 for the list screen.
        assertEquals(201, shadowOf(manage).getResultCode());
        returnResult(screen, manage);
        // 未分组 goes from 1 to 1 + 3 = 4, and five groups minus the deleted one leave 4.
        waitFor("the changed groups", () -> groupRow(groups, 0).optInt("customer_num") == 4
                && groups.getExpandableListAdapter().getGroupCount() == 4);
    }

    @Test
    public void moveCustomersToAnotherGroup() {
        ActivityController<MyCustomerActivity> controller = myCustomers();
        ExpandableListView groups = controller.get().findViewById(R.id.list_group);
        // With 老客户 open, the move screen opens on that group already expanded (474).
        openGroup(groups, 1, 3);
        tap(controller.get(), R.id.remove_tv);
        MoveCustomerActivity select = follow(MoveCustomerActivity.class);
        ExpandableListView customers = select.findViewById(R.id.customer_list);
        waitFor("老客户's customers", () -> customers.getExpandableListAdapter().getChildrenCount(1) == 3);
        assertTrue(customers.isGroupExpanded(1));
        // Children 0 and 2 are customers 5001 and 5003; 5002 stays behind, as checked at 487.
        tapChild(customers, 1, 0);
        tapChild(customers, 1, 2);
        tap(select, R.id.more_view);
        MoveGroupActivity pick = follow(MoveGroupActivity.class);
        ListView teams = pick.findViewById(R.id.team_list);
        waitFor("the groups", () -> teams.getAdapter().getCount() == 4);
        tapRow(teams, 2);
        tap(pick, R.id.more_view);
        // Confirming the target group starts 我的客户 again instead of returning a result.
        Intent back = nextStarted();
        assertEquals(MyCustomerActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("103", customer("5001").getString("group_id"));
        assertEquals("103", customer("5003").getString("group_id"));
        assertEquals("102", customer("5002").getString("group_id"));
        // The intent is delivered to the controller kept from myCustomers, so the same screen
        // reloads: 老客户 goes 3 − 2 = 1 and 亲友团 goes 1 + 2 = 3.
        controller.newIntent(back);
        waitFor("the moved counts", () -> groupRow(groups, 1).optInt("customer_num") == 1
                && groupRow(groups, 2).optInt("customer_num") == 3);
    }

    /**
     * Name search over the signed-in user's customers, with paging and opening a result.
     */
    @Test
    public void searchCustomersByName() {
        MyCustomerActivity screen = myCustomers().get();
        tap(screen, R.id.search_layout);
        SearchCustomerActivity search = follow(SearchCustomerActivity.class);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        type(search, R.id.search_edit, "刘");
        waitFor("刘芳", () -> results.getAdapter().getItemCount() == 1);
        type(search, R.id.search_edit, "王");
        waitFor("王强", () -> results.getAdapter().getItemCount() == 1 && shows(results, "王强"));
        // 孙丽 is another user's customer.
        type(search, R.id.search_edit, "孙");
        waitFor("no one", () -> results.getAdapter().getItemCount() == 0);
        // Eleven more 刘 make a second page. A load-more that gets no answer it can read is asked
        // again by the next one.
        for (int i = 0; i < 11; i++) {
            // Each clone copies 张伟's row but gets relation ids 5910 to 5920 and names 刘0 to 刘10.
            // With 刘芳 that makes 12 matches for 刘, while 张 still finds only 张伟.
            JSONObject liu = (JSONObject) server.find("customers", "relation_id", "5001").clone();
            liu.put("relation_id", "59" + (10 + i));
            liu.put("name", "刘" + i);
            server.list("customers").add(liu);
        }
        type(search, R.id.search_edit, "刘");
        // Results come in pages of 10, so 12 matches show 10 at first.
        waitFor("the first page", () -> results.getAdapter().getItemCount() == 10);
        // Only the next customer_list request gets an HTML body. The first load-more cannot read
        // it, and the second push at 520 gets a real page bringing the count to 12.
        answerOnce("POST", "restapi/v1/common/customer/customer_list",
                new StandInServer.Reply("text/html", "<html>".getBytes()));
        FundsHarness.pushToLoadMore(search.findViewById(R.id.refresh_layout));
        waitForRequests();
        FundsHarness.pushToLoadMore(search.findViewById(R.id.refresh_layout));
        waitFor("the second page", () -> results.getAdapter().getItemCount() == 12);
        type(search, R.id.search_edit, "张");
        waitFor("张伟", () -> results.getAdapter().getItemCount() == 1 && shows(results, "张伟"));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(CustomerDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("relation_id"));
        // Opening a result also closes the search screen.
        assertTrue(search.isFinishing());
    }

    /**
     * Save is refused without a name, without a mobile, with a mobile that is not 11 digits, and
     * with a mobile that is already a customer's; the remark is capped at 100 characters.
     */
    @Test
    public void customerFormNeedsANameAnElevenDigitMobileAndANewNumber() {
        MyCustomerActivity screen = myCustomers().get();
        tap(screen, R.id.more_view);
        tapPopupRow(0);
        CheckAndModifyFmCustomActivity add = follow(CheckAndModifyFmCustomActivity.class);
        // The table size is captured so each refused save can be shown to add nothing.
        int customers = server.list("customers").size();
        tap(add, R.id.more_view);
        waitForToast("请输入姓名");
        type(add, R.id.edt_name, "马云飞");
        tap(add, R.id.more_view);
        waitForToast("请输入电话");
        // Ten digits, one short of a mobile number.
        type(add, R.id.edt_phone, "1391234567");
        tap(add, R.id.more_view);
        waitForToast("请输入正确的电话");
        assertEquals(customers, server.list("customers").size());

        // The remark stops at 100 characters.
        StringBuilder remark = new StringBuilder();
        // For i below 10 each piece is 8 characters, and from 10 to 14 it is 9, so the remark is
        // 10 × 8 + 5 × 9 = 125 characters and gets cut to 100.
        for (int i = 0; i < 15; i++) {
            remark.append("行程备注第").append(i).append("条。");
        }
        type(add, R.id.edt_remark_msg, remark.toString());
        assertEquals(100, text(add, R.id.edt_remark_msg).length());
        assertEquals("100/100", text(add, R.id.remark_num));
        waitForToast("已达最大字数限制");

        // The server knows this number already.
        type(add, R.id.edt_phone, "13912345678");
        tap(add, R.id.more_view);
        waitForToast("该手机号已是您的客户：张伟");
        assertFalse(add.isFinishing());
        assertEquals(customers, server.list("customers").size());
    }

    @Test
    public void groupNamesAreCheckedAndTheDefaultGroupStays() {
        MyCustomerActivity screen = myCustomers().get();
        tap(screen, R.id.manager_tv);
        ManagementGroupsActivity manage = follow(ManagementGroupsActivity.class);
        ListView list = manage.findViewById(R.id.team_list);
        waitFor("the groups", () -> list.getAdapter().getCount() == 4);
        int groups = server.list("customer_groups").size();

        tap(manage, R.id.add_new_team);
        Dialog dialog = latestDialog();
        // Confirming with an empty name leaves the dialog open.
        dialog.findViewById(R.id.comfirbtn).performClick();
        waitForToast("分组名称不能为空！");
        assertTrue(dialog.isShowing());
        EditText name = dialog.findViewById(R.id.edit_text);
        // The name has 11 characters; the field keeps the first 10.
        name.setText("海外自由行客户高端定制");
        assertEquals("海外自由行客户高端定", name.getText().toString());
        nameGroup("亲友团");
        waitForToast("分组名称已存在");
        assertEquals(groups, server.list("customer_groups").size());

        // 未分组 can't be renamed or deleted.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.left_delete).getVisibility());
        tapRow(list, 0);
        // The latest dialog is still the earlier group-name dialog, now closed, so tapping 未分组
        // opened no rename dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("未分组", group("未分组").getString("group_name"));
    }

    @Test
    public void moveNeedsCustomersAndAGroup() {
        MyCustomerActivity screen = myCustomers().get();
        tap(screen, R.id.remove_tv);
        MoveCustomerActivity select = follow(MoveCustomerActivity.class);
        ExpandableListView customers = select.findViewById(R.id.customer_list);
        // With no group open on 我的客户, the first group with customers opens.
        waitFor("未分组's customers", () -> customers.getExpandableListAdapter().getChildrenCount(0) == 1);
        tap(select, R.id.more_view);
        // Confirming with no customer ticked is refused.
        waitForToast("请选择要移动的客户");
        tapChild(customers, 0, 0);
        tap(select, R.id.more_view);
        MoveGroupActivity pick = follow(MoveGroupActivity.class);
        ListView teams = pick.findViewById(R.id.team_list);
        waitFor("the groups", () -> teams.getAdapter().getCount() == 4);
        // Confirming without choosing a group is refused, and the picker stays open.
        tap(pick, R.id.more_view);
        waitForToast("请选择要移动到的组");
        assertFalse(pick.isFinishing());
        assertEquals("101", customer("5005").getString("group_id"));
    }

    @Test
    public void importSendsOnlyPickedContactsAndSkipsKnownOnes() {
        MyCustomerActivity screen = myCustomers().get();
        PhoneBook.ROWS.clear();
        // 张伟's mobile written with spaces, so it matches the existing customer once the spaces are
        // dropped.
        PhoneBook.ROWS.add(new String[]{"张伟", "139 1234 5678"});
        // Only 8 digits, so the picker leaves it out and lists one contact.
        PhoneBook.ROWS.add(new String[]{"前台", "12345678"});
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        int customers = server.list("customers").size();

        // Nothing picked: nothing is sent.
        tap(screen, R.id.more_view);
        tapPopupRow(1);
        SelectContactActivity picker = follow(SelectContactActivity.class);
        ListView contacts = picker.findViewById(R.id.lv_all);
        // A number of 8 digits is no mobile.
        waitFor("the phone book", () -> contacts.getAdapter().getCount() == 1);
        tap(picker, R.id.bt_confirm);
        waitFor("the picker to close", picker::isFinishing);
        // The toast count is taken before the result is handed back, so any reply from an import
        // would raise it.
        int toasts = ShadowToast.shownToastCount();
        returnResult(screen, picker);
        // An import's reply would be toasted by now.
        long end = System.currentTimeMillis() + 500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // A contact who is a customer already.
        tap(screen, R.id.more_view);
        tapPopupRow(1);
        picker = follow(SelectContactActivity.class);
        ListView again = picker.findViewById(R.id.lv_all);
        waitFor("the phone book", () -> again.getAdapter().getCount() == 1);
        again.getAdapter().getView(0, null, again).performClick();
        tap(picker, R.id.bt_confirm);
        waitFor("the picker to close", picker::isFinishing);
        returnResult(screen, picker);
        // The only picked contact is already a customer, so no customer is added.
        waitForToast("所选联系人已都是您的客户");
        assertEquals(customers, server.list("customers").size());
    }
}
