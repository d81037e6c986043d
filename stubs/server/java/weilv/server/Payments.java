// Stand-in backend: paying orders, instalments, top-ups and the housekeeper upgrade.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.reply;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Money the server takes itself: from the user's balance (orders, instalments, the upgrade), by
 * cash coupon, or recorded as paid offline and awaiting its receipt. Alipay and WeChat are billing
 * services: what goes through them is only made ready here (an sn, a QR code) and stays unpaid
 * until the service says otherwise, which never happens on this host.
 *
 * State: "batch_payments" (instalments), "recharges" (top-up orders), "upgrades" (upgrade fee
 * orders); the upgrade's deposit and fee per company are in "upgrade_rules" (seed/payments.json).
 */
class Payments {

    /** Seconds within which an order paid in instalments must be paid in full, from the first. */
    static final long BATCH_WINDOW = 30 * 60;

    private final StandInServer server;

    Payments(StandInServer server) {
        this.server = server;
        server.route("POST", "pay/balance_pay", this::balancePay);
        server.route("PUT", "v1/common/order/offline_pay", this::offlinePay);
        server.route("GET", "v1/common/coupon/enable_coupon", this::enableCoupon);
        server.route("POST", "v1/common/coupon/set_coupon", this::setCoupon);
        server.routePrefix("GET", "pay_all_enter/index/", this::payEntry);
        server.routePrefix("POST", "pay_all_enter/index/", this::payEntry);
        server.route("GET", "pay_all_enter/get_qrcode_img", this::qrCode);
        server.routePrefix("GET", "pay/unified_trade_micropay_back_url/", this::micropayResult);
        server.route("GET", "v1/common/batch_payment/have_batch_pay_result", this::batchProgress);
        server.route("POST", "v1/common/batch_payment/write_pay_data", this::writeInstalment);
        server.route("GET", "v1/common/batch_payment/pay", this::payInstalment);
        server.route("POST", "v1/common/batch_payment/get_pay_detail", this::payDetail);
        server.route("POST", "restapi/v1/common/recharge/write_pay_data", this::newRecharge);
        server.routePrefix("GET", "restapi/v1/common/recharge/ispay/", r -> isPaid("recharges", r, "充值未完成，请重新支付"));
        server.route("POST", "restapi/v1/common/assistant_upgrade", this::upgrade);
        server.routePrefix("GET", "restapi/v1/common/assistant_upgrade/ispay/", r -> isPaid("upgrades", r, "升级费用未支付"));
        server.route("POST", "assistant_upgrade_back_url/offline_balance_back_url", this::payUpgrade);
    }

    // Amounts.

    static BigDecimal money(Object value) {
        return Orders.money(value);
    }

