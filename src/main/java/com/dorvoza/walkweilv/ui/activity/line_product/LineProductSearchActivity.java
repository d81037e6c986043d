/*
 * Searches line products and pages through the results: a typed keyword, a tapped history tag, a
 * sort popup, the filter drawer, a retry tap or a load-more gesture each changes the shared params
 * map and then calls getNetData, which posts that map to productList and shows the rows. onNext
 * uses isLoadMore to choose between replacing and appending rows. Search history is kept newest
 * first as a JSON string list under "search_history" in shared preferences. Filter options are
 * fetched once in initData and handed to the drawer. Both network subscriptions go into one
 * CompositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.ui.adapter.LineProductAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * 搜索 线路产品
 */
public class LineProductSearchActivity extends IBaseActivity {

    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.history_view)
    FrameLayout historyView;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.constraintLayout_filter)
    ConstraintLayout constraintLayoutFilter;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content)
    DrawerContent drawerContent;
    @BindView(R.id.search_history_tag)
    TagContainerLayout searchHistoryTag;
    @BindView(R.id.clear_story)
    ImageView clearStory;

    /**
     * Collects the subscriptions made by getNetData and setFilterData so that onDestroy can
     * dispose all of them with one clear call.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private WeilvApi weilvApi;

    /**
     * The one request map sent on every product load; entry points change only the keys they own,
     * so a keyword, sort or filter stays in effect across later requests until it is overwritten
     * or removed.
     */
    ArrayMap<String, String> params = new ArrayMap<>();
    /**
     * One-based page number, always mirrored into params "page"; only load-more increments it, and
     * every other trigger resets it to 1.
     */
    private int page = 1;
    private LineProductAdapter adapter;
    /**
     * The adapter's own backing list, taken in initData, so clearing or adding here changes what
     * the adapter shows once it is notified.
     */
    private List<ProductListInfo> datas;
    /**
     * Tells onNext whether to append the new rows (true, load-more) or to replace the list
     * (false); every non-load-more trigger sets it to false before fetching.
     */
    boolean isLoadMore = false;
    /**
     * Search history with the newest keyword at index 0; it starts empty in initData and
     * setTagData may replace it with the stored list.
     */
    private List<String> storyList;

    /**
     * Each popup is built the first time its label is clicked and then reused, which keeps its
     * checked position between openings.
     */
    UpDownPopupWindow popupPrice, popupSales;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_product_search);
        // Fills the @BindView fields and wires the @OnClick handler; the views are null until this
        // runs.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        showActionBar(false);
        swipeRefreshLayout.setCanRefresh(false);
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        // These identity and paging keys are sent with every request; the page size stays at 10,
        // and "page" is rewritten by each trigger.
        params.put("ding_id", User.getDing_id());
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        // The price label starts hidden, so the price popup below is only reachable if the label
        // is made visible.
        tvPrice.setVisibility(View.GONE);

        // Optional intent extras narrow every search on this screen; each is added only when
        // GeneralUtil.strNotNull accepts it.
        if (GeneralUtil.strNotNull(getIntent().getStringExtra("product_label"))) {
            params.put("product_label", getIntent().getStringExtra("product_label"));
        }

        if (GeneralUtil.strNotNull(getIntent().getStringExtra("destination"))) {
            params.put("destination", getIntent().getStringExtra("destination"));
        }

        // Starts the filter-options request at once, so the drawer can be filled before the user
        // opens it.
        setFilterData();
        // Locking the drawer closed blocks swipe gestures; the filter label still opens it with
        // openDrawer below.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tvFilter.setOnClickListener(v -> {
            hideSoftInput();
            drawerLayout.openDrawer(drawerContent);
        });
        storyList = new ArrayList<>();
        setOnEditorActionListener();
        setTagClick();
        setTagData();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LineProductAdapter();
        // The adapter list is shared rather than copied, so the item click below can read
        // datas.get(position) for the tapped row.
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);

        // Opens the detail screen with the tapped product's id and sale city id, read from the
        // same list the adapter draws.
        adapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
            @Override
            public void onItemClick(View item, int position) {
                Intent intent = new Intent(LineProductSearchActivity.this, LineDetailActivity.class);
                ProductListInfo productListInfo = datas.get(position);
                intent.putExtra("productId", productListInfo.getId());
                intent.putExtra("cityId", productListInfo.getSale_city_id());
                startActivity(intent);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Load-more appends: from page 1 it sets page to 2 and "page" to "2", and
                // isLoadMore makes onNext add the rows instead of clearing.
                isLoadMore = true;
                ++page;
                params.put("page", Integer.toString(page));
                getNetData();
            }
        });

        errorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from page 1 with the current filters, and
                // setLoadComplete(false) re-enables load-more after an earlier end of list.
                page = 1;
                isLoadMore = false;
                params.put("page", "1");
                swipeRefreshLayout.setLoadComplete(false);
                getNetData();
            }
        });


        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                tvPrice.setTextColor(getResources().getColor(R.color.login_blue));
                tvPrice.setSelected(true);
                if (popupPrice == null) {
                    popupPrice = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低", "由低到高"));
                    popupPrice.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {
                            // The first entry means no price sort: sort_type is first set to "2"
                            // and then overwritten with "1"/"desc". Position 1 leaves "2"/"desc",
                            // and position 2 sends "2"/"asc".
                            tvPrice.setSelected(position != 0);
                            page = 1;
                            params.put("page", "1");
                            // Only one sort applies at a time, so the sales popup is reset and its
                            // label unhighlighted; sort_type is overwritten below anyway.
                            if (popupSales != null) {
                                popupSales.reset();
                                tvSales.setSelected(false);
                            }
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
                            isLoadMore = false;
                            swipeRefreshLayout.setLoadComplete(false);
                            getNetData();
                        }
                    });

                    // On dismiss the label goes back to grey and stays selected only while a
                    // non-first option is checked.
                    popupPrice.addOnDismiss(() -> {
                        tvPrice.setTextColor(Color.parseColor("#626262"));
                        tvPrice.setSelected(popupPrice.getCheckedPostion() != 0);
                    });
                }
                popupPrice.show();
            }
        });

        tvSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                tvSales.setTextColor(getResources().getColor(R.color.login_blue));
                tvSales.setSelected(true);
                if (popupSales == null) {
                    popupSales = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低"));
                    popupSales.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {
                            // Sales sort works like price: position 0 sends sort_type "1"/"desc",
                            // and position 1 keeps sort_type "3" with "desc"; the price popup is
                            // reset because the two sorts exclude each other.
                            tvSales.setSelected(position != 0);
                            page = 1;
                            params.put("page", "1");
                            if (popupPrice != null) {
                                popupPrice.reset();
                                tvPrice.setSelected(false);
                            }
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
                            isLoadMore = false;
                            swipeRefreshLayout.setLoadComplete(false);
                            getNetData();
                        }
                    });
                    // Restores the sales label's grey color and keeps it highlighted only when an
                    // option other than the first is checked.
                    popupSales.addOnDismiss(() -> {
                        tvSales.setTextColor(Color.parseColor("#626262"));
                        tvSales.setSelected(popupSales.getCheckedPostion() != 0);
                    });
                }
                popupSales.show();
            }
        });
        drawerContent.setCallBack(new DrawerContent.CallBack() {
            @Override
            public void callBack(Map<String, String> map) {
                // The filter label is highlighted whenever the drawer returned at least one entry,
                // and the results restart at page 1.
                tvFilter.setSelected(!map.isEmpty());
                page = 1;
                params.put("page", "1");
                drawerLayout.closeDrawer(drawerContent);
                // Syncs the drawer's choices into params before fetching; the drawer is closed
                // first so the user sees the loading dialog over the list.
                resetFilter(map);
                isLoadMore = false;
                swipeRefreshLayout.setLoadComplete(false);
                getNetData();
            }
        });
    }

    /**
     * For each key in filterKeys, copies the drawer value into params, or removes the key when the
     * value is missing or empty. For example, a map of {days:"3"} sets days and removes every
     * other filter key. Map keys outside filterKeys are ignored, and non-filter params such as
     * sort or keyword stay untouched.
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
     * The fixed set of drawer-controlled params; a new drawer filter is only sent once its key is
     * listed here.
     */
    private String[] filterKeys = new String[]{"start_place", "end_place", "days",
            "great_traffic", "hotel_level", "price_range", "min_price", "max_price", "supplier_name",
            "trade_brand"};

    @OnClick({R.id.back_txt, R.id.clear_story})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.back_txt:
                finish();
                break;
            case R.id.clear_story:
                // Clearing history writes an empty JSON list to preferences, so later launches
                // also start without tags.
                storyList.clear();
                SharedPreferencesUtils.setParam("search_history", new Gson().toJson(storyList));
                searchHistoryTag.setTags(storyList);
                historyView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Shows the loading dialog and runs productList on the io scheduler. Inside map, an
     * "unauthorized" status is turned into IllegalAccessException so that onError handles it like
     * a 401; otherwise the data string is parsed with fastjson into ProductListRaw. Callbacks run
     * on the main thread.
     */
    final void getNetData() {
        LoadDialog.show(this);
        weilvApi.productList(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    return JSON.parseObject(stringBaseInfo.getData(), ProductListRaw.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductListRaw>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ProductListRaw baseInfo) {
                        LoadDialog.dismiss(LineProductSearchActivity.this);
                        ll.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // Ends the load-more indicator for both a first load and an appended page.
                        swipeRefreshLayout.setLoadMore(false);
                        // Replaces rather than appends for every trigger except load-more, so a
                        // new keyword, sort or filter never mixes with old rows.
                        if (!isLoadMore) {
                            datas.clear();
                        }
                        List<ProductListInfo> listInfos = baseInfo.getRows();

                        // An empty page means one of two things: with nothing shown at all it is
                        // an empty result, so the list is hidden and the error view gets type 1;
                        // with rows already shown the pages are exhausted, so
                        // setLoadComplete(true) stops further load-more and a toast says so.
                        if (listInfos.isEmpty()) {
                            if (datas.isEmpty()) {
                                // Notifying before hiding the list drops the rows cleared above,
                                // so stale items do not reappear on the next search.
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                errorView.setErrorType(1);
                            } else {
                                swipeRefreshLayout.setLoadComplete(true);
                                GeneralUtil.toastCenterShow(LineProductSearchActivity.this, "已经没有更多了...");
                            }
                        } else {
                            datas.addAll(listInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(LineProductSearchActivity.this);
                        // On any failure the ll container is hidden; the loading dialog is
                        // dismissed first so it never stays up.
                        ll.setVisibility(View.GONE);
                        // A 401 whose error body has status "unauthorized" shows the server
                        // message and sends the user to login; any failure reading or parsing that
                        // body is swallowed.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(LineProductSearchActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(LineProductSearchActivity.this);
                                }
                            } catch (Exception ex) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            // Raised by the map step above when the response status was
                            // "unauthorized"; it is handled like the 401 case.
                            GeneralUtil.toastCenterShow(LineProductSearchActivity.this, e.getMessage());
                            startLoginActivity(LineProductSearchActivity.this);
                        } else if (e instanceof ConnectException) {
                            // A connection failure gets its own error type on errorView, and every
                            // other error gets -2; in both cases the retry listener restarts at
                            // page 1.
                            errorView.setErrorType(-3);
                        } else {
                            errorView.setErrorType(-2);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Activity Destroyed的时候，必须要销毁所有的Disposable
     **/
    @Override
    protected void onDestroy() {
        // Disposes the product-list and filter subscriptions so their callbacks do not touch views after the
        // activity is gone.
        compositeDisposable.clear();
        super.onDestroy();
    }

    private void setOnEditorActionListener() {
        // Acts only on the keyboard's search action. An empty or blank keyword shows the tag
        // layout and sends no request. A non-empty keyword moves to the front of the history, is
        // saved, becomes "product_and_place", and the search restarts at page 1.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(key)) {
                        tagLayout.setVisibility(View.VISIBLE);
                    } else {
                        tagLayout.setVisibility(View.GONE);
                        // Removing an existing copy before inserting keeps the history free of
                        // duplicates: with [a, b], searching b gives [b, a].
                        if (storyList.size() > 0 && storyList.contains(key)) {
                            storyList.remove(key);
                        }
                        storyList.add(0, key);
                        searchHistoryTag.setTags(storyList);
                        SharedPreferencesUtils.setParam("search_history", new Gson().toJson(storyList));
                        historyView.setVisibility(View.VISIBLE);
                        params.put("product_and_place", key);
                        page = 1;
                        isLoadMore = false;
                        params.put("page", "1");
                        swipeRefreshLayout.setLoadComplete(false);
                        getNetData();
                    }
                    // Returning true consumes the search action, so the keyboard does not handle
                    // it further.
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
                // Clearing the text only shows the history layout again; the last keyword stays in
                // params and the current results stay loaded.
                if (TextUtils.isEmpty(s)) {
                    tagLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the stored history JSON with Gson into a raw List; when nothing is stored, storyList
     * stays the empty list from initData. An empty or null list hides the history view.
     */
    private void setTagData() {
        String story = SharedPreferencesUtils.getParam("search_history", "");
        if (!TextUtils.isEmpty(story)) {
            storyList = new Gson().fromJson(story, List.class);
        }
        if (storyList == null || storyList.size() == 0) {
            historyView.setVisibility(View.GONE);
        } else {
            searchHistoryTag.setTags(storyList);
        }
    }

    /**
     * Tapping a history tag fills the field, moves the cursor to the end and runs the same page-1
     * search as the keyboard action, but leaves the history order unchanged.
     */
    private void setTagClick() {
        searchHistoryTag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
                tagLayout.setVisibility(View.GONE);
                params.put("product_and_place", text);
                page = 1;
                isLoadMore = false;
                params.put("page", "1");
                swipeRefreshLayout.setLoadComplete(false);
                getNetData();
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
     * Fetches the filter options once and passes the raw data string to the drawer with setData.
     * Unauthorized responses lead to login as in getNetData, but other errors are ignored here,
     * and no loading dialog is shown.
     */
    private void setFilterData() {
        weilvApi.productFilter("")
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    return stringBaseInfo.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        drawerContent.setData(s, false, false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof HttpException) {
                            if (((HttpException) e).code() == 401) {
                                try {
                                    String error = ((HttpException) e).response().errorBody().string();
                                    JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(error);
                                    if ("unauthorized".equals(jsonObject.getString("status"))) {
                                        GeneralUtil.toastCenterShow(LineProductSearchActivity.this, jsonObject.getString("message"));
                                        startLoginActivity(LineProductSearchActivity.this);
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(LineProductSearchActivity.this, e.getMessage());
                            startLoginActivity(LineProductSearchActivity.this);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the search field's window token to close the keyboard; it is called before a popup or
     * the drawer opens so the keyboard does not cover them.
     */
    final void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }
}
