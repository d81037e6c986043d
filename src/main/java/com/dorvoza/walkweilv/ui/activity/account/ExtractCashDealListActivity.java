/*
 * Shows the income and expense list as three pager tabs (全部, 线上 and 线下), each backed by its own
 * fragment, plus a filter panel that slides in from the right. initView starts a background
 * request for transaction-type options and stores the result in myCountBeens. initData needs the
 * views that initView looks up. The panel is built once, on the first tap of add_channel, so its
 * type grid shows only the options that had arrived by then. Pressing ok (or reset) writes the
 * panel state into six string filter fields and calls notifyDataSetChanged on the pager adapter,
 * which hands those filters to every page it re-instantiates.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.ExtractDealFilterAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.MyCountBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.FilterSelectedView;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.pickerview.view.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收支明细列表页面
 */
public class ExtractCashDealListActivity extends BaseActivity {

    /**
     * Stays null until the first filter tap; initPopupWindow uses this null check to build the
     * panel only once, so selections persist between openings.
     */
    private PopupWindow popupWindow;                 // 弹出窗口
    private View popupWindowView;                    // 弹出窗口布局
    // 收入支出
    private FilterSelectedView fv_income, fv_expend;
    // 日期选择
    private FilterSelectedView pay_7days, pay_1_month, pay_3_month;
    // 支付方式
    private FilterSelectedView pay_type_cashcoupon, pay_type_offline, pay_type_apliy, pay_type_weixin, pay_type_balance;
    private TextView pay_start_time, pay_end_time; // 开始，结束时间
    private ClearWriteEditText search_input_member_num;// 搜索框
    private TextView reset, ok;     // 重置，提交


    // 头部筛选按钮
    private TextView add_channel;

    // 整个布局
    private LinearLayout parent_lay;
    private TabLayout mTabLayout; // 全部/线上/线下
    private ViewPager vp_pager;

    /**
     * Holds one fragment per entry of mTitleList, in the same order, because the adapter's getItem
     * indexes this list by pager position.
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * After the loop in initData this holds only the last fragment created.
     */
    private ExtractCashDealListFragment extractCashDealListFragment;
    private ExtractCashDealListFragmentAdapter extractCashDealListFragmentAdapter;

    /**
     * Created on the first date tap and reused afterwards; only its time and listener are reset on
     * each use.
     */
    private TimePickerDialog tView;// 日期选择
    //临时变量
    private int year;//年
    /**
     * The month is zero-based as Calendar.MONTH returns it; setTimeText adds 1 when it formats the
     * value.
     */
    private int month;//月
    private int day;//日

    //交易类型gridview
    private TextView tv_moretype;
    private LinearLayout ll_dealtype;
    private NoScrollGridView nsg_gridView;
    private ExtractDealFilterAdapter extractDealFilterAdapter;
    /**
     * Stays null until loadData gets a succeeded response; initPopWindow hides the type section
     * while it is null or empty.
     */
    private List<MyCountBean> myCountBeens;

    /**
     * myBean is the grid item tapped last. myBean1 keeps the previously selected item so that its
     * flag can be cleared when a different item is chosen.
     */
    private MyCountBean myBean;
    private MyCountBean myBean1;


    // 当前选择的时间控件
    private int isClickWhere = 0;
    private final int DOWNS = 1;
    private final int DOWNE = 2;
    /**
     * PAYS and PAYE are stored in isClickWhere by the date field clicks and read by the picker
     * callback and timeIsMonth to know which field is being edited.
     */
    private final int PAYS = 3;
    private final int PAYE = 4;



