/*
 * Shows one order, identified by the "order_sn" intent extra, and lets the user pay it, change its
 * price, apply a cash-voucher amount, cancel it, edit its travellers or start a refund. LoadDate
 * requests the order and passes the server's "data" object to initViewDate, which fills the views
 * and stores the amounts, stage and type that later click handlers read, so those handlers depend
 * on a completed load. Paying goes through a reused bottom popup listing payDatas, and the
 * selected index payTypeCode picks the path in the pay_now listener. Results come back through
 * onResume (the isPayApliay flag), a broadcast receiver, EventBus events and onActivityResult, and
 * most successful actions call LoadDate again.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.codepay.CodePayActivity;
import com.dorvoza.walkweilv.ui.activity.codepay.ScanCodeActivity;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderDetialPersonListAdapter;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderDetialPriceListAdapter;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPayTypeAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPayTypeBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPriceBean;
import com.dorvoza.walkweilv.ui.activity.order_contact.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.ConsumeDetailActivity;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.SysConstant;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;
import com.dorvoza.walkweilv.utils.weixin.MyWeiPayUtil;
import com.dorvoza.walkweilv.widget.BaseDialog;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Level 17 is the level at which isDestroyed() exists, and that call guards the dialog and the
 * popup, which are shown from asynchronous callbacks.
 */
@RequiresApi(api = 17)
public class OrderDetialActivity extends BaseActivity {

