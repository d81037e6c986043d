/*
 * Shows one user's finance serial records as a paged list in one of three modes chosen from intent
 * extras: a partner's profit when partner_id is set, and otherwise the current user's
 * balance_profit or income records for the current date. The mode sets both the title and the
 * request parameters. Refresh and load-more share loadDataPage. page names the page to request,
 * loadedPage the last one that succeeded, and isLoadMore decides whether results replace or extend
 * the adapter and which indicator stops. While scrolling, a month header follows the first visible
 * row, and tapping a row opens its detail screen with that row's bean.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.DealDetailActivity;
import com.dorvoza.walkweilv.ui.activity.account.adapter.ExtractCashDealListAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class PartnerProfitActivity extends IBaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.extractcash_load_view)
    NoScrollListView extractcash_load_view;//提现流水记录
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refresh_layout;

    @BindView(R.id.errorView)
    LoadDataErrorView load_error;

    private ExtractCashDealListAdapter extractCashDealListAdapter;//提现流水记录数据适配器
    /**
     * page is the page being requested; loadedPage advances only when a request succeeds with
     * rows, so a failed load-more is retried for the same page; isLoadMore records which gesture
     * started the current request.
     */
    private int page = 1;
    private boolean isLoadMore = false;
    private int loadedPage = 1;
    /**
     * Rows of the most recent successful page, parsed with fastjson.
     */
    private List<ExtractCashDealListBean> extractCashDealListBeens;
    /**
     * cnt from the last successful response, kept as a string; "0" selects the empty state.
     */
    private String itemTotal = "";
    private String partner_id = "";
    private String balance_profit = "";//是否是昨日奖金

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra leaves its field null; the strNotNull checks in initData and loadData
        // then decide the mode.
        partner_id = getIntent().getStringExtra("partner_id");
        balance_profit = getIntent().getStringExtra("balance_profit");
        setContentView(R.layout.fragment_extractcash_deallist);
    }

    @Override
    public void initData() {
        // partner_id takes precedence over balance_profit, and with neither extra the screen uses
        // the income mode.
        if (GeneralUtil.strNotNull(partner_id)) {
            setTitle("合伙人分润");
        } else if (GeneralUtil.strNotNull(balance_profit)) {
            setTitle("昨日奖金");
        } else {
            setTitle("今日利润");
        }
        extractcash_load_view.setOnItemClickListener(this);
        extractCashDealListAdapter = new ExtractCashDealListAdapter();
        extractcash_load_view.setAdapter(extractCashDealListAdapter);
        setLoadandRefreshListener();
        // The first page is requested as a refresh, since isLoadMore starts false.
        loadDataPage();
        extractcash_load_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips an empty list; otherwise it shows the month label of the first visible
                // row, which requires firstVisibleItem to be a valid index into the adapter's
                // items.
                if (extractCashDealListAdapter.getAllItem().size() > 0) {
                    ExtractCashDealListBean extractCashDealListBean = extractCashDealListAdapter.getAllItem().get(firstVisibleItem);
                    tv_month.setVisibility(View.VISIBLE);
                    tv_month.setText(extractCashDealListBean.getIsShowMonth());
                }
            }
        });
    }

    private void setLoadandRefreshListener() {
        refresh_layout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Load-more asks for the page after the last successful one: with pages 1 and 2
                // loaded, loadedPage is 2 and page becomes 3; if that request fails, loadedPage
                // stays 2 and the next load-more asks for 3 again.
                page = loadedPage+1;
                isLoadMore = true;
                loadDataPage();
            }
        });
        refresh_layout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and clears load-complete so that load-more works
                // again on the fresh list.
                page = 1;
                isLoadMore = false;
                refresh_layout.setLoadComplete(false);
                loadDataPage();
            }
        });
    }

    /**
     * Stops only the indicator that matches the current request kind.
     */
    private void stopLoadIndicator() {
        if (!isLoadMore) {
            refresh_layout.setRefreshing(false);
        } else {
            refresh_layout.setLoadMore(false);
        }
    }

    private void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            // Both request callbacks dismiss the loading dialog shown here.
            LoadDialog.show(this,"正在加载中...");
            loadData();
        } else {
            // Offline: shows the no-network error view with a retry, toasts and stops the
            // indicator, leaving page and loadedPage unchanged.
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"请检查网络！");
            stopLoadIndicator();
        }
    }

    private void loadData() {
        final Map<String, String> parameters = new HashMap<>();
        // company_id comes from User.getParentid() in every mode.
        parameters.put("company_id", User.getParentid());
        // Partner mode queries the partner's partner_profit records; the other two modes query the
        // current user as assistant.
        if(GeneralUtil.strNotNull(partner_id)){
            parameters.put("user_id",partner_id);
            parameters.put("serial_type","partner_profit");
            parameters.put("group", "partner");
        }
        else{
            parameters.put("user_id", User.getUid());
            parameters.put("group", "assistant");
            if(GeneralUtil.strNotNull(balance_profit)){
                parameters.put("serial_type","balance_profit");
                // btime and etime bound the same calendar date from DateUtil.getCurrtTime(), from
                // 00:00:00 to 24:00:00, in both non-partner modes.
                parameters.put("btime",DateUtil.getCurrtTime().concat(" 00:00:00"));
                parameters.put("etime",DateUtil.getCurrtTime().concat(" 24:00:00"));
            }
            else{
                parameters.put("serial_type","income");
                parameters.put("btime",DateUtil.getCurrtTime().concat(" 00:00:00"));
                parameters.put("etime",DateUtil.getCurrtTime().concat(" 24:00:00"));
            }

        }
        // No page size is sent; load-more treats fewer than 10 rows as the last page.
        parameters.put("page", page + "");
        NetHelper.rawPost("https://weilvxing.example/v1/app/finance/app_finance_serial_list", parameters)
                .enqueue(new Callback<ResponseBody>() {
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LoadDialog.dismiss(PartnerProfitActivity.this);
                        try {
                            ResponseBody body = response.body();
                            if (body == null) {
                                // A non-success HTTP response falls back to the error body, so a
                                // JSON error payload is still parsed.
                                body = response.errorBody();
                            }
                            if (body != null) {
                                String result = body.string();
                                // Logs the request parameters once the response arrives.
                                Logger.d(parameters.toString());
                                JSONObject object = new JSONObject(result);
                                String status = object.optString("status");
                                // An unauthorized status shows the server message, closes every
                                // tracked activity and opens the login screen.
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(PartnerProfitActivity.this,object.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(PartnerProfitActivity.this);
                                } else if ("succeed".equals(status)) {
                                    JSONObject data = object.optJSONObject("data");
                                    itemTotal = data.optString("cnt");
                                    // A cnt of "0" stops the indicator and shows the empty-state
                                    // view with a retry; the adapter keeps whatever rows it
                                    // already had.
                                    if ("0".equals(itemTotal)) {
                                        stopLoadIndicator();
                                        load_error.setVisibility(View.VISIBLE);
                                        load_error.setErrorStatus(1, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDataPage();
                                            }
                                        });
                                    } else {
                                        JSONArray jsonArray = data.optJSONArray("result");
                                        // Expects data.result to be present; a missing array or a
                                        // parse failure goes to the catch below, which toasts and
                                        // stops the indicator.
                                        extractCashDealListBeens = JSON.parseArray(jsonArray.toString(), ExtractCashDealListBean.class);
                                        // From here on, a load-more targets loadedPage + 1.
                                        loadedPage = page;
                                        load_error.setVisibility(View.GONE);
                                        // A refresh replaces the adapter content and a load-more
                                        // appends; a load-more returning fewer than 10 rows, for
                                        // example 7, marks loading complete.
                                        if (!isLoadMore) {//需要刷新
                                            extractCashDealListAdapter.clear();
                                            refresh_layout.setRefreshing(false);
                                            refresh_layout.setLoadComplete(false);
                                            extractCashDealListAdapter.replaceAll(extractCashDealListBeens);
                                        } else { //需要加载更多
                                            refresh_layout.setLoadMore(false);
                                            //是否加载完成
                                            if (extractCashDealListBeens.size() < 10) {
                                                refresh_layout.setLoadComplete(true);
                                            }
                                            extractCashDealListAdapter.addAllItem(extractCashDealListBeens);
                                        }
                                    }
                                } else {
                                    // Any other status toasts the server message and stops the
                                    // indicator, leaving the list unchanged.
                                    GeneralUtil.toastCenterShow(PartnerProfitActivity.this, object.optString("message"));
                                    stopLoadIndicator();
                                }
                            } else {
                                GeneralUtil.toastCenterShow(PartnerProfitActivity.this, "请求失败");
                                stopLoadIndicator();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GeneralUtil.toastCenterShow(PartnerProfitActivity.this, "请求失败");
                            stopLoadIndicator();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure stops the matching indicator and shows the generic
                        // error view with a retry on any page, even when rows are already listed.
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                        if (!isLoadMore) {//需要刷新
                            refresh_layout.setRefreshing(false);
                            refresh_layout.setLoadComplete(false);
                        } else { //需要加载更多
                            refresh_layout.setLoadMore(false);
                        }
                        LoadDialog.dismiss(PartnerProfitActivity.this);
                        load_error.setVisibility(View.VISIBLE);
                        load_error.setErrorStatus(-1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDataPage();
                            }
                        });
                    }
                });

    }
    /**
     * 交易条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter through the list and is passed whole as an extra, so
        // ExtractCashDealListBean must be Serializable or Parcelable for this putExtra call to
        // compile.
        ExtractCashDealListBean extractCashDealListBean = (ExtractCashDealListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(WeilvApp.getInstance(),DealDetailActivity.class);
        intent.putExtra("extractCashDealListBean",extractCashDealListBean);
        startActivity(intent);
    }
}
