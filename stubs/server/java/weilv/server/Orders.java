// Stand-in backend: placing orders, order lists and detail, changes and refunds.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders are kept under "orders" in the shape the order detail reads (see the seed,
 * seed/orders.json). A few fields are worked out when an order is read: the amounts still due,
 * the refund flags, the payment countdown and the stage of a deposit order.
 */
class Orders {

    /** Seconds a new order may wait for its payment. */
    static final long PAY_WINDOW = 2 * 3600;

    private final StandInServer server;

    Orders(StandInServer server) {
        this.server = server;
        server.route("GET", "v1/common/product/order", this::productForm);
        server.route("GET", "v1/common/ticket/order", this::ticketForm);
        server.route("POST", "v1/common/order", this::place);
        server.route("GET", "v1/common/order", this::detail);
        server.route("DELETE", "v1/common/order", this::delete);
        server.route("GET", "v1/common/order/list", this::list);
        server.route("PUT", "v1/common/order/price", this::changePrice);
        server.route("PUT", "v1/common/order/cancle", this::cancel);
        server.route("PUT", "v1/common/order/tourist", this::tourists);
        server.route("POST", "v1/common/order/set_order_pay_mode", this::payMode);
        server.route("GET", "v1/common/order/user_comment", this::comment);
        server.route("POST", "v1/common/order/set_user_comment", this::setComment);
        server.route("GET", "v1/common/order/ticket_verify_log", this::verifyLog);
        server.route("GET", "v1/common/items/product_type", r -> ok(server.list("order_product_types")));
        server.route("POST", "v1/common/refund/get_refund_rule", this::refundRule);
        server.route("POST", "v1/common/refund/order_refund_apply", this::refundApply);
        server.route("POST", "v1/common/refund/order_refund_records", this::refundRecords);
        server.route("POST", "youtu/ocrapi/idcardocr", this::idCardOcr);
    }

    // Amounts are kept as text with two decimals, as the app shows them.

