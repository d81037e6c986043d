/*
 * Shows a paged list of orders fetched from the server, filtered by extras from the launching
 * intent. initData builds a filters JSON once and wires swipe-refresh, load-more and row clicks.
 * loadDate then requests page `page` in pages of ten, turns each returned order into an
 * OrderListBean and appends it to datas, which the adapter displays. A pull-to-refresh, a
 * successful price change or delete, or a type-5 OrderEvent clears datas, resets page to 1 and
 * reloads. Other refresh events patch only the row at pos. The fields page, datas and pos are the
 * state these paths share.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.NewOrderListAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends IBaseActivity {

    private ListView order_list;
    private LoadDataErrorView error_view;
    private NewOrderListAdapter adapter;
    private CusSwipeRefreshLayout refresh_layout;
    /**
     * Only cleared and appended in place and never reassigned, so the list handed to the adapter
     * in initData stays the one being changed.
     */
    private List<OrderListBean> datas = new ArrayList<OrderListBean>();
    /**
     * Built once in initData and sent unchanged with every page request.
     */
    private JSONObject filters = new JSONObject();

    /**
     * The next page to request. It starts at 1, is incremented only after a non-empty page, and is
     * reset to 1 before each full reload; after pages 1 and 2 both return orders it is 3.
     */
    private int page = 1;
    /**
     * Overwritten from the intent extra in initData. With no extra it becomes null, which matches
     * neither "0" nor "2" below.
     */
    private String order_status = "0";
    /**
     * Index of the row last clicked, repriced or deleted. onEventMainThread uses it to patch that
     * row.
     */
    private int pos = 0;
    private String partner_id;
    private String realPrice;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_order_list);
        // Paired with the unregister in onDestroy so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Intent extras are read and filters built before the first loadDate call, because every
        // request sends filters as they stand.
        setTitle("订单列表");
        Intent intent = getIntent();
        order_status = intent.getStringExtra("order_status");
        partner_id = intent.getStringExtra("partner_id");

        try {
            // A partner_id takes priority: order_status is then ignored and no time range is
            // added; otherwise the status decides which pair of time fields gets set, each from
            // DateUtil.getCurrtTime().
            if(GeneralUtil.strNotNull(partner_id)){
                filters.put("user_group","partner");
                filters.put("partner_id", partner_id);
            }else if ("0".equals(order_status)) {
                filters.put("create_time_start", DateUtil.getCurrtTime());
                filters.put("create_time_end", DateUtil.getCurrtTime());
            }else if ("2".equals(order_status)) {
                filters.put("order_status", order_status);
                filters.put("confirm_time_start", DateUtil.getCurrtTime());
                filters.put("confirm_time_end", DateUtil.getCurrtTime());
            }else {
                filters.put("order_status", order_status);
                filters.put("pay_time_start", DateUtil.getCurrtTime());
                filters.put("pay_time_end", DateUtil.getCurrtTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        order_list = (ListView) findViewById(R.id.order_list);
        error_view = (LoadDataErrorView) findViewById(R.id.error_view);
        refresh_layout = (CusSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first means the emptied list shows at once, because loadDate notifies
                // the adapter before requesting. setLoadComplete(false) undoes the end-of-list
                // flag set by an earlier empty page.
                datas.clear();
                refresh_layout.setLoadComplete(false);
                page = 1;
                loadDate();
            }
        });
        refresh_layout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // No reset here: the current page value is requested and its orders are appended
                // after the existing rows.
                loadDate();
            }
        });
        adapter = new NewOrderListAdapter(OrderListActivity.this, datas, handler);
        order_list.setAdapter(adapter);
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded so that an OrderEvent arriving after the detail screen can update this
                // same row.
                pos = position;
                Intent intent = new Intent(OrderListActivity.this, OrderDetialActivity.class);
                intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                startActivity(intent);
            }
        });

        // The dialog is shown only for the first load and the type-5 reload; every outcome of
        // loadDate dismisses it.
        LoadDialog.show(this, "数据加载中...");
        loadDate();

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadDate() {
        // Callers may have cleared datas; the list learns of it whatever the outcome.
        adapter.notifyDataSetChanged();
        // Offline: the spinners are stopped and no request is made. On page 1 the error view
        // offers a retry that calls loadDate again with the same page; on later pages only a toast
        // appears.
        if (!NetworkUtil.isNetworkAvailable(OrderListActivity.this)) {
            LoadDialog.dismiss(WeilvApp.getInstance());
            refresh_layout.setRefreshing(false);
            refresh_layout.setLoadMore(false);
            if (1 == page) {
                error_view.setVisibility(View.VISIBLE);
                error_view.setErrorStatus(-3, new View.OnClickListener() {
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
        // user_group "assistant" and page_size 10 go with every request, even when filters carries
        // its own user_group. The end of the list is found from an empty page, not from a short
        // one.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", Integer.parseInt(User.getUid()));
        map.put("user_group", "assistant");
        map.put("page_size", 10);
        map.put("page", page);
        map.put("filters", filters);

        NetHelper.rawGet("http://api.example/v1/common/order/list", (Map) map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinners are stopped before any parsing, so they stop even when parsing
                // later throws.
                LoadDialog.dismiss(WeilvApp.getInstance());
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadMore(false);

                try {

                    // Falling back to the error body lets a non-success HTTP response still be
                    // parsed for its status and message below.
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // On "unauthorized" the server message is toasted, every activity is
                        // finished and the login screen is started.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(OrderListActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(OrderListActivity.this);
                        } else {
                            if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // A missing data object or list throws here, and the catch below
                                // turns that into the generic load error.
                                JSONArray list = data.optJSONArray("list");
                                if (list.length() > 0) {
                                    if (page == 1) {
                                        error_view.setVisibility(View.GONE);
                                    }
                                    // The page advances once per non-empty page, before its items
                                    // are parsed, so the next load-more asks for the following
                                    // page even if some items fail.
                                    page++;
                                    for (int i = 0; i < list.length(); i++) {
                                        // The per-item catch means an entry that throws
                                        // JSONException is skipped while the rest of the page is
                                        // still added.
                                        try {
                                            JSONObject orderJson = list.getJSONObject(i);
                                            OrderListBean orderListBean = new OrderListBean();
                                            orderListBean.setOrder_id(orderJson.optString("order_id"));
                                            orderListBean.setOrder_sn(orderJson.optString("order_sn"));
                                            orderListBean.setProduct_name(orderJson.optString("product_name"));
                                            orderListBean.setProduct_thumb(orderJson.optString("product_thumb"));
                                            orderListBean.setOrder_status(orderJson.optString("order_status"));
                                            orderListBean.setReal_price(orderJson.optString("real_price"));
                                            orderListBean.setUsername(orderJson.optString("username"));
                                            orderListBean.setUser_group(orderJson.optString("user_group"));
                                            orderListBean.setReal_cost_price(orderJson.optString("real_cost_price"));
                                            orderListBean.setMember_name(orderJson.optString("membername"));
                                            orderListBean.setAssistant_min_price(orderJson.optString("assistant_min_price"));
                                            orderListBean.setPay_way(orderJson.optString("pay_way"));
                                            orderListBean.setHas_leader(orderJson.optString("has_leader"));
                                            orderListBean.setProfit(orderJson.optString("assistant_profit"));
                                            orderListBean.setContacts(orderJson.optString("contacts"));
                                            orderListBean.setContacts_phone(orderJson.optString("contacts_phone"));
                                            orderListBean.setPay_time(orderJson.optString("pay_time"));
                                            orderListBean.setOrder_type(orderJson.optString("order_type"));
                                            orderListBean.setSecond_status(orderJson.optString("second_status"));
                                            // This value comes from the page-level permissions
                                            // object, so every row on a page gets the same one.
                                            orderListBean.setChange_order_price(data.optJSONObject("permissions").optString("change_order_price"));
                                            orderListBean.setUser_refund_apply_flag(orderJson.optString("user_refund_apply_flag"));
                                            orderListBean.setUser_refund_detail_flag(orderJson.optString("user_refund_detail_flag"));
                                            orderListBean.setPay_way_text(orderJson.optString("pay_way_text"));
                                            orderListBean.setQrsk(orderJson.optString("qrsk"));
                                            datas.add(orderListBean);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // An empty first page shows the error view with status 1 and
                                    // no retry. An empty later page sets the end-of-list flag,
                                    // which the reload paths clear again with
                                    // setLoadComplete(false).
                                    if (1 == page) {
                                        error_view.setVisibility(View.VISIBLE);
                                        error_view.setErrorStatus(1, null);
                                    } else {
                                        refresh_layout.setLoadComplete(true);
                                    }
                                }
                                // Redraws the rows after appending, and also after an empty page.
                                adapter.notifyDataSetChanged();
                            } else {
                                // Any status other than succeed or unauthorized passes the
                                // server's message on: the error view for page 1, a toast for
                                // later pages.
                                showLoadError(jsonObject.optString("message"));
                            }
                        }
                    } else {
                        showLoadError("获取数据失败，请重试！");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError("获取数据失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                // A transport failure is handled like a bad response: spinners stopped, then
                // showLoadError.
                LoadDialog.dismiss(WeilvApp.getInstance());
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadMore(false);

                showLoadError("获取数据失败，请重试！");
            }
        });

    }

    /**
     * A failed load: on page 1 the error view with a retry that requests the page again, on
     * later pages a toast with message.
     */
    private void showLoadError(String message) {
        // page is still the failed page here, since it only advances on a non-empty success, so
        // the retry requests the same page again.
        if (1 == page) {
            error_view.setVisibility(View.VISIBLE);
            error_view.setErrorStatus(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDate();
                }
            });
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), message);
        }
    }


    // Messages from the adapter: 1000 changes an order's price, 2000 deletes an order.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    LoadDialog.show(OrderListActivity.this, "改价中，请稍后...");
                    // pos is set too, so a later non-type-5 OrderEvent patches this row.
                    pos = msg.arg1;
                    realPrice = msg.obj.toString();
                    GeneralUtil.changeOrderPrice(OrderListActivity.this, datas.get(pos).getOrder_sn(), realPrice, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isSuccess, String msg) {
                            LoadDialog.dismiss(OrderListActivity.this);
                            if (isSuccess) {
                                // On success the whole list is reloaded from page 1 instead of
                                // patching the one row, so the row shows the server's values.
                                datas.clear();
                                refresh_layout.setLoadComplete(false);
                                page = 1;
                                loadDate();
                            }else {
                                GeneralUtil.toastCenterShow(OrderListActivity.this,msg);
                            }
                        }
                    });
                    break;
                case 2000:
                    LoadDialog.show(OrderListActivity.this, "删除中，请稍后...");
                    pos=msg.arg1;
                    // Reads the row from msg.arg1, the same index just stored in pos.
                    GeneralUtil.deleteOrder(OrderListActivity.this, datas.get(msg.arg1).getOrder_sn(), new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isSuccess, String msg) {
                            LoadDialog.dismiss(OrderListActivity.this);
                            if (isSuccess) {
                                // A delete reloads from page 1 so the page counter matches the
                                // server pages.
                                datas.clear();
                                refresh_layout.setLoadComplete(false);
                                page = 1;
                                loadDate();
                            }else {
                                GeneralUtil.toastCenterShow(OrderListActivity.this,msg);
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * greenrobot EventBus delivers this on the main thread. Events without isRefresh() are
     * ignored. Type 5 forces a full reload with the dialog; other types patch the row at pos with
     * only the fields GeneralUtil.strNotNull accepts. For example, after tapping row 3 and
     * returning with a new real price, only row 3's price changes before the redraw.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.isRefresh()) {
            if(5==event.getType()){
                datas.clear();
                refresh_layout.setLoadComplete(false);
                page = 1;
                LoadDialog.show(OrderListActivity.this, "数据加载中...");
                loadDate();
            }else {
                if (GeneralUtil.strNotNull(event.getRealPrice())) {
                    datas.get(pos).setReal_price(event.getRealPrice());
                }
                if (GeneralUtil.strNotNull(event.getOrder_status())) {
                    datas.get(pos).setOrder_status(event.getOrder_status());
                }
                adapter.notifyDataSetChanged();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy() still happens before the activity is released, so
        // no further events reach it.
        EventBus.getDefault().unregister(this);
    }
}
