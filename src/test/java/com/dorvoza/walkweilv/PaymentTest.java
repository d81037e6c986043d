/*
 * Pays the tour order from its detail screen in each way offered and checks the screen that
 * follows, along with the server's order, user and serial records. Every test opens the detail
 * through `PaymentHarness.detail` and taps its pay button. Where the pop-up opens, a test picks a
 * way by position: 0 is Alipay, 2 balance, 3 offline, 4 code pay and 5 face pay. Coupons are set
 * beforehand through the detail's dialog by `useCoupon`. The user holds 8000, less than the 8540
 * price, unless a test raises it.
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
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.activity.order.PayFaildActivity;
import com.dorvoza.walkweilv.ui.activity.order.PayOverActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.dorvoza.walkweilv.ui.activity.codepay.CodePayActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

/** Job: paying an order from its detail. */
public class PaymentTest extends PaymentHarness {

    @Test
    public void balancePaysTheOrder() {
        order(TOUR);
        // 9000 covers the 8540 price and leaves 460.
        user().put("balance", 9000.0);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        PopupWindow pop = popup();
        // Either form of the number passes, with or without a thousands separator.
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
        // `compareTo` ignores scale, so 8540 matches an expense stored as 8540.00.
        assertEquals(0, new BigDecimal("8540").compareTo(serial.getBigDecimal("expenses")));
    }

    @Test
    public void aShortBalanceCantBeChosen() {
        // No balance is set, so the 8000 held is under the 8540 due, and the row shows what
        // remains instead of the amount available.
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        PopupWindow pop = popup();
        assertTrue(row(pop, 2), row(pop, 2).contains("剩余:¥8,000.00") || row(pop, 2).contains("剩余:¥8000.00"));
        // A tap on the balance row leaves Alipay chosen, whose payment ends unpaid; nothing is taken.
        pay(pop, 2);
        follow(PayFaildActivity.class);
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }

    @Test
    public void alipayEndsUnpaidOnTheFailurePage() {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        // Position 0 is Alipay. Nothing is paid, so `paid_money` stays at 0.00.
        pay(popup(), 0);
        follow(PayFaildActivity.class);
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
        assertEquals("0.00", server.find("orders", "order_sn", TOUR).getString("paid_money"));
    }

    @Test
    public void offlinePayAwaitsTheSellersReceipt() {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        // Position 3 is offline pay. The order is marked offline with `qrsk` set to 1, but it
        // stays at status 2 with nothing paid.
        pay(popup(), 3);
        PayOverActivity over = follow(PayOverActivity.class);
        assertEquals("offline", over.getIntent().getType());
        assertTrue(shows(over.getWindow().getDecorView(), "销售商确认收款后订单生效"));
        JSONObject order = server.find("orders", "order_sn", TOUR);
        assertEquals("2", order.getString("order_status"));
        assertEquals("offline", order.getString("pay_way"));
        assertEquals("1", order.getString("qrsk"));
        assertEquals("0.00", order.getString("paid_money"));
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }

    /** Sets a coupon of amount on the open detail through its dialog. */
    static Dialog useCoupon(OrderDetialActivity detail, String amount) {
        tap(detail, R.id.change_juan_price);
        Dialog[] shown = new Dialog[1];
        // `latestDialog` is polled until the dialog is showing with its edit field, since it opens
        // after the tap.
        waitFor("the coupon dialog", () -> (shown[0] = latestDialog()).isShowing() && shown[0].findViewById(R.id.edit_text) != null);
        Dialog dialog = shown[0];
        ((TextView) dialog.findViewById(R.id.edit_text)).setText(amount);
        dialog.findViewById(R.id.comfirbtn).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is returned so that a test can change the amount and confirm again in the
        // same dialog.
        return dialog;
    }