    static BigDecimal money(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int count(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long epoch(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private JSONObject order(String sn) {
        return server.find("orders", "order_sn", sn);
    }

    /** Runs action on the signed-in user's order named by order_sn, or answers why it can't. */
    private Object withOrder(StandInServer.Request r, BiFunction<JSONObject, JSONObject, Object> action) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("order_sn"));
        return order == null ? fail("订单不存在") : action.apply(user, order);
    }

    /** The signed-in user's own order sn, or null. */
    private JSONObject ownOrder(JSONObject user, String sn) {
        JSONObject order = order(sn);
        return order != null && user.getString("uid").equals(order.getString("user_id")) ? order : null;
    }

    // The order forms: what FillInOrderActivity and TicketOrderActivity show for a product.

    private Object productForm(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject product = server.find("products", "id", r.get("product_id"));
        if (product == null) {
            return fail("产品不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"p_type", "parent_product_id", "has_leader", "product_name",
                "retail_price", "thumb", "vendor_id"}) {
            data.put(field, product.get(field));
        }
        JSONArray prices = new JSONArray();
        for (Object o : product.getJSONArray("pricelist")) {
            JSONObject price = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"id", "flag", "flag_str", "retail_price", "name"}) {
                row.put(field, price.get(field));
            }
            prices.add(row);
        }
        data.put("pricelist", prices);
        return ok(data);
    }

    private Object ticketForm(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject ticket = server.find("tickets", "product_id", r.get("product_id"));
        if (ticket == null) {
            return fail("门票不存在");
        }
        JSONObject base = ticket.getJSONObject("base_info");
        JSONObject info = new JSONObject(true);
        info.put("product_name", ticket.getString("prod_name"));
        info.put("p_type_str", base == null ? "" : base.getString("p_type_str"));
        info.put("tourist_info", base == null ? 1 : base.getIntValue("tourist_info"));
        info.put("confirmed_way", base == null ? 0 : base.getIntValue("confirmed_way"));
        JSONObject data = new JSONObject(true);
        data.put("thumb", ticket.getString("cover"));
        data.put("list", JSON.parseObject("{}").fluentPut("base_info", info));
        JSONArray prices = new JSONArray();
        for (Object o : ticket.getJSONArray("pricelist")) {
            JSONObject price = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"pricelist_id", "min_buy_count", "max_buy_count", "retail_price"}) {
                row.put(field, price.get(field));
            }
            prices.add(row);
        }
        data.put("pricelist", prices);
        return ok(data);
    }

    // Placing an order.

    private static JSONObject coded(String message, String code, Object data) {
        JSONObject reply = StandInServer.reply("failed", message, data);
        reply.put("code", code);
        return reply;
    }

    /** The timetable day of a product or ticket, or null. */
    private static JSONObject day(JSONObject product, String date) {
        JSONArray timetable = product.getJSONArray("timetable");
        if (timetable != null) {
            for (Object o : timetable) {
                if (date.equals(((JSONObject) o).getString("data"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** The places left on a day; -1 when it is unlimited ("充足" or "无限"). */
    private static int stock(JSONObject day) {
        Object count = day.get("count");
        return count instanceof Number || String.valueOf(count).matches("\\d+") ? count(count) : -1;
    }

    /** Takes (or gives back, when negative) places from a day, keeping the count's own type. */
    private static void takeStock(JSONObject day, int taken) {
        int left = stock(day);
        if (left >= 0) {
            day.put("count", day.get("count") instanceof Number ? (Object) (left - taken) : String.valueOf(left - taken));
        }
    }

    private Object place(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        boolean ticket = "2".equals(r.get("order_type"));
        JSONObject product = ticket ? server.find("tickets", "product_id", r.get("product_id"))
                : server.find("products", "id", r.get("product_id"));
        if (product == null) {
            return fail("产品不存在");
        }
        if (!"1".equals(product.getString("is_on_sale"))) {
            return coded("该产品已下架", "-81", null);
        }
        String date = r.get("date");
        JSONObject day = day(product, date);
        if (day == null || day.getIntValue("istatus") != 1 || epoch(date) < epoch(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            return fail("所选日期不可预订，请重新选择");
        }
        JSONArray sentPrices = JSON.parseArray(r.get("price_info").isEmpty() ? "[]" : r.get("price_info"));
        JSONArray persons = JSON.parseArray(r.get("person_info").isEmpty() ? "[]" : r.get("person_info"));

        // Each price type sent, priced from the product's price list.
        JSONArray ordersPrice = new JSONArray();
        BigDecimal price = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        int travellers = 0;
        int singleRooms = 0;
        boolean onlySingleRoom = true;
        for (Object o : sentPrices) {
            JSONObject sent = (JSONObject) o;
            int number = count(sent.get("number"));
            JSONObject item = null;
            for (Object p : product.getJSONArray("pricelist")) {
                JSONObject candidate = (JSONObject) p;
                if (sent.getString("id").equals(candidate.getString(ticket ? "pricelist_id" : "id"))) {
                    item = candidate;
                }
            }
            if (item == null) {
                return fail("价格类型不存在");
            }
            if (number < 0) {
                return fail("购买数量有误");
            }
            int flag = ticket ? 1 : item.getIntValue("flag");
            if (flag != 3) {
                onlySingleRoom = false;
            }
            if (ticket) {
                int min = Math.max(1, item.getIntValue("min_buy_count"));
                int max = item.getIntValue("max_buy_count");
                if (number < min || (max > 0 && number > max)) {
                    return fail(max > 0 ? "购买数量须在" + min + "至" + max + "张之间" : min + "张起订");
                }
            }
            if (number == 0) {
                continue;
            }
            if (flag == 3) {
                singleRooms += number;
            } else {
                travellers += number;
            }
            BigDecimal each = money(item.get("retail_price"));
            price = price.add(each.multiply(BigDecimal.valueOf(number)));
            cost = cost.add(money(item.get("cost_price")).multiply(BigDecimal.valueOf(number)));
            JSONObject row = new JSONObject(true);
            row.put("pricelist_id", sent.getString("id"));
            row.put("price_type", String.valueOf(flag));
            JSONObject base = product.getJSONObject("base_info");
            row.put("price_name", ticket ? (base == null ? "" : base.getString("p_type_str")) : item.getString("name"));
            row.put("flag_str", ticket ? "" : item.getString("flag_str"));
            row.put("sell_price", text(each));
            row.put("number", number);
            ordersPrice.add(row);
        }
        if (travellers == 0 && !(onlySingleRoom && singleRooms > 0)) {
            return fail("请最少选择一位游客下单！");
        }
        // 单房差: at most one supplement for each traveller.
        if (travellers > 0 && singleRooms > travellers) {
            return fail("单房差数量不能多于出游人数");
        }
        int places = ticket || travellers > 0 ? travellers : singleRooms;
        int left = stock(day);
        if (left >= 0 && left < places) {
            return coded(left == 0 ? "该日期已售罄，请重新选择" : "余位不足，仅剩" + left + "个", "-81", null);
        }
        Set<String> seen = new HashSet<>();
        Set<String> repeated = new LinkedHashSet<>();
        for (Object o : persons) {
            String name = ((JSONObject) o).getString("name");
            if (name != null && !name.trim().isEmpty() && !seen.add(name.trim())) {
                repeated.add(name.trim());
            }
        }
        if (!repeated.isEmpty()) {
            return coded("出游人姓名重复，请在姓名后加数字作区分", "-89",
                    JSON.parseObject("{}").fluentPut("repeat_name", new JSONArray(new ArrayList<>(repeated))));
        }

        takeStock(day, places);
        JSONObject order = newOrder(user, product, ticket, r, date);
        order.put("price", text(price));
        order.put("real_price", text(price));
        order.put("assistant_min_price", text(cost));
        order.put("real_cost_price", text(cost));
        order.put("orders_price", ordersPrice);
        JSONArray stored = new JSONArray();
        for (Object o : persons) {
            JSONObject sent = (JSONObject) o;
            JSONObject person = new JSONObject(true);
            person.put("id", order.getString("order_id") + String.format("%02d", stored.size() + 1));
            person.put("name", sent.getString("name"));
            person.put("phone", sent.getString("phone"));
            person.put("card", sent.getString("card"));
            person.put("card_type", sent.getString("card_type"));
            person.put("sex", sent.getString("sex"));
            stored.add(person);
        }
        order.put("orders_person", stored);
        order.put("total_num", places);
        server.list("orders").add(order);

        JSONObject data = new JSONObject(true);
        data.put("order_sn", order.getString("order_sn"));
        data.put("order_status", order.getIntValue("order_status"));
        return ok("下单成功", data);
    }

    /** A new order's record, before its prices and travellers. */
    private JSONObject newOrder(JSONObject user, JSONObject product, boolean ticket, StandInServer.Request r, String date) {
        long created = now();
        int number = 1;
        for (Object o : server.list("orders")) {
            number = Math.max(number, ((JSONObject) o).getIntValue("order_id") + 1);
        }
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", number);
        JSONObject base = ticket ? product.getJSONObject("base_info") : product;
        // A product that its supplier confirms first starts as 待确认; any other waits for payment.
        String status = base != null && "1".equals(base.getString("confirmed_way")) ? "1" : "2";
        JSONObject order = new JSONObject(true);
        order.put("order_id", String.valueOf(number));
        order.put("order_sn", sn);
        order.put("order_status", status);
        order.put("second_status", "0");
        order.put("order_type", ticket ? "2" : "1");
        order.put("user_id", user.getString("uid"));
        order.put("user_group", "assistant");
        order.put("user_name", user.getString("name"));
        order.put("partner_id", "");
        order.put("membername", "");
        order.put("create_time", String.valueOf(created));
        order.put("confirm_time", "1".equals(status) ? "0" : String.valueOf(created));
        order.put("pay_deadline", String.valueOf(created + PAY_WINDOW));
        order.put("date", date);
        order.put("city_id", r.get("city_id"));
        order.put("product_id", r.get("product_id"));
        order.put("product_type", ticket ? "ticket" : product.getString("type_id"));
        order.put("product_name", ticket ? product.getString("prod_name") : product.getString("product_name"));
        order.put("product_thumb", ticket ? product.getString("cover") : product.getString("thumb"));
        order.put("has_leader", !ticket && "有领队".equals(product.getString("has_leader")) ? "1" : "0");
        order.put("vendor_id", ticket ? "" : product.getString("vendor_id"));
        order.put("departure_time", String.valueOf(epoch(date)));
        int days = ticket ? 1 : Math.max(1, product.getIntValue("days"));
        order.put("return_time", ticket ? "" : String.valueOf(epoch(date) + (days - 1) * 86400L));
        order.put("expire_at", ticket ? String.valueOf(epoch(date) + 86399) : "");
        order.put("contacts", r.get("contacts"));
        order.put("contacts_phone", r.get("contacts_phone"));
        order.put("leader_name", "");
        order.put("leader_mobile", "");
        order.put("remark", r.get("remark"));
        order.put("user_comment", "");
        order.put("order_source", r.get("order_source"));
        order.put("pay_coupon", "0.00");
        order.put("paid_money", "0.00");
        order.put("supplier_deposit", 0);
        order.put("limit_credit_pay", "0");
        order.put("qrsk", "0");
        // A product sold with a deposit ("pay_mode" 2 on the product, its pay_info's ratio) starts
        // paid in full; the buyer may switch to deposit and balance.
        boolean deposit = !ticket && "2".equals(product.getString("pay_mode"));
        order.put("product_pay_mode", deposit ? "2" : "1");
        order.put("pay_mode", "1");
        order.put("advance_ratio", deposit ? ratio(product) : "0");
        order.put("batch_pay", 0);
        order.put("pay_time", "0");
        order.put("pay_way", "");
        order.put("order_pay_info", new JSONObject(true));
        order.put("verified_num", 0);
        order.put("verify_log", new JSONArray());
        order.put("refunds", new JSONArray());
        if (ticket) {
            JSONObject rule = new JSONObject(true);
            rule.put("rel_rule", base == null ? 0 : base.getIntValue("rel_rule"));
            rule.put("refund_fee_type", base == null ? 3 : base.getIntValue("refund_fee_type"));
            rule.put("poundage", text(money(base == null ? 0 : base.get("poundage"))));
            order.put("ticket_refund_rule", rule);
            order.put("refund_rule_text", base == null ? "" : base.getString("refund_rule"));
        }
        return order;
    }

    /** The deposit's share of a product's price, from its pay_info {ratio} (percent). */
    private static String ratio(JSONObject product) {
        try {
            JSONObject info = JSON.parseObject(product.getString("pay_info"));
            return info == null ? "30" : info.getString("ratio");
        } catch (RuntimeException e) {
            return "30";
        }
    }

    // Reading orders: the stored record, with what follows from it.

    static final String[][] PAY_WAYS = {{"alipay", "支付宝支付"}, {"wx", "微信支付"}, {"offline", "线下支付"},
            {"balance", "余额支付"}, {"coupon", "现金券支付"}};

    /** The order as the app reads it: the record plus the amounts and flags that follow from it. */
    private JSONObject view(JSONObject order) {
        JSONObject data = new JSONObject(true);
        data.putAll(order);
        data.remove("refunds");
        data.remove("verify_log");
        data.remove("ticket_refund_rule");
        String status = order.getString("order_status");
        BigDecimal real = money(order.get("real_price"));
        BigDecimal paid = money(order.get("paid_money"));
        BigDecimal coupon = money(order.get("pay_coupon"));
        BigDecimal due = real.subtract(paid).max(BigDecimal.ZERO);
        data.put("pay_money", text(due));
        data.put("real_pay", text(due.subtract(coupon).max(BigDecimal.ZERO)));
        data.put("paid_amount", text(paid));
        data.put("assistant_profit", text(real.subtract(money(order.get("assistant_min_price")))));
        if ("2".equals(order.getString("product_pay_mode"))) {
            BigDecimal advance = real.multiply(money(order.get("advance_ratio"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            data.put("advance_money", text(advance));
            data.put("rest_money", text(real.subtract(advance)));
            boolean advancePaid = paid.compareTo(advance) >= 0;
            if ("2".equals(order.getString("pay_mode"))) {
                data.put("pay_type", advancePaid ? "order_balance" : "order_deposit");
                if (!data.containsKey("advance_pay_info")) {
                    data.put("advance_pay_info", stage(advancePaid));
                }
                if (!data.containsKey("rest_pay_info")) {
                    data.put("rest_pay_info", stage(false));
                }
            } else {
                data.put("pay_type", "order_receipt");
            }
        } else {
            data.put("advance_money", "0.00");
            data.put("rest_money", "0.00");
            data.put("pay_type", "order_receipt");
        }
        data.put("pay_type_change", "2".equals(status) && paid.signum() == 0 ? "1" : "0");
        long left = order.getLongValue("pay_deadline") - now();
        data.put("auto_cancle_time_limit", "2".equals(status) ? Math.max(0, left) : 0);
        data.put("on_batch_pay", 0);
        data.put("pay_way_text", payWayText(order.getString("pay_way")));
        data.put("username", order.getString("user_name"));
        boolean refunded = !order.getJSONArray("refunds").isEmpty();
        boolean refundable = "4".equals(status) && "assistant".equals(order.getString("user_group"))
                && paid.signum() > 0 && !refunded;
        data.put("user_refund_apply_flag", refundable ? "1" : "0");
        data.put("user_refund_detail_flag", refunded ? "1" : "0");
        data.put("permissions", JSON.parseObject("{}").fluentPut("change_order_price", "1"));
        return data;
    }

    private static JSONObject stage(boolean paid) {
        JSONObject stage = new JSONObject(true);
        stage.put("pay_status", paid ? "1" : "0");
        stage.put("pay_time", "");
        stage.put("pay_way", "");
        return stage;
    }

    private static String payWayText(String way) {
        for (String[] pair : PAY_WAYS) {
            if (pair[0].equals(way)) {
                return pair[1];
            }
        }
        return "";
    }

    private Object detail(StandInServer.Request r) {
        return withOrder(r, (user, order) -> ok(view(order)));
    }

    /** Whether an epoch-second field of the order falls within the days from..to (yyyy-MM-dd). */
    private static boolean within(JSONObject order, String field, String from, String to) {
        long at = order.getLongValue(field);
        if (!from.isEmpty() && (at <= 0 || at < epoch(from))) {
            return false;
        }
        return to.isEmpty() || (at > 0 && at < epoch(to) + 86400);
    }

    private static boolean matches(JSONObject order, JSONObject filters) {
        String status = filters.getString("order_status");
        if (status != null && !status.isEmpty() && !"0".equals(status) && !status.equals(order.getString("order_status"))) {
            return false;
        }
        String keyword = filters.getString("keyword");
        if (keyword != null && !keyword.isEmpty()) {
            boolean found = false;
            for (String field : new String[]{"order_sn", "product_name", "contacts", "contacts_phone", "user_name", "membername"}) {
                found |= order.getString(field) != null && order.getString(field).contains(keyword);
            }
            if (!found) {
                return false;
            }
        }
        String tourist = filters.getString("tourist");
        if (tourist != null && !tourist.isEmpty()) {
            boolean found = false;
            for (Object o : order.getJSONArray("orders_person")) {
                String name = ((JSONObject) o).getString("name");
                found |= name != null && name.contains(tourist);
            }
            if (!found) {
                return false;
            }
        }
        String type = filters.getString("product_type");
        if (type != null && !type.isEmpty() && !type.equals(order.getString("product_type"))) {
            return false;
        }
        String group = filters.getString("user_group");
        if (group != null && !group.isEmpty() && !group.equals(order.getString("user_group"))) {
            return false;
        }
        String partner = filters.getString("partner_id");
        if (partner != null && !partner.isEmpty() && !partner.equals(order.getString("partner_id"))) {
            return false;
        }
        String ways = filters.getString("pay_way");
        if (ways != null && !ways.isEmpty() && !("," + ways + ",").contains("," + order.getString("pay_way") + ",")) {
            return false;
        }
        for (String field : new String[]{"create_time", "confirm_time", "pay_time", "departure_time"}) {
            String from = filters.getString(field + "_start");
            String to = filters.getString(field + "_end");
            if (!within(order, field, from == null ? "" : from, to == null ? "" : to)) {
                return false;
            }
        }
        return true;
    }

    private Object list(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject filters = r.get("filters").isEmpty() ? new JSONObject() : JSON.parseObject(r.get("filters"));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (user.getString("uid").equals(order.getString("user_id")) && matches(order, filters)) {
                found.add(view(order));
            }
        }
        found.sort((a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
        JSONObject data = new JSONObject(true);
        data.put("permissions", JSON.parseObject("{}").fluentPut("change_order_price", "1"));
        data.put("list", StandInServer.page(found, Math.max(1, r.getInt("page", 1)), Math.max(1, r.getInt("page_size", 10))));
        return ok(data);
    }

    // Changes to an order.

    private Object changePrice(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            String status = order.getString("order_status");
            if (!"1".equals(status) && !"2".equals(status) || money(order.get("paid_money")).signum() > 0) {
                return fail("该订单当前不能改价");
            }
            if (!r.get("new_price").matches("\\d+(\\.\\d{1,2})?")) {
                return fail("请输入正确的金额");
            }
            BigDecimal price = money(r.get("new_price"));
            if (price.compareTo(money(order.get("assistant_min_price"))) < 0) {
                return fail("修改后的价格不得低于¥" + order.getString("assistant_min_price"));
            }
            order.put("real_price", text(price));
            return ok("改价成功", null);
        });
    }

    private Object cancel(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            String status = order.getString("order_status");
            if (!"1".equals(status) && !"2".equals(status) || money(order.get("paid_money")).signum() > 0) {
                return fail("该订单当前不能取消");
            }
            order.put("order_status", "3");
            order.put("second_status", "2".equals(order.getString("order_type")) ? "2" : "0");
            // The places go back to the day's stock.
            JSONObject product = "2".equals(order.getString("order_type"))
                    ? server.find("tickets", "product_id", order.getString("product_id"))
                    : server.find("products", "id", order.getString("product_id"));
            JSONObject day = product == null ? null : day(product, order.getString("date"));
            if (day != null) {
                takeStock(day, -order.getIntValue("total_num"));
            }
            return ok("取消订单成功", null);
        });
    }

    private Object delete(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            if (!"3".equals(order.getString("order_status"))) {
                return fail("只能删除已取消的订单");
            }
            server.list("orders").remove(order);
            return ok("删除订单成功", null);
        });
    }

    /** Whether an order's travellers may still be changed. */
    private static boolean travellersOpen(JSONObject order) {
        return java.util.Arrays.asList("1", "2", "4", "8").contains(order.getString("order_status"));
    }

    private Object tourists(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            if (!travellersOpen(order)) {
                return fail("该订单当前不能修改出游人");
            }
            JSONArray sent = JSON.parseArray(r.get("person_info").isEmpty() ? "[]" : r.get("person_info"));
            JSONArray persons = order.getJSONArray("orders_person");
            // The names as they will be, to find any one used twice.
            List<String> names = new ArrayList<>();
            for (Object o : persons) {
                JSONObject person = (JSONObject) o;
                String name = person.getString("name");
                for (Object s : sent) {
                    if (person.getString("id").equals(((JSONObject) s).getString("id"))) {
                        name = ((JSONObject) s).getString("name");
                    }
                }
                names.add(name == null ? "" : name.trim());
            }
            Set<String> seen = new HashSet<>();
            for (String name : names) {
                if (!name.isEmpty() && !seen.add(name)) {
                    return coded("出游人姓名重复，请在姓名后加数字作区分", "-89", null);
                }
            }
            for (Object s : sent) {
                JSONObject change = (JSONObject) s;
                JSONObject person = null;
                for (Object o : persons) {
                    if (((JSONObject) o).getString("id").equals(change.getString("id"))) {
                        person = (JSONObject) o;
                    }
                }
                if (person == null) {
                    return fail("出游人不存在");
                }
                for (String field : new String[]{"name", "phone", "sex", "card_type", "card"}) {
                    if (change.containsKey(field)) {
                        person.put(field, change.getString(field));
                    }
                }
            }
            return ok("出游人修改成功", null);
        });
    }

    private Object payMode(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            String mode = r.get("pay_mode");
            if (!"2".equals(order.getString("product_pay_mode")) || !"1".equals(view(order).getString("pay_type_change"))) {
                return fail("该订单不能切换支付方式");
            }
            if (!"1".equals(mode) && !"2".equals(mode)) {
                return fail("支付方式有误");
            }
            order.put("pay_mode", mode);
            return ok("2".equals(mode) ? "已切换为分期支付" : "已切换为全款支付", null);
        });
    }

    private Object comment(StandInServer.Request r) {
        return withOrder(r, (user, order) ->
                ok(JSON.parseObject("{}").fluentPut("user_comment", order.getString("user_comment"))));
    }

    private Object setComment(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            if (r.get("user_comment").length() > 200) {
                return fail("备忘最多200字");
            }
            order.put("user_comment", r.get("user_comment"));
            return ok("备忘保存成功", null);
        });
    }

    private Object verifyLog(StandInServer.Request r) {
        JSONObject order = order(r.get("order_sn"));
        if (order == null || !"2".equals(order.getString("order_type"))) {
            return fail("订单不存在");
        }
        return ok(order.getJSONArray("verify_log"));
    }

    // Refunds.

    /** What may still be refunded of a ticket order: {rule fields, tickets left, unit price}. */
    private static JSONObject ticketRule(JSONObject order) {
        JSONObject rule = order.getJSONObject("ticket_refund_rule");
        JSONObject data = new JSONObject(true);
        int total = order.getIntValue("total_num");
        data.put("rel_rule", rule == null ? 0 : rule.getIntValue("rel_rule"));
        data.put("verified_num", order.getIntValue("verified_num"));
        data.put("total_num", total);
        data.put("refund_fee_type", rule == null ? 3 : rule.getIntValue("refund_fee_type"));
        data.put("poundage", rule == null ? "0.00" : rule.getString("poundage"));
        // The unit price, and what the tickets not yet used are worth.
        BigDecimal paid = money(order.get("paid_money"));
        BigDecimal each = total == 0 ? BigDecimal.ZERO : paid.divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP);
        int left = total - order.getIntValue("verified_num");
        data.put("pre_price", text(each));
        data.put("total_price", text(left == total ? paid : each.multiply(BigDecimal.valueOf(left))));
        return data;
    }

    private Object refundRule(StandInServer.Request r) {
        JSONObject order = order(r.get("order_sn"));
        if (order == null || !"2".equals(order.getString("order_type"))) {
            return fail("订单不存在");
        }
        return ok(ticketRule(order));
    }

    private Object refundApply(StandInServer.Request r) {
        return withOrder(r, (user, order) -> {
            if (!"1".equals(view(order).getString("user_refund_apply_flag"))) {
                return fail("该订单当前不能申请退款");
            }
            String type = r.get("refund_type");
            if (!"1".equals(type) && !"2".equals(type)) {
                return fail("请选择退款类型");
            }
            if (!r.get("refund_money").matches("\\d+(\\.\\d{1,2})?")) {
                return fail("请输入正确的退款金额");
            }
            BigDecimal amount = money(r.get("refund_money"));
            BigDecimal cap = money(order.get("paid_money"));
            int tickets = 0;
            if ("2".equals(order.getString("order_type"))) {
                JSONObject rule = ticketRule(order);
                int left = rule.getIntValue("total_num") - rule.getIntValue("verified_num");
                tickets = count(r.get("ticket_num"));
                if (tickets < 1 || tickets > left) {
                    return fail("退款数量须在1至" + left + "张之间");
                }
                BigDecimal poundage = money(rule.get("poundage"));
                BigDecimal fee = rule.getIntValue("refund_fee_type") == 1 ? poundage.multiply(BigDecimal.valueOf(tickets))
                        : rule.getIntValue("refund_fee_type") == 2 ? poundage : BigDecimal.ZERO;
                BigDecimal worth = "2".equals(type) || tickets == left ? money(rule.get("total_price"))
                        : money(rule.get("pre_price")).multiply(BigDecimal.valueOf(tickets));
                cap = worth.subtract(fee).max(BigDecimal.ZERO);
            }
            if (amount.signum() <= 0 || amount.compareTo(cap) > 0) {
                return fail("退款金额须大于0且不能多于" + text(cap) + "元");
            }
            JSONObject refund = new JSONObject(true);
            refund.put("refund_type", type);
            refund.put("refund_money", text(amount));
            refund.put("ticket_num", tickets);
            refund.put("memo", r.get("memo"));
            refund.put("apply_time", String.valueOf(now()));
            refund.put("status", 1);
            order.getJSONArray("refunds").add(refund);
            order.put("order_status", "6");
            return ok("退款申请已提交", null);
        });
    }

    private Object refundRecords(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject order = ownOrder(user, r.get("order_sn"));
        if (order == null || order.getJSONArray("refunds").isEmpty()) {
            return fail("暂无退款记录");
        }
        // Newest first: a finished refund's record leads with its success.
        JSONArray records = new JSONArray();
        int progress = 1;
        for (Object o : order.getJSONArray("refunds")) {
            JSONObject refund = (JSONObject) o;
            progress = refund.getIntValue("status");
            JSONArray info = new JSONArray();
            info.add(JSON.parseObject("{}").fluentPut("key", "申请时间").fluentPut("value", time(refund.getLongValue("apply_time"))));
            info.add(JSON.parseObject("{}").fluentPut("key", "退款金额").fluentPut("value", "¥" + refund.getString("refund_money")));
            if (refund.getIntValue("ticket_num") > 0) {
                info.add(JSON.parseObject("{}").fluentPut("key", "退票数量").fluentPut("value", refund.getIntValue("ticket_num") + "张"));
            }
            info.add(JSON.parseObject("{}").fluentPut("key", "退款说明").fluentPut("value", refund.getString("memo")));
            records.add(0, JSON.parseObject("{}").fluentPut("title", "1".equals(refund.getString("refund_type")) ? "申请仅退款" : "申请取消订单").fluentPut("info", info));
            if (progress == 3) {
                JSONArray done = new JSONArray();
                done.add(JSON.parseObject("{}").fluentPut("key", "退款时间").fluentPut("value", time(refund.getLongValue("refund_time"))));
                done.add(JSON.parseObject("{}").fluentPut("key", "退款金额").fluentPut("value", "¥" + refund.getString("refund_money")));
                records.add(0, JSON.parseObject("{}").fluentPut("title", "退款成功").fluentPut("info", done));
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("status", "succeed");
        // The refund's progress: 1-2 under way, 3 refunded.
        reply.put("message", progress);
        reply.put("supplier_apply", 0);
        reply.put("data", records);
        return reply;
    }

    // The cloud ID-card OCR's stand-in: it reads the photo it is sent (a Base64 JPEG) with the
    // host's Tesseract (Debian's tesseract-ocr with its simplified-Chinese data), and answers the
    // card's name, number and sex as the service does. With no card found, or no Tesseract on the
    // host, it answers the service's error, which the app shows as its OCR failure.
    // Two readings: name and sex from the Chinese data alone, as one block of text (beside the
    // English data, Chinese names come out as Latin letters); the number from the English data
    // first, whose digits hold where the Chinese data reads a "1" as "I".
    private Object idCardOcr(StandInServer.Request r) {
        String text = null;
        String digits = null;
        try {
            byte[] image = Base64.getDecoder().decode(r.get("image"));
            text = readText(image, "chi_sim", "--psm", "6");
            digits = readText(image, "eng");
        } catch (IllegalArgumentException e) {
            StandInServer.LOG.warning("ID-card OCR: the image is not Base64");
        }
        String flat = text == null ? "" : text.replaceAll("[ \\t]", "");
        String numbers = (digits == null ? "" : digits.replaceAll("[ \\t]", "")) + "\n" + flat;
        Matcher id = Pattern.compile("[1-9]\\d{16}[\\dXx]").matcher(numbers);
        Matcher name = Pattern.compile("姓名(\\S+)").matcher(flat);
        Matcher sex = Pattern.compile("性别([男女])").matcher(flat);
        String cardId = id.find() ? id.group().toUpperCase() : "";
        String cardName = name.find() ? name.group(1) : "";
        JSONObject reply = new JSONObject(true);
        if (cardId.isEmpty() && cardName.isEmpty()) {
            reply.put("errorcode", -5208);
            reply.put("errormsg", "OCR_NO_CARD");
            return reply;
        }
        reply.put("errorcode", 0);
        reply.put("errormsg", "OK");
        reply.put("name", cardName);
        reply.put("sex", sex.find() ? sex.group(1) : "");
        reply.put("id", cardId);
        return reply;
    }

    /** The text Tesseract reads in a picture with language's data, or null when it can't be run. */
    private static String readText(byte[] image, String language, String... options) {
        File file = null;
        try {
            file = File.createTempFile("idcard", ".jpg");
            Files.write(file.toPath(), image);
            List<String> args = new ArrayList<>(Arrays.asList("tesseract", file.getPath(), "stdout", "-l", language));
            args.addAll(Arrays.asList(options));
            ProcessBuilder command = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD);
            // One thread: Tesseract's threads crawl on a busy machine.
            command.environment().put("OMP_THREAD_LIMIT", "1");
            Process tesseract = command.start();
            byte[] out = StandInServer.readAll(tesseract.getInputStream());
            if (!tesseract.waitFor(60, TimeUnit.SECONDS) || tesseract.exitValue() != 0) {
                tesseract.destroyForcibly();
                return null;
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            StandInServer.LOG.warning("ID-card OCR: no Tesseract here (" + e.getMessage() + ")");
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }
}
