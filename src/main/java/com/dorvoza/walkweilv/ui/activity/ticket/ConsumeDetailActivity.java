/*
 * Shows the verification log for one order. The order number arrives as the "sn" intent extra, and
 * initData attaches an empty adapter and calls loadDataPage. loadDataPage either starts the GET
 * request or, when no network is found, shows the error view with a retry. The request callback
 * fills the adapter on "succeed", sends the user to login on "unauthorized", and toasts the server
 * message for any other status. The loading dialog opened in loadDataPage is closed in both
 * callback paths, and each retry button runs loadDataPage again, so the network check repeats.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.ticket.adapter.ConsumeDeatilAdapter;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.ConsumeDetailBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 消费明细
 */
public class ConsumeDetailActivity extends IBaseActivity{

    /**
     * Null when the starting intent has no "sn" extra; loadData then puts order_sn into its
     * request map with a null value.
     */
    private String order_sn = null;
    @BindView(R.id.nlv_consume_detail)
    ListView nlvConsumeDetail;
    @BindView(R.id.load_error)
    LoadDataErrorView load_error;

    private List<ConsumeDetailBean> consumeDetailBeanList;
    private ConsumeDeatilAdapter consumeDeatilAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; every later loadDataPage retry reuses the same order_sn.
        order_sn = getIntent().getStringExtra("sn");
        setContentView(R.layout.activity_consume_detail);
    }

    @Override
    public void initData() {
        setTitle("消费明细");
        // The adapter is attached empty and only gets rows in the succeed branch of loadData's
        // callback.
        consumeDeatilAdapter = new ConsumeDeatilAdapter();
        nlvConsumeDetail.setAdapter(consumeDeatilAdapter);
        loadDataPage();
    }

    /**
     * 获取消费明细
     */
    private void loadDataPage(){
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            load_error.setVisibility(View.GONE);
            LoadDialog.show(this,"正在加载中...");
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            // -3 is the status this class passes when no network is found. The click handler runs
            // the whole check again, so a tap while still offline shows this view and the toast
            // again.
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDataPage();
                }
            });
            GeneralUtil.toastCenterShow(getApplicationContext(),"请检查网络！");
        }
    }

    private void loadData() {
        final HashMap<String,String> parms = new HashMap<>();
        parms.put("order_sn",order_sn);
        NetHelper.rawGet("https://api.ticketing.example/v1/common/order/ticket_verify_log",parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(ConsumeDetailActivity.this);
                load_error.setVisibility(View.GONE);
                ResponseBody body = response.body();
                // A non-2xx reply has no body(), so its errorBody() is parsed as the same JSON.
                // This lets a server "status" and "message" reach the user on error codes too.
                if(body == null){
                    body = response.errorBody();
                }
                if(body != null){
                    try {
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if("unauthorized".equals(status)){
                            GeneralUtil.toastCenterShow(ConsumeDetailActivity.this,jsonObject.optString("message"));
                            // The activity stack is cleared before the login screen is started.
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ConsumeDetailActivity.this);
                        }else if("succeed".equals(status)){
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if(consumeDetailBeanList != null){
                                consumeDetailBeanList.clear();
                            }

                            // If "data" is absent, dataArray is null and this call throws. Control
                            // then lands in the catch block with the failure toast.
                            consumeDetailBeanList = JSON.parseArray(dataArray.toString(),ConsumeDetailBean.class);
                            // Clearing first means an empty array leaves the list empty rather
                            // than showing rows from an earlier load.
                            consumeDeatilAdapter.clear();
                            if(consumeDetailBeanList != null && consumeDetailBeanList.size() > 0){
                                consumeDeatilAdapter.replaceAll(consumeDetailBeanList);
                            }

                        }else{
                            // getString throws when "message" is missing, and the catch below
                            // turns that into the generic failure toast.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(),jsonObject.getString("message"));
                        }

                    } catch (Exception e){
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"获取消费明细失败");
                        e.printStackTrace();
                    }
                }else{
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"获取消费明细失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(ConsumeDetailActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(),"获取消费明细失败");
                // -1 is the status passed for a transport failure. The retry goes through
                // loadDataPage, so the network check and loading dialog run again.
                load_error.setVisibility(View.VISIBLE);
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDataPage();
                    }
                });
            }
        });
    }


}
