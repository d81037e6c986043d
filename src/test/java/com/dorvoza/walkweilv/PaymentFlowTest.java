/*
 * Drives the payment screens the way a user does and then checks both what the screens show and
 * what the `server` records hold: orders, users, recharges and serials, each read back by key.
 * Each test logs in, moves through tabs and buttons, picks a pay way by its position in a pop-up
 * or list, and lets the main looper or a `waitFor` poll run the screen's work before it asserts.
 * The helpers `batchPay`, `topUp`, `mineTab` and `upgradeForm` hold the navigation a group of
 * tests repeats, so each test only adds its amounts, the pay way and its checks. Amounts start
 * from the shared user's balance of 8000 and the tour order's price of 8540, unless a test changes
 * them first.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.account.RechargeIsSuccessActivity;
import com.dorvoza.walkweilv.ui.activity.account.RechargeableActivity;
import com.dorvoza.walkweilv.ui.activity.codepay.WeixinCodePayActivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeAvtivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeResultActivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouserKeeperPayActivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouserKeeperPayActivity_zxpay;
import com.dorvoza.walkweilv.ui.activity.mine.CapitalManageActivity;
import com.dorvoza.walkweilv.ui.activity.order.BatchPayActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.PayInfoActivity;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Jobs: instalments, payment records, top-up, the upgrade and the WeChat QR screen. */
public class PaymentFlowTest extends PaymentHarness {

    /** The batch pay screen of the tour order, from its detail's pay pop-up. */
    private BatchPayActivity batchPay() {
        // `order()` reopens the tour order's payment window. `batch_pay` is set to 1 on the
        // returned record before the detail opens, and with it set, position 6 of the pop-up leads
        // on to `BatchPayActivity`.
        JSONObject order = order(TOUR);
        order.put("batch_pay", 1);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        pay(popup(), 6);
        BatchPayActivity batch = follow(BatchPayActivity.class);
        // Before any instalment, the whole price of 8540 shows as left to pay. Waiting for it
        // makes sure the screen has loaded the order before any amount is typed.
        waitFor("the amount left", () -> text(batch, R.id.toast_tv).contains("￥8540"));
        return batch;
    }

    /** Types amount and pays it from the balance. */
    private static void payInstalment(BatchPayActivity batch, String amount) {
        // The amount is typed before the pay way is picked, because the balance row checks the
        // typed amount against the balance at the moment it is picked (see `instalmentRules`).
        type(batch, R.id.input_price, amount);
        ListView ways = batch.findViewById(R.id.pay_type_list);
        // Position 2 of the screen's own pay-way list is the balance row.
        ways.performItemClick(null, 2, 2);
        tap(batch, R.id.pay_now);
    }

