/*
 * Shows the user's cash-coupon transaction rows as a paged list under sticky month headers, and
 * opens a detail screen when a row is tapped. initData wires pull-to-refresh, load-more and row
 * clicks, attaches the header decoration and the adapter, then requests page 1. getCouponData
 * posts the user, company, page number and a fixed coupon channel, then either replaces or extends
 * the shared datas array and hands it to the adapter. The header listener and the click handler
 * both index into datas by adapter position, so datas must keep the same row order as the list. A
 * request that fails on a later page moves page back by one, so the next load-more asks for the
 * same page again.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.DealDetailActivity;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecycleViewScrollSpeedManger;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//我的现金券明细
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MineCouponActivity extends IBaseActivity {
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MineCouponAdapter adapter;
    /**
     * 1-based page number of the most recent request, changed by the refresh and load-more
     * listeners before each call.
     */
    private int page = 1;
    /**
     * All rows loaded so far, page after page, in server order; it is also the array given to the
     * adapter.
     */
    private JSONArray datas;
    /**
     * Formats times to year and month only, so two rows in the same month produce equal strings
     * and fall under one header.
     */
    private SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_coupon);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("现金券明细");
        // The adapter is built here because setRefreshListener registers the click handler on it
        // and setPowerGroup attaches it to the list.
        adapter = new MineCouponAdapter(this);
        recyclerView.setLayoutManager(new RecycleViewScrollSpeedManger(this));

        // datas must exist before the header listener and the click handler can read from it.
        datas = new JSONArray();
        setRefreshListener();
        setPowerGroup();
        LoadDialog.show(this);
        getCouponData();
    }

    //设置刷新,加载,点击出详情
    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(() -> {
            // A refresh goes back to page 1 and clears the load-complete flag, which an earlier
            // empty page may have set, so load-more works again.
            page = 1;
            refreshLayout.setLoadComplete(false);
            getCouponData();
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            // The page is increased before the request; each failure path in getCouponData
            // decreases it again.
            page++;
            getCouponData();
        });
        adapter.setOnItemClickListener(position -> {
            // The position indexes datas directly; the row is converted with fastjson into a bean
            // that is passed as an Intent extra.
            JSONObject obj = datas.optJSONObject(position);
            ExtractCashDealListBean bean = JSON.parseObject(obj.toString(), ExtractCashDealListBean.class);
            Intent intent = new Intent(this, DealDetailActivity.class);
            intent.putExtra("extractCashDealListBean", bean);
            startActivity(intent);

        });
    }


    //添加分组的头部文件
    private void setPowerGroup() {
        // Both methods return null for positions past the end of datas.
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // The decoration groups rows by this month label, which getMonth derives from each
                // row's timestamp.
                String name = null;
                if (datas.length() > position) {
                    try {
                        name = getMonth(datas.optJSONObject(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return name;
            }

            @Override
            public View getGroupView(int position) {
                View view = null;
                if (datas.length() > position) {
                    // A new header view is inflated on each call, and its date_tv is filled with
                    // the same label getGroupName returns.
                    view = getLayoutInflater().inflate(R.layout.coupon_date_item, null, false);
                    try {
                        String name = getMonth(datas.optJSONObject(position));
                        TextView dateTv = (TextView) view.findViewById(R.id.date_tv);
                        dateTv.setText(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return view;
            }
        };

        // Headers are 40dp high, converted to pixels for this device, and drawn on the bg_color
        // background.
        PowerfulStickyDecoration decoration = PowerfulStickyDecoration.Builder
                .init(listener)
                .setGroupHeight(DeviceUtils.dip2px(this, 40))
                .setGroupBackground(getResources().getColor(R.color.bg_color))
                .build();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }


    /*--------------------------netWork------------------------------*/
    //获取现金券列表
    private void getCouponData() {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("company_id", User.getCompanyid());
        // Sends the current value of page, so every caller sets page before calling this method.
        map.put("page", page);
        map.put("channel_type", "coupon");

        NetHelper.rawPost("http://api.example/v1/app/finance/app_finance_serial_list", (Map) map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both spinners stop whatever the reply holds.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // The list is reset only when a successful page-1 reply arrives. Until then the old
                // rows stay on screen, and a failed refresh keeps them.
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        // Falls back to the error body so that a JSON status and message sent with
                        // a non-2xx code are still read.
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MineCouponActivity.this, jsonObject.optString("message"));
                            startLoginActivity(MineCouponActivity.this);
                            LoadDialog.dismiss(MineCouponActivity.this);
                            // This returns before setData and the scroll below.
                            return;
                        }
                        if ("succeed".equals(status)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            JSONArray array = dataObj.optJSONArray("result");
                            // After this reset the adapter holds zero rows, so an empty page 1
                            // shows the full-screen error view with type 1 instead of a toast.
                            if (page == 1) {
                                datas = new JSONArray();
                                adapter.setData(datas);
                            }
                            if (array == null || array.length() == 0) {
                                // For a later page, setLoadError checks the row count shown before
                                // this reply. The empty text means no toast when a later page
                                // comes back empty.
                                setLoadError(1, "");
                                // Marks the list as fully loaded so no further load-more is
                                // triggered until a refresh clears the flag.
                                refreshLayout.setLoadComplete(true);
                            } else {
                                addData(array);
                                loadView.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other status undoes the page increase and shows the server's
                            // message.
                            if (page > 1) page--;
                            GeneralUtil.toastCenterShow(MineCouponActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        if (page > 1) page--;
                        setLoadError(-2, "对不起, 服务器出去旅行了,请稍后再试...");
                    }
                } catch (Exception e) {
                    // Parse failures, such as a reply that is not valid JSON, end here and are
                    // handled like a missing body.
                    e.printStackTrace();
                    if (page > 1) page--;
                    setLoadError(-2, "对不起, 服务器出去旅行了,请稍后再试...");
                }
                // Every path except the unauthorized one hands datas to the adapter again so the
                // list shows the current rows.
                adapter.setData(datas);
                if (1 != page) {
                    // On later pages the list scrolls one row past the last visible one to reveal
                    // the new rows; if row 19 is the last visible, it scrolls to 20.
                    int lastItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    recyclerView.smoothScrollToPosition(lastItemPosition + 1);
                }
                LoadDialog.dismiss(MineCouponActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MineCouponActivity.this);
                // Transport failures also undo the page increase; an unknown host gets the
                // no-network type -3, and anything else gets -2.
                if (page > 1) page--;
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                if (t instanceof UnknownHostException) {
                    setLoadError(-3, "您的网络尚未连接,请打开网络重试");
                } else {
                    setLoadError(-2, "对不起, 服务器出去旅行了,请稍后再试...");
                }
            }
        });
    }

    //添加数据到数据源
    private void addData(JSONArray array) {
        // Appends in the order received, so positions in datas match the server order across
        // pages.
        for (int i = 0; i < array.length(); i++) {
            datas.put(array.optJSONObject(i));
        }
    }
    /*--------------------------netWork end------------------------------*/


    //异常提示
    private void setLoadError(int errorType, String msg) {
        // With no rows on screen, the full-screen view shows the error type with a retry listener;
        // otherwise only a non-empty message is toasted.
        if (adapter.getItemCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                GeneralUtil.toastCenterShow(this, msg);
            }
        }
    }

    //刷新时点击
    private View.OnClickListener listener = view -> {
        // Retrying keeps the current page value, so the same page is asked for again.
        LoadDialog.show(MineCouponActivity.this);
        getCouponData();
    };

    //获取Data
    private Date getDate(long time) {
        Date d = new Date();
        d.setTime(time);
        return d;
    }

    //获得时间转为月份
    private String getMonth(JSONObject obj) throws Exception {
        // The row's time is in seconds and is multiplied by 1000 for Date; a month equal to the
        // current one gets the this-month label, and otherwise the part after '-' is kept, so '03'
        // becomes '03月'.
        String date = sf2.format(getDate(obj.optLong("time") * 1000L));
        String toMonth = sf2.format(new Date());
        String month;
        if(date.equals(toMonth)) {
            month = "本月";
        } else {
            month = date.split("-")[1]+"月";
        }
        return month;
    }
}
