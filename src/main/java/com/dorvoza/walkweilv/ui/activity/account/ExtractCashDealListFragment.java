/*
 * Shows a paged list of finance transaction records for the current user, limited to the channel
 * label given when the fragment is built. initViews attaches the adapter and the refresh,
 * load-more and scroll listeners, then makes the first request. Every request goes through
 * loadDataPage, which checks the network, and then loadData, which posts the map built by
 * getMapParm. The page counter, the isLoadMore flag and the shared parameters map decide what is
 * sent and whether the response replaces or extends the list. onLoadFailed undoes the page step
 * after a failed load-more, and extractDealFiltrate adds filter keys to the same map and reloads
 * from page 1.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.ExtractCashDealListAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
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

/**
 * @describe 提现记录对象
 */
public class ExtractCashDealListFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Floating header that shows the month label of the first visible row; onScroll keeps it
     * current.
     */
    private TextView tv_month;
    private ExtractCashDealListAdapter extractCashDealListAdapter;
    private CusSwipeRefreshLayout refresh_layout;
    private NoScrollListView extractcash_load_view;
    private LoadDataErrorView load_error;
    private List<ExtractCashDealListBean> extractCashDealListBeens;//本次请求的数据
    /**
     * One-based page number sent as "page". Load-more adds one, refresh and filtering reset it to
     * 1, and onLoadFailed takes one back after a failed load-more.
     */
    private int page = 1;
    /**
     * Chooses append or replace when a response arrives, and decides which indicator onLoadFailed
     * stops.
     */
    private boolean isLoadMore = false;
    private boolean isfilter = true; //是否进入筛选
    /**
     * A single map reused by every request. getMapParm rewrites the base keys each time, but
     * filter keys stay until extractDealFiltrate removes them.
     */
    private HashMap<String, String> parameters;
    /**
     * Channel label: "线上" sends channel_type online, "线下" sends offline, and "全部" or any other
     * value adds no channel_type.
     */
    private String serial_type = "";

    /**
     * The "cnt" text from the last successful response; only the exact string "0" selects the
     * empty state.
     */
    private String itemTotal = "";

    /** The system makes the fragment again through this; serial_type comes back from its arguments. */
    public ExtractCashDealListFragment(){
        parameters = new HashMap<String, String>();
    }

    /**
     * Also stores the label in the arguments bundle, so onCreate can read it back after the system
     * makes the fragment again.
     */
    public ExtractCashDealListFragment(String serial_type){
        this.serial_type = serial_type;
        parameters = new HashMap<String, String>();
        Bundle args = new Bundle();
        args.putString("serial_type", serial_type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after either constructor and overwrites the field with the bundle value.
        serial_type = getArguments().getString("serial_type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_extractcash_deallist;
    }

    @Override
    public void initViews(View view) {
        refresh_layout = (CusSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        extractcash_load_view = (NoScrollListView) view.findViewById(R.id.extractcash_load_view);
        load_error = (LoadDataErrorView) view.findViewById(R.id.errorView);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        extractcash_load_view.setOnItemClickListener(this);
        extractCashDealListAdapter = new ExtractCashDealListAdapter();
        extractcash_load_view.setAdapter(extractCashDealListAdapter);
        setLoadandRefreshListener();
        // The first request starts with isfilter still true and page 1, so its response replaces
        // the list.
        loadDataPage(isfilter);
        extractcash_load_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The guard stops get(firstVisibleItem) from throwing while the adapter is empty.
                // For example, with 25 rows and row 12 at the top, the header shows row 12's month
                // text.
                if (extractCashDealListAdapter.getAllItem().size() > 0) {
                    ExtractCashDealListBean dealListDetailBean = extractCashDealListAdapter.getAllItem().get(firstVisibleItem);
                    tv_month.setVisibility(View.VISIBLE);
                    tv_month.setText(dealListDetailBean.getIsShowMonth());
                }

            }
        });
    }

    /**
     * 加载更多和刷新
     */
    private void setLoadandRefreshListener() {
        refresh_layout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Moves to the next page, for example from 2 to 3, and sets isLoadMore so the
                // response is appended rather than replacing the list.
                isfilter = true;
                page += 1;
                isLoadMore = true;
                loadDataPage(isfilter);
            }
        });
        refresh_layout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onRefresh() {
                isfilter = true;
                // Starting again at page 1 and clearing the load-complete mark lets load-more work
                // again after an earlier short page ended it.
                page = 1;
                isLoadMore = false;
                refresh_layout.setLoadComplete(false);
                loadDataPage(isfilter);
            }
        });
    }

    /**
     * 检查网络后加载数据
     */
    private void loadDataPage(final boolean isfilter) {
        // When offline, shows error state -3; its retry calls this method again with the same
        // flag, and a toast asks the user to check the network.
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            loadData(isfilter);
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage(isfilter);
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * 加载数据
     *
     * @param isFilter
     */
    private void loadData(final boolean isFilter) {
        // The shared parameters map is passed as is, so its current filter keys and page go with
        // this request.
        NetHelper.rawPost("https://api.example/v1/app/finance/app_finance_serial_list", getMapParm(isFilter)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                LoadDialog.dismiss(getActivity());
                ResponseBody body = response.body();
                // Falls back to the error body, so a JSON status sent with a non-success HTTP code
                // is still parsed.
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        // Hides any earlier error or empty view before parsing; the branches below
                        // show it again when needed.
                        load_error.setVisibility(View.GONE);
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parameters.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status closes every activity in the manager and opens
                        // the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            itemTotal = data.optString("cnt");
                            GeneralUtil.LogMsg("wjz", "获取的数据-----" + data.optString("cnt"));
                            GeneralUtil.LogMsg("wjz", result);
                            if ("0".equals(itemTotal)) {
                                // Empty result empties the list, stops both indicators and shows
                                // the error view in state 1. Its retry reuses the field isfilter,
                                // not the callback's argument.
                                extractCashDealListAdapter.clear();
                                refresh_layout.setRefreshing(false);
                                refresh_layout.setLoadMore(false);
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorStatus(1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDataPage(ExtractCashDealListFragment.this.isfilter);
                                    }
                                });
                            } else {
                                JSONArray resultData = data.optJSONArray("result");
                                extractCashDealListBeens = com.alibaba.fastjson.JSON.parseArray(resultData.toString(), ExtractCashDealListBean.class);
                                // For a first load, refresh or filter, the list is replaced, the
                                // refresh spinner stops and the end-of-list mark is cleared.
                                if (!isLoadMore) {
                                    extractCashDealListAdapter.clear();
                                    refresh_layout.setRefreshing(false);
                                    refresh_layout.setLoadComplete(false);
                                    extractCashDealListAdapter.replaceAll(extractCashDealListBeens);
                                } else {
                                    // For a load-more, the footer indicator stops before the rows
                                    // are appended. For example, a page of 7 rows is below 10 and
                                    // marks the list as complete.
                                    refresh_layout.setLoadMore(false);
                                    //判断列表数据长度是不是小于默认的10条
                                    if (extractCashDealListBeens.size() < 10) {
                                        refresh_layout.setLoadComplete(true);
                                    }
                                    extractCashDealListAdapter.addAllItem(extractCashDealListBeens);
                                }
                            }
                        } else {
                            // Any other status shows the server message and rolls back the
                            // indicator state through onLoadFailed.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                            onLoadFailed();
                        }
                    } catch (Exception e) {
                        // Parse errors, such as a missing "data" object or "result" array, end
                        // here and are handled like a failed request.
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                        onLoadFailed();
                    }
                } else {
                    // With no body at all, only a toast is shown; the indicators and the page are
                    // left as they are.
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                // For a load-more this takes the page back by one, and the retry below adds it
                // again.
                onLoadFailed();
                LoadDialog.dismiss(getActivity());
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry asks again for the page that failed.
                        if (isLoadMore) {
                            page++;
                        }
                        loadDataPage(isfilter);
                    }
                });
            }
        });
    }

    /**
     * Stops whichever indicator started the failed request, refresh or load-more, so it does not
     * spin forever. A failed load-more gives its page back, so the next one asks for it again.
     */
    private void onLoadFailed() {
        if (!isLoadMore) {
            refresh_layout.setRefreshing(false);
            refresh_layout.setLoadComplete(false);
        } else {
            refresh_layout.setLoadMore(false);
            // For example, if loading page 3 fails, page goes back to 2, so the next load-more
            // asks for 3 again.
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked bean is passed whole as an extra to DealDetailActivity, so it must be
        // serializable or parcelable for putExtra to accept it.
        ExtractCashDealListBean extractCashDealListBean = (ExtractCashDealListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(WeilvApp.getInstance(), DealDetailActivity.class);
        intent.putExtra("extractCashDealListBean",extractCashDealListBean);
        startActivity(intent);
    }

    /***
     * 组装请求参数
     *
     * @return
     */
    private Map<String, String> getMapParm(boolean isFilter) {
        // Identity keys are written again on every call, so they always reflect the current User
        // values.
        parameters.put("user_id", User.getUid());
        parameters.put("group", "assistant");
        parameters.put("company_id", User.getParentid());
        //交易类型
        if (!"全部".equals(serial_type)) {
            // channel_type is only ever put, never removed; the label comes from the arguments, so
            // it stays fixed for the fragment's life.
            if ("线上".equals(serial_type)) {
                parameters.put("channel_type", "online");
            } else if ("线下".equals(serial_type)) {
                parameters.put("channel_type", "offline");
            }
        }
        // Sent as decimal text, for example "3".
        parameters.put("page", page + "");
        return parameters;
    }

    /**
     * @param serial_sn 依次为 serial_sn, btime, etime, pay_way, serial_type, app_serial_type
     */
    public void extractDealFiltrate(String... serial_sn) {
        // A new filter starts again from the first page, replacing the list.
        page = 1;
        isLoadMore = false;
        // A filter request runs with isfilter false, and that value is passed to loadData.
        isfilter = false;
        //流水号
        if (GeneralUtil.strNotNull(serial_sn[0])) {
            parameters.put("serial_sn", serial_sn[0]);
        } else {
            if (parameters.containsKey("serial_sn")) {
                parameters.remove("serial_sn");
            }
        }

        //开始时间
        if (GeneralUtil.strNotNull(serial_sn[1])) {
            parameters.put("btime", serial_sn[1]);
        } else {
            if (parameters.containsKey("btime")) {
                parameters.remove("btime");
            }
        }

        //结束时间
        if (GeneralUtil.strNotNull(serial_sn[2])) {
            parameters.put("etime", serial_sn[2]);
        } else {
            if (parameters.containsKey("etime")) {
                parameters.remove("etime");
            }
        }

        //交易方式
        if (GeneralUtil.strNotNull(serial_sn[3])) {
            parameters.put("pay_way", serial_sn[3]);
        } else {
            if (parameters.containsKey("pay_way")) {
                parameters.remove("pay_way");
            }
        }

        //交易类型
        if (GeneralUtil.strNotNull(serial_sn[4])) {
            // This "serial_type" request key is separate from the serial_type field that drives
            // channel_type.
            parameters.put("serial_type", serial_sn[4]);
        } else {
            if (parameters.containsKey("serial_type")) {
                parameters.remove("serial_type");
            }
        }

        //APP款项类型
        if (GeneralUtil.strNotNull(serial_sn[5])) {
            parameters.put("app_serial_type", serial_sn[5]);
        } else {
            if (parameters.containsKey("app_serial_type")) {
                parameters.remove("app_serial_type");
            }
        }

        // Reloads from page 1 with isLoadMore false, so the filtered result replaces the list.
        loadDataPage(isfilter);

    }
}
