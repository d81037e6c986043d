/*
 * Exercises the bank-card screens for two seeded users: PHONE with three cards (bound, pending,
 * rejected) and LI_PHONE with one. Tests reach the list through myCards, draw rows with cardRow
 * and drive the sub-screens with follow. Each screen is built on its own here, so the result a
 * finished screen returns is handed back by hand with receiveResult. Server records are then read
 * with card or find to check what was saved. Private activity fields are read by name with field,
 * so renaming them breaks these tests.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.db.area.SelectAreaWindow;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.account.AddBankCardActivity;
import com.dorvoza.walkweilv.ui.activity.account.FillBankNodeActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyBankCardActivity;
import com.dorvoza.walkweilv.ui.activity.account.UnbindBankCardActivity;
import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.camera.ScanCamera;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** Jobs: the bank cards, adding or editing one, unbinding one, and the card scan's licence. */
public class BankCardTest extends FundsHarness {

    /**
     * The second seeded account: user 2002, named 李丽, password travel456, holding one card.
     */
    private static final String LI_PHONE = "13800000002";

    /**
     * Enters the card list from the mine tab and waits up to 20 seconds until the adapter holds
     * exactly count cards; a wrong count fails as a timeout.
     */
    private MyBankCardActivity myCards(String phone, String password, int count) {
        HomeActivity home = mineTab(phone, password);
        tap(home, R.id.my_card);
        MyBankCardActivity cards = follow(MyBankCardActivity.class);
        ListView list = cards.findViewById(R.id.nlv_addbank_card);
        waitFor(count + " cards", () -> list.getAdapter().getCount() == count);
        return cards;
    }

