/*
 * Shows a ticket product search screen: a keyword box with a saved search history, a result list,
 * price and sales sort popups, and a filter drawer. Every query condition (the user identity
 * fields, the keyword, sort, filters and page) lives in the shared `params` map, and each action
 * edits that map and then calls loadDataPage, which checks the network before loadData sends it.
 * `page` and `isLoadMore` decide whether a response replaces the list or is appended to it, and
 * they are rolled back when a load-more request fails. initData requests only the filter
 * conditions for the drawer; the list is first fetched by a search, a history tag, a sort choice
 * or a filter.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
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
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;
import com.dorvoza.walkweilv.widget.UpDownPopupWindow;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;
import com.dorvoza.walkweilv.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 票务产品搜索界面
 */
public class TicketProductSearchActivity extends IBaseActivity {

    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.clear_story)
    ImageView clearStory;
    @BindView(R.id.history_view)
    FrameLayout historyView;
    @BindView(R.id.search_history_tag)
    TagContainerLayout searchHistoryTag;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_view)
    LoadDataErrorView load_error;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    /**
     * Holds the "total" string from the last successful list response; the value "0" is what
     * brings up the empty-result view.
     */
    private String itemTotal;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content_ticket)
    DrawerContentTicket drawerContent;

    /**
     * The search history, most recent first, persisted as JSON under "search_ticket_history";
     * setTagData replaces it with the stored list when one exists.
     */
    private List<String> storyList;
    /**
     * The one query map sent by loadData, so the keyword, sort keys and filter keys each stay in
     * force across later requests until they are replaced or removed.
     */
    ArrayMap<String, String> params = new ArrayMap<>();
    /**
     * The 1-based page to request. Load-more raises it before the request and the failure paths
     * lower it again, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, so its rows are appended to the list instead
     * of replacing it.
     */
    boolean isLoadMore = false;
    private TicketListAdapter ticketListAdapter;
    /**
     * The adapter's own data list, taken from getDatas, so clearing or adding here changes what
     * the adapter shows once it is notified.
     */
    private List<TicketListInfo> ticketListInfos;
    /**
     * Each popup is built on its first click and reused after that, which keeps its checked
     * position between openings.
     */
    UpDownPopupWindow popupPrice;
    UpDownPopupWindow popupSales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_product_search);
    }

    @Override
    public void initData() {
        showActionBar(false);
        // 禁止下拉刷新
        swipeRefreshLayout.setCanRefresh(false);
        // Seeds the identity and paging fields; loadData writes all of them again before every
        // request.
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        params.put("page", "1");
        params.put("pagesize", "10");

        // Created before setTagData so that `storyList` is an empty, non-null list when no history
        // has been stored.
        storyList = new ArrayList<>();
        setOnEditorActionListener();
        setTagClick();
        setTagData();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ticketListAdapter = new TicketListAdapter();
        // Item clicks below read from this shared list, so the position passed to onItemClick
        // indexes the same rows the adapter draws.
        ticketListInfos = ticketListAdapter.getDatas();
        recyclerView.setAdapter(ticketListAdapter);
        // 设置条目的点击事件
        ticketListAdapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
            @Override
            public void onItemClick(View item, int position) {
                Intent intent = new Intent(WeilvApp.getInstance(), TicketDetailActivity.class);
                // Passes the product id of the clicked row to the detail screen under the extra
                // key "productId".
                intent.putExtra("productId", ticketListInfos.get(position).getProduct_id());
                startActivity(intent);
            }
        });

        // 下拉刷新以及加载更多
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1 and replaces the list;
                // setCanRefresh(false) above switches the pull gesture off.
                page = 1;
                isLoadMore = false;
                swipeRefreshLayout.setLoadComplete(false);
                loadDataPage();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Ends the load-more indicator first; the request then asks for the next page, and
                // the response path appends to the list because isLoadMore is true.
                swipeRefreshLayout.setLoadMore(false);
                page++;
                isLoadMore = true;
                loadDataPage();
            }
        });
        drawerContent.setCallBack(new DrawerContentTicket.CallBack() {
            @Override
            public void callBack(Map<String, String> filterMap) {
                // Applying filters starts a new result set: the flag is reset, the page goes back
                // to 1, and the filter button is highlighted only when the drawer returned at
                // least one condition.
                isLoadMore = false;
                tvFilter.setSelected(!filterMap.isEmpty());
                page = 1;
                drawerLayout.closeDrawer(drawerContent);
                resetFilter(filterMap);
                loadDataPage();
            }
        });
        // Locked closed, the drawer cannot be opened by swiping; the filter button and
        // onBackPressed are what open and close it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Sales sorting offers just two choices, no order or descending, so its popup positions
        // are 0 and 1.
        final List<String> salesList = new ArrayList<>();
        String[] salesSS = {"不限", "由高到低"};
        Collections.addAll(salesList, salesSS);
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the button while its popup is open; the dismiss listener restores the
                // normal color and bases the selected state on the checked option.
                tvPrice.setTextColor(getResources().getColor(R.color.login_blue));
                v.setSelected(true);
                if (popupPrice == null) {
                    popupPrice = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低", "由低到高"));
                    popupPrice.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {
                            // Position 0 means no price order, so the button stays highlighted
                            // only for a real sort choice.
                            tvPrice.setSelected(position != 0);
                            page = 1;
                            params.put("page", "1");
                            isLoadMore = false;
                            // Price and sales sorting share the order_by and order_direction keys,
                            // so picking a price order resets the sales popup and un-highlights
                            // its button.
                            if (popupSales != null) {
                                popupSales.reset();
                                tvSales.setSelected(false);
                            }
                            // Position 0 removes both sort keys so the server uses its default
                            // order; 1 sorts by retail_price descending and 2 ascending, e.g.
                            // position 2 sends order_by=retail_price and order_direction=asc.
                            switch (position) {
                                case 0:
                                    if (params.containsKey("order_by")) {
                                        params.remove("order_by");
                                    }
                                    if (params.containsKey("order_direction")) {
                                        params.remove("order_direction");
                                    }
                                    break;
                                case 1:
                                    params.put("order_by", "retail_price");
                                    params.put("order_direction", "desc");
                                    break;
                                case 2:
                                    params.put("order_by", "retail_price");
                                    params.put("order_direction", "asc");
                                    break;
                            }
                            loadDataPage();
                        }
                    });
                    // Registered once, together with the popup; after any dismissal the button
                    // shows as selected only if an option other than 0 is checked.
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
                    popupSales.setSelectListner(new UpDownPopupWindow.SelectListener() {

                        @Override
                        public void itemSelect(int position) {
                            page = 1;
                            params.put("page", "1");
                            isLoadMore = false;
                            // Same pattern as the price popup: any choice other than 0 highlights
                            // the button, and the other popup is reset because both write the same
                            // sort keys.
                            tvSales.setSelected(position != 0);
                            if (popupPrice != null) {
                                popupPrice.reset();
                                tvPrice.setSelected(false);
                            }
                            // Position 1 sorts by sales_num with direction "DESC"; position 0
                            // removes the sort keys just as the price popup does.
                            switch (position) {
                                case 0:
                                    if (params.containsKey("order_by")) {
                                        params.remove("order_by");
                                    }
                                    if (params.containsKey("order_direction")) {
                                        params.remove("order_direction");
                                    }
                                    break;
                                case 1:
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
        // The only way to open the filter drawer, since swiping is locked.
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(drawerContent);
            }
        });
        setFilterData();
    }

    /**
     * Fetches the filter options for the drawer with only ding_id and hands the "data" array to
     * the drawer as a JSON string. Any parse error is caught and printed, so the drawer keeps
     * whatever it showed before.
     */
    private void setFilterData() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ding_id", User.getDing_id());

        NetHelper.rawGet("http://travel-api.example/v1/common/ticket/search_condition", parameters)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Falls back to the error body so the server's status and message are
                        // still read when the HTTP code is not a success.
                        ResponseBody body = response.body();
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            try {
                                String result = body.string();
                                Logger.d(result);
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                // An "unauthorized" status shows the server message, closes every
                                // activity through ActivityManager and opens the login screen;
                                // statuses other than "succeed" and "unauthorized" are ignored.
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(TicketProductSearchActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(TicketProductSearchActivity.this);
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
     * 加载网络之前先检查网络情况，有网络的话做io操作，无网络的话不能加载网络数据
     */
    final void loadDataPage() {
        // The progress dialog is shown here and dismissed only inside loadData's callbacks, so
        // every shown dialog is closed by one of those callbacks.
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            LoadDialog.show(this);
            loadData();
        } else {
            // Without a network, load-more undoes its page increment, and the retry button raises
            // the page again before calling back in. For example, page 2 goes to 3 on load-more,
            // drops back to 2 here, and is 3 again on retry.
            if (isLoadMore) page--;
            load_error.setVisibility(View.VISIBLE);
            // 设置加载网络失败的view
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoadMore) page++;
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * Back closes the screen; clear empties the history, saves the empty list as "[]" and hides
     * the history area.
     */
    @OnClick({R.id.back_txt, R.id.clear_story})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.back_txt:
                finish();
                break;

            case R.id.clear_story: // 清空历史记录
                storyList.clear();
                SharedPreferencesUtils.setParam("search_ticket_history", new Gson().toJson(storyList));
                searchHistoryTag.setTags(storyList);
                historyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The six query keys owned by the filter drawer; resetFilter rewrites exactly these keys and
     * leaves the keyword and sort keys alone.
     */
    private String[] filterKeys = new String[]{"pro_b_type", "pro_s_type", "refund_type", "min_price", "max_price", "supplier_name"};

    private void clearFilter() {
        for (String filterKey : filterKeys) {
            if (!TextUtils.isEmpty(params.get(filterKey))) {
                params.remove(filterKey);
            }
        }
    }

    /**
     * Copies each filter key from the drawer result into params, or removes it when it is missing
     * or empty. For example, {min_price: "100"} leaves only min_price=100 among these six keys.
     */
    private void resetFilter(Map<String, String> filterMap) {
        for (String filterKey : filterKeys) {
            String value = filterMap.get(filterKey);
            if (TextUtils.isEmpty(value)) {
                params.remove(filterKey);
            } else {
                params.put(filterKey, value);
            }
        }
    }

    /**
     * Sends the list request with the current params. On success it replaces the list or appends
     * to it, depending on isLoadMore, and updates the refresh, load-more and error views.
     */
    private void loadData() {
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        // The page field is written into the map here, so `page` decides which page is fetched
        // even where the callers also put "1" into the map themselves.
        params.put("page", page + "");
        params.put("pagesize", "10");

        NetHelper.rawGet("http://travel-api.example/v1/common/ticket/list", params).enqueue(new Callback<ResponseBody>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismisses the progress dialog before the body is parsed, so parse errors cannot
                // leave it showing.
                LoadDialog.dismiss(TicketProductSearchActivity.this);
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        // The error view is hidden first and shown again only when data is missing
                        // or the total is "0".
                        load_error.setVisibility(View.GONE);
                        final String result = body.string();
                        Logger.d(result);
                        Logger.d(params.toString());
                        final JSONObject jsonObject = new JSONObject(result);
                        final String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(TicketProductSearchActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(TicketProductSearchActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data == null) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeRefreshLayout.setLoadComplete(false);
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorType(1);
                            } else {
                                JSONArray lists = data.optJSONArray("list");
                                itemTotal = data.optString("total");
                                GeneralUtil.LogMsg("wjz", "获取的数据-----" + data.optString("total"));
                                GeneralUtil.LogMsg("wjz", result);
                                // A total of "0" brings up the error view with type 1; the list is
                                // still cleared below, so old rows do not stay behind it.
                                if ("0".equals(itemTotal)) {
                                    load_error.setVisibility(View.VISIBLE);
                                    load_error.setErrorType(1);
                                }
                                // On a first-page load the old rows are cleared at once, so
                                // nothing from the previous query stays in place if the new page
                                // is empty.
                                if (!isLoadMore) {
                                    ticketListInfos.clear();
                                    ticketListAdapter.notifyDataSetChanged();
                                }
                                // fastjson turns the "list" array into TicketListInfo objects; a
                                // missing "list" throws, and the catch block below resets the
                                // indicators.
                                List<TicketListInfo> listInfos = JSON.parseArray(lists.toString(), TicketListInfo.class);
                                if (!isLoadMore) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setLoadComplete(false);
                                } else {
                                    swipeRefreshLayout.setLoadMore(false);
                                    // A load-more page with fewer than 10 rows, the page size
                                    // sent, marks the list as complete. For example, page 3
                                    // returning 4 rows stops further load-more requests.
                                    if (listInfos.size() < 10) {
                                        swipeRefreshLayout.setLoadComplete(true);
                                    }
                                }
                                if (listInfos != null && listInfos.size() > 0) {
                                    ticketListInfos.addAll(listInfos);
                                    ticketListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure the refresh state is reset, and a load-more lowers
                        // the page so the same page can be requested again.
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
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                // A network failure ends whichever indicator is active, lowers the page for a
                // load-more, and shows a retry view that raises the page again before reloading.
                if (!isLoadMore) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoadComplete(false);
                } else {
                    swipeRefreshLayout.setLoadMore(false);
                }
                LoadDialog.dismiss(TicketProductSearchActivity.this);
                if (isLoadMore) page--;
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoadMore) page++;
                        loadDataPage();

                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化searchEdit，添加回车搜索历史事件
     */
    private void setOnEditorActionListener() {
        // Runs a new search on the keyboard search action. An empty or blank key just shows the
        // tag area again and sends no request.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        tagLayout.setVisibility(View.VISIBLE);
                    } else {
                        tagLayout.setVisibility(View.GONE);
                        // A repeated keyword is removed and then put back at the front, so it
                        // appears once, most recent first. For example, [a, b, c] searched with
                        // "b" becomes [b, a, c].
                        if (storyList.size() > 0 && storyList.contains(key)) {
                            storyList.remove(key);

                        }
                        storyList.add(0, key);
                        searchHistoryTag.setTags(storyList);
                        // Saves the whole history after every search; there is no cap on its size.
                        SharedPreferencesUtils.setParam("search_ticket_history", new Gson().toJson(TicketProductSearchActivity.this.storyList));
                        historyView.setVisibility(View.VISIBLE);
                        // Starts a new first-page query for the keyword; the current sort and
                        // filter keys in params remain part of the request.
                        params.put("prod_name_or_number", key);
                        page = 1;
                        isLoadMore = false;
                        params.put("page", "1");
                        swipeRefreshLayout.setLoadComplete(false);
                        loadDataPage();
                    }
                    // Returning true consumes the search action even when the key is empty; other
                    // editor actions return false and are passed on.
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the tag area again whenever the box becomes empty, for example after the
                // clear button; typing text does not hide it here.
                if (TextUtils.isEmpty(s)) {
                    tagLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * 初始化searchHistoryTag数据
     */
    private void setTagData() {
        // Reads the saved JSON string; the default is an empty string, which leaves the list
        // created in initData in place.
        String story = SharedPreferencesUtils.getParam("search_ticket_history", "");
        if (!TextUtils.isEmpty(story)) {
            Gson gson = new Gson();
            // Parsed as a raw List; the JSON was written from storyList, so its elements come back
            // as strings.
            storyList = gson.fromJson(story, List.class);
        }
        // The history area is shown only when the list has entries.
        if (storyList == null || storyList.size() == 0) {
            historyView.setVisibility(View.GONE);
        } else {
            searchHistoryTag.setTags(storyList);
        }
    }

    /**
     * 设置Tag的点击事件
     */
    private void setTagClick() {
        // Tapping a history tag fills the box, moves the cursor to the end and runs the same
        // first-page search as the keyboard action, without reordering the history.
        searchHistoryTag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
                tagLayout.setVisibility(View.GONE);
                // 搜索
                params.put("prod_name_or_number", text);
                page = 1;
                isLoadMore = false;
                params.put("page", "1");
                swipeRefreshLayout.setLoadComplete(false);
                loadDataPage();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    /**
     * An open filter drawer is closed first; only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerContent))
            drawerLayout.closeDrawer(drawerContent);
        else {
            super.onBackPressed();
        }
    }
}
