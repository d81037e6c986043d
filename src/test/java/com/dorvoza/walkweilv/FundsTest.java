/*
 * Drives the fund screens end to end under Robolectric. Each test signs in, reaches a screen the
 * way a user would (through the 我的 tab and the fund hub) or by starting its activity directly,
 * acts on its views, and checks both what is shown and what the in-process server records. Private
 * helpers read TextViews, rebuild list rows through their adapters, and wait for ViewPager pages
 * found by their fragment tags. Tests edit server collections (users, bank_cards, serials) before
 * or between steps. A screen shows such an edit only after it reloads, which is why the hub is
 * reopened or a list pulled down afterwards.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.account.ApplyERPSuccessAndFailureActivity;
import com.dorvoza.walkweilv.ui.activity.account.ApplyForERPActivity;
import com.dorvoza.walkweilv.ui.activity.account.DealDetailActivity;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashActivity;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashDealListActivity;
import com.dorvoza.walkweilv.ui.activity.account.ExtractIntroductionsActivity;
import com.dorvoza.walkweilv.ui.activity.account.HtmlTagTextActivity;
import com.dorvoza.walkweilv.ui.activity.account.RechargeableActivity;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.activity.account.bean.MyCountBean;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.MineRewardActivity;
import com.dorvoza.walkweilv.ui.activity.mine.CapitalManageActivity;
import com.dorvoza.walkweilv.ui.activity.mine.MineCouponActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.MyAwardDealListActivity;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.pickerview.view.TimePickerDialog;
import com.gavin.com.library.PowerfulStickyDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/** Jobs: the fund hub, withdrawals, the transaction history, cash coupons, rewards, the ERP form. */
public class FundsTest extends FundsHarness {

    /**
     * A second user whose one card is under review and who has no coupons, used to reach the
     * withdrawal refusals; the password is passed inline beside it.
     */
    private static final String LI_PHONE = "13800000002";
    /**
     * Path of the request behind both the history and the reward lists; answerOnce with a null
     * answer makes the next request to it fail, which the load-more retry checks rely on.
     */
    private static final String SERIAL_LIST = "v1/app/finance/app_finance_serial_list";

    /**
     * Shortcut that signs in, opens the 我的 tab and then the hub in one step, for tests that need
     * no HomeActivity of their own.
     */
    private CapitalManageActivity hub(String phone, String password) {
        return hub(mineTab(phone, password));
    }

    /**
     * Opens the hub from an already signed-in home screen, so a test can reopen it after changing
     * the server and get freshly loaded cards. It returns only once the balance text differs from
     * "0.00" and bankCardBeans is set, so it suits users with a non-zero balance; a user holding
     * 0.00 would never satisfy the wait.
     */
    private CapitalManageActivity hub(HomeActivity home) {
        tap(home, R.id.capital_manage);
        CapitalManageActivity hub = follow(CapitalManageActivity.class);
        waitFor("the balance and the cards", () -> !"0.00".equals(text(hub, R.id.avtive_tv))
                && field(hub, "bankCardBeans") != null);
        return hub;
    }

    /**
     * Reads a TextView by id; a view of another type throws ClassCastException instead of
     * returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the Activity overload, but within one row or popup view, so ids repeated
     * across rows resolve to this row's view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** What the page of tab position of a list screen (history or rewards) lists, once it loads. */
    private static ListView tabList(Activity screen, int position) {
        // The cast holds for the history and reward-list screens, whose pages are support
        // fragments.
        FragmentActivity activity = (FragmentActivity) screen;
        // This is the tag FragmentPagerAdapter gives the page at this position of the vp_pager
        // ViewPager, so the page is found without touching the adapter.
        String tag = "android:switcher:" + R.id.vp_pager + ":" + position;
        // Waits for the page to exist, have a view, and list at least one row. An empty page never
        // passes, so tests that expect an empty list look the fragment up themselves instead of
        // calling this.
        waitFor("tab " + position, () -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null && ((ListView) page.getView()
                    .findViewById(R.id.extractcash_load_view)).getAdapter().getCount() > 0;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.extractcash_load_view);
    }