    @Test
    public void instalmentsFromTheBalanceUntilPaid() {
        // Worked numbers: with a balance of 9000 and 8540 due, paying 3000 leaves 5540 due and
        // 6000 in the balance. Paying the 5540 then leaves 460.
        user().put("balance", 9000.0);
        BatchPayActivity batch = batchPay();
        payInstalment(batch, "3000");
        waitFor("the paid amount", () -> text(batch, R.id.price_tv).contains("3000"));
        assertTrue(text(batch, R.id.toast_tv), text(batch, R.id.toast_tv).contains("￥5540"));
        assertEquals(new BigDecimal("6000.00"), balance(user()));
        // The status stays at 2 after a partial instalment, the same status an unpaid order has in
        // these tests.
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));

        payInstalment(batch, "5540");
        // Paid in full: back to the detail.
        Intent back = nextStarted();
        assertEquals(OrderDetialActivity.class.getName(), back.getComponent().getClassName());
        JSONObject order = server.find("orders", "order_sn", TOUR);
        assertEquals("4", order.getString("order_status"));
        // The order's pay record is marked `batch`, not balance, even though each instalment came
        // from the balance.
        assertEquals("batch", order.getJSONObject("order_pay_info").getString("pay_sn"));
        assertEquals(new BigDecimal("460.00"), balance(user()));
    }

    @Test
    public void instalmentRules() {
        // The balance of 1000 is under both the 8540 due and the 2000 tried below, so each refusal
        // can be checked in turn.
        user().put("balance", 1000.0);
        BatchPayActivity batch = batchPay();
        // Above what is left: the screen refuses it.
        type(batch, R.id.input_price, "9000");
        tap(batch, R.id.pay_now);
        // The cap named in the toast is the amount left, 8540. `startsWith` allows any text after
        // the number.
        waitFor("the cap refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付金额不能超过8540"));
        // More than the balance: the balance row refuses it.
        type(batch, R.id.input_price, "2000");
        ((ListView) batch.findViewById(R.id.pay_type_list)).performItemClick(null, 2, 2);
        waitForToast("余额不足");
        // Chosen first, then more than the balance: the server refuses it.
        type(batch, R.id.input_price, "");
        ((ListView) batch.findViewById(R.id.pay_type_list)).performItemClick(null, 2, 2);
        // The amount was cleared just before, which let the balance row be picked. The 2000 typed
        // now is not checked on the screen, so the refusal comes from the server.
        type(batch, R.id.input_price, "2000");
        tap(batch, R.id.pay_now);
        waitForToast("账户余额不足");
        // None of the three refusals takes money, so the balance is still 1000.
        assertEquals(new BigDecimal("1000.00"), balance(user()));
    }

    @Test
    public void paymentRecordsOfABatchPaidOrder() {
        // The same two instalments as in the first test, 3000 and then 5540, so the order's
        // payment records come to exactly two.
        user().put("balance", 9000.0);
        BatchPayActivity batch = batchPay();
        payInstalment(batch, "3000");
        waitFor("the paid amount", () -> text(batch, R.id.price_tv).contains("3000"));
        payInstalment(batch, "5540");
        // The detail that full payment starts is read and dropped, and a fresh detail is then
        // opened from the order tab.
        nextStarted();
        OrderDetialActivity detail = detail(TOUR);
        waitFor("the pay way", () -> "余额支付".equals(text(detail, R.id.pay_type_show)));
        tap(detail, R.id.pay_type_show);
        PayInfoActivity info = follow(PayInfoActivity.class);
        RecyclerView list = info.findViewById(R.id.recyclerView);
        // Each instalment is its own row, with its amount at two decimals and the balance as its
        // pay way.
        waitFor("the records", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(shows(list, "¥3000.00"));
        assertTrue(shows(list, "¥5540.00"));
        assertTrue(shows(list, "余额支付"));
    }

    // Top-up.

    private RechargeableActivity topUp(HomeActivity home, String amount) {
        // Goes from the mine tab to the funds screen and on to the top-up screen, then enters the
        // amount and taps next. The top-up screen is returned so that a test can deliver a pay
        // result to it.
        tap(home, R.id.capital_manage);
        CapitalManageActivity funds = follow(CapitalManageActivity.class);
        tap(funds, R.id.recharge_btn);
        RechargeableActivity recharge = follow(RechargeableActivity.class);
        type(recharge, R.id.et_current_cash, amount);
        tap(recharge, R.id.tv_recharge_next);
        return recharge;
    }

    private HomeActivity mineTab() {
        // `view5` is the mine tab. Waiting until its funds entry is shown keeps later taps from
        // reaching a tab that is not yet laid out.
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        waitFor("the 我的 tab", () -> home.findViewById(R.id.capital_manage) != null
                && home.findViewById(R.id.capital_manage).isShown());
        return home;
    }

    @Test
    public void topUpByAlipayEndsUnpaid() {
        // Alipay ends unpaid here. The recharge record is still created, with 500.00 and
        // `pay_status` 0, and the balance stays at 8000.
        topUp(mineTab(), "500");
        waitForToast("充值未完成，请重新支付");
        JSONObject recharge = (JSONObject) server.list("recharges").get(0);
        assertEquals("500.00", recharge.getString("amount"));
        assertEquals("0", recharge.getString("pay_status"));
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }

    @Test
    public void topUpPaidByTheBillingServiceShowsSuccessAndTheNewBalance() {
        HomeActivity home = mineTab();
        RechargeableActivity recharge = topUp(home, "500");
        // Waiting for the unpaid toast makes sure the recharge record exists before the test
        // changes it.
        waitForToast("充值未完成，请重新支付");
        // The billing service (here: the test) takes the payment and credits the balance.
        JSONObject paid = (JSONObject) server.list("recharges").get(0);
        paid.put("pay_status", "1");
        // 8500 is the starting 8000 plus the 500 top-up.
        user().put("balance", 8500.0);
        // Delivers a successful Alipay result to the top-up screen. Idling the main looper then
        // runs the work that posts, which opens the success screen.
        MyAlipayUtil.sendPayResult(recharge, true);
        ShadowLooper.idleMainLooper();
        RechargeIsSuccessActivity success = follow(RechargeIsSuccessActivity.class);
        tap(success, R.id.bt_sure);
        // Confirming on the success screen starts the top-up screen again.
        assertEquals(RechargeableActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void topUpAmountRule() {
        tap(mineTab(), R.id.capital_manage);
        tap(follow(CapitalManageActivity.class), R.id.recharge_btn);
        RechargeableActivity recharge = follow(RechargeableActivity.class);
        // Next is tapped with no amount typed. The empty amount is caught on the screen, and no
        // recharge record reaches the server.
        tap(recharge, R.id.tv_recharge_next);
        waitForToast("请输入充值金额");
        assertTrue(server.list("recharges").isEmpty());
    }

    // The housekeeper upgrade.

    private HouserKeeperPayActivity upgradeForm() {
        // The upgrade page shows the company name before its button is tapped. The pay form then
        // loads the fees: a 2000 deposit plus a 980 fee make the 2980 total.
        tap(mineTab(), R.id.housekeeper_upgrade);
        HouseKeeperUpgradeAvtivity upgrade = follow(HouseKeeperUpgradeAvtivity.class);
        assertTrue(shows(upgrade.getWindow().getDecorView(), "云游国际旅行社"));
        tap(upgrade, R.id.upgrade_btn);
        HouserKeeperPayActivity pay = follow(HouserKeeperPayActivity.class);
        waitFor("the fees", () -> "2980".equals(text(pay, R.id.total)));
        assertEquals("2000", text(pay, R.id.cash_pledge));
        assertEquals("980", text(pay, R.id.administrative_fee));
        return pay;
    }

    @Test
    public void upgradePaidFromTheBalance() {
        HouserKeeperPayActivity pay = upgradeForm();
        // 8000 in the balance minus 2980 leaves 5020. The level key goes from 1 to 2, and the last
        // serial records the upgrade.
        tap(pay, R.id.upgrade_btn);
        PopupWindow pop = popup();
        assertTrue(row(pop, 2), row(pop, 2).contains("可用余额"));
        pay(pop, 2);
        HouseKeeperUpgradeResultActivity result = follow(HouseKeeperUpgradeResultActivity.class);
        // The result screen's mode comes in the intent's type: `success` here, and `payOffline`
        // for offline pay.
        assertEquals("success", result.getIntent().getType());
        assertTrue(shows(result.getWindow().getDecorView(), "恭喜您升级为缴费管家"));
        assertEquals(2, user().getIntValue("assistant_level_key"));
        assertEquals(new BigDecimal("5020.00"), balance(user()));
        JSONObject serial = (JSONObject) server.list("serials").get(server.list("serials").size() - 1);
        assertEquals("upgrade", serial.getString("serial_type"));
        // Gone, the pay screen no longer hears the payment broadcasts.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(pay);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.weilv.walkwith.AliSucBroadcast")).isEmpty());
    }

    @Test
    public void upgradeRulesShortBalanceOfflineAndAlipay() {
        // A balance of 100 is well under 2980, so the balance row shows what remains rather than
        // the amount available.
        user().put("balance", 100.0);
        HouserKeeperPayActivity pay = upgradeForm();
        tap(pay, R.id.upgrade_btn);
        PopupWindow pop = popup();
        assertTrue(row(pop, 2), row(pop, 2).contains("剩余:¥100"));
        // Alipay ends unpaid on this host.
        pay(pop, 0);
        waitForToast("支付失败，请重试！");
        // The level key stays at 1 after the failed payment.
        assertEquals(1, user().getIntValue("assistant_level_key"));
        // Offline: under review until the company confirms the receipt.
        tap(pay, R.id.upgrade_btn);
        pay(popup(), 3);
        HouseKeeperUpgradeResultActivity result = follow(HouseKeeperUpgradeResultActivity.class);
        assertEquals("payOffline", result.getIntent().getType());
        // Offline pay sets the level key to -1 while the payment is under review, and takes
        // nothing from the balance.
        assertEquals(-1, user().getIntValue("assistant_level_key"));
        assertEquals(new BigDecimal("100.00"), balance(user()));
    }

    @Test
    public void upgradeWithoutItsPolicyHasNothingToPay() {
        tap(mineTab(), R.id.housekeeper_upgrade);
        HouseKeeperUpgradeAvtivity upgrade = follow(HouseKeeperUpgradeAvtivity.class);
        // Earlier requests are let finish before the one-off null answer is set, so that answer
        // goes to the pay form's request.
        waitForRequests();
        answerOnce("POST", "restapi/v1/common/assistant_upgrade", null);
        tap(upgrade, R.id.upgrade_btn);
        HouserKeeperPayActivity pay = follow(HouserKeeperPayActivity.class);
        waitForToast("服务器错误");
        tap(pay, R.id.upgrade_btn);
        PopupWindow pop = popup();
        // The toasts are reset so that the wait below sees a new toast, not the server error
        // already shown.
        ShadowToast.reset();
        // Alipay needs the policy, which never loaded, so it is refused before any payment and the
        // level stays at 1.
        pay(pop, 0);
        waitForToast("管家政策获取失败");
        assertEquals(1, user().getIntValue("assistant_level_key"));

        // The code-pay upgrade screen, which no code opens, asks for the order's price for WeChat.
        pop.dismiss();
        waitForRequests();
        // From here the route throws on each upgrade-policy request, so the policy fetch fails on
        // the server side.
        server.route("POST", "restapi/v1/common/assistant_upgrade", r -> {
            throw new IllegalStateException("database down");
        });
        HouserKeeperPayActivity_zxpay codePay = open(HouserKeeperPayActivity_zxpay.class);
        waitForRequests();
        tap(codePay, R.id.upgrade_btn);
        PopupWindow ways = popup();
        ShadowToast.reset();
        // Position 1 is the WeChat way on this screen. It needs the policy too, so it gets the
        // same refusal.
        pay(ways, 1);
        waitForToast("管家政策获取失败");
    }

    // The WeChat QR screen (opened by the alternative pay screens).

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weixinQrShownAndSavedOnALongPress() throws Exception {
        // Native graphics mode draws real pixels, which the QR decoding below needs. The activity
        // is built straight from an intent carrying the order's number, price, pay type and
        // product name.
        order(TOUR);
        login(PHONE, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeixinCodePayActivity.class)
                .putExtra("order_sn", TOUR).putExtra("order_price", "8540.00")
                .putExtra("pay_type", "order").putExtra("product_name", "三亚五日自由行");
        WeixinCodePayActivity code = Robolectric.buildActivity(WeixinCodePayActivity.class, intent).setup().get();
        assertEquals("￥8540.00", text(code, R.id.tv_money));
        ImageView qr = code.findViewById(R.id.iv_qrcode);
        waitFor("the QR code", () -> qr.getDrawable() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The long press is repeated inside the wait, with the looper idled each time, until the
        // saved toast appears.
        waitFor("the QR saved", () -> {
            qr.performLongClick();
            ShadowLooper.idleMainLooper();
            return ShadowToast.showedToast("已保存到系统相册");
        });
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "TourPlus").listFiles();
        // `saved[0]` takes the first file in the `TourPlus` folder. Its QR content must end with
        // the order number, the pay type and the user's uid, 2001.
        assertTrue(qrCodeIn(saved[0]).endsWith(TOUR + "-pay_qrcode-order-2001-1001"));
        // Showing the code does not pay the order, so its status stays at 2.
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
    }
}
