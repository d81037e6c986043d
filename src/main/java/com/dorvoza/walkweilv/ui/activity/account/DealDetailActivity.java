/*
 * Shows the details of one transaction passed in the launching intent as extractCashDealListBean.
 * The header amount, sign, icon, frozen label and title come straight from that bean. Then a POST
 * with the user id, record id and serial_type fetches key/value rows, and each row becomes its own
 * inflated view. initData fills the header and calls loadDataPage, which either shows the error
 * view with a retry or opens the loading dialog and calls loadData. The response handler either
 * sends the user to login, or parses the rows, pulls a trailing remark out for withdrawals, and
 * calls setData.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractCashDealListBean;
import com.dorvoza.walkweilv.ui.activity.account.bean.MyCountBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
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

public class DealDetailActivity extends BaseActivity {

    private TextView tv_serial_title;
    private TextView tv_serial_number;
    private TextView tv_trade_type;
    private TextView tv_extract_content;
    private LinearLayout ll_addaccount_item;
    private ExtractCashDealListBean extractCashDealListBean;
    private TextView iv_dollar;
    private List<MyCountBean> myCountBeen;
    private String remarkKey = null;
    private String remarkValue = null;
    private LinearLayout ll_remark;
    private TextView tv_frozen;
    private LoadDataErrorView load_error;
    private ScrollView ll_all;

    @Override
    public int setLayout() {
        // initData and loadData use this bean directly, so the launching intent has to carry it
        // under this key.
        extractCashDealListBean = (ExtractCashDealListBean) getIntent().getSerializableExtra("extractCashDealListBean");
        return R.layout.activity_deal_detail;
    }

    @Override
    public void initView() {
        iv_dollar = (TextView) findViewById(R.id.iv_dollar);
        tv_serial_title = (TextView) findViewById(R.id.tv_serial_title);
        tv_frozen = (TextView) findViewById(R.id.tv_frozen);
        tv_serial_number = (TextView) findViewById(R.id.tv_serial_number);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_extract_content = (TextView) findViewById(R.id.tv_extract_content);
        ll_addaccount_item = (LinearLayout) findViewById(R.id.ll_addaccount_item);
        ll_all = (ScrollView) findViewById(R.id.ll_all);
        load_error = (LoadDataErrorView) findViewById(R.id.load_error);
    }

    @Override
    public void initData() {
        setTitle("交易详情");
        // Income versus expense is decided by string comparison. Only an expenses value of exactly
        // "0.00" counts as income; "0" or "0.0" would count as an expense. For example, expenses
        // "0.00" and income "12.50" show "+12.50元".
        if ("0.00".equals(extractCashDealListBean.getExpenses())) {
            tv_serial_number.setText("+".concat(extractCashDealListBean.getIncome().concat("元")));
            iv_dollar.setBackgroundResource(R.drawable.account_detail_income);
        } else {
            tv_serial_number.setText("-".concat(extractCashDealListBean.getExpenses().concat("元")));
            iv_dollar.setBackgroundResource(R.drawable.account_detail_outcome);
        }
        if ("online".equals(extractCashDealListBean.getChannel_type())) {//线上交易冻结
            if ("freeze".equals(extractCashDealListBean.getFund_status())) {//冻结
                tv_frozen.setVisibility(View.VISIBLE);
            } else {
                tv_frozen.setVisibility(View.GONE);
            }
        } else {
           tv_frozen.setVisibility(View.GONE);//其他交易不冻结
        }
        tv_serial_title.setText(extractCashDealListBean.getType());
        loadDataPage();
    }

    private void loadDataPage() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            load_error.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.GONE);
            // The -3 status and the retry listener go to LoadDataErrorView. Retry reruns this same
            // check, so the request only starts once a network is available.
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });
            checkNetwork("请检查网络！");
        }else {
            LoadDialog.show(this, "正在加载中...");
            // The dialog opened here is dismissed in both loadData callbacks.
            loadData();

        }
    }

    private void loadData() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_id", User.getUid());
        parameters.put("id", extractCashDealListBean.getId());
        parameters.put("serial_type", extractCashDealListBean.getSerial_type());
        NetHelper.rawPost("http://api.example/v1/app/finance/app_finance_serial_detail", parameters).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response, even one with a null body, hides the error view and shows the
                // content. Only onFailure brings back the error view with a retry.
                LoadDialog.dismiss(DealDetailActivity.this);
                ll_all.setVisibility(View.VISIBLE);
                load_error.setVisibility(View.GONE);
                if (response.body() != null) {
                    try {
                        String result = response.body().string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status shows the server message, finishes the activities
                        // tracked by ActivityManager and starts login. Status values other than
                        // unauthorized and succeed are ignored.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(DealDetailActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(DealDetailActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            myCountBeen = JSON.parseArray(data.toString(), MyCountBean.class);
                            // For withdrawal records, a last row keyed 备注 is removed from the list
                            // and shown in the remark area instead of as a normal row. The remark
                            // area stays hidden when strNotNull rejects the value.
                            if ("withdrawals".equals(extractCashDealListBean.getSerial_type()) || "withdrawals_fail".equals(extractCashDealListBean.getSerial_type())) {//提现
                                if ("备注".equals(myCountBeen.get(myCountBeen.size() - 1).getKey())) {
                                    MyCountBean removeMybean = myCountBeen.remove(myCountBeen.size() - 1);
                                    remarkKey = removeMybean.getKey();
                                    remarkValue = removeMybean.getValue();
                                    if (GeneralUtil.strNotNull(remarkValue)) {
                                        ll_remark.setVisibility(View.VISIBLE);
                                        // The eight leading spaces indent the remark text.
                                        tv_extract_content.setText("        ".concat(remarkValue));

                                    }
                                }
                            }
                            // setData only appends rows to ll_addaccount_item; it never clears
                            // rows that are already there.
                            setData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkNetwork("请求失败！");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(DealDetailActivity.this);
                ll_all.setVisibility(View.GONE);
                load_error.setVisibility(View.VISIBLE);
                // The -1 status goes to the error view. Its retry goes back through loadDataPage,
                // so the network check runs again first.
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDataPage();
                    }
                });
            }
        });
    }


    private void setData() {
        for (MyCountBean myCountBean : myCountBeen) {
            //循环添加view
            View view = View.inflate(this, R.layout.item_deal_detail, null);
            TextView trade_type = (TextView) view.findViewById(R.id.trade_type);
            // tv_trade_type is reassigned for every row, so after the loop it refers to the last
            // row's value view.
            tv_trade_type = (TextView) view.findViewById(R.id.tv_trade_type);
            String key = myCountBean.getKey();
            // Any key containing 流水号 has at least three characters, so substring(0, 3) cannot
            // fail. It keeps the first three characters, which equal 流水号 only when the key starts
            // with it; a key "ab流水号" shows as "ab流".
            if (key.contains("流水号")) {
                trade_type.setText(key.substring(0, 3));
            } else {
                trade_type.setText(key);
            }
            tv_trade_type.setText(myCountBean.getValue());
            ll_addaccount_item.addView(view);
        }
    }

    public void copyText(TextView linkText) {
        // The TextView's current text is put on the clipboard through
        // android.text.ClipboardManager.setText, and then a message is shown through checkNetwork.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(linkText.getText());
        checkNetwork("复制成功！");
    }

}
