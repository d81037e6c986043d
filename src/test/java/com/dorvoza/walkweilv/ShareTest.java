/*
 * Exercises product sharing in two flows. In the first, one product's invite card is opened from
 * its detail screen, and its link is copied, saved and shared. In the second, products from two
 * pager tabs are chosen, a shop is named and created on the server, and its link and QR card are
 * shared. Each QR image is decoded with qrCodeIn and must equal the text put on the clipboard.
 * Both tests use native graphics mode, and both grant storage first because saving a card writes
 * an image file.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.ui.activity.line_product.InviteProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.EditorShareContentActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ProductQRCodeActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareProductListActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** One product's QR card and link, and a shop of chosen products. */
public class ShareTest extends CatalogueHarness {

    private static void grantStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns the text of the first clipboard item. If nothing was copied, getPrimaryClip gives
     * null and this throws.
     */
    private static String clip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOneProduct() throws Exception {
        login(PHONE, PASSWORD);
        grantStorage();
        // The product and city ids here reappear as the tail of the shared link.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity.class)
                .putExtra("productId", "101").putExtra("cityId", "440100");
        LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class, open).setup().get();
        // The share button only gets its listener once the detail has loaded, so tapping earlier
        // would do nothing.
        waitFor("sharing", () -> detail.findViewById(R.id.iv_round_share).hasOnClickListeners());
        tap(detail, R.id.iv_round_share);
        InviteProductActivity invite = follow(InviteProductActivity.class);
        ImageView code = invite.findViewById(R.id.iv_qrcode);
        waitFor("the QR card", () -> code.getDrawable() != null && invite.findViewById(R.id.tv_copy_link).hasOnClickListeners());

        tap(invite, R.id.tv_copy_link);
        waitForToast("邀请链接复制成功!");
        assertEquals("http://travel.example/h5/index.html?assistant_id=2001#/productInfo/101/440100", clip(invite));
        // The QR card must decode to the same URL that was copied.
        assertEquals(clip(invite), qrCodeIn(code));
        tap(invite, R.id.tv_save);
        waitForToast("已保存到系统相册");
        tap(invite, R.id.tv_shareed_qrcode);
        // Sharing goes through a chooser; its EXTRA_INTENT holds the actual send intent, whose
        // type and text are checked.
        Intent image = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("image/jpeg", image.getType());
        tap(invite, R.id.tv_shared_link);
        Intent link = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("#/productInfo/101/440100"));
    }

    /** The list of the share screen's page at index, shown. */
    private static RecyclerView page(ShareProductListActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Waits until both pages exist; the buildAndShareAShop test reads the first as lines and
        // the second as tickets.
        waitFor("the pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Switching without smooth scrolling and then idling the main looper lays out the chosen
        // page at once.
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        RecyclerView[] list = new RecyclerView[1];
        waitFor("the rows", () -> {
            // ViewPager's child order is not its page order, so the visible page is found by
            // position instead. With no page margin, page 1 has its left edge at the pager's
            // width, which is the scrollX after selecting it.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    list[0] = pager.getChildAt(i).findViewById(R.id.recyclerView);
                }
            }
            // Keeps polling until that page's list has an adapter with at least one row.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buildAndShareAShop() throws Exception {
        login(PHONE, PASSWORD);
        grantStorage();
        ShareProductListActivity choose = Robolectric.buildActivity(ShareProductListActivity.class).setup().get();
        RecyclerView lines = page(choose, 0);
        assertEquals("线路", ((TabLayout) choose.findViewById(R.id.tabLayout)).getTabAt(0).getText());
        tap(choose, R.id.tv_share);
        // Rows 0 and 2 of the lines page plus row 1 of the tickets page make three choices,
        // matching the 已选 3个 label.
        tapRow(lines, 0);
        tapRow(lines, 2);
        RecyclerView tickets = page(choose, 1);
        tapRow(tickets, 1);
        assertEquals("已选\n3个", ((TextView) choose.findViewById(R.id.tv_checked_num)).getText().toString());
        tap(choose, R.id.bt_next);
        EditorShareContentActivity editor = follow(EditorShareContentActivity.class);
        // Chosen lines and chosen tickets travel to the editor as separate comma-joined extras.
        assertEquals("101,103", editor.getIntent().getStringExtra("checkIds"));
        assertEquals("202", editor.getIntent().getStringExtra("ticket_ids"));

        // A shop needs its name; the remark stops at 50 characters.
        EditText name = editor.findViewById(R.id.editor_shop_name);
        // The shop name is prefilled from the user's name, so clearing it is what triggers the
        // toast.
        assertEquals("王小明的店铺", name.getText().toString());
        name.setText("");
        tap(editor, R.id.next_btn);
        waitForToast("请填写店铺名称");
        name.setText("小明的精选旅游店");
        EditText remark = editor.findViewById(R.id.edit_share_content);
        // new char[60] holds 60 NUL characters, and replacing them gives 60 of 好; the field keeps
        // only 50.
        remark.setText(new String(new char[60]).replace('\0', '好'));
        assertEquals(50, remark.getText().length());
        remark.setText("周末出游，欢迎咨询");
        tap(editor, R.id.next_btn);
        ShareTypeActivity type = follow(ShareTypeActivity.class);
        // The store is found by the store_id extra; its stored name, remark and ids must match
        // what was typed and chosen.
        JSONObject shop = server.find("stores", "store_id", type.getIntent().getStringExtra("store_id"));
        assertEquals("小明的精选旅游店", shop.getString("store_name"));
        assertEquals("周末出游，欢迎咨询", shop.getString("remark"));
        assertEquals(Arrays.asList("101", "103"), shop.getJSONArray("product_ids"));
        assertEquals(Arrays.asList("202"), shop.getJSONArray("ticket_ids"));
        // The share screen must receive exactly the URL the server stored for the store.
        assertEquals(shop.getString("url"), type.getIntent().getStringExtra("share_url"));

        tap(type, R.id.share_now_btn);
        Intent link = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith(shop.getString("url")));
        tap(type, R.id.share_qrcode_btn);
        ProductQRCodeActivity qr = follow(ProductQRCodeActivity.class);
        assertEquals("小明的精选旅游店", ((TextView) qr.findViewById(R.id.tv_firstHead)).getText().toString());
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        waitFor("the shop's QR card", () -> code.getDrawable() != null && qr.findViewById(R.id.tv_copy_link).hasOnClickListeners());
        tap(qr, R.id.tv_copy_link);
        assertEquals(shop.getString("url"), clip(qr));
        // The shop's QR card decodes to the store URL, the same text that was copied.
        assertEquals(shop.getString("url"), qrCodeIn(code));
    }
}
