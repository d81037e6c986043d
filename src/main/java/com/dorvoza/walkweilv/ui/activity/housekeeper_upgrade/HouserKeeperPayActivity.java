/*
 * Runs the payment screen for a housekeeper upgrade: loaddata posts the user and company ids to
 * fetch the upgrade policy, shows the deposit, the fee and their sum, and builds the order that
 * Alipay and WeChat pay. Tapping the upgrade button first asks GeneralUtil.getActive about a
 * granting user to decide whether balance payment is allowed, then opens a bottom popup of four
 * pay methods whose checked row is kept in payTypeCode. Balance and offline payment post the order
 * sn to the server directly; Alipay success arrives as a broadcast, while a WeChat payment sets
 * isPayApliay so that onResume asks the server whether the order sn is paid. Every success path
 * finishes the upgrade screen, opens the result screen typed "success" or "payOffline", and
 * finishes this one.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPayTypeAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;
import com.dorvoza.walkweilv.utils.weixin.MyWeiPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 管家升级缴费界面
 */
public class HouserKeeperPayActivity extends IBaseActivity {

    @BindView(R.id.cash_pledge)
    TextView cashPledge;
    @BindView(R.id.administrative_fee)
    TextView administrativeFee;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.upgrade_btn)
    TextView upgradeBtn;
    @BindView(R.id.lay)
    LinearLayout lay;

    /**
     * Rows are added in initData in a fixed order: 0 Alipay, 1 WeChat, 2 balance, 3 offline. A
     * row's index becomes payTypeCode, and btnClcik writes to index 2 directly, so reordering the
     * rows changes which payment runs.
     */
    private List<OrderPayTypeBean> payDatas = new ArrayList<>();
    private OrderPayTypeAdapter adapter;
    private ListView pay_type_list;
    private TextView pay_now;
    private View popView;
    /**
     * Index of the checked row in payDatas; the starting value 0 matches row 0 being checked in
     * initData.
     */
    private int payTypeCode = 0;


    private IWXAPI wxApi;

    /**
     * Set in loaddata from the displayed total text. Until the policy arrives it stays "0", so a
     * balance check made before then finds any non-negative balance enough.
     */
    private String real_price = "0";

    private boolean isPay = false;

    private String payURL = "";
    private PopupWindow popupWindow;

    /**
     * Taken from the policy's "sn" field; sent by balance and offline payment and appended to the
     * isPAy URL, and null until the policy has loaded.
     */
    private String order_sn;

    private String isZhongXinPay = "";   //支付类型

    /**
     * Set when a WeChat payment starts and cleared once the server reports it paid. While true,
     * onResume queries the payment, and a loaddata response is read as a payment status instead of
     * as the policy.
     */
    private boolean isPayApliay = false;


    /**
     * Created only in loaddata's policy branch, so Alipay and WeChat payment are refused while it
     * is null.
     */
    private OrderListBean orderProductBean;
    private String pay_type_zhongxin = "pay_alipay_native";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeper_pay);
        ButterKnife.bind(this);
        // Both actions are delivered to the same receiver, which tells them apart by action in
        // onReceive.
        IntentFilter pIntentFilter = new IntentFilter();
        pIntentFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        registerReceiver(receiver, pIntentFilter);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver, intentFilter);

        // Created once here; registerApp is called again before each WeChat payment in the pay_now
        // handler.
        wxApi = WXAPIFactory.createWXAPI(HouserKeeperPayActivity.this,
                "YOUR_WECHAT_APP_ID");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call drops both filters registered for the receiver.
        unregisterReceiver(receiver);
    }

    /**
     * Re-reads the balance state on every tap before showing the popup. With a granting user, msg
     * holds the account balance and is compared numerically to real_price: a balance "80" against
     * "150.00" gives 80 < 150, so row 2 is marked not enough and taps on it are ignored. Without a
     * granting user the balance row is always allowed.
     */
    @OnClick(R.id.upgrade_btn)
    public void btnClcik() {
        /**
         * 判断是否有授予人 如果有 按余额判断余额支付是否可用 否则余额支付可用
         */
        GeneralUtil.getActive(this, "", new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                if (isOK) { //有授予人
                    payDatas.get(2).setAccount_balance(msg);
                    if (Double.parseDouble(msg) >= Double.parseDouble(real_price)) {
                        payDatas.get(2).setIs_enough(true);
                    } else {
                        payDatas.get(2).setIs_enough(false);
                    }
                } else {//没有授予人
                    payDatas.get(2).setIs_enough(true);
                }

                // The list is refreshed before the popup is shown so the balance row displays its
                // new state.
                if (adapter != null) adapter.notifyDataSetChanged();
                initPopupWindow();

            }
        });

    }

    @Override
    public void initData() {
        // The popup content is inflated once and reused; initPopupWindow wraps it in a PopupWindow
        // only on first use.
        popView = getLayoutInflater().inflate(R.layout.pay_type_lay, null);
        pay_type_list = (ListView) popView.findViewById(R.id.pay_type_list);
        pay_now = (TextView) popView.findViewById(R.id.pay_now);


        setTitle("管家升级");
        payDatas.add(new OrderPayTypeBean("支付宝支付", R.drawable.order_pay_apliy_type_img));
        payDatas.add(new OrderPayTypeBean("微信支付", R.drawable.order_pay_weixin_type_img));
        payDatas.add(new OrderPayTypeBean("余额支付", R.drawable.pay_yue));
        payDatas.add(new OrderPayTypeBean("线下支付", R.drawable.pay_xianxia));

        // The "blance" tag marks the balance row; the item click listener checks it together with
        // isIs_enough.
        payDatas.get(2).setType("blance");

        adapter = new OrderPayTypeAdapter(payDatas, this);
        pay_type_list.setAdapter(adapter);
        payDatas.get(0).setIs_check(true);
        pay_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty branch makes a tap on a balance row without enough balance change
                // neither the checked row nor payTypeCode.
                if ("blance".equals(payDatas.get(position).getType()) && !payDatas.get(position).isIs_enough()) {// 是否禁用余额支付
                } else {
                    payTypeCode = position;
                    // Unchecks every other row so exactly one pay method is checked.
                    for (int i = 0; i < payDatas.size(); i++) {
                        if (i == position) {
                            payDatas.get(i).setIs_check(true);
                        } else {
                            payDatas.get(i).setIs_check(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay and WeChat pay the order that the policy brings; until it has come there is
                // none to pay.
                if (orderProductBean == null && payTypeCode < 2) {
                    GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "管家政策获取失败");
                    return;
                }
                // Each online branch sets the server back URL on the order bean before handing it
                // to the payment helper.
                if (payTypeCode == 0) { // 支付宝支付
                    orderProductBean.setBack_url("http://api.example/assistant_upgrade_back_url/alipay_back_url");
                    new MyAlipayUtil(HouserKeeperPayActivity.this, orderProductBean, null).payV2();
                } else if (payTypeCode == 1) {//微信支付
                    isPayApliay = true;
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    // 检测微信是否支持支付
                    int wxSdkVersion = wxApi.getWXAppSupportAPI();
                    boolean isPaySupported = true;
                    // A client reporting an API level below this fixed threshold stops here with a
                    // toast, before the back URL is set, and the popup stays open because the
                    // return skips dismiss.
                    if (wxSdkVersion < 570425345) {
                        isPaySupported = false;
                    }
                    if (!isPaySupported) {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "当前设备环境不支持微信支付功能");
                        return;
                    }
                    orderProductBean.setBack_url("http://api.example/assistant_upgrade_back_url/wx_back_url");
                    // Only the constructor is called here; the outcome is learned later through
                    // onResume and isPAy because isPayApliay was set above.
                    new MyWeiPayUtil(HouserKeeperPayActivity.this, wxApi, orderProductBean);
                } else if (payTypeCode == 2) {  //余额支付
                    // Balance and offline need only order_sn, not the order bean, so the null
                    // guard above lets them through even before the policy has loaded.
                    assistantUpgradePayBlanceOrder(order_sn,"balance");
                } else if (payTypeCode == 3) {  //线下支付
                    assistantUpgradePayBlanceOrder(order_sn,"offline");
                }

                // Dismissing triggers popupDismissListener, which restores the window's full
                // opacity.
                popupWindow.dismiss();
            }
        });

        loaddata();


    }

    /**
     * 余额支付,线下支付
     */
    private synchronized void assistantUpgradePayBlanceOrder(final String order_sn, final String pay_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", User.getUid());
        map.put("pay_type", pay_type);   // 支付类型 ‘balance’：余额支付 ‘offline’：线下支付
        map.put("sn", order_sn);
        map.put("companyid", User.getParentid());
        String url = "http://api.example/assistant_upgrade_back_url/offline_balance_back_url";
        NetHelper.rawPost(url, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A reply without a success body is still parsed through its error body, so a
                    // server status message can be shown for it.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An "unauthorized" status closes every activity and opens login instead
                        // of reporting the payment.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity.this);
                        } else if ("200".equals(status)) {
                            List<Class> finishs = new ArrayList<>(1);
                            finishs.add(HouseKeeperUpgradeAvtivity.class);
                            ActivityManager.getActivityManager();
                            ActivityManager.finishActivitys(finishs);
                            Intent intent = new Intent(HouserKeeperPayActivity.this, HouseKeeperUpgradeResultActivity.class);
                            // The result screen learns through the intent type whether this was an
                            // offline payment.
                            if ("offline".equals(pay_type)) {
                                intent.setType("payOffline");
                            } else {
                                intent.setType("success");
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // The error text is read from "msg" here, while the unauthorized
                            // branch reads "message".
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, jsonObject.optString("msg"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "支付失败，请重试！");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "支付失败，请重试！");
            }
        });
    }


    /**
     * The popup is created once, focusable (last constructor argument true), with a white
     * background. Each call shows it again at the bottom of lay, dims the window to half opacity
     * and sets a fresh dismiss listener that replaces the previous one.
     */
    protected void initPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
            ColorDrawable dw = new ColorDrawable(Color.WHITE); //背景颜色
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(lay,
                Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);

        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 1f gives full opacity again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 添加popupWindow关闭事件
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }


    /**
     * Fetches the upgrade policy for the current user and company and fills in the prices and the
     * order bean from it.
     */
    private void loaddata() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", User.getUid());
        map.put("companyid", User.getParentid());  // 公司id，公司账号等于companyid
        map.put("usergroup", "assistant");   //最后一次让管家升级的身份

        String url = "http://api.example/restapi/v1/common/assistant_upgrade";
        NetHelper.rawPost(url, map).enqueue(new Callback<ResponseBody>() {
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
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // While a WeChat payment is outstanding the reply is read only for
                            // pay_status; the flag is cleared whether or not it reports paid.
                            if (isPayApliay) {
                                isPayApliay = false;
                                if ("1".equals(data.optString("pay_status"))) {  //"0" 未支付 "1" 已经支付
                                    ActivityManager.finishActivity(HouseKeeperUpgradeAvtivity.class);
                                    Intent intents = new Intent(HouserKeeperPayActivity.this,
                                            HouseKeeperUpgradeResultActivity.class);
                                    intents.setType("success");
                                    startActivity(intents);
                                    finish();
                                }
                            } else {

                                orderProductBean = new OrderListBean();
                                // A missing deposit_rule shows "0" so the sum below can still be
                                // parsed.
                                if (GeneralUtil.strNotNull(data.optString("deposit_rule"))) {
                                    cashPledge.setText(GeneralUtil.getPrice(data.optString("deposit_rule")));
                                } else {
                                    cashPledge.setText("0");
                                }

                                if (GeneralUtil.strNotNull(data.optString("expense_rule"))) {
                                    administrativeFee.setText(GeneralUtil.getPrice(data.optString("expense_rule")));
                                } else {
                                    administrativeFee.setText("0");
                                }


                                // The sum is parsed back from the displayed texts, so getPrice's
                                // output must parse as a double. Example: deposit "100" and fee
                                // "50" give 150.0, and getPrice("150.0") becomes the total text.
                                double total_price = Double.parseDouble(cashPledge.getText().toString().trim()) +
                                        Double.parseDouble(administrativeFee.getText().toString().trim());
                                // A zero total makes the upgrade button unclickable and greys it,
                                // so the pay popup cannot open.
                                if (0d == total_price) {
                                    upgradeBtn.setClickable(false);
                                    upgradeBtn.setBackgroundResource(R.drawable.change_price_btn_img_no_click);
                                }
                                total.setText(GeneralUtil.getPrice(total_price + ""));
                                // The same string is shown to the user and sent as the order's
                                // price.
                                real_price = total.getText().toString().trim();
                                order_sn = data.optString("sn");
                                orderProductBean.setOrder_sn(order_sn);
                                orderProductBean.setReal_price(real_price);
                                // The policy's limit_credit_pay value is stored on the order as
                                // has_leader.
                                orderProductBean.setHas_leader(data.optString("limit_credit_pay"));
                                orderProductBean.setProduct_name("管家升级");


                            }
                        } else {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "管家政策获取失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "管家政策获取失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "管家政策获取失败");
            }
        });


    }

    /**
     * Receives the Alipay success and the failure broadcasts registered in onCreate.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 支付成功  签名 以服务器返回的为准 这里只是做简要判断
             */
            if (intent.getAction().equals("com.weilv.walkwith.AliSucBroadcast")) {

                ActivityManager.finishActivity(HouseKeeperUpgradeAvtivity.class);
                Intent intents = new Intent(HouserKeeperPayActivity.this, HouseKeeperUpgradeResultActivity.class);
                intents.setType("success");
                startActivity(intents);
                finish();
            } else if (intent.getAction().equals("com.weilv.walkwith.FilaBroadcast")) {
                // Failure only shows a toast; the popup and chosen method are left as they were.
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, "支付失败，请重试！");
            }
        }
    };

    /**
     * Each return to this screen while a WeChat payment is outstanding sends one status query.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPayApliay) {
            isPAy();
        }
    }


    /**
     * Sends a GET with order_sn in the path and an empty parameter map; "succeed" is taken as
     * paid. Any other status, an exception or a network failure is ignored, leaving isPayApliay
     * set so the next onResume asks again.
     */
    private void isPAy() {
        HashMap map = new HashMap<>();
        NetHelper.rawGet("http://api.example/restapi/v1/common/assistant_upgrade/ispay/" + order_sn, map).enqueue(new Callback<ResponseBody>() {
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
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity.this);
                        } else if ("succeed".equals(status)) {
                            isPayApliay = false;
                            ActivityManager.finishActivity(HouseKeeperUpgradeAvtivity.class);
                            Intent intents = new Intent(HouserKeeperPayActivity.this, HouseKeeperUpgradeResultActivity.class);
                            intents.setType("success");
                            startActivity(intents);
                            finish();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }
        });
    }

}
