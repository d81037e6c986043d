/*
 * Covers the invite and share menu reached from the mine tab, and the shop card and store QR
 * screens behind it. inviteMenu logs in and walks to the menu, which every test starts from. The
 * second test then moves from the shop card to its code screen, where the QR image, the copied
 * text and the shared text must all equal SHOP_LINK. Saving must leave exactly one file in the
 * TourPlus folder, and sharing the picture must point into that same folder.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.InviteAndShareActivity;
import com.dorvoza.walkweilv.ui.activity.ShareMyShopActivity;
import com.dorvoza.walkweilv.ui.activity.invite_Housekeeper.InviteHousekeeperActivity;
import com.dorvoza.walkweilv.ui.activity.invite_partner.InvitePartnerActivity;
import com.dorvoza.walkweilv.ui.activity.mine.ShopCodeActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareProductListActivity;
import com.dorvoza.walkweilv.ui.fragemnt.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Jobs: the invite and share menu, the shop card and the store QR code. */
public class ShopShareTest extends AppHarness {

    /**
     * The link is expected verbatim in the clipboard, in the decoded QR image and at the end of
     * the shared text.
     */
    private static final String SHOP_LINK = "http://shop.example/h5/index.html?assistant_id=2001";

    /**
     * Logs in, opens the mine tab and taps share_shop, returning the menu that screen launches.
     */
    private InviteAndShareActivity inviteMenu() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        HomeSteps.click(HomeSteps.tab(home, MineFragment.class), R.id.share_shop);
        return follow(InviteAndShareActivity.class);
    }

    @Test
    public void inviteMenuOpensItsFourScreens() {
        InviteAndShareActivity menu = inviteMenu();
        // Parallel to screens: rows[i] must open screens[i] with an intent that carries no extras.
        int[] rows = {R.id.invite_ass, R.id.invite_par, R.id.share_shop, R.id.share_shop_product};
        Class<?>[] screens = {InviteHousekeeperActivity.class, InvitePartnerActivity.class,
                ShareMyShopActivity.class, ShareProductListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(menu, rows[i]);
            Intent opened = nextStarted();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertTrue(opened.getExtras() == null || opened.getExtras().isEmpty());
        }
    }

    // The gallery (MediaStore.insertImage) decodes the picture with ImageDecoder, which only
    // Robolectric's native graphics provide.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void shopCardThenStoreQrCopiedSharedAndSaved() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The share_shop row here is the menu's row, which opens the shop card.
        tap(inviteMenu(), R.id.share_shop);
        ShareMyShopActivity shop = follow(ShareMyShopActivity.class);
        assertEquals("王小明的店铺", HomeSteps.text(shop, R.id.shop_name));
        assertEquals("王小明的店铺", HomeSteps.text(shop, R.id.shop_name2));
        tap(shop, R.id.small_img);
        // Tapping the small image must reveal the large image layout.
        assertTrue(shop.findViewById(R.id.big_img_lay).isShown());

        tap(shop, R.id.share_btn);
        ShopCodeActivity code = follow(ShopCodeActivity.class);
        assertEquals("王小明的店铺", HomeSteps.text(code, R.id.tv_firstHead));
        ImageView qr = code.findViewById(R.id.iv_qrcode);
        // The store QR code is loaded through Glide, so the wait ends once a GlideDrawable is set.
        waitFor("the store QR code", () -> qr.getDrawable() instanceof GlideDrawable);

        // The copy button only gets its listener once the card is ready, so the test waits before
        // tapping it.
        waitFor("the card ready", () -> code.findViewById(R.id.tv_copy_link).hasOnClickListeners());
        tap(code, R.id.tv_copy_link);
        waitForToast("复制成功!");
        ClipboardManager clipboard = (ClipboardManager) code.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SHOP_LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(SHOP_LINK, qrCodeIn(qr));

        tap(code, R.id.tv_shared_link);
        Intent link = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link carries the shop name as its subject.
        assertEquals("王小明的店铺", link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith(SHOP_LINK));

        // The saved card is expected in a TourPlus folder under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "TourPlus");
        tap(code, R.id.tv_save);
        waitForToast("已保存到系统相册");
        // Exactly one file after one save; listFiles gives null, and this line throws, if the
        // folder was never created.
        assertEquals(1, folder.listFiles().length);

        tap(code, R.id.tv_shareed_qrcode);
        Intent image = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", image.getType());
        Uri picture = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared picture must be a non-empty file in that same folder.
        assertTrue(new File(picture.getPath()).length() > 0);
        assertEquals(folder.getAbsolutePath(), new File(picture.getPath()).getParent());
    }
}
