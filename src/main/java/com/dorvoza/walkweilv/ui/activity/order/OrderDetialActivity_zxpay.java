/*
 * Shows one order's details to an assistant, loads them from the order endpoint, and lets the user
 * pay, cancel, reprice, apply cash coupons and edit travellers. LoadDate fetches the order by the
 * intent's order_sn and hands the data object to initViewDate. That method fills the views, stores
 * the fields later clicks read (order_sn, real_price, real_pay, coupon, order_type, isZhongXin)
 * and decides which actions are visible. Paying opens a popup whose checked row index,
 * payTypeCode, selects one of six channels. External channels set isPayApliay so onResume reloads
 * and moves to PayOverActivity once order_status is 4 or 5. Payment results also arrive through
 * broadcasts and the face-pay callback, and several changes post an OrderEvent before reloading.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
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
import com.dorvoza.walkweilv.ui.activity.codepay.WeixinCodePayActivity;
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
import com.dorvoza.walkweilv.utils.User;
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
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetialActivity_zxpay extends BaseActivity {
    private PayReq req;
    private IWXAPI wxApi;

    private View popView;
    private PopupWindow popupWindow;
    private TextView pay_now;
    private ListView pay_type_list;
    private OrderPayTypeAdapter adapter;
    /**
     * Pay channel rows in a fixed order: 0 Alipay, 1 WeChat, 2 balance, 3 offline, 4 shareable pay
     * code, 5 face-to-face. Other code addresses rows 2 and 3 by index, and pay_now dispatches on
     * the row position, so reordering these rows changes which channel each branch runs.
     */
    private List<OrderPayTypeBean> payDatas = new ArrayList<>();
    /**
     * Index of the checked row in payDatas; starts at 0 to match row 0 being checked in initView.
     */
    private int payTypeCode = 0;
    @BindView(R.id.zhanwei)
    RelativeLayout zhanwei;

    /**
     * Restores full window opacity when the pay popup closes, undoing the 0.5 dim applied in
     * initPopupWindow.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    @BindView(R.id.personal_list_lay)
    RelativeLayout personalListLay;
    private OrderDetialActivity_zxpay odact;
    @BindView(R.id.order_d_img)
    ImageView orderDImg;
    @BindView(R.id.order_down_time_txt)
    TextView orderDownTimeTxt;
    @BindView(R.id.order_down_member)
    TextView orderDownMember;
    @BindView(R.id.order_down_member_txt)
    TextView orderDownMemberTxt;
    @BindView(R.id.order_down_time)
    TextView orderDownTime;
    @BindView(R.id.change_price)
    ImageView changePrice;
    @BindView(R.id.change_juan_price)
    ImageView changeJuanPrice;
    @BindView(R.id.pay_order_btn)
    TextView payOrderBtn;
    @BindView(R.id.cannel_order)
    TextView cannelOrder;
    @BindView(R.id.top_phone_name)
    TextView topPhoneName;
    @BindView(R.id.top_phone_num)
    TextView topPhoneNum;
    @BindView(R.id.top_phone_lay)
    RelativeLayout topPhoneLay;
    @BindView(R.id.top_phone_img)
    ImageView topPhoneImg;
    @BindView(R.id.phone_name)
    TextView phoneName;
    @BindView(R.id.phone_num)
    TextView phoneNum;
    @BindView(R.id.phone_img)
    ImageView phoneImg;
    @BindView(R.id.phone_lay)
    RelativeLayout phoneLay;
    @BindView(R.id.order_off_time_txt)
    TextView orderOffTimeTxt;
    @BindView(R.id.overback_time_lay)
    RelativeLayout overbackTimeLay;
    @BindView(R.id.youxiao_time_lay)
    RelativeLayout youxiaoTimeLay;
    @BindView(R.id.ticket_tuikuan_lay)
    LinearLayout ticketTuikuanLay;
    @BindView(R.id.youxiao_time)
    TextView youxiaoTime;
    @BindView(R.id.ticket_tuigai)
    TextView ticketTuigai;
    @BindView(R.id.top_phone_one_lay)
    LinearLayout topPhoneOneLay;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    private OrderListBean orderProductBean;
    @BindView(R.id.order_d_title)
    TextView orderDTitle;
    @BindView(R.id.order_d_price)
    TextView orderDPrice;
    @BindView(R.id.price_list)
    NoScrollListView priceList;
    @BindView(R.id.personal_list)
    NoScrollListView personalList;
    @BindView(R.id.remark_txt)
    TextView remarkTxt;

    private String real_cost_price;//成本价
    /**
     * Created on the first cancel request and reused afterwards.
     */
    private BaseDialog cannelOrderDialog;
    /**
     * Order number copied from the latest loaded data. LoadDate reads the number from the intent
     * instead, so this field stays null until the first load succeeds.
     */
    private String order_sn;
    @BindView(R.id.lay)
    RelativeLayout lay;
    @BindView(R.id.order_off_time)
    TextView orderOffTime;
    @BindView(R.id.order_pay_time)
    TextView orderPayTime;
    @BindView(R.id.order_type_img)
    ImageView orderTypeImg;
    @BindView(R.id.detial_drawback)
    TextView detialDrawback;
    @BindView(R.id.order_overback_time)
    TextView orderOverbackTime;
    @BindView(R.id.pay_time_lay)
    RelativeLayout payTimeLay;
    @BindView(R.id.order_sn)
    TextView orderSn;
    @BindView(R.id.order_old_price)
    TextView orderOldPrice;
    @BindView(R.id.order_pay_price)
    TextView orderPayPrice;
    @BindView(R.id.order_real_pay_price)
    TextView orderRealPayPrice;
    @BindView(R.id.order_change_price)
    TextView orderChangePrice;
    @BindView(R.id.order_juan_price)
    TextView orderJuanPrice;
    @BindView(R.id.order_real_pay_price_txt)
    TextView orderRealPayPriceTxt;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.bottom_pay_lay)
    LinearLayout bottomPayLay;
    @BindView(R.id.order_sn_txt)
    TextView orderSnTxt;
    @BindView(R.id.offline_lay)
    LinearLayout offlineLay;
    @BindView(R.id.offline_time)
    TextView offlineTime;
    @BindView(R.id.offline_time_txt)
    TextView offlineTimeTxt;
    @BindView(R.id.ticket_consumer_detial)
    TextView ticketConsumerDetial;
    @BindView(R.id.pay_type_lay)
    RelativeLayout payTypeLay;
    @BindView(R.id.pay_type)
    TextView payType;
    @BindView(R.id.pay_type_show)
    TextView payTypeShow;
    @BindView(R.id.order_pay_time_txt)
    TextView orderPayTimeTxt;
    @BindView(R.id.screen_size_change)
    SizeChangeScrollView screenSizeChange;
    @BindView(R.id.off_time_lay)
    RelativeLayout offTimeLay;
    @BindView(R.id.white_lay)
    LinearLayout whiteLay;
    @BindView(R.id.travel_phone_img)
    ImageView travelPhoneImg;
    @BindView(R.id.show_all)
    TextView showAll;
    /**
     * "1" marks a tour order, which allows traveller editing and offline payment. Other values are
     * handled as tickets, and "2" additionally hides an empty traveller section.
     */
    private String order_type;
    private ChangePriceDialog changePriceDialog;

    /**
     * Order price from the last load; it is the upper limit for coupon amounts and the money
     * passed to refund and pay-result screens.
     */
    private String real_price;

    private OrderDetialPriceListAdapter dAdapter;
    private OrderDetialPersonListAdapter pAdapter;
    private boolean show_all = false;
    /**
     * Row of the traveller opened from the list, remembered so the result for request code 1000
     * updates the same entry.
     */
    private int personPos = 0;
    private List<OrderPersonBean> personDatas = new ArrayList<>();
    private JSONArray personalArray;
    /**
     * True when travellers may be edited. initViewDate sets it for assistant orders outside
     * statuses 3, 5, 6 and 7, and it gates the traveller list click and is passed to the person
     * adapter.
     */
    private boolean isShowRight = false;
    /**
     * True when the loaded order's vendor_id is "3000". It switches traveller editing to the
     * OrderInputPersonActivity extras and hides the contact picker.
     */
    private boolean isZhongXin = false;
    public List<String> doubleName = new ArrayList<>();

    /**
     * Besides returning the layout id, registers this activity with EventBus and registers
     * receiver for the two payment-result broadcast actions; onDestroy undoes these registrations.
     */
    @Override
    public int setLayout() {
        EventBus.getDefault().register(this);//注册事件

        //接受广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weilv.walkwith.AliSucBroadcast");
        registerReceiver(receiver, intentFilter);

        IntentFilter aliFilter = new IntentFilter();
        aliFilter.addAction("com.weilv.walkwith.FilaBroadcast");
        // The same receiver is registered under two filters, and the single unregisterReceiver
        // call in onDestroy drops both registrations.
        registerReceiver(receiver, aliFilter);

        //IWXAPI 是第三方app和微信通信的openapi接口
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        return R.layout.activity_order_detial;
    }

    @OnClick(R.id.change_price)
    public void setchangePriceClick() {
        // Opens the reprice dialog, then asks the input method to show the keyboard so the amount
        // can be typed at once.
        showDialog();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(orderPayPrice, 0);
    }

    @OnClick(R.id.change_juan_price)
    public void setchangeJuanPriceClick() {
        // Fetches the current cash-coupon balance first. The coupon dialog opens only when this
        // succeeds, because its limit check compares against juanActive.
        GeneralUtil.getJuanActive(this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                if (isOK) {
                    juanActive = msg;
                    showJuanDialog();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(orderPayPrice, 0);
                } else {
                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "获取现金券可用余额失败，请重试");
                }
            }
        });

    }

    /**
     * Cash-coupon balance returned by getJuanActive, kept as a string and parsed with
     * Double.parseDouble by the coupon dialog and initViewDate.
     */
    private String juanActive;

    @OnClick(R.id.ticket_consumer_detial)
    public void ticdetClick() {
        Intent intent = new Intent(this, ConsumeDetailActivity.class);
        // The consumption record is looked up by the order number from the last load.
        intent.putExtra("sn", order_sn);
        startActivity(intent);
    }

    @OnClick(R.id.cannel_order)
    public void cannelOrderClick() {
        cannelOrderDialog();
    }

    /**
     * Message from the last getApliayUrl call in payOrderClick. On success it is the pay URL;
     * otherwise it is text shown as a toast when Alipay is chosen.
     */
    private String payURL = "";
    /**
     * Pay type string returned together with payURL; only "zhongxin" leads to opening the Alipay
     * link.
     */
    private String isZhongXinPay = "";

    /**
     * Takes one of two paths depending on the amount left. If something remains, the Alipay URL is
     * requested in the background, the balance is checked and the popup opens from the balance
     * callback. If nothing remains, the order is settled as a coupon payment and the outcome goes
     * to setIntent(boolean).
     */
    @OnClick(R.id.pay_order_btn)
    public void payOrderClick() {
        // Commas are stripped before parsing. For example, "1,280.00" becomes 1280.0 and takes the
        // popup path, while "0.00" takes the coupon path.
        if (Double.parseDouble(real_pay.replaceAll(",", "").trim()) > 0) {
            // For tour orders without a supplier deposit, offline payment (row 3) is allowed only
            // while no coupon is applied. A coupon of "20" disables the row and "0" enables it.
            // With a deposit, the row keeps the disabled state set in initViewDate.
            if ("1".equals(order_type) && supplier_deposit <= 0) {
                if (Double.parseDouble(coupon) > 0) {
                    payDatas.get(3).setIs_enough(false);// 有现金券则禁用线下支付
                } else {
                    payDatas.get(3).setIs_enough(true);
                }
            }
            // Runs alongside the balance request below. Its result lands in isPay, payURL and
            // isZhongXinPay, which pay_now reads when Alipay is confirmed.
            GeneralUtil.getApliayUrl(this, order_sn, pay_type_zhongxin, "order", new GeneralUtil.onBackTrueOrFalsePay() {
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
                    if (isOK) {
                        payDatas.get(2).setAccount_balance(msg);
                        // The balance row is selectable only when the balance covers the amount
                        // still to pay, which initViewDate stores as the bean's real price. For
                        // example, a balance of 150 against 120 enables it and 100 against 120
                        // disables it. If the balance fetch fails, the row is left enabled.
                        if (Double.parseDouble(msg) >= Double.parseDouble(orderProductBean.getReal_price())) {
                            payDatas.get(2).setIs_enough(true);
                        } else {
                            payDatas.get(2).setIs_enough(false);
                        }
                    } else {
                        payDatas.get(2).setIs_enough(true);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // The popup is opened only here, after row 2 has been updated, so the rows
                    // reflect the current balance.
                    initPopupWindow();
                }
            });
        } else {
            // Nothing is left to pay, so the "pay_coupon" channel settles the order. Success goes
            // to PayOverActivity through setIntent(true); failure shows only a toast here.
            LoadDialog.show(OrderDetialActivity_zxpay.this, "订单支付中，请稍后...");
            GeneralUtil.getApliayUrl(this, order_sn, "pay_coupon", "order", new GeneralUtil.onBackTrueOrFalsePay() {
                @Override
                public void isBackTrueOrFalsePay(boolean isOK, String msg, String payType) {
                    LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                    if (isOK) {
                        setIntent(isOK);
                    } else {
                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "支付失败，请重试");
                    }
                }
            });

        }


    }

    /**
     * Whether the last getApliayUrl call succeeded. It stays false until that callback runs, and
     * in that case choosing Alipay only shows payURL as a toast.
     */
    private boolean isPay = false;

    /**
     * Toggles the person adapter between the collapsed and full list. The button is visible only
     * with more than one traveller, and in that case initViewDate has already created pAdapter.
     */
    @OnClick(R.id.show_all)
    public void showAllClick() {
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

    @OnClick(R.id.phone_lay)
    public void phoneClick() {
        // ACTION_DIAL only prefills the dialer with the contact number shown on screen; the user
        // still places the call.
        Uri uri = Uri.parse("" + "tel:" + phoneNum.getText().toString().trim());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    @OnClick(R.id.top_phone_lay)
    public void leadPhoneClick() {
        // Same dialer hand-off as phoneClick, using the leader number shown in the top contact
        // row.
        Uri uri = Uri.parse("" + "tel:" + topPhoneNum.getText().toString().trim());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        startActivity(intent);
    }

    /**
     * Opens the contact picker limited to the number of travellers, preselecting travellers that
     * already have a phone. The picked contacts come back with request code 6000.
     */
    @OnClick(R.id.travel_phone_img)
    public void setContact() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("max", personDatas.size());

        List<ContactInfo> list = new ArrayList<>();
        for (int i = 0; i < personDatas.size(); i++) {
            if (!TextUtils.isEmpty(personDatas.get(i).getPersonPhone())) {
                ContactInfo bean = new ContactInfo();
                bean.setMobile(personDatas.get(i).getPersonPhone());
                list.add(bean);
            }
        }

        intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
        startActivityForResult(intent, 6000);
    }

    /**
     * Builds the pay popup content and its six rows, wires the row and pay-now clicks, starts the
     * first load, and sets up pull-to-refresh and traveller editing.
     */
    @Override
    public void initView() {

        odact = this;

        // The popup view is inflated once here and reused every time initPopupWindow shows the
        // popup.
        popView = getLayoutInflater().inflate(R.layout.pay_type_lay, null);
        pay_type_list = (ListView) popView.findViewById(R.id.pay_type_list);
        pay_now = (TextView) popView.findViewById(R.id.pay_now);

        payDatas.add(new OrderPayTypeBean("支付宝支付", R.drawable.order_pay_apliy_type_img));
        payDatas.add(new OrderPayTypeBean("微信支付", R.drawable.order_pay_weixin_type_img));
        payDatas.add(new OrderPayTypeBean("余额支付", R.drawable.pay_yue));
        payDatas.add(new OrderPayTypeBean("线下支付", R.drawable.pay_xianxia));
        payDatas.add(new OrderPayTypeBean("码上代付", R.drawable.pay_type_code_pay));
        payDatas.add(new OrderPayTypeBean("面对面收款", R.drawable.pay_type_face_pay));

        // Rows 2 and 3 get type tags so the row click can refuse them while isIs_enough is false.
        // Rows without a tag can always be selected.
        payDatas.get(2).setType("blance");
        payDatas.get(3).setType("offline");
        payDatas.get(4).setWran("分享二维码.TA使用支付宝或微信扫码完成支付！");
        payDatas.get(5).setWran("扫描TA的支付宝或微信即可完成收款！");


        adapter = new OrderPayTypeAdapter(payDatas, this);
        pay_type_list.setAdapter(adapter);
        // Row 0 starts checked to match the initial payTypeCode of 0.
        payDatas.get(0).setIs_check(true);

        pay_type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A disabled balance or offline row ignores the click. Any other row becomes the
                // single checked row, and its position becomes payTypeCode.
                if ("blance".equals(payDatas.get(position).getType()) && !payDatas.get(position).isIs_enough()) {
                    // 余额不足时不可选
                } else if ("offline".equals(payDatas.get(position).getType()) && !payDatas.get(position).isIs_enough()) {
                    // 不支持线下支付时不可选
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


        // Dispatches on payTypeCode: 0 Alipay link, 1 WeChat QR page, 2 balance, 3 offline, 4
        // shareable pay code, 5 scanning the payer's code. The popup is dismissed after every
        // branch.
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers a click before any load has filled orderProductBean, so the product name
                // lookups below do not dereference null.
                if (null == orderProductBean) {
                    orderProductBean = new OrderListBean();
                }
                if (payTypeCode == 0) {
                    // Alipay acts only when the URL request succeeded and returned the "zhongxin"
                    // type. In every other case payURL holds the server message and is shown as a
                    // toast.
                    if (isPay) {
                        if ("zhongxin".equals(isZhongXinPay)) {
                            // isPayApliay makes onResume reload the order when the user comes back
                            // from the external app; that reload is how a finished payment is
                            // detected.
                            isPayApliay = true;
                            try {
                                // Tries the alipayqr scheme with the pay URL as its qrcode
                                // parameter. If startActivity throws, for example because no app
                                // handles that scheme, the URL itself is opened with ACTION_VIEW.
                                String alipayqr = "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + payURL;
                                Uri uri = Uri.parse(alipayqr);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                Uri uri = Uri.parse(payURL);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }

                        } else {
                            GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, payURL);
                        }
                    } else {
                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, payURL);
                    }
                } else if (1 == payTypeCode) {
                    isPayApliay = true;
                    // Hands the order number and real_pay to the WeChat QR page; the outcome is
                    // picked up by the reload in onResume.
                    Intent intent = new Intent(OrderDetialActivity_zxpay.this, WeixinCodePayActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_price", real_pay);
                    intent.putExtra("pay_type", "order");
                    intent.putExtra("product_name", orderProductBean.getProduct_name());
                    startActivity(intent);
                } else if (2 == payTypeCode) {//余额支付
                    // Balance payment reports its result through this callback instead of the
                    // onResume reload. On success it posts OrderEvent type 4, opens
                    // PayOverActivity and finishes this screen; on failure it shows the server
                    // message.
                    LoadDialog.show(OrderDetialActivity_zxpay.this, "支付中，请稍后...");
                    GeneralUtil.payBlanceOrder(OrderDetialActivity_zxpay.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                            if (isOK) {
                                EventBus.getDefault().post(new OrderEvent(false, true, 4, "", ""));
                                Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayOverActivity.class);
                                intents.putExtra("order_sn", order_sn);
                                intents.putExtra("order_price", real_price);
                                startActivity(intents);
                                finish();
                            } else {
                                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                            }
                        }
                    });
                } else if (3 == payTypeCode) {
                    // Same flow as the balance branch, using the offline payment request.
                    LoadDialog.show(OrderDetialActivity_zxpay.this, "支付中，请稍后...");
                    GeneralUtil.payOffLineOrder(OrderDetialActivity_zxpay.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                            if (isOK) {
                                EventBus.getDefault().post(new OrderEvent(false, true, 4, "", ""));
                                Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayOverActivity.class);
                                intents.putExtra("order_sn", order_sn);
                                intents.putExtra("order_price", real_price);
                                // Marks the result intent with type "offline", the only difference
                                // from the balance branch.
                                intents.setType("offline");
                                startActivity(intents);
                                finish();
                            } else {
                                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                            }
                        }
                    });
                } else if (4 == payTypeCode) {
                    isPayApliay = true;
                    // The pay-code page gets the same order number, amount and product name as the
                    // WeChat branch; isPayApliay again makes onResume check the result.
                    Intent intent = new Intent(OrderDetialActivity_zxpay.this, CodePayActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("order_price", real_pay);
                    intent.putExtra("product_name", orderProductBean.getProduct_name());
                    startActivity(intent);
                } else if (5 == payTypeCode) {
                    // Starts a ZXing scan with ScanCodeActivity as the capture screen. The scanned
                    // payer code comes back through onActivityResult, where
                    // IntentIntegrator.parseActivityResult recognises it.
                    IntentIntegrator integrator = new IntentIntegrator(OrderDetialActivity_zxpay.this);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setCaptureActivity(ScanCodeActivity.class);
                    integrator.setPrompt(""); //底部的提示文字，设为""可以置空
                    integrator.setCameraId(0); //前置或者后置摄像头
                    integrator.setBeepEnabled(true); //扫描成功的「哔哔」声
                    integrator.setBarcodeImageEnabled(true);//是否保留扫码成功时候的截图
                    integrator.initiateScan();
                }

                // popupWindow exists here because pay_now can only be reached from the popup that
                // initPopupWindow created.
                popupWindow.dismiss();
            }
        });

        // First load of the order; LoadDate's callback dismisses this dialog.
        LoadDialog.show(this, "数据加载中...");
        LoadDate();

        // Only pull-to-refresh is used, and each pull reloads the whole order through LoadDate.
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

                // Editing opens only while isShowRight is true. Tour orders go to
                // OrderInputPersonActivity, with the extra "isZhongXin" data when isZhongXin
                // holds; other orders open TicketShowPersonalActivity. Both return with request
                // code 1000, and personPos remembers the row.
                if (isShowRight) {
                    personPos = position;
                    Intent intent;
                    if ("1".equals(order_type)) {
                        intent = new Intent(OrderDetialActivity_zxpay.this, OrderInputPersonActivity.class);
                        if (isZhongXin) {
                            intent.setType("isZhongXin");
                            intent.putExtra("where", "detial");
                            intent.putExtra("pos", position);
                            intent.putExtra("id", personDatas.get(position).getPrice_type());
                            intent.putExtra("sn", order_sn);

                            // Collects every non-empty traveller name for the editor; travellers
                            // without a name are skipped.
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < personDatas.size(); i++) {
                                if (!TextUtils.isEmpty(personDatas.get(i).getPersonaName())) {
                                    list.add(personDatas.get(i).getPersonaName());
                                }
                            }

                            intent.putStringArrayListExtra("names", (ArrayList<String>) list);
                        }
                    } else {
                        intent = new Intent(OrderDetialActivity_zxpay.this, TicketShowPersonalActivity.class);
                    }
                    intent.putExtra("data", (Serializable) personDatas.get(position));
                    startActivityForResult(intent, 1000);
                }
            }
        });
    }

    /**
     * Runs when this activity receives a new intent. Storing it with setIntent matters because
     * LoadDate and the pay-result screens read order_sn from getIntent(); without it the previous
     * order would be reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        LoadDialog.show(this, "数据加载中...");
        LoadDate();
    }

    @Override
    public void initData() {
        setTitle("订单详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @BindView fields once the base class has run its onCreate.
        ButterKnife.bind(this);
    }

    private ChangePriceDialog changeJuanPriceDialog;

    /**
     * Builds a fresh reprice dialog on each call so its hints show the current cost floor and
     * price.
     */
    private void showDialog() {
        changePriceDialog = new ChangePriceDialog(this, new ChangePriceDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                // Checks run in order: empty input, an unparseable cost price, then input below
                // the cost price. With a cost price of 80, input 75 is rejected and 90 is sent to
                // the server.
                if (!GeneralUtil.strNotNull(changePriceDialog.getInputPrice())) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "请输入改价金额");
                } else if (GeneralUtil.parsePrice(real_cost_price) == null) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "数据错误");
                } else {
                    if (Double.parseDouble(changePriceDialog.getInputPrice()) < Double.parseDouble(real_cost_price)) {
                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "实付款不能低于成本价");
                    } else {
                        // The dialog closes before the request is sent, so a server refusal is
                        // reported only by the message toast.
                        changePriceDialog.dismiss();
                        LoadDialog.show(OrderDetialActivity_zxpay.this, "改价中，请稍后...");
                        GeneralUtil.changeOrderPrice(OrderDetialActivity_zxpay.this,
                                order_sn, changePriceDialog.getInputPrice(), new GeneralUtil.onBackTrueOrFalse() {
                                    @Override
                                    public void isBackTrueOrFalse(boolean isOK, String msg) {
                                        LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                                        if (isOK) {
                                            // Posts OrderEvent type 1 carrying the new price, then
                                            // reloads this order.
                                            EventBus.getDefault().post(new OrderEvent(false, true, 1, changePriceDialog.getInputPrice(), ""));
                                            LoadDialog.show(OrderDetialActivity_zxpay.this, "数据加载中...");
                                            LoadDate();
                                        }
                                    }
                                });
                    }
                }
            }
        });

        changePriceDialog.setMaxLow("修改后的价格不得低于¥" + real_cost_price);
        changePriceDialog.setprice("当前价格 ¥" + real_price);
        changePriceDialog.setTitle("订单改价");
        changePriceDialog.show();
    }

    /**
     * Coupon amounts are checked against both the order price and the coupon balance read in
     * setchangeJuanPriceClick. With real_price 100 and juanActive 50, input 120 fails the first
     * check, 60 fails the second, and 40 is sent to setJuanActive.
     */
    private void showJuanDialog() {
        changeJuanPriceDialog = new ChangePriceDialog(this, new ChangePriceDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                if (!GeneralUtil.strNotNull(changeJuanPriceDialog.getInputPrice())) {
                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "请输入现金券金额");
                } else {

                    if (Double.parseDouble(changeJuanPriceDialog.getInputPrice()) > Double.parseDouble(real_price)) {
                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "输入金额等于支付金额");
                    } else if (Double.parseDouble(changeJuanPriceDialog.getInputPrice()) > Double.parseDouble(juanActive)) {
                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "输入金额等于现金券账户余额");
                    } else {

                        LoadDialog.show(OrderDetialActivity_zxpay.this, "请稍后...");
                        GeneralUtil.setJuanActive(OrderDetialActivity_zxpay.this, order_sn,
                                changeJuanPriceDialog.getInputPrice(), new GeneralUtil.onBackTrueOrFalse() {
                                    @Override
                                    public void isBackTrueOrFalse(boolean isOK, String msg) {
                                        LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                                        if (isOK) {
                                            // This dialog closes only on success, so after a
                                            // failure the amount can be corrected and confirmed
                                            // again.
                                            changeJuanPriceDialog.dismiss();
                                            LoadDialog.show(OrderDetialActivity_zxpay.this, "数据加载中...");
                                            LoadDate();
                                        }
                                    }
                                });

                    }
                }
            }
        });

        // The hints show the coupon balance and the order price that limit the input.
        changeJuanPriceDialog.setMaxLow("可用余额 ¥" + juanActive);
        changeJuanPriceDialog.setprice("该订单可用 ¥" + real_price);
        changeJuanPriceDialog.setTitle("使用现金券");
        changeJuanPriceDialog.show();
    }

    /**
     * 展示弹窗
     */
    protected void initPopupWindow() {
        // Creates the PopupWindow once, focusable, and reuses it afterwards. Each call shows it at
        // the bottom of lay and dims the activity window.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);// 创建pup对象

            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
            // A background drawable is set because, on older Android versions, a PopupWindow
            // without one does not close on outside touches or the back key.
            ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
            popupWindow.setBackgroundDrawable(dw);
            //软键盘不会挡着popupwindow
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }

        // 显示window的位置
        popupWindow.showAtLocation(lay, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);
        // The dismiss listener restores the window alpha set to 0.5 just above.
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void cannelOrderDialog() {
        // Created once; the title and texts are reapplied on every show.
        if (null == cannelOrderDialog) {
            cannelOrderDialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
                @Override
                public void confirmAct() {
                    cannelOrderDialog.dismiss();
                    // After a successful cancel, posts OrderEvent type 2 with "3" and reloads so
                    // the cancelled state is shown.
                    GeneralUtil.cancleOrder(OrderDetialActivity_zxpay.this, order_sn, new GeneralUtil.onBackTrueOrFalse() {
                        @Override
                        public void isBackTrueOrFalse(boolean isOK, String msg) {
                            GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                            if (isOK) {
                                EventBus.getDefault().post(new OrderEvent(false, true, 2, "", "3"));
                                LoadDialog.show(OrderDetialActivity_zxpay.this, "数据加载中...");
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
        if (isPayApliay) {
            LoadDialog.show(this, "正在刷新支付状态，请稍后...");
            LoadDate();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown runnable so it no longer posts to a destroyed screen.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, hence the catch.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//取消注册事件
        handler.removeCallbacks(runnable);
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels a face-pay request that may still be pending.
        if (null != calls) {
            calls.cancel();
        }
    }

    /**
     * Holds only the face-pay request started in onActivityResult.
     */
    Call calls;

    /**
     * Requests the order using the number from the intent, the current user id and the "assistant"
     * user group. Retrofit delivers the reply on the main thread, so the callback updates views
     * directly.
     */
    private void LoadDate() {
        // Without a network no request is made and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("order_sn", getIntent().getStringExtra("order_sn"));
            map.put("user_id", User.getUid());
            map.put("user_group", "assistant");

            NetHelper.rawGet("http://api.travel-app.example/v1/common/order", map).enqueue(new retrofit2.Callback<ResponseBody>() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoadMore(false);
                    try {
                        ResponseBody body = response.body();

                        // An error body is parsed as well, so a status and message sent with an
                        // error response still decide the branch.
                        if (null == body) {
                            body = response.errorBody();
                        }

                        if (null != body) {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            // "unauthorized" closes every activity and opens the login screen.
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, jsonObject.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(OrderDetialActivity_zxpay.this);
                            } else if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // After an external payment, status 4 or 5 means the order is
                                // paid: OrderEvent type 3 with "4" is posted and PayOverActivity
                                // replaces this screen. The flag is cleared either way, so the
                                // check runs once per return.
                                if (isPayApliay) {
                                    isPayApliay = false;
                                    if ("4".equals(data.optString("order_status"))
                                            || "5".equals(data.optString("order_status"))) {
                                        EventBus.getDefault().post(new OrderEvent(false, true, 3, "", "4"));
                                        Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayOverActivity.class);
                                        intents.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                                        intents.putExtra("order_price", real_price);
                                        startActivity(intents);
                                        finish();
                                    }
                                }


                                // The views are still filled even if finish() was just called.
                                // whiteLay is hidden in every branch except "unauthorized".
                                initViewDate(data);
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
                    LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取数据失败，请重试！");
                    whiteLay.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Coupon amount applied to the order. initViewDate stores it and payOrderClick reads it to
     * decide whether offline payment is allowed.
     */
    private String coupon;

    /**
     * Renders one order's JSON and refreshes the state fields that click handlers read. It runs
     * after every successful load, so most views are switched on or off on each call.
     */
    private void initViewDate(final JSONObject data) {

        coupon = data.optString("coupon");

        // The coupon balance request is asynchronous, so the coupon row is resolved after the rest
        // of this method has run.
        GeneralUtil.getJuanActive(this, data.optString("order_sn"), new GeneralUtil.onBackTrueOrFalse() {
            @Override
            public void isBackTrueOrFalse(boolean isOK, String msg) {
                if (isOK) {
                    juanActive = msg;

                    // The coupon row is hidden when both the coupon balance and the applied coupon
                    // are zero or less, or when the balance fetch fails. An applied coupon of 15
                    // shows "- ¥15"; a coupon of 0 shows "¥0".
                    if (Double.parseDouble(juanActive) <= 0 && Double.parseDouble(data.optString("coupon")) <= 0) {
                        juanLay.setVisibility(View.GONE);
                    } else {
                        juanLay.setVisibility(View.VISIBLE);
                        if (Double.parseDouble(data.optString("coupon")) > 0) {
                            orderJuanPrice.setText("- ¥" + data.optString("coupon"));
                        } else {
                            orderJuanPrice.setText("¥" + data.optString("coupon"));
                        }
                    }
                } else {
                    juanLay.setVisibility(View.GONE);
                }
            }
        });

        // A value of "0" later hides the reprice icon for orders in status 1 or 2.
        change_order_price = data.optJSONObject("permissions").optString("change_order_price");

        // A new bean is built on each load. Its real price is taken from real_pay, the amount
        // still to pay, which payOrderClick compares with the balance.
        orderProductBean = new OrderListBean();
        orderProductBean.setReal_price(data.optString("real_pay"));
        orderProductBean.setProduct_name(data.optString("product_name"));
        orderProductBean.setOrder_sn(data.optString("order_sn"));
        orderProductBean.setHas_leader(data.optString("limit_credit_pay"));

        orderOldPrice.setText("¥" + GeneralUtil.getPrice(data.optString("price")));
        orderPayPrice.setText("¥" + data.optString("real_price"));
        orderRealPayPrice.setText("¥" + data.optString("real_pay"));
        real_pay = data.optString("real_pay");

        // The difference between the changed price and the original price is shown with a sign.
        // For example, real_price 120 and price 100 give 20.0 and "+ ¥…"; 80 and 100 give -20.0,
        // whose minus sign is stripped after "- ¥".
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


        if ("1".equals(order_type)) {
            ticketConsumerDetial.setVisibility(View.GONE);
            travelPhoneImg.setVisibility(View.VISIBLE);

            payType.setText(GeneralUtil.getOrderType(Integer.parseInt(data.optString("order_status")),
                    Integer.parseInt(data.optString("second_status"))));

            // Offline payment starts out allowed for tours. A supplier deposit below, or an
            // applied coupon at pay time, can turn it off again.
            payDatas.get(3).setIs_enough(true);
            orderOffTimeTxt.setText("出发时间");
            overbackTimeLay.setVisibility(View.VISIBLE);
        } else {// 门票
            if (data.optInt("verified_num") > 0) {
                ticketConsumerDetial.setVisibility(View.VISIBLE);
            } else {
                ticketConsumerDetial.setVisibility(View.GONE);
            }

            travelPhoneImg.setVisibility(View.GONE);

            payType.setText(GeneralUtil.getTicketOrderType(Integer.parseInt(data.optString("order_status")),
                    Integer.parseInt(data.optString("second_status"))));

            // Ticket orders never offer offline payment.
            payDatas.get(3).setIs_enough(false);
            orderOffTimeTxt.setText("使用时间");

            overbackTimeLay.setVisibility(View.GONE);

            // The validity row is only made visible here when expire_at is present; it is never
            // hidden again in this method.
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

        // optDouble returns NaN when the key is missing. NaN is neither greater than 0 nor at most
        // 0, so neither the check here nor the coupon rule in payOrderClick fires.
        supplier_deposit = data.optDouble("supplier_deposit");
        if (supplier_deposit > 0) {
            payDatas.get(3).setIs_enough(false);
        }

        // For status 2, auto_cancle_time_limit is counted down one unit per second by runnable.
        // Any earlier chain is removed first, so repeated loads do not run two countdowns at once.
        if ("2".equals(data.optString("order_status"))) {
            offlineTimeNum = data.optLong("auto_cancle_time_limit");
            if (offlineTimeNum > 0) {
                offlineLay.setVisibility(View.VISIBLE);
                offlineTime.setText(DateUtil.getHH_mm_ss(offlineTimeNum));
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);

                // Offline-paid orders show that the seller has not yet confirmed receipt instead
                // of the unpaid warning.
                if ("offline".equals(data.optString("pay_way"))) {
                    payType.setText("已线下支付");
                    offlineTimeTxt.setText("内销售商未确认收款，订单自动取消！");
                } else {
                    offlineTimeTxt.setText("内未支付，订单自动取消！");
                }
            }
        } else {
            offlineLay.setVisibility(View.GONE);
            payType.setVisibility(View.VISIBLE);
        }

        // 判断是否显示退款
        if ("assistant".equals(data.optString("user_group"))) {
            // For assistant orders, the refund button leads to applying when
            // user_refund_apply_flag is "1", otherwise to refund progress when
            // user_refund_detail_flag is "1", and is hidden in other cases. Tour and ticket orders
            // use different refund screens.
            if ("1".equals(data.optString("user_refund_apply_flag"))) {
                detialDrawback.setVisibility(View.VISIBLE);
                detialDrawback.setText("申请退款");
                detialDrawback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if ("1".equals(order_type)) {
                            intent = new Intent(OrderDetialActivity_zxpay.this, RefundActivity.class);
                        } else {
                            intent = new Intent(OrderDetialActivity_zxpay.this, TicketRefundActivity.class);
                        }
                        intent.putExtra("money", real_price);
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
                        Intent intent = new Intent(OrderDetialActivity_zxpay.this, RefundDetailActivity.class);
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


        if ("1".equals(data.optString("has_leader"))) {
            orderDTitle.setText(data.optString("product_name") + "【有领队】");
        } else {
            orderDTitle.setText(data.optString("product_name"));
        }
        Glide.with(this).load(GeneralUtil.getImgurl(data.optString("product_thumb"))).error(R.drawable.list_default_img).into(orderDImg);
        phoneName.setText(data.optString("contacts"));
        phoneNum.setText(data.optString("contacts_phone"));
        orderSn.setText(data.optString("order_sn"));
        // Stores the cost floor for repricing, the price and the order number that later clicks
        // send to the server.
        real_cost_price = data.optString("assistant_min_price");
        real_price = data.optString("real_price");
        order_sn = data.optString("order_sn");

        // The pay time row is shown only for statuses 4 and 5 with a pay_time value.
        if ("4".equals(data.optString("order_status")) || "5".equals(data.optString("order_status"))) {
            if (GeneralUtil.strNotNull(data.optString("pay_time"))) {
                payTimeLay.setVisibility(View.VISIBLE);
                orderPayTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long
                        .parseLong(data.optString("pay_time"))));
            } else {
                payTimeLay.setVisibility(View.GONE);
            }
        } else {
            payTimeLay.setVisibility(View.GONE);
        }


        // departure_time and return_time are parsed as longs and formatted by
        // DateUtil.SecondToDate; the departure row is hidden when the value is empty.
        if (GeneralUtil.strNotNull(data.optString("departure_time"))) {
            offTimeLay.setVisibility(View.VISIBLE);
            orderOffTime.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("departure_time"))));
        } else {
            offTimeLay.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(data.optString("return_time"))) {
            orderOverbackTime.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("return_time"))));
        }

        // The ordering user's group chooses the label prefix; any group other than member or
        // partner is labelled as an assistant order.
        if ("member".equals(data.optString("user_group"))) {
            orderDownMember.setText("会员下单-" + data.optString("user_name"));
        } else if ("partner".equals(data.optString("user_group"))) {
            orderDownMember.setText("合伙人下单-" + data.optString("user_name"));
        } else {
            orderDownMember.setText("管家下单-" + data.optString("user_name"));
        }
        orderDownTime.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(data.optString("create_time"))));

        // Assistant orders in status 1 get a disabled grey "待确认" button. Assistant orders in
        // status 2 not paid offline get the active pay button. Every other case hides the bottom
        // pay bar.
        if ("assistant".equals(data.optString("user_group")) && "1".equals(data.optString("order_status"))) {
            payOrderBtn.setClickable(false);
            payOrderBtn.setBackgroundColor(getResources().getColor(R.color.color_dfe1e4));
            payOrderBtn.setText("待确认");
        } else {
            if (("assistant".equals(data.optString("user_group")) && "2".equals(data.optString("order_status")))
                    && !"offline".equals(data.optString("pay_way"))) {
                payOrderBtn.setClickable(true);
                payOrderBtn.setBackgroundResource(R.drawable.order_detial_pay_order_bg);
                payOrderBtn.setText("立即支付");
            } else {
                bottomPayLay.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);

                // Outside statuses 1 and 2, or once paid offline, both price edit icons are
                // hidden. The amount label switches to "实付款" except for status 3.
                if (!("1".equals(data.optString("order_status")) || "2".equals(data.optString("order_status")))
                        || "offline".equals(data.optString("pay_way"))) {
                    changePrice.setVisibility(View.INVISIBLE);
                    changeJuanPrice.setVisibility(View.INVISIBLE);

                    if (!"3".equals(data.optString("order_status"))) {
                        orderRealPayPriceTxt.setText("实付款：  ");
                    }
                }
            }
        }

        // Even for editable statuses, the reprice icon is hidden when the order permissions deny
        // price changes.
        if (("1".equals(data.optString("order_status")) || "2".equals(data.optString("order_status")))
                && "0".equals(change_order_price)) {
            changePrice.setVisibility(View.INVISIBLE);
        }

        if (!"assistant".equals(data.optString("user_group"))) {//管家下的才能用现金券
            changeJuanPrice.setVisibility(View.INVISIBLE);
        }

        orderDPrice.setText(GeneralUtil.getPrice(data.optString("price")));
        JSONArray order_price = data.optJSONArray("orders_price");
        List<OrderPriceBean> orderPriceBeen = new ArrayList<>();
        // For tours, price_type 1 is labelled adult and 2 child, any other value single-room
        // supplement, and price_name becomes the description. Tickets use price_name as the label
        // with no description.
        for (int i = 0; i < order_price.length(); i++) {
            JSONObject b = order_price.optJSONObject(i);
            String type_des, type_name;
            if ("1".equals(order_type)) {
                type_des = b.optString("price_name");
                if ("1".equals(b.optString("price_type"))) {//1 成人 2 儿童 3 单房差
                    type_name = "成人价";
                } else if ("2".equals(b.optString("price_type"))) {
                    type_name = "儿童价";
                } else {
                    type_name = "单房差";
                }
            } else {
                type_name = b.optString("price_name");
                type_des = "";
            }
            orderPriceBeen.add(new OrderPriceBean("", type_name,
                    b.optString("sell_price"), b.optInt("number"), false, type_des, b.optInt("price_type")));
        }

        Collections.sort(orderPriceBeen, new Comparator<OrderPriceBean>() {
            @Override
            public int compare(OrderPriceBean lhs, OrderPriceBean rhs) {
                // Ascending by price type flag; for example flags 3, 1, 2 come out as 1, 2, 3.
                return lhs.getPrice_type_flag() > rhs.getPrice_type_flag() ? 1 : (lhs.getPrice_type_flag() == rhs.getPrice_type_flag() ? 0 : -1);
            }
        });

        dAdapter = new OrderDetialPriceListAdapter(orderPriceBeen, this);
        priceList.setAdapter(dAdapter);

        personalArray = data.optJSONArray("orders_person");
        // The traveller list is rebuilt from scratch on each load.
        personDatas.clear();
        // An empty traveller array hides the section only for order_type "2"; other order types
        // keep their current visibility.
        if (null == personalArray || personalArray.length() <= 0) {
            if ("2".equals(order_type)) {
                personalListLay.setVisibility(View.GONE);
                personalList.setVisibility(View.GONE);
                showAll.setVisibility(View.GONE);
            }
        } else {
            if (personalListLay.getVisibility() == View.GONE) {
                personalListLay.setVisibility(View.VISIBLE);
                personalList.setVisibility(View.VISIBLE);
                showAll.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < personalArray.length(); i++) {
                try {
                    JSONObject obj = personalArray.getJSONObject(i);
                    // card_type defaults to 1 when absent. A malformed entry is skipped and the
                    // remaining travellers still load.
                    personDatas.add(new OrderPersonBean(
                            obj.optInt("card_type", 1),
                            obj.optString("id"),
                            obj.optString("name"),
                            obj.optString("phone"), obj.optString("card")
                            , obj.optString("sex")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Travellers are read-only for statuses 3, 5, 6 and 7 and for orders not placed by an
            // assistant. Otherwise they are editable, and the contact picker icon appears only for
            // tours.
            if ("3".equals(data.optString("order_status")) || "5".equals(data.optString("order_status"))
                    || "6".equals(data.optString("order_status")) || "7".equals(data.optString("order_status"))
                    || !"assistant".equals(data.optString("user_group"))) {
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

            // A new adapter is built on each load with the current edit flag; it exists only once
            // an order with at least one traveller has loaded.
            pAdapter = new OrderDetialPersonListAdapter(personDatas, this, isShowRight);
            personalList.setAdapter(pAdapter);
        }
        // The show-all toggle appears only when there are at least two travellers.
        if (null != data.optJSONArray("orders_person") && data.optJSONArray("orders_person").length() > 1) {
            showAll.setVisibility(View.VISIBLE);
        } else {
            showAll.setVisibility(View.GONE);
        }

        // The pay way row appears for orders past status 1 that have a pay_way. An unrecognised
        // pay_way leaves the row's previous text in place.
        if (!"1".equals(data.optString("order_status")) && GeneralUtil.strNotNull(data.optString("pay_way"))) {
            payTypeLay.setVisibility(View.VISIBLE);
            zhanwei.setVisibility(View.GONE);
            if ("offline".equals(data.optString("pay_way"))) {
                payTypeShow.setText("线下支付");
            } else if ("wx".equals(data.optString("pay_way"))) {
                payTypeShow.setText("微信支付");
            } else if ("alipay".equals(data.optString("pay_way"))) {
                payTypeShow.setText("支付宝支付");
            } else if ("balance".equals(data.optString("pay_way"))) {
                payTypeShow.setText("余额支付");
            } else if ("coupon".equals(data.optString("pay_way"))) {
                payTypeShow.setText("现金券支付");
            }
        } else {
            zhanwei.setVisibility(View.VISIBLE);
            payTypeLay.setVisibility(View.GONE);
        }

        // Leader contact is hidden for status 1. Otherwise it is shown when a name or a mobile
        // exists; a missing value reads "未填写", and the dial icon is hidden when there is no
        // mobile.
        if ("1".equals(data.optString("order_status"))) {
            topPhoneOneLay.setVisibility(View.GONE);
            topPhoneLay.setVisibility(View.GONE);
        } else {
            if (GeneralUtil.strNotNull(data.optString("leader_name"))
                    || GeneralUtil.strNotNull(data.optString("leader_mobile"))) {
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
            } else {
                topPhoneOneLay.setVisibility(View.GONE);
                topPhoneLay.setVisibility(View.GONE);
            }
        }

        // Statuses 1, 2 and 6 share one icon, 3, 4 and 8 each have their own, and every other
        // status uses the fallback icon.
        if ("1".equals(data.optString("order_status")) || "2".equals(data.optString("order_status"))
                || "6".equals(data.optString("order_status"))) {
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

        // An empty remark is replaced by a placeholder; both texts start with full-width spaces as
        // an indent.
        if (GeneralUtil.strNotNull(data.optString("remark"))) {
            remarkTxt.setText("　　" + data.optString("remark"));
        } else {
            remarkTxt.setText("　　未填写备注信息");
        }

        if ("3000".equals(data.optString("vendor_id"))) {
            isZhongXin = true;
        } else {
            isZhongXin = false;
        }

        // This last check overrides the earlier toggles: the contact picker icon shows only for
        // non-zhongxin tour orders whose travellers are editable.
        if (!isZhongXin && "1".equals(order_type)) {
            if (isShowRight) {
                travelPhoneImg.setVisibility(View.VISIBLE);
            }
        } else {
            travelPhoneImg.setVisibility(View.GONE);
        }
    }

    /**
     * Time left before auto-cancel; runnable subtracts one each second.
     */
    private long offlineTimeNum = 0;
    @BindView(R.id.juan_lay)
    RelativeLayout juanLay;

    private String change_order_price;//判断是否可以修改订单价格

    private String price;

    /**
     * Created on the main thread together with the activity, so runnable updates views on that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * Ticks once per second. With 3 left it shows 2, then 1, and when the count reaches 0 it stops
     * and reloads the order to show the new status.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            offlineTimeNum--;
            if (offlineTimeNum > 0) {
                offlineTime.setText(DateUtil.getHH_mm_ss(offlineTimeNum));
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(this);
                LoadDialog.show(OrderDetialActivity_zxpay.this, "数据加载中...");
                LoadDate();
            }
        }
    };

    //接受广播返回结果
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weilv.walkwith.AliSucBroadcast")) {
                EventBus.getDefault().post(new OrderEvent(false, true, 3, "", "4"));
                Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayOverActivity.class);
                intents.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                intents.putExtra("order_price", real_price);
                startActivity(intents);
                finish();

            } else if (intent.getAction().equals("com.weilv.walkwith.FilaBroadcast")) {
                Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayFaildActivity.class);
                startActivity(intents);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "扫码取消！");
            } else {
                LoadDialog.show(OrderDetialActivity_zxpay.this, "订单支付中...");
                // Sends the scanned payer code for a face-to-face payment; setIntent(boolean) then
                // routes to the success or failure screen.
                calls = GeneralUtil.facePayOrderZhongxin(this, order_sn, result.getContents(), new GeneralUtil.onBackTrueOrFalse() {
                    @Override
                    public void isBackTrueOrFalse(boolean isOK, String msg) {
                        LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                        setIntent(isOK);
                    }
                });
            }
        } else if (null != data) {
            if (requestCode == 1000) {
                // For zhongxin orders only the local list is updated; the server update below runs
                // only for other vendors.
                if (isZhongXin) {
                    updateData(data);
                } else {
                    // Keeps the default "1" when the editor returns no sex; "女" maps to "2", "男"
                    // to "1" and any other text to "3".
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
                        // The traveller is identified by the price type id stored in its bean, and
                        // only this traveller is sent.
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
                            LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                            if (isOK) {
                                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                                updateData(data);
                            } else {
                                // A failure message of "fail" gets a generic toast; any other
                                // message is parsed as JSON and its "message" field is shown.
                                if ("fail".equals(msg)) {
                                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "出游人修改失败，请重试！");
                                } else {
                                    try {
                                        JSONObject result = new JSONObject(msg);
                                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, result.optString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            } else if (6000 == requestCode) {
                // Works on copies with ID fields cleared, so personDatas is replaced only if the
                // server accepts the change.
                final List<OrderPersonBean> datas = new ArrayList<>();
                for (OrderPersonBean p : personDatas) {
                    datas.add(new OrderPersonBean(1, p.getPrice_type(), p.getPersonaName(), p.getPersonPhone(), "", "3"));
                }

                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    JSONArray person_info = new JSONArray();
                    // Contacts fill travellers in order, and travellers beyond the picked count
                    // are blanked. With 3 travellers and 2 contacts, the third traveller is sent
                    // with an empty name and phone.
                    for (int i = 0; i < datas.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            if (i < infos.size()) {
                                datas.get(i).setPersonaName(infos.get(i).getName());
                                datas.get(i).setPersonPhone(infos.get(i).getMobile());
                                obj.put("name", infos.get(i).getName());
                                obj.put("phone", infos.get(i).getMobile());
                            } else {
                                datas.get(i).setPersonaName("");
                                datas.get(i).setPersonPhone("");
                                obj.put("name", "");
                                obj.put("phone", "");
                            }
                            datas.get(i).setPersonCredCode("");
                            datas.get(i).setSex("3");
                            datas.get(i).setType(1);
                            // The object is added before its remaining keys are set; the array
                            // holds the same object, so the later puts are still sent.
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
                            LoadDialog.dismiss(OrderDetialActivity_zxpay.this);
                            if (isOK) {
                                GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, msg);
                                // On success the copies replace the list in place, so the existing
                                // pAdapter only needs a refresh.
                                personDatas.clear();
                                personDatas.addAll(datas);
                                pAdapter.notifyDataSetChanged();
                            } else {
                                if ("fail".equals(msg)) {
                                    GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, "出游人修改失败，请重试！");
                                } else {
                                    try {
                                        JSONObject result = new JSONObject(msg);
                                        GeneralUtil.toastCenterShow(OrderDetialActivity_zxpay.this, result.optString("message"));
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

    /**
     * Writes the editor's result into the traveller at personPos and refreshes the list. Sex
     * changes only when the result carries one, and the card type defaults to 1.
     */
    private void updateData(Intent data) {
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
        personDatas.get(personPos).setType(data.getIntExtra("cret_type", 1));
        pAdapter.notifyDataSetChanged();
    }

    /**
     * Overload separate from Activity.setIntent(Intent); it routes a payment outcome. Success
     * posts OrderEvent type 3 with "4", opens PayOverActivity with the intent's order number and
     * finishes. Failure sets isPayApliay so onResume reloads on return, then opens
     * FacePayFailedActivity.
     */
    private void setIntent(boolean isOK) {
        if (isOK) {
            EventBus.getDefault().post(new OrderEvent(false, true, 3, "", "4"));
            Intent intents = new Intent(OrderDetialActivity_zxpay.this, PayOverActivity.class);
            intents.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
            intents.putExtra("order_price", real_price);
            startActivity(intents);
            finish();
        } else {
            isPayApliay = true;
            Intent intents = new Intent(this, FacePayFailedActivity.class);
            intents.putExtra("sn", order_sn);
            startActivity(intents);
        }
    }

    /**
     * Set before leaving for an external payment or after a failed face pay. onResume reloads
     * while it is set, and LoadDate clears it.
     */
    private boolean isPayApliay = false;

    /**
     * EventBus delivers OrderEvent here on the main thread because of the onEventMainThread method
     * name. Only refresh events of type 5 reload the order.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.isRefresh()) {
            if (5 == event.getType()) {
                LoadDialog.show(OrderDetialActivity_zxpay.this, "数据加载中...");
                LoadDate();
            }
        }
    }

    /**
     * Channel name sent with the Alipay URL request in payOrderClick.
     */
    private String pay_type_zhongxin = "pay_alipay_native";
    /**
     * Amount left to pay as the raw string from the last load; payOrderClick strips commas before
     * parsing it.
     */
    private String real_pay;
    /**
     * Supplier deposit from the last load; a positive value disables offline payment.
     */
    private double supplier_deposit = 0;
}
