/*
 * Loads one partner's details and lets the user change that partner's profit ratio. initData reads
 * the partner_id and id extras, shows a loading dialog and calls parnterInfo. On success,
 * setParnterInfo fills the views; otherwise setLoadError shows an error view whose retry listener
 * repeats the request. Tapping the profit text opens PartnerProfitDialog with the current
 * percentage. Confirming a non-empty, different value calls setProfit, and on success that updates
 * the text and the profit field. When the user leaves through either back path, a changed profit
 * is returned with result code 200.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.bean.Partner;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.PartnerProfitDialog;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 合伙人详情
 */

public class ParnterInfoActivity extends IBaseActivity {
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.sex_tv)
    TextView sexTv;
    @BindView(R.id.card_tv)
    TextView cardTv;
    @BindView(R.id.cost_tv)
    TextView costTv;
    @BindView(R.id.start_tv)
    TextView startTv;
    @BindView(R.id.end_tv)
    TextView endTv;
    @BindView(R.id.profit_tv)
    TextView profitTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.source_tv)
    TextView sourceTv;

    /**
     * Taken from the "partner_id" extra and sent to both the detail and set_profit requests.
     */
    private String partnerId;
    /**
     * Taken from the "id" extra and sent only by setProfit, as user_id.
     */
    private String id;
    /**
     * "-1" means no profit change has succeeded on this screen. setProfit sets the field on
     * success, and backListener and onBackPressed read it to decide whether to return a result.
     */
    private String profit = "-1";
    /**
     * Formats the start and end dates as year-month-day in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_parnter);
    }

    @Override
    public void initData() {
        setTitle("合伙人详情");
        partnerId = getIntent().getStringExtra("partner_id");
        id = getIntent().getStringExtra("id");
        LoadDialog.show(this);
        parnterInfo();
    }

    @OnClick({R.id.profit_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profit_tv:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        final Partner partner = new Partner();
        // Drops the last character, relying on the text ending with the "%" that setParnterInfo
        // and setProfit add; for example, "12.50%" becomes "12.50".
        partner.setProfit_ratio(profitTv.getText().toString().substring(0, profitTv.length() - 1));
        partner.setPartner_id(partnerId);
        PartnerProfitDialog dialog = new PartnerProfitDialog(this, new PartnerProfitDialog.OnConfirm() {
            @Override
            public void confirm(String content, Partner partner1) {
                // Plain string comparison with the shown ratio, so entering "12.5" when "12.50" is
                // shown still sends a request. Empty input does nothing.
                if (!TextUtils.isEmpty(content) && !partner.getProfit_ratio().equals(content)) {
                    LoadDialog.show(ParnterInfoActivity.this, "正在修改分润");
                    setProfit(content);
                }
            }
        }, partner);
        dialog.show();
    }

    private void setProfit(final String content) {
        // The four fields are serialized into one JSON string and sent as the single form
        // parameter "data".
        HashMap<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("companyid", User.getUid());
            object.put("partner_id", partnerId);
            object.put("user_id", id);
            object.put("profit_ratio", content);
            params.put("data", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetHelper.rawPost("https://walk.example/restapi/v1/app/partner/set_profit", params).enqueue(new Callback<ResponseBody>() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the body is parsed, so every outcome below only
                // needs a toast.
                LoadDialog.dismiss(ParnterInfoActivity.this);
                try {
                    ResponseBody body = response.body();
                    // Falls back to errorBody so the server's status and message are still read on
                    // a non-2xx response.
                    if (body == null)
                        body = response.errorBody();
                    if (body != null) {
                        String string = body.string();
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.optString("status");
                        // An unauthorized status closes every activity and opens login, so nothing
                        // on this screen is updated.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ParnterInfoActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ParnterInfoActivity.this);
                        } else {
                            if ("succeed".equals(status)) {
                                // Stores the value as it was entered, without the two-decimal
                                // formatting that setParnterInfo applies; for example, "15" shows
                                // as "15%".
                                profitTv.setText(content + "%");
                                profit = content;
                            }
                            // The server message is shown on success and on any other
                            // non-unauthorized status.
                            GeneralUtil.toastCenterShow(ParnterInfoActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(ParnterInfoActivity.this, "修改合伙人分润失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(ParnterInfoActivity.this, "修改合伙人分润失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(ParnterInfoActivity.this);
                GeneralUtil.toastCenterShow(ParnterInfoActivity.this, "修改合伙人分润失败");
            }
        });
    }

    @Override
    public void backListener() {
        // A result is returned only after a successful change. "item" echoes the caller's own
        // "item" extra, or -1 if it was absent, so the caller can tell which entry to update with
        // "value".
        if (!"-1".equals(profit)) {
            Intent intent = new Intent();
            intent.putExtra("item", getIntent().getIntExtra("item", -1));
            intent.putExtra("value", profit);
            setResult(200, intent);
        }
        super.backListener();
    }

    @Override
    public void onBackPressed() {
        // Mirrors backListener so the hardware back key returns the same result.
        if (!"-1".equals(profit)) {
            Intent intent = new Intent();
            intent.putExtra("item", getIntent().getIntExtra("item", -1));
            intent.putExtra("value", profit);
            setResult(200, intent);
        }
        super.onBackPressed();
    }


    /**
     * 获取合伙人详情
     */
    private void parnterInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("partner_id", partnerId);
        // Shows the loading dialog from the caller. This callback decides between filling the
        // views and showing the error view.
        NetHelper.rawPost("https://walk.example/v1/app/partner/detail", params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null)
                        body = response.errorBody();
                    if (body != null) {
                        String string = body.string();
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ParnterInfoActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ParnterInfoActivity.this);
                            // Returns before the dismiss at the end of this method, because the
                            // screen is being finished.
                            return;
                        } else if ("succeed".equals(status)) {
                            // If "data" is missing, optJSONObject gives null, setParnterInfo then
                            // throws, and the catch below shows error -2.
                            JSONObject object = jsonObject.optJSONObject("data");
                            setParnterInfo(object);
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Error types passed to the error view are 1 for a non-success status,
                            // -2 for a missing body or a parse failure, and -3 for a connection
                            // failure.
                            setLoadError(1);
                            GeneralUtil.toastCenterShow(ParnterInfoActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2);
                }
                LoadDialog.dismiss(ParnterInfoActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(ParnterInfoActivity.this);
                // A ConnectException, meaning the server could not be reached, gets its own error
                // type; every other failure uses -2.
                if (t instanceof ConnectException)
                    setLoadError(-3);
                else
                    setLoadError(-2);
            }
        });
    }

    private void setParnterInfo(JSONObject object) throws Exception {
        nameTv.setText(object.optString("user_name"));
        int gender = object.optInt("gender");
        // Gender 2 and 1 get their own labels; any other value, including a missing one (optInt
        // gives 0), shows the third label.
        if (2 == gender) {
            sexTv.setText("女");
        } else if (1 == gender) {
            sexTv.setText("男");
        } else {
            sexTv.setText("保密");
        }
        cardTv.setText(object.optString("idcard_no"));

        String pay_amount = object.optString("pay_amount");
        // Cuts off the fractional part instead of rounding; "199.99" displays as "199元".
        if (pay_amount.contains(".")) {
            pay_amount = pay_amount.substring(0, pay_amount.indexOf("."));
        }
        costTv.setText(pay_amount + "元");

        Date date = new Date();
        // Times arrive in seconds and Date needs milliseconds. A missing value gives 0, which
        // displays the epoch date.
        date.setTime(object.optLong("start_time") * 1000);
        startTv.setText(sdf.format(date));


        Date date1 = new Date();
        date1.setTime(object.optLong("end_time") * 1000);
        endTv.setText(sdf.format(date1));


        String profit_ratio = object.optString("profit_ratio");
        // Normalizes the ratio to two decimal places by truncation: "12.345" becomes "12.34",
        // "12.5" becomes "12.50", and "12" becomes "12.00".
        if (profit_ratio.contains(".")) {
            int len = profit_ratio.length();
            int index = profit_ratio.indexOf(".");
            if ((len - index) >= 3) {
                profit_ratio = profit_ratio.substring(0, index + 3);
            } else {
                profit_ratio = profit_ratio + "0";
            }
        } else {
            profit_ratio = profit_ratio + ".00";
        }
        profitTv.setText(profit_ratio + "%");
        phoneTv.setText(object.optString("mobile"));
        int partner_from = object.optInt("partner_from");
        String s;
        // Only 1 maps to the first source label; every other value, including a missing one, maps
        // to the second.
        if (1 == partner_from) {
            s = "添加";
        } else {
            s = "注册";
        }
        sourceTv.setText(s);
    }

    private void setLoadError(int type) {
        // Shows the error view on top of the content, with the retry listener attached.
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(type, listener);
    }

    /**
     * Retry listener for the error view. It shows the loading dialog again and repeats the detail
     * request; on success that request hides the error view.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            LoadDialog.show(ParnterInfoActivity.this);
            parnterInfo();
        }
    };
}
