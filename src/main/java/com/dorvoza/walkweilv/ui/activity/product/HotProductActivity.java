/*
 * Shows a list of hot-selling products fetched from a remote endpoint and opens a line detail
 * screen when a row is tapped. initData sets the title, attaches a HotProductAdapter and shows a
 * loading dialog, then calls getHots. getHots queries with the current user's ids and sends the
 * JSON reply either into the adapter or into the LoadDataErrorView. The error view's retry
 * listener calls getHots again, and each item click reads the product and sale city ids from the
 * adapter's JSON row.
 */
package com.dorvoza.walkweilv.ui.activity.product;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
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

public class HotProductActivity extends IBaseActivity{

    @BindView(R.id.product_list)
    ListView productList;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;

    private HotProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_product);
    }

    @Override
    public void initData() {
        // A non-null Intent type does two jobs: it becomes the screen title here, and in getHots
        // it is the switch that adds hot_recommend=1 to the query.
        if(getIntent().getType()!=null) {
            setTitle(getIntent().getType());
        }else {
            setTitle("当季热销");
        }
        adapter = new HotProductAdapter(this);
        productList.setAdapter(adapter);

        // The refresh layout is put into a finished, non-refreshable state, so reloading happens
        // only through the error view's retry listener.
        refreshLayout.setLoadComplete(true);
        refreshLayout.setCanRefresh(false);

        LoadDialog.show(this, "正在加载数据");
        getHots();
    }

    /**
     * 获取当季热销
     */
    private void getHots() {
        // Query parameters identify the caller using the session values held in User.
        HashMap<String, String> params = new HashMap<>();
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        if(getIntent().getType()!=null) {
            params.put("hot_recommend", "1");
        }

        NetHelper.rawGet("http://weilvxing.example/v1/common/product/hots", params).enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call,Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // Retrofit leaves body() null for a non-2xx reply, so the error body is parsed
                    // instead, since it may carry the same status/message JSON.
                    if(body == null) {
                        body = response.errorBody();
                    }

                    if(body != null) {
                        String result = body.string();
                        JSONObject json = new JSONObject(result);
                        String status = json.optString("status");

                        // An unauthorized status closes every activity and goes to login. It
                        // dismisses the dialog itself and returns early, which skips the error
                        // view and the shared dismiss below.
                        if("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HotProductActivity.this, json.optString("message"));
                            LoadDialog.dismiss(HotProductActivity.this);
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HotProductActivity.this);
                            return;
                        } else if("succeed".equals(status)) {
                            JSONArray array = json.optJSONArray("data");
                            // A succeeded reply whose data array is missing or empty is shown as
                            // error status 1, the same as a non-succeeded status.
                            if(array == null || array.length() == 0) {
                                setLoadError(1);
                            } else {
                                setAdapterData(array);
                                loadView.setVisibility(View.GONE);
                            }
                        } else {
                            setLoadError(1);
                            GeneralUtil.toastCenterShow(HotProductActivity.this, json.optString("message"));
                        }
                    } else {
                        // A missing body, or any read or parse failure caught below, shows error
                        // status -2.
                        setLoadError(-2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2);
                }
                // The dialog is dismissed after every outcome except unauthorized, including
                // exceptions, because this call sits outside the try.
                LoadDialog.dismiss(HotProductActivity.this);
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call,Throwable t) {
                LoadDialog.dismiss(HotProductActivity.this);
                // A ConnectException is shown as status -3. Other transport errors, such as
                // timeouts, fall back to -2.
                if(t instanceof ConnectException) {
                    setLoadError(-3);
                } else {
                    setLoadError(-2);
                }
            }
        });
    }

    private void setAdapterData(JSONArray array) {
        adapter.setData(array);
    }

    private void setLoadError(int status) {
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(status, listener);
    }

    /**
     * Retry reopens the loading dialog before refetching, in the same order as initData.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadDialog.show(HotProductActivity.this, "正在加载数据");
            getHots();
        }
    };

    @OnItemClick(R.id.product_list)
    public void onItemClick(int pos) {
        // getItem returns the row's JSONObject, so the ids are read as strings (empty when absent)
        // and passed under the extras productId and cityId.
        JSONObject json = adapter.getItem(pos);
        String productId = json.optString("id");
        String cityId = json.optString("sale_city_id");
        Intent in = new Intent(this, LineDetailActivity.class);
        in.putExtra("productId", productId);
        in.putExtra("cityId", cityId);
        startActivity(in);
    }
}
