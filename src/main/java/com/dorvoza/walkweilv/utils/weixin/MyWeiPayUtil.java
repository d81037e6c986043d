package com.dorvoza.walkweilv.utils.weixin;

import android.app.Activity;

import com.dorvoza.walkweilv.ui.activity.order.bean.OrderListBean;
import com.dorvoza.walkweilv.utils.apy.MyAlipayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.UUID;

/**
 * Pays an order through WeChat: sends the pay request to the WeChat app on creation. If WeChat
 * does not take the request, the pay screens get the failure broadcast at once; otherwise the
 * outcome comes back from WeChat.
 */
public class MyWeiPayUtil {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

    public MyWeiPayUtil(Activity activity, IWXAPI api, OrderListBean order) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        // The prepay id and its signature come from WeChat's unified order on the merchant's
        // server; the app has none to give.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = order.getOrder_sn();
        if (!api.sendReq(req)) {
            MyAlipayUtil.sendPayResult(activity, false);
        }
    }
}
