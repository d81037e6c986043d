/*
 * Account recharge screen. The user types an amount, picks Alipay or WeChat in a bottom popup, and
 * taps next. The amount is validated, then posted to write_pay_data, which returns an order sn.
 * goRecharge uses that sn to get a payment link and leaves for the payment app or for
 * WeixinCodePayActivity, setting isPayApliay first. When the screen resumes with that flag set, or
 * the receiver fires, isRecharge asks the ispay endpoint about the same sn and, on "succeed",
 * opens RechargeIsSuccessActivity and closes this screen.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.codepay.WeixinCodePayActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账户充值界面
 */
public class RechargeableActivity1 extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    //支付方式
    private int payway = 2;
    /**
     * Visible payment-method row: a tap opens the picker popup, and onCheckedChanged rewrites its
     * text and left icon to match the chosen method.
     */
    private RadioButton rb_pay;
    private ClearWriteEditText et_current_cash;
    private TextView tv_recharge_next;
    //价格
    private String current_cash;
    /**
     * Built in initData with a fixed product name; loadData later fills in price, order sn and
     * limit_credit_pay, and the WeChat branch of goRecharge reads sn and price from it.
     */
    private OrderListBean orderProductBean;
    private PopupWindow popupWindow;
    private View pay_pop;
    private TextView tv_close;
    private RadioGroup pay_lay;
    private RadioButton ali_pay;
    private RadioButton wx_pay;
    private RadioButton best_pay;
    /**
     * Order number from the write_pay_data response; goRecharge passes it to getApliayUrl and
     * isRecharge appends it to the ispay URL.
     */
    private String sn;
    /**
     * isPay, payURL and isZhongXinPay are copied from the getApliayUrl callback; payURL holds
     * either the payment link or an error message.
     */
    private boolean isPay=false;
    private String payURL="";
    private String isZhongXinPay="";
    /**
     * Set to true just before leaving for Alipay or the WeChat screen, so the next onResume runs
     * exactly one payment check.
     */
    private boolean isPayApliay = false;
    /**
     * Passed unchanged as the pay type argument of getApliayUrl on every recharge.
     */
    private String pay_type_zhongxin="pay_alipay_native";
    private IWXAPI wxApi;

    @Override
    public int setLayout() {
        return R.layout.activity_rechargeable;
    }

    @Override
    public void initView() {
        // Views are looked up before setListener runs because it attaches listeners to them.
        rb_pay = (RadioButton) findViewById(R.id.rb_pay);
        et_current_cash = (ClearWriteEditText) findViewById(R.id.et_current_cash);
        tv_recharge_next = (TextView) findViewById(R.id.tv_recharge_next);
        setListener();
    }

    @Override
    public void initData() {
        setTitle("充值");
        orderProductBean = new OrderListBean();
        orderProductBean.setProduct_name("账户充值");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        // The receiver stays registered for the activity's lifetime and is unregistered in
        // onDestroy.
        registerReceiver(receiver,intentFilter);
        IntentFilter aliFilter = new IntentFilter();
        aliFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver,aliFilter);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }
    /**
     * isRecharge is called outside both action checks, so every intent delivered to this receiver
     * starts a payment status request.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.weilv.walkwith.AliSucBroadcast")){

            }
            if (intent.getAction().equals(
                    "com.weilv.walkwith.AliSucBroadcast")) {

            }
            isRecharge();
        }
    };
    private void setListener() {
        rb_pay.setOnClickListener(this);
        tv_recharge_next.setOnClickListener(this);
        // The watcher keeps current_cash in sync with the field; isInputMoney later validates that
        // copy.
        et_current_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                current_cash = s.toString().trim();
                if (current_cash.contains(".")) {
                    // Caps the fraction at two digits. For "12.345", dot is 2 and the fraction
                    // ".345" has length 4, so the text becomes "12.34". Setting it fires
                    // onTextChanged again, but ".34" has length 3, so there is no second rewrite.
                    int dot = current_cash.indexOf(".");
                    String fraction = current_cash.substring(dot);
                    if (fraction.length() > 3) {
                        current_cash =  current_cash.substring(0, dot + 3);
                        et_current_cash.setText(current_cash);
                    }
                }
                //以"."开头 或者 以"00"开头时提示
                if (GeneralUtil.strNotNull(current_cash) && (current_cash.startsWith(".") || current_cash.startsWith("00"))) {
                    checkNetwork("请输入合法的充值金额");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(receiver);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only the Alipay and WeChat ids are handled; checking any other button in the group
        // leaves payway and the row unchanged. popupWindow is non-null here because this listener
        // is attached only after the popup is built.
        switch (i){
            case R.id.ali_pay://支付宝支付
                payway = 2;
                rb_pay.setText("支付宝支付");
                rb_pay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ali_pay_icon), null, getResources().getDrawable(R.drawable.account_arrow), null);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.wx_pay://微信支付
                payway = 3;
                rb_pay.setText("微信支付");
                rb_pay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wx_pay_icon), null, getResources().getDrawable(R.drawable.account_arrow), null);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_pay://点击选择支付方式
                showPayPop();
                break;
            case R.id.tv_recharge_next://点击下一步
                // Checks run in order: amount validity, then network availability, and only then
                // the order request.
                if (isInputMoney()) {
                    if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                        loadData();
                    } else {
                        checkNetwork("请检查网络！");
                    }
                }
                break;
        }
    }
    //背景变灰
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * 显示支付方式选择弹窗
     */
    private void showPayPop() {
        // The first call builds the popup lazily, wires its views and shows it; later calls toggle
        // it, hiding it if visible and dimming and reshowing it otherwise.
        if (popupWindow == null) {
            pay_pop = View.inflate(this, R.layout.recharge_pay_pop, null);
            popupWindow = new PopupWindow(pay_pop, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            backgroundAlpha(0.5f);//0.0-1.0
            tv_close = (TextView) pay_pop.findViewById(R.id.tv_close);
            pay_lay = (RadioGroup)pay_pop.findViewById(R.id.pay_lay);
            ali_pay = (RadioButton)pay_pop.findViewById(R.id.ali_pay);
            wx_pay = (RadioButton)pay_pop.findViewById(R.id.wx_pay);
            best_pay = (RadioButton)pay_pop.findViewById(R.id.best_pay);
            pay_lay.setOnCheckedChangeListener(this);
            //设置Button点击消失事件
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            //设置背景
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //监听窗口关闭事件
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full brightness however the popup closed: close button, a method
                    // selection or an outside touch.
                    backgroundAlpha(1f);//0.0-1.0
                }
            });
            //设置动画效果
            popupWindow.setAnimationStyle(R.style.MenuBottom);
            //设置窗口显示位置
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // Dimming is reapplied because the earlier dismiss set alpha back to 1.
                backgroundAlpha(0.5f);//0.0-1.0
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

        }
    }
    /**
     * 判断是否输入合法的金额
     */
    private boolean isInputMoney() {
        // Checks run in order: empty text, then a leading "." or "00", then the parsed value after
        // GeneralUtil.getDotTwoNumStr. A value of 0 or below gets the minimum-amount message. Each
        // failure shows its own message and returns false.
        boolean isRight = false;
        if(TextUtils.isEmpty(current_cash)){
            checkNetwork("请输入充值金额");
            isRight = false;
        }else if(current_cash.startsWith(".") || current_cash.startsWith("00")){
            checkNetwork("请输入合法的充值金额");
            isRight = false;
        }else if(Float.parseFloat(GeneralUtil.getDotTwoNumStr(current_cash)) > 0){
            isRight = true;
        }else{
            checkNetwork("输入充值金额不能低于0.01元");
            isRight = false;
        }
        return isRight;
    }
    //获取订单号加载数据
    private void loadData() {
        // The amount is read from the field, not from current_cash; the watcher has already cut
        // the field to two decimals, so the two match after trim.
        HashMap<String,String> parms = new HashMap<>();
        parms.put("userid", User.getUid());
        parms.put("companyid", User.getCompanyid());
        parms.put("amount", et_current_cash.getText().toString().trim());
        parms.put("user_group", "assistant");
        NetHelper.rawPost("https://api.example/restapi/v1/common/recharge/write_pay_data",parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody result = response.body();
                // Falls back to the error body so a server error reply is still parsed for its
                // status and message.
                if (result == null) {
                    result = response.errorBody();
                }
                if (result != null) {
                    try {
                        String str = result.string();
                        Logger.d(str);
                        Logger.d(parms.toString());

                        JSONObject jsonObject = new JSONObject(str);
                        String status = jsonObject.optString("status");

                        // "unauthorized" shows the server message, closes every activity and opens
                        // the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(RechargeableActivity1.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(RechargeableActivity1.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject resultObj = jsonObject.optJSONObject("data");
                            //订单支付
                            orderProductBean.setReal_price(et_current_cash.getText().toString().trim());
                            sn = resultObj.optString("sn");
                            orderProductBean.setOrder_sn(sn);
                            orderProductBean.setHas_leader(resultObj.optString("limit_credit_pay"));
                            goRecharge();
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures show the call's string form as a toast.
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), call.toString());
            }
        });
    }
    //判断支付是否成功
    private void isRecharge() {
        HashMap<String,String> parms = new HashMap<>();
        NetHelper.rawGet("https://api.example/restapi/v1/common/recharge/ispay/".concat(sn),parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody result = response.body();
                if (result == null) {
                    result = response.errorBody();
                }
                if (result != null) {
                    try {
                        String str = result.string();
                        Logger.d(str);
                        JSONObject jsonObject = new JSONObject(str);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(RechargeableActivity1.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(RechargeableActivity1.this);
                        } else if ("succeed".equals(status)) {
                            // The success screen is opened and this one finished, so back does not
                            // return to the recharge form.
                            Intent intents = new Intent(WeilvApp.getInstance(), RechargeIsSuccessActivity.class);
                            startActivity(intents);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), call.toString());
            }
        });
    }
    //调起支付
    private void goRecharge() {
        // getApliayUrl reports a success flag, a message that is the payment link on success or an
        // error text on failure, and a pay type. Only the success branch acts on payway: 2 for
        // Alipay, 3 for WeChat.
        GeneralUtil.getApliayUrl(this,sn,pay_type_zhongxin,"recharge",new GeneralUtil.onBackTrueOrFalsePay() {
            @Override
            public void isBackTrueOrFalsePay(boolean isTrueOrFalse, String msg,String payType) {
               isPay = isTrueOrFalse;
               payURL = msg;
               isZhongXinPay = payType;
                if (isTrueOrFalse) {
                    switch (payway) {
                        case 2://支付宝支付
                            // Only a "zhongxin" pay type launches Alipay; any other type shows
                            // payURL as a toast and sets no check flag.
                            if ("zhongxin".equals(isZhongXinPay)) {
                                isPayApliay = true;
                                try {
                                    // payURL is passed as the qrcode parameter of an Alipay app
                                    // URI. If starting that intent throws, for example when no app
                                    // handles the scheme, payURL itself is opened with a VIEW
                                    // intent.
                                    String str = "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + payURL;
                                    Uri uri = Uri.parse(str);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Uri uri = Uri.parse(payURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            } else {
                                GeneralUtil.toastCenterShow(RechargeableActivity1.this,payURL);
                            }
                            break;
                        case 3://微信支付
                            // WeChat goes through WeixinCodePayActivity, which gets the order sn,
                            // price and the "recharge" pay type; the flag makes the return trip
                            // check payment.
                            isPayApliay = true;
                            Intent intent = new Intent(RechargeableActivity1.this, WeixinCodePayActivity.class);
                            intent.putExtra("order_sn",orderProductBean.getOrder_sn());
                            intent.putExtra("order_price",orderProductBean.getReal_price());
                            intent.putExtra("pay_type","recharge");
                            intent.putExtra("product_name","支付金额");
                            startActivity(intent);
                            break;
                    }
                } else {
                    // On failure payURL holds the message from getApliayUrl and is shown as a
                    // toast.
                    GeneralUtil.toastCenterShow(RechargeableActivity1.this,payURL);
                }

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so later resumes do not repeat the check until
        // another payment starts.
        if(isPayApliay){
            isPayApliay = false;
            isRecharge();
        }
    }
}