    @Test
    public void aCouponThatCoversTheOrderPaysIt() {
        // The price due is lowered to 120, so a coupon of 120 covers it in full.
        order(TOUR).put("real_price", "120.00");
        OrderDetialActivity detail = detail(TOUR);
        useCoupon(detail, "120");
        waitFor("the coupon set", () -> "120.00".equals(server.find("orders", "order_sn", TOUR).getString("pay_coupon")));
        waitFor("the amount due", () -> "¥0.00".equals(text(detail, R.id.order_real_pay_price)));
        // With nothing left to pay, the button goes straight to the paid screen and no pop-up
        // opens.
        tap(detail, R.id.pay_order_btn);
        follow(PayOverActivity.class);
        JSONObject order = server.find("orders", "order_sn", TOUR);
        assertEquals("4", order.getString("order_status"));
        assertEquals("coupon", order.getString("pay_way"));
        JSONObject serial = (JSONObject) server.list("serials").get(server.list("serials").size() - 1);
        assertEquals("coupon_use", serial.getString("serial_type"));
        assertEquals(0, new BigDecimal("120").compareTo(serial.getBigDecimal("expenses")));
        // The coupon pays the whole order, so the balance is untouched at 8000.
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }

    @Test
    public void couponRules() {
        // The user's coupons come to 140.00; more is refused, and a coupon rules out offline pay.
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        // 150 is above the 140 the user's coupons hold, so it is refused, and the same dialog then
        // takes 100.
        Dialog dialog = useCoupon(detail, "150");
        waitForToast("输入金额等于现金券账户余额");
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("100");
        dialog.findViewById(R.id.comfirbtn).performClick();
        waitForToast("现金券设置成功");
        assertEquals("100.00", server.find("orders", "order_sn", TOUR).getString("pay_coupon"));
        // 8540 less the 100 coupon leaves 8440 due.
        waitFor("the amount due", () -> "¥8440.00".equals(text(detail, R.id.order_real_pay_price)));
        tap(detail, R.id.pay_order_btn);
        PopupWindow pop = popup();
        pay(pop, 3);
        // Offline is refused, so Alipay stays chosen and its payment ends unpaid.
        follow(PayFaildActivity.class);
        // `pay_way` stays empty and `qrsk` is not 1, so no offline payment was recorded.
        assertEquals("", server.find("orders", "order_sn", TOUR).getString("pay_way"));
        assertFalse("1".equals(server.find("orders", "order_sn", TOUR).getString("qrsk")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void codePayShowsTheServersQrAndTheOrderStaysUnpaid() throws Exception {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        // Position 4 is code pay, which opens a screen showing a QR code for the order.
        pay(popup(), 4);
        CodePayActivity code = follow(CodePayActivity.class);
        assertEquals("交易号：" + TOUR, text(code, R.id.sn));
        assertEquals("￥8540.00", text(code, R.id.tv_money));
        ImageView qr = code.findViewById(R.id.iv_qrcode);
        waitFor("the QR code", () -> qr.getDrawable() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Permissions are granted first because saving writes to external storage. The save is
        // then retried until the saved toast appears.
        waitFor("the card saved", () -> {
            tap(code, R.id.tv_save);
            return ShadowToast.showedToast("已保存到系统相册");
        });
        File[] saved = new File(Environment.getExternalStorageDirectory(), "TourPlus").listFiles();
        // The saved card's QR content must end with the pay path, the order number and the pay
        // type.
        assertTrue(qrCodeIn(saved[0]).endsWith("pay_all_enter/index/" + TOUR + "-pay_official_qrcode-order-2001-1001"));
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
    }

    @Test
    public void facePayWithTheCustomersCodeEndsUnpaidAndReports() {
        order(TOUR);
        OrderDetialActivity detail = detail(TOUR);
        tap(detail, R.id.pay_order_btn);
        // Position 5 is face pay, which starts the scanner. The scanner's result is then fed back
        // to the detail as if a code had been read.
        pay(popup(), 5);
        android.content.Intent scan = nextStarted();
        assertEquals(com.dorvoza.walkweilv.ui.activity.codepay.ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The customer's payment code, as the scanner reads it.
        Shadows.shadowOf(detail).receiveResult(scan, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("SCAN_RESULT", "281234567890123456"));
        com.dorvoza.walkweilv.ui.activity.order.FacePayFailedActivity failed =
                follow(com.dorvoza.walkweilv.ui.activity.order.FacePayFailedActivity.class);
        tap(failed, R.id.btn1);
        // Waits until the failure screen closes after its button is tapped.
        waitFor("the outcome sent", failed::isFinishing);
        assertEquals("2", server.find("orders", "order_sn", TOUR).getString("order_status"));
        // Nothing is taken: the status stays at 2 and the balance at 8000.
        assertEquals(new BigDecimal("8000.00"), balance(user()));
    }
}
