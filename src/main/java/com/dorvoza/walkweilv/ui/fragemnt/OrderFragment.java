/*
 * Shows the order list screen: a scrollable strip of status tabs above a ViewPager of
 * OrderListFragment pages, plus a filter popup. initViews builds the nine tab titles and one page
 * per tab, each with its own status argument, then wires the indicator, pager and listeners and
 * fetches product types from the server. Only a successful fetch builds the popup, so the filter
 * button shows nothing until then. The tab strip and the pager keep each other in step through
 * their listeners, and the indicator's width and position follow the chosen tab. Popup controls
 * write into shared string fields; confirm gathers them and initFilter hands one JSON filter to
 * every page, while the visible page's scrolling collapses the title bar through scrollY.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.OrderListFragment;
import com.dorvoza.walkweilv.ui.activity.order.OrderSearchActivity;
import com.dorvoza.walkweilv.ui.activity.order.adapter.ProGridViewAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.FilterSelectedView;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.SyncHorizontalScrollView;
import com.dorvoza.walkweilv.widget.pickerview.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderFragment extends BaseFragment implements OrderListFragment.ScrollListener {

    /**
     * Tab titles live in a static list shared by every instance. initViews clears and refills it,
     * and both getCount and the tab builder read its size, so the nine titles fix the number of
     * tabs and pages.
     */
    private static List<String> tabTitle = new ArrayList<>();

    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private RelativeLayout rl_nav;
    private TextView action_title;
    private RelativeLayout orderBar;
    private TextView statusTv;
    private LinearLayout parent_lay;
    private TextView add_channel;
    private ViewPager mViewPager;

    /**
     * Pager adapter that serves the prebuilt pages from fragments; initView creates it once the
     * pages exist.
     */
    private TabFragmentPagerAdapter  mAdapter;
    /**
     * Index of the chosen tab. onCheckedChanged and onPageSelected both write it, initFilter
     * reloads the page at this index, and setRefresh forwards events to it.
     */
    public int pos = 0;
    /**
     * Left edge in pixels where the last indicator animation ended; the next tab change starts its
     * animation from here.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;

    private PopupWindow popupWindow;
    private View popupWindowView;

    private NoScrollGridView pro_gridview;
    private ProGridViewAdapter proAdapter;
    private List<OrderPayTypeBean> proList = new ArrayList<>();

    private FilterSelectedView search_child_num,search_mun_num,search_member_num,
            down_7_days,down_1_month,down_3_month,pay_7days,pay_1_month,pay_3_month,pay_offline,
            pay_type_yue,pay_type_apliy,pay_type_weixin,pay_type_coupon,pay_type_face,off_7days,off_1_month,off_3_month;
    private ClearWriteEditText search_input_member_num,travel_input;
    /**
     * Which of the six date fields opened the picker, as one of the codes below. The picker
     * callback and timeIsMonth both branch on it, so it must be set before getPermission is
     * called.
     */
    private int isClickWhere = 0;
    /**
     * Date field codes: order creation start and end, pay start and end, departure start and end.
     */
    private final int DOWNS = 1, DOWNE = 2, PAYS = 3, PAYE = 4, OFFS = 5, OFFE = 6;

    private TextView down_order_start_time,down_order_end_time, pay_start_time,pay_end_time, off_start_time,off_end_time;
    private TextView reset,ok;
    private ImageView search;
    /**
     * Filter values collected from the popup, where an empty string means no filter for that key.
     * They persist between openings of the popup until reset or until a quick chip is tapped off.
     */
    private String user_group,pay_way,keyword,product_type,create_time_end,create_time_start,pay_time_end,pay_time_start,
    departure_time_start,departure_time_end,travel;
    /**
     * Today's date, taken when the popup is built. month stays 0-based as Calendar returns it, and
     * every quick-range chip uses this date as its end.
     */
    private int year,month,day;
    private TimePickerDialog tView;
    /**
     * Scratch holder for the status code given to each page; the loops in initViews and initFilter
     * both overwrite it.
     */
    private String order_status = "0";

    /**
     * Starting indicator width derived from the screen width; initNavigationHSV then replaces it
     * with the first tab's measured width.
     */
    private int indicatorWidth;

    /**
     * Page that currently holds this fragment as its scroll listener. onPageSelected takes the
     * listener off this page before moving it to the new one.
     */
    private int item = 0;


    private List<Integer> indicatorWidths = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Builds the tab titles and one OrderListFragment per tab, then sets up the strip and pager
     * and starts the product type fetch. Each page gets its title and an order_status argument.
     * Tabs 0, 1, 2, 6, 7 and 8 pass their own index, while tabs 3, 4 and 5 pass 4, 5 and 3. For
     * example, i = 5 yields "3" and i = 7 yields "7".
     */
    @Override
    public void initViews(View root) {
        orderBar = root.findViewById(R.id.order_bar);
        parent_lay = root.findViewById(R.id.parent_lay);
        action_title = root.findViewById(R.id.action_title);
        statusTv = root.findViewById(R.id.status_tv);
        // Fixed title text for this screen.
        action_title.setText("订单列表");
        search = root.findViewById(R.id.search);
        rl_nav = root.findViewById(R.id.rl_nav);
        mHsv = root.findViewById(R.id.mHsv);
        rg_nav_content = root.findViewById(R.id.rg_nav_content);
        iv_nav_indicator = root.findViewById(R.id.iv_nav_indicator);
        mViewPager = root.findViewById(R.id.mViewPager);
        add_channel = root.findViewById(R.id.add_channel);
        add_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });

        // Both lists are cleared before refilling, so building the view again does not append a
        // second set of nine tabs or pages.
        if (tabTitle != null){
            tabTitle.clear();
        }
        tabTitle.add("全部");
        tabTitle.add("待确认");
        tabTitle.add("待支付");
        tabTitle.add("已支付");
        tabTitle.add("已完成");
        tabTitle.add("已取消");
        tabTitle.add("退款中");
        tabTitle.add("已退款");
        tabTitle.add("支付异常");

        // fragments must be complete before initView creates the adapter, which hands out pages
        // from this list by position.
        if (fragments != null){
            fragments.clear();
        }
        for (int i = 0; i < tabTitle.size(); i++) {
            OrderListFragment listPage = new OrderListFragment();
            // Only page 0 reports scrolling at first, because page 0 is shown first;
            // onPageSelected moves the listener when the page changes.
            if (i == 0){
                listPage.setScrollListener(this);
            }
            Bundle b = new Bundle();

            if (i >= 3 && i <= 5){
                if (i == 3) {
                    order_status = "4";
                } else if (i == 4) {
                    order_status = "5";
                } else {
                    order_status = "3";
                }
            }else {
                order_status = i+"";
            }
            b.putString("order_status",order_status);
            b.putString("tabTitle",tabTitle.get(i));
            listPage.setArguments(b);
            fragments.add(listPage);
        }
        initView();
        getProductType();
    }
    //获取网络上的产品类型
    public  void  getProductType(){
        // Fetches the product types for the filter popup. On a "succeed" status with a non-empty
        // data array, proList is rebuilt from each entry's name and value, all unchecked, and
        // initPopWindow builds the popup. Until that happens popupWindowView stays null and
        // initPopupWindow returns without showing anything. An "unauthorized" status shows the
        // server message, closes all activities and opens login. Request failures are ignored, and
        // parse errors only print a stack trace.
        HashMap<String,String> map = new HashMap<>();
        Call<ResponseBody> call = NetHelper.rawGet("http://api.orders.example/v1/common/items/product_type", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A non-success HTTP response carries its JSON in the error body, so that body
                    // is read instead. The JSON status field, not the HTTP code, decides what
                    // happens next.
                    if (body == null) body = response.errorBody();
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)){
                            GeneralUtil.toastCenterShow(getActivity(),jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                        }else if ("succeed".equals(status)){
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null && data.length() > 0){
                                // Old entries are dropped only once a non-empty list has arrived,
                                // so an empty reply keeps the previous types.
                                proList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject obj = data.getJSONObject(i);
                                    OrderPayTypeBean b = new OrderPayTypeBean(obj.optString("name"),0);
                                    b.setIs_check(false);
                                    b.setType(obj.optString("value"));
                                    proList.add(b);
                                }
                                // Each successful load inflates a fresh popup view and binds every
                                // control and listener in it again.
                                initPopWindow();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }
        });
    }

    /**
     * Sets the indicator's starting width, hands the strip container to the scroll view and builds
     * the tab buttons. It then attaches the pager adapter, checks the first tab, adjusts for the
     * status bar and installs the tab and page listeners.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With a screen 1080 pixels wide and a dip2px result of 225, this gives (1080 - 225 - 1) /
        // 4 = 213 pixels.
        indicatorWidth = (dm.widthPixels-SyncHorizontalScrollView.dip2px(getActivity(), 75f)-1)/4;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, getActivity());
        mInflater = LayoutInflater.from(getActivity());
        // The tab buttons must exist before the first one is checked below, because that step
        // reads child 0 of the group.
        initNavigationHSV();
        //ViewPager数据适配
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        // Page 0 is shown first, matching the page that received the scroll listener in initViews.
        mViewPager.setCurrentItem(0);
        ((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
        mViewPager.setOffscreenPageLimit(0);
        setStatusHeight();
        setListener();
    }

    /**
     * Inflates the filter popup, binds its controls and wires all of their listeners.
     * getProductType calls it after the types arrive, and it also records today's date for the
     * quick-range chips.
     */
    private void initPopWindow() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);  //返回值加1后才是实际月份
        day =  calendar.get(Calendar.DAY_OF_MONTH);

        popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.order_search_pop_lay, null);

        pro_gridview =  popupWindowView.findViewById(R.id.pro_gridview);
        proAdapter = new ProGridViewAdapter(proList,getActivity());
        // The grid shows proList itself, so changes to an entry's checked flag appear after
        // notifyDataSetChanged.
        pro_gridview.setAdapter(proAdapter);
        search_child_num = popupWindowView.findViewById(R.id.search_child_num);
        search_mun_num = popupWindowView.findViewById(R.id.search_mun_num);
        search_member_num = popupWindowView.findViewById(R.id.search_member_num);

        down_7_days = popupWindowView.findViewById(R.id.down_7_days);
        down_1_month = popupWindowView.findViewById(R.id.down_1_month);
        down_3_month = popupWindowView.findViewById(R.id.down_3_month);

        pay_7days = popupWindowView.findViewById(R.id.pay_7days);
        pay_1_month = popupWindowView.findViewById(R.id.pay_1_month);
        pay_3_month = popupWindowView.findViewById(R.id.pay_3_month);

        pay_type_yue = popupWindowView.findViewById(R.id.pay_type_yue);
        pay_type_apliy = popupWindowView.findViewById(R.id.pay_type_apliy);
        pay_type_weixin = popupWindowView.findViewById(R.id.pay_type_weixin);
        pay_type_coupon = popupWindowView.findViewById(R.id.pay_type_coupon);
        pay_type_face = popupWindowView.findViewById(R.id.pay_type_face);

        down_order_start_time = popupWindowView.findViewById(R.id.down_order_start_time);
        down_order_end_time = popupWindowView.findViewById(R.id.down_order_end_time);
        pay_start_time = popupWindowView.findViewById(R.id.pay_start_time);
        pay_end_time = popupWindowView.findViewById(R.id.pay_end_time);
        off_end_time = popupWindowView.findViewById(R.id.off_end_time);
        off_start_time = popupWindowView.findViewById(R.id.off_start_time);

        off_7days = popupWindowView.findViewById(R.id.off_7days);
        off_1_month = popupWindowView.findViewById(R.id.off_1_month);
        off_3_month = popupWindowView.findViewById(R.id.off_3_month);

        search_input_member_num = popupWindowView.findViewById(R.id.search_input_member_num);
        travel_input = popupWindowView.findViewById(R.id.travel_input);

        pay_offline =  popupWindowView.findViewById(R.id.pay_offLine);

        reset = popupWindowView.findViewById(R.id.reset);
        ok = popupWindowView.findViewById(R.id.ok);
        // Reset clears every chip, field and stored filter value and restores the date
        // placeholders. It then sends a status-only filter to all pages through initFilter(true)
        // and shows the filter button as inactive, while the popup stays open.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < proList.size(); i++) {
                    proList.get(i).setIs_check(false);
                }
                proAdapter.notifyDataSetChanged();

                travel_input.setText("");
                search_input_member_num.setText("");

                search_child_num.setIsSelected(false);
                search_mun_num.setIsSelected(false);
                search_member_num.setIsSelected(false);

                down_7_days.setIsSelected(false);
                down_1_month.setIsSelected(false);
                down_3_month.setIsSelected(false);

                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(false);

                pay_type_yue.setIsSelected(false);
                pay_type_weixin.setIsSelected(false);
                pay_type_apliy.setIsSelected(false);
                pay_type_coupon.setIsSelected(false);
                pay_type_face.setIsSelected(false);
                pay_offline.setIsSelected(false);

                off_7days.setIsSelected(false);
                off_1_month.setIsSelected(false);
                off_3_month.setIsSelected(false);

                // The placeholder text is what the get...TimeFilter methods and timeIsMonth treat
                // as no date.
                down_order_start_time.setText("开始日期");
                down_order_end_time.setText("结束日期");
                pay_start_time.setText("开始日期");
                pay_end_time.setText("结束日期");
                off_start_time.setText("开始日期");
                off_end_time.setText("结束日期");

                user_group = "";
                pay_way = "";
                keyword = "";
                product_type = "";
                create_time_end = "";
                create_time_start = "";
                pay_time_end = "";
                pay_time_start = "";
                departure_time_start = "";
                departure_time_end = "";
                initFilter(true);

                add_channel.setSelected(false);
            }
        });

        // Confirm copies the six date fields into the time filters, rebuilds pay_way and reads the
        // tourist text. It then marks the filter button active or inactive, sends the filter to
        // the pages and closes the popup.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCreateTimeFilter();
                getPayTimeFilter();
                getdepartureTimeFilter();
                // pay_way is rebuilt from the chips on each confirm, in the fixed order alipay,
                // wx, offline, balance, coupon, joined by commas. With WeChat and coupon chosen,
                // the wx check finds pay_way empty and sets "wx", and the coupon check then
                // appends to give "wx,coupon".
                pay_way = "";
                // The tourist text is taken exactly as typed, without trimming.
                travel = travel_input.getText().toString();

                if (pay_type_apliy.getIsSelected()){
                    pay_way = "alipay";
                }
                if (!"".equals(pay_way) && pay_type_weixin.getIsSelected()){
                    pay_way += ",wx";
                }
                if ("".equals(pay_way) && pay_type_weixin.getIsSelected()){
                    pay_way = "wx";
                }
                if (!"".equals(pay_way) && pay_offline.getIsSelected()){
                    pay_way += ",offline";
                }
                if ("".equals(pay_way) && pay_offline.getIsSelected()){
                    pay_way = "offline";
                }
                if (!"".equals(pay_way) && pay_type_yue.getIsSelected()){
                    pay_way += ",balance";
                }
                if ("".equals(pay_way) && pay_type_yue.getIsSelected()){
                    pay_way = "balance";
                }
                if (!"".equals(pay_way) && pay_type_coupon.getIsSelected()){
                    pay_way += ",coupon";
                }
                if ("".equals(pay_way) && pay_type_coupon.getIsSelected()){
                    pay_way = "coupon";
                }
                // When every value tested here is empty and none of the listed pay chips is
                // chosen, the button shows inactive and only status reaches the pages. Any one
                // value makes the button active and sends the full set.
                if (!GeneralUtil.strNotNull(travel)
                        && !GeneralUtil.strNotNull(product_type)
                        && !GeneralUtil.strNotNull(product_type)
                        && !GeneralUtil.strNotNull(user_group)
                        && !GeneralUtil.strNotNull(keyword)
                        && !GeneralUtil.strNotNull(create_time_end)
                        && !GeneralUtil.strNotNull(create_time_start)
                        && !GeneralUtil.strNotNull(pay_time_end)
                        && !GeneralUtil.strNotNull(pay_time_start)
                        && !GeneralUtil.strNotNull(departure_time_start)
                        && !GeneralUtil.strNotNull(departure_time_end)
                        && !pay_type_apliy.getIsSelected()
                        && !pay_type_weixin.getIsSelected()
                        && !pay_offline.getIsSelected()
                        && !pay_type_yue.getIsSelected()
                        && !pay_type_coupon.getIsSelected()
                 ){
                    add_channel.setSelected(false);
                    initFilter(true);
                }else {
                    add_channel.setSelected(true);
                    initFilter(false);
                }
                // Dismissing fires popupDismissListener, which restores the window's full opacity.
                popupWindow.dismiss();
            }
        });

        // Product types are a single choice: the tapped entry toggles and all others are
        // unchecked. Tapping a checked entry clears product_type, and tapping an unchecked one
        // stores its type value.
        pro_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < proList.size(); i++) {
                    if (i == position){
                        if (proList.get(i).isIs_check()){
                            proList.get(i).setIs_check(false);
                            product_type = "";
                        }else {
                            proList.get(i).setIs_check(true);
                            product_type = proList.get(i).getType();
                        }

                    }else {
                        proList.get(i).setIs_check(false);
                    }
                }
                proAdapter.notifyDataSetChanged();
            }
        });

        // The three user-group chips form one choice that may also be empty. Tapping the chosen
        // chip clears user_group; tapping another sets its group value, unselects the other two
        // and empties the member-number field.
        search_child_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_child_num.getIsSelected()){
                    user_group = "";
                    search_child_num.setIsSelected(false);
                }else {
                    user_group = "assistant";
                    search_child_num.setIsSelected(true);
                    search_mun_num.setIsSelected(false);
                    search_member_num.setIsSelected(false);
                    search_input_member_num.setText("");
                }
            }
        });

        search_mun_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_mun_num.getIsSelected()){
                    user_group = "";
                    search_mun_num.setIsSelected(false);
                }else {
                    user_group = "partner";
                    search_mun_num.setIsSelected(true);
                    search_child_num.setIsSelected(false);
                    search_member_num.setIsSelected(false);
                    search_input_member_num.setText("");
                }
            }
        });

        search_member_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_member_num.getIsSelected()){
                    user_group = "";
                    search_member_num.setIsSelected(false);
                }else {
                    user_group = "member";
                    search_member_num.setIsSelected(true);
                    search_child_num.setIsSelected(false);
                    search_mun_num.setIsSelected(false);
                    search_input_member_num.setText("");
                }
            }
        });

        search_input_member_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A typed member number overrides the group chips. When the field is emptied,
                // keyword is cleared.
                if (GeneralUtil.strNotNull(s.toString())){
                    keyword = s.toString();
                    user_group = "";
                    search_mun_num.setIsSelected(false);
                    search_child_num.setIsSelected(false);
                    search_member_num.setIsSelected(false);
                }else {
                    keyword = "";
                }
            }
        });

        // Each date group has three quick chips (7 days, 1 month, 3 months) acting as one optional
        // choice. Selecting a chip writes today into the end field and a derived start into the
        // start field. Tapping the chosen chip restores both placeholders and clears the stored
        // pair. Selecting only changes the text; the filter values are read from the text on
        // confirm.
        down_7_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting clears both stored creation-time values at once, including any date
                // that was picked by hand.
                if (down_7_days.getIsSelected()){
                    down_7_days.setIsSelected(false);
                    down_order_start_time.setText("开始日期");
                    down_order_end_time.setText("结束日期");
                    create_time_end = "";
                    create_time_start = "";
                }else {
                    down_7_days.setIsSelected(true);
                    down_1_month.setIsSelected(false);
                    down_3_month.setIsSelected(false);
                    // setTimeText must run first because the start is computed from the end
                    // field's text. The offset 6 matches the _days == 6 test in timeIsMonth that
                    // reselects this chip.
                    setTimeText(year,month,day,down_order_end_time);
                    down_order_start_time.setText(DateUtil.getBeforeDay(down_order_end_time.getText().toString(),6));
                }
            }
        });

        down_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (down_1_month.getIsSelected()){
                    down_1_month.setIsSelected(false);
                    down_order_start_time.setText("开始日期");
                    down_order_end_time.setText("结束日期");
                    create_time_end = "";
                    create_time_start = "";
                }else {
                    down_1_month.setIsSelected(true);
                    down_7_days.setIsSelected(false);
                    down_3_month.setIsSelected(false);
                    setTimeText(year,month,day,down_order_end_time);
                    // With setMonthTime, -2 yields one month before the end date and -4 yields
                    // three months before; the month arithmetic is explained there.
                    setMonthTime(down_order_end_time.getText().toString().trim().split("-"),down_order_start_time,-2);
                }
            }
        });

        down_3_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (down_3_month.getIsSelected()){
                    down_3_month.setIsSelected(false);
                    down_order_start_time.setText("开始日期");
                    down_order_end_time.setText("结束日期");
                    create_time_end = "";
                    create_time_start = "";
                }else {
                    down_3_month.setIsSelected(true);
                    down_7_days.setIsSelected(false);
                    down_1_month.setIsSelected(false);
                    setTimeText(year,month,day,down_order_end_time);
                    setMonthTime(down_order_end_time.getText().toString().trim().split("-"),down_order_start_time,-4);
                }
            }
        });

        // Pay-time chips follow the same rules as the order-date chips. They write into the pay
        // fields and clear pay_time_start and pay_time_end on deselect.
        pay_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay_7days.getIsSelected()){
                    pay_7days.setIsSelected(false);
                    pay_start_time.setText("开始日期");
                    pay_end_time.setText("结束日期");
                    pay_time_end = "";
                    pay_time_start = "";
                }else {
                    pay_7days.setIsSelected(true);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                    setTimeText(year,month,day,pay_end_time);
                    pay_start_time.setText(DateUtil.getBeforeDay(pay_end_time.getText().toString(),6));
                }
            }
        });

        pay_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay_1_month.getIsSelected()){
                    pay_1_month.setIsSelected(false);
                    pay_start_time.setText("开始日期");
                    pay_end_time.setText("结束日期");
                    pay_time_end = "";
                    pay_time_start = "";
                }else {
                    pay_1_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                    setTimeText(year,month,day,pay_end_time);
                    setMonthTime(pay_end_time.getText().toString().trim().split("-"),pay_start_time,-2);
                }
            }
        });

        pay_3_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay_3_month.getIsSelected()){
                    pay_3_month.setIsSelected(false);
                    pay_start_time.setText("开始日期");
                    pay_end_time.setText("结束日期");
                    pay_time_end = "";
                    pay_time_start = "";
                }else {
                    pay_3_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(false);
                    setTimeText(year,month,day,pay_end_time);
                    setMonthTime(pay_end_time.getText().toString().trim().split("-"),pay_start_time,-4);
                }
            }
        });

        // Departure chips follow the same rules and clear departure_time_start and
        // departure_time_end on deselect.
        off_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (off_7days.getIsSelected()){
                    off_7days.setIsSelected(false);
                    off_start_time.setText("开始日期");
                    off_end_time.setText("结束日期");
                    departure_time_start = "";
                    departure_time_end = "";
                }else {
                    off_7days.setIsSelected(true);
                    off_1_month.setIsSelected(false);
                    off_3_month.setIsSelected(false);
                    setTimeText(year,month,day,off_end_time);
                    off_start_time.setText(DateUtil.getBeforeDay(off_end_time.getText().toString(),6));
                }
            }
        });

        off_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (off_1_month.getIsSelected()){
                    off_1_month.setIsSelected(false);
                    off_start_time.setText("开始日期");
                    off_end_time.setText("结束日期");
                    departure_time_start = "";
                    departure_time_end = "";
                }else {
                    off_1_month.setIsSelected(true);
                    off_7days.setIsSelected(false);
                    off_3_month.setIsSelected(false);
                    setTimeText(year,month,day,off_end_time);
                    setMonthTime(off_end_time.getText().toString().trim().split("-"),off_start_time,-2);
                }
            }
        });

        off_3_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (off_3_month.getIsSelected()){
                    off_3_month.setIsSelected(false);
                    off_start_time.setText("开始日期");
                    off_end_time.setText("结束日期");
                    departure_time_start = "";
                    departure_time_end = "";
                }else {
                    off_3_month.setIsSelected(true);
                    off_7days.setIsSelected(false);
                    off_1_month.setIsSelected(false);
                    setTimeText(year,month,day,off_end_time);
                    setMonthTime(off_end_time.getText().toString().trim().split("-"),off_start_time,-4);
                }
            }
        });

        // Each date field records its code in isClickWhere and opens the picker preset to the
        // field's current text. timeIsMonth then checks the chosen date and writes it.
        off_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = OFFS;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",off_start_time.getText().toString().trim()));
            }
        });

        off_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = OFFE;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",off_end_time.getText().toString().trim()));
            }
        });

        down_order_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = DOWNS;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",down_order_start_time.getText().toString().trim()));
            }
        });

        down_order_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = DOWNE;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",down_order_end_time.getText().toString().trim()));
            }
        });

        pay_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = PAYS;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",pay_start_time.getText().toString().trim()));
            }
        });

        pay_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = PAYE;
                getPermission(DateUtil.parseDate("yyyy-MM-dd",pay_end_time.getText().toString().trim()));
            }
        });


        // Pay-way chips toggle on their own with no grouping. Only their flags change here;
        // confirm reads them into pay_way.
        pay_type_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type_yue.setIsSelected(!pay_type_yue.getIsSelected());
            }
        });
        pay_type_apliy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type_apliy.setIsSelected(!pay_type_apliy.getIsSelected());
            }
        });
        pay_type_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pay_type_weixin.setIsSelected(!pay_type_weixin.getIsSelected());
            }
        });

        pay_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_offline.setIsSelected(!pay_offline.getIsSelected());
            }
        });

        pay_type_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type_coupon.setIsSelected(!pay_type_coupon.getIsSelected());
            }
        });

        pay_type_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type_face.setIsSelected(!pay_type_face.getIsSelected());
            }
        });
    }

    /**
     * Opens the date picker. The dialog is created once and reused, and each call presets it to
     * tDate. A new select listener replaces the old one on every call. It formats the picked date
     * with DateUtil.getDateTime and routes it to timeIsMonth together with the field that matches
     * isClickWhere.
     */
    private void getPermission(Date tDate){
        if (tView == null){
            tView = new TimePickerDialog(getActivity());
            tView.setTime(new Date());
            tView.setCyclic(false);
            tView.setCancelable(true);
        }

        tView.setTime(tDate);
        tView.setOnTimeSelectListener(new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // isClickWhere is read when a date is picked, not when the listener was set. With
                // no default case, any other code is ignored.
                switch (isClickWhere) {
                    case DOWNS:
                        timeIsMonth(DateUtil.getDateTime(date),down_order_start_time);
                        break;
                    case DOWNE:
                        timeIsMonth(DateUtil.getDateTime(date),down_order_end_time);
                        break;
                    case PAYS:
                        timeIsMonth(DateUtil.getDateTime(date),pay_start_time);
                        break;
                    case PAYE:
                        timeIsMonth(DateUtil.getDateTime(date),pay_end_time);
                        break;
                    case OFFS:
                        timeIsMonth(DateUtil.getDateTime(date), off_start_time);
                        break;
                    case OFFE:
                        timeIsMonth(DateUtil.getDateTime(date),off_end_time);
                        break;
                }
            }
        });

        tView.show();
    }

   /**
    * When the result for request code 10000 arrives on Android M or later, this shows the picker
    * if the app may now draw overlays, or else shows a toast saying permission was not granted.
    * Below M it does nothing.
    */
   @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==10000){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getActivity())) {
                    GeneralUtil.toastCenterShow(getActivity(),"权限授予失败，无法开启悬浮窗");
                } else {
                    tView.show();
                }
            }
        }
    }

    /**
     * Keeps the pager and the tab strip in step and opens the search screen. A page swipe clicks
     * the matching radio button, whose check listener moves the indicator and the strip and sets
     * the same page again without animation.
     */
    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The bounds check skips positions that have no matching tab button.
                if(rg_nav_content!=null&&rg_nav_content.getChildCount()>position){
                    ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
                    // The width comes from indicatorWidths, so the indicator matches the new tab's
                    // text width.
                    cursor_Params.width = indicatorWidths.get(position);
                    iv_nav_indicator.setLayoutParams(cursor_Params);
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();

                    ((OrderListFragment)fragments.get(item)).setScrollListener(null);
                    // The old page's listener has just been removed. pos and item now move to the
                    // new page, which alone drives scrollY from here on.
                    pos = position;
                    item = position;
                    OrderListFragment fragment2 = (OrderListFragment) fragments.get(item);
                    fragment2.setScrollListener(OrderFragment.this);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs when a tab is checked, either by a tap or through performClick from onPageSelected.
        // checkedId equals the tab index because initNavigationHSV sets the ids to 0..n-1.
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pos = checkedId;
                if(rg_nav_content.getChildAt(checkedId)!=null){
                    // Animates the indicator over 100 ms from its last end point to the new
                    // button's left edge. fillAfter keeps it there afterwards, and
                    // currentIndicatorLeft records that edge for the next move.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    iv_nav_indicator.startAnimation(animation);
                    ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
                    cursor_Params.width = indicatorWidths.get(checkedId);
                    iv_nav_indicator.setLayoutParams(cursor_Params);
                    // Switches pages without smooth scrolling, so no intermediate pages are passed
                    // through.
                    mViewPager.setCurrentItem(checkedId, false);
                    currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
                    // From the third tab on, the strip scrolls so the chosen tab sits where the
                    // third tab sits; for tab 0 or 1 the target is the third tab's left edge
                    // negated. For example, a third-tab left of 300 and a chosen-tab left of 700
                    // scroll to x = 400.
                    if(rg_nav_content.getChildCount()>2){
                        mHsv.smoothScrollTo(checkedId>1?((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft()-((RadioButton) rg_nav_content.getChildAt(2)).getLeft():0-((RadioButton) rg_nav_content.getChildAt(2)).getLeft(),0);

                    }
                }
            }
        });
        // Opens OrderSearchActivity with no extras.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrderSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * desc：标题
     */
    private void initNavigationHSV() {
        // Rebuilds one radio button per title, each as wide as its measured text with a margin of
        // px2dp(20) on both sides, then gives the indicator the first tab's width. Views and
        // widths are cleared first, so a rebuild does not double them.
        rg_nav_content.removeAllViews();
        indicatorWidths.clear();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.main_top_item, null);
            // The button id is its tab index. onCheckedChanged uses checkedId directly as the page
            // index, the child index and the indicatorWidths index, so ids must stay 0..n-1 in tab
            // order.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The button width uses the same measurement as its indicatorWidths entry, so the
            // indicator and the tab are equally wide.
            params.width = DeviceUtils.dip2px(getActivity(),DeviceUtils.getTextPaint().measureText(tabTitle.get(i)));
            // indicatorWidths holds one measured width per tab, in tab order. The indicator takes this
            // width whenever the tab changes.
            indicatorWidths.add(DeviceUtils.dip2px(getActivity(),DeviceUtils.getTextPaint().measureText(tabTitle.get(i))));
            params.rightMargin = DeviceUtils.px2dp(getActivity(),20);
            params.leftMargin = DeviceUtils.px2dp(getActivity(),20);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(params);
            rg_nav_content.addView(rb);
        }
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        // This needs at least one title; on an empty list, get(0) throws
        // IndexOutOfBoundsException.
        cursor_Params.width = indicatorWidths.get(0);// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
    }

    //内容
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Serves the prebuilt pages from fragments, while the count comes from tabTitle, so the two
     * lists must have the same length.
     */
    public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {

            return tabTitle.size();
        }
        /**
         * Returning POSITION_NONE makes ViewPager treat every page as changed on
         * notifyDataSetChanged and rebuild it.
         */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }
    }

    /**
     * Shows the filter popup on the right side of parent_lay's window with a y offset of 500, and
     * dims the screen to half opacity while it is open. It does nothing until popupWindowView has
     * been built. The window is created once, focusable, with a white background and resizing for
     * the soft keyboard.
     */
    protected void initPopupWindow() {
        if (popupWindowView == null){
            return;
        }
        if(popupWindow == null){
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);

            // The popup gets a background drawable; on older Android versions a PopupWindow
            // without one does not close on outside touches or back.
            ColorDrawable dw = new ColorDrawable(0xffffffff);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        popupWindow.showAtLocation(parent_lay, Gravity.RIGHT, 0, 500);
        backgroundAlpha(0.5f);

        // The dismiss listener is replaced on each show, and it restores full opacity when the
        // popup closes.
        popupWindow.setOnDismissListener(new popupDismissListener());
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the host window's alpha. Exactly 1 clears the dim flag, and any other value adds
        // it; the popup uses 0.5 while open and 1 on dismiss.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        if (bgAlpha == 1){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity however the popup is closed, whether by confirm, an outside tap or
     * back.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Formats a 0-based Calendar month as yyyy-MM-dd text, adding one to the month and
     * zero-padding a month or day below 10. Month 2 with day 7 gives Y-03-07; month 9 with day 15
     * gives Y-10-15, because index 9 is already the two-digit month 10. Callers later split this
     * text on "-".
     */
    private void setTimeText(int year,int month,int day,TextView textView){
        if (month < 9 || day < 10) {
            if (month < 9 && day < 10) {
                textView.setText(year + "-0" + (month + 1) + "-0" + day);
            }else if(month < 9 && day >= 10){
                textView.setText(year + "-0" + (month + 1) + "-" + day);
            }else {
                textView.setText(year + "-" + (month + 1) + "-0" + day);
            }
        }else {
            textView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    //计算一个月之前的日期
    private void setMonthTime(String[] str,TextView textview,int defore_month){
        // Parses str as year, 1-based month and day, shifts that date by the given month offset
        // plus one, and writes it as yyyy-MM-dd into textview. str must hold three numeric parts
        // like setTimeText produces; any other text makes parseInt throw.
        Calendar   ca   =   Calendar.getInstance();
        // The month taken from the "yyyy-MM-dd" text is 1-based, so one is taken off for
        // Calendar.set and added back to the callers' offsets, which count from one month later.
        // With month text 05, Calendar month 4 is May; adding -2 + 1 gives April, which formats as
        // 04, one month back. An offset of -4 gives three months back.
        ca.set(Integer.parseInt(str[0]),Integer.parseInt(str[1]) - 1,Integer.parseInt(str[2]));
        ca.add(Calendar.MONTH,defore_month + 1);
        Date lastMonth  =   ca.getTime();
        SimpleDateFormat sf =   new   SimpleDateFormat("yyyy-MM-dd");
        textview.setText(sf.format(lastMonth));
    }

    //选择时间大于当前时间开始时间大于结束时间的时候提交提示
    private void  timeIsMonth(String dataStr,TextView textView){
        // Checks a picked date for the field named by isClickWhere and writes it if it passes. It
        // then reselects the quick chip whose range matches the group's pair of dates. A future
        // date is refused with a toast, and the field keeps its old text.
        if (DateUtil.isBigCurrentTime(dataStr)){
            GeneralUtil.toastCenterShow(getActivity(),"选择时间不能大于当前时间");
        }else{
            // An end date must not come before the start. A start date is checked against the end
            // only when the end field already holds a date.
            if (isClickWhere != DOWNS && isClickWhere != PAYS && isClickWhere != OFFS){
                String start_time = "";
                if (isClickWhere == DOWNE){
                    start_time = down_order_start_time.getText().toString().trim();
                }else if (isClickWhere == PAYE){
                    start_time = pay_start_time.getText().toString().trim();
                }else if (isClickWhere == OFFE){
                    start_time = off_start_time.getText().toString().trim();
                }

                // A negative day count from start to end means the picked end comes before the
                // start, so the date is refused and the field is left unchanged.
                if (DateUtil.getDayFromStimeToEtime(start_time, dataStr) < 0) {
                    GeneralUtil.toastCenterShow(getActivity(),"结束时间不能小于开始时间");
                    return;
                }
                textView.setText(dataStr);
            }else{
                String end_time = "";
                if (isClickWhere == DOWNS){
                    end_time = down_order_end_time.getText().toString().trim();
                }else if (isClickWhere == PAYS){
                    end_time = pay_end_time.getText().toString().trim();
                }else if (isClickWhere == OFFS){
                    end_time = off_end_time.getText().toString().trim();
                }
                long ds = DateUtil.getDayFromStimeToEtime(dataStr,end_time);
                if (!"结束日期".equals(end_time) && ds < 0) {
                    GeneralUtil.toastCenterShow(getActivity(),"开始时间不能大于结束时间");
                    return;
                }
                textView.setText(dataStr);
            }

            // Both fields of the group are read again after the write, so the chip state reflects
            // the pair as it now stands.
            String s_time = "",e_time = "";
            if (isClickWhere == DOWNS || isClickWhere == DOWNE){
                s_time = down_order_start_time.getText().toString().trim();
                e_time = down_order_end_time.getText().toString().trim();
            }else if (isClickWhere == PAYS || isClickWhere == PAYE){
                s_time = pay_start_time.getText().toString().trim();
                e_time = pay_end_time.getText().toString().trim();
            }else {
                s_time = off_start_time.getText().toString().trim();
                e_time = off_end_time.getText().toString().trim();
            }

            // Chips are matched only when the end field holds a date. Both fields are then split
            // on "-" as three numbers.
            if (!"结束日期".equals(e_time) && GeneralUtil.strNotNull(e_time)){
                long _days = DateUtil.getDayFromStimeToEtime(s_time,e_time);

                Calendar   ca   =   Calendar.getInstance();
                String[] str = e_time.split("-");
                // The 1-based month goes into Calendar.set less one, as in setMonthTime. So -1 here
                // means one month before e_time, and -3 further down means three months before.
                // These match what the 1-month and 3-month chips write.
                ca.set(Integer.parseInt(str[0]),Integer.parseInt(str[1]) - 1,Integer.parseInt(str[2]));
                ca.add(Calendar.MONTH,-1);
                Date lastMonth  =   ca.getTime();
                SimpleDateFormat sf =   new   SimpleDateFormat("yyyy-MM-dd");
                String one_month = sf.format(lastMonth);

                ca.set(Integer.parseInt(str[0]),Integer.parseInt(str[1]) - 1,Integer.parseInt(str[2]));
                ca.add(Calendar.MONTH,-3);
                Date lastMonth_three  =   ca.getTime();
                String three_month = sf.format(lastMonth_three);

                // The checks run in order: a 6-day span selects the 7-day chip, then a one-month
                // start, then a three-month start. With no match all three are cleared, so a
                // hand-picked pair shows no chip.
                if (isClickWhere == DOWNS || isClickWhere == DOWNE){
                    if (_days == 6){
                        down_7_days.setIsSelected(true);
                        down_1_month.setIsSelected(false);
                        down_3_month.setIsSelected(false);
                    }else if(s_time.equals(one_month)){
                        down_7_days.setIsSelected(false);
                        down_1_month.setIsSelected(true);
                        down_3_month.setIsSelected(false);
                    }else if(s_time.equals(three_month)){
                        down_7_days.setIsSelected(false);
                        down_1_month.setIsSelected(false);
                        down_3_month.setIsSelected(true);
                    }else {
                        down_7_days.setIsSelected(false);
                        down_1_month.setIsSelected(false);
                        down_3_month.setIsSelected(false);
                    }
                }else if (isClickWhere == PAYS || isClickWhere == PAYE){
                    if (_days == 6){
                        pay_7days.setIsSelected(true);
                        pay_1_month.setIsSelected(false);
                        pay_3_month.setIsSelected(false);
                    }else if(s_time.equals(one_month)){
                        pay_7days.setIsSelected(false);
                        pay_1_month.setIsSelected(true);
                        pay_3_month.setIsSelected(false);
                    }else if(s_time.equals(three_month)){
                        pay_7days.setIsSelected(false);
                        pay_1_month.setIsSelected(false);
                        pay_3_month.setIsSelected(true);
                    }else {
                        pay_7days.setIsSelected(false);
                        pay_1_month.setIsSelected(false);
                        pay_3_month.setIsSelected(false);
                    }
                }else {
                    if (_days == 6){
                        off_7days.setIsSelected(true);
                        off_1_month.setIsSelected(false);
                        off_3_month.setIsSelected(false);
                    }else if(s_time.equals(one_month)){
                        off_7days.setIsSelected(false);
                        off_1_month.setIsSelected(true);
                        off_3_month.setIsSelected(false);
                    }else if(s_time.equals(three_month)){
                        off_7days.setIsSelected(false);
                        off_1_month.setIsSelected(false);
                        off_3_month.setIsSelected(true);
                    }else {
                        off_7days.setIsSelected(false);
                        off_1_month.setIsSelected(false);
                        off_3_month.setIsSelected(false);
                    }
                }
            }
        }
    }


    /**
     * Copies the creation date texts into the filter fields when they hold a date rather than the
     * placeholder. A field showing its placeholder leaves the stored value as it was; reset and
     * chip deselection are what clear it.
     */
    private void getCreateTimeFilter(){
        // 创建时间
        if (!down_order_start_time.getText().toString().trim().contains("开始日期")){
            create_time_start = down_order_start_time.getText().toString().trim();
        }
        if (!down_order_end_time.getText().toString().trim().contains("结束日期")){
            create_time_end = down_order_end_time.getText().toString().trim();
        }
    }

    /**
     * Same rule for the pay fields: only text that is not the placeholder replaces pay_time_start
     * or pay_time_end.
     */
    private void getPayTimeFilter(){
        // 支付时间
        if (!pay_start_time.getText().toString().trim().contains("开始日期")){
            pay_time_start = pay_start_time.getText().toString().trim();
        }
        if (!pay_end_time.getText().toString().trim().contains("结束日期")){
            pay_time_end = pay_end_time.getText().toString().trim();
        }
    }

    /**
     * Same rule for the departure fields, which feed departure_time_start and departure_time_end.
     */
    private void getdepartureTimeFilter(){
        // 出发时间
        if (!off_start_time.getText().toString().trim().contains("开始日期")){
            departure_time_start = off_start_time.getText().toString().trim();
        }
        if (!off_end_time.getText().toString().trim().contains("结束日期")){
            departure_time_end = off_end_time.getText().toString().trim();
        }
    }

    /**
     * Builds one JSON filter and hands it to every page. With is_reset true the object starts
     * empty; otherwise it carries all eleven filter values, empty strings included. The page at
     * pos reloads at once through setRefresh, and the others only store the filter through
     * setFilter.
     */
    private void initFilter(boolean is_reset){
        JSONObject filters = new JSONObject();
        try {
            if (!is_reset){
                filters.put("product_type",product_type);
                filters.put("tourist",travel);
                filters.put("user_group",user_group);
                filters.put("keyword",keyword);
                filters.put("create_time_start",create_time_start);
                filters.put("create_time_end",create_time_end);
                filters.put("pay_time_start",pay_time_start);
                filters.put("pay_time_end",pay_time_end);
                filters.put("departure_time_start",departure_time_start);
                filters.put("departure_time_end",departure_time_end);
                filters.put("pay_way",pay_way);
            }

            // The status mapping mirrors initViews: index 0 gives "0", 1 and 2 give themselves, 3,
            // 4 and 5 give "4", "5" and "3", and 6 upward give themselves.
            for (int i = 0; i < fragments.size(); i++) {
                if (i < 3){
                    order_status = i+"";
                }else if (i == 3) {
                    order_status = "4";
                }else if (i == 4) {
                    order_status = "5";
                }else if (i == 5) {
                    order_status = "3";
                }else {
                    order_status = i+"";
                }
                // Status "0", the all tab, adds no order_status key. The loop updates one shared
                // filters object, so each later page's put replaces the previous page's value
                // before that page receives it.
                if (!"0".equals(order_status)) {
                    filters.put("order_status",order_status);
                }

                if (pos == i){
                    ((OrderListFragment) fragments.get(i)).setRefresh(filters);
                }else {
                    ((OrderListFragment) fragments.get(i)).setFilter(filters);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an order event to the page at pos, and does nothing while no pages exist.
     */
    public void setRefresh(OrderEvent event){
        if (fragments != null && fragments.size() > 0){
            ((OrderListFragment) fragments.get(pos)).serRefreshing(event);
        }
    }

    /**
     * On KitKat and later, pushes the title bar down by the status bar height and shows statusTv
     * as a strip of that height. The strip is white when SystemUtil.StatusBarLightMode returns
     * non-zero and gray otherwise. Below KitKat nothing changes.
     */
    private void setStatusHeight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = DeviceUtils.getStatuBarHeight(getActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderBar.getLayoutParams();
            params.setMargins(0,height,0, 0);
            orderBar.setLayoutParams(params);

            ViewGroup.LayoutParams paramsTv = statusTv.getLayoutParams();
            statusTv.setVisibility(View.VISIBLE);
            paramsTv.height = height;

            if (SystemUtil.StatusBarLightMode(getActivity()) != 0) {
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }
        }
    }

    /**
     * Called by the visible page with its scroll offset y in pixels. The bar's top margin becomes
     * heightBar minus the smaller of y and the 45 dp bar height, so the bar slides up with the
     * list and stops once fully hidden. Example: with a 60 px status bar and 45 dp equal to 135
     * px, y = 50 gives a margin of 10, and any y from 135 up gives 60 - 135 = -75.
     */
    @Override
    public void scrollY(int y) {
        int heightBar = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            heightBar = DeviceUtils.getStatuBarHeight(getActivity());
        }

        // The bar's collapsible height is fixed at 45 dp, converted to pixels.
        int height = DeviceUtils.dip2px(getActivity(),45f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderBar.getLayoutParams();
        if (y >= height){
            params.setMargins(0,-height + heightBar,0, 0);
        }else {
            params.setMargins(0,-y + heightBar,0, 0);
        }
        orderBar.setLayoutParams(params);
    }
}
