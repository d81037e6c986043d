/*
 * Funds screen that shows the available balance and coupon total, and opens the recharge, coupon,
 * reward, withdrawal and transaction-list screens. When the network is up, initData shows a
 * loading dialog and sends two independent POSTs. The balance callback fills active, the balance
 * text and the coupon area, then dismisses the dialog. The card callback fills bankCardBeans. The
 * withdrawal button needs both: at least one card with status NORMAL and a non-null active. A
 * result code of 100 or an Integer event from EventBus starts a fresh balance request.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashActivity;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashDealListActivity;
import com.dorvoza.walkweilv.ui.activity.account.RechargeableActivity;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.MineRewardActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class CapitalManageActivity extends IBaseActivity {

    @BindView(R.id.coupon_view)
    View couponView;
    @BindView(R.id.avtive_tv)
    TextView avtiveTv;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    /**
     * Raw balance string from the last successful balance response. It is null until then, and the
     * withdrawal button treats null as a failed load.
     */
    private String active = null;

    /**
     * Bank cards from the last successful card-list response. It is null until that response
     * arrives.
     */
    private List<BankCardBean> bankCardBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_manage);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Integer
        // events only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        setTitle("资金管理");
        // With no network, neither request is sent. active and bankCardBeans stay null and no
        // loading dialog appears.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoadDialog.show(this);
            // Only the balance callback dismisses the loading dialog. The card request runs
            // alongside it and never touches the dialog.
            getBalance();
            getBankCard();
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    @OnClick({R.id.withdrawals_amount, R.id.coupon_view, R.id.recharge_btn, R.id.reward_view, R.id.withdrawals_btn, R.id.info_view})

    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.recharge_btn:
                Intent intent = new Intent(WeilvApp.getInstance(), RechargeableActivity.class);
                startActivity(intent);
                break;
            case R.id.coupon_view:
                startActivity(new Intent(this, MineCouponActivity.class));
                break;

            case R.id.reward_view:
                startActivity(new Intent(this, MineRewardActivity.class));
                break;
            case R.id.withdrawals_btn:
                // Looks for any card with status NORMAL. With no cards at all, the bind-card toast
                // shows and neither later branch runs, because both of their conditions fail.
                boolean isBankCard = false;
                if (bankCardBeans != null && bankCardBeans.size() > 0) {
                    for (BankCardBean bankCardBean : bankCardBeans) {
                        if ("NORMAL".equals(bankCardBean.getStatus())) {
                            isBankCard = true;
                            break;
                        }
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "您还没有绑定银行卡，请先绑定银行卡");
                }

                if (isBankCard) {
                    // Having a usable card is not enough. If the balance has not loaded, the
                    // withdrawal screen is not opened.
                    if (active == null) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取余额失败！");
                        break;
                    }
                    Intent intent1 = new Intent(WeilvApp.getInstance(), ExtractCashActivity.class);
                    // Thousands separators are removed before the balance is passed on, e.g.
                    // "1,234.50" becomes "1234.50".
                    intent1.putExtra("active", active.replaceAll(",", ""));
                    startActivityForResult(intent1, 100);
                } else if (bankCardBeans != null && bankCardBeans.size() > 0) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "您的银行卡处于审核中，暂时不能提现");
                }

                break;
            case R.id.info_view:
                Intent intent2 = new Intent(WeilvApp.getInstance(), ExtractCashDealListActivity.class);
                // The info view and the withdrawal-amount view open the same list screen. They
                // differ only in the setCurrentItem extra: 0 here and 1 below.
                intent2.putExtra("setCurrentItem", 0);
                startActivity(intent2);
                break;

            case R.id.withdrawals_amount:
                Intent intent3 = new Intent(WeilvApp.getInstance(), ExtractCashDealListActivity.class);
                intent3.putExtra("setCurrentItem", 1);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the user, group and company ids. On "succeed" it stores active and fills the coupon
     * and balance views. On any other status it toasts the server message, and on a missing body
     * or thrown error it toasts a failure text. The loading dialog is dismissed on every response
     * path and on failure.
     */
    private void getBalance() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group", "assistant");
        map.put("company_id", User.getParentid());
        NetHelper.rawPost("https://api.travel.example/v1/app/finance/app_finance_balance", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // Retrofit gives no body for an unsuccessful HTTP response, so the error body
                    // is read instead and parsed the same way.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            active = data.optString("active");
                            int coupon = data.optInt("coupon");
                            // Commas are removed so the text can be parsed, e.g. "1,200.5" becomes
                            // 1200.5. A parse failure lands in the catch and shows the failure
                            // toast.
                            String total_coupon = data.optString("total_coupon").replaceAll(",","");
                            if (GeneralUtil.strNotNull(total_coupon)){
                                double total = Float.parseFloat(total_coupon);
                                // The coupon row stays hidden only when both the coupon count and
                                // the total are zero. Otherwise it shows the total formatted by
                                // do2.
                                if (!(coupon == 0 && 0.00 == total)){
                                    couponView.setVisibility(View.VISIBLE);
                                    couponTv.setText("￥" + do2(data.optString("total_coupon")));
                                }
                            }

                            // An empty balance shows as 0.00. Anything else goes through do2,
                            // which pads or truncates it to two decimals.
                            if (GeneralUtil.strNotNull(active))
                                avtiveTv.setText(do2(active));
                            else
                                avtiveTv.setText("0.00");
                        } else {
                            GeneralUtil.toastCenterShow(CapitalManageActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(CapitalManageActivity.this, "获取余额失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(CapitalManageActivity.this, "获取余额失败！");
                }
                // Runs after either the try or the catch, so the dialog closes whether parsing
                // succeeded or not.
                LoadDialog.dismiss(CapitalManageActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(CapitalManageActivity.this);
                GeneralUtil.toastCenterShow(CapitalManageActivity.this, "获取余额失败！");
            }
        });
    }

    /**
     * Fetches the user's bank cards. "unauthorized" toasts the message and opens login, "succeed"
     * parses the data array into BankCardBean objects, and any other status toasts the message.
     * Network failures are not reported, and bankCardBeans keeps its previous value.
     */
    private void getBankCard() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        NetHelper.rawPost("https://api.travel.example/restapi/v1/common/bank/get_card_list", parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(CapitalManageActivity.this, jsonObject.optString("message"));
                            startLoginActivity(CapitalManageActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // Replaces the whole list. A missing data array throws inside the try
                            // and is only logged.
                            bankCardBeans = JSON.parseArray(dataArray.toString(), BankCardBean.class);
                        } else
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes when the result code is 100, whatever the request code was.
        if (100 == resultCode) {
            LoadDialog.show(this);
            getBalance();
        }
    }

    //数字保留两位
    private String do2(String str) {
        // Truncates instead of rounding. "12.345" becomes "12.34", "12.5" becomes "12.50", and
        // "12" becomes "12.00". "12." splits into one part and becomes "12.00". Null or empty
        // gives "0.00".
        if (TextUtils.isEmpty(str))
            return "0.00";
        if (str.contains(".")) {
            String[] price = str.split("\\.");
            if (price.length > 1) {
                String price1 = price[1];
                if (price1.length() >= 2) {
                    str = price[0] + "." + price1.substring(0, 2);
                } else {
                    str = str + "0";
                }
            } else
                str = str + "00";
        } else {
            str = str + ".00";
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for any posted Integer. The value is ignored, and the
     * balance is reloaded without showing the loading dialog.
     */
    public void onEventMainThread(Integer i) {
        getBalance();
    }
}
