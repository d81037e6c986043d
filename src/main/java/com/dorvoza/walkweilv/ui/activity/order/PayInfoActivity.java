/*
 * Loads and lists the payment records of one order. initData reads the order number and payment
 * type from the launching intent. getPayDetail posts them and feeds the returned JSON array into
 * PayInfoAdapter. Every failure path goes through setLoadError, which shows either the full-page
 * error view or a toast, depending on whether the adapter already holds rows. The error view's
 * retry listener calls getPayDetail again.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.PayInfoAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayInfoActivity extends IBaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.load_error)
    LoadDataErrorView loadError;
    /**
     * Used by the request callback, setLoadError and the sample loader; its item count decides how
     * errors are shown.
     */
    private PayInfoAdapter adapter;
    private String order_sn;
    private String order_deposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
    }

    @Override
    public void initData() {
        setTitle("支付明细");
        adapter = new PayInfoAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Both extras are sent as-is as the "sn" and "type" request fields; a missing extra puts
        // null into the map.
        order_sn = getIntent().getStringExtra("order_sn");
        order_deposit = getIntent().getStringExtra("order_deposit");
        LoadDialog.show(this);
        getPayDetail();
    }

    /**
     * Posts the order number and payment type, then handles the reply on the Retrofit callback.
     */
    private void getPayDetail(){
        LoadDialog.show(this);
        HashMap<String ,String > map = new HashMap<>();
        map.put("sn",order_sn);
        map.put("type",order_deposit);
        NetHelper.rawPost("https://api.travel.example/v1/common/batch_payment/get_pay_detail",map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(PayInfoActivity.this);
                try {
                    ResponseBody body = response.body();
                    // A non-2xx reply has no body, so the error body is parsed instead, and the
                    // server's status and message are read the same way in both cases.
                    if(body == null){
                        body = response.errorBody();
                    }
                    if(body != null){
                        String json = body.string();
                        JSONObject obj = new JSONObject(json);
                        String status = obj.optString("status");
                        // An expired session closes every activity and opens login; the return
                        // skips all list and error handling.
                        if("unauthorized".equals(status)){
                            GeneralUtil.toastCenterShow(PayInfoActivity.this,obj.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(PayInfoActivity.this);
                            return;
                        }
                        if("succeed".equals(status)){
                            // The error view is hidden first so that a successful retry clears it.
                            // An empty array re-shows it through setLoadError only when no rows
                            // are loaded, so after an earlier successful load the list keeps its
                            // rows and only a toast appears.
                            loadError.setVisibility(View.GONE);
                            JSONArray data = obj.optJSONArray("data");
                            if(data == null || data.length() == 0){
                                setLoadError(1, "暂无数据");
                            }else{
                                adapter.setData(data);
                            }
                        }else{
                            setLoadError(1, obj.optString("message"));
                        }
                    }else {
                        setLoadError(-2,"获取支付信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2,"获取支付信息失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(PayInfoActivity.this);
                // Only a refused connection and a failed host lookup get the network message;
                // timeouts and all other failures fall to the generic one.
                if(t instanceof ConnectException || t instanceof UnknownHostException){
                    setLoadError(-3,"网络连接失败");
                }else{
                    setLoadError(-2,"获取支付信息失败");
                }
            }
        });
    }

    /**
     * Builds a fixed three-row array, each row with name, time and price keys, and hands it to the
     * adapter; a JSONException leaves the adapter unchanged.
     */
    private void getData() {
        try {
            JSONArray data = new JSONArray();
            JSONObject item1 = new JSONObject();
            item1.put("name", "支付宝");
            item1.put("time", "2018-01i09 10:48:29");
            item1.put("price", "5678");
            data.put(item1);
            JSONObject item2 = new JSONObject();
            item2.put("name", "微信");
            item2.put("time", "2018-01i09 10:48:29");
            item2.put("price", "5678");
            data.put(item2);
            JSONObject item3 = new JSONObject();
            item3.put("name", "线下支付");
            item3.put("time", "2018-01i09 10:48:29");
            item3.put("price", "5678");
            data.put(item3);
            adapter.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty list, the status code goes to the error view together with the retry listener,
     * and the message is not shown. With rows present, only the message is toasted, and an empty
     * message shows nothing.
     */
    private void setLoadError(int status, String errorMsg) {
        if (adapter.getItemCount() == 0) {
            loadError.setVisibility(View.VISIBLE);
            loadError.setErrorStatus(status, listener);
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                GeneralUtil.toastCenterShow(this, errorMsg);
            }
        }
    }


    /**
     * Created with the activity, so it already exists when the first request can fail.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadDialog.show(PayInfoActivity.this);
            getPayDetail();
        }
    };
}