    static String text(BigDecimal amount) {
        return Orders.text(amount);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** A new sn with prefix, unique among the state's list. */
    private String newSn(String prefix, String list) {
        return prefix + stamp() + String.format("%04d", server.list(list).size() + 1);
    }

    /** The "200"-style answers of balance pay and the upgrade: the error text goes in msg. */
    private static JSONObject coded(String status, String message) {
        JSONObject reply = reply(status, message, null);
        reply.put("msg", message);
        return reply;
    }

    // Orders: what is due, and paying it.

    private JSONObject ownOrder(JSONObject user, String sn) {
        JSONObject order = server.find("orders", "order_sn", sn);
        return order != null && user.getString("uid").equals(order.getString("user_id")) ? order : null;
    }

    private static boolean depositMode(JSONObject order) {
        return "2".equals(order.getString("product_pay_mode")) && "2".equals(order.getString("pay_mode"));
    }

    private static BigDecimal advance(JSONObject order) {
        return money(order.get("real_price")).multiply(money(order.get("advance_ratio")))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** The stage now due, as the detail names it: order_deposit, order_balance or order_receipt. */
    private static String stage(JSONObject order) {
        if (!depositMode(order)) {
            return "order_receipt";
        }
        return money(order.get("paid_money")).compareTo(advance(order)) < 0 ? "order_deposit" : "order_balance";
    }

    /** The coupon amount set on the order and not yet spent. */
    private static BigDecimal unusedCoupon(JSONObject order) {
        return order.getBooleanValue("coupon_used") ? BigDecimal.ZERO : money(order.get("pay_coupon"));
    }

    /** What the stage costs in all (the coupon taken off a full or final payment). */
    private static BigDecimal stageTotal(JSONObject order, String stage) {
        BigDecimal real = money(order.get("real_price"));
        if ("order_deposit".equals(stage)) {
            return advance(order);
        }
        if ("order_balance".equals(stage)) {
            return real.subtract(advance(order)).subtract(unusedCoupon(order)).max(BigDecimal.ZERO);
        }
        return real.subtract(unusedCoupon(order)).max(BigDecimal.ZERO);
    }

    /** What is still to pay at the current stage, after the paid money and the coupon. */
    private static BigDecimal due(JSONObject order) {
        BigDecimal real = money(order.get("real_price"));
        BigDecimal paid = money(order.get("paid_money"));
        BigDecimal end = "order_deposit".equals(stage(order)) ? advance(order) : real;
        BigDecimal left = end.subtract(paid);
        if (!"order_deposit".equals(stage(order))) {
            left = left.subtract(unusedCoupon(order));
        }
        return left.max(BigDecimal.ZERO);
    }

    /** Why the order can't be paid now, or null: awaiting payment, or its balance payment. */
    private static String notPayable(JSONObject order) {
        String status = order.getString("order_status");
        boolean restDue = ("4".equals(status) || "8".equals(status)) && "order_balance".equals(stage(order));
        if ("1".equals(status)) {
            return "订单待确认，暂不能支付";
        }
        if (!"2".equals(status) && !restDue) {
            return "该订单当前不能支付";
        }
        return null;
    }

    /** A row of the user's transaction history (the serials Funds lists). */
    private void serial(JSONObject user, String kind, String channel, String way, BigDecimal income,
                        BigDecimal expenses, String sn, String remark) {
        int id = 5001;
        for (Object o : server.list("serials")) {
            id = Math.max(id, ((JSONObject) o).getIntValue("id") + 1);
        }
        JSONObject type = server.find("serial_types", "key", kind);
        JSONObject serial = new JSONObject(true);
        serial.put("id", String.valueOf(id));
        serial.put("user_id", user.getString("uid"));
        serial.put("group", "assistant");
        serial.put("serial_sn", "LS" + stamp() + id);
        serial.put("serial_type", kind);
        serial.put("app_serial_type", kind);
        serial.put("type", type != null ? type.getString("value") : "coupon_use".equals(kind) ? "现金券抵扣" : kind);
        serial.put("channel_type", channel);
        serial.put("pay_way", way);
        serial.put("fund_status", "normal");
        serial.put("time", now());
        serial.put("income", income);
        serial.put("expenses", expenses);
        serial.put("order_sn", sn);
        serial.put("remark", remark);
        server.list("serials").add(serial);
    }

    /** Takes amount from the user's balance, with its history row. */
    private void takeBalance(JSONObject user, BigDecimal amount, String kind, String sn, String remark) {
        user.put("balance", money(user.get("balance")).subtract(amount));
        serial(user, kind, "online", "balance", BigDecimal.ZERO, amount, sn, remark);
    }

    /** Records the current stage of the order as paid by way (pay_sn "batch" for instalments). */
    private void settle(JSONObject order, JSONObject user, String way, String paySn) {
        String stage = stage(order);
        String time = String.valueOf(now());
        JSONObject info = new JSONObject(true);
        info.put("pay_time", time);
        info.put("pay_way", way);
        info.put("pay_status", "1");
        info.put("pay_sn", paySn);
        if (!"order_deposit".equals(stage)) {
            BigDecimal coupon = unusedCoupon(order);
            if (coupon.signum() > 0) {
                serial(user, "coupon_use", "coupon", "coupon", BigDecimal.ZERO, coupon, order.getString("order_sn"), "订单现金券抵扣");
                order.put("coupon_used", true);
            }
        }
        order.put("order_status", "4");
        order.put("pay_time", time);
        order.put("pay_way", way);
        order.put("qrsk", "0");
        if ("order_deposit".equals(stage)) {
            order.put("paid_money", text(advance(order)));
            order.put("second_status", "8");
            order.put("advance_pay_info", info);
        } else {
            order.put("paid_money", text(money(order.get("real_price"))));
            order.put("second_status", "0");
            if ("order_balance".equals(stage)) {
                order.put("rest_pay_info", info);
            }
        }
        order.put("order_pay_info", info);
    }

    private Object balancePay(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("order_sn"));
        if (order == null) {
            return coded("0", "订单不存在");
        }
        String refusal = notPayable(order);
        if (refusal != null) {
            return coded("0", refusal);
        }
        BigDecimal amount = due(order);
        if (money(user.get("balance")).compareTo(amount) < 0) {
            return coded("0", "账户余额不足");
        }
        if (amount.signum() > 0) {
            takeBalance(user, amount, "order_pay", order.getString("order_sn"), "订单余额支付");
        }
        settle(order, user, "balance", order.getString("order_sn"));
        return coded("200", "余额支付成功");
    }

    private Object offlinePay(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("order_sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String refusal = notPayable(order);
        if (refusal != null) {
            return fail(refusal);
        }
        if (!"1".equals(order.getString("order_type"))) {
            return fail("门票订单不支持线下支付");
        }
        if (order.getDoubleValue("supplier_deposit") > 0 || money(order.get("pay_coupon")).signum() > 0) {
            return fail("该订单不支持线下支付");
        }
        if ("1".equals(order.getString("qrsk"))) {
            return fail("该订单已线下支付，等待销售商确认收款");
        }
        // Paid outside the app: the seller confirms the receipt (qrsk 1 until then).
        JSONObject info = new JSONObject(true);
        info.put("pay_time", String.valueOf(now()));
        info.put("pay_way", "offline");
        info.put("pay_status", "0");
        info.put("pay_sn", order.getString("order_sn"));
        order.put("pay_way", "offline");
        order.put("qrsk", "1");
        order.put("order_pay_info", info);
        if ("order_deposit".equals(stage(order))) {
            order.put("advance_pay_info", info);
        } else if ("order_balance".equals(stage(order))) {
            order.put("rest_pay_info", info);
        }
        return ok("线下支付已提交，等待销售商确认收款", null);
    }

    // Cash coupons: the user's coupon serials (as Funds totals them), less what other unpaid
    // orders have set aside.

    private BigDecimal couponAvailable(JSONObject user, JSONObject order) {
        String uid = user.getString("uid");
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : server.list("serials")) {
            JSONObject serial = (JSONObject) o;
            if (uid.equals(serial.getString("user_id")) && !"partner".equals(serial.getString("group"))
                    && "coupon".equals(serial.getString("channel_type"))) {
                total = total.add(money(serial.get("income"))).subtract(money(serial.get("expenses")));
            }
        }
        for (Object o : server.list("orders")) {
            JSONObject other = (JSONObject) o;
            String status = other.getString("order_status");
            if (other != order && uid.equals(other.getString("user_id"))
                    && ("1".equals(status) || "2".equals(status))) {
                total = total.subtract(unusedCoupon(other));
            }
        }
        return total.max(BigDecimal.ZERO);
    }

    private Object enableCoupon(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        return ok(text(couponAvailable(user, order)));
    }

    private Object setCoupon(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String status = order.getString("order_status");
        if (!"1".equals(status) && !"2".equals(status) || money(order.get("paid_money")).signum() > 0
                || "1".equals(order.getString("qrsk"))) {
            return fail("该订单当前不能使用现金券");
        }
        if (!r.get("money").trim().matches("\\d+(\\.\\d{1,2})?")) {
            return fail("请输入正确的现金券金额");
        }
        BigDecimal amount = money(r.get("money"));
        if (amount.compareTo(couponAvailable(user, order)) > 0) {
            return fail("现金券余额不足");
        }
        if (amount.compareTo(money(order.get("real_price"))) > 0) {
            return fail("现金券金额不能超过订单金额");
        }
        order.put("pay_coupon", text(amount));
        return ok("现金券设置成功", null);
    }

    // The pay entry: {sn}-{pay type}-{what is paid}-{uid}-{companyid}.

    private Object payEntry(StandInServer.Request r) {
        String[] parts = r.path.substring("pay_all_enter/index/".length()).split("-");
        if (parts.length != 5) {
            return coded("0", "支付参数有误");
        }
        JSONObject user = server.signedIn(parts[3]);
        if (user == null) {
            return unauthorized();
        }
        String sn = parts[0];
        String payType = parts[1];
        String what = parts[2];
        if ("pay_coupon".equals(payType)) {
            JSONObject order = "order".equals(what) ? ownOrder(user, sn) : null;
            if (order == null) {
                return coded("0", "订单不存在");
            }
            String refusal = notPayable(order);
            if (refusal != null) {
                return coded("0", refusal);
            }
            if (due(order).signum() > 0) {
                return coded("0", "现金券不足以支付该订单");
            }
            settle(order, user, "coupon", order.getString("order_sn"));
            return ok("支付成功", null);
        }
        if (payable(user, sn, what) == null) {
            return coded("0", "支付单不存在或已支付");
        }
        if ("pay_official_micropay".equals(payType)) {
            // The customer's payment code goes to Alipay or WeChat, which this host can't reach:
            // nothing is taken.
            if (!r.get("auth_code").matches("\\d{16,24}")) {
                return coded("0", "付款码无效，请重新扫描");
            }
            return coded("0", "收款未完成，请让顾客重新出示付款码");
        }
        // A QR payment (Alipay native, WeChat QR): the code to show, paid when the customer's
        // wallet pays the service.
        JSONObject data = new JSONObject(true);
        data.put("code_url", server.url() + "/pay_all_enter/get_qrcode_img?url=" + server.url() + "/" + r.path);
        data.put("type", "zhongxin");
        return ok(data);
    }

    /** The unpaid thing sn names ("order", "batch_payment", "recharge", "assistant_upgrade"), or null. */
    private JSONObject payable(JSONObject user, String sn, String what) {
        JSONObject found;
        if ("order".equals(what)) {
            found = ownOrder(user, sn);
            return found != null && notPayable(found) == null ? found : null;
        }
        String list = "batch_payment".equals(what) ? "batch_payments" : "recharge".equals(what) ? "recharges"
                : "assistant_upgrade".equals(what) ? "upgrades" : null;
        found = list == null ? null : server.find(list, "sn", sn);
        return found != null && user.getString("uid").equals(found.getString("user_id"))
                && !"1".equals(found.getString("pay_status")) ? found : null;
    }

    /** The QR image of a pay address (its own: {sn}-{pay type}-{what}-{uid}-{companyid}). */
    private Object qrCode(StandInServer.Request r) {
        String url = r.get("url");
        int at = url.indexOf("pay_all_enter/index/");
        String[] parts = at < 0 ? new String[0] : url.substring(at + "pay_all_enter/index/".length()).split("-");
        JSONObject user = parts.length == 5 ? server.signedIn(parts[3]) : null;
        if (user == null || payable(user, parts[0], parts[2]) == null) {
            return fail("支付单不存在或已支付");
        }
        return new StandInServer.Reply("image/png", QrCode.png(url));
    }

    /** The face pay's outcome, as the screen that reports it asks: {sn}/{uid}/{companyid}. */
    private Object micropayResult(StandInServer.Request r) {
        String[] parts = r.path.substring("pay/unified_trade_micropay_back_url/".length()).split("/");
        JSONObject user = parts.length == 3 ? server.signedIn(parts[1]) : null;
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, parts[0]);
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("order_sn", order.getString("order_sn"));
        data.put("pay_status", "4".equals(order.getString("order_status")) ? "1" : "0");
        return ok(data);
    }

