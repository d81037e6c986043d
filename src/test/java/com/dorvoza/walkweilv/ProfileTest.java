/*
 * Drives the mine tab and the profile screen end to end: each test logs in, moves between screens
 * by tapping views, and checks what they show against the in-memory server's user records. After
 * an edit, the test reads those same records back. The avatar tests follow the whole picture
 * chain: a gallery pick or camera shot, then a crop request, then an upload. After the upload, the
 * server's avatar field, the cached user avatar and the Glide-loaded image views must all agree.
 * Loads are asynchronous, so every check that depends on one polls with waitFor instead of
 * asserting at once. Tests also change server records directly, such as a user's level or the
 * product list, to steer what the screens load next.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.InviteAndShareActivity;
import com.dorvoza.walkweilv.ui.activity.NewsListActivity;
import com.dorvoza.walkweilv.ui.activity.SetActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyBankCardActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyPartnerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MyCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeAvtivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeResultActivity;
import com.dorvoza.walkweilv.ui.activity.mine.CapitalManageActivity;
import com.dorvoza.walkweilv.ui.activity.mine.MineInfoActivity;
import com.dorvoza.walkweilv.ui.activity.partner_performance.PartnerPerformanceActivity;
import com.dorvoza.walkweilv.ui.fragemnt.HomeFragment1;
import com.dorvoza.walkweilv.ui.fragemnt.MineFragment;
import com.dorvoza.walkweilv.utils.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** Jobs: the mine tab, the profile screen and the avatar. */
public class ProfileTest extends AppHarness {

    /**
     * The ID number used in the successful save. The number rejected in the last test differs from
     * this one only in its final character, so the pair sits on either side of the screen's ID
     * check.
     */
    private static final String ID_CARD = "33010619900307412X";

    /**
     * JUnit runs this before every test, so each test starts from a newly prepared file provider
     * rather than one left over from an earlier test.
     */
    @Before
    public void hostFiles() throws ReflectiveOperationException {
        HomeSteps.freshFileProvider();
    }

