/*
 * Shows a list of withdrawal instructions fetched once when the screen opens. initView finds the
 * list view, and initData sets the title, attaches the adapter and calls loadDataPage.
 * loadDataPage checks the network and shows a loading dialog before loadData sends a GET with no
 * parameters. A status of "1" replaces the adapter contents with the parsed "data" array, an
 * unauthorized status sends the user to login, and anything else shows a toast.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.ExtractIntroductionsAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractIntroductionsBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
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
 * Describe: 提现说明
 */

public class ExtractIntroductionsActivity extends BaseActivity {

    private ListView mScrollView;
    /**
     * Holds the entries parsed from the last successful response.
     */
    private List<ExtractIntroductionsBean> ExtractIntroductionsBeans;
    private ExtractIntroductionsAdapter extractIntroductionsAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_extract_introduction;
    }

    @Override
    public void initView() {
        mScrollView = (ListView) findViewById(R.id.lv_extract_introdu);
    }

    @Override
    public void initData() {
        setTitle("提现说明");
        extractIntroductionsAdapter = new ExtractIntroductionsAdapter();
        mScrollView.setAdapter(extractIntroductionsAdapter);
        loadDataPage();
    }

    /**
     * 加载数据
     */
    private void loadDataPage() {
        // When offline, only a toast is shown; no retry is offered and the list stays empty.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoadDialog.show(this, "正在加载中...");
            loadData();
        } else {
            GeneralUtil.toastCenterShow(getApplicationContext(), "请检查网络！");
        }
    }

    private void loadData() {
        // The request sends no parameters; the map is kept only so it can be logged with the
        // response.
        final HashMap<String, String> parms = new HashMap<>();
        NetHelper.rawGet("https://api.example/common/withdrawal/withdrawal_detail_desc", parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog opened in loadDataPage is dismissed first on every response path.
                LoadDialog.dismiss(ExtractIntroductionsActivity.this);
                ResponseBody body = response.body();
                if (body == null) {
                    // Falls back to the error body, so a JSON status sent with an error HTTP code
                    // is still read.
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");

                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ExtractIntroductionsActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ExtractIntroductionsActivity.this);
                        } else if ("1".equals(status)) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // Empties the old list before the reference is replaced by the newly
                            // parsed one.
                            if (ExtractIntroductionsBeans != null) {
                                ExtractIntroductionsBeans.clear();
                            }
                            // A missing "data" array makes dataArray null, which throws here and
                            // ends in the generic failure toast.
                            ExtractIntroductionsBeans = com.alibaba.fastjson.JSON.parseArray(dataArray.toString(), ExtractIntroductionsBean.class);
                            extractIntroductionsAdapter.clear();
                            extractIntroductionsAdapter.replaceAll(ExtractIntroductionsBeans);
                        } else {
                            // getString throws when "message" is absent; the catch below then
                            // shows the generic failure toast instead.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取提现说明失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取提现说明失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network failure closes the dialog and shows a toast, and no retry is offered.
                LoadDialog.dismiss(ExtractIntroductionsActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取提现说明失败");
            }
        });
    }


}
