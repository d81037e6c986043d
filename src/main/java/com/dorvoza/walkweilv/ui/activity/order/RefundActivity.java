/*
 * Collects a refund request for one order: a refund kind, an amount capped by the order's maximum,
 * and an optional reason. initData reads the order number and maximum amount from the intent.
 * Input watchers keep the amount to at most two decimals and count the reason's length. The submit
 * button checks the amount and commit posts the request; on success, startDetail posts an order
 * event, opens the refund detail screen and closes this one.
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

public class RefundActivity extends IBaseActivity {
    @BindView(R.id.only_refund)
    TextView onlyRefund;
    @BindView(R.id.cancel_order)
    TextView cancelOrder;
    @BindView(R.id.money_input)
    EditText moneyInput;
    @BindView(R.id.des_input)
    EditText desInput;
    @BindView(R.id.des_num)
    TextView desNum;
    @BindView(R.id.commit_btn)
    Button commit_btn;
    @BindView(R.id.order_money)
    TextView orderMoney;
    @BindView(R.id.root)
    ScrollView root;
    private String orderId;
    /**
     * The highest amount that may be requested, parsed from the "money" extra.
     */
    private float money;
    /**
     * The value 2 matches the cancel-order option that onCreate pre-selects, and onClick keeps the
     * two option views mutually exclusive.
     */
    private int refund_type = 2;
    /**
     * Kept as a field because commit sends the trimmed text as typed, not the parsed float.
     */
    private String inputMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // Stops the long-press text menu on the amount field, so amounts arrive by typing and pass
        // through the watcher.
        moneyInput.setLongClickable(false);
        cancelOrder.setSelected(true);
    }

    @Override
    public void initData() {
        setTitle("申请退款");
        commit_btn.setVisibility(View.VISIBLE);
        addEditTextListener();
        try {
            orderId = getIntent().getStringExtra("order_sn");
            // A missing or non-numeric extra throws and leaves the maximum at 0, so any positive
            // amount is later refused.
            money = Float.parseFloat(getIntent().getStringExtra("money"));
        } catch (Exception e) {
            money = 0;
        }
        // The float is turned into a string before formatting; for example, 0 becomes "0.0".
        orderMoney.setText("最多可申请" + GeneralUtil.getPrice(money + "") + "元");

    }

    @OnClick({R.id.cancel_order, R.id.only_refund, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_order:
                // Tapping the option that is already selected changes nothing.
                if (!cancelOrder.isSelected()) {
                    refund_type = 2;
                    cancelOrder.setSelected(true);
                    onlyRefund.setSelected(false);
                }
                break;
            case R.id.only_refund:
                if (!onlyRefund.isSelected()) {
                    refund_type = 1;
                    onlyRefund.setSelected(true);
                    cancelOrder.setSelected(false);
                }
                break;
            case R.id.commit_btn:
                //提交退款申请
                inputMoney = moneyInput.getText().toString().trim();
                // Only emptiness is checked here, because the watcher has already removed a
                // leading decimal point.
                if (TextUtils.isEmpty(inputMoney)) {
                    GeneralUtil.toastCenterShow(this, "请输入退款金额");
                    return;
                }
                float m = Float.parseFloat(inputMoney);
                boolean b = compareMoney(m);
                if (b) commit();
                break;
        }
    }

    /**
     * 添加输入框监听事件
     */
    private void addEditTextListener() {
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Deleting from the Editable calls this method again, and the second pass finds the
            // text already trimmed. Example: typing "12.345" gives length 6 and point index 2; 6 −
            // 2 = 4 is more than 3, so everything from index 5 on is deleted, leaving "12.34".
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                if (content.startsWith(".")) {   //屏蔽第一位的小数点
                    s.delete(0, 1);
                }
                String c = moneyInput.getText().toString().trim();
                if (c.contains(".")) {   //如果存在小数点 最多保留两位小数
                    int length = c.length();
                    int index = content.indexOf(".");
                    if (length - index > 3) {
                        s.delete(index + 3, length);
                    }
                }
            }
        });
        desInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters including surrounding spaces, unlike the trimmed memo that
                // commit sends.
                desNum.setText(String.valueOf(desInput.getText().toString().length()));
            }
        });
        // When the finger lifts, the page scrolls down 2000 pixels 80 ms later; ScrollView limits
        // this to its content, which brings the bottom into view. Returning false lets the field
        // still take focus and place the cursor.
        desInput.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                new Handler().postDelayed(() -> {
                    root.smoothScrollBy(0, 2000);
                }, 80);

            }
            return false;
        });
    }

    /**
     * 比较退款金额和可申请的最大金额
     */
    private boolean compareMoney(float m) {
        if (m > money) {
            GeneralUtil.toastCenterShow(this, "退款金额不能多于" + money);
            return false;
        }
        return true;
    }

    private void commit() {
        LoadDialog.show(this);
        // The values mix strings and an integer, so the map is typed Object and cast to a raw
        // HashMap for rawPost.
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_sn", orderId);
        map.put("refund_type", refund_type); //1 仅退款，2 取消订单
        map.put("refund_money", inputMoney);
        String content = desInput.getText().toString().trim();
        // The memo field is left out entirely when no reason was entered.
        if (!TextUtils.isEmpty(content)) {
            map.put("memo", content);
        }
        map.put("user_id", User.getUid());
        map.put("group", "assistant");
        map.put("company_id", User.getCompanyid());
        NetHelper.rawPost("https://api.travel.example/v1/common/refund/order_refund_apply", (HashMap) map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    LoadDialog.dismiss(RefundActivity.this);
                    ResponseBody body = response.body();
                    // A non-2xx reply is read from its error body so the server's message can
                    // still be shown.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String json = body.string();
                        JSONObject obj = new JSONObject(json);
                        String status = obj.optString("status");
                        // An expired session closes every activity and opens login without showing
                        // the refund result.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(RefundActivity.this, obj.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(RefundActivity.this);
                            return;
                        }
                        if ("succeed".equals(status)) {
                            startDetail();
                        } else {
                            GeneralUtil.toastCenterShow(RefundActivity.this, obj.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(RefundActivity.this, "提交失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(RefundActivity.this, "提交失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(RefundActivity.this);
                // Only a refused connection gets the network message; every other failure, an
                // unknown host included, shows the generic submit failure.
                if (t instanceof ConnectException) {
                    GeneralUtil.toastCenterShow(RefundActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(RefundActivity.this, "提交失败");
                }
            }
        });
    }

    private void startDetail() {
        // The event is posted before navigation, while this activity is still alive.
        EventBus.getDefault().post(new OrderEvent(false, true, 5, "", "6"));
        Intent inent = new Intent(this, RefundDetailActivity.class);
        inent.putExtra("order_sn", orderId);
        startActivity(inent);
        // Finishing after the start removes the form from the back stack, so Back from the detail
        // screen does not reopen it.
        finish();
    }
}
