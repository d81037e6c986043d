/*
 * Logs in, opens two ticket screens directly with open(), and checks what each draws. The map test
 * sets external storage as mounted and grants storage and fine-location permissions before
 * opening. It then reads the name label, the map's centre and zoom, the first overlay and the
 * location layer, and checks the navigation voice mode. The timetable test checks only that its
 * title is drawn.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketMapActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketTimetableActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

/** Job: the ticket screens that no code starts open and do what their own code does. */
public class TicketScreensTest extends AppHarness {

    @Test
    public void mapShowsTheLandmarkAndStartsNavigation() {
        login(PHONE, PASSWORD);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        TicketMapActivity map = open(TicketMapActivity.class);
        assertEquals("郑州方特欢乐世界", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        // The same coordinates must be both the map's centre at zoom 18 and the position of the
        // first overlay, which uses the ticket_location drawable.
        LatLng landmark = new LatLng(34.7676, 113.93641);
        assertEquals(landmark, baiduMap.getMapStatus().target);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);
        MarkerOptions marker = baiduMap.getOverlays().get(0);
        assertEquals(landmark, marker.getPosition());
        assertEquals(R.drawable.ticket_location, marker.getIcon().getResourceId());
        // My-location display must be on once the location permission is granted above.
        assertTrue(baiduMap.isMyLocationEnabled());
        // The navigation engine is ready and set up as the screen asks.
        assertEquals(1, BNaviSettingManager.getVoiceMode());
    }

    @Test
    public void timetableShowsItsPage() {
        login(PHONE, PASSWORD);
        TicketTimetableActivity timetable = open(TicketTimetableActivity.class);
        // Only the title text 时刻表 is checked, so this proves the page opens and draws.
        assertTrue(shows(timetable.getWindow().getDecorView(), "时刻表"));
    }
}