    /**
     * These six fields are passed unchanged to each fragment's extractDealFiltrate. They start as
     * null, and reset or ok turns an unused filter into "".
     */
    private String serial_sn = null;   //流水号或者会员编号
    /**
     * Holds JSON array text such as ["wx","balance"], or "" when no payment chip is selected.
     */
    private String pay_way = null; //支付方式
    /**
     * btime and etime hold the picked day followed by " 00:00:00", or "".
     */
    private String btime = null; //开始时间
    private String etime = null; //结束时间
    /**
     * Holds "income" or "expenses" when one of the two chips is selected.
     */
    private String serial_type = null;// 收支类型
    /**
     * Holds the key of the selected MyCountBean from the type grid.
     */
    private String app_serial_type = null; //交易类型





    /**
     * The tab titles; the adapter's count and page titles come from this list.
     */
    private List<String> mTitleList = new ArrayList<>();
    private int currFragment = 0;

    /**
     * The grid position of the selected transaction type, or -1 when none is selected.
     */
    private int positionShow = -1;
    /**
     * Reused on every submit, so resetEmpyPayWay must empty it first or earlier entries would be
     * carried over.
     */
    private JSONArray payWayArray = new JSONArray();
    /**
     * The initial tab index from the intent extra, defaulting to 0 (全部).
     */
    private int setCurrentItem=0;

    @Override
    public int setLayout() {
        return R.layout.activity_extractcash_deallist;
    }

