/*
 * A product search screen that takes a keyword, pages through the matching products and lets the
 * user check some of them to return to the caller. Every request sends the same params map, so the
 * keyword and page number stay set between calls. A new search or a retry calls initList to reset
 * paging, then getNetDatas; the load-more listener only advances the page. getNetDatas either
 * replaces or appends rows in the adapter's list, depending on isLoadMore. The OK button returns
 * the adapter's checked items to the caller under "result" with result code 2.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class ShareSearchActivity extends IBaseActivity {
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.ll_search_layer)
    LinearLayout llSearchLayer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;

    /**
     * datas keeps the list reference returned by adapter.getDatas(); onNext clears and fills it,
     * then tells the adapter to refresh.
     */
    private ShareLineAdapter adapter;
    private List<ShareLineProductInfo> datas;
    private WeilvApi weilvApi;
    /**
     * Query sent on every request; entries put here, including the keyword and page, carry over to
     * later requests until overwritten.
     */
    private Map<String, String> params = new ArrayMap<>();
    /**
     * Page number starting at 1, also stored as a string under "page" in params.
     */
    private int page = 1;
    /**
     * When false, the next onNext replaces the shown rows; when true, it appends them.
     */
    private boolean isLoadMore = false;

    /**
     * Collects request subscriptions so onDestroy can drop any that are still pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_search);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        showActionBar(false);
        backTxt.setOnClickListener(view -> finish());
        // Items the caller already checked are given to the adapter before any rows load.
        ArrayList<ShareLineProductInfo> checkedList = getIntent().getParcelableArrayListExtra("checkedList");
        // Base query of page 1 with 10 rows per page; no keyword is set yet, so nothing loads
        // until the first search.
        params.put("ding_id", User.getDing_id());
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("assistant_id", User.getUid());
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareLineAdapter(this);
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);
        adapter.updateChecked(checkedList);
        adapter.setOpenCheck(true);

        swipeRefreshLayout.setCanRefresh(false);
        // Retry starts again at page 1 with the current params, so it repeats the last keyword.
        errorView.setRefreshListener(view -> {
            initList();
            getNetDatas();
        });

        // After page 1, a load-more sets page to 2 and sends "2"; the keyword stays unchanged.
        swipeRefreshLayout.setOnLoadMoreListener(() -> {
            isLoadMore = true;
            page++;
            params.put("page", Integer.toString(page));
            getNetDatas();
        });
        // The search action is consumed even when the keyword is empty, while other editor actions
        // return false.
        searchEdit.setOnEditorActionListener((textView, i, keyEvent) -> {
            boolean b = false;
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                String key = searchEdit.getText().toString().trim();
                // The keyword is trimmed, so a blank or whitespace-only entry shows a toast, sends
                // no request and leaves params unchanged.
                if (TextUtils.isEmpty(key)) {
                    GeneralUtil.toastCenterShow(this, "请输入查找产品的关键字");
                } else {
                    params.put("product_and_place", key);
                    initList();
                    getNetDatas();
                }
                return true;
            }
            return b;
        });
        btOk.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result", adapter.getCheckedList());
            setResult(2, intent);
            finish();
        });
    }

    /**
     * setLoadComplete(false) allows load-more again after an earlier search reached the end of its
     * list.
     */
    private void initList() {
        swipeRefreshLayout.setLoadComplete(false);
        isLoadMore = false;
        page = 1;
        params.put("page", "1");
    }

    /**
     * Shows the loading dialog, runs the request on the io scheduler, parses it there, and handles
     * the result on the main thread.
     */
    private void getNetDatas() {
        LoadDialog.show(this);
        weilvApi.productList(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    // An "unauthorized" status in a successful response becomes an exception, so
                    // onError handles it like a login failure.
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    // The data field holds JSON text that is parsed into the paged rows.
                    return JSON.parseObject(stringBaseInfo.getData(), ShareLineInfoRaw.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareLineInfoRaw>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onNext(@NonNull ShareLineInfoRaw baseInfo) {
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        if (!isLoadMore) {
                            datas.clear();
                        }
                        List<ShareLineProductInfo> listInfos = baseInfo.getRows();
                        // No rows with nothing shown means no results, so the list and the OK
                        // button hide and the error view shows. No rows on a later page, for
                        // example page 3 with 20 rows shown, only marks loading as complete.
                        if (listInfos.isEmpty()) {
                            if (datas.isEmpty()) {
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                btOk.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                errorView.setErrorType(1);
                            } else {
                                swipeRefreshLayout.setLoadComplete(true);
                            }
                        } else {
                            btOk.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            datas.addAll(listInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        btOk.setVisibility(View.GONE);
                        // On a 401, the error body is read as JSON, and only an "unauthorized"
                        // status triggers the toast and the login screen. Any failure while
                        // reading it is ignored, leaving error type -2.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            errorView.setErrorType(-2);
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(ShareSearchActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(ShareSearchActivity.this);
                                }
                            } catch (Exception e1) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(ShareSearchActivity.this, e.getMessage());
                            startLoginActivity(ShareSearchActivity.this);
                        } else if (e instanceof ConnectException) {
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

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dismissLoading() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        LoadDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks don't update views after the activity is
        // destroyed.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
