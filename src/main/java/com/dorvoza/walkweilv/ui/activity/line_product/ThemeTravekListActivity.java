/*
 * Shows a paged list of line products for the theme label or destination passed in the intent,
 * with price and sales sort popups, a filter drawer, pull-to-refresh and load-more. Every list
 * request sends the shared params map, which keeps sort and filter keys between requests while
 * loadData rewrites identity and paging keys each time. The page and isLoadMore fields tell the
 * response handler whether to replace or append rows, and tell onLoadFailed whether to roll the
 * page back. The filter conditions shown in the drawer come from a separate request that only
 * fills the drawer.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.ui.adapter.LineProductAdapter;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 专题旅游列表
 */

public class ThemeTravekListActivity extends IBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_theme_text)
    TextView tvThemeText;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content)
    DrawerContent drawerContent;
    @BindView(R.id.errorView)
    LoadDataErrorView load_error;

    /**
     * Query map shared by all list requests; sort keys and filter keys stay in it until a later
     * selection overwrites or removes them, so a new sort keeps the current filter and vice versa.
     */
    Map<String, String> params = new ArrayMap<>();

    private LineProductAdapter productAdapter;
    /**
     * Holds the adapter's own list from getDatas, so clearing or adding here changes what the
     * RecyclerView shows once notifyDataSetChanged is called.
     */
    private List<ProductListInfo> productListInfos;
    /**
     * Page number starting at 1; load-more raises it before the request and onLoadFailed lowers it
     * again if that request fails, so a failed page 3 leaves page at 2.
     */
    private int page = 1;
    /**
     * True only while a load-more request is in flight; the response uses it to append instead of
     * replace, and onLoadFailed uses it to decide whether to roll back page.
     */
    private boolean isLoadMore = false;
    /**
     * itemTotal keeps the server's total as a string and is only compared with "0"; product_label
     * and destination come from the intent extras and may both be null.
     */
    private String itemTotal, product_label, destination;

    /**
     * Both popups are created on the first tap of their label and then reused; choosing an option
     * in one resets the other, so only one sort is active at a time.
     */
    UpDownPopupWindow popupPrice;
    UpDownPopupWindow popupSales;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initData and loadData use them; in the title, the search intent
        // and the request, product_label wins over destination when both are present.
        product_label = getIntent().getStringExtra("product_label");
        destination = getIntent().getStringExtra("destination");
        setContentView(R.layout.activity_theme_travel_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        showActionBar(false);
        // If both extras are empty the title keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(product_label)) {
            tvThemeText.setText(product_label);
        } else if (!TextUtils.isEmpty(destination)) {
            tvThemeText.setText(destination);
        }
        actionMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search, 0);
        // throttleFirst ignores further taps within one second, so a double tap cannot finish
        // twice or open two search screens.
        RxView.clicks(ivBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> finish());
        RxView.clicks(ivSearch).throttleFirst(1, TimeUnit.SECONDS).subscribe(aVoid -> {
            Intent intent = new Intent(WeilvApp.getInstance(), LineProductSearchActivity.class);
            // Forwards only one of the two keys, with the same precedence as the title.
            if (!TextUtils.isEmpty(product_label)) {
                intent.putExtra("product_label", product_label);
            } else if (!TextUtils.isEmpty(destination)) {
                intent.putExtra("destination", destination);
            }

            startActivity(intent);
        });

        /**
         * 下拉刷新
         */
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, replaces the list and clears the load-complete
                // flag so load-more works again after the last page was reached.
                page = 1;
                isLoadMore = false;
                swipeRefreshLayout.setLoadComplete(false);
                loadDataPage();
            }
        });

        /**
         * 上啦加载更多
         */
        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Stops the footer indicator, then requests the next page; onLoadFailed undoes the
                // increment if the request fails.
                swipeRefreshLayout.setLoadMore(false);
                page++;
                isLoadMore = true;
                loadDataPage();
            }
        });

        /**
         * 筛选回调
         */
        drawerContent.setCallBack(new DrawerContent.CallBack() {
            @Override
            public void callBack(Map<String, String> map) {
                // An empty map from the drawer means no filter, so the filter label is unselected;
                // resetFilter replaces only filter keys, leaving the chosen sort in params.
                isLoadMore = false;
                tvFilter.setSelected(!map.isEmpty());
                page = 1;
                drawerLayout.closeDrawer(drawerContent);
                resetFilter(map);
                loadDataPage();
            }
        });
        // Locked closed so a swipe cannot open the drawer; only the filter label opens it, and
        // programmatic open and close still work.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        List<String> salesList = new ArrayList<>();
        String salesStr[] = {"不限", "由高到低"};
        Collections.addAll(salesList, salesStr);

        tvPrice.setOnClickListener(v -> {
            // Highlights the label while the popup is open; the dismiss listener restores the grey
            // colour and keeps it selected only if a non-zero option is checked.
            tvPrice.setTextColor(getResources().getColor(R.color.login_blue));
            tvPrice.setSelected(true);
            if (popupPrice == null) {
                popupPrice = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低", "由低到高"));
                popupPrice.setSelectListner(position -> {
                    tvPrice.setSelected(position != 0);
                    page = 1;
                    isLoadMore = false;
                    // Resets paging for the new sort; loadData writes page again from the field,
                    // which is also set to 1.
                    params.put("page", "1");
                    // Clears any sales sort so the two sorts never combine.
                    if (popupSales != null) {
                        popupSales.reset();
                        tvSales.setSelected(false);
                    }
                    // Price sorting sends sort_type 2, but position 0 overrides it with 1 and
                    // desc; picking position 2 sends sort_type 2 with sort_mode asc.
                    params.put("sort_type", "2");
                    switch (position) {
                        case 0:
                            params.put("sort_type", "1");
                            params.put("sort_mode", "desc");
                            break;
                        case 1:
                            params.put("sort_mode", "desc");
                            break;
                        case 2:
                            params.put("sort_mode", "asc");
                            break;
                    }
                    loadDataPage();
                });
                popupPrice.addOnDismiss(() -> {
                    tvPrice.setTextColor(Color.parseColor("#626262"));
                    tvPrice.setSelected(popupPrice.getCheckedPostion() != 0);
                });
            }
            popupPrice.show();
        });

        tvSales.setOnClickListener(v -> {
            tvSales.setTextColor(getResources().getColor(R.color.login_blue));
            tvSales.setSelected(true);
            if (popupSales == null) {
                popupSales = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低"));
                popupSales.setSelectListner(position -> {
                    tvSales.setSelected(position != 0);
                    page = 1;
                    isLoadMore = false;
                    params.put("page", "1");
                    if (popupPrice != null) {
                        popupPrice.reset();
                        tvPrice.setSelected(false);
                    }
                    // Sales sorting sends sort_type 3 with desc; position 0 sends 1 and desc, the
                    // same values as clearing the price sort, so either popup's first option
                    // restores one default order.
                    params.put("sort_type", "3");
                    switch (position) {
                        case 0:
                            params.put("sort_type", "1");
                            params.put("sort_mode", "desc");
                            break;
                        case 1:
                            params.put("sort_mode", "desc");
                            break;
                    }
                    loadDataPage();
                });
                popupSales.addOnDismiss(() -> {
                    tvSales.setTextColor(Color.parseColor("#626262"));
                    tvSales.setSelected(popupSales.getCheckedPostion() != 0);
                });
            }
            popupSales.show();
        });

        tvFilter.setOnClickListener(v -> drawerLayout.openDrawer(drawerContent));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        productAdapter = new LineProductAdapter();
        productListInfos = productAdapter.getDatas();
        recyclerView.setAdapter(productAdapter);
        productAdapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
            @Override
            public void onItemClick(View item, int position) {
                Intent intent = new Intent(WeilvApp.getInstance(), LineDetailActivity.class);
                // The clicked position indexes the same list the adapter displays, so the row's id
                // and sale city are passed to the detail screen.
                ProductListInfo productListInfo = productListInfos.get(position);
                intent.putExtra("productId", productListInfo.getId());
                intent.putExtra("cityId", productListInfo.getSale_city_id());
                startActivity(intent);
            }
        });
        // The first list load and the filter-condition request start independently; neither waits
        // for the other.
        loadDataPage();
        setFilterData();
    }

    // 判断网络连接情况，是否加载数据
    final void loadDataPage() {
        // The loading dialog appears only when a request is actually sent, and loadData dismisses
        // it in both its callbacks; offline, the error view offers a retry that runs this check
        // again.
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            LoadDialog.show(this);
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * 设置筛选数据
     */
    private void setFilterData() {
        // The condition request sends only ding_id and leaves the shared params untouched.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("ding_id", User.getDing_id());
        NetHelper.rawGet("http://api.example/v1/common/product/search_condition", parameters).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                // Falls back to errorBody so a non-2xx reply that still carries JSON is parsed for
                // its status.
                if (responseBody == null) {
                    responseBody = response.errorBody();
                }
                if (responseBody != null) {
                    try {
                        String string = responseBody.string();
                        Logger.d(string);
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.optString("status");
                        // An unauthorized status shows the server message, closes every activity
                        // and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ThemeTravekListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ThemeTravekListActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray dataLists = jsonObject.optJSONArray("data");
                            // The data array is handed to the drawer as a JSON string; a reply
                            // without that array throws inside the try and is only printed,
                            // leaving the drawer empty.
                            drawerContent.setData(dataLists.toString(), false,false);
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
     * The keys the drawer may set; clearFilter and resetFilter touch only these, so sort, paging
     * and identity keys are never removed by them.
     */
    private String filterKeys[] = {"start_place", "end_place", "days", "great_traffic", "hotel_level",
            "price_range", "min_price", "max_price", "supplier_name", "trade_brand"};

    /**
     * Removes each filter key that has a non-empty value in params.
     */
    private void clearFilter() {
        for (String filterKey : filterKeys) {
            if (!TextUtils.isEmpty(params.get(filterKey))) {
                params.remove(filterKey);
            }
        }
    }

    /**
     * Copies each filter key from the drawer map or removes it, so a key cleared in the drawer
     * disappears from the request; for example {days: "3"} sets days and removes the other nine
     * keys, and any key outside the list is ignored.
     */
    private void resetFilter(Map<String, String> map) {
        for (String key : filterKeys) {
            String val = map.get(key);
            if (TextUtils.isEmpty(val)) {
                params.remove(key);
            } else {
                params.put(key, val);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Identity and paging keys are rewritten on every request from the current user and page;
        // pagesize 10 matches the fewer-than-10 check that detects the last page.
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        params.put("page", "" + page);
        params.put("pagesize", "10");

        // Only one of label or destination is added, with the same precedence as the title.
        if (!TextUtils.isEmpty(product_label)) {
            params.put("product_label", product_label);
        } else if (!TextUtils.isEmpty(destination)) {
            params.put("destination", destination);
        }

        NetHelper.rawGet("http://api.example/v1/common/product/list", params).enqueue(new Callback<ResponseBody>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so the dialog closes on every path through this callback.
                LoadDialog.dismiss(ThemeTravekListActivity.this);
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    responseBody = response.errorBody();
                }
                if (responseBody != null) {
                    try {
                        // Hides the error view before parsing; an empty result or a failure shows
                        // it again below.
                        load_error.setVisibility(View.GONE);
                        String string = responseBody.string();
                        Logger.d(string);
                        Logger.d(params.toString());
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ThemeTravekListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ThemeTravekListActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // A success with no data object is handled as a failed load, then
                            // shows the empty view.
                            if (dataObject == null) {
                                // Resets the refresh or load-more state, including the page
                                // rollback, before showing the empty view.
                                onLoadFailed();
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorType(1);
                                return;
                            }
                            JSONArray dataLists = dataObject.optJSONArray("rows");
                            itemTotal = dataObject.optString("total");
                            GeneralUtil.LogMsg("wjz", "获取的数据-----" + dataObject.optString("total"));
                            GeneralUtil.LogMsg("wjz", string);
                            // A total of "0" shows the empty view, but processing continues, so a
                            // refresh still clears the old rows.
                            if ("0".equals(itemTotal)) {
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorType(1);
                            }
                            // Refresh, sort and filter requests replace the list, so it is emptied
                            // before the new rows are parsed.
                            if (!isLoadMore) {
                                productListInfos.clear();
                            }
                            List<ProductListInfo> productLists =
                                    JSON.parseArray(dataLists.toString(), ProductListInfo.class);

                            if (!isLoadMore) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setLoadComplete(false);
                            } else {
                                swipeRefreshLayout.setLoadMore(false);
                                // A load-more page with fewer than 10 rows is treated as the last
                                // one, for example 7 rows on page 3 stops further load-more until
                                // a refresh clears the flag.
                                if (productLists.size() < 10) {
                                    swipeRefreshLayout.setLoadComplete(true);
                                }
                            }

                            // Only a non-empty page is appended and redrawn; an empty result
                            // leaves the list as cleared above.
                            if (productLists != null && productLists.size() > 0) {
                                productListInfos.addAll(productLists);
                                productAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any status other than unauthorized or succeed is handled as a failed
                            // load.
                            onLoadFailed();
                        }
                    } catch (Exception e) {
                        onLoadFailed();
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                    onLoadFailed();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                onLoadFailed();
                LoadDialog.dismiss(ThemeTravekListActivity.this);
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // onLoadFailed has already lowered page for a failed load-more, so the
                        // retry raises it again and requests the same page, for example 3 failed,
                        // page became 2, retry asks for 3.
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
     * For a refresh it stops the spinner and reopens load-more; for a load-more it stops the
     * footer and rolls page back by one so the next attempt repeats the failed page.
     */
    private void onLoadFailed() {
        if (!isLoadMore) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoadComplete(false);
        } else {
            swipeRefreshLayout.setLoadMore(false);
            page--;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the filter drawer first and only leaves the screen when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else {
            super.onBackPressed();
        }
    }
}