    /**
     * Builds row i afresh from the adapter with no view to reuse, so it shows the adapter's
     * binding for that position even if the ListView never laid it out; it is a new view, not the
     * one on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The types (tv_income) of the rows the list shows. */
    private static List<String> types(ListView list) {
        // Walks every adapter position, not just the visible ones, so a 15-row list yields 15
        // entries.
        List<String> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            types.add(text(row(list, i), R.id.tv_income));
        }
        return types;
    }

    /** The channel_type of each row the list holds. */
    private static List<String> channels(ListView list) {
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the bound beans rather than the rows, since the channel is not among the texts
            // a row shows.
            channels.add(((ExtractCashDealListBean) list.getAdapter().getItem(i)).getChannel_type());
        }
        return channels;
    }

    /** The month header the history puts over a row of that time. */
    private static String monthHeader(long seconds) {
        // Uses the default time zone, which the harness sets to Asia/Shanghai before each test, so
        // the expected header matches the screen's. The header text depends on the current date,
        // so computing it here keeps the checks valid whenever the tests run.
        Calendar row = Calendar.getInstance();
        row.setTimeInMillis(seconds * 1000);
        Calendar now = Calendar.getInstance();
        // A row from another year gives the "yyyy年MM月" form. A row from this year and month gives
        // "本月", and any other month of this year gives "MM月".
        if (row.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年MM月").format(row.getTime());
        }
        return row.get(Calendar.MONTH) == now.get(Calendar.MONTH) ? "本月"
                : new SimpleDateFormat("MM月").format(row.getTime());
    }

    /** The key/value rows DealDetailActivity shows, as "key value" lines, once they load. */
    private static List<String> detailRows(DealDetailActivity detail) {
        // Each child of ll_addaccount_item is one key/value pair; the rows arrive after the detail
        // request, hence the wait.
        LinearLayout rows = detail.findViewById(R.id.ll_addaccount_item);
        waitFor("the detail rows", () -> rows.getChildCount() > 0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Key and value are joined with one space, so a fee row reads "手续费 2.00元" and tests
            // can use contains on whole lines.
            lines.add(text(rows.getChildAt(i), R.id.trade_type) + " " + text(rows.getChildAt(i), R.id.tv_trade_type));
        }
        return lines;
    }

    // The fund hub.

    @Test
    public void hubShowsBalanceAndOpensItsEntries() throws Exception {
        // The hub shows the balance with grouping ("8,000.00") but hands the withdrawal screen the
        // plain "8000.00" as its active extra. The coupon entry is shown only when the user has
        // coupons; the user with none sees it gone.
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        assertEquals("8,000.00", text(hub, R.id.avtive_tv));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.coupon_view).getVisibility());
        assertEquals("￥140.00", text(hub, R.id.coupon_tv));

        tap(hub, R.id.withdrawals_btn);
        Intent withdraw = nextStarted();
        assertEquals(ExtractCashActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals("8000.00", withdraw.getStringExtra("active"));
        tap(hub, R.id.info_view);
        // The -1 default tells a missing extra apart from page 0. info_view opens the history on
        // tab 0 and withdrawals_amount on tab 1.
        assertEquals(0, follow(ExtractCashDealListActivity.class).getIntent().getIntExtra("setCurrentItem", -1));
        tap(hub, R.id.withdrawals_amount);
        assertEquals(1, follow(ExtractCashDealListActivity.class).getIntent().getIntExtra("setCurrentItem", -1));
        tap(hub, R.id.coupon_view);
        follow(MineCouponActivity.class);
        tap(hub, R.id.reward_view);
        follow(MineRewardActivity.class);
        tap(hub, R.id.recharge_btn);
        assertEquals(RechargeableActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The card check runs on the hub's loaded card list. After card 304 is removed from the
     * server, the hub is reopened so that list reloads; the same tap then gives the no-card toast
     * instead of the review toast, and neither case starts an activity.
     */
    @Test
    public void withdrawalNeedsABoundCard() throws Exception {
        // 李丽's only card is under review
        HomeActivity home = mineTab(LI_PHONE, "travel456");
        CapitalManageActivity hub = hub(home);
        assertEquals(View.GONE, hub.findViewById(R.id.coupon_view).getVisibility());
        tap(hub, R.id.withdrawals_btn);
        waitForToast("您的银行卡处于审核中，暂时不能提现");
        server.list("bank_cards").remove(card("304"));
        hub = hub(home);
        tap(hub, R.id.withdrawals_btn);
        waitForToast("您还没有绑定银行卡，请先绑定银行卡");
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // Withdraw.

    private ExtractCashActivity withdrawal(CapitalManageActivity hub) {
        // Waits for the card tail "尾号4567", the card the default user's withdrawal screen picks,
        // so this helper fits only that user with the server's cards unchanged.
        tap(hub, R.id.withdrawals_btn);
        ExtractCashActivity withdraw = follow(ExtractCashActivity.class);
        waitForText(withdraw, R.id.tv_banknumber, "尾号4567");
        return withdraw;
    }

    /**
     * Walks a full withdrawal of the whole balance. The screen shows a fee of 8.00 on 8000.00 and
     * finishes with result code 100. The server then records a zero balance and a last serial of
     * type withdrawals with expenses 8000, fee 8 and account 4567.
     */
    @Test
    public void withdrawTheWholeBalance() throws Exception {
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        ExtractCashActivity withdraw = withdrawal(hub);
        assertEquals("中国工商银行", text(withdraw, R.id.tv_bankname));
        assertEquals("可提现余额 ¥8000.00", text(withdraw, R.id.et_current_cash));
        waitFor("the policy", () -> text(withdraw, R.id.tv_costmsg).contains("单笔提现金额不低于10元"));
        tap(withdraw, R.id.tv_allcash);
        assertEquals("8000.00", text(withdraw, R.id.et_keti));
        waitForText(withdraw, R.id.tv_charge, "提现手续费 ¥8.00");
        tap(withdraw, R.id.btn_getcode);
        type(withdraw, R.id.et_code, smsCode(PHONE));
        tap(withdraw, R.id.tv_extract);
        waitForToast("银行卡提现成功");
        assertEquals(100, Shadows.shadowOf(withdraw).getResultCode());

        // compareTo ignores scale, so the stored 0 and the literal 0.00 compare equal where equals
        // would not.
        assertEquals(0, new BigDecimal("0.00").compareTo(user(PHONE).getBigDecimal("balance")));
        JSONObject serial = (JSONObject) server.list("serials").get(server.list("serials").size() - 1);
        assertEquals("withdrawals", serial.getString("serial_type"));
        assertEquals("2001", serial.getString("user_id"));
        assertEquals(0, new BigDecimal("8000").compareTo(serial.getBigDecimal("expenses")));
        assertEquals(0, new BigDecimal("8").compareTo(serial.getBigDecimal("fee")));
        assertEquals("4567", serial.getString("account"));

        // Handing result 100 back to the hub makes it reload the balance. waitForText is used on
        // this hub rather than calling hub() again, because hub() waits for a balance other than
        // "0.00".
        Shadows.shadowOf(hub).receiveResult(withdraw.getIntent(), 100, null);
        waitForText(hub, R.id.avtive_tv, "0.00");
    }

    /**
     * Checks the amount before the code. 9000 exceeds the 8000 balance, and 5 is under the 10-yuan
     * minimum. 1000 is accepted with a fee of 2.00. Submitting without a code is refused.
     */
    @Test
    public void withdrawalChecksAmountAndCode() throws Exception {
        ExtractCashActivity withdraw = withdrawal(hub(PHONE, PASSWORD));
        type(withdraw, R.id.et_keti, "9000");
        waitForText(withdraw, R.id.tv_charge, "余额不足，请重新输入提现金额");
        type(withdraw, R.id.et_keti, "5");
        waitForText(withdraw, R.id.tv_charge, "单笔提现金额不能低于10元");
        type(withdraw, R.id.et_keti, "1000");
        waitForText(withdraw, R.id.tv_charge, "提现手续费 ¥2.00");
        tap(withdraw, R.id.tv_extract);
        waitForToast("请输入获取的验证码");
        tap(withdraw, R.id.btn_getcode);
        String code = smsCode(PHONE);
        // Picks a code certain to differ from the one the server sent: "111111" if the real code
        // is "000000", otherwise "000000".
        type(withdraw, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(withdraw, R.id.tv_extract);
        waitForToast("验证码错误");
        // After the wrong code the balance is still 8000 and the screen stays open, so the user
        // can try again.
        assertEquals(0, new BigDecimal("8000").compareTo(user(PHONE).getBigDecimal("balance")));
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawalCardChoiceAndHelp() throws Exception {
        // the first card is under review; the second and third are bound
        card("301").put("status", "VERIFIED");
        card("302").put("status", "NORMAL");
        card("303").put("status", "NORMAL");
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        tap(hub, R.id.withdrawals_btn);
        ExtractCashActivity withdraw = follow(ExtractCashActivity.class);
        // The screen starts on "尾号5678" rather than the first listed card, matching the first card
        // being under review; it uses follow directly because withdrawal() waits for 4567.
        waitForText(withdraw, R.id.tv_banknumber, "尾号5678");
        tap(withdraw, R.id.ll_listbank_pop);
        ListView cards = (ListView) ((PopupWindow) field(withdraw, "popupWindow"))
                .getContentView().findViewById(R.id.nsl_cash);
        assertEquals(3, cards.getAdapter().getCount());
        // a card under review can't be picked
        cards.performItemClick(null, 0, 0);
        assertEquals("尾号5678", text(withdraw, R.id.tv_banknumber));
        cards.performItemClick(null, 2, 2);
        assertEquals("尾号4321", text(withdraw, R.id.tv_banknumber));
        assertEquals("303", field(withdraw, "bank_id"));
        // one card checked
        assertEquals(View.GONE, row(cards, 1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.VISIBLE, row(cards, 2).findViewById(R.id.iv_check).getVisibility());

        tap(withdraw, R.id.action_more);
        ExtractIntroductionsActivity help = follow(ExtractIntroductionsActivity.class);
        ListView questions = help.findViewById(R.id.lv_extract_introdu);
        // The help list loads asynchronously; four questions are expected, the first about how
        // long a withdrawal takes to arrive.
        waitFor("the help", () -> questions.getAdapter().getCount() == 4);
        assertEquals("提现多久到账？", text(row(questions, 0), R.id.help_title));
    }

    // The transaction history.

    @Test
    public void historyListsPagesAndOpensARow() throws Exception {
        // Covers the first page, its month headers, a failed load-more and its retry, a row's
        // detail, the online tab, recreation, and emptying by refresh, all on one history screen.
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        tap(hub, R.id.info_view);
        ExtractCashDealListActivity history = follow(ExtractCashDealListActivity.class);
        ListView all = tabList(history, 0);
        waitFor("the first page", () -> all.getAdapter().getCount() == 10);
        View first = row(all, 0);
        assertEquals("订单利润", text(first, R.id.tv_income));
        assertEquals("+356.00元", text(first, R.id.tv_money));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_frozen).getVisibility());
        // The timestamps are passed through monthHeader so the expected text follows the same
        // year/month rule as the screen whatever today is.
        assertEquals(monthHeader(1796696400L), text(first, R.id.tv_pin));
        assertEquals("-2000.00元", text(row(all, 1), R.id.tv_money));
        // the second row is in the same month: no header; the third starts November
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.tv_pin).getVisibility());
        assertEquals(View.VISIBLE, row(all, 2).findViewById(R.id.tv_pin).getVisibility());
        assertEquals(monthHeader(1795657500L), text(row(all, 2), R.id.tv_pin));

        // A load-more that the server fails says so; the next one asks for the same page.
        CusSwipeRefreshLayout refresh = (CusSwipeRefreshLayout) all.getParent();
        // Only the next serial-list request fails. The first push shows the server-error toast,
        // and the second asks for the same page again, so the count becomes 15 (10 plus 5) with
        // nothing skipped or repeated.
        answerOnce("POST", SERIAL_LIST, null);
        pushToLoadMore(refresh);
        waitForToast("服务器错误");
        pushToLoadMore(refresh);
        waitFor("the second page", () -> all.getAdapter().getCount() == 15);
        assertEquals(monthHeader(1763187600L), text(row(all, 14), R.id.tv_pin));

        // Position 1 is the -2000.00 withdrawal, so the detail shows the 提现 title, its serial
        // number and fee rows, and a space-indented arrival note matched exactly.
        all.performItemClick(null, 1, 1);
        DealDetailActivity detail = follow(DealDetailActivity.class);
        assertEquals("提现", text(detail, R.id.tv_serial_title));
        assertEquals("-2000.00元", text(detail, R.id.tv_serial_number));
        List<String> rows = detailRows(detail);
        assertTrue(rows.contains("流水号 LS202612031502025002"));
        assertTrue(rows.contains("手续费 2.00元"));
        assertEquals("        提现已到账", text(detail, R.id.tv_extract_content));

        // the 线上 tab lists online rows only
        ((TabLayout) history.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView online = tabList(history, 1);
        assertEquals(Collections.nCopies(10, "online"), channels(online));

        // made again by the system (as after a rotation), the 线上 page still lists online rows only
        waitForRequests();
        // buildActivity with the same intent, then recreate, destroys the activity and rebuilds it
        // from saved state as a rotation would. The waits before and after keep answers meant for
        // the old instance from mixing into the check.
        ActivityController<ExtractCashDealListActivity> again =
                Robolectric.buildActivity(ExtractCashDealListActivity.class, history.getIntent()).setup().recreate();
        ListView onlineAgain = tabList(again.get(), 1);
        waitForRequests();
        assertEquals(Collections.nCopies(10, "online"), channels(onlineAgain));

        // the online rows are gone: a refresh empties the list
        server.list("serials").removeIf(o -> "online".equals(((JSONObject) o).getString("channel_type")));
        HomeSteps.pullDown((View) online.getParent());
        waitFor("the empty page", () -> ((View) online.getParent().getParent()).findViewById(R.id.errorView).isShown());
        assertEquals(0, online.getAdapter().getCount());
    }

    /**
     * Returns the popup's root view, which the screen keeps in popupWindowView; tests then click
     * its controls directly rather than through the PopupWindow.
     */
    private View filterPopup(ExtractCashDealListActivity history) throws Exception {
        // Each filter sends its request twice; the last answer of the one before must be in.
        waitForRequests();
        tap(history, R.id.add_channel);
        return (View) field(history, "popupWindowView");
    }

    @Test
    public void historyFilterNarrowsAndResets() throws Exception {
        // Both pages are loaded first, so filtered results are drawn from all 15 rows rather than
        // only the first 10.
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        tap(hub, R.id.info_view);
        ExtractCashDealListActivity history = follow(ExtractCashDealListActivity.class);
        ListView all = tabList(history, 0);
        waitFor("the first page", () -> all.getAdapter().getCount() == 10);
        // The type grid in the filter popup is filled from myCountBeens, so the popup is not
        // opened until that list has arrived.
        waitFor("the types", () -> field(history, "myCountBeens") != null);
        pushToLoadMore((CusSwipeRefreshLayout) all.getParent());
        waitFor("the second page", () -> all.getAdapter().getCount() == 15);

        // each filter makes the page anew
        Supplier<List<String>> shown = () -> types(tabList(history, 0));

        // expenses only
        View popup = filterPopup(history);
        popup.findViewById(R.id.fv_expend).performClick();
        popup.findViewById(R.id.ok).performClick();
        // Only the expense rows remain: two of them, a withdrawal and an order payment. The
        // add_channel button stays selected while any filter is active.
        waitFor("expenses", () -> shown.get().equals(Arrays.asList("提现", "订单支付")));
        assertTrue(history.findViewById(R.id.add_channel).isSelected());

        // a type from the server, within dates picked on the calendar
        popup = filterPopup(history);
        popup.findViewById(R.id.fv_expend).performClick();
        GridView grid = popup.findViewById(R.id.nsg_gridView);
        // Position 6 of the server-built type grid is the 奖励 entry; combined with the picked start
        // and end days it leaves three reward rows.
        assertEquals("奖励", ((MyCountBean) grid.getAdapter().getItem(6)).getValue());
        grid.performItemClick(null, 6, 6);
        pickDate(popup, R.id.pay_start_time, 2026, Calendar.OCTOBER, 1);
        pickDate(popup, R.id.pay_end_time, 2026, Calendar.NOVEMBER, 30);
        assertEquals("2026-10-01", text(popup, R.id.pay_start_time));
        popup.findViewById(R.id.ok).performClick();
        waitFor("rewards of Oct and Nov", () -> shown.get().equals(
                Arrays.asList("下单奖励", "推荐奖励", "流水奖励")));

        // reset clears every field: all rows again
        popup = filterPopup(history);
        // Reset empties both date fields and clears add_channel's selected state. With no filter
        // the page reloads to its first 10 rows only.
        popup.findViewById(R.id.reset).performClick();
        assertEquals("", text(popup, R.id.pay_start_time));
        assertEquals("", text(popup, R.id.pay_end_time));
        waitFor("all rows", () -> shown.get().size() == 10);
        assertFalse(history.findViewById(R.id.add_channel).isSelected());
        grid.performItemClick(null, 6, 6);
        assertTrue(((MyCountBean) grid.getAdapter().getItem(6)).isSelect());
        grid.performItemClick(null, 6, 6);

        // a serial or member number, and pay ways
        waitForRequests();
        ((TextView) popup.findViewById(R.id.search_input_member_num)).setText("M10023");
        // A member number alone narrows the rows to the two that carry it.
        popup.findViewById(R.id.ok).performClick();
        waitFor("member M10023", () -> shown.get().equals(Arrays.asList("订单利润", "订单支付")));
        popup = filterPopup(history);
        ((TextView) popup.findViewById(R.id.search_input_member_num)).setText("");
        popup.findViewById(R.id.pay_type_offline).performClick();
        popup.findViewById(R.id.ok).performClick();
        waitFor("offline pay", () -> shown.get().equals(Arrays.asList("订单利润", "订单利润")));

        // nothing matches: the empty page
        popup = filterPopup(history);
        ((TextView) popup.findViewById(R.id.search_input_member_num)).setText("M99999");
        popup.findViewById(R.id.ok).performClick();
        // The page is fetched by its tag here because tabList waits for at least one row, which an
        // empty result never has.
        Fragment page = history.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":0");
        waitFor("the empty page", () -> page.getView() != null
                && page.getView().findViewById(R.id.errorView).isShown());
        assertTrue(shows(page.getView(), "空荡荡的"));
    }

    /**
     * Sets a date through the app's own picker: the field's click opens a TimePickerDialog, the
     * date is set on it, and 确定 is clicked to confirm. month is the zero-based Calendar constant;
     * the hour is fixed at noon, while seconds and milliseconds keep the current clock's.
     */
    private static void pickDate(View popup, int field, int year, int month, int day) {
        popup.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.set(year, month, day, 12, 0);
        picker.setTime(date.getTime());
        assertTrue(shows(picker.getWindow().getDecorView(), "确定"));
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Depth-first search of the view tree that clicks the first TextView whose whole text equals
     * text. It returns true to stop the search there, and false when no view matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Cash coupons.

    @Test
    public void couponDetailsByMonth() throws Exception {
        // The coupon list is a RecyclerView grouped by month with a sticky decoration. With four
        // coupons, rows 0 and 1 each start a group and row 2 belongs to the same group as row 1.
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        tap(hub, R.id.coupon_view);
        MineCouponActivity coupons = follow(MineCouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        waitFor("the coupons", () -> list.getAdapter().getItemCount() == 4);
        PowerfulStickyDecoration months = (PowerfulStickyDecoration) list.getItemDecorationAt(0);
        assertTrue(months.isFirstInGroup(0));
        assertTrue(months.isFirstInGroup(1));
        assertFalse(months.isFirstInGroup(2));
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("现金券发放", text(first.itemView, R.id.tv_income));
        assertEquals("+50.00元", text(first.itemView, R.id.tv_money));

        // the next page is empty: nothing more to load
        pushToLoadMore(coupons.findViewById(R.id.refresh_layout));
        waitFor("the end", () -> (boolean) field(coupons.findViewById(R.id.refresh_layout), "loadComplete"));
        assertEquals(4, list.getAdapter().getItemCount());

        // The view holder bound at the start is clicked, so the detail shows the first coupon,
        // whose remark row is checked.
        first.itemView.performClick();
        DealDetailActivity detail = follow(DealDetailActivity.class);
        assertTrue(detailRows(detail).contains("备注 年终活动赠送"));
    }

    // Rewards.

    @Test
    public void rewardsByPeriodOpenTheirList() throws Exception {
        // The totals shown are 160.00 paid and 95.00 pending, and 160.00 + 95.00 gives the 255.00
        // in reward_tv. The period line reads the policy's valid range.
        CapitalManageActivity hub = hub(PHONE, PASSWORD);
        tap(hub, R.id.reward_view);
        MineRewardActivity rewards = follow(MineRewardActivity.class);
        waitForText(rewards, R.id.reward_tv, "255.00");
        assertEquals("160.00", text(rewards, R.id.rewarded_tv));
        assertEquals("95.00", text(rewards, R.id.rewarding_tv));
        assertEquals("政策有效期：2026-01-01至2026-12-31", text(rewards, R.id.more_tv));
        RecyclerView cards = rewards.findViewById(R.id.reward_list);
        waitFor("three cards", () -> cards.getAdapter().getItemCount() == 3);
        View order = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3000.00", text(order, R.id.money_tv2));
        View turnover = cards.findViewHolderForAdapterPosition(1).itemView;
        // nothing of the turnover reward is paid yet: no detail
        assertFalse(turnover.findViewById(R.id.info_tv).isEnabled());
        View recommend = cards.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2人(见习:1人　缴费:1人)", text(recommend, R.id.num_tv6));

        // the 2025 period
        tap(rewards, R.id.more_tv);
        ListView periods = latestDialog().findViewById(R.id.menu_list);
        periods.performItemClick(null, 1, 1);
        waitForText(rewards, R.id.reward_tv, "130.00");
        assertEquals("政策有效期：2025-01-01至2025-12-31", text(rewards, R.id.more_tv));

        // The order card of the chosen period opens the award list, whose first tab holds two
        // order-reward rows; the first one's detail carries the order cost.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_tv).performClick();
        MyAwardDealListActivity awards = follow(MyAwardDealListActivity.class);
        ListView list = tabList(awards, 0);
        waitFor("the order rewards", () -> types(list).equals(Arrays.asList("下单奖励", "下单奖励")));
        list.performItemClick(null, 0, 0);
        DealDetailActivity detail = follow(DealDetailActivity.class);
        assertTrue(detailRows(detail).contains("订单成本 3000.00元"));
    }

    @Test
    public void rewardListLoadsMoreAndEmpties() throws Exception {
        // ten more order rewards make a second page
        JSONObject reward = server.find("serials", "id", "5006");
        // Each copy gets its own id, serial number and order number, and a time i + 1 hours before
        // the original's: 3600 s earlier for i = 0, 36000 s for i = 9.
        for (int i = 0; i < 10; i++) {
            JSONObject more = (JSONObject) reward.clone();
            more.put("id", "590" + i);
            more.put("serial_sn", "LS20261105164000590" + i);
            more.put("order_sn", "WL2026102009330" + i);
            more.put("time", reward.getLongValue("time") - 3600 * (i + 1));
            server.list("serials").add(more);
        }
        // Opened directly with myawardType 2, which shows the order rewards, without going through
        // the hub and the rewards screen.
        login(PHONE, PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyAwardDealListActivity.class)
                .putExtra("myawardType", 2);
        MyAwardDealListActivity awards = Robolectric.buildActivity(MyAwardDealListActivity.class, open).setup().get();
        ListView list = tabList(awards, 0);
        waitFor("the first page", () -> list.getAdapter().getCount() == 10);

        // A load-more that the server fails says so; the next one asks for the same page.
        answerOnce("POST", SERIAL_LIST, null);
        pushToLoadMore((CusSwipeRefreshLayout) list.getParent());
        waitForToast("服务器错误");
        pushToLoadMore((CusSwipeRefreshLayout) list.getParent());
        // With the extra rows, the retried second page brings the list to 12.
        waitFor("the second page", () -> list.getAdapter().getCount() == 12);

        // made again by the system (as after a rotation), the page still lists order rewards
        waitForRequests();
        // Rebuilt from the same intent and recreated, the first page should again hold ten
        // order-reward rows and no other type.
        ActivityController<MyAwardDealListActivity> again =
                Robolectric.buildActivity(MyAwardDealListActivity.class, open).setup().recreate();
        ListView listAgain = tabList(again.get(), 0);
        waitForRequests();
        assertEquals(Collections.nCopies(10, "下单奖励"), types(listAgain));

        // the rewards are gone: a refresh empties the list
        server.list("serials").removeIf(o -> "order_reward".equals(((JSONObject) o).getString("serial_type")));
        HomeSteps.pullDown((View) list.getParent());
        waitFor("the empty page", () -> ((View) list.getParent().getParent()).findViewById(R.id.errorView).isShown());
        assertEquals(0, list.getAdapter().getCount());
    }

    // The ERP form that no code opens.

    @Test
    public void erpFormHandsIn() throws Exception {
        // Opened directly once signed in. The city picker needs its province list loaded before
        // the tap, so the popup opens with regions to choose from.
        login(PHONE, PASSWORD);
        ApplyForERPActivity erp = open(ApplyForERPActivity.class);
        PopupWindow area = (PopupWindow) field(field(erp, "areaWindow"), "popupWindow");
        Object picker = field(field(erp, "areaWindow"), "picker");
        waitFor("the regions", () -> !((List<?>) field(picker, "province_list")).isEmpty());
        tap(erp, R.id.tv_select_city);
        assertTrue(area.isShowing());
        // Closing the area popup commits its current pick: the city text reads 北京市 and city_id
        // becomes "110100".
        area.getContentView().findViewById(R.id.closeBtn).performClick();
        assertEquals("北京市", text(erp, R.id.tv_select_city));
        assertEquals("110100", field(erp, "city_id"));

        // the seal's photo from the gallery
        tap(erp, R.id.tv_takephoto);
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        // The picker dialog starts a gallery request for result. A 20×20 PNG is registered at a
        // content Uri so that reading the picked image returns decodable bytes.
        Intent gallery = Shadows.shadowOf(erp).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(erp.getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Returning RESULT_OK with that Uri replaces the take-photo prompt with the image preview.
        Shadows.shadowOf(erp).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, erp.findViewById(R.id.iv_up_image).getVisibility());
        assertEquals(View.GONE, erp.findViewById(R.id.tv_takephoto).getVisibility());

        // The confirm box is ticked before submitting; the rule link opens the HTML rule text, and
        // submitting opens the result screen with the submitted message.
        tap(erp, R.id.cb_confirm);
        assertTrue(((CheckBox) erp.findViewById(R.id.cb_confirm)).isChecked());
        tap(erp, R.id.tv_rule);
        follow(HtmlTagTextActivity.class);
        tap(erp, R.id.tv_erpsummit);
        ApplyERPSuccessAndFailureActivity result = follow(ApplyERPSuccessAndFailureActivity.class);
        assertEquals("ERP账号申请已提交", text(result, R.id.txt1));
    }
}
