/*
 * Opens screens and widgets directly and drives them as a user would: registration with its
 * located city, code countdown, city-picker result and photo pick; the home search with hot keys
 * and stored history; the demo action bar; and the day wheel window. A fake device location is set
 * on LocationClient for the register test, and noDevice clears it after every test so it cannot
 * reach later ones. Results of started activities are fed back with receiveResult, using the
 * intent the register screen started and the result the picker set.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorvoza.walkweilv.ui.activity.DemoActionBarActivity;
import com.dorvoza.walkweilv.ui.activity.HomeSearchActivity;
import com.dorvoza.walkweilv.ui.activity.RegisterActivity;
import com.dorvoza.walkweilv.ui.activity.SelectCityActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.pickerview.view.TimeWindow;
import com.dorvoza.walkweilv.widget.pickerview.view.WheelTime;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Job: the screens and widgets no code starts (register with its city picker, home search, the demo, the day window) open and work. */
public class UnlinkedScreensTest extends AppHarness {

    @After
    public void noDevice() {
        LocationClient.setDeviceLocation(null);
    }

    /**
     * Builds the adapter's view for a position without attaching it to the list and reads its
     * py_view text.
     */
    private static String row(ListView list, int pos) {
        return HomeSteps.text(list.getAdapter().getView(pos, null, list), R.id.py_view);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void registerFillsTheCityFromLocationOrPickerAndTakesAPhoto() throws Exception {
        // A network fix with a city is what fills the address field once the screen has located
        // the device.
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeNetWorkLocation);
        here.setCity("杭州市");
        LocationClient.setDeviceLocation(here);
        RegisterActivity register = open(RegisterActivity.class);
        waitFor("the located city", () -> HomeSteps.text(register, R.id.address).equals("杭州市"));

        // Asking for a code must disable the button and show a countdown ending in 秒.
        tap(register, R.id.code_btn);
        assertFalse(register.findViewById(R.id.code_btn).isEnabled());
        assertTrue(HomeSteps.text(register, R.id.code_btn).endsWith("秒"));

        tap(register, R.id.select_area);
        Intent pick = nextStarted();
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        // The side bar draws one letter per group; a touch at (5, 5) hits the first, B, and shows
        // it in a popup that the ACTION_UP then releases.
        assertEquals(Arrays.asList("B", "C", "D", "G", "H", "K", "L", "N", "S", "Z"),
                HomeSteps.drawnText(cities.findViewById(R.id.py_list)));
        // A touch on a letter shows it in the middle, 16dp high on this screen.
        View letters = cities.findViewById(R.id.py_list);
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TextView shown = (TextView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals("B", shown.getText().toString());
        assertEquals(DeviceUtils.dip2px(cities, 16), shown.getTextSize(), 0);
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Typing ning leaves two rows, with N in row 0's py_view; clicking row 0 does not finish
        // the picker, while clicking row 1 returns RESULT_OK with id 330200, which register shows
        // as 宁波.
        type(cities, R.id.city_edit, "ning");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("N", row(list, 0));
        list.performItemClick(null, 0, 0);
        assertFalse(cities.isFinishing());
        list.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        ShadowActivity picker = Shadows.shadowOf(cities);
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        assertEquals("330200", picker.getResultIntent().getStringExtra("id"));
        Shadows.shadowOf(register).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
        assertEquals("宁波", HomeSteps.text(register, R.id.address));

        tap(register, R.id.upload_photo);
        // The photo option starts a gallery pick; a generated picture returned as a file Uri must
        // show in img_photo, and deleting it hides the photo and brings back the upload button.
        latestDialog().findViewById(R.id.takephoto_select).performClick();
        Intent gallery = nextStarted();
        File picked = HomeSteps.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png"), 300);
        Shadows.shadowOf(register).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView photo = register.findViewById(R.id.img_photo);
        assertTrue(photo.isShown());
        assertTrue(photo.getDrawable() != null);
        tap(register, R.id.delete_photo);
        assertFalse(photo.isShown());
        assertTrue(register.findViewById(R.id.upload_photo).isShown());
    }

    @Test
    public void homeSearchShowsRowsAndKeepsItsHistory() {
        HomeSearchActivity search = open(HomeSearchActivity.class);
        // With no stored history the history view starts hidden.
        assertFalse(search.findViewById(R.id.history_view).isShown());
        ViewGroup hot = search.findViewById(R.id.hot_key_tag);
        assertEquals("九寨沟", ((TextView) hot.getChildAt(1)).getText().toString());
        // Clicking the hot key 九寨沟 fills the field and runs the search, which shows ten rows.
        hot.getChildAt(1).performClick();
        assertEquals("九寨沟", HomeSteps.text(search, R.id.search_edit));
        ListView results = search.findViewById(R.id.attraction_list);
        assertTrue(results.isShown());
        assertEquals(10, results.getAdapter().getCount());
        // Layout is forced so the list has attached child views to read.
        HomeSteps.layout(results);
        assertEquals("", HomeSteps.text(results.getChildAt(0), R.id.tv_productName));

        // Clicking a result is what saves the keyword; clearing the field then swaps the results
        // for the history tags.
        results.performItemClick(null, 0, 0);
        assertEquals("[\"九寨沟\"]", SharedPreferencesUtils.getParam("search_history", ""));
        type(search, R.id.search_edit, "");
        assertFalse(results.isShown());
        assertTrue(search.findViewById(R.id.history_view).isShown());
        ViewGroup history = search.findViewById(R.id.search_history_tag);
        assertEquals("九寨沟", ((TextView) history.getChildAt(0)).getText().toString());
        // Clearing stores an empty JSON array and hides the history view again.
        tap(search, R.id.clear_story);
        assertEquals("[]", SharedPreferencesUtils.getParam("search_history", ""));
        assertFalse(search.findViewById(R.id.history_view).isShown());
    }

    @Test
    public void demoScreenAnswersItsActionButton() {
        DemoActionBarActivity demo = open(DemoActionBarActivity.class);
        assertEquals("Demo", HomeSteps.text(demo, R.id.action_title));
        assertEquals("下一步", HomeSteps.text(demo, R.id.action_more));
        tap(demo, R.id.more_view);
        waitForToast("点击了");
    }

    @Test
    public void timeWindowShowsTheDayItIsGiven() {
        // setSelect takes a yyyy-MM-dd string and must move the wheels to that day; the private
        // wheelTime field is read through FundsHarness.field to get the chosen date back.
        TimeWindow window = new TimeWindow(open(DemoActionBarActivity.class));
        window.setSelect("2017-05-20");
        Date shown = ((WheelTime) FundsHarness.field(window, "wheelTime")).getTime();
        assertEquals("2017-05-20", new SimpleDateFormat("yyyy-MM-dd").format(shown));
    }
}
