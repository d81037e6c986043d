/*
 * Shows a tabbed list of line products, with one ProductListFragment page for each product type
 * fetched from the server, plus sort popups and a side-drawer filter. A single shared params map
 * holds the request query: user ids, p_type, paging, sort keys and filter keys. Tab changes, sort
 * choices and drawer callbacks all edit that map and then pass it to the current page's fragment
 * through setParams. getTypes builds the pages and must succeed before addObservable and
 * takeCurrentPage run, because both index into fragments. Subscriptions are kept in
 * compositeDisposable and disposed in onDestroy, and each request turns an "unauthorized" status
 * into a toast and a jump to the login screen.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RequestData;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.UpDownPopupWindow;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;

import io.reactivex.Observable;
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
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class LineProductActivity extends IBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content)
    DrawerContent drawerContent;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.errorView)
    LoadDataErrorView errorView;
    /**
     * Created in initData; null before that, so no request method may run earlier.
     */
    private WeilvApi weilvApi;
    /**
     * Holds the network subscriptions, the click stream from addObservable and the delayed page
     * jump, so that onDestroy can dispose them together.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Each popup is built on the first tap of its label and reused afterwards; both stay null
     * until then, so every reset is guarded.
     */
    UpDownPopupWindow popupSales, popupPrice;

    /**
     * Query for the pages. initData seeds it with the user ids, p_type "1", page "1" and pagesize
     * "10". Later it gains or loses sort_type, sort_mode and the filterKeys entries. The same
     * instance is handed to setParams each time.
     */
    Map<String, String> params = new ArrayMap<>();
    /**
     * One fragment per ProductType, with the same index as the types list and the tab position;
     * null until getTypes receives data.
     */
    List<ProductListFragment> fragments;

    /**
     * String form of the selected tab's type, starting as "1" like p_type. The error view retry
     * uses it to reload the drawer's filter options.
     */
    String currentType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_product);
        // Binds the @BindView fields; every other method dereferences them, so the binding must
        // come first.
        ButterKnife.bind(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initData() {
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        params.put("ding_id", User.getDing_id());
        params.put("assistant_id", User.getUid());
        params.put("p_type", "1");
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("seller_company_id", User.getParentid());

        // The price sort label starts hidden, although addObservable still installs its click
        // listener.
        tvPrice.setVisibility(View.GONE);
        //drawerlayout 初始化
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        showActionBar(false);

        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap cannot finish twice or open two search screens.
        RxView.clicks(ivBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> finish());
        RxView.clicks(ivSearch)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(LineProductActivity.this, LineProductSearchActivity.class)));

        // The drawer is locked closed, so swiping cannot open it; this tap opens it from code.
        tvFilter.setOnClickListener(v -> {
            //开启侧滑filter
            drawerLayout.openDrawer(drawerContent);
        });

        getTypes();
        // Retry refetches the type tabs and also reloads the drawer filter options for
        // currentType.
        errorView.setRefreshListener(v -> {
            getTypes();
            setFilterData(currentType);
        });
    }

    /**
     * Fetches the product types, builds one page and tab per type, wires the page listener and the
     * sort/filter stream, and then picks the starting tab. Failures show the error view.
     */
    @SuppressLint("CheckResult")
    private void getTypes() {
        LoadDialog.show(this);
        weilvApi.productListMostType(User.getDing_id(), RequestData.appVersion, User.getUid(), "assistant")
                .subscribeOn(Schedulers.io())
                .map(listBaseInfo -> {
                    // A successful HTTP response can still carry status "unauthorized". Throwing
                    // inside map sends it to onError, where the IllegalAccessException branch
                    // opens the login screen.
                    if ("unauthorized".equals(listBaseInfo.getStatus())) {
                        throw new IllegalAccessException(listBaseInfo.getMessage());
                    }
                    // data is a JSON array string parsed into ProductType items; a parse failure
                    // also lands in onError, with error type -2.
                    return JSON.parseArray(listBaseInfo.getData(), ProductType.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ProductType>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<ProductType> types) {
                        LoadDialog.dismiss(LineProductActivity.this);
                        // The fragment list and adapter are rebuilt on every successful fetch,
                        // including a retry.
                        fragments = new ArrayList<>();
                        for (int i = 0; i < types.size(); i++) {
                            fragments.add(i, new ProductListFragment());
                        }
                        viewpager.setAdapter(new ProductListAdapter(getSupportFragmentManager(), fragments, types));
                        tabLayout.setupWithViewPager(viewpager);
                        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int i) {
                                // The tab's numeric value becomes the type string; for example,
                                // value 3 gives "3" for both p_type and the filter request.
                                String productType = Integer.toString(types.get(i).getValue());
                                setFilterData(productType);
                                currentType = productType;

                                params.put("p_type", productType);
                                // A tab switch drops the sort keys and drawer filters so the new
                                // type starts unsorted and unfiltered. The labels, popups and
                                // drawer are reset to match.
                                params.remove("sort_type");
                                params.remove("sort_mode");
                                clearFilter();
                                tvPrice.setSelected(false);
                                tvSales.setSelected(false);
                                tvFilter.setSelected(false);
                                if (popupSales != null)
                                    popupSales.reset();
                                if (popupPrice != null)
                                    popupPrice.reset();
                                drawerContent.clearFilter();
                                // Hands the edited map to the newly shown page; without this the
                                // page would keep its previous query.
                                fragments.get(i).setParams(params);
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });
                        // The sort and filter stream is hooked up only now, because its subscriber
                        // reads fragments and the ViewPager's current item.
                        addObservable();

                        // -99 means the intent carried no typeId. The first type with a nonzero
                        // max_p_type is then opened. If there is none, page 0 is loaded with its
                        // own type.
                        int type = getIntent().getIntExtra("typeId", -99);
                        if (type == -99) {
                            int maxType = -99;
                            for (ProductType productType : types) {
                                if (productType.getMax_p_type() != 0) {
                                    maxType = productType.getMax_p_type();
                                    break;
                                }
                            }
                            if (maxType != -99) {
                                takeCurrentPage(maxType, types);
                            } else {
                                takeCurrentPage(-99, types);
                            }
                        } else {
                            // With an explicit typeId, the jump waits one second on the main
                            // thread. The timer sits in compositeDisposable, so leaving the screen
                            // first cancels it.
                            compositeDisposable.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> takeCurrentPage(type, types)));
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        LoadDialog.dismiss(LineProductActivity.this);
                        errorView.setVisibility(View.VISIBLE);
                        // For HTTP 401 the error body is read as JSON, and only status
                        // "unauthorized" leads to the toast and login. Any read or parse failure
                        // is ignored, which leaves the error view visible with no error type set.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(LineProductActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(LineProductActivity.this);
                                }
                            } catch (Exception ignore) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(LineProductActivity.this, e.getMessage());
                            startLoginActivity(LineProductActivity.this);
                        } else if (e instanceof ConnectException) {
                            // -3 for a refused connection, -2 for every other error;
                            // LoadDataErrorView interprets these codes.
                            errorView.setErrorType(-3);
                        } else {
                            errorView.setErrorType(-2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // The error view is hidden once the request completes, so a successful
                        // retry removes it.
                        errorView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Calls the same endpoint as getTypes, but reads data as a JSON object with an integer "ptype"
     * and jumps to the tab with that value. It expects fragments to be built already.
     */
    @SuppressLint("CheckResult")
    private void getMostProductType(List<ProductType> types) {
        LoadDialog.show(this);
        weilvApi.productListMostType(User.getDing_id(), RequestData.appVersion, User.getUid(), "assistant")
                .subscribeOn(Schedulers.io())
                .map(listBaseInfo -> {
                    if ("unauthorized".equals(listBaseInfo.getStatus())) {
                        throw new IllegalAccessException(listBaseInfo.getMessage());
                    }
                    return listBaseInfo;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseInfo<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseInfo<String> info) {
                        try {
                            // A null data string or non-object JSON throws here; the catch then
                            // loads page 0 with the current params instead.
                            Integer type = JSON.parseObject(info.getData()).getInteger("ptype");

                            takeCurrentPage(type, types);
                        } catch (Exception e) {
                            // Posted to the view's queue so the fragment receives params after
                            // pending ViewPager work has run.
                            viewpager.post(() -> fragments.get(0).setParams(params));
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        LoadDialog.dismiss(LineProductActivity.this);
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(LineProductActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(LineProductActivity.this);
                                }
                            } catch (Exception ignore) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(LineProductActivity.this, e.getMessage());
                            startLoginActivity(LineProductActivity.this);
                        }
                        // Whatever the error, page 0 still receives params so the screen shows a
                        // list.
                        viewpager.post(() -> fragments.get(0).setParams(params));
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog is closed here or in onError, not in onNext.
                        LoadDialog.dismiss(LineProductActivity.this);
                    }
                });
    }

    /**
     * Selects the tab whose type value equals type, falling back to the first tab when none
     * matches.
     */
    final void takeCurrentPage(Integer type, List<ProductType> types) {
        // Posted to the view's queue so it runs after the adapter set in getTypes has been
        // applied.
        viewpager.post(() -> {
            int position = 0;
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).getValue() == type) {
                    position = i;
                    break;
                }
            }
            // Selecting item 0 while it is already current does not fire onPageSelected, so its
            // work is done by hand: p_type, fragment params, filter data and currentType. With
            // values [1, 3, 5] and type 5, position is 2 and setCurrentItem(2) triggers
            // onPageSelected(2). With type 7 nothing matches, position stays 0, and p_type becomes
            // "1". This branch does not clear sort or filter keys.
            if (position == 0) {
                String productType = Integer.toString(types.get(0).getValue());
                params.put("p_type", productType);
                fragments.get(0).setParams(params);
                setFilterData(productType);
                currentType = productType;
            } else {
                viewpager.setCurrentItem(position, true);
            }
        });
    }

    /**
     * Subscription of the latest setFilterData request, replaced by each new request.
     */
    private Disposable filterDisposable;

    @SuppressLint("CheckResult")
    final void setFilterData(String productType) {
        // Loads the drawer's filter options for one product type.
        weilvApi.productFilter(productType)
                .subscribeOn(Schedulers.io())
                .map(listBaseInfo -> {
                    if ("unauthorized".equals(listBaseInfo.getStatus())) {
                        throw new IllegalAccessException(listBaseInfo.getMessage());
                    }
                    return listBaseInfo.getData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // CompositeDisposable.remove also disposes. An earlier filter request
                        // still running is cancelled, so after a quick tab switch it cannot
                        // overwrite the drawer with another type's options.
                        if (filterDisposable != null) {
                            compositeDisposable.remove(filterDisposable);
                        }
                        filterDisposable = d;
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull String s) {
                        // The raw data string goes to the drawer. The second argument is true only
                        // for type "5".
                        drawerContent.setData(s, "5".equals(productType), false);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // Only authorization errors are handled here; any other failure leaves the
                        // drawer with the options it already had.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(LineProductActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(LineProductActivity.this);
                                }
                            } catch (Exception ignore) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(LineProductActivity.this, e.getMessage());
                            startLoginActivity(LineProductActivity.this);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Keys the drawer filter may set in params. clearFilter and resetFilter touch only these, so
     * user ids, p_type, paging and sort keys are kept.
     */
    private String[] filterKeys = new String[]{"start_place", "end_place",
            "days", "great_traffic", "hotel_level", "price_range",
            "min_price", "max_price", "supplier_name", "trade_brand",
            "confirmed_way"};

    /**
     * Merges the price popup, sales popup and drawer callback into one stream. Each callback edits
     * params and emits 1, and the subscriber hands params to the fragment of the current tab.
     */
    final void addObservable() {
        Disposable disposable = Observable.<Integer>create(e -> {
            tvPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvPrice.setTextColor(getResources().getColor(R.color.login_blue));
                    tvPrice.setSelected(true);
                    if (popupPrice == null) {
                        // Anchored to the tapped label; positions 0, 1 and 2 are the three option
                        // strings in this order.
                        popupPrice = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低", "由低到高"));
                        popupPrice.setSelectListner(new UpDownPopupWindow.SelectListener() {
                            @Override
                            public void itemSelect(int position) {
                                // The label stays highlighted only for a real sort, not for
                                // position 0.
                                tvPrice.setSelected(position != 0);
                                // A new sort restarts paging at page 1, so results load from the
                                // top again.
                                params.put("page", "1");
                                // Price and sales sorting exclude each other: choosing one resets
                                // the other popup and clears its label.
                                if (popupSales != null) {
                                    popupSales.reset();
                                    tvSales.setSelected(false);
                                }
                                // "2" is the default for positions 1 and 2, and position 0
                                // overrides it. This gives 0 → sort_type 1/desc, 1 → 2/desc and 2
                                // → 2/asc.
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
                                e.onNext(1);
                            }
                        });
                        // On dismiss the label goes back to gray. It stays selected only if a
                        // non-zero option is checked, which undoes the provisional selection made
                        // on tap.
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
                    tvSales.setTextColor(getResources().getColor(R.color.login_blue));
                    tvSales.setSelected(true);
                    if (popupSales == null) {
                        popupSales = new UpDownPopupWindow(v, Arrays.asList("不限", "由高到低"));
                        popupSales.setSelectListner(new UpDownPopupWindow.SelectListener() {
                            @Override
                            public void itemSelect(int position) {
                                tvSales.setSelected(position != 0);
                                params.put("page", "1");
                                if (popupPrice != null) {
                                    popupPrice.reset();
                                    tvPrice.setSelected(false);
                                }
                                // "3" applies to position 1, and position 0 overrides it. This
                                // gives 0 → sort_type 1/desc and 1 → 3/desc.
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
                                e.onNext(1);
                            }
                        });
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
                    // The filter label is selected whenever the drawer returned at least one
                    // entry.
                    tvFilter.setSelected(!map.isEmpty());
                    params.put("page", "1");
                    drawerLayout.closeDrawer(drawerContent);
                    resetFilter(map);
                    e.onNext(1);
                }
            });

            // Runs when the stream is disposed, for example by compositeDisposable.clear in
            // onDestroy. It detaches all three listeners so taps stop emitting.
            e.setCancellable(() -> {
                tvPrice.setOnClickListener(null);
                tvSales.setOnClickListener(null);
                drawerContent.setCallBack(null);
            });
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> fragments.get(viewpager.getCurrentItem()).setParams(params));
        compositeDisposable.add(disposable);
    }

    /**
     * Removes each filter key that has a non-empty value; keys mapped to an empty string stay in
     * params.
     */
    final void clearFilter() {
        for (String filterKey : filterKeys) {
            if (!TextUtils.isEmpty(params.get(filterKey))) {
                params.remove(filterKey);
            }
        }
    }

    /**
     * Makes params match the drawer's map for the filter keys: a non-empty value is copied and a
     * missing or empty one is removed. Other entries of filterMap are ignored. For example,
     * {"days":"3","min_price":""} sets days to "3" and removes min_price and every other filter
     * key.
     */
    final void resetFilter(Map<String, String> filterMap) {
        for (String filterKey : filterKeys) {
            String value = filterMap.get(filterKey);
            if (TextUtils.isEmpty(value)) {
                params.remove(filterKey);
            } else {
                params.put(filterKey, value);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests, the delayed jump and the click stream before super; the
        // stream's cancellable unhooks the listeners.
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else {
            super.onBackPressed();
        }
    }
}
