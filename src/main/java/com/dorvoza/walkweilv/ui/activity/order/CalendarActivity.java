/*
 * Shows a product's or ticket's bookable days as month grids and opens the order form for a tapped
 * day. initDatas reads the intent extras, picks the ticket or product timetable URL by whether
 * city_id is empty, parses the advance and today dates, then requests the first page; each
 * load-more raises step and requests again. getCalenday sorts the reply's month keys, getCalendar
 * builds one CalendarBean per month from getInfo's day map, and the months go to ScheduleAdapter.
 * The adapter reports a tapped day back through handler, which starts the next activity.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.ScheduleAdapter;
import com.dorvoza.walkweilv.ui.activity.order.view.CalendarBean;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketOrderActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import java.net.ConnectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CalendarActivity extends IBaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.refreshLayout)
    CusSwipeRefreshLayout refreshLayout;
    /**
     * Page number sent as "step". It starts at 1 and grows through load-more.
     */
    private int step = 1;
    private ScheduleAdapter adapter;
    private List<CalendarBean> list;
    private String productId;
    private String cityId;
    private String advanceDay = "";
    private Date advanceDate;
    private String today;
    private String todayDate;
    private String url = "https://api.travelapp.example/v1/common/product/timetable";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M");
    /**
     * Receives a tapped day from ScheduleAdapter; msg.obj text must split on "_" into at least two
     * parts, the first sent as "date" and the second as "more_num". An empty cityId opens
     * TicketOrderActivity, otherwise FillInOrderActivity; SINGLE_TOP with CLEAR_TOP reuses an
     * instance already in the task and removes the activities above it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String[] value = msg.obj.toString().split("_");
            Intent intent;
            if (TextUtils.isEmpty(cityId)) {
                intent = new Intent(CalendarActivity.this, TicketOrderActivity.class);
            } else {
                intent = new Intent(CalendarActivity.this, FillInOrderActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("product_id", productId);
            intent.putExtra("more_num", value[1]);
            intent.putExtra("date", value[0]);
            intent.putExtra("city_id", cityId);
            intent.putExtra("today", today);
            intent.putExtra("advanceDay", advanceDay);
            startActivity(intent);
        }
    };

    /**
     * The new intent replaces the stored one before initDatas, so the extras read belong to the
     * new request rather than the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initDatas();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
    }

    @Override
    public void initData() {
        initDatas();
    }

    private void initDatas() {
        // Opened again (onNewIntent), the months start over from the first page.
        step = 1;
        productId = getIntent().getStringExtra("product_id");
        cityId = getIntent().getStringExtra("city_id");
        advanceDay = getIntent().getStringExtra("advanceDay");
        today = getIntent().getStringExtra("today");
        if (TextUtils.isEmpty(cityId)) {
            setTitle("使用日期");
            // A null cityId becomes "" so the handler passes "" rather than null as city_id.
            cityId = "";
            url = "https://api.travelapp.example/v1/common/ticket/timetable";
        } else {
            setTitle("选择出发日期");
        }
        list = new ArrayList<>();
        adapter = new ScheduleAdapter(this, handler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DeviceUtils.dip2px(this, 15),
                getResources().getColor(R.color.white)));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off; only load-more at the bottom fetches further pages.
        refreshLayout.setCanRefresh(false);
        setLoadandRefreshListener();
        // advanceDate must run before getCalenday, because getCalendar reads todayDate and
        // compareDate reads advanceDate while the reply is parsed.
        advanceDate();
        LoadDialog.show(this, "正在获取团期");
        getCalenday();
    }

    private void setLoadandRefreshListener() {
        refreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                step++;
                getCalenday();
            }
        });
    }

    /**
     * Requests one page of months, sending a fixed month value of 2 with the page in step; ticket
     * mode sends the seller's company id in place of city_id.
     */
    private void getCalenday() {
        HashMap map = new HashMap<>();
        map.put("product_id", productId);
        if (TextUtils.isEmpty(cityId)) {
            map.put("seller_company_id", User.getCompanyid());
        } else {
            map.put("city_id", cityId);
        }
        map.put("ding_id", User.getDing_id());
        map.put("assistant_id", User.getUid());
        map.put("month", 2);
        map.put("step", String.valueOf(step));
        NetHelper.rawGet(url, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx reply still has its error body parsed, so a JSON status there is
                    // handled like a normal body.
                    if (body == null) body = response.errorBody();
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(CalendarActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(CalendarActivity.this);
                            // This return skips the load-more reset and dialog dismissal at the
                            // end of onResponse.
                            return;
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            Iterator iterator = data.keys();// 迭代器获取多个key
                            // list is cleared per reply, so it holds only this page's months when
                            // handed to adapter.addData.
                            list.clear();
                            List<String> listKey = new ArrayList<>();
                            while (iterator.hasNext()) {
                                String key = String.valueOf(iterator.next());
                                listKey.add(key);
                            }
                            //自定义比较器
                            Collections.sort(listKey,
                                    new CameraSizeComparator());
                            for (String key : listKey) {
                                JSONArray value = data.optJSONArray(key);
                                // An empty or missing month array, once the adapter already holds
                                // at least two items, calls setLoadComplete(true); the month is
                                // still built below with every day taking the plain CalendarBean
                                // path.
                                if (value == null || value.length() == 0) {
                                    if (adapter.getItemCount() >= 2) {
                                        refreshLayout.setLoadComplete(true);
                                    }
                                }
                                // Keys are "year-month"; a key split into a year and month 9
                                // builds that month starting from day 1. Keys without "-" are
                                // skipped.
                                if (key.contains("-")) {
                                    String[] date = key.split("-");
                                    int year = Integer.parseInt(date[0]);
                                    int month = Integer.parseInt(date[1]);
                                    getCalendar(year, month, 1, value);
                                }
                            }
                            // Hides an error view left from an earlier failure once data arrives.
                            if (loadView.getVisibility() == View.VISIBLE) loadView.setVisibility(View.GONE);
                            adapter.addData(list);
                        } else {
                            setLoadError(1);
                        }
                    } else {
                        setLoadError(-2);
                    }
                } catch (Exception e) {
                    setLoadError(-2);
                    e.printStackTrace();
                }
                // Reached after success, error status and exceptions alike, ending the load-more
                // spinner and closing the dialog.
                refreshLayout.setLoadMore(false);
                LoadDialog.dismiss(CalendarActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(CalendarActivity.this);
                refreshLayout.setLoadMore(false);
                if (throwable instanceof ConnectException) {
                    setLoadError(-3);
                } else {
                    setLoadError(-2);
                }
            }
        });
    }

    /**
     * 比较类，按年月排序
     */
    public class CameraSizeComparator implements Comparator<String> {
        /**
         * Parses both keys with sdf1 ("yyyy-M") and orders them by time, so month 10 follows month
         * 9 even though "10" sorts before "9" as text; a key that fails to parse compares equal.
         */
        @Override
        public int compare(String s1, String s2) {
            try {
                int i = 0;
                Date d1 = sdf1.parse(s1);
                Date d2 = sdf1.parse(s2);
                if (d1.getTime() != d2.getTime()) {
                    i = d1.getTime() > d2.getTime() ? 1 : -1;
                }
                return i;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * 某个月份的信息
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @param value 团期价格列表
     * @throws Exception
     */
    private void getCalendar(int year, int month, int day, JSONArray value) throws Exception {
        // Placeholders fill the Sunday-first first row, then one bean follows per day; any
        // exception is printed and the month is left out of list.
        try {
            Map<Integer, CalendarBean> map = getInfo(value);
            CalendarBean bean = new CalendarBean(year, month, 0, false);
            List<CalendarBean> beans = new ArrayList<>();
            //本月的1号是周几
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            String data = year + "-" + GeneralUtil.toDouble(month + "") + "-" + GeneralUtil.toDouble(day + "");
            cal.setTime(sdf.parse(data));
            int weekDay = cal.get(Calendar.DAY_OF_WEEK);
            //得到本月最大天数
            int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            //1号之前的虚拟日期
            if (weekDay != 1) {
                // DAY_OF_WEEK is 1 for Sunday, so weekDay - 1 placeholders precede day 1: a month
                // starting on Wednesday (4) runs i from 5 to 7, adding three, and a Sunday start
                // adds none.
                for (int i = 7 - weekDay + 2; i <= 7; i++) {
                    CalendarBean cb = new CalendarBean(0, 0, i, false);
                    cb.setToday(todayDate);
                    beans.add(cb);
                }
            }
            CalendarBean cb;
            //本月天数
            for (int i = 1; i <= maximum; i++) {
                // Days with a timetable entry reuse getInfo's bean, gaining year, month and an
                // isadvanceDay flag from compareDate; other days get a new bean with the fourth
                // argument true.
                if (map.containsKey(i)) {
                    cb = map.get(i);
                    cb.setYear(year);
                    cb.setMonth(month);
                    String d = year + "-" + GeneralUtil.toDouble(month + "") + "-" + GeneralUtil.toDouble(i + "");
                    cb.setIsadvanceDay(compareDate(d));
                } else {
                    cb = new CalendarBean(year, month, i, true);
                }
                cb.setToday(todayDate);
                beans.add(cb);
            }
            bean.setList(beans);
            map.clear();
            list.add(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 某个月的团期列表
     */
    private Map<Integer, CalendarBean> getInfo(JSONArray value) throws Exception {
        // Keys beans by day of month, taken as the third "-" part of each entry's "data" field
        // with one leading zero dropped, so "05" becomes 5. Entries without "-" are skipped, and a
        // later entry for the same day replaces an earlier one.
        Map<Integer, CalendarBean> map = new HashMap<>();
        if (value != null && value.length() > 0) {
            for (int i = 0; i < value.length(); i++) {
                JSONObject obj = value.optJSONObject(i);
                String date = obj.optString("data");
                if (date.contains("-")) {
                    String day = date.split("-")[2];
                    if (day.startsWith("0")) {
                        day = day.substring(1, day.length());
                    }
                    int d = Integer.parseInt(day);
                    CalendarBean bean = new CalendarBean(d, true);
                    bean.setData(date);
                    bean.setCount(obj.optString("count"));
                    bean.setIstatus(obj.optInt("istatus"));
                    bean.setIs_special_price(obj.optString("is_special_price"));
                    bean.setPrice(obj.optString("price"));
                    bean.setPricelist_id(obj.optString("pricelist_id"));
                    map.put(d, bean);
                }
            }
        }
        return map;
    }

    /**
     * A ParseException from either step is printed and leaves the fields it did not reach
     * unchanged.
     */
    private void advanceDate() {
        try {
            advanceDate = sdf.parse(advanceDay);
            todayDate = DateUtil.SecondToDate(Long.parseLong(today));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when d parses and falls strictly before advanceDate; a parse failure
     * returns false.
     */
    private boolean compareDate(String d) {
        try {
            // 使用东八区时区获得一个日历。
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            cal.setTime(sdf.parse(d));
            Date date = cal.getTime();
            if (date.getTime() < advanceDate.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示加载错误
     *
     * @param errorType 错误类型
     */
    private void setLoadError(int errorType) {
        // The error view appears only while the adapter is empty; after a failed load-more the
        // months already shown stay in place.
        int count = adapter.getItemCount();
        if (count == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        }
    }

    /**
     * Retry from the error view requests the current step again with the dialog shown.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LoadDialog.show(CalendarActivity.this, "正在获取团期");
            getCalenday();
        }
    };
}
