/*
 * Drives the housekeeper-invite screen and the account, account-search, add-account and product
 * screens through Robolectric, checking what each shows and what it starts, copies, saves or
 * shares. Each test signs in through the inherited harness and reaches its screen either by
 * tapping from the home screen or by opening it directly. Because answers and drawing arrive
 * later, the tests advance the main looper and poll with waitFor until the expected view state or
 * toast appears. Saved pictures are counted as files in the TourPlus folder on external storage,
 * so any count taken after a save depends on storage permission having been granted first.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.InviteAndShareActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashDealListActivity;
import com.dorvoza.walkweilv.ui.activity.invite_Housekeeper.InviteHousekeeperActivity;
import com.dorvoza.walkweilv.ui.activity.mine.AccountManagerActivity;
import com.dorvoza.walkweilv.ui.activity.mine.AddAccountActivity;
import com.dorvoza.walkweilv.ui.activity.mine.MineProductActivity;
import com.dorvoza.walkweilv.ui.activity.mine.SearchAccountActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Jobs: inviting a housekeeper; the account and product screens that nothing else starts. */
public class PartnerInviteTest extends AppHarness {

    /**
     * Compared verbatim on the clipboard, in the share text and inside the QR card, so any change
     * to how the app builds its invite address has to be made here too.
     */
    private static final String LINK = "https://walk.example/h5/register.html?inviter=2001&usergroup=inviteassistant";

