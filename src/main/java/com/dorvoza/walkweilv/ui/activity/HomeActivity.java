/*
 * Main screen with five tab fragments switched by a FragmentSelector. It refreshes the user
 * profile from the server on resume and when the first or last tab is chosen. The profile is
 * copied into User and shared preferences, and the avatar is passed to the home and mine fragments
 * when they are attached. OrderEvent posts on the default EventBus either reload the home, theme
 * or order content or refresh the avatars. The activity registers for these events in initView and
 * unregisters in onDestroy. An "unauthorized" reply closes every activity and opens the login
 * screen.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.ui.fragemnt.DestinationFragment;
import com.dorvoza.walkweilv.ui.fragemnt.HomeFragment1;
import com.dorvoza.walkweilv.ui.fragemnt.MineFragment;
import com.dorvoza.walkweilv.ui.fragemnt.OrderFragment;
import com.dorvoza.walkweilv.ui.fragemnt.ThemeTravelFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.FragmentSelector;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements FragmentSelector.OnFragmentChangerListener {
    private FragmentManager manager;
    private ThemeTravelFragment themeTravelFragment;
    private ArrayList<Fragment> list;
    private HomeFragment1 homeFragment;
    private DestinationFragment destinationFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    public FragmentSelector fs;

    /**
     * From API 19 up this sets statustTran to true. On API 19 itself it only makes the status bar
     * translucent. Above 19 it clears the translucent flags, lays content out behind the status
     * bar and paints the bar transparent.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int setLayout() {
        if (Build.VERSION.SDK_INT >= 19) {
            statustTran = true;
            if (Build.VERSION.SDK_INT > 19) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // EventBus registration happens here and is undone in onDestroy. Events posted before
        // initView runs do not reach this activity.
        EventBus.getDefault().register(this);
        list = new ArrayList<>();
        homeFragment = new HomeFragment1();
        themeTravelFragment = new ThemeTravelFragment();
        destinationFragment = new DestinationFragment();
        orderFragment = new OrderFragment();
        mineFragment = new MineFragment();
        manager = getSupportFragmentManager();
        // The order of adding fixes the tab positions 0 to 4 that onFragmentChangerListener
        // switches on.
        list.add(homeFragment);
        list.add(themeTravelFragment);
        list.add(destinationFragment);
        list.add(orderFragment);
        list.add(mineFragment);
        fs = (FragmentSelector) findViewById(R.id.fragmentselector);
        fs.setManager(manager);
        fs.setOnFragmentChangerListener(this);
        fs.setFragments(list);
    }

    @Override
    public void initData() {
        setTitle("首页");
        showBackView(false);
        showActionBar(false);
    }

    /**
     * Position 0 is home and also refetches the profile. Position 3 is orders: it switches to a
     * light status bar and refreshes the order list with a null event. Any position other than 0
     * to 3, including 4, is treated as the mine tab and refetches the profile.
     */
    @Override
    public void onFragmentChangerListener(int pos) {
        if (pos == 0) {
            getUserInfo();
            setTitle("首页");
        } else if (1 == pos) {
            setTitle("主题游");
        } else if (2 == pos) {
            setTitle("目的地");
        } else if (3 == pos) {
            setTitle("订单");
            SystemUtil.StatusBarLightMode(this);
            orderFragment.setRefresh(null);
        } else {
            getUserInfo();
            setTitle("我的");
        }
    }

    /**
     * With greenrobot EventBus, a method with this name is called on the main thread. A null
     * event, or one whose isRefresh is false, goes to the else branch and refreshes the avatars
     * from User.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event != null &&event.isRefresh()) {
            if (event.isRefreshhome()){
                homeFragment.setRefresh();
                themeTravelFragment.loadDataPage();
            }else {
                orderFragment.setRefresh(event);
            }
        }else {
            setHomeAvatar();
            if (mineFragment != null && mineFragment.isAdded() && !mineFragment.isDetached()){
                mineFragment.setUri(User.getAvatar());
            }
        }
    }

    public void setHomeAvatar(){
        // The fragment only gets the avatar when it is attached and not detached, so an event
        // arriving before the tab exists is ignored.
        if (homeFragment != null && homeFragment.isAdded() && !homeFragment.isDetached()){
            homeFragment.setUri(User.getAvatar());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched again on every resume, so changes made on other screens show up
        // on return.
        getUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the user id and company id, then parses the reply as JSON. A status of "succeed"
     * passes the data object to setUserInfo. A status of "unauthorized" shows the message and
     * sends the user to login. Any other status, a network failure, or an exception while parsing
     * leaves the screen unchanged; exceptions are only printed.
     */
    public void getUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", User.getUid());
        map.put("companyid", User.getCompanyid());
        Call<ResponseBody> call = NetHelper.rawPost("https://api.travel-app.example/restapi/v1/app/user/get_user_info", map);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> pResponse) {
                try {
                    ResponseBody body = pResponse.body();
                    // When the body is null, the error body is read instead, so a non-success HTTP
                    // reply that carries a JSON status, such as "unauthorized", is still acted on.
                    if (body == null) {
                        body = pResponse.errorBody();
                    }

                    if (body != null) {
                        String result = body.string();

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HomeActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HomeActivity.this);
                        }else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            setUserInfo(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }
        });
    }

    /**
     * If the reply has no data object, data is null and the first line throws. onResponse catches
     * and prints that exception.
     */
    private void setUserInfo(JSONObject data){
        String name = data.optString("name");
        if (!name.equals(User.getName())){
            User.setName(name);
        }
        String avatar = data.optString("avatar");
        // An empty avatar keeps the stored one instead of clearing it.
        if (!TextUtils.isEmpty(avatar)){
            User.setAvatar(avatar);
        }
        // optInt gives 0 when the key is missing, so assistant_level_key and unread_num are always
        // written, defaulting to 0.
        int assistant_level_key = data.optInt("assistant_level_key");
        SharedPreferencesUtils.setParam("assistant_level_key",assistant_level_key);
        String assistant_level = data.optString("assistant_level");
        if (!TextUtils.isEmpty(assistant_level)){
            SharedPreferencesUtils.setParam("assistant_level",assistant_level);
        }
        int unread_num = data.optInt("unread_num");
        SharedPreferencesUtils.setParam("unread_num",unread_num);
        // For example, unread_num 3 shows the red tip, while 0 or a missing value hides it.
        if (unread_num>0){
            fs.showRedTip(true);
        }else {
            fs.showRedTip(false);
        }
        setHomeAvatar();
        if (mineFragment != null && mineFragment.isAdded() && !mineFragment.isDetached()){
            mineFragment.setUri(User.getAvatar());
        }
    }

}
