/*
 * Shows a user's award transactions in three pager tabs, each backed by a MyAwardDealListFragment
 * built from a tab title and the award type taken from the intent. A slide-in filter popup
 * collects a serial number, payment ways, a date range, income or expense and a transaction type
 * into this activity's string fields. The ok and reset buttons call notifyDataSetChanged on the
 * pager adapter, whose instantiateItem hands those fields to each fragment. Transaction types come
 * from loadData into myCountBeens, which initPopWindow reads only once, when the popup is first
 * built. Date picks go through getPermission and timeIsMonth, which check the range and keep the
 * quick-range chips in step.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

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

/*
* 功能描述：我的奖励交易明细
*/
public class MyAwardDealListActivity extends BaseActivity {
    /**
     * Anchor view passed to showAtLocation when the filter popup is shown.
     */
    private LinearLayout parent_lay; // popupwindow跟随当前view
    private TabLayout mTabLayout;  // tablayout
    private ViewPager vp_pager;  // viewpager
    private MyAwardDealListFragment myAwardDealListFragment; //通用fragment
    private TextView add_channel; // 快捷筛选
    private TimePickerDialog tView; // 时间选择器
    List<Fragment> fragments = new ArrayList<>();  //fragmentList
    private List<String> mTitleList = new ArrayList<>();  //name title
    /**
     * Set to PAYS or PAYE by the date text views just before the picker opens. The picker callback
     * and timeIsMonth read it to decide which field gets the chosen date.
     */
    private int isClickWhere = 0;  //点击哪一个，开始时间 or 结束时间
    private final int DOWNS = 0x01; //开始时间
    private final int DOWNE = 0x02;  //结束时间
    private final int PAYS = 0x03;  //付款开始时间
    private final int PAYE = 0x04;  //付款结束时间
    private PopupWindow popupWindow; // 高级刷选box
    private View popupWindowView; // 弹窗view
    private FilterSelectedView fv_income, fv_expend,  // 收入,支出
            pay_7days, pay_1_month, pay_3_month,  //最近7天、最近1月、最近3月选择
            pay_type_apliy, pay_type_weixin, pay_type_offline, pay_type_balance;  //支付方式
    private TextView reset, ok, pay_start_time, pay_end_time, tv_moretype; // 重置、确定、开始时间、结束时间、更多
    private ClearWriteEditText search_input_member_num;  // 输入框

    /**
     * Filter values handed unchanged to every fragment through extractDealFiltrate. They start as
     * null and become "" after ok or reset. pay_way holds JSON array text, and btime and etime
     * carry a " 00:00:00" suffix.
     */
    private String serial_sn = null, pay_way = null, btime = null, // serial_sn交易流水号，payway 支付方式, btime 开始时间
            etime = null, serial_type = null, app_serial_type = null; // etime结束时间，serial_type类型，app_serial_type类型查询
    /**
     * year, month and day are captured once in initPopWindow. month is the 0-based Calendar value,
     * so setTimeText adds one when it prints it.
     */
    private int currFragment = 0, day, month, year;//currFragment当前页索引值，day日，month月，year年
    private ExtractDealFilterAdapter extractDealFilterAdapter; //字段adapter
    private List<MyCountBean> myCountBeens;  //筛选数据list
    /**
     * -1 means no transaction type is chosen; otherwise it is the grid index of the chosen bean.
     * Together with myBean1, which holds the last tapped bean, it keeps at most one type selected.
     */
    private int positionShow = -1; // 保存position
    private NoScrollGridView nsg_gridView; //不滚动的gridview
    private MyCountBean myBean; // bean
    private LinearLayout ll_dealtype; //筛选liner
    private MyCountBean myBean1; //bean1
    /**
     * Reused across ok presses; resetEmpyPayWay empties it before it is refilled, so earlier
     * choices do not linger.
     */
    private JSONArray payWayArray = new JSONArray();  //json数组
    private ExtractCashDealListFragmentAdapter extractCashDealListFragmentAdapter; //adapter 基类adapter
    /**
     * Both values are read from intent extras in initView; myawardType also picks the title in
     * initData.
     */
    private int setCurrentItem = 0,  myawardType=0;  // fragment索引，当前页面类型（0/1/2）  流水 / 推荐 / 下单


