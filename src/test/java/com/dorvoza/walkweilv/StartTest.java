/*
 * Drives the app's launch path under Robolectric: each test resolves the launcher intent, builds
 * the splash screen from it, and asserts which screen or dialog comes next. The shared server
 * state's "version" object is edited before launch to steer the splash into its warning, optional
 * update or forced update branch. The "isFirstIn" preference and the User login flag steer the
 * plain routing. Tests that launch twice change that state between the two launches to reach a
 * second branch.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.SplashActivity;
import com.dorvoza.walkweilv.ui.activity.guide.GuideActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job: the app starts from its launcher, checks the server's version, and routes on. */
public class StartTest extends AppHarness {

    /**
     * Resolves the package's launcher intent rather than naming the splash class, so the test also
     * proves that the manifest makes SplashActivity the entry point and that the application
     * object is WeilvApp; setup() runs create, start and resume before the activity is returned.
     */
    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WeilvApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsGuideThenLogin() {
        // Unlike the other routing tests, no isFirstIn value is set here, so the splash must take
        // the first-start branch into the guide.
        SplashActivity splash = launch();
        assertTrue(shows(splash.getWindow().getDecorView(), splash.getString(R.string.app_name)));
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Pager items are zero-based, so item 2 is the third guide page, where btn1 is tapped to
        // leave the guide for login.
        pager.setCurrentItem(2);
        tap(guide, R.id.btn1);
        follow(LoginActivity.class);
        // Finishing the guide must have stored false, since the default of true passed here would
        // make the assertion fail if nothing were written.
        assertFalse(SharedPreferencesUtils.getParam("isFirstIn", true));
    }

    @Test
    public void laterStartsGoToLoginOrHome() {
        // Clearing the first-start flag skips the guide; with no user logged in the first launch
        // goes to login, and after setLogin(true) the second launch goes to home.
        SharedPreferencesUtils.setParam("isFirstIn", false);
        launch();
        follow(LoginActivity.class);
        User.setLogin(true);
        launch();
        follow(HomeActivity.class);
    }

    @Test
    public void serverWarningShowsItsDialogAndClosingEndsSplash() {
        // A warning of "1" with a message makes the splash show a dialog; the version check runs
        // asynchronously, so the test waits for any dialog before reading its text.
        server.state.getJSONObject("version").put("warning", "1");
        server.state.getJSONObject("version").put("warning_msg", "系统维护中");
        SplashActivity splash = launch();
        waitFor("the warning", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "系统维护中"));
        // Confirming the warning must finish the splash, so the app goes no further.
        press(dialog.findViewById(R.id.confirm_bt));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionOffersUpdate() {
        SharedPreferencesUtils.setParam("isFirstIn", false);
        // The server advertising version 2 is what makes the splash offer an update; isFirstIn is
        // cleared so the guide does not come first.
        server.state.getJSONObject("version").put("version", 2);
        launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(shows(offer.getWindow().getDecorView(), "修复已知问题"));
        press(offer.findViewById(R.id.confirm_bt));
        // The APK is downloaded from the server and handed to the installer.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download must land as update.apk in the app's external files directory and hold at
        // least one byte.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "update.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void skippingAnUpdateGoesOnUnlessItIsForced() {
        SharedPreferencesUtils.setParam("isFirstIn", false);
        server.state.getJSONObject("version").put("version", 2);
        launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        // With no flag set, cancelling the offer lets the splash carry on to login.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt));
        follow(LoginActivity.class);

        // Resetting drops the first launch's dialog, so the wait below passes only once the second
        // launch shows its own.
        ShadowDialog.reset();
        // A flag of 1 makes the update forced: cancelling then shows a toast and finishes the
        // splash instead of routing on.
        server.state.getJSONObject("version").put("flag", 1);
        SplashActivity splash = launch();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt));
        waitForToast("请更新最新版本，才可以正常使用微旅管家APP");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackToTheForegroundRunsTheCheckAgain() {
        // Taking a plain activity through pause and stop must set the isBack preference, the mark
        // that the app went to the background.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertTrue(SharedPreferencesUtils.getParam("isBack", false));
        server.state.getJSONObject("version").put("warning", "1");
        server.state.getJSONObject("version").put("warning_msg", "系统维护中");
        // Starting another activity brings the app back and must rerun the version check; the wait
        // also checks the message, so the dialog must be the warning set just above.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor("the warning", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "系统维护中"));
    }
}
