/*
 * Shows a paged list of orders for one status tab, fetching ten orders per request, and lets the
 * user change an order's price or delete it. Becoming the visible tab, pull-to-refresh and
 * setRefresh all reset to page 1 before calling loadDate, while load-more calls it with the
 * current page. loadDate sends the shared filters object together with the tab's order_status, and
 * its callback parses the reply into OrderListBean rows appended to datas and advances page. The
 * adapter shares datas and is handed handler, whose messages 1000 and 2000 carry a row index in
 * arg1. pos remembers the last clicked or acted-on row so serRefreshing can update that single row
 * after the detail screen reports a change.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.NewOrderListAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListFragment extends BaseFragment {

    /**
     * Tab status code read from the fragment arguments; "0" means no status filter, so the
     * order_status key is removed from filters instead of being sent.
     */
    String order_status = "";
    private ListView order_list;    // 订单ListView
    private NewOrderListAdapter adapter;    // 自定义订单Adapter
    private CusSwipeRefreshLayout refresh_layout;   // 下拉加载
    private LoadingDialog dialog;
    private LoadDataErrorView error_view;   // 无数据、错误view
    private List<OrderListBean> datas = new ArrayList<>();  // 保存ListView的数据
    /**
     * Sent as the "filters" request parameter; setFilter replaces it outright, and loadDate then
     * writes or removes order_status in it, so the tab's status always overrides any order_status
     * in a filter passed in.
     */
    private JSONObject filters = new JSONObject();
    /**
     * Next page to request, starting at 1 and reset to 1 on every refresh; the response advances
     * it only when a non-empty list arrives, e.g. rows returned for page 2 make it 3.
     */
    private int page = 1;   // 页数
    /**
     * Index into datas of the row last clicked or acted on through handler; serRefreshing later
     * changes datas.get(pos), so it must still point at that row when the event arrives.
     */
    private int pos = 0;  // 标识位置
    /**
     * Holds msg.obj as text, the new price sent with message 1000.
     */
    private String realPrice;   // 被修改的价格
    private String tabTitle;
    /**
     * Receives an estimated vertical scroll offset in pixels on every list scroll; may be null, in
     * which case offsets are dropped.
     */
    private ScrollListener listener;//自定义滑动监听器

    /**
     * 滑动监听
     */
    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host react to the list's scroll position, e.g. to move a header.
     */
    public interface ScrollListener {
        void scrollY(int scrollY);
    }
    /**
     * 自定义Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1000 changes the price of row arg1 to msg.obj; what 2000 deletes row arg1; any
            // other code is ignored. Both show a blocking dialog that the callback dismisses.
            switch (msg.what) {
                case 1000:// 修改金额
                    LoadDialog.show(getActivity(), "改价中，请稍后...");
                    pos = msg.arg1;
                    realPrice = msg.obj.toString();
                    // Success reloads the whole list from page 1 so the shown price comes from the
                    // server; failure only shows the server's error text and leaves the list as it
                    // is.
                    GeneralUtil.changeOrderPrice(getActivity(), datas.get(pos).getOrder_sn(), realPrice, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isTrueOrNot, String errMsg) {
                            LoadDialog.dismiss(getActivity());
                            if (isTrueOrNot) {
                                setRefresh(null);
                            } else {
                                GeneralUtil.toastCenterShow(getActivity(), errMsg);
                            }
                        }
                    });
                    break;
                case 2000:// 删除订单
                    LoadDialog.show(getActivity(), "删除中，请稍后...");
                    pos = msg.arg1;
                    // The order is looked up by msg.arg1 when the message arrives, so the index
                    // must match datas at that moment.
                    GeneralUtil.deleteOrder(getActivity(), datas.get(msg.arg1).getOrder_sn(), new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isTrueOrNot, String errMsg) {
                            LoadDialog.dismiss(getActivity());
                            if (isTrueOrNot) {
                                // Removed locally, then reloaded from page 1 so the page counter
                                // matches the server pages.
                                datas.remove(pos);
                                adapter.notifyDataSetChanged();
                                setRefresh(null);
                            } else {
                                GeneralUtil.toastCenterShow(getActivity(), errMsg);
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void initViews(View view) {
        // The dialog is created lazily, here or in loadDate, whichever first runs while the
        // fragment is attached to an activity.
        if (dialog == null && getActivity() != null) {
            dialog = LoadingDialog.createDialog(getActivity());
        }
        order_list = (ListView) view.findViewById(R.id.order_list);
        // Kept hidden until a first page with rows arrives; until then error_view covers the empty
        // and failure states.
        order_list.setVisibility(View.GONE);
        order_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View c = view.getChildAt(0);
                // An empty list has no child, so no offset is reported.
                if (c != null) {
                    int firstVisiblePosition = view.getFirstVisiblePosition();
                    int top = c.getTop();
                    // Assumes every row is as tall as the first visible one: first visible
                    // position 3, row height 200 and top -50 give 3 * 200 + 50 = 650.
                    int scrollY = (firstVisiblePosition * c.getHeight()) - top;
                    if (listener != null) {
                        listener.scrollY(scrollY);
                    }
                }
            }
        });
        error_view = (LoadDataErrorView) view.findViewById(R.id.error_view);
        // 下拉刷新，上拉加载
        refresh_layout = (CusSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears the rows and the load-complete flag so load-more works
                // again, then loads page 1.
                datas.clear();
                adapter.notifyDataSetChanged();
                refresh_layout.setLoadComplete(false);
                page = 1;
                loadDate();
            }
        });
        refresh_layout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Load-more fetches the current value of page and appends, without clearing
                // existing rows.
                loadDate();
            }
        });
        // The adapter is given the same datas list, so changes to it appear after
        // notifyDataSetChanged; it also gets handler to send the price and delete messages.
        adapter = new NewOrderListAdapter(getActivity(), datas, handler);
        order_list.setAdapter(adapter);
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so serRefreshing can patch this row when the detail screen reports a
                // change.
                pos = position;
                Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
                intent.putExtra("order_sn", datas.get(position).getOrder_sn());
                startActivity(intent);
            }
        });
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound here and released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载数据
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadDate() {
        // The offline branch runs only while attached with no network; if getActivity() is null
        // the request is still sent.
        if (getActivity() != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            if (error_view != null) {
                refresh_layout.setRefreshing(false);
                refresh_layout.setLoadMore(false);
                // A failed first page replaces the list with a retry view (status -3), while a
                // failed later page only shows a toast so loaded rows stay visible.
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
            }
        } else {
            // Ten orders per page for the assistant user group; page is read now, before the reply
            // changes it.
            HashMap parmas = new HashMap<>();
            parmas.put("user_id", User.getUid());
            parmas.put("user_group", "assistant");
            parmas.put("page_size", 10);
            parmas.put("page", page);
            try {
                // Any value except "0", including the initial empty string, is written as the
                // status filter.
                if (!"0".equals(order_status)) {
                    filters.put("order_status", order_status);
                } else {
                    filters.remove("order_status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parmas.put("filters", filters);
            if (dialog == null && getActivity() != null) {
                dialog = LoadingDialog.createDialog(getActivity());
            }
            // Shown only if it could be created.
            if (dialog != null) {
                dialog.show();
            }
            // Two loads of page 1 can overlap (the tab shown and refreshed): each answer replaces the list.
            final int requestedPage = page;
            NetHelper.rawGet("http://api.travel.example/v1/common/order/list", parmas).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Every reply, whatever its outcome, first closes the dialog and stops both
                    // the refresh and the load-more indicators.
                    dialog.dismiss();
                    refresh_layout.setRefreshing(false);
                    refresh_layout.setLoadMore(false);
                    try {
                        // Falls back to the error body so a server error reply is still parsed for
                        // its status and message.
                        ResponseBody r = response.body() == null ? response.errorBody() : response.body();
                        if (r != null) {
                            String body = r.string();
                            JSONObject jObject = new JSONObject(body);
                            String status = jObject.optString("status");
                            // Expired session: shows the message, closes every activity and opens
                            // login.
                            if ("unauthorized".equals(status)) { // 账号过期
                                GeneralUtil.toastCenterShow(getActivity(), jObject.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(getActivity());
                            } else if ("succeed".equals(status)) { // 正常
                                JSONObject objData = jObject.optJSONObject("data");
                                JSONArray listArray = objData.optJSONArray("list");
                                if (listArray.length() > 0) {
                                    // A first page replaces any rows already present instead of
                                    // appending to them.
                                    if (requestedPage == 1) { // 初次加载
                                        datas.clear();
                                        order_list.setVisibility(View.VISIBLE);
                                        error_view.setVisibility(View.GONE);
                                    }
                                    // Derived from the page this request asked for rather than
                                    // incremented, e.g. a reply for page 1 sets it to 2.
                                    page = requestedPage + 1;
                                    for (int i = 0; i < listArray.length(); i++) {
                                        // A row that cannot be read is skipped; the other rows are
                                        // still added.
                                        try {
                                            JSONObject object = listArray.getJSONObject(i);
                                            OrderListBean bean = new OrderListBean();
                                            bean.setOrder_id(object.optString("order_id"));
                                            bean.setOrder_sn(object.optString("order_sn"));
                                            bean.setProduct_name(object.optString("product_name"));
                                            bean.setProduct_thumb(object.optString("product_thumb"));
                                            bean.setOrder_status(object.optString("order_status"));
                                            bean.setReal_price(object.optString("real_price"));
                                            bean.setUsername(object.optString("username"));
                                            bean.setUser_group(object.optString("user_group"));
                                            bean.setReal_cost_price(object.optString("real_cost_price"));
                                            bean.setMember_name(object.optString("membername"));
                                            bean.setAssistant_min_price(object.optString("assistant_min_price"));
                                            bean.setPay_way(object.optString("pay_way"));
                                            bean.setHas_leader(object.optString("has_leader"));
                                            bean.setProfit(object.optString("assistant_profit"));
                                            bean.setContacts(object.optString("contacts"));
                                            bean.setContacts_phone(object.optString("contacts_phone"));
                                            bean.setPay_time(object.optString("pay_time"));
                                            bean.setOrder_type(object.optString("order_type"));
                                            bean.setSecond_status(object.optString("second_status"));
                                            // The price-change permission comes from
                                            // data.permissions, so every row of one reply gets the
                                            // same value.
                                            bean.setChange_order_price(objData.optJSONObject("permissions").optString("change_order_price"));
                                            bean.setUser_refund_apply_flag(object.optString("user_refund_apply_flag"));
                                            bean.setUser_refund_detail_flag(object.optString("user_refund_detail_flag"));
                                            bean.setPay_way_text(object.optString("pay_way_text"));
                                            bean.setQrsk(object.optString("qrsk"));
                                            datas.add(bean);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // An empty list does not advance page, so page 1 here means
                                    // the first page has no orders: error status 1 with no retry;
                                    // otherwise the end of the list is marked so load-more stops.
                                    if (1 == page) { // 第一页，无数据
                                        error_view.setVisibility(View.VISIBLE);
                                        error_view.setErrorStatus(1, null);
                                    } else {// 没有更多数据，提示没有更多数据
                                        refresh_layout.setLoadComplete(true);
                                    }
                                }
                                if (1 == page) { // 初次加载，设置默认选中第一个
                                    order_list.setSelection(0);
                                }
                                adapter.notifyDataSetChanged();
                            } else { // 错误提示
                                // Any other status: retry view on the first page, the server's
                                // message as a toast on later pages.
                                if (1 == page) {
                                    error_view.setVisibility(View.VISIBLE);
                                    error_view.setErrorStatus(0, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadDate();
                                        }
                                    });
                                } else {
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jObject.optString("message"));
                                }
                            }
                        } else {
                            // No body and no error body: same handling as a failed request.
                            if (1 == page) {
                                error_view.setVisibility(View.VISIBLE);
                                error_view.setErrorStatus(0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadDate();
                                    }
                                });
                            } else {
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures land here too, including a reply lacking data or list,
                        // because optJSONObject and optJSONArray return null for missing keys.
                        if (1 == page) {
                            error_view.setVisibility(View.VISIBLE);
                            error_view.setErrorStatus(0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDate();
                                }
                            });
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network or transport failure: the indicators are stopped and handled the
                    // same way as a bad reply.
                    dialog.dismiss();
                    refresh_layout.setRefreshing(false);
                    refresh_layout.setLoadMore(false);
                    if (1 == page) {
                        error_view.setVisibility(View.VISIBLE);
                        error_view.setErrorStatus(0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDate();
                            }
                        });
                    } else {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                    }
                }
            });
        }
    }

    /**
     * 刷新列表
     */
    public void setRefresh(JSONObject parmas) {
        // An optional new filter replaces the current one; the list is then always cleared and
        // reloaded from page 1.
        if (parmas != null) {
            setFilter(parmas);
        }
        datas.clear();
        adapter.notifyDataSetChanged();
        refresh_layout.setLoadComplete(false);
        page = 1;
        loadDate();
    }

    /**
     * 重新设置筛选
     */
    public void setFilter(JSONObject parmas) {
        // Keeps the caller's object itself, so later loads write order_status into that same
        // object.
        this.filters = parmas;
    }

    /**
     * 订单更新ListView
     */
    public void serRefreshing(OrderEvent event) {
        // A null event or types 3, 4 and 5 reload everything; otherwise a price change reloads
        // everything, and a status change patches row pos in place. Both can happen for one event.
        if (event == null || 3 == event.getType() || 4 == event.getType()
                || 5 == event.getType()) {
            // 全局更新
            setRefresh(null);
        } else { // 单项更新
            if (GeneralUtil.strNotNull(event.getRealPrice())) {
                setRefresh(null);
            }
            if (GeneralUtil.strNotNull(event.getOrder_status())) {
                datas.get(pos).setOrder_status(event.getOrder_status());
                // For orders of type "2" a status change also sets second_status to "2".
                if ("2".equals(datas.get(pos).getOrder_type())) {
                    datas.get(pos).setSecond_status("2");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * viewPager切换时自调用的方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible it re-reads its arguments and reloads from page 1;
        // refresh_layout and adapter are null-checked because this can be called before initViews
        // has run.
        if (isVisibleToUser) {
            // 根据传入的order_status进行加载
            order_status = getArguments().getString("order_status");
            tabTitle = getArguments().getString("tabTitle");
            try {
                if (!"0".equals(order_status)) {
                    filters.put("order_status", order_status);
                } else {
                    filters.remove("order_status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (refresh_layout != null){
                refresh_layout.setLoadComplete(false);
            }
            datas.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            loadDate();
        }
        // The base class is told of the visibility change only after the reload has started.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
