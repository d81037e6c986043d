/*
 * Covers the partner screens: the partner list, a partner's detail, adding and inviting partners,
 * the profit lists, and the performance chart with its ranking, all against the harness's fake
 * server. Tests edit server records (partners, serials, orders, users) before a screen opens, so
 * that the screen loads those changes, and read the records again afterwards to check what the app
 * sent. Helpers share the routine steps: row scrolls a RecyclerView and waits for its view holder,
 * menu picks a popup item by its ListPop title, and setRatio fills in and confirms the ratio
 * dialog. open builds a started screen from its Intent, so that the test later delivers that
 * screen's result to the parent by hand with receiveResult.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.PartnerProfitActivity;
import com.dorvoza.walkweilv.ui.activity.account.DealDetailActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyPartnerActivity;
import com.dorvoza.walkweilv.ui.activity.invite_partner.InvitePartnerActivity;
import com.dorvoza.walkweilv.ui.activity.invite_partner.MyInviteLinkActivity;
import com.dorvoza.walkweilv.ui.activity.invite_partner.MyQRCodeActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductType;
import com.dorvoza.walkweilv.ui.activity.mine.AddParnterActivity;
import com.dorvoza.walkweilv.ui.activity.mine.ParnterInfoActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.partner_performance.PartnerFilter;
import com.dorvoza.walkweilv.ui.activity.partner_performance.PartnerPerformanceActivity;
import com.dorvoza.walkweilv.ui.activity.partner_performance.PartnerRankActivity;
import com.dorvoza.walkweilv.widget.ListPop;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs: my partners, a partner's detail, adding and inviting partners, profit lists, performance. */
public class PartnerTest extends AppHarness {

