/*
 * Shows a paged list of ticket products that can be sorted by price or by sales, narrowed with a
 * side-drawer filter, and opened for detail. All list requests share one params map: the sort
 * popups, the drawer callback and loadData each write keys into it, and every load sends the whole
 * map to the list endpoint. page and isLoadMore decide whether a response replaces the list
 * (refresh, sort or filter change, page reset to 1) or appends to it (load more), and a failed
 * load-more moves page back. initData wires all listeners, then fires the first list request and a
 * separate request that fills the drawer's filter options.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.DrawerContentTicket;
import com.dorvoza.walkweilv.ui.adapter.TicketListAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;
import com.dorvoza.walkweilv.widget.UpDownPopupWindow;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc ：门票列表
 */
public class TicketListActivity extends IBaseActivity {

    /**
     * The drawer is locked closed to gestures in initData, so it opens only through tvFilter and
     * closes through the filter callback or onBackPressed.
     */
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content_ticket)
    DrawerContentTicket drawerContent;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.action_back1)
    ImageView action_back1;
    @BindView(R.id.action_title1)
    TextView action_title1;
    @BindView(R.id.action_more1)
    TextView action_more1;
    @BindView(R.id.errorView)
    LoadDataErrorView load_error;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_filter)
    TextView tvFilter;

    /**
     * Created in initData; loadData clears or appends to ticketListInfos and then calls
     * notifyDataSetChanged on this adapter.
     */
    private TicketListAdapter ticketListAdapter;
    /**
     * Holds the list returned by the adapter's getDatas; item clicks index into it by adapter
     * position, so it must stay in step with what the adapter shows.
     */
    private List<TicketListInfo> ticketListInfos;

    /**
     * Query map that persists across loads, so sort and filter keys survive paging; loadData
     * overwrites the identity, page and pagesize keys on every request.
     */
    Map<String, String> params = new ArrayMap<>();
    /**
     * One-based page number: set to 1 on refresh, sort or filter change, incremented before a
     * load-more and decremented again when that load fails.
     */
    private int page = 1;
    /**
     * True only while the pending request is for a next page; it decides between replacing and
     * appending results and which spinner to stop.
     */
    boolean isLoadMore = false;
    /**
     * Kept as the raw string from the response; the value "0" triggers the empty-state view.
     */
    private String itemTotal;//数据总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_list);
    }

    @Override
    public void initData() {
        showActionBar(false);
        action_title1.setText("门票列表");
        //search图标
        actionMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search, 0);

        // throttleFirst drops further taps within one second, so a double tap cannot finish twice
        // or open the search screen twice.
        RxView.clicks(action_back1).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(action_more1).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                startActivity(new Intent(TicketListActivity.this, TicketProductSearchActivity.class));
            }
        });

        // Pull-to-refresh goes back to page 1 and clears the load-complete flag so load-more works
        // again after the list was exhausted.
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onRefresh() {
                page = 1;
                isLoadMore = false;
                swipeRefreshLayout.setLoadComplete(false);
                loadDataPage();
            }
        });
        // The load-more spinner is stopped before the request; page is advanced here and rolled
        // back by loadData's error paths if the request fails.
        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                swipeRefreshLayout.setLoadMore(false);
                page++;
                isLoadMore = true;
                loadDataPage();
            }
        });

        // A filter change replaces the list from page 1; an empty filterMap also clears the filter
        // label's highlight. resetFilter rewrites every filter key, so removed filters do not
        // linger from the previous choice.
        drawerContent.setCallBack(new DrawerContentTicket.CallBack() {
            @Override
            public void callBack(Map<String, String> filterMap) {
                isLoadMore = false;
                tvFilter.setSelected(!filterMap.isEmpty());
                page = 1;
                drawerLayout.closeDrawer(drawerContent);
                resetFilter(filterMap);
                loadDataPage();
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//禁止手势

        //从高到低
        final List<String> salesList = new ArrayList<>();
        String[] salesSS = new String[]{"不限", "由高到低"};
        Collections.addAll(salesList, salesSS);

        // The price popup is built on first click and reused afterwards; the click tints the
        // label, and dismissing restores the grey colour and keeps the label selected only when a
        // non-zero option is checked.
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPrice.setTextColor(getResources().getColor(R.color.login_blue));
                v.setSelected(true);
                if (popupPrice == null) {
                    // Option positions map to the switch below: 0 no sort, 1 descending price, 2
                    // ascending price.
                    popupPrice = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低", "由低到高"));
                    popupPrice.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {
                            tvPrice.setSelected(position != 0);
                            page = 1;
                            params.put("page", "1");
                            isLoadMore = false;
                            // Price and sales sorts share the order_by and order_direction keys,
                            // so picking one resets the other popup and clears its highlight to
                            // keep the labels consistent with params.
                            if (popupSales != null) {
                                popupSales.reset();
                                tvSales.setSelected(false);
                            }
                            // Example: position 2 gives order_by=retail_price and
                            // order_direction=asc; position 0 removes both keys so the server
                            // applies its own default order.
                            switch (position) {
                                case 0://不限
                                    if (params.containsKey("order_by")) {
                                        params.remove("order_by");
                                    }
                                    if (params.containsKey("order_direction")) {
                                        params.remove("order_direction");
                                    }
                                    break;
                                case 1://由高到低
                                    params.put("order_by", "retail_price");
                                    params.put("order_direction", "desc");
                                    break;
                                case 2://由低到高
                                    params.put("order_by", "retail_price");
                                    params.put("order_direction", "asc");
                                    break;
                            }
                            loadDataPage();
                        }
                    });
                    // Registered once together with the lazily created popup, so the listener is
                    // not added again on later clicks.
                    popupPrice.addOnDismiss(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            tvPrice.setTextColor(Color.parseColor("#626262"));
                            tvPrice.setSelected(popupPrice.getCheckedPostion() != 0);
                        }
                    });
                }
                popupPrice.show();
            }
        });
        tvSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSales.setTextColor(getResources().getColor(R.color.login_blue));
                v.setSelected(true);
                if (popupSales == null) {
                    popupSales = new UpDownPopupWindow(v, salesList);
                    // Same flow as the price popup, except position 1 sorts by sales_num and there
                    // is no ascending option.
                    popupSales.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {
                            page = 1;
                            params.put("page", "1");
                            isLoadMore = false;
                            tvSales.setSelected(position != 0);
                            if (popupPrice != null) {
                                popupPrice.reset();
                                tvPrice.setSelected(false);
                            }
                            switch (position) {
                                case 0://不限
                                    if (params.containsKey("order_by")) {
                                        params.remove("order_by");
                                    }
                                    if (params.containsKey("order_direction")) {
                                        params.remove("order_direction");
                                    }
                                    break;
                                case 1://由高到低
                                    params.put("order_by", "sales_num");
                                    params.put("order_direction", "DESC");
                                    break;
                            }
                            loadDataPage();
                        }
                    });
                    popupSales.addOnDismiss(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            tvSales.setTextColor(Color.parseColor("#626262"));
                            tvSales.setSelected(popupSales.getCheckedPostion() != 0);
                        }
                    });
                }
                popupSales.show();
            }
        });

        // Because gestures are locked, this click is the only way to open the filter drawer.
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerContent);
            }
        });

        // The adapter is created here and its list captured, which must happen before the first
        // loadDataPage response touches ticketListInfos.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketListAdapter = new TicketListAdapter();
        ticketListInfos = ticketListAdapter.getDatas();
        recyclerView.setAdapter(ticketListAdapter);
        // The clicked position indexes ticketListInfos, and its product_id is passed to the detail
        // screen under the "productId" extra.
        ticketListAdapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
            @Override
            public void onItemClick(View item, int position) {
                Intent intent = new Intent(TicketListActivity.this, TicketDetailActivity.class);
                intent.putExtra("productId", ticketListInfos.get(position).getProduct_id());
                startActivity(intent);
            }
        });

        // The list request and the filter-options request run independently, so their responses
        // may arrive in either order.
        loadDataPage();
        setFilterData();
    }

    /**
     * Entry point for every list load: with a network it shows the loading dialog and sends the
     * request; without one it shows error status -3 with a retry that calls this method again, and
     * leaves page and isLoadMore unchanged.
     */
    final void loadDataPage() {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(WeilvApp.getInstance());
        if (isNetworkAvailable) {
            LoadDialog.show(this);
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * Fetches the filter options for the drawer; the local params map hides the field and carries
     * only ding_id, so sort and filter state are not sent. A "succeed" response passes the data
     * array to the drawer as a JSON string, "unauthorized" closes all activities and opens login,
     * and any other status is ignored.
     */
    private void setFilterData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ding_id", User.getDing_id());
        NetHelper.rawGet("http://api.example/v1/common/ticket/search_condition", params).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // When the call has no success body the error body is read instead, so a JSON
                // status sent with an error code is still handled.
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(TicketListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(TicketListActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray dataLists = jsonObject.optJSONArray("data");
                            drawerContent.setData(dataLists.toString(), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
            }
        });

    }

    /**
     * The six keys controlled by the filter drawer; resetFilter touches only these, leaving sort
     * and paging keys alone.
     */
    private String[] filterKeys = new String[]{"pro_b_type", "pro_s_type", "refund_type", "min_price", "max_price", "supplier_name"};

    /**
     * Removes each filter key whose value is non-empty; a key mapped to an empty string stays in
     * params.
     */
    private void clearFilter() {
        for (String key : filterKeys) {
            if (!TextUtils.isEmpty(params.get(key))) {
                params.remove(key);
            }
        }
    }

    /**
     * Copies each filter key from paramMap or removes it when missing or empty. Example:
     * {min_price:"50", max_price:""} sets min_price=50 and removes max_price and the other four
     * keys; entries outside filterKeys are ignored.
     */
    private void resetFilter(Map<String, String> paramMap) {
        for (String key : filterKeys) {
            String value = paramMap.get(key);
            if (TextUtils.isEmpty(value)) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
    }

    /**
     * Adds the user identity and paging keys to the shared map before each request; pagesize 10 is
     * the threshold the end-of-list check below relies on.
     */
    private void loadData() {
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        params.put("page", page + "");
        params.put("pagesize", "10");
        NetHelper.rawGet("http://api.example/v1/common/ticket/list", params).enqueue(new retrofit2.Callback<ResponseBody>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog is dismissed first, so it closes on every success-path
                // response even when parsing later throws.
                LoadDialog.dismiss(TicketListActivity.this);
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        // The error view is hidden before parsing and shown again only for a
                        // missing data object or a zero total.
                        load_error.setVisibility(View.GONE);
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(params.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(TicketListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(TicketListActivity.this);
                        } else if ("succeed".equals(status)) {
                            // A succeed status without a data object stops both spinners and shows
                            // the empty view of type 1.
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setLoadComplete(false);
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorType(1);
                                return;
                            }
                            JSONArray lists = data.optJSONArray("list");
                            itemTotal = data.optString("total");
                            GeneralUtil.LogMsg("TicketList", "获取的数据-----" + data.optString("total"));
                            GeneralUtil.LogMsg("TicketList", result);
                            // A total of "0" shows the empty view; the code still clears the list
                            // below, so stale rows do not remain behind it.
                            if ("0".equals(itemTotal)) {
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorType(1);
                            }
                            // Only refreshes and page-1 loads clear the list; load-more keeps
                            // existing rows and appends.
                            if (!isLoadMore) {
                                ticketListInfos.clear();
                                ticketListAdapter.notifyDataSetChanged();
                            }
                            List<TicketListInfo> infoList = JSON.parseArray(lists.toString(), TicketListInfo.class);
                            if (!isLoadMore) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setLoadComplete(false);
                            } else {
                                swipeRefreshLayout.setLoadMore(false);
                                // A page shorter than 10 items is taken as the last, so further
                                // load-more is disabled until a refresh resets it. Example: with
                                // 23 items, pages return 10, 10 and 3, and the third page sets
                                // load-complete.
                                if (infoList.size() < 10) {
                                    swipeRefreshLayout.setLoadComplete(true);
                                }
                            }
                            // Rows are added only when the page has items, so an empty last page
                            // leaves the list unchanged.
                            if (infoList != null && infoList.size() > 0) {
                                ticketListInfos.addAll(infoList);
                                ticketListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // On a parse error a load-more rolls page back, so the next load-more asks
                        // for the same page again instead of skipping it.
                        if (!isLoadMore) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setLoadComplete(false);
                        } else {
                            swipeRefreshLayout.setLoadMore(false);
                            page--;
                        }
                        e.printStackTrace();
                    }
                } else {
                    // With neither a body nor an error body, only a toast is shown.
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                // Network failure stops the matching spinner and, for load-more, rolls page back
                // like the parse-error path.
                if (!isLoadMore) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadComplete(false);
                } else {
                    swipeRefreshLayout.setLoadMore(false);
                    page--;
                }
                LoadDialog.dismiss(TicketListActivity.this);
                load_error.setVisibility(View.VISIBLE);
                // The retry re-advances page for a failed load-more. Example: loading page 3
                // fails, page drops to 2, and retry raises it to 3 again before reloading.
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoadMore) {
                            page++;
                        }
                        loadDataPage();
                    }
                });
            }
        });
    }

    /**
     * Both popups stay null until their label is first clicked, which is why each select listener
     * checks the other for null before resetting it.
     */
    UpDownPopupWindow popupPrice;
    UpDownPopupWindow popupSales;

    /**
     * Back first closes an open filter drawer and only leaves the screen when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else {
            super.onBackPressed();
        }
    }

}
