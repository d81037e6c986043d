/*
 * Shows a paged ranking of partners' yearly sales, which the user can narrow with a drawer filter
 * or a name search. Each trigger sets index and isRefresh and then calls getNetData. The triggers
 * are the first load, pull-to-refresh, load-more, the filter, the search and the error view's
 * retry. getNetData adds the paging keys to the shared params map and sends the request on an IO
 * thread. Results come back on the main thread, where isRefresh decides whether the list is
 * replaced or appended and what an empty page shows. Product types for the filter drawer load once
 * in initData, and all subscriptions sit in one CompositeDisposable that is cleared on destroy.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductType;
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

/**
 * 代理商年销售额排名
 */
public class PartnerRankActivity extends IBaseActivity {
    @BindView(R.id.refreshLayout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    @BindView(R.id.et_search)
    ClearWriteEditText etSearch;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content)
    PartnerFilter rightContent;

    /**
     * Holds the rows on screen; a refresh clears it and each page appends to it.
     */
    private RankAdapter adapter;
    /**
     * Request parameters kept between calls. Filter and search keys stay until they are
     * overwritten, while getNetData rewrites user_id, rows and page on every call.
     */
    private Map<String, String> params = new ArrayMap<>();
    private WeilvApi weilvApi;
    /**
     * Collects the subscriptions of both requests so onDestroy can drop them before their
     * callbacks touch the activity's views.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * One-based page number sent as page. Load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int index = 1;
    /**
     * True when the next result should replace the list, false when it should be appended to it.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_rank);
        // The annotated view fields stay null until this binding runs.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);

        setTitle("年销售额排名");
        setActionMoreBg(R.drawable.flter_bg);
        errorView.setErrorType(5);
        errorView.setBackgroundResource(R.drawable.bottom_round);

        adapter = new RankAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Swiping cannot open the drawer; only the action button's openDrawer call below opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        actionMore.setOnClickListener(v -> drawerLayout.openDrawer(rightContent));

        // The ranking and the product types are requested side by side, and neither waits for the
        // other.
        getNetData();
        weilvApi.getProductType()
                .subscribeOn(Schedulers.io())
                .map(baseInfo -> {
                    // A body whose status is unauthorized is turned into an
                    // IllegalAccessException, so onError sends the user to login just as it does
                    // for an HTTP 401.
                    if ("unauthorized".equals(baseInfo.getStatus()))
                        throw new IllegalAccessException(baseInfo.getMessage());
                    return JSON.parseArray(baseInfo.getData(), ProductType.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ProductType>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<ProductType> types) {
                        rightContent.setTypes(types);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A 401 carries its reason in the error body; if that body cannot be read
                        // or parsed, the exception is swallowed and nothing is shown. Other
                        // failures leave the filter without types.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(PartnerRankActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(PartnerRankActivity.this);
                                }
                            } catch (Exception ignored) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(PartnerRankActivity.this, e.getMessage());
                            startLoginActivity(PartnerRankActivity.this);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


        // Filter choices are merged into params, so keys from earlier filters remain unless the
        // new map overwrites them; the list then reloads from page 1.
        rightContent.setDataCallBack(map -> {
            drawerLayout.closeDrawer(rightContent);
            params.putAll(map);
            index = 1;
            isRefresh = true;
            getNetData();
        });

        refreshLayout.setOnRefreshListener(() -> {
            index = 1;
            isRefresh = true;
            getNetData();
        });

        refreshLayout.setOnLoadMoreListener(() -> {
            index++;
            isRefresh = false;
            getNetData();
        });
        // Retries the last request. A failed load-more has already lowered index, so it is raised
        // again: load-more from page 1 sets index to 2, the failure returns it to 1, and the retry
        // makes it 2 again.
        errorView.setRefreshListener(v -> {
            if (!isRefresh)
                index++;
            getNetData();
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the send or done action, or a hardware Enter key-down. Any other action
            // returns false so the editor handles it itself.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                index = 1;
                isRefresh = true;
                // The trimmed name stays in params for later pages and refreshes until the next
                // search replaces it.
                params.put("partner_name", etSearch.getText().toString().trim());
                getNetData();
                return true;
            }
            return false;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down first collapses the list's open phone row, before the event reaches any
        // child, so a name's click listener runs with that row already closed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            adapter.closePopu();
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Sends the current params for page index and shows a loading dialog, which closeAll dismisses
     * on completion or on error.
     */
    private void getNetData() {
        params.put("user_id", User.getUid());
        params.put("rows", "20");
        params.put("page", Integer.toString(index));
        LoadDialog.show(this);
        RetrofitFactory.getInstance().create(WeilvApi.class)
                .getParnerRank(params)
                .subscribeOn(Schedulers.io())
                .map(baseInfo -> {
                    // Same unauthorized check as for product types, routed to the same login
                    // handling in onError.
                    if ("unauthorized".equals(baseInfo.getStatus()))
                        throw new IllegalAccessException(baseInfo.getMessage());
                    JSONObject jsonObject = JSON.parseObject(baseInfo.getData());
                    ArrayList<PartnerPerformanceInfo> infos = new ArrayList<>();
                    // Only the rows array inside the data object is used; any other fields in it
                    // are ignored.
                    List<PartnerPerformanceInfo> rows = JSON.parseArray(jsonObject.getString("rows"), PartnerPerformanceInfo.class);
                    infos.addAll(rows);
                    return infos;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<PartnerPerformanceInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<PartnerPerformanceInfo> partnerPerformanceInfos) {
                        // An empty first page shows the error view as an empty state. An empty
                        // later page means there is no more data, so load-more is marked complete.
                        if (partnerPerformanceInfos.isEmpty()) {
                            if (isRefresh) {
                                errorView.setErrorType(5);
                                errorView.setVisibility(View.VISIBLE);
                            } else {
                                errorView.setVisibility(View.GONE);
                                refreshLayout.setLoadComplete(true);
                            }
                        } else {
                            errorView.setVisibility(View.GONE);
                            if (partnerPerformanceInfos.size() > 20)
                                refreshLayout.setLoadComplete(true);
                            // On refresh the old rows are cleared without a notify; addAll then
                            // notifies once for the new content.
                            if (isRefresh)
                                adapter.removeAll();
                            adapter.addAll(partnerPerformanceInfos);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The loading indicators stop first, whatever kind of error arrived.
                        closeAll();
                        // Undoes the increment made by load-more so that a retry asks for the same
                        // page.
                        if (!isRefresh)
                            index--;
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(PartnerRankActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(PartnerRankActivity.this);
                                }
                            } catch (Exception ignored) {
                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(PartnerRankActivity.this, e.getMessage());
                            startLoginActivity(PartnerRankActivity.this);
                        } else if (e instanceof ConnectException) {
                            errorView.setErrorType(-3);
                        } else {
                            errorView.setErrorType(-2);
                        }
                        errorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        closeAll();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void closeAll() {
        LoadDialog.dismiss(PartnerRankActivity.this);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadMore(false);
    }


    @Override
    protected void onDestroy() {
        // Disposing before super keeps late responses from updating the views of a destroyed
        // activity.
        disposable.clear();
        super.onDestroy();
    }
}
