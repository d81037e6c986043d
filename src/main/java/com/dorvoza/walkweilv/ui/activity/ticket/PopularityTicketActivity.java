/*
 * Shows one page of up to 20 tickets for the signed-in assistant's company, ordered by sales_num
 * descending, with pull-to-refresh disabled and load-more marked complete from the start. initData
 * opens the loading dialog and calls getHots. The getHots callback hands the returned "list" array
 * to the adapter or shows the error view through setLoadError. A single listener field serves as
 * every retry button and runs getHots again with a fresh loading dialog. Tapping a row opens
 * TicketDetailActivity with that row's product_id.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.ticket.adapter.PopularityTicketAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * activity_popu_ticket 界面
 */
public class PopularityTicketActivity extends IBaseActivity{
    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    private PopularityTicketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popu_ticket);
    }

    @Override
    public void initData() {
        setTitle("人气门票");
        adapter = new PopularityTicketAdapter(this);
        productList.setAdapter(adapter);
        // The request always asks for page 1 with pagesize 20, so no further paging is set up on
        // the layout.
        refreshLayout.setLoadComplete(true);
        refreshLayout.setCanRefresh(false);
        LoadDialog.show(this,"正在加载数据");
        getHots();
    }

    private void getHots(){
        // The ids are read from User on each call, so a retry sends whatever User holds at that
        // moment.
        final HashMap<String,String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("seller_company_id", User.getParentid());
        map.put("assistant_id", User.getUid());
        map.put("order_by", "sales_num");
        map.put("order_direction", "desc");
        map.put("pagesize", "20");
        map.put("page", "1");
        NetHelper.rawGet("https://api.ticketing.example/v1/common/ticket/list", map)
                .enqueue(new Callback<ResponseBody>() {
                    @TargetApi(19)
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            // On a non-2xx reply the error body is parsed the same way, so a JSON
                            // "status" in it still selects a branch below.
                            if (body == null) {
                                body = response.errorBody();
                            }
                            Logger.d(map.toString());
                            if (body != null) {
                                String result = body.string();
                                JSONObject  jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if("unauthorized".equals(status)){
                                    GeneralUtil.toastCenterShow(PopularityTicketActivity.this,jsonObject.optString("message"));
                                    LoadDialog.dismiss(PopularityTicketActivity.this);
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(PopularityTicketActivity.this);
                                    // return skips the dismiss at the end of this method, which is
                                    // why the dialog is closed just above.
                                    return;
                                }else  if ("succeed".equals(status)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    JSONArray list = data.optJSONArray("list");
                                    // An absent or empty "list" array shows the error view with
                                    // status 1 instead of an empty adapter.
                                    if (null != list && list.length() != 0) {
                                        setAdapterData(list);
                                        loadView.setVisibility(View.GONE);
                                    }else{
                                        setLoadError(1);
                                    }
                                }else {
                                    setLoadError(1);
                                    GeneralUtil.toastCenterShow(PopularityTicketActivity.this,jsonObject.optString("message"));
                                }
                            } else {
                                // -2 is used both for a missing body and for any exception while
                                // reading or parsing, including a missing "data" object.
                                setLoadError(-2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setLoadError(-2);
                        }
                        // Closes the dialog on every path except the unauthorized one, which
                        // returned earlier.
                        LoadDialog.dismiss(PopularityTicketActivity.this);
                    }
                    @TargetApi(19)
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LoadDialog.dismiss(PopularityTicketActivity.this);
                        // A ConnectException, thrown when the connection cannot be made, shows
                        // status -3; every other failure shows -2.
                        if (throwable instanceof ConnectException) {
                            setLoadError(-3);
                        } else {
                            setLoadError(-2);
                        }
                    }
                });
    }

    private void setAdapterData(JSONArray list){
        adapter.setData(list);
    }

    /**
     * Shared by every setLoadError call, so each error state retries the same full request.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LoadDialog.show(PopularityTicketActivity.this,"正在加载数据");
            getHots();
        }
    };

    private void setLoadError(int type){
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(type, listener);
    }

    @OnItemClick(R.id.product_list)
    public void onItemClick(int i){
        // The row is looked up by the clicked position in the adapter, and only its product_id
        // string is passed on, under "productId".
        String productId = adapter.getItem(i).optString("product_id");
        Intent intent = new Intent(this,TicketDetailActivity.class);
        intent.putExtra("productId", productId);
        startActivity(intent);
    }
}