    /** Row i of the card list as it is drawn. */
    private static View cardRow(MyBankCardActivity cards, int i) {
        ListView list = cards.findViewById(R.id.nlv_addbank_card);
        // getView with a null convertView inflates and binds a new row, so the row exists even if
        // the ListView has not laid it out, and click listeners set by the adapter run on it.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the area pop-up once the regions are in, takes the province and city it shows first. */
    private static void pickFirstArea(AddBankCardActivity add) throws Exception {
        SelectAreaWindow window = (SelectAreaWindow) field(add, "areaWindow");
        PopupWindow popup = (PopupWindow) field(window, "popupWindow");
        // The tap sits inside the check, so it is repeated on every poll: the pop-up opens only
        // once the regions have loaded.
        waitFor("the region list", () -> {
            tap(add, R.id.linear_localarea);
            return popup.isShowing();
        });
        // Closing the pop-up keeps the province and city it shows first, which the tests expect to
        // be Beijing, Beijing with city id 110100.
        popup.getContentView().findViewById(R.id.closeBtn).performClick();
    }

    /** Types the branch in FillBankNodeActivity and brings it back. */
    private static void fillBranch(AddBankCardActivity add, String branch) {
        tap(add, R.id.ll_node_bankname);
        FillBankNodeActivity fill = follow(FillBankNodeActivity.class);
        type(fill, R.id.order_remark, branch);
        tap(fill, R.id.action_more);
        assertTrue(fill.isFinishing());
        // The branch screen's result code and intent are passed to the card form's
        // onActivityResult by hand; this needs fill to have finished first.
        Shadows.shadowOf(add).receiveResult(fill.getIntent(), Shadows.shadowOf(fill).getResultCode(),
                Shadows.shadowOf(fill).getResultIntent());
    }

    /** Asks for the SMS code and types the one the stand-in sent to phone. */
    private void enterCode(Activity screen, String phone) {
        tap(screen, R.id.btn_getcode);
        // smsCode waits for the server to log the code, so the request tap must come first.
        type(screen, R.id.et_code, smsCode(phone));
    }

    @Test
    public void cardsShowTheirStatus() {
        MyBankCardActivity cards = myCards(PHONE, PASSWORD, 3);
        View bound = cardRow(cards, 0);
        assertEquals("中国工商银行", text(bound, R.id.tv_bankname));
        assertEquals("已绑定", text(bound, R.id.tv_check));
        assertEquals("解绑", text(bound, R.id.tv_del));
        assertTrue(text(bound, R.id.tv_account).endsWith("4567"));
        // Row 1 is pending and row 2 rejected; only the rejected row offers tv_modify, and tapping
        // its status shows the server's rejection reason.
        assertEquals("待审核", text(cardRow(cards, 1), R.id.tv_check));
        View rejected = cardRow(cards, 2);
        assertEquals("未通过", text(rejected, R.id.tv_check));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_modify).getVisibility());
        rejected.findViewById(R.id.tv_check).performClick();
        waitForToast("开户支行名称有误，请核对后重新提交");
        // three cards: no more may be added
        assertEquals(View.GONE, cards.findViewById(R.id.action_more).getVisibility());
    }

    @Test
    public void addCardWithLookedUpBank() throws Exception {
        MyBankCardActivity cards = myCards(LI_PHONE, "travel456", 1);
        tap(cards, R.id.action_more);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        // The holder name comes from the account, not from typing.
        assertEquals("李丽", text(add.getWindow().getDecorView(), R.id.txt_name));
        type(add, R.id.txt_bankno, "6222021234567890123");
        // Typing the number starts a bank lookup; waitForText waits for the name it returns.
        waitForText(add, R.id.txt_bank_name, "中国工商银行");
        pickFirstArea(add);
        assertEquals("北京北京", text(add.getWindow().getDecorView(), R.id.txt_select_area));
        fillBranch(add, "中国工商银行北京朝阳支行");
        enterCode(add, LI_PHONE);
        tap(add, R.id.tv_binding);
        waitForToast("绑定银行卡成功");
        // 200 is the result code the form sets after a successful bind; handed back to the list
        // further down, it makes the list reload.
        assertEquals(200, Shadows.shadowOf(add).getResultCode());

        JSONObject card = server.find("bank_cards", "account", "6222021234567890123");
        assertEquals("2002", card.getString("user_id"));
        assertEquals("1", card.getString("bank_id"));
        assertEquals("李丽", card.getString("name"));
        assertEquals("110100", card.getString("city_id"));
        assertEquals("中国工商银行北京朝阳支行", card.getString("branch_name"));
        assertEquals("VERIFIED", card.getString("status"));
        Shadows.shadowOf(cards).receiveResult(add.getIntent(), 200, null);
        ListView list = cards.findViewById(R.id.nlv_addbank_card);
        waitFor("the new card", () -> list.getAdapter().getCount() == 2);
        assertEquals("待审核", text(cardRow(cards, 1), R.id.tv_check));
    }

    @Test
    public void rejectedCardIsCorrectedWithAnotherBank() throws Exception {
        MyBankCardActivity cards = myCards(PHONE, PASSWORD, 3);
        cardRow(cards, 2).findViewById(R.id.tv_modify).performClick();
        AddBankCardActivity edit = follow(AddBankCardActivity.class);
        // Editing card 303 fills in its saved bank and area from the server.
        waitForText(edit, R.id.txt_bank_name, "招商银行");
        assertEquals("广东深圳", text(edit.getWindow().getDecorView(), R.id.txt_select_area));
        // a number whose bank the lookup doesn't know: the bank is picked from the common banks
        type(edit, R.id.txt_bankno, "6230");
        type(edit, R.id.txt_bankno, "6230581234567890");
        // isBankName is taken as the sign that the lookup has answered; commonCardBeans holds the
        // fallback bank list and stays null until it loads.
        waitFor("the lookup", () -> (boolean) field(edit, "isBankName"));
        waitFor("the common banks", () -> field(edit, "commonCardBeans") != null);
        tap(edit, R.id.txt_bank_name);
        PopupWindow banks = (PopupWindow) field(edit, "popupWindow");
        ListView bankList = banks.getContentView().findViewById(R.id.nsl_cash);
        // Position 5 of the common-bank list is 交通银行 in the seeded data, which the server saves as
        // bank 6.
        bankList.performItemClick(null, 5, 5);
        assertEquals("交通银行", text(edit.getWindow().getDecorView(), R.id.txt_bank_name));
        fillBranch(edit, "交通银行深圳南山支行");
        enterCode(edit, PHONE);
        tap(edit, R.id.tv_binding);
        waitForToast("绑定银行卡成功");

        JSONObject card = card("303");
        assertEquals("6230581234567890", card.getString("account"));
        assertEquals("6", card.getString("bank_id"));
        assertEquals("交通银行", card.getString("bank_name"));
        // The area was not picked again, so the city id keeps the card's earlier 440300, and info
        // is emptied on resubmit.
        assertEquals("440300", card.getString("city_id"));
        assertEquals("交通银行深圳南山支行", card.getString("branch_name"));
        assertEquals("VERIFIED", card.getString("status"));
        assertEquals("", card.getString("info"));
    }

    @Test
    public void cardFormChecksItsFields() throws Exception {
        MyBankCardActivity cards = myCards(LI_PHONE, "travel456", 1);
        tap(cards, R.id.action_more);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        // Each tap reports the first failing field, in order: number, number length, area, branch,
        // code, and finally the server's code check.
        tap(add, R.id.tv_binding);
        waitForToast("请填写储蓄卡号");
        // Eleven digits is below the required 12 to 21.
        type(add, R.id.txt_bankno, "62220212345");
        tap(add, R.id.tv_binding);
        waitForToast("请输入12-21位储蓄卡号");
        type(add, R.id.txt_bankno, "6222021234567890123");
        waitForText(add, R.id.txt_bank_name, "中国工商银行");
        tap(add, R.id.tv_binding);
        waitForToast("请选择储蓄卡开户所在地");
        pickFirstArea(add);
        tap(add, R.id.tv_binding);
        waitForToast("请填写开户支行名称");
        fillBranch(add, "中国工商银行北京朝阳支行");
        tap(add, R.id.tv_binding);
        waitForToast("请输入获取的验证码");
        // a code that was never sent
        type(add, R.id.et_code, "123456");
        tap(add, R.id.tv_binding);
        waitForToast("验证码错误");
        // User 2002 still has only its starting card, so no refused attempt saved anything.
        assertEquals(1, server.list("bank_cards").stream()
                .filter(c -> "2002".equals(((JSONObject) c).getString("user_id"))).count());
    }

    @Test
    public void unbindCardWithCode() {
        MyBankCardActivity cards = myCards(PHONE, PASSWORD, 3);
        cardRow(cards, 0).findViewById(R.id.tv_del).performClick();
        UnbindBankCardActivity unbind = follow(UnbindBankCardActivity.class);
        // Bound card 301 ends in 4567 and its button reads 解绑; the pending card in the next test
        // reads 删除 instead.
        assertEquals("尾号4567储蓄卡", text(unbind.getWindow().getDecorView(), R.id.tv_banknumber));
        assertEquals("解绑", text(unbind.getWindow().getDecorView(), R.id.tv_unbinding));
        tap(unbind, R.id.tv_unbinding);
        waitForToast("请输入获取的验证码");
        enterCode(unbind, PHONE);
        tap(unbind, R.id.tv_unbinding);
        // The confirm dialog appears only once a code is present; tv_sure accepts it.
        latestDialog().findViewById(R.id.tv_sure).performClick();
        waitForToast("解绑银行卡成功");
        // 201 is the unbind result code; passed back, it reloads the list to two cards, and with
        // fewer than three, action_more shows again.
        assertEquals(201, Shadows.shadowOf(unbind).getResultCode());
        assertNull(card("301"));

        Shadows.shadowOf(cards).receiveResult(unbind.getIntent(), 201, null);
        ListView list = cards.findViewById(R.id.nlv_addbank_card);
        waitFor("two cards", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.action_more).getVisibility());
    }

    @Test
    public void unbindRefusesAWrongCode() {
        MyBankCardActivity cards = myCards(PHONE, PASSWORD, 3);
        cardRow(cards, 1).findViewById(R.id.tv_del).performClick();
        UnbindBankCardActivity unbind = follow(UnbindBankCardActivity.class);
        assertEquals("删除", text(unbind.getWindow().getDecorView(), R.id.tv_unbinding));
        tap(unbind, R.id.btn_getcode);
        String code = smsCode(PHONE);
        // Chooses a code that is sure to differ from the one sent.
        type(unbind, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(unbind, R.id.tv_unbinding);
        latestDialog().findViewById(R.id.tv_sure).performClick();
        waitForToast("验证码错误");
        // A refused code keeps the screen open and card 302 on the server.
        assertFalse(unbind.isFinishing());
        assertTrue(card("302") != null);
    }

    @Test
    public void cardScanEndsInTheLicenceError() throws Exception {
        MyBankCardActivity cards = myCards(LI_PHONE, "travel456", 1);
        tap(cards, R.id.action_more);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        // With the permissions in PERMISSION granted, the scan button goes straight to ScanCamera
        // instead of the permission screen covered by the last test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AddBankCardActivity.PERMISSION);
        tap(add, R.id.more_view);
        ScanCamera scan = follow(ScanCamera.class);
        // The licence check fails in this setup and shows an AlertDialog whose message starts with
        // the scan-licence failure text.
        waitFor("the licence check", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = Shadows.shadowOf(error).getMessage().toString();
        assertTrue(message, message.startsWith("银行卡识别授权失败"));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the scan to close", scan::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scan).getResultCode());
        // no licence file was made
        File storage = Environment.getExternalStorageDirectory();
        // Neither the licence file nor anything in the wintone folder may exist; listFiles returns
        // null for a missing folder, which also passes.
        assertFalse(new File(storage, "AndroidWT/bankcard.lsc").exists());
        File[] made = new File(storage, "wintone").listFiles();
        assertTrue(made == null || made.length == 0);
        Shadows.shadowOf(add).receiveResult(scan.getIntent(), Activity.RESULT_CANCELED, null);
        // A cancelled scan leaves the card number field empty.
        assertEquals("", text(add.getWindow().getDecorView(), R.id.txt_bankno));
    }

    @Test
    public void cardScanFirstAsksForThePermissions() {
        MyBankCardActivity cards = myCards(LI_PHONE, "travel456", 1);
        tap(cards, R.id.action_more);
        AddBankCardActivity add = follow(AddBankCardActivity.class);
        tap(add, R.id.more_view);
        // Without the grant, the scan button starts the permission screen and passes the
        // permissions to ask for in the permissions string-array extra.
        Intent asked = nextStarted();
        assertEquals("com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils.PermissionActivity",
                asked.getComponent().getClassName());
        assertTrue(Arrays.asList(asked.getStringArrayExtra("permissions")).contains(Manifest.permission.CAMERA));
    }
}
