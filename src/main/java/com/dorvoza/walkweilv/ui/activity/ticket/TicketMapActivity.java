/*
 * Shows one fixed landmark on a Baidu map and sets up the Baidu navigation engine for it. initData
 * centres the map on the landmark at zoom 18, adds a marker, turns on the my-location layer and
 * fills in the name. It then calls initNavi if the navigation folder can be prepared on external
 * storage. On Android M and later, initNavi first asks for the base permissions and returns, and
 * onRequestPermissionsResult calls it again once they are granted. The engine's init listener
 * records success in hasInitSuccess and applies navigation settings, and the lifecycle overrides
 * forward pause, resume and destroy to the MapView.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.baiduservice.LocationService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class TicketMapActivity extends IBaseActivity {
    private static final String APP_FOLDER_NAME = "BNSDK";
    private static final String TTS_APP_ID = "YOUR_TTS_APP_ID";

    /**
     * Request code that onRequestPermissionsResult matches to tell the base permission prompt
     * apart; authComRequestCode would mark a prompt for authComArr.
     */
    private static final int authBaseRequestCode = 1;
    private static final int authComRequestCode = 2;
    /**
     * Storage is needed for the navigation folder under external storage, and fine location for
     * routing; both must be granted before the engine is initialised.
     */
    private static final String authBaseArr[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String authComArr[] = {
            Manifest.permission.READ_PHONE_STATE
    };
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.tv_landmark)
    TextView tvLandmark;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_my_location)
    TextView tvMyLocation;
    @BindView(R.id.tv_navigate)
    TextView tvNavigate;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_distance_and_belong_to)
    TextView tvDistanceAndBelongTo;
    private BaiduMap baiduMap;
    /**
     * Kept as a field so the camera can be moved back to the landmark with the same zoom without
     * rebuilding it.
     */
    private MapStatusUpdate landmarkMapStatusUpdate;
    private LatLng landmarkLatLng = new LatLng(34.7676, 113.93641);
    private String landmarkAddress = "郑开大道与人文路交叉口向南(绿博园北门正对面) ";
    private String landmarkName = "郑州方特欢乐世界";
    /**
     * True means no location fix has been handled yet.
     */
    private boolean isFirstLoc = true;
    private LocationService locationService;
    private Observable<Object> myLocationObservable;
    private Disposable disposable;
    private Observable<Object> navigateObservale;
    private String mSDCardPath;
    private String authinfo;
    private boolean hasInitSuccess = false;
    private boolean hasRequestComAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK must be initialised before the layout that contains the MapView is
        // inflated, so this call stays ahead of setContentView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_ticket_map);
    }

    @Override
    public void initData() {
        setTitle("景点地图");
        baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18.0 is a close, street-level view centred on landmarkLatLng.
        builder.target(landmarkLatLng).zoom(18.0f);
        landmarkMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(landmarkMapStatusUpdate);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.ticket_location);
        MarkerOptions overlayOptions = new MarkerOptions().position(landmarkLatLng)
                .icon(bitmapDescriptor).zIndex(8).animateType(MarkerOptions.MarkerAnimateType.grow);
        baiduMap.addOverlay(overlayOptions);
        baiduMap.setMyLocationEnabled(true);
        tvName.setText(landmarkName);
        // Order matters: initDirs sets mSDCardPath as a side effect. If the folder is ready,
        // navigation starts. If it is not, the second test still calls initNavi when storage is
        // mounted but base permissions are missing, so the prompt is shown and the result handler
        // can retry.
        if (initDirs() || (mSDCardPath != null && !hasBasePhoneAuth())) {
            initNavi();
        }
    }

    /**
     * Returns true only when every permission in authComArr is granted; 0 is
     * PackageManager.PERMISSION_GRANTED, so the first missing one returns false.
     */
    private boolean hasCompletePhoneAuth() {
        boolean result = false;
        PackageManager pm = getPackageManager();
        for (String auth : authComArr) {
            if (pm.checkPermission(auth, getPackageName()) != 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Same check as hasCompletePhoneAuth, applied to authBaseArr (storage and fine location).
     */
    private boolean hasBasePhoneAuth() {
        boolean result = false;
        PackageManager pm = getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, getPackageName()) != 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    private void initNavi() {
        // Before Android M, permissions are granted at install time, so the runtime check and
        // prompt are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasBasePhoneAuth()) {
                // Returns without initialising; the engine is only started again from
                // onRequestPermissionsResult.
                requestPermissions(authBaseArr, authBaseRequestCode);
                return;
            }
        }
        // The engine uses mSDCardPath plus APP_FOLDER_NAME as its working directory, which
        // initDirs must already have created.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // only a failed key check is reported to the user
                if (0 != status) {
                    authinfo = "key校验失败, " + msg;
                    // A Toast has to be shown on the main thread, so the message is posted there
                    // whatever thread delivers this callback.
                    TicketMapActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TicketMapActivity.this, authinfo, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void initStart() {

            }

            @Override
            public void initSuccess() {
                // Records that the engine is ready; the settings below are applied only after a
                // successful init.
                hasInitSuccess = true;
                BNaviSettingManager.setShowTotalRoadConditionBar(1);
                // 设置导航播报模式
                BNaviSettingManager.setVoiceMode(1);
                BNaviSettingManager.setRealRoadCondition(1);

                // 设置语音播报内容
                Bundle bundle = new Bundle();
                // The TTS app id is passed to the engine through a Bundle under the "tts_app_id"
                // key.
                bundle.putString("tts_app_id", TTS_APP_ID);
                BNaviSettingManager.setNaviSdkParam(bundle);
            }

            @Override
            public void initFailed() {
                Toast.makeText(TicketMapActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
            }
        }, null, null, null);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries navigation only for the base permission request, and only when every base
        // permission is now granted and the folder could be created.
        if (requestCode == authBaseRequestCode && hasBasePhoneAuth() && initDirs()) {
            initNavi();
        }
    }

    /**
     * Sets mSDCardPath to the external storage root when storage is mounted, or to null otherwise.
     * Returns true only when the APP_FOLDER_NAME directory under it already exists or was just
     * created. It returns false when storage is not mounted, when mkdir fails, or when mkdir
     * throws.
     */
    private boolean initDirs() {
        mSDCardPath = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString() : null;
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                if (!f.mkdir()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        // The Baidu MapView needs the host's pause and resume forwarded to it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // locationService is stopped only if one was created.
        if (locationService != null) {
            locationService.stop();
        }
        // Turns off the my-location layer before the view is destroyed, then drops the view
        // reference.
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // Ends any live subscription so it cannot outlive the activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Holder that groups a position, a name, location data, a distance and a matching map update
     * into one object.
     */
    private static class LocationInfo {
        private LatLng latLng;
        private String marklandName;
        private MyLocationData locationData;
        private double distance;
        private MapStatusUpdate mapStatusUpdate;

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public String getMarklandName() {
            return marklandName;
        }

        public void setMarklandName(String marklandName) {
            this.marklandName = marklandName;
        }

        public MyLocationData getLocationData() {
            return locationData;
        }

        public void setLocationData(MyLocationData locationData) {
            this.locationData = locationData;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public MapStatusUpdate getMapStatusUpdate() {
            return mapStatusUpdate;
        }

        public void setMapStatusUpdate(MapStatusUpdate mapStatusUpdate) {
            this.mapStatusUpdate = mapStatusUpdate;
        }

    }
}