    /** Signs in and opens 邀请管家 from the Mine tab's 邀请分享. */
    private static InviteHousekeeperActivity inviteHousekeeper() {
        // view5 is the Mine tab, and share_shop is its 邀请分享 entry; the invite_ass item on the menu
        // that opens leads to the housekeeper screen. Each follow is handed the class its tap is
        // expected to start.
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.share_shop);
        InviteAndShareActivity menu = follow(InviteAndShareActivity.class);
        tap(menu, R.id.invite_ass);
        return follow(InviteHousekeeperActivity.class);
    }

    private static String text(Activity screen, int id) {
        // The cast fails unless id names a TextView or a subclass of it on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void grantStorage() {
        // Robolectric grants no runtime permission until asked, so a save only succeeds after this
        // call; the refusal test leaves it out on purpose.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The pictures saved to the app's folder on external storage. */
    private static int savedCards() {
        String[] files = new File(Environment.getExternalStorageDirectory(), "TourPlus").list();
        // list() returns null while the folder does not exist yet, which is the state before the
        // first save, so that case counts as zero. Every file in the folder counts, not only
        // cards.
        return files == null ? 0 : files.length;
    }

    /** The rows of the popup window shown last. */
    private static ListView popupList() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // getLatestPopupWindow can return a popup from an earlier tap, so the open check keeps a
        // dismissed list from being read by mistake.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.listView);
    }

    /** Half a second of frames drawn, as the system draws the screen (the host here draws none
     * by itself, and a sliding drawer moves only as it is drawn). */
    private static void frames(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; draw needs a canvas, even though
        // nothing reads the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 steps of 16 ms is 480 ms. Each idle moves the clock forward, and each draw runs
        // computeScroll, which is where DrawerLayout advances its settling slide.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    // Invite a housekeeper.

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteHousekeeperByLinkAndCard() throws Exception {
        InviteHousekeeperActivity invite = inviteHousekeeper();
        ImageView code = invite.findViewById(R.id.iv_qrcode);
        // The QR image is set asynchronously, so the buttons that depend on it are only tried
        // after it appears.
        waitFor("the QR code", () -> code.getDrawable() != null);
        assertEquals("王小明邀请您成为管家", text(invite, R.id.tv_firstHead));
        assertEquals("加入云游国际旅行社", text(invite, R.id.tv_secondHead));

        // The buttons work once the card is drawn, a moment after the QR code shows.
        waitFor("the link copied", () -> {
            // The tap is repeated on every poll until the toast appears, so the copy may run more
            // than once. Only the final clipboard content is checked.
            tap(invite, R.id.tv_copy_link);
            return ShadowToast.showedToast("邀请链接复制成功!");
        });
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(invite, R.id.tv_shared_link);
        // The app starts a chooser, and the share intent itself travels inside it as the
        // EXTRA_INTENT extra.
        Intent link = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("变身旅游管家分销赚钱啦~", link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("王小明邀请您成为云游国际旅行社的管家,快快加入吧!\n" + LINK, link.getStringExtra(Intent.EXTRA_TEXT));

        // Permission is granted before the tap; the first save writes exactly one file, which the
        // count of 1 checks.
        grantStorage();
        tap(invite, R.id.tv_save);
        waitForToast("已保存到系统相册");
        assertEquals(1, savedCards());

        // Sharing the card writes a second picture before it is shared, so the count goes from 1
        // to 2. The picture at the stream's path must decode back to LINK.
        tap(invite, R.id.tv_shareed_qrcode);
        Intent card = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", card.getType());
        Uri file = card.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(LINK, qrCodeIn(new File(file.getPath())));
        assertEquals(2, savedCards());
    }

    // The account and product screens, opened directly.

    @Test
    public void accountScreensListSearchAndAdd() {
        login(PHONE, PASSWORD);
        AccountManagerActivity accounts = open(AccountManagerActivity.class);
        ListView list = accounts.findViewById(R.id.account_list);
        // Ten accounts come back; getChildAt(0) is the first row that has been laid out, and the
        // switch on it flips its status text to 禁用.
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertTrue(shows(first, "骚老王"));
        first.findViewById(R.id.switchView).performClick();
        assertEquals("禁用", ((TextView) first.findViewById(R.id.status_txt)).getText().toString());

        // The same row's other buttons: edit opens the add screen titled 编辑, while order and info
        // are checked only by the class of the intent they start.
        first.findViewById(R.id.edit_txt).performClick();
        AddAccountActivity edit = follow(AddAccountActivity.class);
        assertEquals("编辑", text(edit, R.id.action_title));
        first.findViewById(R.id.order_txt).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        first.findViewById(R.id.info_txt).performClick();
        assertEquals(ExtractCashDealListActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(accounts, R.id.search);
        SearchAccountActivity search = follow(SearchAccountActivity.class);
        TextView key = search.findViewById(R.id.search_edit);
        ListView found = search.findViewById(R.id.account_list);
        // The results list stays hidden until a search has text. A key of only spaces hides it
        // again, so blank input counts as no search.
        assertFalse(found.isShown());
        key.setText("骚老王");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(found.isShown());
        assertEquals(10, found.getAdapter().getCount());
        key.setText("  ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(found.isShown());
        tap(search, R.id.back_txt);
        assertTrue(search.isFinishing());

        tap(accounts, R.id.add);
        AddAccountActivity add = follow(AddAccountActivity.class);
        assertEquals("新增账号", text(add, R.id.action_title));
        // The sex picker reuses the photo-dialog layout: its takephoto_select button picks 女.
        tap(add, R.id.sex_txt);
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        assertEquals("女", text(add, R.id.sex_txt));
        tap(add, R.id.status_txt);
        Dialog status = latestDialog();
        // The status picker uses the same layout. Its takephoto_take button reads 启用, sets that
        // status and closes the dialog.
        assertEquals("启用", ((TextView) status.findViewById(R.id.takephoto_take)).getText().toString());
        status.findViewById(R.id.takephoto_take).performClick();
        assertFalse(status.isShowing());
        assertEquals("启用", text(add, R.id.status_txt));

        // The back image finishes the account list even while the add and search screens opened
        // from it are still in the test.
        tap(accounts, R.id.back_img);
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void mineProductTabsDropdownsAndFilter() {
        login(PHONE, PASSWORD);
        MineProductActivity products = open(MineProductActivity.class);
        assertEquals(10, ((ListView) products.findViewById(R.id.product_list)).getAdapter().getCount());
        // line_view is selected on open, and the tabs are mutually exclusive.
        assertTrue(products.findViewById(R.id.line_view).isSelected());
        tap(products, R.id.ticket_view);
        assertTrue(products.findViewById(R.id.ticket_view).isSelected());
        assertFalse(products.findViewById(R.id.line_view).isSelected());

        tap(products, R.id.sales_view);
        assertTrue(products.findViewById(R.id.sales_view).isSelected());
        // Tapping sales_view both selects it and opens a two-row popup; row 1 is 由高到低.
        ListView sales = popupList();
        assertEquals(2, sales.getAdapter().getCount());
        assertEquals("由高到低", sales.getAdapter().getItem(1));
        // With a null view, the position and id are both 1; choosing a row dismisses the popup.
        sales.performItemClick(null, 1, 1);
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(products, R.id.location_view);
        // Opening the location popup, whose row 3 is 三亚, clears the selection on sales_view.
        assertEquals("三亚", popupList().getAdapter().getItem(3));
        assertFalse(products.findViewById(R.id.sales_view).isSelected());

        DrawerLayout drawer = products.findViewById(R.id.drawerLayout);
        View filter = products.findViewById(R.id.right_content);
        tap(products, R.id.filter_view);
        // Without these frames, the drawer would never reach its open or closed position, and
        // isDrawerOpen would not change.
        frames(products);
        assertTrue(drawer.isDrawerOpen(filter));
        tap(products, R.id.ok);
        frames(products);
        assertFalse(drawer.isDrawerOpen(filter));

        // Back shuts an open drawer before it leaves the screen.
        tap(products, R.id.filter_view);
        frames(products);
        // The first back press only closes the drawer, so the screen is not finishing. The second
        // press leaves the screen.
        products.onBackPressed();
        frames(products);
        assertFalse(drawer.isDrawerOpen(filter));
        assertFalse(products.isFinishing());
        products.onBackPressed();
        assertTrue(products.isFinishing());
    }

    // The rules these tests rest on.

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardIsNotSavedWithoutStoragePermission() {
        InviteHousekeeperActivity invite = inviteHousekeeper();
        ImageView code = invite.findViewById(R.id.iv_qrcode);
        // grantStorage is not called here, so the save button must refuse. The tap is retried
        // until the refusal toast appears, because the button only responds once the card is
        // ready.
        waitFor("the QR code", () -> code.getDrawable() != null);
        waitFor("the refusal", () -> {
            tap(invite, R.id.tv_save);
            return ShadowToast.showedToast("请打开文件读写权限");
        });
        assertEquals(0, savedCards());
    }

    @Test
    public void endedSessionLeavesTheHousekeeperInvite() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        tap(home, R.id.share_shop);
        InviteAndShareActivity menu = follow(InviteAndShareActivity.class);
        // The Mine tab refreshes the user; that answer must be in before the session ends.
        waitForRequests();
        // Removing the token from the server's user record makes the next request from the invite
        // screen fail as a lost session: a toast, then the login screen.
        server.find("users", "phone", PHONE).remove("access_token");
        tap(menu, R.id.invite_ass);
        follow(InviteHousekeeperActivity.class);
        waitForToast("登录已失效，请重新登录");
        follow(LoginActivity.class);
    }

    @Test
    public void smsCodeButtonCountsDownAMinute() {
        login(PHONE, PASSWORD);
        AddAccountActivity add = open(AddAccountActivity.class);
        TextView button = add.findViewById(R.id.get_code);
        // The button is disabled as soon as it is tapped. After 1.5 s it shows a countdown ending
        // in 秒; a further 60 s brings back its label and re-enables it.
        tap(add, R.id.get_code);
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(text(add, R.id.get_code).endsWith("秒"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取动态密码", text(add, R.id.get_code));
        assertTrue(button.isEnabled());
    }
}