    @Override
    public void initView() {
        // Reads which tab to open; initData applies it after the adapter is attached.
        setCurrentItem = getIntent().getIntExtra("setCurrentItem", 0);
        parent_lay = (LinearLayout) findViewById(R.id.parent_lay);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        add_channel = (TextView) findViewById(R.id.add_channel);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currFragment = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Every tap shows the same panel; its widgets are built only on the first tap.
        add_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //线上下交易列表 筛选条件弹出
                initPopupWindow();
            }
        });
        // Starts fetching type options early so they can be ready before the panel is first built.
        loadDataPage();

    }

    @Override
    public void initData() {
        setTitle("收支明细");
        // Clearing first keeps titles and fragments from being doubled if initData runs again.
        if (mTitleList != null) {
            mTitleList.clear();
        }
        mTitleList.add("全部");
        mTitleList.add("线上");
        mTitleList.add("线下");

        if (fragments != null) {
            fragments.clear();
        }
        for (int i = 0; i < mTitleList.size(); i++) {
            // Each fragment gets its tab title, which is the only thing that differs between the
            // three pages.
            extractCashDealListFragment = new ExtractCashDealListFragment(mTitleList.get(i));
            fragments.add(extractCashDealListFragment);
        }

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
        extractCashDealListFragmentAdapter = new ExtractCashDealListFragmentAdapter(getSupportFragmentManager());
        vp_pager.setAdapter(extractCashDealListFragmentAdapter);
        // ViewPager raises offscreen limits below 1 to 1, so the neighbouring pages are still
        // created and kept.
        vp_pager.setOffscreenPageLimit(0);
        // setupWithViewPager fills the tabs from the adapter's getPageTitle, so titles shown come
        // from mTitleList through the adapter.
        mTabLayout.setupWithViewPager(vp_pager);
        // ViewPager clamps the index to 0..count-1, so an out-of-range extra still opens a valid
        // tab.
        vp_pager.setCurrentItem(setCurrentItem);
    }


    /**
     * 有网络时加载交易类型
     */
    private void loadDataPage() {
        // With no connection nothing is requested, myCountBeens stays null, and the panel shows no
        // type section.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadData();
        }
    }


    /**
     * 获取交易类型筛选项
     */
    private void loadData() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("user_id", User.getUid());
        parameters.put("group", "assistant");
        parameters.put("company_id", User.getParentid());
        // The call is enqueued asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so they can show toasts and change fields directly.
        Call<ResponseBody> call = NetHelper.rawPost("http://api.example/v1/app/finance/app_finance_serial_search_items", parameters);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Falls back to the error body, so a non-2xx reply that still carries a JSON
                // status is handled the same way.
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }

                if (null != body) {
                    try {
                        // An OkHttp body can be read only once, so the text is kept in result for
                        // logging and parsing.
                        String result = body.string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status closes every activity and opens the login screen;
                        // no options are stored.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ExtractCashDealListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ExtractCashDealListActivity.this);
                        } else if ("succeed".equals(status)) {
                            // Any exception here, including a missing data object or array, is
                            // caught below and leaves myCountBeens as it was.
                            JSONObject data=jsonObject.optJSONObject("data");
                            JSONArray app_list = data.optJSONArray("app_serial_type");
                            myCountBeens = JSON.parseArray(app_list.toString(), MyCountBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when both the body and the error body are null.
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取交易类型失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Called on transport failures such as timeouts, where there is no HTTP response
                // at all.
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取交易类型失败");
            }
        });

    }




    // 初始化 PopupWindow
    protected void initPopupWindow() {

        // Only the first opening creates and styles the window; later openings show the same
        // instance with its earlier selections.
        if (popupWindow == null) {
            initPopWindow();
            popupWindow.setAnimationStyle(R.style.AnimationRightFade);   // 设置动画效果
            ColorDrawable dw = new ColorDrawable(Color.WHITE);                    // 点击外部关闭popupWindow
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(parent_lay, Gravity.RIGHT, 0, 500);// 停靠窗口的位置，相对偏移，偏移量X,偏移量Y
        // The activity window stays dimmed until popupDismissListener restores alpha 1.
        backgroundAlpha(0.5f);                                       // 背景变暗
        // The listener is set again on every open; it restores brightness however the panel
        // closes, including a tap outside it.
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    // 初始化PopupWindow
    private void initPopWindow() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Today's date is captured once, when the panel is built; the 7-day and month presets use
        // it as the end date from then on.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        popupWindowView = getLayoutInflater().inflate(R.layout.extractcast_deallist_pop_lay, null);
        // Passing focusable true lets the search field inside the panel take keyboard input.
        popupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // 收入支出
        fv_income = (FilterSelectedView) popupWindowView.findViewById(R.id.fv_income);
        fv_expend = (FilterSelectedView) popupWindowView.findViewById(R.id.fv_expend);
        // 日期选择
        pay_7days = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_7days);
        pay_1_month = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_1_month);
        pay_3_month = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_3_month);

        // 支付方式
        pay_type_cashcoupon = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_type_cashcoupon);
        pay_type_offline = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_type_offline);
        pay_type_apliy = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_type_apliy);
        pay_type_weixin = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_type_weixin);
        pay_type_balance = (FilterSelectedView) popupWindowView.findViewById(R.id.pay_type_balance);
        pay_start_time = (TextView) popupWindowView.findViewById(R.id.pay_start_time);
        pay_end_time = (TextView) popupWindowView.findViewById(R.id.pay_end_time);
        // 流水号或者会员编号
        search_input_member_num = (ClearWriteEditText) popupWindowView.findViewById(R.id.search_input_member_num);

        //交易类型
        tv_moretype = (TextView) popupWindowView.findViewById(R.id.tv_moretype);
        ll_dealtype = (LinearLayout) popupWindowView.findViewById(R.id.ll_dealtype);
        nsg_gridView = (NoScrollGridView) popupWindowView.findViewById(R.id.nsg_gridView);


        // 重置，提交
        reset = (TextView) popupWindowView.findViewById(R.id.reset);
        ok = (TextView) popupWindowView.findViewById(R.id.ok);


        // The adapter starts empty and is filled only if options had already arrived.
        extractDealFilterAdapter = new ExtractDealFilterAdapter();
        nsg_gridView.setAdapter(extractDealFilterAdapter);
        if (myCountBeens != null && myCountBeens.size() > 0) {
            ll_dealtype.setVisibility(View.VISIBLE);
            // The toggle appears only for more than six types. Its selected state is the value the
            // click handler flips and passes inverted to showAllType.
            if (myCountBeens.size() > 6) {
                tv_moretype.setVisibility(View.VISIBLE);
                tv_moretype.setSelected(true);
            } else {
                tv_moretype.setVisibility(View.INVISIBLE);
                tv_moretype.setSelected(false);
            }
            extractDealFilterAdapter.replaceAll(myCountBeens);

        } else {
            ll_dealtype.setVisibility(View.GONE);
        }
        nsg_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single choice: tapping the selected item clears it and sets app_serial_type to
                // "". Tapping another item deselects myBean1 and selects the new one. For example,
                // tapping item 2 gives positionShow 2; tapping 4 next clears 2 and gives 4;
                // tapping 4 again gives -1.
                myBean = (MyCountBean) parent.getItemAtPosition(position);

                app_serial_type = myBean.getKey();
                if (positionShow == position) {
                    positionShow = -1;
                    myBean.setSelect(false);
                    app_serial_type = "";
                } else {
                    if (positionShow != -1) {
                        myBean1.setSelect(false);
                    }
                    positionShow = position;
                    myBean.setSelect(true);
                }


                // Kept so that the next tap on a different item can clear this one.
                myBean1 = myBean;
                extractDealFilterAdapter.notifyDataSetChanged();

            }
        });
        // 展开/收起更多交易类型
        tv_moretype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the toggle and tells the adapter the new state in the same step, so the
                // two never disagree.
                boolean issel = tv_moretype.isSelected();
                tv_moretype.setSelected(!issel);
                extractDealFilterAdapter.showAllType(!issel);

            }
        });

        // 重置
        reset.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Reset clears the header highlight, every widget and every filter field, then
                // reloads the pages right away without needing ok; the panel stays open.
                add_channel.setSelected(false);


                // 重置搜索框
                search_input_member_num.setText("");
                serial_sn = "";
                // 重置支付方式
                pay_type_apliy.setIsSelected(false);
                pay_type_weixin.setIsSelected(false);
                pay_type_offline.setIsSelected(false);
                pay_type_cashcoupon.setIsSelected(false);
                pay_type_balance.setIsSelected(false);
                pay_way = "";
                // 重置时间
                pay_start_time.setText("");
                btime = "";
                pay_end_time.setText("");
                etime = "";
                // 重置收入支出

                fv_income.setIsSelected(false);
                fv_expend.setIsSelected(false);
                serial_type = "";
                resetEmpyPayWay();
                // myBean was set by the same grid tap that set app_serial_type, so it is
                // dereferenced only on this path.
                if( GeneralUtil.strNotNull(app_serial_type)){
                    app_serial_type = "";
                    positionShow = -1;
                     myBean.setSelect(false);
                    extractDealFilterAdapter.notifyDataSetChanged();
                }
                //清空日期默认选项按钮
                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(false);

                // POSITION_NONE in the adapter makes this re-instantiate the pages with the
                // now-empty filters.
                extractCashDealListFragmentAdapter.notifyDataSetChanged();


            }
        });

        // 提交
        ok.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Dismissing also fires popupDismissListener, so alpha is restored twice, which
                // does no harm.
                if (popupWindowView != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1f);
                }
                // 流水号或会员编号过滤
                if (GeneralUtil.strNotNull(search_input_member_num.getText().toString().trim())) {
                    serial_sn = search_input_member_num.getText().toString().trim();
                } else {
                    serial_sn = "";
                }
                //清空数组里面的数据
                resetEmpyPayWay();
                //pay_way
                if (pay_type_apliy.getIsSelected()) {
                    payWayArray.put("alipay");
                }
                if (pay_type_weixin.getIsSelected()) {
                    payWayArray.put("wx");
                }
                if (pay_type_offline.getIsSelected()) {
                    payWayArray.put("offline");
                }
                if (pay_type_cashcoupon.getIsSelected()) {
                    payWayArray.put("coupon");
                }
                if (pay_type_balance.getIsSelected()) {
                    payWayArray.put("balance");
                }
                if (payWayArray.length() > 0) {
                    pay_way = payWayArray.toString();
                } else {
                    pay_way = "";
                }



                // 时间
                if (GeneralUtil.strNotNull(pay_start_time.getText().toString().trim())) {
                    // The shown day gets a midnight time suffix; the end field below gets the same
                    // suffix.
                    btime = pay_start_time.getText().toString().trim().concat(" 00:00:00");
                } else {
                    btime = "";
                }


            if (GeneralUtil.strNotNull(pay_end_time.getText().toString().trim())) {
                etime = pay_end_time.getText().toString().trim().concat(" 00:00:00");
            } else {
                etime = "";
            }

             // The income and expense click handlers keep at most one of the two selected, so this
             // picks a single value or "".
             if (fv_income.getIsSelected() || fv_expend.getIsSelected()) {
                    if (fv_income.getIsSelected()) {
                        serial_type = "income";
                    } else if (fv_expend.getIsSelected()) {
                        serial_type = "expenses";
                    }
                } else {
                    serial_type = "";
                }

              if(!GeneralUtil.strNotNull(app_serial_type)){
                    app_serial_type = "";
              }


                //如果以上条件有一个被选择,那么头部add_channel被选择
                if (GeneralUtil.strNotNull(serial_type) || GeneralUtil.strNotNull(app_serial_type) || GeneralUtil.strNotNull(serial_sn) || pay_type_cashcoupon.getIsSelected() ||
                        pay_type_offline.getIsSelected() || pay_type_apliy.getIsSelected() || pay_type_balance.getIsSelected() || pay_type_weixin.getIsSelected()
                        || GeneralUtil.strNotNull(btime) || GeneralUtil.strNotNull(etime) ) {
                    // A highlighted header tells the user that at least one filter is active.
                    add_channel.setSelected(true);
                } else {
                    add_channel.setSelected(false);
                }
                //刷新数据
                extractCashDealListFragmentAdapter.notifyDataSetChanged();
            }
        });


        // 最近7日
        pay_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset is a toggle. A second tap clears both dates. A first tap deselects
                // the other presets, sets the end to the captured day, and sets the start from
                // getBeforeDay with 6, which matches the days == 6 check in timeIsMonth that
                // re-selects this chip.
                if (pay_7days.getIsSelected()) {
                    pay_7days.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {
                    pay_7days.setIsSelected(true);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(false);

                    // 结束日期为今天
                    setTimeText(year, month, day, pay_end_time);
                    pay_start_time.setText(DateUtil.getBeforeDay(pay_end_time.getText().toString(), 6));
                }
            }
        });

        // 一个月
        pay_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay_1_month.getIsSelected()) {
                    pay_1_month.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {
                    pay_1_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_3_month.setIsSelected(false);

                    // 结束日期为今天
                    setTimeText(year, month, day, pay_end_time);
                    // The -2 offsets the one-based month text that setMonthTime passes into
                    // Calendar's zero-based month. For example, text 05 sets index 5, and adding
                    // -2 gives index 3, formatted as 04: one month back.
                    setMonthTime(pay_end_time.getText().toString().trim().split("-"), pay_start_time, -2);
                }
            }
        });

        // 三个月
        pay_3_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pay_3_month.getIsSelected()) {
                    pay_3_month.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {
                    pay_3_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(false);

                    // 结束日期为今天
                    setTimeText(year, month, day, pay_end_time);
                    // Same offset as the one-month preset: month text 05 becomes index 5, and
                    // adding -4 gives index 1, formatted as 02: three months back.
                    setMonthTime(pay_end_time.getText().toString().trim().split("-"), pay_start_time, -4);
                }
            }
        });

        // 开始日期
        pay_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field is being edited before the picker opens; the selection
                // callback reads it later.
                isClickWhere = PAYS;
                getPermission(DateUtil.parseDate("yyyy-MM-dd", pay_start_time.getText().toString().trim()));
            }
        });

        // 结束日期
        pay_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickWhere = PAYE;
                getPermission(DateUtil.parseDate("yyyy-MM-dd", pay_end_time.getText().toString().trim()));
            }
        });

        // 收入
        fv_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Income and expense are mutually exclusive. Tapping the selected one leaves both
                // unselected.
                fv_income.setIsSelected(!fv_income.getIsSelected());
                fv_expend.setIsSelected(false);

            }
        });
        // 支出
        fv_expend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fv_expend.setIsSelected(!fv_expend.getIsSelected());
                fv_income.setIsSelected(false);
            }
        });

        // 线下
        pay_type_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The payment chips toggle independently, so any combination can be submitted.
                pay_type_offline.setIsSelected(!pay_type_offline.getIsSelected());
            }
        });
        // 抵用券
        pay_type_cashcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pay_type_cashcoupon.setIsSelected(!pay_type_cashcoupon.getIsSelected());
            }
        });

        // 支付宝
        pay_type_apliy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pay_type_apliy.setIsSelected(!pay_type_apliy.getIsSelected());
            }
        });
        // 微信
        pay_type_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pay_type_weixin.setIsSelected(!pay_type_weixin.getIsSelected());
            }
        });

        // 余额
        pay_type_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type_balance.setIsSelected(!pay_type_balance.getIsSelected());
            }
        });

    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resetEmpyPayWay() {
        // JSONArray.remove exists only from API 19, hence the KITKAT annotation. Removing from the
        // last index keeps the remaining indices valid while the array shrinks.
        if (payWayArray.length() > 0) {
            for (int i = payWayArray.length() - 1; i >= 0; i--) {
                payWayArray.remove(i);
            }
        }
    }

    /**
     * 显示日期选择框
     *
     * @param tdate
     */
    private void getPermission(Date tdate) {
        // The dialog is built once. Each call moves it to the date parsed from the tapped field
        // and replaces the listener.
        if (tView == null) {
            tView = new TimePickerDialog(this);
            tView.setTime(new Date());// 默认当前时间
            tView.setCyclic(false);//不循环显示
            tView.setCancelable(true);//取消
        }
        tView.setTime(tdate);

        tView.setOnTimeSelectListener(new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only PAYS and PAYE are handled; any other isClickWhere value ignores the pick.
                switch (isClickWhere) {
                    case PAYS:
                        timeIsMonth(DateUtil.getDateTime(date), pay_start_time);
                        break;
                    case PAYE:
                        timeIsMonth(DateUtil.getDateTime(date), pay_end_time);
                        break;
                }
            }
        });
        tView.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 23 and above, a return for request 10000 shows the picker only if overlay
        // permission is now granted.
        if (requestCode == 10000 && Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "权限授予失败，无法开启悬浮窗");
            } else
                tView.show();
        }
    }


    /**
     * 设置屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing lp.alpha fades the whole activity window. The exact comparison with 1 works
        // because callers pass only 1f or 0.5f.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    // 设置时间显示
    private void setTimeText(int year, int month, int day, TextView textView) {
        // Zero-pads the month and day. The month is zero-based, so month < 9 means a shown month
        // of 1 to 9. For example, month 2 and day 5 give "-03-05", and month 10 and day 7 give
        // "-11-07".
        if (month < 9 || day < 10) {
            if (month < 9 && day < 10) {
                textView.setText(year + "-0" + (month + 1) + "-0" + day);
            } else if (month < 9 && day >= 10) {
                textView.setText(year + "-0" + (month + 1) + "-" + day);
            } else {
                textView.setText(year + "-" + (month + 1) + "-0" + day);
            }
        } else {
            textView.setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    // 根据当前时间设置相隔几个月的月时间
    private void setMonthTime(String[] str, TextView textview, int defore_month) {
        // Starts on day 1 so that the month shift cannot spill over, then clamps the original day
        // to the target month's length. For example, an end day of 31 moved into a 30-day month
        // becomes 30.
        Calendar ca = Calendar.getInstance();
            ca.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]), 1);
            ca.add(Calendar.MONTH, defore_month);
            ca.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(str[2]), ca.getActualMaximum(Calendar.DAY_OF_MONTH)));
            Date lastMonth = ca.getTime(); //结果
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            textview.setText(sf.format(lastMonth));

    }


    /**
     * 判断时间是否大于当前时间 & 判断是否小于第一个时间段
     *
     * @param dataStr
     */
    private void timeIsMonth(String dataStr, TextView textView) {
        // Rejects future days first. The field keeps its old text whenever a check fails.
        if (DateUtil.isBigCurrentTime(dataStr)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "选择时间不能大于当前时间");
            return;
        } else {
            if (isClickWhere == PAYS) {
                String end_time = pay_end_time.getText().toString().trim();
                // A negative ds means the start is after the end. That check is skipped while the
                // start field still shows its 开始日期 placeholder.
                long ds = DateUtil.getDayFromStimeToEtime(dataStr, end_time);
                // 当另一时间有默认值且选择的当前时间大于另一时间时
                if (!"开始日期".equals(textView.getText().toString()) && ds < 0) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "开始时间不能大于结束时间");
                    return;
                }
                textView.setText(dataStr);
            } else {
                // The end branch has no placeholder guard; it depends on how
                // getDayFromStimeToEtime treats a start that is not a date.
                String start_time = pay_start_time.getText().toString().trim();
                long ds = DateUtil.getDayFromStimeToEtime(start_time, dataStr);
                if (ds < 0) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "结束时间不能小于开始时间");
                    return;
                }
                textView.setText(dataStr);
            }
            // After a change, the preset chips are recomputed from the range. A gap of 6 days
            // selects 7 days. A start equal to the end minus one month selects 1 month; minus
            // three months selects 3 months. Any other range clears all three. This runs only when
            // the end holds a real value.
            String s_time = pay_start_time.getText().toString().trim();
            String e_time = pay_end_time.getText().toString().trim();
            if (!"结束日期".equals(e_time) && GeneralUtil.strNotNull(e_time)) {
                long days = DateUtil.getDayFromStimeToEtime(s_time, e_time);
                Calendar ca = Calendar.getInstance();
                String[] str = e_time.split("-");
                // Here one is subtracted for Calendar's zero-based month. Calendar.add(MONTH)
                // clamps the day to the target month's length, which matches setMonthTime, so
                // picks made through a preset still compare equal.
                ca.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                ca.add(Calendar.MONTH, -1);
                Date lastMonth = ca.getTime(); //结果
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                String one_month = sf.format(lastMonth);


                // ca was moved back one month by the previous add, so it is reset to the end day
                // before three months are subtracted.
                ca.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
                ca.add(Calendar.MONTH, -3);
                Date lastMonth_three = ca.getTime(); //结果
                String three_month = sf.format(lastMonth_three);

                if (days == 6) {
                    pay_7days.setIsSelected(true);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                } else if (s_time.equals(one_month)) {
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(true);
                    pay_3_month.setIsSelected(false);

                } else if (s_time.equals(three_month)) {
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(true);

                } else {
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                }
            }
        }
    }

    /**
     * Restores full window brightness whenever the filter panel closes.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    class ExtractCashDealListFragmentAdapter extends FragmentPagerAdapter {
        public ExtractCashDealListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance. FragmentPagerAdapter calls getItem only when no
            // fragment is yet stored under that position's tag.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing or new fragment for this page. The current filters are
            // pushed into it every time the page is instantiated, but only while a connection is
            // available.
            ExtractCashDealListFragment fragment = (ExtractCashDealListFragment) super.instantiateItem(container, position);
            if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                fragment.extractDealFiltrate(serial_sn, btime, etime, pay_way, serial_type, app_serial_type);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged detach and re-instantiate the live
            // pages, which is how the reset and ok handlers apply new filters.
            return POSITION_NONE;
        }
    }

}
