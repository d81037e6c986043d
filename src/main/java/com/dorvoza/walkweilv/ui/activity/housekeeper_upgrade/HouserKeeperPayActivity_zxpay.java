/*
 * Runs the payment screen for the upgrade: loaddata fetches the deposit and management fee, shows
 * them and keeps the order number. The upgrade button then asks for an Alipay pay link and the
 * account balance, and opens a popup of four pay methods. Pay now acts on the chosen list index:
 * Alipay opens an external URI, WeChat opens WeixinCodePayActivity, and balance or offline posts
 * to the server directly. After an external payment, isPayApliay makes onResume ask the server
 * whether the order is paid, as the success broadcast also does. A confirmed payment closes
 * HouseKeeperUpgradeAvtivity, opens HouseKeeperUpgradeResultActivity and finishes this screen.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.dorvoza.walkweilv.ui.activity.codepay.WeixinCodePayActivity;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPayTypeAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HouserKeeperPayActivity_zxpay extends IBaseActivity {

    @BindView(R.id.cash_pledge)
    TextView cashPledge;
    @BindView(R.id.administrative_fee)
    TextView administrativeFee;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.upgrade_btn)
    TextView upgradeBtn;

    /**
     * Four pay methods whose list index is the code that payTypeCode stores: 0 Alipay, 1 WeChat, 2
     * balance, 3 offline. The branches of pay_now rely on this order, and btnClcik updates entry 2
     * by index.
     */
    private List<OrderPayTypeBean> payDatas = new ArrayList<>();
    @BindView(R.id.lay)
    LinearLayout lay;
    private View popView;
    private ListView pay_type_list;
    private OrderPayTypeAdapter adapter;
    private IWXAPI wxApi;
    /**
     * Index of the selected row in payDatas; it starts at 0 to match the Alipay row that initData
     * checks.
     */
    private int payTypeCode = 0;
    private PopupWindow popupWindow;
    private TextView pay_now;

    /**
     * Set only once loaddata parses the fee data; it stays null if that request fails, which the
     * WeChat branch checks for.
     */
    private OrderListBean orderProductBean;
    private String order_sn;
    /**
     * The total as shown in the total view, kept as text; it stays "0" until loaddata succeeds, so
     * a balance compared before then counts as enough whenever it is zero or more.
     */
    private String real_price = "0";

    /**
     * Filled by the getApliayUrl callback: isPay tells whether payURL holds a pay link or a
     * message to show, and isZhongXinPay names the channel, of which only "zhongxin" opens an
     * external page.
     */
    private boolean isPay = false;
    private String payURL = "";

    // 中信支付
    private String isZhongXinPay = "";
    /**
     * True while an external payment is pending; onResume and loaddata treat it as the cue to ask
     * the server for the pay status instead of loading fees.
     */
    private boolean isPayApliay = false;
    /**
     * Channel name sent to getApliayUrl with each request for an Alipay link.
     */
    private String pay_type_zhongxin = "pay_alipay_native";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housekeeper_pay);
        ButterKnife.bind(this);
        // One receiver gets both the success and the failure broadcast; onReceive tells them apart
        // by action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver, intentFilter);

        IntentFilter aliFilter = new IntentFilter();
        aliFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        registerReceiver(receiver, aliFilter);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One call drops both filters registered for the receiver.
        unregisterReceiver(receiver);
    }

    @OnClick(R.id.upgrade_btn)
    public void btnClcik() {
        // Starts two independent requests: this one fetches the Alipay link for order_sn, and the
        // balance request below opens the popup; the link fields are read only when Pay now is
        // tapped.
        GeneralUtil.getApliayUrl(HouserKeeperPayActivity_zxpay.this, order_sn, pay_type_zhongxin,
                "assistant_upgrade", new GeneralUtil.onBackTrueOrFalsePay() {
                    @Override
                    public void isBackTrueOrFalsePay(boolean isOK, String msg, String payType) {
                        isPay = isOK;
                        payURL = msg;
                        isZhongXinPay = payType;
                    }
                });

        GeneralUtil.getActive(this, "", new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                // Example: balance "50" against real_price "120" gives 50 >= 120 false, so the
                // balance row is marked not enough and taps on it are ignored. When the balance
                // request fails, the row is left selectable.
                if (isOK) {
                    payDatas.get(2).setAccount_balance(msg);
                    if (Double.parseDouble(msg) >= Double.parseDouble(real_price)) {
                        payDatas.get(2).setIs_enough(true);
                    } else {
                        payDatas.get(2).setIs_enough(false);
                    }
                } else {
                    payDatas.get(2).setIs_enough(true);
                }
                // Rows are redrawn before the popup shows, so it reflects the new balance.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The popup opens only after the balance answer, whether that request succeeded or
                // not.
                initPopupWindow();
            }
        });
    }

    @Override
    public void initData() {
        // The popup's view is inflated once and reused by initPopupWindow each time the popup
        // opens.
        popView = getLayoutInflater().inflate(R.layout.pay_type_lay, null);
        pay_type_list = (ListView) popView.findViewById(R.id.pay_type_list);
        pay_now = (TextView) popView.findViewById(R.id.pay_now);
        setTitle("管家升级");
        payDatas.add(new OrderPayTypeBean("支付宝支付", R.drawable.order_pay_apliy_type_img));
        payDatas.add(new OrderPayTypeBean("微信支付", R.drawable.order_pay_weixin_type_img));
        payDatas.add(new OrderPayTypeBean("余额支付", R.drawable.pay_yue));
        payDatas.add(new OrderPayTypeBean("线下支付", R.drawable.pay_xianxia));

        // onItemClick tests this marker to apply the balance check; only this row gets it here.
        payDatas.get(2).setType("blance");

        adapter = new OrderPayTypeAdapter(payDatas, this);
        pay_type_list.setAdapter(adapter);

        // Alipay starts checked, matching the initial payTypeCode of 0.
        payDatas.get(0).setIs_check(true);

        pay_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A balance row that is not enough ignores the tap and leaves the previous choice
                // and payTypeCode unchanged. Any other tap checks just the tapped row, so exactly
                // one row stays checked.
                if ("blance".equals(payDatas.get(position).getType())) {
                    if (payDatas.get(position).isIs_enough()) {
                        payTypeCode = position;
                        for (int i1 = 0; i1 < payDatas.size(); i1++) {
                            if (i1 == position) {
                                payDatas.get(i1).setIs_check(true);
                            } else {
                                payDatas.get(i1).setIs_check(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    payTypeCode = position;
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

                // Alipay: only a successful link on the "zhongxin" channel leaves the app; in
                // every other case payURL carries the server's message and is shown as a toast.
                if (payTypeCode == 0) {
                    if (isPay) {
                        if ("zhongxin".equals(isZhongXinPay)) {
                            // Set before leaving, so onResume checks the payment when the user
                            // comes back.
                            isPayApliay = true;
                            try{
                                // Hands the link to the Alipay app as a QR payload. If no app
                                // takes the alipayqr scheme, startActivity throws and the catch
                                // opens payURL as a plain URI.
                                String str="alipayqr://platformapi/startapp?saId=10000007&qrcode="+payURL;
                                Uri uri = Uri.parse(str);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }catch(Exception e){
                                Uri uri = Uri.parse(payURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        } else {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, payURL);
                        }
                    } else {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, payURL);
                    }
                } else if (1 == payTypeCode) {
                    // The WeChat page needs the order's price, which comes with the policy.
                    if (orderProductBean == null) {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "管家政策获取失败");
                        return;
                    }
                    // Flags the pending payment, so coming back here triggers the status check.
                    isPayApliay = true;
                    Intent intent = new Intent(HouserKeeperPayActivity_zxpay.this, WeixinCodePayActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_price", orderProductBean.getReal_price());
                    intent.putExtra("pay_type", "assistant_upgrade");
                    intent.putExtra("product_name", "支付金额");
                    startActivity(intent);
                } else if (2 == payTypeCode) {
                    // Balance and offline share one request; only the pay_type value differs.
                    assistantUpgradePayBlanceOrder(order_sn, "balance");
                } else if (3 == payTypeCode) {
                    assistantUpgradePayBlanceOrder(order_sn, "offline");
                }

                // Closing the popup also runs popupDismissListener, which restores the window's
                // full opacity. The WeChat early return skips this and leaves the popup open.
                popupWindow.dismiss();
            }
        });

        loaddata();
    }

    // 余额支付、线下支付
    private synchronized void assistantUpgradePayBlanceOrder(String order_sn, String pay_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", User.getUid());
        map.put("pay_type", pay_type);
        map.put("sn", order_sn);
        map.put("companyid", User.getParentid());

        NetHelper.rawPost("http://api.example/assistant_upgrade_back_url/offline_balance_back_url", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx reply has no body, so the error body is parsed instead; the
                    // server's JSON status and message still reach the user.
                    if (null == body) {
                        body = response.errorBody();
                    }
                    if (null != body) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An expired login clears the whole activity stack and sends the user to
                        // the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity_zxpay.this);
                        } else if ("200".equals(status)) {

                            // Closes the upgrade screen below this one, so Back does not return to
                            // it.
                            List<Class> list = new ArrayList<>(1);
                            list.add(HouseKeeperUpgradeAvtivity.class);
                            ActivityManager.getActivityManager().finishActivitys(list);

                            Intent intent = new Intent(HouserKeeperPayActivity_zxpay.this, HouseKeeperUpgradeResultActivity.class);
                            // The intent's type tells the result screen which outcome to show:
                            // "payOffline" for offline payment, "success" for balance.
                            if ("offline".equals(pay_type)) {
                                intent.setType("payOffline");
                            } else {
                                intent.setType("success");
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, jsonObject.optString("msg"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "支付失败，请重试！");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "支付失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "支付失败，请重试！");
            }
        });
    }

    /**
     * 选择支付方式-弹窗
     */
    protected void initPopupWindow() {
        // Built once with focusable true and then reused; each call shows it again at the bottom
        // of lay and dims the rest of the window to half opacity.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
            ColorDrawable dw = new ColorDrawable(0xffffffff);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        popupWindow.showAtLocation(lay, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        // The listener is replaced on each show, so only one listener restores the opacity on
        // dismiss.
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity window, so 0.5 dims everything behind the
        // popup and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    // 获取管家升级费用与订单号；支付返回后用于确认支付状态
    private void loaddata() {
        // Reads the fees for usergroup "assistant"; when isPayApliay is set, the same reply is
        // used only for its pay_status.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", User.getUid());
        map.put("companyid", User.getParentid());
        map.put("usergroup", "assistant");

        NetHelper.rawPost("http://api.example/restapi/v1/common/assistant_upgrade", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (null == body) {
                        body = response.errorBody();
                    }
                    if (null != body) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity_zxpay.this);
                        } else if ("succeed".equals(status)) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            // Check mode clears the flag first, so a reply without pay_status "1"
                            // leaves the page as it is, and no further check runs until the flag
                            // is set again.
                            if (isPayApliay) {
                                isPayApliay = false;
                                if ("1".equals(data.optString("pay_status"))) {
                                    ActivityManager.finishActivity(HouseKeeperUpgradeAvtivity.class);

                                    Intent intents = new Intent(HouserKeeperPayActivity_zxpay.this, HouseKeeperUpgradeResultActivity.class);
                                    intents.setType("success");
                                    startActivity(intents);

                                    finish();
                                }
                            } else {
                                // Fee mode: an empty rule shows "0". The two shown values are
                                // parsed back to add up the total, so getPrice's text must be a
                                // number that Double.parseDouble accepts, or the catch shows the
                                // failure toast.
                                orderProductBean = new OrderListBean();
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

                                // Example: deposit 100 and fee 20 give 120.0, which getPrice
                                // formats for the total view; both rules empty give 0, which
                                // disables the upgrade button.
                                double total_price = Double.parseDouble(cashPledge.getText().toString().trim()) + Double.parseDouble(administrativeFee.getText().toString().trim());
                                // 判断是否0元，0元不能点提交支付
                                if (0 == total_price) {
                                    upgradeBtn.setClickable(false);
                                    upgradeBtn.setBackgroundResource(R.drawable.change_price_btn_img_no_click);
                                }
                                total.setText(GeneralUtil.getPrice(total_price + ""));
                                // real_price is read back from the view, so the balance check and
                                // the WeChat page use the value the user sees.
                                real_price = total.getText().toString().trim();
                                order_sn = data.optString("sn");
                                orderProductBean.setOrder_sn(order_sn);
                                orderProductBean.setReal_price(real_price);
                                // The credit-pay limit is stored in has_leader on the order bean.
                                orderProductBean.setHas_leader(data.optString("limit_credit_pay"));
                                orderProductBean.setProduct_name("管家升级");
                            }
                        } else {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "管家政策获取失败");
                    }
                } catch (Exception e) {
                    GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "管家政策获取失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "管家政策获取失败");
            }
        });

    }

    /**
     * Registered in onCreate for two actions and unregistered in onDestroy. The success action
     * triggers a server check whatever isPayApliay holds, while the failure action only shows a
     * toast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weilv.walkwith.AliSucBroadcast")) {
                // 向服务端确认支付状态后再显示升级结果
                isPAy();
            } else if (intent.getAction().equals("com.weilv.walkwith.FilaBroadcast")) {
                GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, "支付失败，请重试！");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from Alipay or the WeChat page checks whether the order is now paid.
        if (isPayApliay) {
            isPAy();
        }
    }

    /**
     * Asks the server whether order_sn is paid, and acts only on a "succeed" status by clearing
     * the flag and showing the result. Any other reply, or a network failure, is dropped; the flag
     * stays set and the next onResume asks again.
     */
    private void isPAy() {
        HashMap map = new HashMap<>();
        NetHelper.rawGet("http://api.example/restapi/v1/common/assistant_upgrade/ispay/" + order_sn, map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (null == body) {
                        body = response.errorBody();
                    }
                    if (null != body) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(HouserKeeperPayActivity_zxpay.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(HouserKeeperPayActivity_zxpay.this);
                        } else if ("succeed".equals(status)) {
                            isPayApliay = false;
                            ActivityManager.finishActivity(HouseKeeperUpgradeAvtivity.class);

                            Intent intents = new Intent(HouserKeeperPayActivity_zxpay.this, HouseKeeperUpgradeResultActivity.class);
                            intents.setType("success");
                            startActivity(intents);

                            finish();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
