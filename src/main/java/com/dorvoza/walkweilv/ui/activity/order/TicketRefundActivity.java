/*
 * Lets the user apply for a refund on the ticket order named by the "order_sn" intent extra.
 * initData fetches the order's refund rule from the server. A successful response fills in the
 * ticket counts, fee rule and prices. setRefundRule then picks the refund mode and writes a ticket
 * count into numInput, whose watcher calls setMoney to work out the largest refundable amount. The
 * mode options and the count field keep refund_type and money in step; a submit click checks the
 * count and the entered amount against ticketNum and money before commit posts the application
 * and, on success, opens the refund detail screen.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请退款页
 */

public class TicketRefundActivity extends IBaseActivity {

    @BindView(R.id.cancel_order)
    TextView cancelOrder;
    @BindView(R.id.only_refund)
    TextView onlyRefund;
    @BindView(R.id.order_money)
    TextView orderMoney;
    @BindView(R.id.money_input)
    EditText moneyInput;
    @BindView(R.id.des_input)
    EditText desInput;
    @BindView(R.id.des_num)
    TextView desNum;
    @BindView(R.id.root)
    ScrollView root;
    @BindView(R.id.order_num)
    TextView orderNum;
    @BindView(R.id.num_input)
    EditText numInput;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.ticket_view)
    LinearLayout ticketView;
    @BindView(R.id.divider_View)
    View dividerView;
    /**
     * Sent as refund_type in the application; it starts at 2, and setRefundRule and the mode
     * options change it, while setMoney treats 2 as refunding against the whole order total.
     */
    private int refund_type = 2;//1 仅退款 2 退票退款
    private String orderId;
    private int total_num;//总票数
    /**
     * Set from the rule response as total_num minus used tickets; both the count watcher and the
     * submit check cap the count at this value.
     */
    private int ticketNum;//最大可退数量
    private float total_price;//总金额
    private float serviceCharge;//手续费
    /**
     * Recomputed by setMoney whenever the count changes or the mode switches to refund-only;
     * compareMoney rejects any entered amount above it.
     */
    private float money;//最大可退金额
    /**
     * Captured in onClick just before commit, which sends it as refund_money.
     */
    private String inputMoney;//输入的退款金额
    /**
     * Taken from rel_rule: 3 fixes refund-only, 2 fixes ticket refund, and any other value lets
     * the user switch between them.
     */
    private int refundSelection;//选择 退票/仅退款 的默认值
    /*退票规则*/
    private int byOrder;//手续费的计算方式，1按票数，2按订单，3不收取
    private float poundage;//手续费
    private float unitPrice;//单价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // Long-press is turned off on the two numeric fields, so the long-press text menu is not
        // offered there.
        moneyInput.setLongClickable(false);
        numInput.setLongClickable(false);
    }

    @Override
    public void initData() {
        // The input listeners are attached before getRefundRule, so the setText calls made once
        // the rule arrives already reach the count watcher.
        setTitle("申请退款");
        ticketView.setVisibility(View.VISIBLE);
        addEditTextListener();
        orderId = getIntent().getStringExtra("order_sn");
        getRefundRule();
    }

    /**
     * 门票 退款规则
     */
    private void setRefundRule() {
        // Refund-only case: the count starts at 1 and stays editable, and the ticket-refund option
        // and divider are hidden so the mode cannot change. Each setText in this method fires the
        // count watcher, which runs setMoney; that is why every rule field is filled before this
        // method runs.
        if (3 == refundSelection) {//仅退款默认
            refund_type = 1;
            onlyRefund.setSelected(true);
            numInput.setText(String.valueOf(1));
            setViewVisibility(View.GONE, cancelOrder, dividerView);

        } else if (2 == refundSelection) {//退票默认
            refund_type = 2;
            numInput.setText(String.valueOf(ticketNum));
            cancelOrder.setSelected(true);
            setViewVisibility(View.GONE, onlyRefund, dividerView);
            numInput.setEnabled(false);
            numInput.setText(String.valueOf(ticketNum));

        } else {//无默认
            // No default: both options stay visible, and ticket refund starts selected with the
            // full refundable count.
            refund_type = 2;
            numInput.setText(String.valueOf(ticketNum));
            numInput.setEnabled(false);
            cancelOrder.setSelected(true);
        }
    }

    private void setViewVisibility(int visiable, View... view) {
        for (View v : view) {
            v.setVisibility(visiable);
        }
    }

    /**
     * 监听输入框
     */
    private void addEditTextListener() {

        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the amount in money form: a leading "." is removed and anything past two
                // decimals is cut. Example: "12.345" has length 6 and its dot at index 2, 6 - 2 =
                // 4 > 3, so characters from index 5 on are deleted, leaving "12.34". Each delete
                // re-enters this watcher with the shorter text.
                String str = editable.toString().trim();
                if (str.startsWith(".")) {
                    editable.delete(0, 1);
                }
                String s = moneyInput.getText().toString().trim();
                if (s.contains(".")) {
                    int length = s.length();
                    int index = str.indexOf(".");
                    if (length - index > 3) {
                        editable.delete(index + 3, length);
                    }
                }
            }
        });

        desInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // desNum shows the current character count of the description.
                desNum.setText(String.valueOf(desInput.getText().toString().length()));
            }
        });

        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A count above ticketNum loses its last typed digit, which runs this watcher
                // again on the shorter text. With ticketNum 3, typing "35" becomes "3" and then
                // setMoney(3) runs. An empty field leaves money unchanged.
                String s = editable.toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    int num = Integer.parseInt(s);
                    if (num > ticketNum) {
                        editable.delete(s.length() - 1, s.length());
                    } else {
                        setMoney(num);
                    }
                }
            }
        });

        // On finger-up in the description field, the scroll view scrolls down by up to 2000 px
        // after 80 ms; returning false leaves the touch to the EditText's own handling, so it
        // still takes focus.
        desInput.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                new Handler().postDelayed(() -> root.smoothScrollBy(0, 2000), 80);
            }
            return false;
        });
    }

    /**
     * 根据退款张数 来 设置 最大可退金额 和 手续费
     *
     * @param num
     */
    private void setMoney(int num) {
        // The fee is worked out first because both branches subtract it. In ticket-refund mode, or
        // when every ticket is refunded, the order total is the base; otherwise the base is count
        // × unit price. Example: refund-only, unitPrice 50, byOrder 1, poundage 2, num 2 of
        // total_num 4 gives a fee of 4 and money 100 - 4 = 96.
        setServiceCharge(num);
        if (2 == refund_type || num == total_num) {//退票 或者 退全部票
            money = total_price - serviceCharge;
        } else {
            money = (num * unitPrice) - serviceCharge;//退的数量*单价 - 手续费
        }
        orderMoney.setText("最多可申请" + GeneralUtil.do2("" + money, false) + "元");
    }

    /**
     * 设置手续费
     *
     * @param num 退票数量
     */
    private void setServiceCharge(int num) {
        // A per-order fee is charged once whatever the count. A per-ticket fee scales with num, so
        // 3 tickets at poundage 5 give 15. Any other byOrder value, including 0 when the response
        // lacked the field, gives no fee.
        if (2 == byOrder) {//手续费的计算方式，1按票数，2按订单，3不收取
            serviceCharge = poundage;
        } else if (1 == byOrder) {
            serviceCharge = num * poundage;
        } else {
            serviceCharge = 0;
        }
    }

    /**
     * 比较输入金额与最大退款金额
     * true 未超出最大金额 false 超出
     * @param m
     */
    private boolean compareMoney(float m) {
        // An amount equal to money passes; only a larger one shows the limit toast and returns
        // false.
        boolean compareResult = true;
        if (m > money) {
            GeneralUtil.toastCenterShow(this, "退款金额不能多于" + GeneralUtil.do2("" + money, false) + "元");
            compareResult = false;
        }
        return compareResult;
    }

    @OnClick({R.id.cancel_order, R.id.only_refund, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_order://退单
                // Selecting ticket refund locks the count to ticketNum; the setText runs the count
                // watcher, which recomputes money. A click on the option that is already selected
                // does nothing.
                if (!cancelOrder.isSelected()) {
                    refund_type = 2;//退票
                    numInput.setEnabled(false);
                    numInput.setText(String.valueOf(ticketNum));
                    cancelOrder.setSelected(true);
                    onlyRefund.setSelected(false);
                }
                break;
            case R.id.only_refund://仅退款
                // The count text is left unchanged here, so the watcher does not fire; setMoney is
                // called directly because the new refund_type changes its formula.
                if (!onlyRefund.isSelected()) {
                    refund_type = 1;
                    numInput.setEnabled(true);
                    onlyRefund.setSelected(true);
                    cancelOrder.setSelected(false);
                    String count = numInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(count)) {
                        setMoney(Integer.parseInt(count));
                    }
                }
                break;
            case R.id.commit_btn://提交
                // Checks run in order: count present, count ≤ ticketNum, amount present, amount ≤
                // money. The first failure shows a toast and nothing is sent.
                String num = numInput.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    GeneralUtil.toastCenterShow(this, "请输入退款数量");

                } else if (Integer.parseInt(num) > ticketNum) {
                    GeneralUtil.toastCenterShow(this, "退款数量不能超过" + ticketNum + "张");

                } else {

                    inputMoney = moneyInput.getText().toString().trim();
                    if (TextUtils.isEmpty(inputMoney)) {
                        GeneralUtil.toastCenterShow(this, "请输入退款金额");
                    } else {
                        float m = Float.parseFloat(inputMoney);
                        if (compareMoney(m)) {
                            commit(num);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获取退款规则
     */
    private void getRefundRule() {
        // Each callback path dismisses the loading dialog first. When there is no success body the
        // error body is read instead, so a server message on a non-2xx response still reaches the
        // status check.
        LoadDialog.show(this);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("order_sn", orderId);
        NetHelper.rawPost("http://api.travelapp.example/v1/common/refund/get_refund_rule", maps).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    LoadDialog.dismiss(TicketRefundActivity.this);
                    ResponseBody responseBody = response.body() == null ? response.errorBody() : response.body();
                    if (responseBody != null) {
                        String s = responseBody.string();
                        JSONObject jsonObject = new JSONObject(s);
                        String status = jsonObject.optString("status");
                        // "unauthorized" closes every activity and opens login; the return skips
                        // the rest of the handling.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(TicketRefundActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(TicketRefundActivity.this);
                            return;
                        }
                        if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // All rule fields are assigned before setRefundRule, because its
                            // setText calls run setMoney at once and read byOrder, poundage,
                            // unitPrice and total_price. A missing price field gives an empty
                            // string, parseFloat throws, and the catch shows the failure toast
                            // without making the submit button visible.
                            refundSelection = data.optInt("rel_rule");//选择退票或仅退款
                            int verified_num = data.optInt("verified_num");//已消费的数量
                            total_num = data.optInt("total_num");//总票数
                            //最大可退数量 = 总票数 - 已消费的数量（因为消费之后，门票就不可退了）
                            ticketNum = total_num - verified_num;
                            orderNum.setText("最多可退" + ticketNum + "张");
                            byOrder = data.optInt("refund_fee_type");
                            poundage = Float.parseFloat(data.optString("poundage"));//手续费
                            unitPrice = Float.parseFloat(data.optString("pre_price"));//单价
                            total_price = Float.parseFloat(data.optString("total_price"));
                            setRefundRule();
                            // The submit button is made visible only on this path.
                            commitBtn.setVisibility(View.VISIBLE);

                        } else {
                            GeneralUtil.toastCenterShow(TicketRefundActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(TicketRefundActivity.this, "获取退款规则失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(TicketRefundActivity.this, "获取退款规则失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(TicketRefundActivity.this);
                // A ConnectException gets the network-failure message; every other failure gets
                // the generic one.
                if (t instanceof ConnectException) {
                    GeneralUtil.toastCenterShow(TicketRefundActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(TicketRefundActivity.this, "获取退款规则失败");
                }
            }
        });
    }

    private void commit(String num) {
        LoadDialog.show(this);
        // The raw map mixes value types, and refund_type goes in as an int. The description is
        // added only when it is not empty.
        HashMap maps = new HashMap<>();
        maps.put("order_sn", orderId);
        maps.put("refund_type", refund_type);
        maps.put("refund_money", inputMoney);
        maps.put("ticket_num", num);
        String memo = desInput.getText().toString().trim();
        if (!TextUtils.isEmpty(memo)) {
            maps.put("memo", memo);
        }
        maps.put("user_id", User.getUid());
        maps.put("group", "assistant");
        maps.put("company_id", User.getCompanyid());
        NetHelper.rawPost("http://api.travelapp.example/v1/common/refund/order_refund_apply", maps).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               try {
                   LoadDialog.dismiss(TicketRefundActivity.this);
                   ResponseBody responseBody = response.body() == null ? response.errorBody() : response.body();
                   if (responseBody != null) {
                       String s = responseBody.string();
                       JSONObject jsonObject = new JSONObject(s);
                       String status = jsonObject.optString("status");
                       if ("unauthorized".equals(status)) {
                           GeneralUtil.toastCenterShow(TicketRefundActivity.this, jsonObject.optString("message"));
                           ActivityManager.finishAllActivity();
                           startLoginActivity(TicketRefundActivity.this);
                           return;
                       }
                       // On success startDetail leaves this screen. Any other status shows the
                       // server's message and keeps the form open for another try.
                       if ("succeed".equals(status)) {
                           startDetail();
                       } else {
                           GeneralUtil.toastCenterShow(TicketRefundActivity.this, jsonObject.optString("message"));
                       }

                   } else {
                       GeneralUtil.toastCenterShow(TicketRefundActivity.this, "提交失败");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   GeneralUtil.toastCenterShow(TicketRefundActivity.this, "提交失败");
               }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(TicketRefundActivity.this);
                if (t instanceof ConnectException) {
                    GeneralUtil.toastCenterShow(TicketRefundActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(TicketRefundActivity.this, "提交失败");
                }
            }
        });
    }

    /**
     * Posts an OrderEvent on the default EventBus for subscribers that update the order. It then
     * opens RefundDetailActivity for the same order_sn and finishes this activity, so Back does
     * not return to the submitted form.
     */
    private void startDetail() {
        //修改订单信息
        EventBus.getDefault().post(new OrderEvent(false,true,5,"","6"));
        Intent intent = new Intent(this, RefundDetailActivity.class);
        intent.putExtra("order_sn", orderId);
        startActivity(intent);
        finish();
    }
}
