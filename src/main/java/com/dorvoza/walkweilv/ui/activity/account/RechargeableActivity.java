/*
 * Lets the user enter a recharge amount, choose Alipay or WeChat in a bottom popup, then creates a
 * recharge order on the server and passes it to the chosen payment helper. The next button runs
 * isInputMoney and a network check, then loadData posts the amount and stores the returned order
 * number before goRecharge starts payment. After payment, a broadcast on either registered action
 * triggers isRecharge, which queries the server with that number and opens
 * RechargeIsSuccessActivity on success. payway and sn are shared between the popup, order creation
 * and verification, so isRecharge depends on loadData having set sn first.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;
import com.dorvoza.walkweilv.utils.weixin.MyWeiPayUtil;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for rb_pay and the next button, and the change listener
 * for the popup's RadioGroup.
 */
public class RechargeableActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_recharge_next;
    private ClearWriteEditText et_current_cash;
    /**
     * Trimmed text of the amount field, updated by the TextWatcher; it stays null until the first
     * edit, which isInputMoney treats as empty.
     */
    private String current_cash;
    private RadioButton ali_pay;
    private RadioButton wx_pay;
    private RadioButton best_pay;

    /**
     * goRecharge switches on this value, and any value other than 2 or 3 starts no payment.
     */
    private int payway = 2;//2支付宝支付 3微信支付 默认支付宝支付
    private RadioGroup pay_lay;
    private RadioButton rb_pay;
    private View pay_pop;
    private TextView tv_close;
    /**
     * Created lazily on the first showPayPop and reused after that. onCheckedChanged can only fire
     * after creation, because its listener is attached there.
     */
    private PopupWindow popupWindow;
    private IWXAPI wxApi; //微信实例

    /**
     * Set by loadData from the server reply; isRecharge appends it to the query URL.
     */
    private String sn;
    private OrderListBean orderProductBean;//生成订单时的bean对象

    @Override
    public int setLayout() {
        return R.layout.activity_rechargeable;
    }

    @Override
    public void initView() {
        rb_pay = (RadioButton) findViewById(R.id.rb_pay);
        et_current_cash = (ClearWriteEditText) findViewById(R.id.et_current_cash);
        tv_recharge_next = (TextView) findViewById(R.id.tv_recharge_next);

        setListener();
    }

    @Override
    public void initData() {
        setTitle("充值");

        orderProductBean = new OrderListBean();//新建订单bean对象
        orderProductBean.setProduct_name("账户充值");//赋值项目名

        //广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to the same receiver, and onDestroy unregisters it once.
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver, intentFilter);
        IntentFilter aliFilter = new IntentFilter();
        aliFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        registerReceiver(receiver, aliFilter);

        //实例化微信api
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    }

    private void setListener() {
        rb_pay.setOnClickListener(this);
        tv_recharge_next.setOnClickListener(this);

        et_current_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                current_cash = s.toString().trim();

                // Limits the input to two decimals. For example, "12.345" gives dot 2 and fraction
                // ".345" of length 4, so the text becomes "12.34". setText runs this watcher
                // again, where ".34" has length 3 and nothing changes, which ends the loop.
                if (current_cash.contains(".")) {
                    int dot = current_cash.indexOf(".");
                    String fraction = current_cash.substring(dot);
                    if (fraction.length() > 3) {
                        current_cash = current_cash.substring(0, dot + 3);
                        et_current_cash.setText(current_cash);
                    }
                }
                // This only warns and leaves the text as it is; for example ".5" and "005" warn,
                // while "0.5" does not. isInputMoney repeats the check before an order can be
                // made.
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
        unregisterReceiver(receiver);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch stores the code that goRecharge reads, relabels rb_pay with the matching
        // icon and closes the popup. best_pay has no case, so checking it leaves payway unchanged.
        switch (checkedId) {
            case R.id.ali_pay:
                //支付宝支付
                payway = 2;
                rb_pay.setText("支付宝支付");
                rb_pay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ali_pay_icon), null, getResources().getDrawable(R.drawable.account_arrow), null);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.wx_pay:
                //微信支付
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_pay:
                //弹出底部菜单
                showPayPop();
                break;
            case R.id.tv_recharge_next:
                // An order is only requested when the amount is valid and a network is available;
                // otherwise a message goes through checkNetwork.
                if (isInputMoney()) {
                    //去生成订单，并支付
                    if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                        loadData();
                    } else {
                        checkNetwork("请检查网络！");
                    }
                }
                break;
        }
    }

    /**
     * 更改activity对象背景明暗度
     * 1为明亮 0为全暗
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window. showPayPop dims it to 0.5 before each show, and the
        // popup's dismiss listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void showPayPop() {
        // The first call builds and shows the popup; later calls toggle it, dismissing it if
        // showing or dimming and showing it again.
        if (popupWindow == null) {
            pay_pop = View.inflate(this, R.layout.recharge_pay_pop, null);
            // -1 and -2 are the platform MATCH_PARENT and WRAP_CONTENT, so the popup spans the
            // width and fits its content in height.
            popupWindow = new PopupWindow(pay_pop, -1, -2);

            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            backgroundAlpha(0.5f);

            tv_close = (TextView) pay_pop.findViewById(R.id.tv_close);
            pay_lay = (RadioGroup) pay_pop.findViewById(R.id.pay_lay);
            ali_pay = (RadioButton) pay_pop.findViewById(R.id.ali_pay);
            wx_pay = (RadioButton) pay_pop.findViewById(R.id.wx_pay);
            best_pay = (RadioButton) pay_pop.findViewById(R.id.best_pay);

            pay_lay.setOnCheckedChangeListener(this);

            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // onDismiss is the only place the dim is undone, whether the popup closes through
            // tv_close, a payment selection or an outside touch.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            popupWindow.setAnimationStyle(R.style.MenuBottom);

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Returns true only for a non-empty amount that does not start with "." or "00" and whose
     * parsed value is above zero. For example, "0.00" parses to 0 and gets the minimum-amount
     * message.
     */
    private boolean isInputMoney() {
        boolean isNext = false;
        if (TextUtils.isEmpty(current_cash)) {
            checkNetwork("请输入充值金额");
        } else if (current_cash.startsWith(".") || current_cash.startsWith("00")) {
            checkNetwork("请输入合法的充值金额");
        } else {
            float current = Float.parseFloat(GeneralUtil.getDotTwoNumStr(current_cash));
            if (current > 0) {
                isNext = true;
            } else {
                checkNetwork("输入充值金额不能低于0.01元");
            }
        }

        return isNext;
    }

    /**
     * 生成支付要发送的数据
     */
    private void loadData() {
        String url = "https://api.example/restapi/v1/common/recharge/write_pay_data";
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userid", User.getUid());
        parms.put("companyid", User.getCompanyid());
        // The amount is read again from the field, not from current_cash; the two match because
        // the watcher copies every change.
        parms.put("amount", et_current_cash.getText().toString().trim());
        parms.put("user_group", "assistant");

        NetHelper.rawPost(url, parms)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Falls back to the error body, so a message sent with a non-success HTTP
                        // status is still parsed and shown.
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            responseBody = response.errorBody();
                        }
                        if (responseBody != null) {
                            try {
                                String result = responseBody.string();
                                Logger.d(result);
                                Logger.d(parms.toString());

                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");

                                // On "succeed" the order number in data.sn goes into both sn, for
                                // isRecharge, and the bean, for the payment helper. The price is
                                // taken from the field again before payment starts.
                                if ("succeed".equals(status)) {
                                    JSONObject resultObj = jsonObject.optJSONObject("data");

                                    orderProductBean.setReal_price(et_current_cash.getText().toString().trim());
                                    sn = resultObj.optString("sn");
                                    orderProductBean.setOrder_sn(sn);

                                    goRecharge();
                                } else {
                                    // getString throws when "message" is absent, which lands in
                                    // the catch below with the generic retry toast.
                                    String message = jsonObject.getString("message");
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), message);
                                }

                            } catch (Exception e) {
                                // Any failure while reading or parsing the reply, including a
                                // missing data object, ends here.
                                e.printStackTrace();
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "充值订单生成失败，请重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "网络请求失败，请稍后重试");
                    }
                });
    }

    /**
     * Whichever registered action arrives, the receiver calls isRecharge to ask the server for the
     * actual payment state, rather than relying on the broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.weilv.walkwith.AliSucBroadcast")) {

            } else if (action.equals("com.weilv.walkwith.AliSucBroadcast")) {

            }
            //去验证支付结果
            isRecharge();
        }
    };

    /**
     * 判断是否充值成功
     */
    private void isRecharge() {
        // The order number is the last path segment; for example, sn "R001" queries
        // ".../ispay/R001".
        String url = "https://api.example/restapi/v1/common/recharge/ispay/".concat(sn);

        // Empty because the query carries everything in the path.
        HashMap<String, String> parms = new HashMap<>();

        NetHelper.rawGet(url, parms)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            responseBody = response.errorBody();
                        }
                        if (responseBody != null) {
                            try {
                                String result = responseBody.string();
                                Logger.d(result);

                                JSONObject jsonObject = new JSONObject(result);

                                String status = jsonObject.optString("status");

                                // On success this screen finishes and the success screen takes
                                // over; its confirm button opens a new RechargeableActivity.
                                if ("succeed".equals(status)) {
                                    Intent intents = new Intent(WeilvApp.getInstance(), RechargeIsSuccessActivity.class);
                                    startActivity(intents);
                                    finish();
                                } else {
                                    // Uses optString, so a reply without a message shows an empty
                                    // toast instead of throwing.
                                    String message = jsonObject.optString("message");
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "支付结果查询失败，请稍后查看账户余额");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "网络请求失败，请稍后重试");
                    }
                });
    }

    /**
     * 跳转支付
     */
    private void goRecharge() {
        //根据用户的选择 选择支付方式
        boolean isPaySupported;
        // With payway 2, the bean gets the Alipay back URL and payV2 is called. With payway 3, the
        // bean gets the WeChat back URL, the app is registered with WeChat, and the installed
        // client is checked before paying.
        switch (payway) {
            case 2:
                //支付宝支付
                orderProductBean.setBack_url("http://api.example/recharge_back_url/alipay_back_url");
                new MyAlipayUtil(this, orderProductBean, null).payV2();
                break;
            case 3:
                //微信支付
                orderProductBean.setBack_url("http://api.example/recharge_back_url/wx_back_url");

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                //判断是否支持微信支付
                isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
                if (isPaySupported) {
                    // The instance is not stored; only its constructor runs here, receiving the
                    // api and the order bean.
                    new MyWeiPayUtil(this, wxApi, orderProductBean);
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "当前设备环境不支持微信支付功能");
                }
                break;
        }
    }
}