    @Override
    public int setLayout() {
        return R.layout.activity_myaward_deallist;
    }

    @Override
    public void initView() {

        // Both extras default to 0 when absent, which gives the first title and the first tab.
        myawardType = getIntent().getIntExtra("myawardType",0);
        setCurrentItem = getIntent().getIntExtra("setCurrentItem",0);

        parent_lay = findViewById(R.id.parent_lay);
        mTabLayout = findViewById(R.id.tabs);
        vp_pager = findViewById(R.id.vp_pager);
        add_channel = findViewById(R.id.add_channel);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only records the index; no code shown here reads currFragment.
                currFragment = tab.getPosition(); // 记录当前页索引
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        add_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    @Override
    public void initData() {

        // A type outside 0 to 2 matches no case and leaves the title unchanged.
        switch (myawardType){
            case 0:setTitle("流水奖励");break;
            case 1:setTitle("推荐奖励");break;
            case 2:setTitle("下单奖励");break;
        }

        // 添加页签
        if (mTitleList != null) { //清空
            // Both lists are cleared before refilling so a repeated initData does not duplicate
            // tabs or fragments.
            mTitleList.clear();
        }

        // The order of these titles fixes the tab positions 0 to 2 and the fragment at each
        // position.
        mTitleList.add("全部");
        mTitleList.add("线上");
        mTitleList.add("线下");
        // 跟随 titleList 填充 frgmentList
        if (fragments != null){
            fragments.clear();
        }
        for (int i = 0; i < mTitleList.size(); i++) {
            // Each fragment gets its own title and the shared award type. The fragments list
            // follows mTitleList index by index, which getItem relies on. The field keeps only the
            // last instance.
            myAwardDealListFragment = new MyAwardDealListFragment(mTitleList.get(i),myawardType);
            fragments.add(myAwardDealListFragment);
        }

        // 不可拖动模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 添加不同的页签
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, so the
        // visible titles come from mTitleList either way.
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));

