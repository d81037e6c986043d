/*
 * Searches tickets by keyword and lets the user pick some to send back to the calling screen.
 * initData fixes the base request parameters, fills the adapter's checked state from the caller's
 * "checkedList" extra and wires the listeners. A new search and the error view's retry both reset
 * paging through initList and then call getNetDatas, while load-more advances the page and appends
 * to the list. The params map, page and isLoadMore are shared by these paths and read by
 * getNetDatas and its callbacks. Confirming returns the adapter's checked items under "result"
 * with result code 3.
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
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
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

public class TicketSearchActivity extends IBaseActivity {

    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.ll_search_layer)
    LinearLayout llSearchLayer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;

    private ShareTicketAdapter adapter;
    /**
     * Rows are added to and cleared from this list returned by the adapter, each change followed
     * by notifyDataSetChanged.
     */
    private List<TicketListInfo> datas;
    private WeilvApi weilvApi;
    /**
     * Request parameters sent as they stand on every call; the "page" entry must be kept equal to
     * the page field by whoever changes either.
     */
    private Map<String, String> params = new ArrayMap<>();
    private int page = 1;
    /**
     * Decides whether onNext appends the new rows (true) or replaces the list (false).
     */
    private boolean isLoadMore = false;
    /**
     * Holds each request's subscription so onDestroy can drop pending ones.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_search);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        showActionBar(false);
        backTxt.setOnClickListener(view -> finish());
        // Items the caller had already picked, handed to the adapter so they appear checked in the
        // results.
        ArrayList<TicketListInfo> checkedList = getIntent().getParcelableArrayListExtra("checkedList");
        // Only "page" and "product_and_place" change after this setup.
        params.put("ding_id", User.getDing_id());
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("assistant_id", User.getUid());
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShareTicketAdapter(this);
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);
        adapter.updateChecked(checkedList);
        adapter.setOpenCheck(true);
        // Pull-to-refresh is off; new data comes only from a search, a retry or load-more.
        swipeRefreshLayout.setCanRefresh(false);
        // A retry resends the current parameters, including the last keyword, from the first page.
        errorView.setRefreshListener(view -> {
            initList();
            getNetDatas();
        });
        // The page is advanced before the request, so the second load-more asks for page 3.
        swipeRefreshLayout.setOnLoadMoreListener(() -> {
            isLoadMore = true;
            page++;
            params.put("page", Integer.toString(page));
            getNetDatas();
        });
        searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = searchEdit.getText().toString().trim();
                // A blank or all-space keyword shows a toast and sends nothing, but the search
                // action is still reported as handled.
                if (TextUtils.isEmpty(key)) {
                    GeneralUtil.toastCenterShow(this, "请输入查找产品的关键字");
                } else {
                    params.put("product_and_place", key);
                    // Reset paging first, so a new keyword never continues from a page reached by
                    // the previous one.
                    initList();
                    getNetDatas();
                }
                return true;
            } else {
                return false;
            }
        });
        btOk.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result", adapter.getCheckedList());
            setResult(3, intent);
            finish();
        });
    }


    private void getNetDatas() {
        LoadDialog.show(this);
        weilvApi.getTicketList(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    // The response data is a JSON string whose "list" field holds the ticket
                    // array.
                    String listString = JSON.parseObject(stringBaseInfo.getData()).getString("list");
                    return JSON.parseArray(listString, TicketListInfo.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TicketListInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onNext(@NonNull List<TicketListInfo> listInfos) {
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // A fresh search clears old rows before the empty check below, so an empty
                        // result then counts as "nothing found".
                        if (!isLoadMore) {
                            datas.clear();
                        }
                        // For example, a search with 10 rows shows them; a load-more that then
                        // returns 0 rows finds datas non-empty and only marks loading as complete,
                        // while an empty first page shows the error view with type 1.
                        if (listInfos.isEmpty()) {
                            if (datas.isEmpty()) {
                                btOk.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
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
                        // A 401 response shows error type -2; if its body has status
                        // "unauthorized", its message is shown and the login screen opened.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            errorView.setErrorType(-2);
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(TicketSearchActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(TicketSearchActivity.this);
                                }
                            } catch (Exception ignored) {
                                // an unreadable error body is ignored
                            }
                        } else if (e instanceof IllegalAccessException) {
                            // Reached from the map step above when a successful response carries
                            // the "unauthorized" status.
                            GeneralUtil.toastCenterShow(TicketSearchActivity.this, e.getMessage());
                            startLoginActivity(TicketSearchActivity.this);
                        } else if (e instanceof ConnectException) {
                            // A failed connection gets its own error type, -3; every other failure
                            // uses -2.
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

    private void initList() {
        // Clears the load-complete flag set when a load-more came back empty, so the next list can
        // page again.
        swipeRefreshLayout.setLoadComplete(false);
        isLoadMore = false;
        page = 1;
        params.put("page", "1");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dismissLoading() {
        // Called first in both onNext and onError, so the refresh and load-more indicators and the
        // dialog stop whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        LoadDialog.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes pending requests so their callbacks do not update views after the activity is
        // destroyed.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