    /**
     * Grants the permissions through the Robolectric application shadow; both avatar tests call it
     * first because their flows open the camera or gallery and write image files.
     */
    private static void grantCameraAndStorage() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns the server's users record with the matching uid. Puts on it change what the app
     * loads on its next refresh, which the upgrade test relies on.
     */
    private JSONObject user(String uid) {
        return server.find("users", "uid", uid);
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachEntry() {
        HomeActivity home = login(PHONE, PASSWORD);
        // Tapping view5 shows the mine tab, whose view the next line fetches from the
        // MineFragment.
        tap(home, R.id.view5);
        View tab = HomeSteps.tab(home, MineFragment.class);
        TextView badge = tab.findViewById(R.id.redTip);
        // The unread count arrives asynchronously, so the test polls until the badge reads 2
        // before checking that it is visible.
        waitFor("the unread count", () -> "2".equals(badge.getText().toString()));
        assertTrue(badge.isShown());
        assertEquals(PHONE, ((TextView) tab.findViewById(R.id.tel_txt)).getText().toString());
        assertEquals("云游国际旅行社", ((TextView) tab.findViewById(R.id.company_name)).getText().toString());
        assertEquals("金牌管家", ((TextView) tab.findViewById(R.id.level_tv)).getText().toString());

        // Parallel to screens: clicking entries[i] must launch screens[i], so both arrays must
        // keep the same length and order when an entry is added.
        int[] entries = {R.id.my_info, R.id.my_partner, R.id.news_lay, R.id.my_customer, R.id.capital_manage,
                R.id.my_card, R.id.partner_achievement, R.id.share_shop, R.id.setting, R.id.housekeeper_upgrade};
        Class<?>[] screens = {MineInfoActivity.class, MyPartnerActivity.class, NewsListActivity.class,
                MyCustomerActivity.class, CapitalManageActivity.class, MyBankCardActivity.class,
                PartnerPerformanceActivity.class, InviteAndShareActivity.class, SetActivity.class,
                HouseKeeperUpgradeAvtivity.class};
        for (int i = 0; i < entries.length; i++) {
            HomeSteps.click(tab, entries[i]);
            // Each click is matched against the next started intent, so a click that launches
            // nothing or launches twice breaks the pairing for the rest of the loop.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void upgradeEntryFollowsTheLevelKey() {
        // Uses the second user, whose level key decides the upgrade entry. At its starting level a
        // click opens nothing, key -1 opens the result screen, and key 2 hides the entry.
        HomeActivity home = login("13800000002", "travel456");
        tap(home, R.id.view5);
        View tab = HomeSteps.tab(home, MineFragment.class);
        waitFor("the level", () -> HomeSteps.text(tab, R.id.level_tv).equals("普通管家"));
        HomeSteps.click(tab, R.id.housekeeper_upgrade);
        // A null next activity proves this click started no screen at all.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Editing the server record alone changes nothing on screen. Switching to view1 and back
        // to view5 makes the tab reload the user, and the wait confirms the new key reached shared
        // preferences before clicking.
        user("2002").put("assistant_level_key", -1);
        tap(home, R.id.view1);
        tap(home, R.id.view5);
        // The default of 0 means a key that was never stored cannot satisfy the wait; only the
        // reloaded -1 can.
        waitFor("the new key", () -> User.getUid() != null
                && com.dorvoza.walkweilv.utils.SharedPreferencesUtils.getParam("assistant_level_key", 0) == -1);
        HomeSteps.click(tab, R.id.housekeeper_upgrade);
        assertEquals(HouseKeeperUpgradeResultActivity.class.getName(), nextStarted().getComponent().getClassName());

        user("2002").put("assistant_level_key", 2);
        user("2002").put("assistant_level", "钻石管家");
        tap(home, R.id.view1);
        tap(home, R.id.view5);
        waitFor("the top level", () -> HomeSteps.text(tab, R.id.level_tv).equals("钻石管家"));
        // At key 2 the entry is removed from the layout entirely, not just disabled.
        assertEquals(View.GONE, tab.findViewById(R.id.housekeeper_upgrade).getVisibility());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        grantCameraAndStorage();
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        View tab = HomeSteps.tab(home, MineFragment.class);
        ImageView avatar = tab.findViewById(R.id.avatar_img);
        ImageView homeAvatar = HomeSteps.tab(home, HomeFragment1.class).findViewById(R.id.avatar_img);
        // Before the upload the avatar is not a GlideDrawable, so the final wait proves a newly
        // loaded image rather than one already shown.
        assertFalse(avatar.getDrawable() instanceof GlideDrawable);
        HomeSteps.click(tab, R.id.avatar_img);
        // Choosing the gallery row of the photo dialog must start an ACTION_PICK intent.
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // Writes the picture file whose Uri is handed back as the gallery's result.
        File picked = HomeSteps.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png"), 640);
        // Delivers the pick result to the home activity, which must answer by starting a crop
        // request.
        Shadows.shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // HomeSteps.crop returns the bytes it produced for the crop request. Comparing them with
        // the uploaded file later proves the cropped image was sent, not the original.
        byte[] cropped = HomeSteps.crop(crop);
        // The crop result hands back the same image-path extra the crop request carried.
        Shadows.shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("image-path", crop.getStringExtra("image-path")));

        // The upload is done once the server record's avatar points at the server's own URL.
        waitFor("the upload", () -> user("2001").getString("avatar").startsWith(server.url()));
        String url = user("2001").getString("avatar");
        assertArrayEquals(cropped, HomeSteps.fetch(url));
        // The user cache must then hold that same URL, and both the mine tab and the home tab must
        // load it through Glide.
        waitFor("the avatar saved", () -> url.equals(User.getAvatar()));
        waitFor("the avatar shown", () -> avatar.getDrawable() instanceof GlideDrawable
                && homeAvatar.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void profileShownEditedAndSaved() throws Exception {
        // No hot product rows, whose name views would stand before the header's.
        server.list("products").clear();
        grantCameraAndStorage();
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view5);
        HomeSteps.click(HomeSteps.tab(home, MineFragment.class), R.id.my_info);
        // follow returns the MineInfoActivity just launched by the my_info click.
        MineInfoActivity info = follow(MineInfoActivity.class);
        // The city appearing marks the end of the profile load; the asserts below read fields
        // filled by that same load.
        waitFor("the profile", () -> HomeSteps.text(info, R.id.adree_txt).equals("杭州市"));
        assertEquals("云游国际旅行社", HomeSteps.text(info, R.id.company_edit));
        assertTrue(info.findViewById(R.id.shop_view).isShown());
        assertEquals("金牌管家", HomeSteps.text(info, R.id.level_tv));
        assertEquals("2026-03-01　至　2027-02-28", HomeSteps.text(info, R.id.expiration_tv));
        // This user's period is not flagged; the second user's is, as the last test checks.
        assertFalse(info.findViewById(R.id.expiration_flag).isShown());
        assertTrue(info.findViewById(R.id.boy_tv).isShown());
        assertFalse(info.findViewById(R.id.girl_tv).isShown());

        // more_view toggles the screen: the first tap enables the fields, and the second tap saves
        // them.
        tap(info, R.id.more_view);
        assertTrue(info.findViewById(R.id.name_edit).isEnabled());
        type(info, R.id.name_edit, "王晓明");
        type(info, R.id.card_num, ID_CARD);
        // Selecting girl_tv is stored on the server as sex "2".
        tap(info, R.id.girl_tv);
        tap(info, R.id.more_view);
        // Saving ends when the action label goes back to 编辑; only then are the server fields read.
        waitFor("the save", () -> HomeSteps.text(info, R.id.action_more).equals("编辑"));
        assertEquals("王晓明", user("2001").getString("name"));
        assertEquals(ID_CARD, user("2001").getString("idcard"));
        assertEquals("2", user("2001").getString("sex"));
        assertFalse(info.findViewById(R.id.name_edit).isEnabled());
        View homeTab = HomeSteps.tab(home, HomeFragment1.class);
        // The saved name also has to reach the home tab without reopening it.
        waitFor("the new name on the home tab", () -> HomeSteps.text(homeTab, R.id.name).equals("王晓明"));

        // The avatar from the camera, announced to the home screen.
        ImageView homeAvatar = homeTab.findViewById(R.id.avatar_img);
        // Checked first so that the final wait proves the home tab reloaded the new avatar.
        assertFalse(homeAvatar.getDrawable() instanceof GlideDrawable);
        tap(info, R.id.avatar_img);
        latestDialog().findViewById(R.id.takephoto_take).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        HomeSteps.shoot(camera);
        // The camera result carries an empty intent, so the app can only find the photo through
        // what HomeSteps.shoot wrote for the capture request.
        Shadows.shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = nextStarted();
        byte[] cropped = HomeSteps.crop(crop);
        Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
        waitFor("the upload", () -> user("2001").getString("avatar").startsWith(server.url()));
        String url = user("2001").getString("avatar");
        assertArrayEquals(cropped, HomeSteps.fetch(url));
        waitFor("the avatar saved", () -> url.equals(User.getAvatar()));
        waitFor("the avatar on the home tab", () -> homeAvatar.getDrawable() instanceof GlideDrawable);
    }

    @Test
    public void profileChecksNameAndIdCardAndFlagsAnExpiredPeriod() {
        HomeActivity home = login("13800000002", "travel456");
        // Opens the profile directly from home, skipping the mine tab.
        home.startActivity(new Intent(home, MineInfoActivity.class));
        MineInfoActivity info = follow(MineInfoActivity.class);
        waitFor("the profile", () -> HomeSteps.text(info, R.id.adree_txt).equals("宁波市"));
        // For this user the period is flagged as expired and the shop view is hidden.
        assertTrue(info.findViewById(R.id.expiration_flag).isShown());
        assertFalse(info.findViewById(R.id.shop_view).isShown());
        assertTrue(info.findViewById(R.id.girl_tv).isShown());

        tap(info, R.id.more_view);
        // An empty name is refused with a toast when saving.
        type(info, R.id.name_edit, "");
        tap(info, R.id.more_view);
        waitForToast("姓名不能为空！");
        type(info, R.id.name_edit, "李丽丽");
        // With a valid name, this ID number, which differs from ID_CARD only in its last
        // character, is refused.
        type(info, R.id.card_num, "330106199003074121");
        tap(info, R.id.more_view);
        waitForToast("请输入真实的身份证号码！");
        // Neither failed save reached the server: the name is still the original, and the 保存 label
        // shows the screen is still in edit mode.
        assertEquals("李丽", user("2002").getString("name"));
        assertEquals("保存", HomeSteps.text(info, R.id.action_more));
    }
}