        // 初始化viewpager
        extractCashDealListFragmentAdapter = new ExtractCashDealListFragmentAdapter(getSupportFragmentManager());
        // The adapter reads fragments and mTitleList directly, so both must be filled before it is
        // attached.
        vp_pager.setAdapter(extractCashDealListFragmentAdapter);
        // 缓存几页
        vp_pager.setOffscreenPageLimit(0);
        mTabLayout.setupWithViewPager(vp_pager);
        // Runs after setupWithViewPager so the selected tab and the shown page agree on the index
        // from the intent.
        vp_pager.setCurrentItem(setCurrentItem);
    }

    private void loadDataPage() {
        // 联网获取筛选内容
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadData();

        }

    }

    private void loadData() {
        // The body carries the user id, a fixed group value and the company id, all read from
        // User.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", User.getUid());
        parameters.put("group", "assistant");
        parameters.put("company_id", User.getParentid());
        NetHelper.rawPost("http://api.example/v1/app/finance/app_finance_serial_search_items", parameters)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Falls back to the error body so a server error that still returns JSON
                        // is checked for its status the same way.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) responseBody = response.errorBody();
                        if (responseBody != null) {
                            try {
                                // string() consumes the body, so the text is read once here and
                                // reused for logging and parsing.
                                String result = responseBody.string();
                                Logger.d(result);
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                // An unauthorized status shows the server message, closes every
                                // activity through ActivityManager and opens login.
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(MyAwardDealListActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(MyAwardDealListActivity.this);
                                } else if ("succeed".equals(status)) {
                                    // If data or app_serial_type is missing, the chained call
                                    // throws inside the try, the error is only printed, and
                                    // myCountBeens stays as it was.
                                    JSONArray serialTypes = jsonObject.optJSONObject("data").optJSONArray("app_serial_type");


                                    // fastjson maps each array element to a MyCountBean.
                                    // initPopWindow reads this list only when it first builds the
                                    // popup, so a later load does not change an existing popup.
                                    myCountBeens = JSON.parseArray(serialTypes.toString(), MyCountBean.class);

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
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a transport failure the same toast is shown and myCountBeens is not
                        // touched.
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取交易类型失败");
                    }
                });
    }

    /**
     * 高级筛选
     */
    protected void initPopupWindow() {
        // The popup and all its listeners are built once. Later calls show the same instance, so
        // earlier selections stay visible. Each show dims the window to 0.5, and the dismiss
        // listener restores it to 1.
        if (popupWindow == null) {
            initPopWindow();
            popupWindow.setAnimationStyle(R.style.AnimationRightFade); // 设置动画
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // 显示在右侧
        popupWindow.showAtLocation(parent_lay, Gravity.RIGHT, 0, 500);
        // 控制屏幕透明度
        backgroundAlpha(0.5f);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    private void initPopWindow() {
        // 获取当前的年、月、日
        Calendar calendar = Calendar.getInstance();
        // Today's date is captured only here, so the quick-range chips count back from the day the
        // popup was first built, not from the day they are clicked.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        popupWindowView = getLayoutInflater().inflate(R.layout.extractcast_deallist_pop_lay, null);
        // Full-height and as wide as its content; focusable so the serial number input can receive
        // text.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        fv_income = popupWindowView.findViewById(R.id.fv_income);
        fv_expend = popupWindowView.findViewById(R.id.fv_expend);
        pay_7days = popupWindowView.findViewById(R.id.pay_7days);
        pay_1_month = popupWindowView.findViewById(R.id.pay_1_month);
        pay_3_month = popupWindowView.findViewById(R.id.pay_3_month);
        pay_type_offline = popupWindowView.findViewById(R.id.pay_type_offline);
        pay_type_apliy = popupWindowView.findViewById(R.id.pay_type_apliy);
        pay_type_weixin = popupWindowView.findViewById(R.id.pay_type_weixin);
        pay_type_balance = popupWindowView.findViewById(R.id.pay_type_balance);
        pay_start_time = popupWindowView.findViewById(R.id.pay_start_time);
        pay_end_time = popupWindowView.findViewById(R.id.pay_end_time);
        search_input_member_num = popupWindowView.findViewById(R.id.search_input_member_num);
        tv_moretype = popupWindowView.findViewById(R.id.tv_moretype);
        ll_dealtype = popupWindowView.findViewById(R.id.ll_dealtype);
        nsg_gridView = popupWindowView.findViewById(R.id.nsg_gridView);

        reset = popupWindowView.findViewById(R.id.reset);
        ok = popupWindowView.findViewById(R.id.ok);

        extractDealFilterAdapter = new ExtractDealFilterAdapter();
        nsg_gridView.setAdapter(extractDealFilterAdapter);

        // The type section is hidden with GONE when there are no types, so an empty or failed load
        // leaves only the other filters.
        if (myCountBeens != null && myCountBeens.size() > 0) {
            ll_dealtype.setVisibility(View.VISIBLE);
            // 当筛选数量达到7个时，显示更多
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
            // app_serial_type takes the tapped bean's key first and is then cleared if the tap
            // turns out to be a deselect.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 拿到点击的bean
                myBean = (MyCountBean) adapterView.getItemAtPosition(position);
                // 当前点击的键值
                app_serial_type = myBean.getKey();

                // Tapping the selected item again clears the choice. For example, tapping index 2
                // twice gives positionShow -1 and an empty app_serial_type.
                if (positionShow == position) { //取消当前的选中
                    positionShow = -1;
                    myBean.setSelect(false);
                    app_serial_type = "";
                } else {
                    // When positionShow is not -1, an earlier tap has set myBean1, so the previous
                    // bean can be unselected before the new one is marked.
                    if (positionShow != -1) myBean1.setSelect(false);// 取消上一个选中
                    positionShow = position; //设置当前选中
                    myBean.setSelect(true);
                }
                // After a deselect, myBean1 points at the now unselected bean, but positionShow is
                // -1, so the next tap will not touch it.
                myBean1 = myBean; // 把本次选中的bean 填充到 bean1
                extractDealFilterAdapter.notifyDataSetChanged();
            }
        });

        // 更多按钮
        tv_moretype.setOnClickListener(v -> {
            // The toggle's selected state and the argument to showAllType always flip together, so
            // each tap switches between the two views.
            boolean issel = tv_moretype.isSelected();
            tv_moretype.setSelected(!issel);
            extractDealFilterAdapter.showAllType(!issel);
        });
        // Reset clears every filter field to "" along with its view and pushes the empty filter to
        // the pages through notifyDataSetChanged. It does not close the popup.
        reset.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                add_channel.setSelected(false);
                // 输入流水号
                search_input_member_num.setText("");
                serial_sn = "";
                // 支付方式
                pay_type_apliy.setIsSelected(false);
                pay_type_weixin.setIsSelected(false);
                pay_type_offline.setIsSelected(false);
                pay_type_balance.setIsSelected(false);
                pay_way = "";
                // 时间重置
                pay_start_time.setText("开始日期");
                btime = "";
                // 结束时间重置
                pay_end_time.setText("结束日期");
                etime = "";
                //  收入/支出 重置
                fv_income.setIsSelected(false);
                fv_expend.setIsSelected(false);
                serial_type = "";
                // 清空payway array
                resetEmpyPayWay();
                // app_serial_type 重置
                if (GeneralUtil.strNotNull(app_serial_type)) {
                    // A non-empty app_serial_type means a grid item was tapped, so myBean is set
                    // here.
                    app_serial_type = "";
                    myBean.setSelect(false);
                    extractDealFilterAdapter.notifyDataSetChanged();
                }

                // 快捷筛选重置
                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(false);

                // 刷新当前页面
                extractCashDealListFragmentAdapter.notifyDataSetChanged();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                // Closes the popup first and restores full alpha; the dismiss listener also sets
                // alpha to 1.
                if (popupWindowView != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // 恢复背景透明度
                    backgroundAlpha(1f);
                }
                // 交易单号
                if (GeneralUtil.strNotNull(search_input_member_num.getText().toString().trim())) {
                    // A blank or whitespace-only entry becomes "", which counts as no serial
                    // number filter.
                    serial_sn = search_input_member_num.getText().toString().trim();
                } else {
                    serial_sn = "";
                }

                //付款方式
                resetEmpyPayWay();

                // Keys are added in a fixed order. For example, Alipay and balance selected gives
                // pay_way ["alipay","balance"], and nothing selected gives "".
                if (pay_type_apliy.getIsSelected()) payWayArray.put("alipay");
                if (pay_type_weixin.getIsSelected()) payWayArray.put("wx");
                if (pay_type_offline.getIsSelected()) payWayArray.put("offline");
                if (pay_type_balance.getIsSelected()) payWayArray.put("balance");
                if (payWayArray.length() > 0) {
                    pay_way = payWayArray.toString();
                } else {
                    pay_way = "";
                }
                // 开始时间
                if (GeneralUtil.strNotNull(pay_start_time.getText().toString().trim())
                        && !"开始日期".equals(pay_start_time.getText().toString().trim())) {
                    // The placeholder text or an empty text, left by unselecting a quick chip,
                    // means no start date. Otherwise the date becomes midnight of that day, in
                    // yyyy-MM-dd 00:00:00 form.
                    btime = pay_start_time.getText().toString().trim() + " 00:00:00";
                } else {
                    btime = "";
                }
                // 结束时间
                if (GeneralUtil.strNotNull(pay_end_time.getText().toString().trim())
                        && !"结束日期".equals(pay_end_time.getText().toString().trim())) {
                    // The end date is also sent as midnight of the chosen day.
                    etime = pay_end_time.getText().toString().trim() + " 00:00:00";
                } else {
                    etime = "";
                }
                if (!fv_income.getIsSelected() && !fv_expend.getIsSelected()) {
                    serial_type = "";
                } else {
                    // The click handlers keep at most one of the two selected, so the order of
                    // these checks does not matter in practice.
                    if (fv_income.getIsSelected()) serial_type = "income";
                    else if (fv_expend.getIsSelected()) serial_type = "expenses";
                }
                // Any null type becomes "". add_channel is then marked selected when any filter
                // field or payment chip is set, and unselected when none is.
                if (!GeneralUtil.strNotNull(app_serial_type)) app_serial_type = "";

                // 右侧筛选无任何选中项则快捷为未选中
                if (!GeneralUtil.strNotNull(serial_type) &&
                        !GeneralUtil.strNotNull(app_serial_type) &&
                        !GeneralUtil.strNotNull(serial_sn) &&
                        !pay_type_offline.getIsSelected() &&
                        !pay_type_apliy.getIsSelected() &&
                        !pay_type_balance.getIsSelected() &&
                        !pay_type_weixin.getIsSelected() &&

                        !GeneralUtil.strNotNull(btime) &&
                        !GeneralUtil.strNotNull(etime)) add_channel.setSelected(false);
                else add_channel.setSelected(true);

                // 刷新当前页面
                extractCashDealListFragmentAdapter.notifyDataSetChanged();

            }
        });

        pay_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on a selected chip clears both date texts to "", not to the
                // placeholders; ok treats that as no dates.
                if (pay_7days.getIsSelected()) { //选中
                    pay_7days.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {//未选中
                    // Choosing one quick range clears the other two. The end date is the captured
                    // today, in the same zero-padded form setTimeText always writes.
                    pay_7days.setIsSelected(true);
                    pay_1_month.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                    // The start date is six days before the end, which covers seven days
                    // inclusive. timeIsMonth checks for the same days == 6 value to light this
                    // chip.
                    setTimeText(year, month, day, pay_end_time);
                    // 开始时间为结束时间前6天
                    pay_start_time.setText(DateUtil.getBeforeDay(pay_end_time.getText().toString(), 6));
                }

            }
        });
        pay_1_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pay_1_month.getIsSelected()) { //选中
                    pay_1_month.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {//未选中
                    pay_1_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_3_month.setIsSelected(false);
                    setTimeText(year, month, day, pay_end_time);
                    // Splits the yyyy-MM-dd end text into year, month and day strings for
                    // setMonthTime.
                    String[] strings = pay_end_time.getText().toString().trim().split("-");
                    setMonthTime(strings, pay_start_time, -2);
                }
            }
        });
        pay_3_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pay_3_month.getIsSelected()) { //选中
                    pay_3_month.setIsSelected(false);
                    pay_start_time.setText("");
                    pay_end_time.setText("");
                } else {//未选中
                    pay_3_month.setIsSelected(true);
                    pay_7days.setIsSelected(false);
                    pay_1_month.setIsSelected(false);
                    setTimeText(year, month, day, pay_end_time);
                    String[] strings = pay_end_time.getText().toString().trim().split("-");
                    setMonthTime(strings, pay_start_time, -4);
                }
            }
        });
        pay_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before the picker opens so its callback writes into the
                // right field.
                isClickWhere = PAYS;
                // The picker starts at the date shown in the field, parsed by DateUtil as
                // yyyy-MM-dd.
                getPermission(DateUtil.parseDate("yyyy-MM-dd", pay_start_time.getText().toString().trim()));
            }
        });

        pay_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isClickWhere = PAYE;
                getPermission(DateUtil.parseDate("yyyy-MM-dd", pay_end_time.getText().toString().trim()));
            }
        });
        fv_income.setOnClickListener(view -> {
            // 与 支出 共用的规则，二选一
            fv_income.setIsSelected(!fv_income.getIsSelected());
            // Income and expense are exclusive: toggling one always clears the other, and both may
            // end up off.
            fv_expend.setIsSelected(false);
        });
        fv_expend.setOnClickListener(view -> {
            fv_expend.setIsSelected(!fv_expend.getIsSelected());
            fv_income.setIsSelected(false);
        });
        pay_type_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment chips are independent toggles, so any combination, including none, can
                // be sent.
                pay_type_offline.setIsSelected(!pay_type_offline.getIsSelected());
            }
        });
        pay_type_apliy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type_apliy.setIsSelected(!pay_type_apliy.getIsSelected());
            }
        });
        pay_type_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type_weixin.setIsSelected(!pay_type_weixin.getIsSelected());
            }
        });
        pay_type_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type_balance.setIsSelected(!pay_type_balance.getIsSelected());
            }
        });

    }

    /**
     * JSONArray.remove(int) exists only from API 19, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void resetEmpyPayWay() {
        // 清空payway array，从后往前删除
        if (payWayArray.length() > 0) for (int i = payWayArray.length() - 1; i >= 0; i--) {
            // Removing from the last index keeps the remaining indexes unchanged while the loop
            // runs.
            payWayArray.remove(i);
        }
    }

    /**
     * 显示时间选择器
     */
    private void getPermission(Date tdate) {

        // The picker is created once. Each call presets it to the field's date and replaces its
        // select listener.
        if (tView == null) {
            tView = new TimePickerDialog(this);
            tView.setTime(new Date());
            tView.setCyclic(false);
            tView.setCancelable(true);
        }
        tView.setTime(tdate);
        // 时间选择后回调
        tView.setOnTimeSelectListener(new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Routes the chosen date by isClickWhere; any other value ignores the selection.
                switch (isClickWhere) {
                    case PAYS: // 开始
                        // The picked Date is turned into text by DateUtil.getDateTime before
                        // timeIsMonth checks it and writes it.
                        timeIsMonth(DateUtil.getDateTime(date), pay_start_time);
                        break;
                    case PAYE: //结束
                        timeIsMonth(DateUtil.getDateTime(date), pay_end_time);
                        break;
                    default:
                        break;
                }
            }
        });

        tView.show();
    }

    /**
     * 权限回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10000 is the overlay permission result. On API 23 and above the picker is
        // shown only if drawing overlays is now allowed; below that nothing happens here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isAllGranted = Settings.canDrawOverlays(this);
                if (!isAllGranted) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "权限授予失败，无法开启悬浮窗");
                } else {
                    tView.show();
                }
            }
        }
    }


    /**
     * 继承fragmentpageradapter 缓存fragment
     */
    class ExtractCashDealListFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Serves the prebuilt fragments from the activity's lists instead of creating new ones.
         */
        public ExtractCashDealListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is already registered for
            // the position, and then gets the prebuilt instance.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from mTitleList, which initData keeps the same size as fragments.
            return mTitleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same fragment comes back from the FragmentManager and gets the current filter.
            MyAwardDealListFragment fragment = (MyAwardDealListFragment) super.instantiateItem(container, position);
            // With no network the fragment is returned without the current filter.
            if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                fragment.extractDealFiltrate(serial_sn, btime, etime, pay_way, serial_type, app_serial_type);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes every notifyDataSetChanged treat all pages as changed, so the
            // pager drops them and instantiates them again. FragmentPagerAdapter reattaches the
            // fragment it finds by tag, so the same instances from fragments rebuild their views.
            // This is how the reset and ok buttons push the current filter into the pages.
            return POSITION_NONE;
        }
    }

    /**
     * 添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs on every dismiss, including a tap outside, so the dimming never outlives the
            // popup.
            backgroundAlpha(1f);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        // 0.0-1.0
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only 0.5f, from showing the popup, and 1f, from closing it, are passed in this activity.
        lp.alpha = bgAlpha;
        //lp.alpha = 1表示完全不透明
        if (bgAlpha == 1) {
            // Exactly 1 removes the dim-behind flag; any other value turns it on.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(lp);
    }

    /**
     * 设置当前时间
     *
     * @param year  年
     * @param month 月
     * @param day   日
     */
    private void setTimeText(int year, int month, int day, TextView textView) {
        // 更新时间
        if (month < 9 || day < 10) {
            // 改成下列形式 年-08-03
            if (month < 9 && day < 10) {
                // month is 0-based, so month < 9 means a 1-based month of 9 or less, which needs a
                // leading zero. For example, month 7 and day 3 print year-08-03, and month 9 and
                // day 12 print year-10-12.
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


    /**
     * 设置计算一个月以前的时间，截取显示在view上
     *
     * @param datestrings
     */
    private void setMonthTime(String[] datestrings, TextView textview, int defore_month) {
        // 获取当前时间
        Calendar ca = Calendar.getInstance();
        // Calendar months are 0-based, but datestrings[1] is the 1-based month text, so it is
        // shifted down by one here. Callers pass -2 for one month back and -4 for three, so one
        // month is added back to the offset. Calendar.add keeps the day within the target month.
        ca.set(Integer.parseInt(datestrings[0]), Integer.parseInt(datestrings[1]) - 1, Integer.parseInt(datestrings[2]));
        ca.add(Calendar.MONTH, defore_month + 1);
        Date lastMonth = ca.getTime(); // 结果
        // Formats as yyyy-MM-dd so the start text matches the form timeIsMonth compares against.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String lastMonthString = sf.format(lastMonth);
        textview.setText(lastMonthString);
    }

    /**
     * 判断开始/结束时间，结束必须大于开始时间
     *
     * @param dataStr
     */
    private void timeIsMonth(String dataStr, TextView textView) {
        // 选择结束和开始时间，判断大小，不能超过当前时间和（结束/开始）时间
        if (DateUtil.isBigCurrentTime(dataStr)) {
            // A date after now, as judged by DateUtil, is refused with a toast. The chip sync
            // below still runs on the unchanged texts.
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "选择时间不能大于当前时间");
        } else {
            if (isClickWhere == PAYS) {
                // 选择开始时间时
                String end_time = pay_end_time.getText().toString().trim(); // 当前选择结束时间
                // A negative day count means the chosen start falls after the current end.
                long ds = DateUtil.getDayFromStimeToEtime(dataStr, end_time);
                // The range check is skipped while the start field still shows its placeholder, so
                // the first start pick is always accepted.
                if (!"开始日期".equals(textView.getText().toString()) && ds < 0) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "开始时间不能大于结束时间");
                    return;
                } else {
                    textView.setText(dataStr);
                }
            } else {
                String start_time = pay_start_time.getText().toString().trim(); // 当前时间
                // An end date before the current start is refused and the field keeps its old
                // text.
                if (DateUtil.getDayFromStimeToEtime(start_time, dataStr) < 0) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "结束时间不能小于开始时间");
                    return;
                } else {
                    textView.setText(dataStr);
                }
            }
        }
        // 判断时间时候为7天近期，或者近N月
        String s_time = pay_start_time.getText().toString().trim();
        // Chips are recalculated from the final texts only when the end field holds a real date,
        // not the placeholder or "".
        String e_time = pay_end_time.getText().toString().trim();
        if (!"结束日期".equals(e_time) && GeneralUtil.strNotNull(e_time)) {
            long days = DateUtil.getDayFromStimeToEtime(s_time, e_time);
            // 计算一个月和三个月以前的时间
            Calendar ca = Calendar.getInstance();
            String[] str = e_time.split("-");

            // The same 1-based to 0-based shift as in setMonthTime applies here, so -1 and -3 mean
            // one and three months before e_time. These values must stay in step with the offsets
            // passed to setMonthTime, or a picked range will no longer light up its quick chip.
            ca.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
            ca.add(Calendar.MONTH, -1);
            Date lastMonth = ca.getTime(); // 结果
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            String one_month = sf.format(lastMonth);

            // The year, month and day are set again before the second add, so -3 is counted from
            // e_time and not from the one-month result.
            ca.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
            ca.add(Calendar.MONTH, -3);
            Date lastMonth_three = ca.getTime(); // 结果
            String three_month = sf.format(lastMonth_three);


            // Six days between start and end matches the seven-day chip, which is checked first
            // and wins over the month checks.
            if (days == 6) {
                pay_7days.setIsSelected(true);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(false);
            } else if (s_time.equals(one_month)) {
                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(true);
                pay_3_month.setIsSelected(false);
            } else if (s_time.equals(three_month)) {
                // The month matches compare text, so they rely on both sides using the same
                // zero-padded yyyy-MM-dd form.
                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(true);
            } else {
                // Any other range, including one with no start date, clears all three quick chips.
                pay_7days.setIsSelected(false);
                pay_1_month.setIsSelected(false);
                pay_3_month.setIsSelected(false);
            }
        }
    }
}