    /**
     * These views are injected by ButterKnife.bind in onCreate, which runs after super.onCreate.
     */
    @BindView(R.id.top_phone_img)
    ImageView topPhoneImg;
    @BindView(R.id.top_phone_num)
    TextView topPhoneNum;
    @BindView(R.id.top_phone_name)
    TextView topPhoneName;
    @BindView(R.id.top_phone_one_lay)
    LinearLayout topPhoneOneLay;
    @BindView(R.id.top_phone_lay)
    LinearLayout topPhoneLay;
    @BindView(R.id.white_lay)
    LinearLayout whiteLay;
    @BindView(R.id.show_all)
    TextView showAll;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.lay)
    RelativeLayout lay;
    @BindView(R.id.bottom_pay_lay)
    LinearLayout bottomPayLay;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.change_juan_price)
    ImageView changeJuanPrice;
    @BindView(R.id.order_juan_price)
    TextView orderJuanPrice;
    @BindView(R.id.juan_lay)
    RelativeLayout juanLay;
    @BindView(R.id.offline_time_txt)
    TextView offlineTimeTxt;
    @BindView(R.id.chb_all_money)
    TextView chbAllMoney;
    @BindView(R.id.rl_all_money)
    RelativeLayout rlAllMoney;
    @BindView(R.id.youxiao_time_lay)
    RelativeLayout youxiaoTimeLay;
    @BindView(R.id.youxiao_time)
    TextView youxiaoTime;
    @BindView(R.id.off_time_lay)
    RelativeLayout offTimeLay;
    @BindView(R.id.overback_time_lay)
    RelativeLayout overbackTimeLay;
    @BindView(R.id.pay_time_lay)
    RelativeLayout payTimeLay;
    @BindView(R.id.order_pay_time)
    TextView orderPayTime;
    @BindView(R.id.pay_type)
    TextView payType;
    @BindView(R.id.pay_type_lay)
    RelativeLayout payTypeLay;
    @BindView(R.id.dingjin_pay_time)
    TextView dingjinPayTime;
    @BindView(R.id.dingjin_time_lay)
    RelativeLayout dingjinTimeLay;
    @BindView(R.id.endmoney_pay_time)
    TextView endmoneyPayTime;
    @BindView(R.id.endmoney_time_lay)
    RelativeLayout endmoneyTimeLay;
    @BindView(R.id.offline_time)
    TextView offlineTime;
    @BindView(R.id.offline_lay)
    LinearLayout offlineLay;
    @BindView(R.id.order_down_time)
    TextView orderDownTime;
    @BindView(R.id.order_down_member)
    TextView orderDownMember;
    @BindView(R.id.order_down_member_txt)
    TextView orderDownMemberTxt;
    @BindView(R.id.order_down_time_txt)
    TextView orderDownTimeTxt;
    @BindView(R.id.order_change_price)
    TextView orderChangePrice;
    @BindView(R.id.price_list)
    NoScrollListView priceList;
    @BindView(R.id.order_end_pay)
    TextView orderEndPay;
    @BindView(R.id.order_sn_txt)
    TextView orderSnTxt;
    @BindView(R.id.order_real_pay_price_txt)
    TextView orderRealPayPriceTxt;
    @BindView(R.id.order_pay_time_txt)
    TextView orderPayTimeTxt;
    @BindView(R.id.order_off_time_txt)
    TextView orderOffTimeTxt;
    @BindView(R.id.order_overback_time)
    TextView orderOverbackTime;
    @BindView(R.id.order_off_time)
    TextView orderOffTime;
    @BindView(R.id.order_sn)
    TextView orderSn;
    @BindView(R.id.travel_phone_img)
    ImageView travelPhoneImg;
    @BindView(R.id.phone_img)
    ImageView phoneImg;
    @BindView(R.id.phone_num)
    TextView phoneNum;
    @BindView(R.id.phone_name)
    TextView phoneName;
    @BindView(R.id.phone_lay)
    LinearLayout phoneLay;
    @BindView(R.id.personal_list)
    NoScrollListView personalList;
    @BindView(R.id.personal_list_lay)
    RelativeLayout personalListLay;
    @BindView(R.id.change_price)
    ImageView changePrice;
    @BindView(R.id.order_dingjin)
    TextView orderDingjin;
    @BindView(R.id.dingjin_pay_type_lay)
    RelativeLayout dingjinPayTypeLay;
    @BindView(R.id.ll_dingjin_and_endpay)
    LinearLayout llDingjinAndEndpay;
    @BindView(R.id.dingjin_pay_type_show)
    TextView dingjinPayTypeShow;
    @BindView(R.id.endMon_pay_type_show)
    TextView endMonPayTypeShow;
    @BindView(R.id.pay_type_show)
    TextView payTypeShow;
    @BindView(R.id.endMon_pay_type_lay)
    RelativeLayout endMonPayTypeLay;
    @BindView(R.id.screen_size_change)
    SizeChangeScrollView screenSizeChange;
    @BindView(R.id.order_pay_price)
    TextView orderPayPrice;
    @BindView(R.id.order_real_pay_price)
    TextView orderRealPayPrice;
    @BindView(R.id.order_old_price)
    TextView orderOldPrice;
    @BindView(R.id.order_d_price)
    TextView orderDPrice;
    @BindView(R.id.order_d_img)
    ImageView orderDImg;
    @BindView(R.id.order_d_title)
    TextView orderDTitle;
    @BindView(R.id.detial_drawback)
    TextView detialDrawback;
    @BindView(R.id.order_type_img)
    ImageView orderTypeImg;
    @BindView(R.id.remark_txt)
    TextView remarkTxt;
    @BindView(R.id.pay_order_btn)
    TextView payOrderBtn;
    @BindView(R.id.cannel_order)
    TextView cannelOrder;
    @BindView(R.id.ticket_tuigai)
    TextView ticketTuigai;
    @BindView(R.id.ticket_tuikuan_lay)
    LinearLayout ticketTuikuanLay;
    @BindView(R.id.zhanwei)
    RelativeLayout zhanwei;
    @BindView(R.id.ticket_consumer_detial)
    TextView ticketConsumerDetial;

    /**
     * The "pay now" button inside the payment popup layout; it is looked up from popView in
     * initView.
     */
    private TextView pay_now;
    /**
     * Rebuilt on every successful load from real_pay, product_name and order_sn, and handed to the
     * payment helpers and BatchPayActivity. Click handlers create an empty one if no load has
     * finished yet.
     */
    private OrderListBean orderProductBean;

    private OrderDetialActivity odact;
    /**
     * Created on the first initPopupWindow call and reused after that; popView is inflated once in
     * initView.
     */
    private PopupWindow popupWindow;
    private View popView;
    private ListView pay_type_list;
    private OrderPayTypeAdapter adapter;
    /**
     * Positions are fixed by initView and code elsewhere indexes them directly: 0 Alipay, 1 WX, 2
     * balance, 3 offline, 4 code pay, 5 face-to-face scan, and 6 batch pay, which is appended by
     * initViewDate only when batch_pay is 1.
     */
    private List<OrderPayTypeBean> payDatas = new ArrayList<>();
    private OrderDetialPriceListAdapter dAdapter;
    /**
     * Index into payDatas of the selected method; it starts at 0 to match the row checked in
     * initView.
     */
    private int payTypeCode = 0;
    private boolean show_all = false;
    /**
     * Row of the traveller last opened for editing; the request-1000 result is written back to
     * this row.
     */
    private int personPos = 0;
    private List<OrderPersonBean> personDatas = new ArrayList<>();
    private JSONArray personalArray;
    private JSONObject order_pay_info;
    private String order_sn;
    /**
     * Filled from assistant_min_price and used as the lowest price the change-price dialog
     * accepts.
     */
    private String real_cost_price;
    private String real_price;
    private String real_pay;
    /**
     * "1" means the order is paid in full; any other value shows separate deposit and rest
     * sections.
     */
    private String pay_mode;
    private String rest_money;
    private String advance_money;
    private JSONObject advance_pay_info;
    private JSONObject rest_pay_info;
    private String paid_money;
    private String paid_amount;
    private String pay_money;
    private PayReq req;
    private IWXAPI wxApi;
    private OrderDetialPersonListAdapter pAdapter;
    /**
     * Overwritten by each pay-info block that initViewDate reads, so the block read last decides
     * its value; the countdown text and offline checks read it afterwards.
     */
    private String pay_way;
    /**
     * 判断是否展示出游人并可点击
     */
    private boolean isShowRight = false;
    /**
     * 是否为中信订单
     */
    private boolean isZhongXin = false;
    public List<String> doubleName = new ArrayList<>();
    /**
     * Read with optDouble, so a missing field gives NaN, which fails the "> 0" test and leaves
     * offline payment to the order-type rule.
     */
    private double supplier_deposit = 0;
    private String product_pay_mode;
    /**
     * Set to true when any shown payment way is "offline"; it hides the pay button at status 2 and
     * hides the price-edit icons.
     */
    private boolean offline = false;
    private String juanActive;
    private String pay_type_change;
    private ChangePriceDialog changePriceDialog;
    private ChangePriceDialog changeJuanPriceDialog;
    private BaseDialog cannelOrderDialog;
    private String change_order_price;
    private String order_type;
    /**
     * True when the order is in full-pay mode; the toggle sends pay mode "2" when it is true and
     * "1" when it is false.
     */
    private boolean allMonCheck = true;

    /**
     * Set by showFeipImg when a pay-info object has pay_sn "batch"; only then do the payment-way
     * labels open PayInfoActivity.
     */
    private boolean isClickFeiq = false;
    /**
     * Balance string from the last fetch in payOrderClick; it is forwarded to BatchPayActivity.
     */
    private String balance = "";
    /**
     * Payment stage: "order_deposit", "order_balance", "order_receipt", or the server's pay_type
     * for split-pay products. It decides which amount PayOverActivity shows and which amount a
     * refund carries.
     */
    private String payFeiqType = null;
    /**
     * When "1", the bottom pay bar is hidden and the offline countdown text changes.
     */
    private String qrsk;
    private String coupon;
    /**
     * Cleared when BatchPayActivity is started, so payment broadcasts meant for that flow do not
     * drive this screen; onStart sets it again.
     */
    private boolean receiveBroad = true;

    /**
     * batch_pay 1 adds the batch-pay row to the popup; on_batch_pay 1 sends the pay button
     * straight to BatchPayActivity without the popup.
     */
    private int batch_pay;
    private int on_batch_pay;

    @Override
    protected void onStart() {
        // Broadcast handling resumes whenever the screen becomes visible again, including after
        // returning from BatchPayActivity.
        receiveBroad = true;
        super.onStart();
    }

    @Override
    public int setLayout() {
        // onDestroy unregisters both EventBus and the receiver. The same receiver is registered
        // twice, once per filter, and the single unregisterReceiver call there removes every
        // filter registered for it.
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver, intentFilter);

        IntentFilter aliFilter = new IntentFilter();
        aliFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        registerReceiver(receiver, aliFilter);

        // The API object is created once here; registerApp runs again before each WX payment.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        return R.layout.activity_order_detial;
    }

    @OnClick(R.id.change_price)
    public void setchangePriceClick() {
        // The dialog is built first, then the soft keyboard is requested on the price view.
        showDialog();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(orderPayPrice, 0);
    }

    @OnClick(R.id.change_juan_price)
    public void setchangeJuanPriceClick() {
        // The voucher balance is fetched before the dialog opens, because the dialog shows it and
        // uses it as an upper bound.
        LoadDialog.showMsg(this, "正在获取现金券可用余额", true);
        GeneralUtil.getJuanActive(this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                LoadDialog.dismiss(OrderDetialActivity.this);
                if (isOK) {
                    juanActive = msg;
                    showJuanDialog();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(orderPayPrice, 0);
                } else {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "获取现金券可用余额失败，请重试");
                }
            }
        });
    }

    @OnClick(R.id.ticket_consumer_detial)
    public void ticdetClick() {
        // Only the order number is passed; ConsumeDetailActivity loads the rest.
        Intent intent = new Intent(this, ConsumeDetailActivity.class);
        intent.putExtra("sn", order_sn);
        startActivity(intent);
    }

    @OnClick(R.id.cannel_order)
    public void cannelOrderClick() {
        cannelOrderDialog();
    }

    @OnClick(R.id.pay_order_btn)
    public void payOrderClick() {
        // Guards against a tap before any load has finished, so the bean passed on is never null.
        if (orderProductBean == null) {
            orderProductBean = new OrderListBean();
        }

        // Batch-pay orders skip the popup and pass the current status text, remaining countdown
        // seconds, last fetched balance and stage on to BatchPayActivity.
        if (1 == on_batch_pay) {
            Intent intent = new Intent(this, BatchPayActivity.class);
            intent.putExtra("order_sn", order_sn);
            intent.putExtra("order_price", real_pay);
            intent.putExtra("order_statue", payType.getText().toString());
            intent.putExtra("offline_timeNum", offlineTimeNum);
            intent.putExtra("balance", balance);
            intent.putExtra("order_bean", orderProductBean);
            intent.putExtra("order_deposit", payFeiqType);
            startActivity(intent);
            // Broadcasts are ignored until onStart, so payment results from the batch flow do not
            // also trigger a refresh or a failure screen here.
            receiveBroad = false;

        } else {
            // Commas are stripped before parsing, so "1,280.00" becomes 1280.0. A positive amount
            // opens the method popup; zero or less pays the order with the applied voucher alone.
            if (Double.parseDouble(real_pay.replaceAll(",", "").trim()) > 0) {
                // For route orders (type "1") with no supplier deposit, offline payment is allowed
                // only when no voucher is applied. For example, a coupon of "20.00" disables row 3
                // and "0" enables it; coupon comes from pay_coupon in the last load.
                if ("1".equals(order_type) && supplier_deposit <= 0) {
                    if (Double.parseDouble(coupon) > 0) {
                        payDatas.get(3).setIs_enough(false);
                    } else {
                        payDatas.get(3).setIs_enough(true);
                    }
                }
                LoadDialog.show(OrderDetialActivity.this);
                // The balance is fetched on each tap, and row 2 is enabled only when it covers the
                // amount to pay. For example, a balance of "300.00" against a real price of
                // "280.00" enables it, while "250.00" does not.
                GeneralUtil.getActive(this, "", new GeneralUtil.onBackTrueOrFalse() {
                    @Override
                    public void isBackTrueOrFalse(boolean isOK, String msg) {
                        LoadDialog.dismiss(OrderDetialActivity.this);
                        if (isOK) {
                            balance = msg;
                            //判断用户余额支付是否可用
                            payDatas.get(2).setAccount_balance(msg);
                            if (Double.parseDouble(msg) >= Double.parseDouble(orderProductBean.getReal_price())) {
                                payDatas.get(2).setIs_enough(true);
                            } else {
                                payDatas.get(2).setIs_enough(false);
                            }

                        } else {
                            // A failed balance fetch also disables balance payment, so the row
                            // cannot be picked with stale data.
                            payDatas.get(2).setIs_enough(false);
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, "获取余额失败");
                        }
                        // If the method picked earlier has just become unavailable, the selection
                        // falls back to row 0; otherwise pay_now would run a disabled method.
                        if ((payTypeCode == 2 || payTypeCode == 3) && !payDatas.get(payTypeCode).isIs_enough()) {
                            payTypeCode = 0;
                            for (int i = 0; i < payDatas.size(); i++) {
                                payDatas.get(i).setIs_check(i == 0);
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The popup opens after the balance reply, whether or not the fetch
                        // succeeded.
                        initPopupWindow();
                    }
                });

            } else {
                LoadDialog.show(OrderDetialActivity.this, "订单支付中，请稍后...");
                // "pay_coupon" asks the server to settle the whole order with the voucher; on
                // success setIntent(true) opens the result screen and finishes this one.
                GeneralUtil.getApliayUrl(OrderDetialActivity.this, order_sn, "pay_coupon", "order", new GeneralUtil.onBackTrueOrFalsePay() {
                    @Override
                    public void isBackTrueOrFalsePay(boolean isOK, String msg, String payType) {
                        LoadDialog.dismiss(OrderDetialActivity.this);
                        if (isOK) {
                            setIntent(true);
                        } else {
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, "支付失败，请重试");
                        }
                    }
                });
            }
        }
    }

    @OnClick(R.id.show_all)
    public void showAllClick() {
        // The label names the next action: while expanded it reads "collapse", and while collapsed
        // it reads "show all".
        if (pAdapter.getShowAll()) {
            showAll.setText("查看全部");
            pAdapter.setShowAll(false);
            pAdapter.notifyDataSetChanged();

        } else {
            showAll.setText("收起");
            pAdapter.setShowAll(true);
            pAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.top_phone_img, R.id.dingjin_pay_type_show, R.id.endMon_pay_type_show, R.id.pay_type_show})
    public void leadPhoneClick(View view) {
        switch (view.getId()) {
            case R.id.top_phone_img:
                // Dials the leader's number shown at the top; ACTION_DIAL only opens the dialer
                // and does not place the call.
                Uri uri = Uri.parse("tel:" + topPhoneNum.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.pay_type_show:
            case R.id.dingjin_pay_type_show:
            case R.id.endMon_pay_type_show:
                // The three payment-way labels lead to the batch payment record only after
                // showFeipImg has marked a batch payment.
                if (isClickFeiq) {
                    Intent mode = new Intent(this, PayInfoActivity.class);
                    mode.putExtra("order_sn", order_sn);
                    mode.putExtra("order_deposit", payFeiqType);
                    startActivity(mode);
                }
                break;
        }
    }

    @OnClick(R.id.phone_img)
    public void phoneClick() {
        Uri uri = Uri.parse("tel:" + phoneNum.getText().toString().trim());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    @OnClick(R.id.travel_phone_img)
    public void setContact() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        // The picker may return at most one contact per traveller, and travellers that already
        // have a phone are passed in as preselected. Its result arrives with request code 6000.
        intent.putExtra("max", personDatas.size());
        List<ContactInfo> list = new ArrayList<>();
        for (int i = 0; i < personDatas.size(); i++) {
            if (!TextUtils.isEmpty(personDatas.get(i).getPersonPhone())) {
                ContactInfo bean = new ContactInfo();
                bean.setMobile(personDatas.get(i).getPersonPhone());
                list.add(bean);
            }
        }
        intent.putParcelableArrayListExtra("select", (ArrayList) list);
        startActivityForResult(intent, 6000);
    }

    @Override
    public void initView() {

        // Builds the payment popup's contents and listeners, then starts the first load;
        // initViewDate later appends row 6 to the same list and adapter.
        odact = this;
        popView = getLayoutInflater().inflate(R.layout.pay_type_lay, null);
        pay_type_list = (ListView) popView.findViewById(R.id.pay_type_list);
        pay_now = (TextView) popView.findViewById(R.id.pay_now);

        // The order of these rows is load-bearing, because payTypeCode and several checks use the
        // positions directly.
        payDatas.add(new OrderPayTypeBean("支付宝支付", R.drawable.order_pay_apliy_type_img));
        payDatas.add(new OrderPayTypeBean("微信支付", R.drawable.order_pay_weixin_type_img));
        payDatas.add(new OrderPayTypeBean("余额支付", R.drawable.pay_yue));
        payDatas.add(new OrderPayTypeBean("线下支付", R.drawable.pay_xianxia));
        payDatas.add(new OrderPayTypeBean("码上代付", R.drawable.pay_type_code_pay));
        payDatas.add(new OrderPayTypeBean("面对面收款", R.drawable.pay_type_face_pay));

        // The type tags let the row click listener block balance and offline rows whose is_enough
        // flag is false.
        payDatas.get(2).setType("blance");
        payDatas.get(3).setType("offline");

        payDatas.get(4).setWran("分享二维码.TA使用支付宝或微信扫码完成支付！");
        payDatas.get(5).setWran("扫描TA的支付宝或微信即可完成收款！");

        adapter = new OrderPayTypeAdapter(payDatas, this);
        pay_type_list.setAdapter(adapter);

        payDatas.get(0).setIs_check(true);
        pay_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 余额或线下支付不可用时不可选中
                if ((!"blance".equals(payDatas.get(position).getType()) || payDatas.get(position).isIs_enough()) && (!"offline".equals(payDatas.get(position).getType()) || payDatas.get(position).isIs_enough())) {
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
                if(orderProductBean == null){
                    orderProductBean = new OrderListBean();
                }

                // The result of this payment comes back as a broadcast that the receiver handles.
                if (payTypeCode == 0) {//支付宝
                    orderProductBean.setBack_url(SysConstant.ALIPAYBACKURL);
                    new MyAlipayUtil(OrderDetialActivity.this, orderProductBean, null).payV2();

                } else if (1 == payTypeCode) {//微信
                    // Set so that onResume and the next load check whether the external payment
                    // finished.
                    isPayApliay = true;
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    // Devices whose reported API level is below this threshold stop with a toast.
                    // The early return skips the dismiss at the end, so the popup stays open.
                    boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
                    if (!isPaySupported) {
                        GeneralUtil.toastCenterShow(OrderDetialActivity.this, "当前设备环境不支持微信支付功能");
                        return;
                    }
                    orderProductBean.setBack_url(SysConstant.WeiPAYBACKURL);
                    new MyWeiPayUtil(OrderDetialActivity.this, wxApi, orderProductBean);
                } else if (2 == payTypeCode) {//余额支付
                    LoadDialog.show(OrderDetialActivity.this, "支付中，请稍后...");
                    GeneralUtil.payBlanceOrder(OrderDetialActivity.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity.this);
                            if (isOK) {
                                // The event tells other screens to refresh; PayOverActivity is
                                // then opened and this screen finishes.
                                EventBus.getDefault().post(new OrderEvent(false, true, 4, "", ""));
                                startPayOverActivity(order_sn, real_price, "");
                            } else {
                                GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                            }
                        }
                    });

                } else if (3 == payTypeCode) {//线下支付
                    LoadDialog.show(OrderDetialActivity.this, "支付中，请稍后...");
                    GeneralUtil.payOffLineOrder(OrderDetialActivity.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity.this);
                            if (isOK) {
                                EventBus.getDefault().post(new OrderEvent(false, true, 4, "", ""));
                                // The non-empty "offline" argument makes startPayOverActivity mark
                                // the result intent with type "offline".
                                startPayOverActivity(order_sn, real_price, "offline");
                            } else {
                                GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                            }
                        }
                    });
                } else if (4 == payTypeCode) {//二维码支付
                    // Set so that returning from the QR screen reloads the order and detects the
                    // payment.
                    isPayApliay = true;
                    Intent intent = new Intent(OrderDetialActivity.this, CodePayActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_price", real_pay);
                    intent.putExtra("product_name", orderProductBean.getProduct_name());
                    startActivity(intent);

                } else if (5 == payTypeCode) {//扫描二维码
                    // The scan result comes back through onActivityResult, where
                    // IntentIntegrator.parseActivityResult recognises it and pays with the scanned
                    // code.
                    IntentIntegrator integrator = new IntentIntegrator(OrderDetialActivity.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setCaptureActivity(ScanCodeActivity.class);
                    integrator.setPrompt("");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(true);
                    integrator.setBarcodeImageEnabled(true);
                    integrator.initiateScan();
                }else if (6 == payTypeCode){
                    // Batch pay chosen from the popup starts the same screen with the same extras
                    // as the direct batch path in payOrderClick.
                    Intent intent = new Intent(OrderDetialActivity.this, BatchPayActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_price", real_pay);
                    intent.putExtra("order_statue", payType.getText().toString());
                    intent.putExtra("offline_timeNum", offlineTimeNum);
                    intent.putExtra("balance", balance);
                    intent.putExtra("order_bean", orderProductBean);
                    intent.putExtra("order_deposit", payFeiqType);
                    startActivity(intent);
                    receiveBroad = false;
                }
                // Dismissing runs popupDismissListener, which restores the window's alpha.
                popupWindow.dismiss();

            }
        });

        // The first load starts here; later loads come from refresh, actions, resume, broadcasts
        // and events.
        LoadDialog.show(this, "数据加载中...");
        LoadDate();
        // Only pull-to-refresh is used; pulling reloads the whole order.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadDate();
            }
        });


        personalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Travellers can be opened only when initViewDate allowed editing for this status
                // and user group.
                if (isShowRight) {
                    personPos = position;
                    Intent intent;
                    if ("1".equals(order_type)) {
                        intent = new Intent(OrderDetialActivity.this, OrderInputPersonActivity.class);
                        if (isZhongXin) {
                            // The type field is used only as a marker telling the input screen
                            // that this is an isZhongXin order.
                            intent.setType("isZhongXin");
                            intent.putExtra("where", "detial");
                            intent.putExtra("pos", position);
                            intent.putExtra("id", personDatas.get(position).getPrice_type());
                            intent.putExtra("sn", order_sn);
                            // Names of every traveller that already has one, so the input screen
                            // receives the full list of existing names.
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < personDatas.size(); i++) {
                                if (!TextUtils.isEmpty(personDatas.get(i).getPersonaName())) {
                                    list.add(personDatas.get(i).getPersonaName());
                                }
                            }
                            intent.putStringArrayListExtra("names", (ArrayList<String>) list);
                        }
                    } else {
                        //门票
                        intent = new Intent(OrderDetialActivity.this, TicketShowPersonalActivity.class);
                    }
                    // Both target screens get the bean for the tapped traveller; their result
                    // arrives with request code 1000.
                    intent.putExtra("data", (Serializable) personDatas.get(position));
                    startActivityForResult(intent, 1000);

                }
            }
        });

        chbAllMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed in the request's callback.
                LoadDialog.show(OrderDetialActivity.this);
                if (allMonCheck) {
                    changeDingjinAndEndpayStatus("2");
                } else {
                    changeDingjinAndEndpayStatus("1");
                }
            }
        });
    }

    /**
     * The amount shown depends on the stage: "order_deposit" shows advance_money, "order_balance"
     * shows rest_money, and any other stage shows the real_price argument. For example, a 500
     * deposit on a 2000 order shows 500 while the deposit is due. This screen then finishes.
     */
    private void startPayOverActivity(String order_sn, String real_price, String offline) {
        Intent intents = new Intent(OrderDetialActivity.this, PayOverActivity.class);
        intents.putExtra("order_sn", order_sn);
        if ("order_deposit".equals(payFeiqType)) {
            intents.putExtra("order_price", advance_money);
        } else if ("order_balance".equals(payFeiqType)) {
            intents.putExtra("order_price", rest_money);
        } else {
            intents.putExtra("order_price", real_price);
        }
        intents.putExtra("payFeiqType", payFeiqType);
        // Any non-empty argument marks the intent with type "offline"; an empty string leaves it
        // unmarked.
        if (GeneralUtil.strNotNull(offline)) {
            intents.setType("offline");
        }
        startActivity(intents);
        finish();
    }

    /**
     * 定金尾款状态修改
     */
    private void changeDingjinAndEndpayStatus(String staus) {
        HashMap<String, String> map = new HashMap<>();
        // The order number comes from the launching intent, so this works even before a load has
        // set the order_sn field.
        map.put("order_sn", getIntent().getStringExtra("order_sn"));
        map.put("user_id", User.getUid());
        map.put("user_group", "assistant");
        map.put("pay_mode", staus);
        NetHelper.rawPost("http://api.tourapp.example/v1/common/order/set_order_pay_mode", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @RequiresApi(api = 19)
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                LoadDialog.dismiss(OrderDetialActivity.this);
                try {
                    ResponseBody body = response.body();
                    // When the HTTP call fails, the error body is read instead, so the server's
                    // JSON message can still be shown.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An "unauthorized" reply closes every activity and opens the login
                        // screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(OrderDetialActivity.this);
                        } else if ("succeed".equals(status)) {
                            // The new pay mode takes effect only through a full reload, which
                            // redraws the deposit and rest sections.
                            LoadDate();
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                        }

                    } else {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(OrderDetialActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        LoadDialog.show(this, "数据加载中...");
        // Reloads through LoadDate, which reads order_sn from getIntent().
        LoadDate();
    }

    @Override
    public void initData() {
        setTitle("订单详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind runs after super.onCreate, so the injected views are available only from this point
        // on.
        ButterKnife.bind(this);
    }

    private void showDialog() {

        changePriceDialog = new ChangePriceDialog(this, new ChangePriceDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // The new price must not be below real_cost_price, which is filled from
                // assistant_min_price. Example: a minimum of "80.00" rejects an input of 75.
                // A minimum that is not a number shows "数据错误" instead.
                if (!GeneralUtil.strNotNull(changePriceDialog.getInputPrice())) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "请输入改价金额");
                } else if (GeneralUtil.parsePrice(real_cost_price) == null) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "数据错误");
                } else if (Double.parseDouble(changePriceDialog.getInputPrice()) < Double.parseDouble(real_cost_price)) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "实付款不能低于成本价");
                } else {
                    changePriceDialog.dismiss();
                    LoadDialog.show(OrderDetialActivity.this, "改价中，请稍后...");
                    GeneralUtil.changeOrderPrice(OrderDetialActivity.this, order_sn, changePriceDialog.getInputPrice(), new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity.this);
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                            if (isOK) {
                                EventBus.getDefault().post(new OrderEvent(false, true, 1, changePriceDialog.getInputPrice(),""));
                                LoadDialog.show(OrderDetialActivity.this, "数据加载中...");
                                LoadDate();
                            }
                        }
                    });
                }
            }
        });
        // The labels are set from values stored by the last load, so a change before any load
        // shows empty values.
        changePriceDialog.setMaxLow("修改后的价格不得低于¥" + real_cost_price);
        changePriceDialog.setprice("当前价格 ¥" + real_price);
        changePriceDialog.setTitle("订单改价");
        changePriceDialog.show();

    }

    /**
     * The dialog is rebuilt on each call. The entered amount may not exceed the payable amount
     * pay_money or the voucher balance juanActive. For example, with pay_money 300 and juanActive
     * 100, an input of 150 is rejected by the second check. The dialog closes only after the
     * server accepts.
     */
    private void showJuanDialog() {

        changeJuanPriceDialog = new ChangePriceDialog(this, new ChangePriceDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                if (!GeneralUtil.strNotNull(changeJuanPriceDialog.getInputPrice())) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "请输入现金券金额");
                } else if (Double.parseDouble(changeJuanPriceDialog.getInputPrice()) > Double.parseDouble(pay_money)) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "输入金额等于支付金额");
                } else if (Double.parseDouble(changeJuanPriceDialog.getInputPrice()) > Double.parseDouble(juanActive)) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, "输入金额等于现金券账户余额");
                } else {

                    LoadDialog.show(OrderDetialActivity.this, "请稍后...");
                    GeneralUtil.setJuanActive(OrderDetialActivity.this, order_sn, changeJuanPriceDialog.getInputPrice(), new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity.this);
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                            if (isOK) {
                                changeJuanPriceDialog.dismiss();
                                LoadDialog.show(OrderDetialActivity.this, "数据加载中...");
                                LoadDate();
                            }
                        }
                    });
                }
            }
        });
        changeJuanPriceDialog.setMaxLow("可用余额 ¥" + juanActive);
        changeJuanPriceDialog.setprice("该订单可用 ¥" + pay_money);
        changeJuanPriceDialog.setTitle("使用现金券");
        // The dialog is shown from a network callback, and showing a dialog on a finishing or
        // destroyed activity throws, so the call is skipped then.
        if (!isDestroyed() && !isFinishing()) {
            changeJuanPriceDialog.show();
        }
    }

    /**
     * The popup is built once and reused. It is focusable so the list and buttons take input.
     */
    protected void initPopupWindow() {
        // The popup takes the full width and only the height its content needs, and it slides in
        // from the bottom of lay.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
            ColorDrawable dw = new ColorDrawable(Color.WHITE);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (!isDestroyed() && !isFinishing()) {
            popupWindow.showAtLocation(lay,
                    Gravity.BOTTOM, 0, 0);
            // The activity window is dimmed to half alpha while the popup is up; the dismiss
            // listener restores full alpha.
            backgroundAlpha(0.5f);
            popupWindow.setOnDismissListener(new popupDismissListener());
        }
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    private void cannelOrderDialog() {
        // The dialog is created once and reused; each call only sets its texts again before
        // showing it.
        if (cannelOrderDialog == null) {
            cannelOrderDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
                @Override
                public void confirmAct() {
                    cannelOrderDialog.dismiss();
                    GeneralUtil.cancleOrder(OrderDetialActivity.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                            if (isOK) {
                                // Other screens are told to refresh, then this screen reloads to
                                // show the cancelled status.
                                EventBus.getDefault().post(new OrderEvent(false, true, 2, "", "3"));
                                LoadDialog.show(OrderDetialActivity.this, "数据加载中...");
                                LoadDate();
                            }
                        }
                    });
                }
            }, "确定", "让我再想想");
        }
        cannelOrderDialog.setTitle("温馨提示");
        cannelOrderDialog.setContentText("您的订单尚未完成，确定要取消此订单么？");
        cannelOrderDialog.setTextsizeAndColor();
        cannelOrderDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after an external payment flow set the flag; LoadDate clears it and, if the
        // order is now paid, moves on to the result screen.
        if (isPayApliay) {
            LoadDialog.show(OrderDetialActivity.this, "正在刷新支付状态，请稍后...");
            LoadDate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from setLayout and stops the countdown, so no callback touches
        // views after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(runnable);
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels a pending face-pay request started after a scan.
        if (calls != null) {
            calls.cancel();
        }
    }

    /**
     * With no network a toast is shown, the loading views are cleared, and nothing is requested.
     */
    private void LoadDate() {
        if (!NetworkUtil.isNetworkAvailable(OrderDetialActivity.this)) {
            LoadDialog.dismiss(OrderDetialActivity.this);
            refreshLayout.setRefreshing(false);
            whiteLay.setVisibility(View.GONE);
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            final HashMap<String, String> map = new HashMap<>();
            // The order number is read from the launching intent on every load, not from the
            // order_sn field.
            map.put("order_sn", getIntent().getStringExtra("order_sn"));
            map.put("user_id", User.getUid());
            map.put("user_group", "assistant");
            NetHelper.rawGet("http://api.tourapp.example/v1/common/order", map).enqueue(new retrofit2.Callback<ResponseBody>() {
                @RequiresApi(api = 19)
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // Loading indicators are cleared before parsing, so they are cleared on every
                    // path through this reply.
                    LoadDialog.dismiss(OrderDetialActivity.this);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);

                    try {
                        ResponseBody body = response.body();
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            String result = body.string();
                            Log.d("wjz", map.toString());
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(OrderDetialActivity.this, jsonObject.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(OrderDetialActivity.this);
                            } else if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");

                                // The flag is consumed once per load. Order status "4" or "5"
                                // means the external payment finished, so the screen posts an
                                // update and opens the result screen. initViewDate still runs
                                // afterwards on the finishing activity.
                                if (isPayApliay) {
                                    isPayApliay = false;
                                    if ("4".equals(data.optString("order_status")) || "5".equals(data.optString("order_status"))) {
                                        EventBus.getDefault().post(new OrderEvent(false, true, 3, "", "4"));
                                        // real_price here still holds the value from the previous
                                        // load, because initViewDate has not run yet.
                                        startPayOverActivity(getIntent().getStringExtra("order_sn"), real_price, "");
                                    }
                                }

                                initViewDate(data);
                                // whiteLay is hidden on every path once a reply is handled,
                                // success or not.
                                whiteLay.setVisibility(View.GONE);
                            } else {
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                                whiteLay.setVisibility(View.GONE);
                            }

                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                            whiteLay.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                        whiteLay.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    LoadDialog.dismiss(OrderDetialActivity.this);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                    whiteLay.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Maps one order object onto the views and fields in a fixed order. Some later checks read
     * fields set earlier in this method, such as pay_way, offline and order_type, and the click
     * handlers read the stored amounts and stage afterwards.
     */
    private void initViewDate(JSONObject data) {
        coupon = data.optString("pay_coupon");
        //现金券信息
        GeneralUtil.getJuanActive(this, data.optString("order_sn"), new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                if (isOK) {
                    juanActive = msg;
                    if (Double.parseDouble(juanActive) <= 0 && Double.parseDouble(data.optString("pay_coupon")) <= 0) {
                        juanLay.setVisibility(View.GONE);
                    } else {
                        juanLay.setVisibility(View.VISIBLE);
                        if (Double.parseDouble(data.optString("pay_coupon")) > 0) {
                            orderJuanPrice.setText("- ¥" + data.optString("pay_coupon"));
                        } else {
                            orderJuanPrice.setText("¥" + data.optString("pay_coupon"));
                        }
                    }
                } else {
                    juanLay.setVisibility(View.GONE);
                }
            }
        });
        //订单信息
        change_order_price = data.optJSONObject("permissions").optString("change_order_price");
        orderProductBean = new OrderListBean();
        // The bean's real price is the amount still to pay (real_pay), and payOrderClick compares
        // the balance against it.
        orderProductBean.setReal_price(data.optString("real_pay"));
        orderProductBean.setProduct_name(data.optString("product_name"));
        orderProductBean.setOrder_sn(data.optString("order_sn"));
        orderProductBean.setHas_leader(data.optString("limit_credit_pay"));
        //金额信息
        orderOldPrice.setText("¥" + GeneralUtil.getPrice(data.optString("price")));
        orderPayPrice.setText("¥" + data.optString("real_price"));
        orderRealPayPrice.setText("¥" + data.optString("real_pay"));
        //定金-分期/全款
        advance_money = data.optString("advance_money");
        rest_money = data.optString("rest_money");
        qrsk = data.optString("qrsk");
        orderDingjin.setText("¥" + data.optString("advance_money"));
        orderEndPay.setText("¥" + data.optString("rest_money"));
        product_pay_mode = data.optString("product_pay_mode");
        pay_type_change = data.optString("pay_type_change");
        pay_mode = data.optString("pay_mode");
        advance_pay_info = data.optJSONObject("advance_pay_info");
        rest_pay_info = data.optJSONObject("rest_pay_info");
        order_pay_info = data.optJSONObject("order_pay_info");

        // Product pay mode "2" allows split payment. pay_type_change "0" hides the full/split
        // toggle, and pay_mode "1" shows a single paid-time row instead of separate deposit and
        // rest rows.
        if ("2".equals(product_pay_mode)) {
            payFeiqType = data.optString("pay_type");
            if ("0".equals(pay_type_change)) {
                rlAllMoney.setVisibility(View.GONE);
            } else {
                rlAllMoney.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pay_mode)) {
                payTimeLay.setVisibility(View.VISIBLE);
                llDingjinAndEndpay.setVisibility(View.GONE);
                chbAllMoney.setText("我要分期付");
                allMonCheck = true;
                String pay_time = null;
                if (order_pay_info != null) {
                    pay_way = order_pay_info.optString("pay_way");
                    pay_time = order_pay_info.optString("pay_time");
                }
                // The paid time is shown for status "4", or for status "5" when a pay_time exists.
                if ("4".equals(data.optString("order_status")) || ("5".equals(data.optString("order_status")) && GeneralUtil.strNotNull(pay_time))) {
                    endmoneyTimeLay.setVisibility(View.GONE);
                    endMonPayTypeLay.setVisibility(View.GONE);

                    payTimeLay.setVisibility(View.VISIBLE);
                    payTypeLay.setVisibility(View.VISIBLE);
                    dingjinPayTypeLay.setVisibility(View.GONE);
                    dingjinTimeLay.setVisibility(View.GONE);

                    orderPayTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(pay_time)));
                    if ("offline".equals(pay_way)) {
                        payTypeShow.setText("线下支付");
                        offline = true;
                    } else if ("wx".equals(pay_way)) {
                        payTypeShow.setText("微信支付");
                    } else if ("alipay".equals(pay_way)) {
                        payTypeShow.setText("支付宝支付");
                    } else if ("balance".equals(pay_way)) {
                        payTypeShow.setText("余额支付");
                    } else if ("coupon".equals(pay_way)) {
                        payTypeShow.setText("现金券支付");
                    }

                } else {
                    payTimeLay.setVisibility(View.GONE);
                }
                // Adds the batch marker to the label when this payment was made in batches.
                showFeipImg(order_pay_info, payTypeShow);

            } else {
                payTimeLay.setVisibility(View.GONE);
                llDingjinAndEndpay.setVisibility(View.VISIBLE);
                chbAllMoney.setText("我要付全款");
                allMonCheck = false;
                payTypeLay.setVisibility(View.GONE);
                zhanwei.setVisibility(View.GONE);

                // Status "1" skips the deposit details. pay_status "0" marks the deposit as the
                // stage still due; the rest block below can overwrite that with "order_balance".
                if (!"1".equals(data.optString("order_status")) && advance_pay_info != null) {
                    String pay_time = advance_pay_info.optString("pay_time");
                    pay_way = advance_pay_info.optString("pay_way");
                    String pay_status = advance_pay_info.optString("pay_status");
                    if (GeneralUtil.strNotNull(pay_status) && "0".equals(pay_status)) {
                        payFeiqType = "order_deposit";
                    }
                    if (GeneralUtil.strNotNull(pay_time)) {
                        dingjinTimeLay.setVisibility(View.VISIBLE);
                        dingjinPayTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(pay_time)));
                    } else {
                        dingjinTimeLay.setVisibility(View.GONE);
                    }
                    if (GeneralUtil.strNotNull(pay_way)) {
                        dingjinPayTypeLay.setVisibility(View.VISIBLE);
                        if ("offline".equals(pay_way)) {
                            dingjinPayTypeShow.setText("线下支付");
                            offline = true;
                        } else if ("wx".equals(pay_way)) {
                            dingjinPayTypeShow.setText("微信支付");
                        } else if ("alipay".equals(pay_way)) {
                            dingjinPayTypeShow.setText("支付宝支付");
                        } else if ("balance".equals(pay_way)) {
                            dingjinPayTypeShow.setText("余额支付");
                        } else if ("coupon".equals(pay_way)) {
                            dingjinPayTypeShow.setText("现金券支付");
                        }
                    } else {
                        dingjinPayTypeLay.setVisibility(View.GONE);
                    }
                    showFeipImg(advance_pay_info, dingjinPayTypeShow);

                } else {
                    dingjinTimeLay.setVisibility(View.GONE);
                    dingjinPayTypeLay.setVisibility(View.GONE);
                }
                // Read after the deposit block, so when both parts report pay_status "0",
                // payFeiqType ends as "order_balance" and pay_way ends as the rest part's way.
                if (!"1".equals(data.optString("order_status")) && rest_pay_info != null) {
                    String pay_time = rest_pay_info.optString("pay_time");
                    pay_way = rest_pay_info.optString("pay_way");
                    String pay_status = rest_pay_info.optString("pay_status");
                    if (GeneralUtil.strNotNull(pay_status) && "0".equals(pay_status)) {
                        payFeiqType = "order_balance";
                    }
                    if (GeneralUtil.strNotNull(pay_time)) {
                        endmoneyTimeLay.setVisibility(View.VISIBLE);
                        endmoneyPayTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(pay_time)));
                    } else {
                        endmoneyTimeLay.setVisibility(View.GONE);
                    }
                    if (GeneralUtil.strNotNull(pay_way)) {
                        endMonPayTypeLay.setVisibility(View.VISIBLE);
                        if ("offline".equals(pay_way)) {
                            endMonPayTypeShow.setText("线下支付");
                            offline = true;
                        } else if ("wx".equals(pay_way)) {
                            endMonPayTypeShow.setText("微信支付");
                        } else if ("alipay".equals(pay_way)) {
                            endMonPayTypeShow.setText("支付宝支付");
                        } else if ("balance".equals(pay_way)) {
                            endMonPayTypeShow.setText("余额支付");
                        } else if ("coupon".equals(pay_way)) {
                            endMonPayTypeShow.setText("现金券支付");
                        }

                    } else {
                        endMonPayTypeLay.setVisibility(View.GONE);
                    }
                    showFeipImg(rest_pay_info, endMonPayTypeShow);

                } else {
                    endmoneyTimeLay.setVisibility(View.GONE);
                    endMonPayTypeLay.setVisibility(View.GONE);
                }
            }
        } else {
            // Products without split payment always use the whole-order stage, so
            // startPayOverActivity falls back to real_price.
            payFeiqType = "order_receipt";
            dingjinTimeLay.setVisibility(View.GONE);
            endmoneyTimeLay.setVisibility(View.GONE);
            String pay_time = null;
            if (order_pay_info != null) {
                pay_time = order_pay_info.optString("pay_time");
                pay_way = order_pay_info.optString("pay_way");
            }
            if ("4".equals(data.optString("order_status")) || ("5".equals(data.optString("order_status")) && GeneralUtil.strNotNull(pay_time))) {
                payTimeLay.setVisibility(View.VISIBLE);
                orderPayTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(pay_time)));
            } else {
                payTimeLay.setVisibility(View.GONE);
            }
            // The payment way is shown when the order has moved past status "1" and a way is
            // recorded; otherwise the zhanwei spacer takes its place.
            if (!"1".equals(data.optString("order_status")) && GeneralUtil.strNotNull(pay_way)) {
                payTypeLay.setVisibility(View.VISIBLE);
                zhanwei.setVisibility(View.GONE);
                dingjinPayTypeLay.setVisibility(View.GONE);
                endMonPayTypeLay.setVisibility(View.GONE);
                if ("offline".equals(pay_way)) {
                    offline = true;
                    payTypeShow.setText("线下支付");
                } else if ("wx".equals(pay_way)) {
                    payTypeShow.setText("微信支付");
                } else if ("alipay".equals(pay_way)) {
                    payTypeShow.setText("支付宝支付");
                } else if ("balance".equals(pay_way)) {
                    payTypeShow.setText("余额支付");
                } else if ("coupon".equals(pay_way)) {
                    payTypeShow.setText("现金券支付");
                }
                showFeipImg(order_pay_info, payTypeShow);

            } else {
                dingjinPayTypeLay.setVisibility(View.GONE);
                endMonPayTypeLay.setVisibility(View.GONE);
                zhanwei.setVisibility(View.VISIBLE);
                payTypeLay.setVisibility(View.GONE);
            }

        }
         batch_pay = data.optInt("batch_pay");
         on_batch_pay = data.optInt("on_batch_pay");
        //1支持分批付
        if(batch_pay == 1){
            // The size check keeps reloads from adding the batch row again, so the list grows from
            // six rows to seven only once.
            if(payDatas.size() != 7){
                payDatas.add(new OrderPayTypeBean("分批支付", R.drawable.batch_pay));
                payDatas.get(6).setWran("大额订单，支持多次分批完成支付！");
                adapter.notifyDataSetChanged();
            }
        }
        pay_money = data.optString("pay_money");
        real_pay = data.optString("real_pay");
        paid_money = data.optString("paid_money");
        paid_amount = data.optString("paid_amount");

        // The price difference is real_price minus price, shown with its sign. For example, 950
        // against 1000 gives p = -50.0, the "-" is stripped, and the text is "- ¥" followed by
        // getPrice("50.0"). Both fields must be numeric strings for BigDecimal to parse them.
        BigDecimal b1 = new BigDecimal(data.optString("real_price"));
        BigDecimal b2 = new BigDecimal(data.optString("price"));

        float p = b1.subtract(b2).floatValue();
        if (p < 0) {
            orderChangePrice.setText("- ¥" + GeneralUtil.getPrice(("" + p).replace("-", "")));
        } else if (p > 0) {
            orderChangePrice.setText("+ ¥" + GeneralUtil.getPrice(("" + p).replace("-", "")));
        } else {
            orderChangePrice.setText("¥" + GeneralUtil.getPrice(("" + p).replace("-", "")));
        }
        order_type = data.optString("order_type");
        // Route orders (type "1") allow offline payment and show departure and return times; other
        // orders use the ticket status text, disable offline payment, and may show an expiry date,
        // the consumption link and refund rules.
        if ("1".equals(order_type)) {
            ticketConsumerDetial.setVisibility(View.GONE);
            travelPhoneImg.setVisibility(View.VISIBLE);
            // The status label comes from order_status and second_status, both of which must be
            // integer strings here.
            payType.setText(GeneralUtil.getOrderType(Integer.parseInt(data.optString("order_status")), Integer.parseInt(data.optString("second_status"))));
            payDatas.get(3).setIs_enough(true);
            orderOffTimeTxt.setText("出发时间");
            overbackTimeLay.setVisibility(View.VISIBLE);

        } else {
            if (data.optInt("verified_num") > 0) {
                ticketConsumerDetial.setVisibility(View.VISIBLE);
            } else {
                ticketConsumerDetial.setVisibility(View.GONE);

            }
            travelPhoneImg.setVisibility(View.GONE);
            payType.setText(GeneralUtil.getTicketOrderType(Integer.parseInt(data.optString("order_status")), Integer.parseInt(data.optString("second_status"))));
            payDatas.get(3).setIs_enough(false);
            orderOffTimeTxt.setText("使用时间");
            overbackTimeLay.setVisibility(View.GONE);
            if (GeneralUtil.strNotNull(data.optString("expire_at"))) {
                youxiaoTimeLay.setVisibility(View.VISIBLE);
                youxiaoTime.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("expire_at"))));
            }
            if (GeneralUtil.strNotNull(data.optString("refund_rule_text"))) {
                ticketTuikuanLay.setVisibility(View.VISIBLE);
                ticketTuigai.setText("　　" + data.optString("refund_rule_text"));
            } else {
                ticketTuikuanLay.setVisibility(View.GONE);
            }


        }
        supplier_deposit = data.optDouble("supplier_deposit");
        // A supplier deposit disables offline payment for any order type, overriding the
        // order-type rule above.
        if (supplier_deposit > 0) {
            payDatas.get(3).setIs_enough(false);
        }
        // The countdown runs for status "2" or status "4" with second status "8".
        // auto_cancle_time_limit is the number of remaining seconds; the runnable subtracts one
        // per second.
        if ("2".equals(data.optString("order_status")) || ("4".equals(data.optString("order_status")) && "8".equals(data.optString("second_status")))) {
            offlineTimeNum = data.optLong("auto_cancle_time_limit");

            if (offlineTimeNum > 0) {
                offlineLay.setVisibility(View.VISIBLE);
                offlineTime.setText(DateUtil.getTime(offlineTimeNum));

                // Removing before posting keeps a reload from starting a second timer that would
                // tick twice per second.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);

                // pay_way is the value left by the pay-info blocks above; its text is changed only
                // when qrsk is "1".
                if ("offline".equals(pay_way)) {
                    if ("1".equals(qrsk)) {
                        payType.setText("已线下支付");
                        offlineTimeTxt.setText("内销售商未确认收款，影响订单出行！");
                    }
                } else {
                    offlineTimeTxt.setText("内未支付，影响订单出行！");
                }
            }
        } else {
            offlineLay.setVisibility(View.GONE);
            payType.setVisibility(View.VISIBLE);

        }
        // Refund actions appear only for the assistant group: an apply flag opens the refund form
        // and a detail flag opens refund progress.
        if ("assistant".equals(data.optString("user_group"))) {
            if ("1".equals(data.optString("user_refund_apply_flag"))) {
                detialDrawback.setVisibility(View.VISIBLE);
                detialDrawback.setText("申请退款");
                detialDrawback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if ("1".equals(order_type)) {
                            intent = new Intent(OrderDetialActivity.this, RefundActivity.class);
                            // Route orders in the rest-payment stage refund the deposit amount;
                            // every other case uses real_price as read when the button is tapped.
                            if ("order_balance".equals(payFeiqType)) {
                                intent.putExtra("money", data.optString("advance_money"));
                            } else {
                                intent.putExtra("money", real_price);
                            }
                        } else {
                            intent = new Intent(OrderDetialActivity.this, TicketRefundActivity.class);
                            intent.putExtra("money", real_price);
                        }
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                });
            } else if ("1".equals(data.optString("user_refund_detail_flag"))) {
                detialDrawback.setVisibility(View.VISIBLE);
                detialDrawback.setText("退款进度");
                detialDrawback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderDetialActivity.this, RefundDetailActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                });
            } else {
                detialDrawback.setVisibility(View.GONE);
            }

        } else {
            detialDrawback.setVisibility(View.GONE);
        }
        //线路名称显示领队辅
        if ("1".equals(data.optString("has_leader"))) {
            orderDTitle.setText(data.optString("product_name") + "【有领队】");
        } else {
            orderDTitle.setText(data.optString("product_name"));
        }

        Glide.with(this).load(GeneralUtil.getImgurl(data.optString("product_thumb"))).error(R.drawable.list_default_img).into(orderDImg);
        //分销商-联系人信息
        phoneName.setText(data.optString("contacts"));
        phoneNum.setText(data.optString("contacts_phone"));

        orderSn.setText(data.optString("order_sn"));
        // These fields are set near the end, and the dialogs and payment paths read them
        // afterwards.
        real_cost_price = data.optString("assistant_min_price");
        real_price = data.optString("real_price");
        order_sn = data.optString("order_sn");

        // departure_time and return_time must be numeric when present, because they are parsed
        // with Long.parseLong.
        if (GeneralUtil.strNotNull(data.optString("departure_time"))) {
            offTimeLay.setVisibility(View.VISIBLE);
            orderOffTime.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("departure_time"))));
        } else {
            offTimeLay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(data.optString("return_time"))) {
            orderOverbackTime.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("return_time"))));
        }
        if ("member".equals(data.optString("user_group"))) {
            orderDownMember.setText("会员下单-" + data.optString("user_name"));
        } else if ("partner".equals(data.optString("user_group"))) {
            orderDownMember.setText("合伙人下单-" + data.optString("user_name"));
        } else {
            orderDownMember.setText("管家下单-" + data.optString("user_name"));
        }
        orderDownTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(data.optString("create_time"))));

        // The bottom bar depends on user group and status: assistant with status "1" gets a
        // disabled grey button and cancel. The second branch's condition groups as (assistant and
        // status 4/8) or status 8/9 for any group, and enables paying unless qrsk is "1".
        if ("assistant".equals(data.optString("user_group")) && "1".equals(data.optString("order_status"))) {
            payOrderBtn.setClickable(false);
            cannelOrder.setVisibility(View.VISIBLE);
            payOrderBtn.setBackgroundColor(getResources().getColor(R.color.color_dfe1e4));
            payOrderBtn.setText("待确认");
        } else if (("assistant".equals(data.optString("user_group")) && ("4".equals(data.optString("order_status")) && "8".equals(data.optString("second_status"))) || ("8".equals(data.optString("order_status")) && "9".equals(data.optString("second_status"))))) {
            orderDingjin.setTextColor(getResources().getColor(R.color.search_color));
            orderEndPay.setTextColor(getResources().getColor(R.color.login_blue));
            payOrderBtn.setClickable(true);
            if ("1".equals(qrsk)) {
                bottomPayLay.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomPayLay.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                cannelOrder.setVisibility(View.GONE);
            }
            payOrderBtn.setBackgroundResource(R.drawable.order_detial_pay_order_bg);
            payOrderBtn.setText("立即支付");
        } else if ("assistant".equals(data.optString("user_group")) && "2".equals(data.optString("order_status")) && !offline) {
            if ("1".equals(qrsk)) {
                bottomPayLay.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomPayLay.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                orderDingjin.setTextColor(getResources().getColor(R.color.login_blue));
                payOrderBtn.setClickable(true);
                cannelOrder.setVisibility(View.VISIBLE);
                payOrderBtn.setBackgroundResource(R.drawable.order_detial_pay_order_bg);
                payOrderBtn.setText("立即支付");
            }
        } else {
            bottomPayLay.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);

            cannelOrder.setVisibility(View.VISIBLE);
            // Outside statuses "1" and "2", or after an offline payment, both price-edit icons are
            // hidden; the label changes for every such status except cancelled ("3").
            if ((!"1".equals(data.optString("order_status")) && !"2".equals(data.optString("order_status"))) || offline) {
                changePrice.setVisibility(View.INVISIBLE);
                changeJuanPrice.setVisibility(View.INVISIBLE);
                if (!"3".equals(data.optString("order_status"))) {
                    orderRealPayPriceTxt.setText("实付款：  ");
                }
            }
        }


        // The change-price icon is also hidden when the server's permission is "0" for statuses
        // "1" and "2", and always at status 4/8 or 8/9.
        if ((("1".equals(data.optString("order_status")) || "2".equals(data.optString("order_status"))) && "0".equals(change_order_price)) ||
                ("4".equals(data.optString("order_status")) && "8".equals(data.optString("second_status"))) ||
                ("8".equals(data.optString("order_status")) && "9".equals(data.optString("second_status")))) {
            changePrice.setVisibility(View.INVISIBLE);
        }
        // Only the assistant group may apply vouchers.
        if (!"assistant".equals(data.optString("user_group"))) {
            changeJuanPrice.setVisibility(View.INVISIBLE);
        }


        orderDPrice.setText(GeneralUtil.getPrice(data.optString("price")));


        // orders_price must be present, because length() is called on it without a null check.
        JSONArray order_price = data.optJSONArray("orders_price");
        List<OrderPriceBean> orderPriceBeen = new ArrayList<>();
        for (int i = 0; i < order_price.length(); i++) {

            JSONObject b = order_price.optJSONObject(i);
            String type_name;
            String type_des;
            // For route orders the row title comes from price_type: 1 adult, 2 child, 3
            // single-room supplement, 10001 other not counted; any other type keeps flag_str.
            // Other orders use price_name with no description.
            if ("1".equals(order_type)) {
                //price_type 1-成人 2-儿童 3-单房差 10001-其他不计人数
                type_des = b.optString("price_name");
                type_name = b.optString("flag_str");


                if ("1".equals(b.optString("price_type"))) {
                    type_name = "成人价";
                } else if ("2".equals(b.optString("price_type"))) {
                    type_name = "儿童价";
                } else if ("3".equals(b.optString("price_type"))) {
                    type_name = "单房差";
                } else if ("10001".equals(b.optString("price_type"))) {
                    type_name = "其他-不计人数";
                }
            } else {
                type_name = b.optString("price_name");
                type_des = "";
            }
            orderPriceBeen.add(new OrderPriceBean("", type_name, b.optString("sell_price"), b.optInt("number"), false, type_des, b.optInt("price_type")));
        }
        //对订单类型进行排序
        Collections.sort(orderPriceBeen, new Comparator<OrderPriceBean>() {
            @Override
            public int compare(OrderPriceBean o1, OrderPriceBean o2) {
                //-1 正序   1 逆序
                if (o2.getPrice_type_flag() == 3 && o1.getPrice_type_flag() != 3) {
                    return -1;
                } else if (o1.getPrice_type_flag() == 3 && o2.getPrice_type_flag() != 3) {
                    return 1;
                } else {
                    if (o1.getPrice_type_flag() > o2.getPrice_type_flag()) {
                        return 1;
                    } else if (o1.getPrice_type_flag() == o2.getPrice_type_flag()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            }
        });
        // A new adapter is built on each load, so no price rows remain from a previous order.
        dAdapter = new OrderDetialPriceListAdapter(orderPriceBeen, this);
        priceList.setAdapter(dAdapter);

        personalArray = data.optJSONArray("orders_person");
        // Cleared before refilling so a reload does not duplicate travellers.
        personDatas.clear();
        if (personalArray != null && personalArray.length() > 0) {
            if (personalListLay.getVisibility() == View.GONE) {
                personalListLay.setVisibility(View.VISIBLE);
                personalList.setVisibility(View.VISIBLE);
                showAll.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < personalArray.length(); i++) {
                JSONObject obj;
                try {
                    obj = personalArray.getJSONObject(i);
                    // Each traveller's card type defaults to 1 when missing.
                    personDatas.add(new OrderPersonBean(obj.optInt("card_type", 1), obj.optString("id"), obj.optString("name"), obj.optString("phone"), obj.optString("card"), obj.optString("sex")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Statuses "3", "5", "6", "7" or a non-assistant user make the list read-only, which
            // also disables the row clicks in initView.
            if ("3".equals(data.optString("order_status")) || "5".equals(data.optString("order_status")) | "6".equals(data.optString("order_status"))
                    || "7".equals(data.optString("order_status")) || !"assistant".equals(data.optString("user_group"))) {
                travelPhoneImg.setVisibility(View.GONE);
                isShowRight = false;
            } else {
                if ("1".equals(order_type)) {
                    travelPhoneImg.setVisibility(View.VISIBLE);
                } else {
                    travelPhoneImg.setVisibility(View.GONE);
                }
                isShowRight = true;
            }
            // A fresh adapter also resets the show-all state to the adapter's default.
            pAdapter = new OrderDetialPersonListAdapter(personDatas, this, isShowRight);
            personalList.setAdapter(pAdapter);
        } else {
            // Ticket orders of type "2" with no travellers hide the whole section.
            if ("2".equals(order_type)) {
                personalListLay.setVisibility(View.GONE);
                personalList.setVisibility(View.GONE);
                showAll.setVisibility(View.GONE);
            }
        }

        // The "show all" toggle is needed only with more than one traveller; this requires
        // orders_person to be present.
        if (data.optJSONArray("orders_person").length() > 1) {
            showAll.setVisibility(View.VISIBLE);
        } else {
            showAll.setVisibility(View.GONE);
        }

        // The leader section is hidden when both name and mobile are empty; a missing mobile also
        // hides the dial icon.
        if ((!GeneralUtil.strNotNull(data.optString("leader_name"))) && (!GeneralUtil.strNotNull(data.optString("leader_mobile")))) {
            topPhoneOneLay.setVisibility(View.GONE);
            topPhoneLay.setVisibility(View.GONE);
        } else {
            topPhoneOneLay.setVisibility(View.VISIBLE);
            topPhoneLay.setVisibility(View.VISIBLE);
            if (GeneralUtil.strNotNull(data.optString("leader_name"))) {
                topPhoneName.setText(data.optString("leader_name"));
            } else {
                topPhoneName.setText("未填写");
            }
            if (GeneralUtil.strNotNull(data.optString("leader_mobile"))) {
                topPhoneNum.setText(data.optString("leader_mobile"));
                topPhoneImg.setVisibility(View.VISIBLE);
            } else {
                topPhoneNum.setText("未填写");
                topPhoneImg.setVisibility(View.INVISIBLE);
            }
        }

        // Status image: 1, 2 and 6 share one image, 3 cancelled, 4 paid, 8 error, and any other
        // status the finished image.
        if ("1".equals(data.optString("order_status")) || "2".equals(data.optString("order_status")) || "6".equals(data.optString("order_status"))) {
            orderTypeImg.setImageResource(R.drawable.order_detial_pay_and_refier);

        } else if ("3".equals(data.optString("order_status"))) {
            orderTypeImg.setImageResource(R.drawable.order_detial_cannel_img);

        } else if ("4".equals(data.optString("order_status"))) {
            orderTypeImg.setImageResource(R.drawable.order_detial_paied_img);

        } else if ("8".equals(data.optString("order_status"))) {
            orderTypeImg.setImageResource(R.drawable.order_detial_error_img);

        } else {
            orderTypeImg.setImageResource(R.drawable.order_detial_pay_type_over_img);
        }

        if (GeneralUtil.strNotNull(data.optString("remark"))) {
            remarkTxt.setText("　　" + data.optString("remark"));
        } else {
            remarkTxt.setText("　　未填写备注信息");
        }

        // vendor_id "3000" sets isZhongXin, which changes how traveller edits return and hides the
        // contact-picker icon.
        if ("3000".equals(data.optString("vendor_id"))) {
            isZhongXin = true;
        } else {
            isZhongXin = false;
        }
        // Runs last, so it overrides the icon visibility set earlier in this method.
        if (isZhongXin || !"1".equals(order_type)) {
            travelPhoneImg.setVisibility(View.GONE);
        } else {
            if(isShowRight) travelPhoneImg.setVisibility(View.VISIBLE);

        }
    }

    private void showFeipImg(JSONObject jSONObject, TextView textView) {
        if (jSONObject != null) {
            String pay_sn = jSONObject.optString("pay_sn");
            // Only pay_sn "batch" marks a batch payment; the label then gets a trailing icon and
            // becomes clickable, and isClickFeiq opens PayInfoActivity.
            if (GeneralUtil.strNotNull(pay_sn) && "batch".equals(pay_sn)) {
                isClickFeiq = true;
                textView.setClickable(true);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.pay_mode, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for any request other than the scanner's, so the
        // traveller results fall through to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                GeneralUtil.toastCenterShow(this, "扫码取消！");
            } else {
                LoadDialog.show(this, "订单支付中...");
                // The request is kept in calls so onDestroy can cancel it; setIntent(isOK) opens
                // either the result screen or the failure screen.
                calls = GeneralUtil.facePayOrderZhongxin(OrderDetialActivity.this, order_sn, result.getContents(), new GeneralUtil.onBackTrueOrFalse() {
                    @Override
                    public void isBackTrueOrFalse(boolean isOK, String msg) {
                        LoadDialog.dismiss(OrderDetialActivity.this);
                        setIntent(isOK);
                    }
                });
            }
        } else {
            // The traveller screens return nothing when cancelled, so a null intent is ignored.
            if (data != null) {
                if (requestCode == 1000) {
                    // For isZhongXin orders the row is updated locally only, and no change request
                    // is sent from here.
                    if (isZhongXin) {
                        updateData(data);
                    } else {
                        // Sex is sent as a code: "女" gives "2", "男" gives "1", any other non-empty
                        // text "3", and an empty value keeps "1".
                        String sex_int = "1";
                        if (GeneralUtil.strNotNull(data.getStringExtra("sex"))) {
                            if ("女".equals(data.getStringExtra("sex"))) {
                                sex_int = "2";
                            } else if ("男".equals(data.getStringExtra("sex"))) {
                                sex_int = "1";
                            } else {
                                sex_int = "3";
                            }
                        }
                        JSONArray person_info = new JSONArray();
                        JSONObject obj = new JSONObject();
                        try {
                            // The change request identifies the traveller by the price_type stored
                            // in the personPos row.
                            obj.put("id", personDatas.get(personPos).getPrice_type());
                            obj.put("name", data.getStringExtra("name"));
                            obj.put("phone", data.getStringExtra("phone"));
                            obj.put("sex", sex_int);
                            obj.put("card_type", data.getIntExtra("cret_type", 1));
                            obj.put("card", data.getStringExtra("credCode"));
                            person_info.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LoadDialog.show(this);
                        GeneralUtil.changeOrderPerson(this, order_sn, person_info, new GeneralUtil.onBackTrueOrFalse() {
                            @Override
                            public void isBackTrueOrFalse(boolean isOK, String msg) {
                                LoadDialog.dismiss(OrderDetialActivity.this);
                                if (isOK) {
                                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                                    updateData(data);
                                } else {
                                    // A plain "fail" gets a generic message; any other failure
                                    // text is parsed as JSON to show its "message".
                                    if ("fail".equals(msg)) {
                                        GeneralUtil.toastCenterShow(OrderDetialActivity.this, "出游人修改失败，请重试！");
                                    } else {
                                        JSONObject result = null;
                                        try {
                                            result = new JSONObject(msg);
                                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, result.optString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }

                } else if (6000 == requestCode) {
                    // Copies the list but not its beans; the beans are changed only after the
                    // server accepts.
                    final List<OrderPersonBean> datas = new ArrayList<>();
                    datas.addAll(personDatas);
                    List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                    if (infos != null && infos.size() > 0) {
                        JSONArray person_info = new JSONArray();
                        // Contacts fill travellers in order, and any extra travellers are blanked.
                        // For example, three travellers and two contacts leave the third with an
                        // empty name and phone; every row gets sex "3", card type 1 and an empty
                        // card.
                        for (int i = 0; i < datas.size(); i++) {
                            JSONObject obj = new JSONObject();
                            try {
                                if (i < infos.size()) {
                                    obj.put("name", infos.get(i).getName());
                                    obj.put("phone", infos.get(i).getMobile());
                                } else {
                                    obj.put("name", "");
                                    obj.put("phone", "");
                                }
                                // The array keeps a reference to obj, so the fields added after
                                // put still appear in the request.
                                person_info.put(obj);
                                obj.put("sex", "3");
                                obj.put("card_type", 1);
                                obj.put("card", "");
                                obj.put("id", datas.get(i).getPrice_type());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        LoadDialog.show(this);
                        GeneralUtil.changeOrderPerson(this, order_sn, person_info, new GeneralUtil.onBackTrueOrFalse() {
                            @Override
                            public void isBackTrueOrFalse(boolean isOK, String msg) {
                                LoadDialog.dismiss(OrderDetialActivity.this);
                                if (isOK) {
                                    GeneralUtil.toastCenterShow(OrderDetialActivity.this, msg);
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (i < infos.size()) {
                                            datas.get(i).setPersonaName(infos.get(i).getName());
                                            datas.get(i).setPersonPhone(infos.get(i).getMobile());
                                        } else {
                                            datas.get(i).setPersonaName("");
                                            datas.get(i).setPersonPhone("");
                                        }
                                        datas.get(i).setPersonCredCode("");
                                        datas.get(i).setSex("3");
                                        datas.get(i).setType(1);
                                    }
                                    // The adapter already holds personDatas, so the list is
                                    // refilled in place before it is notified.
                                    personDatas.clear();
                                    personDatas.addAll(datas);
                                    pAdapter.notifyDataSetChanged();
                                } else {
                                    if ("fail".equals(msg)) {
                                        GeneralUtil.toastCenterShow(OrderDetialActivity.this, "出游人修改失败，请重试！");
                                    } else {
                                        JSONObject result = null;
                                        try {
                                            result = new JSONObject(msg);
                                            GeneralUtil.toastCenterShow(OrderDetialActivity.this, result.optString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 显示出游人信息-更新数据
     */
    private void updateData(Intent data) {
        // Writes the returned fields into the personPos row and redraws; personPos must still
        // point at the row opened for editing.
        personDatas.get(personPos).setPersonaName(data.getStringExtra("name"));
        personDatas.get(personPos).setPersonPhone(data.getStringExtra("phone"));
        personDatas.get(personPos).setPersonCredCode(data.getStringExtra("credCode"));

        if (GeneralUtil.strNotNull(data.getStringExtra("sex"))) {
            if ("女".equals(data.getStringExtra("sex"))) {
                personDatas.get(personPos).setSex("2");
            } else if ("男".equals(data.getStringExtra("sex"))) {
                personDatas.get(personPos).setSex("1");
            } else {
                personDatas.get(personPos).setSex("3");
            }
        }
        // The certificate type defaults to 1 when the extra is missing.
        personDatas.get(personPos).setType(data.getIntExtra("cret_type", 1));
        pAdapter.notifyDataSetChanged();

    }

    /**
     * On success the result screen always shows real_price, whatever the stage, and this screen
     * finishes. On failure the flag is set so that returning from the failure screen reloads the
     * order.
     */
    private void setIntent(boolean isOK) {
        if (isOK) {
            EventBus.getDefault().post(new OrderEvent(false, true, 3, "", "4"));
            Intent intents = new Intent(OrderDetialActivity.this, PayOverActivity.class);
            intents.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
            intents.putExtra("order_price", real_price);
            intents.putExtra("payFeiqType", payFeiqType);
            startActivity(intents);
            finish();
        } else {
            isPayApliay = true;
            Intent intents = new Intent(OrderDetialActivity.this, FacePayFailedActivity.class);
            intents.putExtra("sn", order_sn);
            startActivity(intents);
        }
    }

    /**
     * Set before leaving for an external payment flow; onResume and the success broadcast reload
     * the order, and LoadDate clears the flag.
     */
    private boolean isPayApliay = false;
    private String payURL = "";

    /**
     * EventBus calls this method on the main thread because of its name; only refresh events of
     * type 5 reload the order.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.isRefresh() && 5 == event.getType()) {
            LoadDialog.show(this, "数据加载中...");
            LoadDate();
        }
    }

    /**
     * Remaining seconds before automatic cancellation, taken from the last load.
     */
    private long offlineTimeNum = 0L;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The count is lowered before display, so a start of 90 shows 89 after the first tick.
            // At zero the timer stops and the order reloads, which may start a new countdown.
            offlineTimeNum = offlineTimeNum - 1;
            if (offlineTimeNum > 0) {
                offlineTime.setText(DateUtil.getTime(offlineTimeNum));
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(runnable);
                LoadDialog.show(OrderDetialActivity.this, "数据加载中...");
                LoadDate();
            }
        }
    };
    private String isZhongXinPay = "";

    Call calls;
    /**
     * Ignored while receiveBroad is false. A success broadcast sets the flag and reloads to
     * confirm the payment; a failure broadcast opens PayFaildActivity without reloading.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (receiveBroad) {
                if ("com.weilv.walkwith.AliSucBroadcast".equals(intent.getAction())) {
                    isPayApliay = true;
                    LoadDialog.show(OrderDetialActivity.this, "正在刷新支付状态，请稍后...");
                    LoadDate();
                } else if ("com.weilv.walkwith.FilaBroadcast".equals(intent.getAction())) {
                    Intent intents = new Intent(OrderDetialActivity.this, PayFaildActivity.class);
                    startActivity(intents);
                }
            }
        }
    };
}
