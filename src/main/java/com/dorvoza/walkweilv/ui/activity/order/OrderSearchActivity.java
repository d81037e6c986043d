/*
 * Searches the signed-in assistant's orders by keyword and shows them in a paged list. A keyboard
 * search stores the keyword in filters, resets page to 1 and calls loadDate. Pull-to-refresh,
 * load-more, price changes, deletes and OrderEvent reloads all go through loadDate as well.
 * loadDate sends page, page size and filters, and appends the parsed rows to datas, the same list
 * the adapter draws from. page holds the next page to ask for. lastRequest lets only the newest
 * request update the screen. Rows send price-change and delete actions back through handler, and
 * pos records which row an event should update.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.NewOrderListAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单搜索
 */
public class OrderSearchActivity extends IBaseActivity {

    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.back_txt)
    TextView backTxt;
    @BindView(R.id.order_list)
    NoScrollListView orderList;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;

    /**
     * Built in initData over datas and handler, so it must exist before any listener below calls
     * notifyDataSetChanged.
     */
    private NewOrderListAdapter adapter;
    /**
     * Shared with the adapter by reference. Every clear or add here is followed by
     * notifyDataSetChanged so the list matches.
     */
    private List<OrderListBean> datas = new ArrayList<OrderListBean>();
    /**
     * Holds the keyword between loads. Refresh and load-more reuse whatever keyword was last
     * searched.
     */
    private JSONObject filters = new JSONObject();// 请求参数
    /**
     * Next page number to request. It starts at 1 and rises only after a non-empty page arrives,
     * so a failed load retries the same page.
     */
    private int page = 1;
    /**
     * Index of the row last opened or last acted on through handler. onEventMainThread writes
     * price and status into datas at this index.
     */
    private int pos =0;
    private String realPrice;
    /**
     * The latest list request. Responses from any other request are ignored.
     */
    private Call<ResponseBody> lastRequest;
    /**
     * Registers with EventBus here; onDestroy unregisters, so events reach onEventMainThread only
     * while the activity lives.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Pull-to-refresh starts over. It drops loaded rows, re-enables load-more and requests
        // page 1 with the current keyword.
        refreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                datas.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setLoadComplete(false);
                page = 1;
                loadDate();
            }
        });

        // Load-more requests the current page value, which already points past the last page
        // received.
        refreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                loadDate();
            }
        });

        // Opens the order detail for the tapped row. The position is also kept in pos so an
        // OrderEvent sent back later updates this row.
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                Intent intent = new Intent(OrderSearchActivity.this, OrderDetialActivity.class);
                intent.putExtra("order_sn",datas.get(position).getOrder_sn());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        showActionBar(false);
        setOnEditorActionListener();
        // The adapter gets handler so its rows can post message 1000 (price change) or 2000
        // (delete) with the row index in arg1.
        adapter = new NewOrderListAdapter(OrderSearchActivity.this, datas, handler);
        orderList.setAdapter(adapter);
    }

    private void setOnEditorActionListener() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed with true. Other editor actions
                // return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String key = searchEdit.getText().toString().trim();
                    // A blank or whitespace-only key clears the list and hides the error view
                    // without a request. The earlier keyword stays in filters, so a later
                    // pull-to-refresh still searches it.
                    if (TextUtils.isEmpty(key)) {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        errorView.setVisibility(View.GONE);
                    } else {
                        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        /* 隐藏软键盘 */
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            // put replaces the previous keyword, so filters carries one keyword at
                            // a time.
                            filters.put("keyword", key);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadDate();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.back_txt})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.back_txt:
                finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadDate() {
        // Offline path. Clearing lastRequest makes any response still in flight be ignored, and
        // the loading indicators are stopped because no callback will do it.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            lastRequest = null;
            LoadDialog.dismiss(WeilvApp.getInstance());
            refreshLayout.setRefreshing(false);
            refreshLayout.setLoadMore(false);
            if (1 == page) {
                errorView.setVisibility(View.VISIBLE);
                // Error status -3 with a retry that calls loadDate again for the same page.
                errorView.setErrorStatus(-3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDate();
                    }
                });
            } else {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
            }
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The uid must parse as an int. Otherwise NumberFormatException is thrown here, before any
        // request or catch.
        params.put("user_id", Integer.parseInt(User.getUid()));
        params.put("user_group", "assistant");
        // Pages of 20 rows. Example: after the first search returns 20 rows, page is 2 and the
        // next load-more asks for rows 21 to 40.
        params.put("page_size", 20);
        params.put("page", page);
        params.put("filters", filters);
        final Call<ResponseBody> request = NetHelper.rawGet("http://api.example/v1/common/order/list", (HashMap) params);
        // Set before enqueue so the callbacks below can compare against it.
        lastRequest = request;
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response to an older request is ignored.
                if (request != lastRequest) {
                    return;
                }
                // Each current response ends the dialog and both loading indicators first,
                // whatever the outcome.
                LoadDialog.dismiss(WeilvApp.getInstance());
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                try {
                    // body() is null for an unsuccessful HTTP status. errorBody() is then parsed
                    // instead, so a JSON error body with a status is handled like any other reply.
                    ResponseBody json = response.body();
                    if (json == null) {
                        json = response.errorBody();
                    }
                    if (json != null) {
                        JSONObject obj = new JSONObject(json.string());
                        String status = obj.optString("status");
                        // An unauthorized status closes every activity and opens login. The server
                        // message is shown as a toast.
                        if ("unauthorized".equals(status)) { // 需要登陆
                            GeneralUtil.toastCenterShow(OrderSearchActivity.this, obj.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(OrderSearchActivity.this);
                        } else if ("succeed".equals(status)) { // 请求成功
                            JSONObject data = obj.optJSONObject("data");
                            JSONArray list = data.optJSONArray("list");
                            // Only a non-empty page advances page. Example: page 2 returns 20
                            // rows, page becomes 3, and the rows are appended after the first 20.
                            if (list.length() > 0) {
                                if (1 == page) {
                                    errorView.setVisibility(View.GONE);
                                }
                                page++;
                                for (int i = 0; i < list.length(); i++) {
                                    try {
                                        JSONObject ob = list.getJSONObject(i);
                                        OrderListBean bean = new OrderListBean();
                                        bean.setOrder_id(ob.optString("order_id"));
                                        bean.setOrder_sn(ob.optString("order_sn"));
                                        bean.setProduct_name(ob.optString("product_name"));
                                        bean.setProduct_thumb(ob.optString("product_thumb"));
                                        bean.setOrder_status(ob.optString("order_status"));
                                        bean.setReal_price(ob.optString("real_price"));
                                        bean.setUsername(ob.optString("username"));
                                        bean.setUser_group(ob.optString("user_group"));
                                        bean.setReal_cost_price(ob.optString("real_cost_price"));
                                        bean.setMember_name(ob.optString("membername"));
                                        bean.setAssistant_min_price(ob.optString("assistant_min_price"));
                                        bean.setPay_way(ob.optString("pay_way"));
                                        bean.setHas_leader(ob.optString("has_leader"));
                                        bean.setProfit(ob.optString("assistant_profit"));
                                        bean.setContacts(ob.optString("contacts"));
                                        bean.setContacts_phone(ob.optString("contacts_phone"));
                                        bean.setPay_time(ob.optString("pay_time"));
                                        bean.setOrder_type(ob.optString("order_type"));
                                        bean.setSecond_status(ob.optString("second_status"));
                                        // The change_order_price permission comes from data, not
                                        // from the row, so every row in a page gets the same
                                        // value.
                                        bean.setChange_order_price(data.optJSONObject("permissions").optString("change_order_price"));
                                        bean.setUser_refund_apply_flag(ob.optString("user_refund_apply_flag"));
                                        bean.setUser_refund_detail_flag(ob.optString("user_refund_detail_flag"));
                                        bean.setPay_way_text(ob.optString("pay_way_text"));
                                        bean.setQrsk(ob.optString("qrsk"));
                                        datas.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // On page 1 an empty list shows status 1 with no retry. On later
                                // pages it marks loading complete, which stops further load-more
                                // until a refresh resets it.
                                if (1 == page) {
                                    errorView.setVisibility(View.VISIBLE);
                                    errorView.setErrorStatus(1, null);
                                } else {
                                    refreshLayout.setLoadComplete(true);
                                }
                            }
                            // Runs for empty and non-empty pages alike, after all rows of this
                            // page are added.
                            adapter.notifyDataSetChanged();
                        } else { // 请求失败
                            // Any status other than unauthorized or succeed shows the server's
                            // message; on page 1 it shows the error view instead.
                            showLoadError(obj.optString("message"));
                        }
                    } else {
                        showLoadError("获取数据失败，请重试！");
                    }
                } catch (Exception e) {
                    // Parse failures are logged and reported like a failed status. The indicators
                    // were already cleared at the top of onResponse.
                    e.printStackTrace();
                    showLoadError("获取数据失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same latest-request guard as onResponse, so an older request's network failure
                // shows nothing.
                if (request != lastRequest) {
                    return;
                }
                LoadDialog.dismiss(WeilvApp.getInstance());
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                showLoadError("获取数据失败，请重试！");
            }
        });
    }

    /**
     * A failed load: on page 1 the error view with a retry that requests the page again, on
     * later pages a toast with message.
     */
    private void showLoadError(String message) {
        if (1 == page) {
            errorView.setVisibility(View.VISIBLE);
            // The retry repeats the same page, because page was not advanced by the failed load.
            errorView.setErrorStatus(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDate();
                }
            });
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), message);
        }
    }

    /**
     * Receives row actions from the adapter. arg1 is the row index and, for a price change, obj
     * carries the new price as text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:// 改价
                    LoadDialog.show(OrderSearchActivity.this, "改价中，请稍后...");
                    pos= msg.arg1;
                    realPrice = msg.obj.toString();
                    // The order is identified by the row's order_sn. The callback reports success
                    // and a message.
                    GeneralUtil.changeOrderPrice(OrderSearchActivity.this, datas.get(msg.arg1).getOrder_sn(),
                            msg.obj.toString(), new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean res, String message) {
                            LoadDialog.dismiss(OrderSearchActivity.this);
                            // A successful change reloads the whole list from page 1 instead of
                            // patching the single row.
                            if (res) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setLoadComplete(false);
                                page = 1;
                                loadDate();
                            } else {
                                GeneralUtil.toastCenterShow(OrderSearchActivity.this, message);
                            }
                        }
                    });
                    break;
                case 2000:// 删除
                    LoadDialog.show(OrderSearchActivity.this, "删除中，请稍后...");
                    pos= msg.arg1;
                    // Deletes by the row's order_sn; the loading dialog stays up until the
                    // callback runs.
                    GeneralUtil.deleteOrder(OrderSearchActivity.this, datas.get(msg.arg1).getOrder_sn(),
                            new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean res, String message) {
                            LoadDialog.dismiss(OrderSearchActivity.this);
                            if (res) {
                                // Reloads from page 1 so the page counter matches the server
                                // pages.
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                refreshLayout.setLoadComplete(false);
                                page = 1;
                                loadDate();
                            } else {
                                GeneralUtil.toastCenterShow(OrderSearchActivity.this, message);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * EventBus 回调
     * 类型 5 时重新加载列表，否则更新当前订单的价格和状态
     */

    public void onEventMainThread(OrderEvent event){
        // Events without the refresh flag are ignored.
        if (event.isRefresh()) {
            if (5 == event.getType()) {
                datas.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setLoadComplete(false);
                page = 1;
                LoadDialog.show(this, "数据加载中...");
                loadDate();
            } else {
                // Only non-empty values overwrite the row at pos; the other field keeps its
                // current value.
                if (GeneralUtil.strNotNull(event.getRealPrice())){
                    datas.get(pos).setReal_price(event.getRealPrice());
                }
                if (GeneralUtil.strNotNull(event.getOrder_status())){
                    datas.get(pos).setOrder_status(event.getOrder_status());
                }

                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Unregistering here pairs with the register in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
