/*
 * Lists one kind of reward transaction with pull-to-refresh and load-more paging, posting a shared
 * parameters map to the finance serial list endpoint. The constructor arguments, a channel label
 * and a reward type, are read back in onCreate; initViews then binds the views and runs the first
 * load. The two swipe listeners set page and isLoadMore before calling loadDataPage. getMapParm
 * writes the user, channel, reward type and page into parameters on every request, while
 * extractDealFiltrate adds or removes filter keys in the same map, so filters stay in force across
 * later refreshes and pages. The response callback reads isLoadMore to choose between replacing
 * and appending rows, and onLoadFailed undoes the page step of a failed load-more.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.content.Intent;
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
import com.dorvoza.walkweilv.ui.activity.account.DealDetailActivity;
import com.dorvoza.walkweilv.ui.activity.account.adapter.ExtractCashDealListAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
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
 * 我的奖励订单列表
 */
public class MyAwardDealListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private CusSwipeRefreshLayout refresh_layout;
    private NoScrollListView extractcash_load_view;
    private LoadDataErrorView load_error;
    private ExtractCashDealListAdapter extractCashDealListAdapter;
    /**
     * 1-based page number sent as "page". Load-more raises it, a refresh or a new filter resets it
     * to 1, and onLoadFailed lowers it again after a failed load-more.
     */
    private int page = 1;
    private TextView tv_month;

    /**
     * True while the pending request was started by load-more, so the response appends rows
     * instead of replacing them.
     */
    private boolean isLoadMore = false;
    private boolean isfilter = true;

    /**
     * Channel label from the constructor arguments, not the request value of the "serial_type"
     * key; getMapParm translates it into channel_type.
     */
    private String serial_type = "";
    /**
     * The "cnt" string of the last successful response; "0" selects the empty-list branch.
     */
    private String itemTotal = "";

    /**
     * Reward kind from the constructor arguments; values 0, 1 and 2 choose the serial_type request
     * value in getMapParm.
     */
    private int myawardType = 0;

    /**
     * One map reused by every request, so keys set by extractDealFiltrate persist until a later
     * filter call removes them.
     */
    private HashMap<String,String> parameters;
    private List<ExtractCashDealListBean> extractCashDealListBeens;

    /** The system makes the fragment again through this; both fields come back from its arguments. */
    public MyAwardDealListFragment() {
        parameters = new HashMap<>();
    }

    /**
     * Both values are also stored in the arguments Bundle, so onCreate can restore them when the
     * fragment is rebuilt with the no-argument constructor.
     */
    public MyAwardDealListFragment(String serial_type, int myawardType) {
        this.serial_type = serial_type;
        this.myawardType = myawardType;
        parameters = new HashMap<>();
        Bundle args = new Bundle();
        args.putString("serial_type", serial_type);
        args.putInt("myawardType", myawardType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if the no-argument constructor ran without setArguments, so
        // these lines depend on the Bundle written by the other constructor.
        serial_type = getArguments().getString("serial_type");
        myawardType = getArguments().getInt("myawardType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myaward_deallist;
    }

    @Override
    public void initViews(View contentView) {
        refresh_layout = (CusSwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        extractcash_load_view = (NoScrollListView) contentView.findViewById(R.id.extractcash_load_view);
        load_error = (LoadDataErrorView) contentView.findViewById(R.id.errorView);
        tv_month = (TextView) contentView.findViewById(R.id.tv_month);
        extractcash_load_view.setOnItemClickListener(this);
        extractCashDealListAdapter = new ExtractCashDealListAdapter();
        extractcash_load_view.setAdapter(extractCashDealListAdapter);
        setLoadandRefreshListener();
        // The first load runs with isfilter still true, before the scroll listener is attached.
        loadDataPage(isfilter);
        extractcash_load_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem indexes the adapter's items directly. For example, when row 12
                // is at the top, tv_month shows that row's getIsShowMonth() text.
                if (extractCashDealListAdapter.getAllItem().size() > 0) {
                    ExtractCashDealListBean extractCashDealListBean = extractCashDealListAdapter.getAllItem().get(firstVisibleItem);
                    tv_month.setVisibility(View.VISIBLE);
                    tv_month.setText(extractCashDealListBean.getIsShowMonth());
                }
            }
        });

    }

    /**
     * 添加监听
     */
    private void setLoadandRefreshListener() {
        refresh_layout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // page moves forward before the request is built; if the request fails,
                // onLoadFailed moves it back.
                isfilter = true;
                page++;

                isLoadMore = true;
                loadDataPage(isfilter);

            }
        });

        refresh_layout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @RequiresApi(api = 19)
            @Override
            public void onRefresh() {

                isfilter = true;
                // A refresh restarts at page 1, and because isLoadMore is false the response
                // replaces the whole list.
                page = 1;
                isLoadMore = false;
                refresh_layout.setLoadComplete(false); //刷新的时候，设置为没有加载完毕
                loadDataPage(isfilter);
            }
        });
    }

    /**
     * 加载页面
     */
    private void loadDataPage(final boolean isfilter){
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            loadData(isfilter);
        } else {
            load_error.setVisibility(View.VISIBLE);
            // -3 is the status passed when no network is found; the retry reuses the isfilter
            // value captured by this call.
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDataPage(isfilter);
                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * 加载数据
     */
    private void loadData(boolean isFilter){
        // getMapParm runs when the request is built, so it reads page and the filter keys as they
        // stand at this moment.
        NetHelper.rawPost("https://api.ticketing.example/v1/app/finance/app_finance_serial_list", getMapParm(isFilter)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(getActivity());
                ResponseBody body = response.body();
                if(body == null){
                    body = response.errorBody();
                }
                if(body != null) {
                    try {
                        load_error.setVisibility(View.GONE);
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parameters.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // If "data" is absent, this line throws. The catch then toasts "请求失败"
                            // and rolls back paging through onLoadFailed.
                            itemTotal = data.optString("cnt");

                            GeneralUtil.LogMsg("wjz", "获取的数据-----" + data.optString("cnt"));
                            GeneralUtil.LogMsg("wjz", result);
                            // A "cnt" of "0" empties the list, stops both indicators and shows
                            // the empty-state view (code 1).
                            if ("0".equals(itemTotal)) {
                                extractCashDealListAdapter.clear();
                                refresh_layout.setRefreshing(false);
                                refresh_layout.setLoadMore(false);
                                load_error.setVisibility(View.VISIBLE);
                                load_error.setErrorStatus(1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDataPage(isfilter);
                                    }
                                });
                            } else {
                                JSONArray resultData = data.optJSONArray("result");
                                // Replaced on every response; rows from earlier pages stay in the
                                // list only through the adapter's addAllItem calls.
                                extractCashDealListBeens = JSON.parseArray(resultData.toString(), ExtractCashDealListBean.class);
                                // A first load or refresh replaces all rows and resets the
                                // load-complete flag, while a load-more appends.
                                if (!isLoadMore) {
                                    extractCashDealListAdapter.clear();
                                    refresh_layout.setRefreshing(false);
                                    refresh_layout.setLoadComplete(false);
                                    extractCashDealListAdapter.replaceAll(extractCashDealListBeens);
                                } else {
                                    refresh_layout.setLoadMore(false);
                                    // Fewer than 10 rows is treated as the last page. For example,
                                    // with 7 rows returned, setLoadComplete(true) is called and
                                    // the 7 rows are still appended.
                                    if (extractCashDealListBeens.size() < 10) {
                                        refresh_layout.setLoadComplete(true);
                                    }
                                    extractCashDealListAdapter.addAllItem(extractCashDealListBeens);
                                }
                            }
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                            // A non-succeed status is handled like a transport failure for paging,
                            // so a load-more page number is rolled back.
                            onLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                        onLoadFailed();
                    }
                }else{
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"请求失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"请求失败");

                // For a failed load-more of page 3, this sets page to 2, and the retry below
                // raises it back to 3 before reloading.
                onLoadFailed();

                LoadDialog.dismiss(getActivity());
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Stops whichever indicator started the failed request, a refresh or a load-more. A failed
     * load-more gives its page back, so the next one asks for it again.
     */
    private void onLoadFailed() {
        if (!isLoadMore) {
            refresh_layout.setRefreshing(false);
            refresh_layout.setLoadComplete(false);
        } else {
            refresh_layout.setLoadMore(false);
            page--;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's bean is passed whole to DealDetailActivity under the
        // "extractCashDealListBean" key.
        ExtractCashDealListBean extractCashDealListBean = (ExtractCashDealListBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(WeilvApp.getInstance(),DealDetailActivity.class);
        intent.putExtra("extractCashDealListBean",extractCashDealListBean);
        startActivity(intent);
    }

    private Map<String, String> getMapParm(boolean isFilter) {
        //拼接参数

        parameters.put("user_id", User.getUid());

        parameters.put("group", "assistant");
        parameters.put("company_id", User.getParentid());
        // Only the labels "线上" and "线下" add channel_type; "全部" or any other label sends none.
        if (!"全部".equals(serial_type)) {
            if ("线上".equals(serial_type)) {
                parameters.put("channel_type", "online");
            } else if ("线下".equals(serial_type)) {
                parameters.put("channel_type", "offline");
            }
        }
        // For types 0, 1 and 2 this runs before every request and sets serial_type. Any other type
        // leaves the key as the map already holds it.
        switch (myawardType){
            case 0:
                parameters.put("serial_type", "serial_reward");
                break;
            case 1:
                parameters.put("serial_type", "recommend_reward");
                break;
            case 2:
                parameters.put("serial_type", "order_reward");
                break;
        }

        // Sent as a decimal string, e.g. "2" for the second page.
        parameters.put("page", page + "");
        return parameters;
    }

    /**
     * Expects at least six strings in a fixed order: serial_sn, btime, etime, pay_way,
     * serial_type, app_serial_type; fewer throws ArrayIndexOutOfBoundsException. Each value that
     * GeneralUtil.strNotNull accepts is put into parameters, and each other value removes its key,
     * so passing an empty string clears that filter.
     */
    public void extractDealFiltrate(String ... args){
        // A new filter starts again from page 1, replacing the list.
        page = 1;
        isLoadMore = false;
        // isfilter false is carried through loadDataPage to loadData and getMapParm; the next
        // swipe action sets it back to true.
        isfilter = false;

        if (GeneralUtil.strNotNull(args[0])) {
            parameters.put("serial_sn", args[0]);

        } else {
            if (parameters.containsKey("serial_sn")) {
                parameters.remove("serial_sn");
            }
        }

        if (GeneralUtil.strNotNull(args[1])) {
            parameters.put("btime", args[1]);
        } else {
            if (parameters.containsKey("btime")) {
                parameters.remove("btime");
            }
        }

        if (GeneralUtil.strNotNull(args[2])) {
            parameters.put("etime", args[2]);
        } else {
            if (parameters.containsKey("etime")) {
                parameters.remove("etime");
            }
        }

        if (GeneralUtil.strNotNull(args[3])) {
            parameters.put("pay_way", args[3]);
        } else {
            if (parameters.containsKey("pay_way")) {
                parameters.remove("pay_way");
            }
        }

        if (GeneralUtil.strNotNull(args[4])) {
            parameters.put("serial_type", args[4]);
        } else {
            if (parameters.containsKey("serial_type")) {
                parameters.remove("serial_type");
            }
        }

        if (GeneralUtil.strNotNull(args[5])) {
            parameters.put("app_serial_type", args[5]);
        } else {
            if (parameters.containsKey("app_serial_type")) {
                parameters.remove("app_serial_type");
            }
        }

        // loadDataPage checks the network first; when offline, its retry button repeats this
        // filtered load with the same parameters.
        loadDataPage(isfilter);
    }
}