    /** Signs in and opens 我的合伙人 from the Mine tab, once its first page shows. */
    private MyPartnerActivity myPartners() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.my_partner);
        MyPartnerActivity partners = follow(MyPartnerActivity.class);
        // The list's first page arrives asynchronously, so callers only get the screen once at
        // least one row is bound.
        waitFor("the partners", () -> rows(partners).getAdapter().getItemCount() > 0);
        return partners;
    }

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    /** Row i of a screen's list, scrolled into view. */
    private static View row(Activity screen, int i) {
        RecyclerView list = rows(screen);
        // A view holder only exists after the layout pass that follows the scroll, hence the wait.
        // Because RecyclerView recycles rows, a View kept across a reload may end up showing a
        // different row.
        list.scrollToPosition(i);
        waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        // Looks in the decor view, so the title is found wherever the toolbar sits in the window.
        return text(screen.getWindow().getDecorView(), R.id.action_title);
    }

    /** Taps the row of the action menu's popup that shows label. */
    private static void menu(Activity screen, String label) {
        // more_view opens the action popup, whose list has id R.id.list and holds ListPop items
        // that are matched by getTitle.
        tap(screen, R.id.more_view);
        ListView list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((ListPop) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
                // The idle lets the click's startActivity run, so nextStarted or follow can see
                // it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A label that is not in the menu fails the test rather than silently tapping nothing.
        throw new AssertionError("no menu item " + label);
    }

    /** Opens the screen the app started, from the Intent it sent (results come back by hand). */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The class is checked first. setup() then runs create, start, resume and visible, so the
        // screen is laid out before the test touches it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types value into the profit-ratio dialog and confirms it. */
    private static void setRatio(String value) {
        // Assumes the most recent dialog is the ratio dialog, with edit_text for the value and
        // comfirbtn to confirm.
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.edit_text)).setText(value);
        dialog.findViewById(R.id.comfirbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The keyboard's action key, as the field's imeOptions set it. */
    private static void pressImeAction(TextView field) {
        // IME_MASK_ACTION keeps only the action bits of imeOptions, so for example a search field
        // still sends IME_ACTION_SEARCH (3) even when flag bits are set.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        ShadowLooper.idleMainLooper();
    }

    private JSONObject partner(String partnerId) {
        // Looks up a server partner record by partner_id, for example 801 for 赵敏 or 806 for 郑浩 in
        // these tests.
        return server.find("partners", "partner_id", partnerId);
    }

    private static void waitForLoading() {
        // Loading counts as ended when no dialog was ever shown or the latest one is closed; any
        // later dialog that is closed also satisfies this.
        waitFor("the loading to end", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger drags the list up past its end: the layout loads the next page. */
    private static void pushToLoadMore(View layout) {
        // Worked for a height of 1000: down at y 990, eight moves of 60 px every 10 ms up to y
        // 510, then up at 510 at 100 ms, a 480 px drag.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, y - step * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - 480, 0));
        // The idle sends the page request that the release sets off.
        ShadowLooper.idleMainLooper();
    }

    // My partners.

    @Test
    public void myPartnersListsSearchesAndSetsTheRatio() {
        // Removes 806's ratio before the list loads, so that 郑浩 starts with none, which is the
        // case tested at the end.
        partner("806").remove("profit_ratio");
        MyPartnerActivity partners = myPartners();
        assertEquals("我的合伙人", title(partners));
        assertEquals(6, rows(partners).getAdapter().getItemCount());
        assertEquals("郑浩", text(row(partners, 0), R.id.name));
        View zhao = row(partners, 5);
        assertEquals("赵敏", text(zhao, R.id.name));
        assertEquals("13912340001", text(zhao, R.id.phone));
        // The ratio is shown with two decimals and a percent sign.
        assertEquals("60.00%", text(zhao, R.id.ratio));

        TextView search = partners.findViewById(R.id.search_partner);
        search.setText("赵");
        pressImeAction(search);
        // Searching 赵 narrows the list to one row, replacing the six.
        waitFor("the search", () -> rows(partners).getAdapter().getItemCount() == 1);
        View row = row(partners, 0);
        assertEquals("赵敏", text(row, R.id.name));

        // view2 opens the ratio dialog. "65.5" is stored as "65.50", and the row then shows
        // 65.50%.
        row.findViewById(R.id.view2).performClick();
        setRatio("65.5");
        waitForToast("修改分润成功");
        assertEquals("65.50", partner("801").getString("profit_ratio"));
        assertEquals("65.50%", text(row, R.id.ratio));

        // 郑浩 has no ratio yet: the one typed is sent
        search.setText("");
        // An empty search brings back all six rows.
        pressImeAction(search);
        waitFor("everyone", () -> rows(partners).getAdapter().getItemCount() == 6);
        View zheng = row(partners, 0);
        zheng.findViewById(R.id.view2).performClick();
        setRatio("30");
        // The row text is polled rather than a toast, and the stored value is then "30.00".
        waitFor("郑浩's ratio", () -> "30.00%".equals(text(zheng, R.id.ratio)));
        assertEquals("30.00", partner("806").getString("profit_ratio"));
    }

    @Test
    public void partnerRowAndMenuOpenTheirScreens() {
        MyPartnerActivity partners = myPartners();
        View zhao = row(partners, 5);
        // The row passes different ids per button: the order list gets partner_id 801, while the
        // profit screen's "partner_id" extra carries 5101, the same value the detail screen
        // receives as "id".
        zhao.findViewById(R.id.order_txt).performClick();
        Intent orders = nextStarted();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("801", orders.getStringExtra("partner_id"));

        zhao.findViewById(R.id.info_txt).performClick();
        Intent profit = nextStarted();
        assertEquals(PartnerProfitActivity.class.getName(), profit.getComponent().getClassName());
        assertEquals("5101", profit.getStringExtra("partner_id"));

        zhao.findViewById(R.id.partner_tv).performClick();
        Intent info = nextStarted();
        assertEquals(ParnterInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("801", info.getStringExtra("partner_id"));
        assertEquals("5101", info.getStringExtra("id"));
        // "item" carries the row's position, 5, which lets the list update that row when the
        // detail returns.
        assertEquals(5, info.getIntExtra("item", -1));

        menu(partners, "邀请合伙人");
        follow(InvitePartnerActivity.class);
        menu(partners, "添加合伙人");
        follow(AddParnterActivity.class);
    }

    // A partner's detail.

    @Test
    public void partnerDetailChangesTheRatioAndReturnsIt() {
        MyPartnerActivity partners = myPartners();
        // Row 4 is 钱伟, partner 802. The screen is built from the started intent, so its result can
        // be sent back by hand below.
        row(partners, 4).findViewById(R.id.partner_tv).performClick();
        Intent started = nextStarted();
        ParnterInfoActivity info = open(started, ParnterInfoActivity.class);
        assertEquals("合伙人详情", title(info));
        // The detail loads asynchronously, so the name is polled before any other field is read.
        waitFor("the detail", () -> "钱伟".equals(text(info.getWindow().getDecorView(), R.id.name_tv)));
        View detail = info.getWindow().getDecorView();
        assertEquals("男", text(detail, R.id.sex_tv));
        assertEquals("510107199307073513", text(detail, R.id.card_tv));
        assertEquals("365元", text(detail, R.id.cost_tv));
        assertEquals("2026-01-15", text(detail, R.id.start_tv));
        assertEquals("2027-01-15", text(detail, R.id.end_tv));
        assertEquals("55.50%", text(detail, R.id.profit_tv));
        assertEquals("13912340002", text(detail, R.id.phone_tv));
        assertEquals("注册", text(detail, R.id.source_tv));

        // Tapping the shown ratio opens the same ratio dialog as the list; 70 becomes "70.00".
        tap(info, R.id.profit_tv);
        setRatio("70");
        waitForToast("修改分润成功");
        assertEquals("70.00", partner("802").getString("profit_ratio"));
        assertEquals("70.00%", text(detail, R.id.profit_tv));

        // Back sets result code 200. Delivering it with the original intent makes the list's row 4
        // show the new ratio.
        info.onBackPressed();
        assertEquals(200, Shadows.shadowOf(info).getResultCode());
        Shadows.shadowOf(partners).receiveResult(started, 200, Shadows.shadowOf(info).getResultIntent());
        assertEquals("70.00%", text(row(partners, 4), R.id.ratio));
    }

    // Add a partner.

    /** The add screen, opened from the list's menu, with the form filled but for the code. */
    private AddParnterActivity addForm(MyPartnerActivity partners, Intent[] started) {
        // started is an out-parameter, so the caller holds the intent needed to return a result to
        // the list later.
        menu(partners, "添加合伙人");
        started[0] = nextStarted();
        AddParnterActivity add = open(started[0], AddParnterActivity.class);
        type(add, R.id.name_edit, "林小雨");
        type(add, R.id.card_edit, "44030419900101643X");
        // girl_tv selects female; the SMS code is left empty here.
        tap(add, R.id.girl_tv);
        type(add, R.id.profit_edit, "30.5");
        type(add, R.id.phone_edit, "13712345678");
        return add;
    }

    @Test
    public void addPartner() {
        MyPartnerActivity partners = myPartners();
        Intent[] started = new Intent[1];
        AddParnterActivity add = addForm(partners, started);
        // The default dates are computed with the same pattern as the screen: today, and the same
        // day one year later.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        String yearOn = new SimpleDateFormat("yyyy-MM-dd").format(later.getTime());
        assertEquals(today, text(add.getWindow().getDecorView(), R.id.start_tv));
        assertEquals(yearOn, text(add.getWindow().getDecorView(), R.id.end_tv));
        // send_tv asks for a code; smsCode gives the code for that phone number.
        tap(add, R.id.send_tv);
        waitForToast("验证码已发送");
        type(add, R.id.code_edit, smsCode("13712345678"));
        tap(add, R.id.save_tv);
        waitForToast("保存成功");
        assertTrue(add.isFinishing());
        // A successful save finishes the screen with result 100.
        assertEquals(100, Shadows.shadowOf(add).getResultCode());

        JSONObject added = server.find("partners", "phone", "13712345678");
        assertEquals("林小雨", added.getString("name"));
        // assistant_id 2001 is the signed-in user, gender 2 comes from girl_tv, and "30.5" is
        // stored as "30.50".
        assertEquals("2001", added.getString("assistant_id"));
        assertEquals(2, added.getIntValue("gender"));
        assertEquals("44030419900101643X", added.getString("idcard_no"));
        assertEquals("365", added.getString("pay_amount"));
        assertEquals("30.50", added.getString("profit_ratio"));
        assertEquals(today, added.getString("start_date"));
        assertEquals(yearOn, added.getString("end_date"));

        // Result 100 with null data makes the list reload: 7 rows, with the new partner first.
        Shadows.shadowOf(partners).receiveResult(started[0], 100, null);
        waitFor("the reloaded list", () -> rows(partners).getAdapter().getItemCount() == 7);
        assertEquals("林小雨", text(row(partners, 0), R.id.name));
        assertEquals("30.50%", text(row(partners, 0), R.id.ratio));
    }

    @Test
    public void addPartnerReadsAnIdCardPhoto() throws Exception {
        // Camera permission is needed for the photo dialog that more_view opens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu(myPartners(), "添加合伙人");
        AddParnterActivity add = open(nextStarted(), AddParnterActivity.class);
        // Female is chosen first, so the later selected boy_tv shows that the card's 男 overrode
        // it.
        tap(add, R.id.girl_tv);
        tap(add, R.id.more_view);
        OrderTestSupport.photographIdCard(add, "郭子豪", "男", "110105198510230017");
        View form = add.getWindow().getDecorView();
        waitFor("the card read", () -> "110105198510230017".equals(text(form, R.id.card_edit)));
        assertEquals("郭子豪", text(form, R.id.name_edit));
        assertTrue(form.findViewById(R.id.boy_tv).isSelected());
    }

    // Profit and income lists.

    @Test
    public void partnerProfitAndTodaysIncomeLists() {
        // Sets serial 9101's time to now in seconds, so its row is labelled 本月 and 今天 whatever the
        // run date.
        server.find("serials", "id", "9101").put("time", String.valueOf(System.currentTimeMillis() / 1000));
        MyPartnerActivity partners = myPartners();
        row(partners, 5).findViewById(R.id.info_txt).performClick();
        PartnerProfitActivity profit = follow(PartnerProfitActivity.class);
        assertEquals("合伙人分润", title(profit));
        ListView list = profit.findViewById(R.id.extractcash_load_view);
        // The serial list is the funds part's endpoint: without it this screen shows the server's
        // refusal; with it, the partner's profit serials.
        waitFor("the serials", () -> list.getAdapter().getCount() > 0
                || ShadowToast.showedToast("没有此接口：POST v1/app/finance/app_finance_serial_list"));
        // The row checks only run when the endpoint answered. Then there are two serials, the
        // first reads +360.00元, and clicking it starts DealDetailActivity with the serial
        // attached.
        if (list.getAdapter().getCount() > 0) {
            assertEquals(2, list.getAdapter().getCount());
            View first = list.getAdapter().getView(0, null, list);
            assertEquals("+360.00元", text(first, R.id.tv_money));
            assertEquals("本月", text(first, R.id.tv_pin));
            assertEquals("今天", text(first, R.id.tv_week));
            list.performItemClick(first, 0, 0);
            Intent deal = nextStarted();
            assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
            assertNotNull(deal.getSerializableExtra("extractCashDealListBean"));
        }

        // A second login lands on the home screen, whose sixth statistics cell opens the same
        // profit screen titled 今日利润.
        HomeActivity home = login(PHONE, PASSWORD);
        GridView grid = home.findViewById(R.id.gridView);
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        grid.performItemClick(null, 5, 5);
        PartnerProfitActivity income = follow(PartnerProfitActivity.class);
        assertEquals("今日利润", title(income));
    }

    // Performance and the ranking.

    private PartnerPerformanceActivity performance() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.partner_achievement);
        PartnerPerformanceActivity screen = follow(PartnerPerformanceActivity.class);
        // tv_name1 becomes visible once the chart data has been drawn.
        waitFor("the chart", () -> screen.findViewById(R.id.tv_name1).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String rankRow(PartnerRankActivity rank, int i) {
        View row = row(rank, i);
        // Yields lines such as "赵敏 19120.00 7": name, order amount, customer count.
        return text(row, R.id.tv_name) + " " + text(row, R.id.tv_orders) + " " + text(row, R.id.tv_customs);
    }

    private static List<String> rankNames(PartnerRankActivity rank) {
        List<String> names = new ArrayList<>();
        // Scrolls to each row in turn, so every name is read from a bound view holder.
        for (int i = 0; i < rows(rank).getAdapter().getItemCount(); i++) {
            names.add(text(row(rank, i), R.id.tv_name));
        }
        return names;
    }

    private static void waitForRanks(PartnerRankActivity rank, int count) {
        // Waiting for the loading dialog first keeps the count check from passing on the list
        // still shown from before the request.
        waitForLoading();
        waitFor(count + " ranks", () -> rows(rank).getAdapter().getItemCount() == count);
    }

    @Test
    public void performanceTotalsChartAndRanking() {
        // The partners' own records: no orders of theirs in the state.
        server.list("orders").clear();
        PartnerPerformanceActivity screen = performance();
        assertEquals("合伙人业绩", title(screen));
        View v = screen.getWindow().getDecorView();
        // With the orders cleared, these totals come only from the partners' sales records.
        assertEquals("51480.00", text(v, R.id.tv_orderNum));
        assertEquals("22", text(v, R.id.tv_customNum));
        assertEquals("2233.70", text(v, R.id.tv_profitNum));
        assertEquals("2670.30", text(v, R.id.tv_partner_profit));
        int[] names = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4, R.id.tv_name5};
        String[] top = {"赵敏", "孙丽娜", "钱伟", "周杰", "吴芳"};
        for (int i = 0; i < 5; i++) {
            assertEquals(top[i], text(v, names[i]));
        }
        // The first bubble, 19120, matches 赵敏's order amount in the ranking.
        assertEquals("19120", text(v, R.id.tv_bubble1));

        tap(screen, R.id.tv_view_more);
        PartnerRankActivity rank = follow(PartnerRankActivity.class);
        waitForRanks(rank, 5);
        assertEquals("赵敏 19120.00 7", rankRow(rank, 0));
        assertEquals("吴芳 480.00 4", rankRow(rank, 4));
        View third = row(rank, 2);
        // Tapping the third name expands a phone line for it. The row is fetched again, since the
        // click may rebind it; 13912340002 is 钱伟's number, as on his detail.
        third.findViewById(R.id.tv_name).performClick();
        ShadowLooper.idleMainLooper();
        View shown = row(rank, 2);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ff_phone_num).getVisibility());
        assertEquals("13912340002", text(shown, R.id.tv_phone_num));

        TextView search = rank.findViewById(R.id.et_search);
        // The host keeps no focus of its own: the field the user typed in is given as focused.
        Shadows.shadowOf(rank).setCurrentFocus(search);
        // Searching 钱 leaves one row, whose tv_rank1 still reads 3: the overall rank, not the
        // row's position in the filtered list.
        search.setText("钱");
        pressImeAction(search);
        waitForRanks(rank, 1);
        assertEquals("钱伟 12080.00 6", rankRow(rank, 0));
        assertEquals("3", text(row(rank, 0), R.id.tv_rank1));
    }

    @Test
    public void rankingFilters() {
        server.list("orders").clear();
        // A sale of 郑浩's today, so that the "this month" range holds it whatever the date.
        partner("806").getJSONArray("sales").add(JSON.parseObject("{\"order_sn\":\"P1\",\"order_status\":\"4\","
                + "\"p_type\":\"1\",\"price\":\"999.00\",\"people\":1,\"profit\":\"99.00\",\"partner_profit\":\"34.65\","
                + "\"create_time\":" + System.currentTimeMillis() / 1000 + "}"));
        tap(performance(), R.id.tv_view_more);
        PartnerRankActivity rank = follow(PartnerRankActivity.class);
        // Six ranks now, because 郑浩's added sale puts him on the board.
        waitForRanks(rank, 6);
        PartnerFilter filter = rank.findViewById(R.id.right_content);
        // action_more opens the filter drawer; tv_order1 alone narrows the board to 赵敏 at 360.00
        // with 3 customers.
        tap(rank, R.id.action_more);

        tap(rank, R.id.tv_order1);
        tap(rank, R.id.ok);
        waitForRanks(rank, 1);
        assertEquals("赵敏 360.00 3", rankRow(rank, 0));

        tap(rank, R.id.reset);
        ViewGroup types = rank.findViewById(R.id.type_container);
        // When no type chips were loaded, the three types are set on the filter directly, with 出境游
        // as value 2.
        if (types.getChildCount() == 0) {
            // The product types come from the catalogue part's endpoint, not in this branch.
            filter.setTypes(JSON.parseArray("[{\"name\":\"国内游\",\"value\":1},{\"name\":\"出境游\",\"value\":2},"
                    + "{\"name\":\"门票\",\"value\":3}]", ProductType.class));
        }
        for (int i = 0; i < types.getChildCount(); i++) {
            // Only the chip labelled 出境游 is clicked, which leaves two ranks: 孙丽娜 first at
            // 15600.00.
            if ("出境游".equals(((TextView) types.getChildAt(i)).getText().toString())) {
                types.getChildAt(i).performClick();
            }
        }
        tap(rank, R.id.ok);
        waitForRanks(rank, 2);
        assertEquals("孙丽娜 15600.00 3", rankRow(rank, 0));
        assertEquals("赵敏 12800.00 2", rankRow(rank, 1));

        tap(rank, R.id.reset);
        // tv_date1 is the this-month range. 郑浩's sale from today falls in it, while 孙丽娜 has none
        // there.
        tap(rank, R.id.tv_date1);
        tap(rank, R.id.ok);
        waitForLoading();
        waitFor("this month's ranks", () -> rankNames(rank).contains("郑浩"));
        assertFalse(rankNames(rank).contains("孙丽娜"));
    }

    // Invite a partner.

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void invitePartnerByLinkAndQrCode() {
        MyPartnerActivity partners = myPartners();
        menu(partners, "邀请合伙人");
        InvitePartnerActivity invite = follow(InvitePartnerActivity.class);
        waitForLoading();
        tap(invite, R.id.iv_sharedMyInviteLink);
        MyInviteLinkActivity link = follow(MyInviteLinkActivity.class);
        // Differs from the housekeeper invite only in its usergroup value.
        String url = "https://walk.example/h5/register.html?inviter=2001&usergroup=assistant";
        assertEquals(url, text(link.getWindow().getDecorView(), R.id.tv_my_invite_link));
        assertEquals("王小明", text(link.getWindow().getDecorView(), R.id.tv_name));
        tap(link, R.id.tv_shared_to);
        Intent chooser = nextStarted();
        // The share intent is wrapped in the chooser's EXTRA_INTENT, and its text must contain the
        // address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        tap(invite, R.id.iv_sharedMyQRCode);
        MyQRCodeActivity qr = follow(MyQRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        waitFor("the QR code", () -> code.getDrawable() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saving needs the drawn QR code, so the tap is retried until the saved toast appears.
        // Sharing then sends a JPEG stream.
        waitFor("save and share", () -> {
            tap(qr, R.id.action_more);
            return ShadowToast.showedToast("已保存到系统相册");
        });
        tap(qr, R.id.tv_shared_to);
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // The rules these tests rest on.

    @Test
    public void addPartnerChecksItsFields() {
        MyPartnerActivity partners = myPartners();
        AddParnterActivity add = addForm(partners, new Intent[1]);
        // The save checks run in this order: empty name, invalid ID number, wrong code, ratio out
        // of range, then a phone that is already a partner. Each step fixes the previous error.
        type(add, R.id.name_edit, "");
        tap(add, R.id.save_tv);
        waitForToast("姓名不能为空");
        type(add, R.id.name_edit, "林小雨");
        // Differs from the accepted number only in its last character.
        type(add, R.id.card_edit, "440304199001016431");
        tap(add, R.id.save_tv);
        waitForToast("请输入真实的身份证号码");
        type(add, R.id.card_edit, "");
        tap(add, R.id.send_tv);
        String code = smsCode("13712345678");
        // Picks whichever of 000000 and 111111 is not the real code, so the typed code is always
        // wrong.
        type(add, R.id.code_edit, "000000".equals(code) ? "111111" : "000000");
        tap(add, R.id.save_tv);
        waitForToast("验证码错误");
        type(add, R.id.code_edit, code);
        type(add, R.id.profit_edit, "100.5");
        // The field keeps 100.5 as typed; the range check happens only on save.
        assertEquals("100.5", text(add.getWindow().getDecorView(), R.id.profit_edit));
        tap(add, R.id.save_tv);
        waitForToast("分润比例须为0-100之间的数，最多两位小数");
        type(add, R.id.profit_edit, "50");
        // 13912340003 is already one of this user's partners.
        type(add, R.id.phone_edit, "13912340003");
        tap(add, R.id.save_tv);
        waitForToast("该手机号已是您的合伙人");
        // Still six partners for assistant 2001, so none of the refused saves created a record.
        assertEquals(6, server.list("partners").stream()
                .filter(p -> "2001".equals(((JSONObject) p).getString("assistant_id"))).count());
        assertFalse(add.isFinishing());
    }

    @Test
    public void ratioAboveAHundredIsRefused() {
        MyPartnerActivity partners = myPartners();
        View zhao = row(partners, 5);
        zhao.findViewById(R.id.view2).performClick();
        // Dialog input goes through the same range rule: 100.5 is refused, and both the server and
        // the row keep 60.00.
        setRatio("100.5");
        waitForToast("分润比例须为0-100之间的数，最多两位小数");
        assertEquals("60.00", partner("801").getString("profit_ratio"));
        assertEquals("60.00%", text(zhao, R.id.ratio));
    }

    @Test
    public void partnerListPagesByFifteen() {
        // Adds 12 partners with ids 6001–6012 and partner ids 901–912, bringing this user to 18,
        // which is 15 on the first page and 3 on the second.
        for (int i = 1; i <= 12; i++) {
            server.list("partners").add(JSON.parseObject("{\"id\":\"" + (6000 + i) + "\",\"partner_id\":\"" + (900 + i)
                    + "\",\"assistant_id\":\"2001\",\"name\":\"合伙人" + i + "\",\"phone\":\"139000000" + (10 + i)
                    + "\",\"avatar\":\"\",\"gender\":1,\"idcard_no\":\"\",\"pay_amount\":\"365\",\"profit_ratio\":\"50\","
                    + "\"start_date\":\"2026-12-01\",\"end_date\":\"2027-12-01\",\"partner_from\":1,\"sales\":[]}"));
        }
        MyPartnerActivity partners = myPartners();
        assertEquals(15, rows(partners).getAdapter().getItemCount());
        // Scrolling to row 14 first puts the list at its end, so the upward drag pulls past it.
        row(partners, 14);
        pushToLoadMore(partners.findViewById(R.id.refresh_layout));
        waitFor("the second page", () -> rows(partners).getAdapter().getItemCount() == 18);
        // 赵敏, row 5 of the original six, now sits last at position 17.
        assertEquals("赵敏", text(row(partners, 17), R.id.name));
    }

    @Test
    public void performanceCountsThePartnersOrders() {
        server.list("orders").clear();
        // One order of 郑浩's: real price 28000.00, assistant profit 2000.00, three travellers.
        server.list("orders").add(JSON.parseObject("{\"order_sn\":\"T1\",\"order_status\":\"4\",\"order_type\":\"1\","
                + "\"user_id\":\"2001\",\"partner_id\":\"806\",\"create_time\":1796000000,\"price\":\"30000.00\","
                + "\"real_price\":\"28000.00\",\"assistant_profit\":\"2000.00\",\"orders_person\":[{},{},{}]}"));
        PartnerPerformanceActivity screen = performance();
        View v = screen.getWindow().getDecorView();
        assertEquals("郑浩", text(v, R.id.tv_name1));
        // The bubble uses real_price, not price. Order total 51480 + 28000 = 79480.00, and
        // customers 22 + 3 = 25.
        assertEquals("28000", text(v, R.id.tv_bubble1));
        assertEquals("79480.00", text(v, R.id.tv_orderNum));
        assertEquals("25", text(v, R.id.tv_customNum));
        // 郑浩 takes 35% of the order's 2000.00.
        assertEquals("3370.30", text(v, R.id.tv_partner_profit));
        // The remaining 2000 − 700 = 1300 goes to the user: 2233.70 + 1300 = 3533.70.
        assertEquals("3533.70", text(v, R.id.tv_profitNum));
    }

    @Test
    public void endedSessionLeavesThePartnerList() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        // The Mine tab refreshes the user; that answer must be in before the session ends.
        waitForRequests();
        // The Mine tab's refresh has landed, so removing the token now makes the partner list's
        // own request fail as a lost session: a toast, then the login screen.
        server.find("users", "phone", PHONE).remove("access_token");
        tap(home, R.id.my_partner);
        follow(MyPartnerActivity.class);
        waitForToast("登录已失效，请重新登录");
        follow(LoginActivity.class);
    }
}
