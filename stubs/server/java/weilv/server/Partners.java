// Stand-in backend: partners, invitations and performance. A partner record (seed/partners.json,
// "partners") belongs to an assistant (assistant_id); its partner_id keys the partnership (the
// detail, and the partner's orders), its id is the partner's own user id (set_profit's user_id,
// the partner's profit serials). Performance is computed from the state's orders of a partner
// where there are any, else from the partner's own "sales" records.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Partners {

    /** Order statuses that count as no sale: cancelled, refunding, refunded, payment failed. */
    private static final List<String> NO_SALE = Arrays.asList("3", "6", "7", "8");
    private static final long DAY = 86400;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** The SMS code last sent to each phone for adding a partner. */
    private final Map<String, String> codes = new HashMap<>();

    Partners(StandInServer server) {
        this.server = server;
        server.route("POST", "restapi/v1/app/partner/list", this::list);
        server.route("POST", "restapi/v1/app/partner/set_profit", this::setProfit);
        server.route("POST", "v1/app/partner/detail", this::detail);
        server.route("POST", "v1/app/partner/get_code", this::sendCode);
        server.route("POST", "v1/app/partner/add", this::add);
        server.route("POST", "restapi/v1/app/myqrcode/myqrcodes", this::invite);
        server.route("POST", "restapi/v1/app/statistics/index", this::performance);
        server.route("POST", "restapi/v1/app/statistics/partner_list", this::rank);
    }

    private List<JSONObject> partnersOf(String uid) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : server.list("partners")) {
            if (uid.equals(((JSONObject) o).getString("assistant_id"))) {
                mine.add((JSONObject) o);
            }
        }
        return mine;
    }

    /** Epoch seconds of local midnight of a yyyy-MM-dd date. */
    private static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    private static BigDecimal money(Object value) {
        try {
            return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    /** A ratio as the app may send it: a percent from 0 to 100 with at most two decimals. */
    private static String ratio(String value) {
        if (value == null || !value.trim().matches("\\d{1,3}(\\.\\d{1,2})?")) {
            return null;
        }
        BigDecimal ratio = new BigDecimal(value.trim()).setScale(2);
        return ratio.compareTo(new BigDecimal(100)) > 0 ? null : ratio.toPlainString();
    }

    /** A resident ID number: 15 digits, or 17 digits and the check character. */
    private static boolean idCard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    // My partners: the list, the ratio, the detail.

    private Object list(StandInServer.Request r) {
        String uid = r.get("companyid");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        String name = r.get("seller_name").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : partnersOf(uid)) {
            if (p.getString("name").contains(name)) {
                found.add(p);
            }
        }
        // Newest partnership first.
        found.sort((a, b) -> Long.compare(b.getLongValue("partner_id"), a.getLongValue("partner_id")));
        long today = day(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        JSONArray rows = new JSONArray();
        for (Object o : StandInServer.page(found, r.getInt("page", 1), r.getInt("rows", 15))) {
            JSONObject p = (JSONObject) o;
            long start = day(p.getString("start_date"));
            long end = day(p.getString("end_date"));
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"id", "partner_id", "name", "phone", "avatar", "profit_ratio"}) {
                row.put(field, p.getString(field));
            }
            row.put("all_day", String.valueOf((end - start) / DAY));
            row.put("surplus_day", String.valueOf(Math.max(0, (end - Math.max(start, today)) / DAY)));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return ok(data);
    }

    private Object setProfit(StandInServer.Request r) {
        JSONObject sent = JSON.parseObject(r.get("data"));
        String uid = sent == null ? "" : sent.getString("companyid");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        JSONObject partner = server.find("partners", "partner_id", sent.getString("partner_id"));
        if (partner == null || !uid.equals(partner.getString("assistant_id"))
                || !partner.getString("id").equals(sent.getString("user_id"))) {
            return fail("该合伙人不存在");
        }
        String ratio = ratio(sent.getString("profit_ratio"));
        if (ratio == null) {
            return fail("分润比例须为0-100之间的数，最多两位小数");
        }
        partner.put("profit_ratio", ratio);
        return ok("修改分润成功", null);
    }

    private Object detail(StandInServer.Request r) {
        JSONObject p = server.find("partners", "partner_id", r.get("partner_id"));
        if (p == null) {
            return fail("该合伙人不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("user_name", p.getString("name"));
        data.put("gender", p.getIntValue("gender"));
        data.put("idcard_no", p.getString("idcard_no"));
        data.put("pay_amount", money(p.get("pay_amount")).toPlainString());
        data.put("start_time", day(p.getString("start_date")));
        data.put("end_time", day(p.getString("end_date")));
        data.put("profit_ratio", p.getString("profit_ratio"));
        data.put("mobile", p.getString("phone"));
        data.put("partner_from", p.getIntValue("partner_from"));
        return ok(data);
    }

    // Adding a partner.

    private Object sendCode(StandInServer.Request r) {
        String phone = r.get("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail("请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StandInServer.LOG.info("SMS code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private Object add(StandInServer.Request r) {
        String uid = r.get("assistant_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        String name = r.get("user_name").trim();
        String phone = r.get("phone").trim();
        String idCard = r.get("idcard_no").trim();
        String ratio = ratio(r.get("profit_ratio"));
        long start = day(r.get("start_time"));
        long end = day(r.get("end_time"));
        if (name.isEmpty()) {
            return fail("姓名不能为空");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return fail("请输入正确的手机号");
        }
        if (!idCard.isEmpty() && !idCard(idCard)) {
            return fail("请输入真实的身份证号码");
        }
        if (!"1".equals(r.get("gender")) && !"2".equals(r.get("gender"))) {
            return fail("请选择性别");
        }
        if (!r.get("pay_amount").matches("\\d+(\\.\\d{1,2})?")) {
            return fail("费用须为金额");
        }
        if (ratio == null) {
            return fail("分润比例须为0-100之间的数，最多两位小数");
        }
        if (start < 0 || end <= start) {
            return fail("请选择正确的合作期限");
        }
        for (JSONObject p : partnersOf(uid)) {
            if (phone.equals(p.getString("phone"))) {
                return fail("该手机号已是您的合伙人");
            }
        }
        if (r.get("code").isEmpty() || !r.get("code").equals(codes.get(phone))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        long partnerId = 0;
        long id = 0;
        for (Object o : server.list("partners")) {
            partnerId = Math.max(partnerId, ((JSONObject) o).getLongValue("partner_id"));
            id = Math.max(id, ((JSONObject) o).getLongValue("id"));
        }
        JSONObject p = new JSONObject(true);
        p.put("id", String.valueOf(id + 1));
        p.put("partner_id", String.valueOf(partnerId + 1));
        p.put("assistant_id", uid);
        p.put("name", name);
        p.put("phone", phone);
        p.put("avatar", "");
        p.put("gender", Integer.parseInt(r.get("gender")));
        p.put("idcard_no", idCard.toUpperCase());
        p.put("pay_amount", r.get("pay_amount"));
        p.put("profit_ratio", ratio);
        p.put("start_date", r.get("start_time"));
        p.put("end_date", r.get("end_time"));
        p.put("partner_from", 1);
        p.put("sales", new JSONArray());
        server.list("partners").add(p);
        return ok("添加成功", null);
    }

    // Invitations: the link to register under the inviting user, and its QR code.

    private Object invite(StandInServer.Request r) {
        String uid = r.get("uid");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        String group = r.get("usergroup");
        if (!"assistant".equals(group) && !"inviteassistant".equals(group)) {
            return fail("邀请类型错误");
        }
        String link = "https://walk.example/h5/register.html?inviter=" + uid + "&usergroup=" + group;
        String image = QrCode.url(server, link);
        JSONObject data = new JSONObject(true);
        data.put("code_url", link);
        data.put("qrcode_img", image);
        data.put("ad", image);
        return ok(data);
    }

    // Performance.

    /** One sale of a partner: price, people, profit (the whole order's), partner_profit, and
     * what the ranking filters on (order_status, p_type, create_time). */
    private List<JSONObject> sales(JSONObject partner) {
        List<JSONObject> sales = new ArrayList<>();
        for (Object o : server.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (!partner.getString("partner_id").equals(order.getString("partner_id"))) {
                continue;
            }
            JSONObject sale = new JSONObject();
            sale.put("order_status", order.getString("order_status"));
            sale.put("create_time", order.getLongValue("create_time"));
            String pType = order.getString("p_type");
            JSONObject product = server.find("products", "id", order.getString("product_id"));
            sale.put("p_type", pType != null || product == null ? pType : product.getString("p_type"));
            sale.put("price", money(order.containsKey("real_price") ? order.get("real_price") : order.get("price")));
            JSONArray persons = order.getJSONArray("orders_person");
            sale.put("people", persons == null || persons.isEmpty() ? 1 : persons.size());
            BigDecimal profit = money(order.get("assistant_profit"));
            sale.put("profit", profit);
            sale.put("partner_profit", order.containsKey("partner_profit") ? money(order.get("partner_profit"))
                    : profit.multiply(money(partner.get("profit_ratio"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
            sales.add(sale);
        }
        if (sales.isEmpty() && partner.getJSONArray("sales") != null) {
            for (Object o : partner.getJSONArray("sales")) {
                sales.add((JSONObject) o);
            }
        }
        return sales;
    }

    /** The sums of a partner's counted sales that pass the filter: order_status 2 (unpaid) or 4
     * (paid or done), p_type, and days from stime to the end of etime's day (epoch s). */
    private JSONObject totals(JSONObject partner, String orderType, String pType, long from, long to) {
        BigDecimal price = BigDecimal.ZERO.setScale(2);
        BigDecimal profit = price;
        BigDecimal partnerProfit = price;
        int people = 0;
        int count = 0;
        for (JSONObject sale : sales(partner)) {
            String status = sale.getString("order_status");
            long time = sale.getLongValue("create_time");
            if (NO_SALE.contains(status)
                    || "2".equals(orderType) && !"2".equals(status)
                    || "4".equals(orderType) && !"4".equals(status) && !"5".equals(status)
                    || !pType.isEmpty() && !pType.equals(sale.getString("p_type"))
                    || from >= 0 && time < from || to >= 0 && time >= to + DAY) {
                continue;
            }
            count++;
            price = price.add(money(sale.get("price")));
            people += sale.getIntValue("people");
            profit = profit.add(money(sale.get("profit")));
            partnerProfit = partnerProfit.add(money(sale.get("partner_profit")));
        }
        JSONObject totals = new JSONObject();
        totals.put("count", count);
        totals.put("price", price);
        totals.put("people", people);
        totals.put("profit", profit);
        totals.put("partner_profit", partnerProfit);
        return totals;
    }

    private static long time(String seconds) {
        try {
            return Long.parseLong(seconds.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The user's partners with sales that pass the filter, by sales amount, largest first. */
    private List<JSONObject> ranked(String uid, String orderType, String pType, long from, long to) {
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject p : partnersOf(uid)) {
            JSONObject totals = totals(p, orderType, pType, from, to);
            if (totals.getIntValue("count") > 0) {
                totals.put("partner", p);
                ranked.add(totals);
            }
        }
        ranked.sort((a, b) -> b.getBigDecimal("price").compareTo(a.getBigDecimal("price")));
        return ranked;
    }

    private Object performance(StandInServer.Request r) {
        String uid = r.get("user_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        List<JSONObject> ranked = ranked(uid, "", "", -1, -1);
        BigDecimal price = BigDecimal.ZERO.setScale(2);
        BigDecimal profit = price;
        BigDecimal partnerProfit = price;
        int people = 0;
        JSONArray top5 = new JSONArray();
        for (JSONObject t : ranked) {
            price = price.add(t.getBigDecimal("price"));
            profit = profit.add(t.getBigDecimal("profit"));
            partnerProfit = partnerProfit.add(t.getBigDecimal("partner_profit"));
            people += t.getIntValue("people");
            if (top5.size() < 5) {
                JSONObject bar = new JSONObject(true);
                bar.put("order_price", t.getBigDecimal("price"));
                bar.put("partner_user_name", t.getJSONObject("partner").getString("name"));
                top5.add(bar);
            }
        }
        JSONObject total = new JSONObject(true);
        total.put("cost_price", price.toPlainString());
        total.put("total_people", String.valueOf(people));
        // My share is the orders' profit less what the partners get.
        total.put("assistant_profit", profit.subtract(partnerProfit).toPlainString());
        total.put("partner_profit", partnerProfit.toPlainString());
        JSONObject data = new JSONObject(true);
        data.put("total_data", total);
        data.put("top5_data", top5);
        return ok(data);
    }

    private Object rank(StandInServer.Request r) {
        String uid = r.get("user_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        List<JSONObject> ranked = ranked(uid, r.get("order_type"), r.get("product_type").trim(),
                time(r.get("stime")), time(r.get("etime")));
        // Ranks are over the whole filtered list; the name search then picks from it.
        List<JSONObject> rows = new ArrayList<>();
        String name = r.get("partner_name").trim();
        for (int i = 0; i < ranked.size(); i++) {
            JSONObject t = ranked.get(i);
            JSONObject p = t.getJSONObject("partner");
            if (!p.getString("name").contains(name)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("partner_user_id", p.getString("id"));
            row.put("partner_user_name", p.getString("name"));
            row.put("partner_mobile", p.getString("phone"));
            row.put("order_price", t.getBigDecimal("price").toPlainString());
            row.put("total_people", String.valueOf(t.getIntValue("people")));
            row.put("num", i + 1);
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", StandInServer.page(rows, r.getInt("page", 1), r.getInt("rows", 20)));
        return ok(data);
    }
}
