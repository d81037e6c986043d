/*
 * Runs a partial ("batch") payment screen for one order, where the user pays part of the
 * outstanding amount with one of five methods. The order total, balance, identifiers and an
 * order-cancel countdown arrive as Intent extras; getPayResult then asks the server how much is
 * already paid, derives the remaining amount and starts a payment countdown. Confirming an amount
 * goes through writePayData, which gets a payment serial from the server and hands it to doPay.
 * doPay dispatches on the selected list position. Completion arrives by broadcast, activity result
 * or direct callback, and each path calls getPayResult again, which leaves for the order detail
 * once the paid amount reaches the total.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.codepay.CodePayActivity;
import com.dorvoza.walkweilv.ui.activity.codepay.ScanCodeActivity;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPayTypeAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;
import com.dorvoza.walkweilv.utils.weixin.MyWeiPayUtil;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class BatchPayActivity extends IBaseActivity {
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.all_price)
    TextView allPrice;
    @BindView(R.id.input_price)
    EditText inputPrice;
    @BindView(R.id.pay_type)
    TextView payType;
    @BindView(R.id.pay_type_list)
    NoScrollListView payTypeList;
    @BindView(R.id.unit)
    TextView unit;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.toast_tv)
    TextView toastTv;
    @BindView(R.id.second_tv)
    TextView secondTv;
    @BindView(R.id.minute_tv)
    TextView minuteTv;
    @BindView(R.id.timer_view)
    View timerView;
    @BindView(R.id.offline_time)
    TextView offlineTime;
    @BindView(R.id.top_time_view)
    View top_time_view;
    @BindView(R.id.load_error)
    LoadDataErrorView loadError;
    /**
     * Main-thread handler that drives both one-second countdowns, run and runOff, by reposting
     * them to itself.
     */
    private Handler handler = new Handler();
    private OrderListBean bean;
    /**
     * Set once any payment has been attempted or completed; startOrderDetial then reopens the
     * order detail instead of just finishing, so the detail screen can show fresh data.
     */
    private boolean isRefresh;
    private List<OrderPayTypeBean> payDatas = new ArrayList<>();
    private OrderPayTypeAdapter adapter;
    /**
     * Index of the selected payment method; it equals the list position: 0 Alipay, 1 WeChat, 2
     * balance, 3 code pay, 4 face-to-face.
     */
    private int payTypeCode = 0;
    /**
     * orderPrice is the full order amount, surplusPrice the part still unpaid (set by
     * getPayResult), and balance the user's account balance used to gate the balance method.
     */
    private double orderPrice, surplusPrice, balance;
    /**
     * Both count seconds, since each tick subtracts 1 per second: time is the payment window left,
     * offlineTimeNum the time before the order is cancelled.
     */
    private long time, offlineTimeNum;
    private IWXAPI wxApi;
    /**
     * inputM holds the last amount read from the input box and is reused by doPay and
     * onActivityResult; content holds the scanned code sent as auth_code in face-to-face payment.
     */
    private String order_sn, orderStatue, order_deposit, inputM, content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_pay);
    }

    @Override
    public void initData() {
        setTitle("分批支付");
        // Must run before the list is built, because the balance entry at index 2 is filled from
        // the balance parsed here.
        getIntentData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        intentFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        // Listens for the payment success and failure broadcasts; a success reloads the payment
        // state.
        registerReceiver(receiver, intentFilter);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        payDatas.add(new OrderPayTypeBean("支付宝支付", R.drawable.order_pay_apliy_type_img));
        payDatas.add(new OrderPayTypeBean("微信支付", R.drawable.order_pay_weixin_type_img));
        payDatas.add(new OrderPayTypeBean("余额支付", R.drawable.pay_yue));
        payDatas.add(new OrderPayTypeBean("码上代付", R.drawable.pay_type_code_pay));
        payDatas.add(new OrderPayTypeBean("面对面收款", R.drawable.pay_type_face_pay));
        // Preselects Alipay so the checked row matches the initial payTypeCode of 0.
        payDatas.get(0).setIs_check(true);
        payDatas.get(2).setType("blance");
        payDatas.get(2).setAccount_balance(String.valueOf(balance));
        payDatas.get(2).setIs_enough(true);
        payDatas.get(3).setWran("分享二维码.TA使用支付宝或微信扫码完成支付！");
        payDatas.get(4).setWran("扫描TA的支付宝或微信即可完成收款！");
        adapter = new OrderPayTypeAdapter(payDatas, this);
        payTypeList.setAdapter(adapter);
        getActive();
        onItemClick();
        LoadDialog.show(BatchPayActivity.this);
        // The loading dialog shown here is dismissed inside getPayResult's callbacks.
        getPayResult();
    }

    /**
     * Reads the launch extras into fields and starts the cancel countdown. order_price must be a
     * numeric string, because the BigDecimal constructor throws on anything else; balance is
     * parsed inside a try.
     */
    private void getIntentData() {
        String balanceStr = getIntent().getStringExtra("balance");
        String orderPriceStr = getIntent().getStringExtra("order_price");
        BigDecimal b = new BigDecimal(orderPriceStr);
        orderPrice = b.doubleValue();
        allPrice.setText(GeneralUtil.do2(String.valueOf(orderPrice),false));

        order_sn = getIntent().getStringExtra("order_sn");
        orderStatue = getIntent().getStringExtra("order_statue");
        order_deposit = getIntent().getStringExtra("order_deposit");
        payType.setText(orderStatue);
        offlineTimeNum = getIntent().getLongExtra("offline_timeNum", 0);
        // A zero or missing offline_timeNum hides the cancel timer; otherwise runOff starts
        // ticking one second from now.
        if (offlineTimeNum <= 0) {
            top_time_view.setVisibility(View.GONE);
        } else {
            String format = DateUtil.getTime(offlineTimeNum);
            offlineTime.setText(format);
            handler.postDelayed(runOff, 1000);
        }
        bean = (OrderListBean) getIntent().getSerializableExtra("order_bean");
        // A missing or non-numeric balance extra falls back to 0, which makes any entered amount
        // too large for balance payment.
        try {
            BigDecimal b1 = new BigDecimal(balanceStr);
            balance = b1.doubleValue();
        } catch (Exception e) {
            balance = 0;
        }
    }

    private void onItemClick() {
        // Selecting a row updates payTypeCode and the check marks. The balance row is refused when
        // the typed amount exceeds the balance, and the previous selection is then kept.
        payTypeList.setOnItemClickListener((parent, view, position, id) -> {
            // The check only applies when an amount has been typed; with an empty box the balance
            // row can be selected and is checked again only at confirmation by the server.
            if (2 == position) {
                inputM = inputPrice.getText().toString();
                if (!TextUtils.isEmpty(inputM)) {
                    BigDecimal b = new BigDecimal(inputM);
                    double m = b.doubleValue();
                    if (m > balance) {
                        GeneralUtil.toastCenterShow(BatchPayActivity.this, "余额不足");
                        return;
                    }
                }
            }
            payTypeCode = position;
            for (int i = 0; i < payDatas.size(); i++) {
                if (i == position) {
                    payDatas.get(i).setIs_check(true);
                } else {
                    payDatas.get(i).setIs_check(false);
                }
            }
            adapter.notifyDataSetChanged();
        });

        inputPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keep at most two decimal places
                String price = editable.toString();
                // Truncates input after two decimals. For "12.345": start=2, length=6 > 5, so
                // delete(5, 6) leaves "12.34".
                if (!TextUtils.isEmpty(price) && price.contains(".")) {
                    int start = price.indexOf(".");
                    int length = price.length();
                    if (length > start + 3) {
                        editable.delete(start + 3, length);
                    }
                }
            }
        });
    }


    /**
     * Fetches the amount already paid and the remaining payment window, then either leaves for the
     * order detail or updates the remaining amount, the limit hint and the payment timer. Failures
     * switch to the error view with a retry.
     */
    private void getPayResult() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pay_sn", order_sn);
        map.put("pay_classification",order_deposit);
        NetHelper.rawGet("https://pay.example/v1/common/batch_payment/have_batch_pay_result", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(BatchPayActivity.this);
                try {
                    ResponseBody body = response.body();
                    // Non-2xx responses carry their JSON in errorBody, so it is parsed the same
                    // way.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An expired session closes every activity and opens login.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(BatchPayActivity.this);
                        } else if ("succeed".equals(status)) {
                            EventBus.getDefault().post(new OrderEvent(false, true, 4, "", ""));
                            loadError.setVisibility(View.GONE);
                            rootView.setVisibility(View.VISIBLE);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String have_pay_amount=data.optString("have_pay_amount");
                            // An empty have_pay_amount counts as nothing paid, so the whole order
                            // price remains.
                            if(GeneralUtil.strNotNull(have_pay_amount)){
                                BigDecimal b = new BigDecimal(have_pay_amount);
                                double am = b.doubleValue();
                                // Once the paid amount covers the order total, nothing is left to
                                // pay and the screen exits.
                                if(am>=orderPrice){
                                    startOrderDetial();
                                    return;
                                }
                                // For example, with orderPrice 100 and have_pay_amount "30",
                                // surplusPrice becomes 70, which is the upper bound checked in
                                // onClick.
                                surplusPrice = orderPrice - am;
                                priceTv.setText(GeneralUtil.do2(have_pay_amount,false));
                            }else {
                                surplusPrice = orderPrice - 0;
                                priceTv.setText("0");
                            }
                            toastTv.setText("（最多不超过￥" + GeneralUtil.do2(String.valueOf(surplusPrice),false) + "）");
                            time =data.optLong("not_pay_money_abate_time");
                            // The payment timer shows only when both windows are positive and uses
                            // the shorter one. For example, offline 600 and payment 900 give 600.
                            if(time>0&& offlineTimeNum>0){
                                time = Math.min(offlineTimeNum,time);
                                timerView.setVisibility(View.VISIBLE);
                                setTimer();
                                // Removing first keeps repeated refreshes from stacking extra
                                // copies of run, which would tick more than once per second.
                                handler.removeCallbacks(run);
                                handler.postDelayed(run, 1000);
                            }else {
                                timerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-success status shows the server message over the error view,
                            // with error type 1.
                            setLoadError(1, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2, "获取支付信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2, "获取支付信息失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(BatchPayActivity.this);
                // Network errors use type -3 and anything else -2, so the error view can show the
                // matching state.
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取支付信息失败");
                }
            }
        });
    }

    /**
     * Records the intended partial amount for this order on the server. On success the returned
     * data.sn becomes the payment serial handed to doPay. Errors here only toast and keep the form
     * visible.
     */
    private void writePayData(double amount) {
        HashMap map = new HashMap<>();
        map.put("pay_classification", order_deposit);
        map.put("amount", amount);
        map.put("userid", User.getUid());
        map.put("companyid", User.getCompanyid());
        map.put("user_group", "assistant");
        map.put("order_sn", order_sn);
        // The same order serial is sent under both keys.
        map.put("pay_sn", order_sn);
        NetHelper.rawPost("https://pay.example/v1/common/batch_payment/write_pay_data", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(BatchPayActivity.this);
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(BatchPayActivity.this);
                        } else if ("succeed".equals(status)) {
                            loadError.setVisibility(View.GONE);
                            rootView.setVisibility(View.VISIBLE);
                            JSONObject data = jsonObject.optJSONObject("data");
                            String sn=data.optString("sn");
                            // The dialog was dismissed above; doPay shows it again only for the
                            // balance and face-to-face methods, which wait on another request.
                            doPay(sn);
                        } else {
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(BatchPayActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }
        });
    }

    /**
     * Handles the success and failure broadcasts. A success marks isRefresh and re-queries the
     * paid amount, which may close the screen if the order is now fully paid.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weilv.walkwith.AliSucBroadcast")) {
                isRefresh = true;
                LoadDialog.show(BatchPayActivity.this);
                getPayResult();
            } else if (intent.getAction().equals("com.weilv.walkwith.FilaBroadcast")) {
                GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
            }
        }
    };

    /**
     * Payment window countdown. It reposts itself before decrementing, and at zero it shows a
     * timeout toast and leaves via startOrderDetial.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (time < 1) {
                handler.removeCallbacks(this);
                GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付超时");
                startOrderDetial();
            } else {
                handler.postDelayed(this, 1000);
                time--;
                setTimer();
            }

        }
    };
    /**
     * Order-cancel countdown, ticking once per second. At zero it reports the order as cancelled
     * and leaves.
     */
    private Runnable runOff = new Runnable() {
        @Override
        public void run() {
            if (offlineTimeNum < 1) {
                handler.removeCallbacks(this);
                GeneralUtil.toastCenterShow(BatchPayActivity.this, "订单已取消");
                startOrderDetial();
            } else {
                handler.postDelayed(this, 1000);
                offlineTimeNum--;
                String format = DateUtil.getTime(offlineTimeNum);
                offlineTime.setText(format);
            }
        }
    };

    /**
     * Refreshes the account balance. The row and the adapter change only when the value differs,
     * and msg must be numeric when isOK is true.
     */
    private void getActive() {
        GeneralUtil.getActive(BatchPayActivity.this, "", new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                if (isOK) {
                    BigDecimal bd = new BigDecimal(msg);
                    double b = bd.doubleValue();
                    if (b != balance) {
                        balance = b;
                        payDatas.get(2).setAccount_balance(msg);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Charges the given serial from the account balance. The status is read as an int and 200, 201
     * or 202 count as success.
     */
    private void balancePay(String sn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("come_from", "balance_pay");
        NetHelper.rawGet("https://pay.example/v1/common/batch_payment/pay", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(BatchPayActivity.this);
                            LoadDialog.dismiss(BatchPayActivity.this);
                        } else if (HttpURLConnection.HTTP_CREATED == status || HttpURLConnection.HTTP_ACCEPTED == status || HttpURLConnection.HTTP_OK == status) {
                            isRefresh = true;
                            getActive();
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付成功");
                            getPayResult();
                        } else {
                            LoadDialog.dismiss(BatchPayActivity.this);
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(BatchPayActivity.this);
                        GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(BatchPayActivity.this);
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(BatchPayActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }
        });
    }

    /**
     * Submits the scanned code in content as auth_code for the given serial. The serial, user id
     * and company id are encoded in the URL path, and the response is handled like balancePay.
     */
    private void faceToface(String sn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_code", content);
        String uri = "https://pay.example/pay_all_enter/index/" + sn + "-pay_official_micropay-batch_payment-" + User.getUid() + "-" + User.getCompanyid();
        NetHelper.rawPost(uri, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.optInt("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(BatchPayActivity.this);
                            LoadDialog.dismiss(BatchPayActivity.this);
                        } else if (HttpURLConnection.HTTP_CREATED == status || HttpURLConnection.HTTP_ACCEPTED == status || HttpURLConnection.HTTP_OK == status) {
                            isRefresh = true;
                            getActive();
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付成功");
                            getPayResult();
                        } else {
                            LoadDialog.dismiss(BatchPayActivity.this);
                            GeneralUtil.toastCenterShow(BatchPayActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(BatchPayActivity.this);
                        GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(BatchPayActivity.this);
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(BatchPayActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(BatchPayActivity.this, "支付失败");
                }
            }
        });
    }

    /**
     * Starts the actual payment for serial sn with the method in payTypeCode. For Alipay and
     * WeChat the shared order bean is changed to carry the serial, the typed amount and a batch
     * callback URL before being handed to the payment helper.
     */
    private void doPay(String sn) {
        if (payTypeCode == 0) {
            bean.setBack_url("http://pay.example/batch_back_url/alipay_back_url");
            bean.setOrder_sn(sn);
            bean.setReal_price(inputM);
            new MyAlipayUtil(BatchPayActivity.this, bean, null).payV2();
        } else if (1 == payTypeCode) {
            // The WeChat app must be registered with the API instance before its support level is
            // queried.
            wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
            // Minimum WeChat SDK version that supports payment
            boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
            if (!isPaySupported) {
                GeneralUtil.toastCenterShow(BatchPayActivity.this, "当前设备环境不支持微信支付功能");
                return;
            } else {
                bean.setBack_url("http://pay.example/batch_back_url/wx_back_url");
                bean.setOrder_sn(sn);
                bean.setReal_price(inputM);
                new MyWeiPayUtil(BatchPayActivity.this, wxApi, bean);
            }
        } else if (2 == payTypeCode) {
            // Balance and face-to-face wait for a server reply, so the dialog is shown until their
            // callbacks dismiss it.
            LoadDialog.show(BatchPayActivity.this);
            balancePay(sn);
        } else if (3 == payTypeCode) {
            Intent intent = new Intent(BatchPayActivity.this, CodePayActivity.class);
            intent.putExtra("order_sn", sn);
            intent.putExtra("from", "-pay_official_qrcode-batch_payment-");
            intent.putExtra("order_price", inputM);
            intent.putExtra("product_name", bean.getProduct_name());
            // Request code 100 makes onActivityResult reload the payment state when the code-pay
            // screen returns.
            startActivityForResult(intent, 100);
            isRefresh = true;
        } else if (4 == payTypeCode) {
            LoadDialog.show(BatchPayActivity.this);
            faceToface(sn);
        }
    }

    /**
     * Retry action for the error view: it shows the dialog and reloads the payment state.
     */
    private View.OnClickListener listener = view -> {
        LoadDialog.show(BatchPayActivity.this);
        getPayResult();
    };

    /**
     * Swaps the content for the error view, passing the error type and retry listener, and shows a
     * toast only for a non-empty message.
     */
    private void setLoadError(int errorType, String msg) {
        rootView.setVisibility(View.GONE);
        loadError.setVisibility(View.VISIBLE);
        loadError.setErrorStatus(errorType, listener);
        if (!TextUtils.isEmpty(msg)) {
            GeneralUtil.toastCenterShow(BatchPayActivity.this, msg);
        }
    }

    /**
     * Expects DateUtil.getTime to return at least three colon-separated parts; the second is shown
     * as minutes and the third as seconds.
     */
    private void setTimer() {
        String[] strs = DateUtil.getTime(time).split(":");
        setTextStyle(strs[1], strs[2]);
    }

    private void setTextStyle(String m, String s) {
        secondTv.setText(s);
        minuteTv.setText(m);
    }

    /**
     * Validates the typed amount against zero and surplusPrice. Face-to-face first opens the
     * scanner and continues in onActivityResult; every other method calls writePayData directly.
     */
    @OnClick(R.id.sure_btn)
    public void onClick() {
        inputM = inputPrice.getText().toString();
        if (TextUtils.isEmpty(inputM)) {
            GeneralUtil.toastCenterShow(this, "请输入支付金额");
        } else {
            BigDecimal b = new BigDecimal(inputM);
            double m = b.doubleValue();
            if (0 == m) {
                GeneralUtil.toastCenterShow(this, "支付金额必须大于0");
            } else if (m > surplusPrice) {
                GeneralUtil.toastCenterShow(this, "支付金额不能超过"+GeneralUtil.do2(String.valueOf(surplusPrice),false));
            } else if (4 == payTypeCode) {
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setCaptureActivity(ScanCodeActivity.class);
                integrator.setPrompt("");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.initiateScan();
            } else {
                LoadDialog.show(this);
                writePayData(m);
            }
        }
    }

    /**
     * Stops both countdowns so they no longer tick or navigate after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(run);
        handler.removeCallbacks(runOff);
        super.onDestroy();
    }

    /**
     * Exit path shared by back navigation, the toolbar back action and the timers. After a payment
     * attempt it returns to the order detail with CLEAR_TOP and SINGLE_TOP, which reuses that
     * screen and clears the activities above it, including this one; otherwise it simply finishes.
     */
    private void startOrderDetial() {
        if (isRefresh) {
            Intent intent = new Intent(BatchPayActivity.this, OrderDetialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        startOrderDetial();
    }

    @Override
    public void backListener() {
        startOrderDetial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from code pay, whatever its result, re-queries how much has been paid.
        if (100 == requestCode) {
            LoadDialog.show(this);
            getPayResult();
        }
        // IntentIntegrator yields a result only for its own scan request, so this branch handles
        // the face-to-face scan; a null content means the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                GeneralUtil.toastCenterShow(this, "扫码取消！");
            } else {
                content = result.getContents();
                LoadDialog.show(this);
                // Reuses the amount that onClick validated before the scanner opened, then records
                // it; doPay later sends content as the auth code.
                BigDecimal b = new BigDecimal(inputM);
                double m=b.doubleValue();
                writePayData(m);
            }
        }
    }

}
