package com.dorvoza.walkweilv.utils.apy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Pays an order through the Alipay SDK and tells the pay screens the outcome by broadcast.
 */
public class MyAlipayUtil {

    /** Broadcast actions the pay screens listen for. */
    public static final String PAY_SUCCESS_ACTION = "com.weilv.walkwith.AliSucBroadcast";
    public static final String PAY_FAIL_ACTION = "com.weilv.walkwith.FilaBroadcast";

    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    /** Alipay's result status for a paid order. */
    private static final String RESULT_PAID = "9000";

    private final Activity activity;
    private final OrderListBean order;
    private final String orderInfo;

    /**
     * order gives the sn, amount, name and notify URL; orderInfo is a signed order string from
     * the server, or null to build the order string from order.
     */
    public MyAlipayUtil(Activity activity, OrderListBean order, String orderInfo) {
        this.activity = activity;
        this.order = order;
        this.orderInfo = orderInfo;
    }

    /**
     * Runs the payment off the main thread, then broadcasts PAY_SUCCESS_ACTION when Alipay
     * reports the order paid, else PAY_FAIL_ACTION.
     */
    public void payV2() {
        new Thread(() -> {
            String status = null;
            try {
                String info = orderInfo != null ? orderInfo : buildOrderInfo();
                Map<String, String> result = new PayTask(activity).payV2(info, true);
                if (result != null) {
                    status = result.get("resultStatus");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            boolean paid = RESULT_PAID.equals(status);
            activity.runOnUiThread(() -> sendPayResult(activity, paid));
        }).start();
    }

    /**
     * Tells the app's pay screens whether the payment went through.
     */
    public static void sendPayResult(Context context, boolean paid) {
        Intent intent = new Intent(paid ? PAY_SUCCESS_ACTION : PAY_FAIL_ACTION);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The app-pay order string, its parameters sorted and URL-encoded. It carries no signature:
     * the merchant key is not in the app.
     */
    private String buildOrderInfo() throws Exception {
        JSONObject biz = new JSONObject();
        biz.put("out_trade_no", order.getOrder_sn());
        biz.put("total_amount", order.getReal_price());
        biz.put("subject", order.getProduct_name());
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("timeout_express", "30m");
        // has_leader holds the order's limit_credit_pay flag.
        if ("1".equals(order.getHas_leader())) {
            biz.put("disable_pay_channels", "credit_group");
        }
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", APP_ID);
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        if (order.getBack_url() != null) {
            params.put("notify_url", order.getBack_url());
        }
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