    // Instalments ("batch_payments"): {sn, order_sn, pay_classification, amount, user_id,
    // pay_status "0"|"1", pay_way, pay_time, create_time}.

    private java.util.List<JSONObject> instalments(String orderSn, String classification) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<>();
        for (Object o : server.list("batch_payments")) {
            JSONObject row = (JSONObject) o;
            if (orderSn.equals(row.getString("order_sn")) && "1".equals(row.getString("pay_status"))
                    && (classification.isEmpty() || classification.equals(row.getString("pay_classification")))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private BigDecimal paidIn(String orderSn, String classification) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject row : instalments(orderSn, classification)) {
            sum = sum.add(money(row.get("amount")));
        }
        return sum;
    }

    /** Seconds left to pay the rest of an order begun in instalments; 0 before the first. */
    private long batchTimeLeft(String orderSn, String classification) {
        long first = 0;
        for (JSONObject row : instalments(orderSn, classification)) {
            long at = row.getLongValue("pay_time");
            first = first == 0 ? at : Math.min(first, at);
        }
        return first == 0 ? 0 : Math.max(0, first + BATCH_WINDOW - now());
    }

    private Object batchProgress(StandInServer.Request r) {
        JSONObject order = server.find("orders", "order_sn", r.get("pay_sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String classification = r.get("pay_classification");
        JSONObject data = new JSONObject(true);
        data.put("have_pay_amount", text(paidIn(order.getString("order_sn"), classification)));
        data.put("not_pay_money_abate_time", batchTimeLeft(order.getString("order_sn"), classification));
        return ok(data);
    }

    private Object writeInstalment(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("userid"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("order_sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String refusal = notPayable(order);
        if (refusal != null) {
            return fail(refusal);
        }
        if (order.getIntValue("batch_pay") != 1) {
            return fail("该订单不支持分批支付");
        }
        String classification = r.get("pay_classification");
        if (!stage(order).equals(classification)) {
            return fail("支付类型有误，请刷新订单");
        }
        String sn = order.getString("order_sn");
        BigDecimal paid = paidIn(sn, classification);
        if (paid.signum() > 0 && batchTimeLeft(sn, classification) == 0) {
            return fail("分批支付已超时");
        }
        BigDecimal left = stageTotal(order, classification).subtract(paid).max(BigDecimal.ZERO);
        if (!r.get("amount").trim().matches("\\d+(\\.\\d{1,2})?")) {
            return fail("请输入正确的支付金额");
        }
        BigDecimal amount = money(r.get("amount"));
        if (amount.signum() <= 0 || amount.compareTo(left) > 0) {
            return fail("支付金额须大于0且不能超过" + text(left));
        }
        JSONObject row = new JSONObject(true);
        row.put("sn", newSn("BP", "batch_payments"));
        row.put("order_sn", sn);
        row.put("pay_classification", classification);
        row.put("amount", text(amount));
        row.put("user_id", user.getString("uid"));
        row.put("pay_status", "0");
        row.put("pay_way", "");
        row.put("pay_time", "");
        row.put("create_time", String.valueOf(now()));
        server.list("batch_payments").add(row);
        return ok(new JSONObject(true).fluentPut("sn", row.getString("sn")));
    }

    private static JSONObject numbered(int status, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    private Object payInstalment(StandInServer.Request r) {
        JSONObject row = server.find("batch_payments", "sn", r.get("sn"));
        if (row == null || "1".equals(row.getString("pay_status"))) {
            return numbered(400, "支付单不存在或已支付");
        }
        JSONObject user = server.signedIn(row.getString("user_id"));
        if (user == null) {
            return unauthorized();
        }
        if (!"balance_pay".equals(r.get("come_from"))) {
            return numbered(400, "支付方式有误");
        }
        JSONObject order = server.find("orders", "order_sn", row.getString("order_sn"));
        String refusal = order == null ? "订单不存在" : notPayable(order);
        if (refusal != null) {
            return numbered(400, refusal);
        }
        String classification = row.getString("pay_classification");
        BigDecimal amount = money(row.get("amount"));
        BigDecimal left = stageTotal(order, classification).subtract(paidIn(order.getString("order_sn"), classification));
        if (!stage(order).equals(classification) || amount.compareTo(left) > 0) {
            return numbered(400, "支付金额超过待付金额");
        }
        if (money(user.get("balance")).compareTo(amount) < 0) {
            return numbered(400, "账户余额不足");
        }
        takeBalance(user, amount, "order_pay", order.getString("order_sn"), "订单分批支付");
        row.put("pay_status", "1");
        row.put("pay_way", "balance");
        row.put("pay_time", String.valueOf(now()));
        if (amount.compareTo(left) == 0) {
            settle(order, user, "balance", "batch");
        }
        return numbered(200, "支付成功");
    }

    private Object payDetail(StandInServer.Request r) {
        JSONObject order = server.find("orders", "order_sn", r.get("sn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : instalments(order.getString("order_sn"), r.get("type"))) {
            JSONObject item = new JSONObject(true);
            String way = row.getString("pay_way");
            String name = way;
            for (String[] pair : Orders.PAY_WAYS) {
                if (pair[0].equals(way)) {
                    name = pair[1];
                }
            }
            item.put("name", name);
            item.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(row.getLongValue("pay_time") * 1000)));
            item.put("price", row.getString("amount"));
            rows.add(item);
        }
        return ok(rows);
    }

    // Top-ups ("recharges": {sn, user_id, amount, pay_status, create_time}), paid through Alipay
    // or WeChat only.

    private Object newRecharge(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("userid"));
        if (user == null) {
            return unauthorized();
        }
        String sent = r.get("amount").trim();
        if (!sent.matches("\\d+(\\.\\d{1,2})?") || money(sent).signum() <= 0) {
            return fail("请输入合法的充值金额");
        }
        JSONObject recharge = new JSONObject(true);
        recharge.put("sn", newSn("CZ", "recharges"));
        recharge.put("user_id", user.getString("uid"));
        recharge.put("amount", text(money(sent)));
        recharge.put("pay_status", "0");
        recharge.put("create_time", String.valueOf(now()));
        server.list("recharges").add(recharge);
        return ok(new JSONObject(true).fluentPut("sn", recharge.getString("sn")).fluentPut("limit_credit_pay", "0"));
    }

    private Object isPaid(String list, StandInServer.Request r, String unpaid) {
        String sn = r.path.substring(r.path.lastIndexOf('/') + 1);
        JSONObject found = server.find(list, "sn", sn);
        if (found == null) {
            return fail("支付单不存在");
        }
        return "1".equals(found.getString("pay_status")) ? ok("已支付", null) : fail(unpaid);
    }

    // The housekeeper upgrade: assistant_level_key 1 may upgrade, -1 is under review (paid
    // offline), 2 is a paid housekeeper. "upgrades": {sn, user_id, deposit, fee, amount,
    // pay_status, pay_type, pay_time}.

    private JSONObject rules(JSONObject user) {
        JSONObject rules = server.find("upgrade_rules", "companyid", user.getString("parentid"));
        return rules != null ? rules : server.find("upgrade_rules", "companyid", "");
    }

    private JSONObject pendingUpgrade(JSONObject user) {
        for (Object o : server.list("upgrades")) {
            JSONObject upgrade = (JSONObject) o;
            if (user.getString("uid").equals(upgrade.getString("user_id")) && !"1".equals(upgrade.getString("pay_status"))) {
                return upgrade;
            }
        }
        return null;
    }

    private Object upgrade(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("userid"));
        if (user == null) {
            return unauthorized();
        }
        int level = user.getIntValue("assistant_level_key");
        if (level == 2) {
            return fail("您已是缴费管家");
        }
        if (level == -1) {
            return fail("升级申请正在审核中");
        }
        if (level != 1) {
            return fail("当前级别不能升级");
        }
        JSONObject rules = rules(user);
        if (rules == null) {
            return fail("暂无管家升级政策");
        }
        JSONObject upgrade = pendingUpgrade(user);
        if (upgrade == null) {
            upgrade = new JSONObject(true);
            upgrade.put("sn", newSn("SJ", "upgrades"));
            upgrade.put("user_id", user.getString("uid"));
            upgrade.put("pay_status", "0");
            upgrade.put("pay_type", "");
            upgrade.put("pay_time", "");
            server.list("upgrades").add(upgrade);
        }
        BigDecimal deposit = money(rules.get("deposit_rule"));
        BigDecimal fee = money(rules.get("expense_rule"));
        upgrade.put("deposit", text(deposit));
        upgrade.put("fee", text(fee));
        upgrade.put("amount", text(deposit.add(fee)));
        JSONObject data = new JSONObject(true);
        data.put("deposit_rule", text(deposit));
        data.put("expense_rule", text(fee));
        data.put("sn", upgrade.getString("sn"));
        data.put("limit_credit_pay", rules.getString("limit_credit_pay"));
        data.put("pay_status", upgrade.getString("pay_status"));
        return ok(data);
    }

    private Object payUpgrade(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("userid"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject upgrade = server.find("upgrades", "sn", r.get("sn"));
        if (upgrade == null || !user.getString("uid").equals(upgrade.getString("user_id"))
                || "1".equals(upgrade.getString("pay_status"))) {
            return coded("0", "升级订单不存在或已支付");
        }
        if (user.getIntValue("assistant_level_key") != 1) {
            return coded("0", "当前级别不能升级");
        }
        String way = r.get("pay_type");
        BigDecimal amount = money(upgrade.get("amount"));
        if ("balance".equals(way)) {
            if (money(user.get("balance")).compareTo(amount) < 0) {
                return coded("0", "账户余额不足");
            }
            takeBalance(user, amount, "upgrade", upgrade.getString("sn"), "管家升级缴费（保证金及管理费）");
            upgrade.put("pay_status", "1");
            user.put("assistant_level_key", 2);
            user.put("assistant_level", "缴费管家");
        } else if ("offline".equals(way)) {
            // Paid outside the app: under review until the company confirms the receipt.
            user.put("assistant_level_key", -1);
        } else {
            return coded("0", "支付方式有误");
        }
        upgrade.put("pay_type", way);
        upgrade.put("pay_time", String.valueOf(now()));
        return coded("200", "balance".equals(way) ? "升级成功" : "线下缴费已提交");
    }
}
