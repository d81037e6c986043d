/*
 * Checks the settings screen and the screens it leads to, with each test logging in and then
 * opening SetActivity through the harness. The profit switch is verified through its stored
 * preference, and the cache label against a file written into the cache directory. Support must
 * produce exactly one dial intent after the confirm dialog, the help list must match its string
 * array, and the about screen's update check must react to the server's version value.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvoza.walkweilv.ui.activity.AboutWeilvActivity;
import com.dorvoza.walkweilv.ui.activity.FeedBackActivity;
import com.dorvoza.walkweilv.ui.activity.HelpActivity;
import com.dorvoza.walkweilv.ui.activity.SetActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** Job: the settings screen and the screens it opens. */
public class SettingsTest extends AppHarness {

    @Test
    public void profitSwitchIsStoredBothWays() {
        login(PHONE, PASSWORD);
        SetActivity settings = open(SetActivity.class);
        tap(settings, R.id.show_prfit_switch);
        assertFalse(SharedPreferencesUtils.getParam("showPrfitSwitch", true));
        // Opened again with the switch off, one tap turns it on.
        settings = open(SetActivity.class);
        tap(settings, R.id.show_prfit_switch);
        assertTrue(SharedPreferencesUtils.getParam("showPrfitSwitch", false));
    }

    @Test
    public void cacheIsShownAndCleared() throws Exception {
        login(PHONE, PASSWORD);
        // A 4096-byte file adds 4096 / 1024 = 4 KB to the cache, which the label shows as 4.00KB;
        // the test relies on the cache holding nothing else.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[4096]);
        }
        SetActivity settings = open(SetActivity.class);
        TextView size = settings.findViewById(R.id.clear_crash);
        assertEquals("4.00KB", size.getText().toString());
        tap(settings, R.id.clear_crash_lay);
        press(latestDialog().findViewById(R.id.confirm_bt));
        // After confirming, the label drops to 0KB and the file itself is deleted.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cache.exists());
    }

    @Test
    public void supportHelpAboutAndFeedback() {
        login(PHONE, PASSWORD);
        SetActivity settings = open(SetActivity.class);
        tap(settings, R.id.phone);
        press(latestDialog().findViewById(R.id.confirm_bt));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Checks that the single confirm produced no second launch.
        assertNull("one tap dials once", Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(settings, R.id.help);
        HelpActivity help = follow(HelpActivity.class);
        ListView questions = help.findViewById(R.id.help_list);
        // The help list must show one row per entry in the help_title array.
        assertEquals(help.getResources().getStringArray(R.array.help_title).length, questions.getAdapter().getCount());

        tap(settings, R.id.about);
        AboutWeilvActivity about = follow(AboutWeilvActivity.class);
        assertEquals("微旅管家V1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        tap(about, R.id.rl_update);
        waitForToast("已是最新版本");
        // Raising the server's version to 2 makes the same tap offer an update dialog instead of
        // the up-to-date toast.
        server.state.getJSONObject("version").put("version", 2);
        tap(about, R.id.rl_update);
        assertTrue(shows(latestDialog().getWindow().getDecorView(), "跳过此版本"));

        tap(about, R.id.rl_feedback);
        follow(FeedBackActivity.class);
    }
}
