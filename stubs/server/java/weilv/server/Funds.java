// Stand-in backend: the balance, bank cards, withdrawals, the transaction history (serials) and the
// rewards. The card's city comes from the region list that Customers serves.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.reply;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Funds {

    /** Rows per page of the serial list; the app takes a shorter page as the last. */
    static final int PAGE_SIZE = 10;
    /** The SMS template the withdrawal screen asks for. */
    static final String WITHDRAW_TEMPLATE = "1701";
    /** The backend keeps Beijing time: dates sent and shown are in it. */
    static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    static final String[] PAY_WAYS = {"alipay", "支付宝", "wx", "微信", "offline", "线下", "coupon", "现金券",
            "balance", "余额"};

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** The bank SMS code last sent to each phone, with its template ("" for the card template). */
    private final Map<String, String[]> codes = new HashMap<>();

    Funds(StandInServer server) {
        this.server = server;
        server.route("POST", "v1/app/finance/app_finance_balance", this::balance);
        server.route("POST", "restapi/v1/common/bank/send_sms", this::sendCode);
        server.route("POST", "restapi/v1/common/bank/get_card_list", this::cardList);
        server.route("GET", "v1/common/bank/get_common_bank_list", this::commonBanks);
        server.route("POST", "restapi/v1/common/bank/get_bank_name", this::bankName);
        server.route("POST", "restapi/v1/common/bank/add_card", r -> saveCard(r, false));
        server.route("POST", "restapi/v1/common/bank/update_card", r -> saveCard(r, true));
        server.route("POST", "restapi/v1/common/bank/remove_card", this::removeCard);
        server.route("GET", "restapi/v1/common/withdrawal/policy", this::policy);
        server.route("POST", "restapi/v1/common/withdrawal/poundage", this::poundage);
        server.route("POST", "restapi/v1/common/withdrawal/withdraw", this::withdraw);
        server.route("GET", "common/withdrawal/withdrawal_detail_desc",
                r -> reply("1", "操作成功", server.list("withdrawal_help")));
        server.route("POST", "v1/app/finance/app_finance_serial_search_items", this::searchItems);
        server.route("POST", "v1/app/finance/app_finance_serial_list", this::serialList);
        server.route("POST", "v1/app/finance/app_finance_serial_detail", this::serialDetail);
        server.route("POST", "assistant_reward/get_assistant_levels", this::rewardLevels);
        server.route("POST", "assistant_reward/surmmarize", this::rewardSummary);
    }

    // Money: amounts are yuan, kept as numbers and sent as text with two decimals.

    static BigDecimal money(Object value) {
        if (value == null || "".equals(value.toString().trim())) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount a request sent, or null when it is no amount of yuan in cents. */
    private static BigDecimal amount(String sent) {
        if (!sent.matches("\\d+(\\.\\d{1,2})?")) {
            return null;
        }
        return new BigDecimal(sent).setScale(2, RoundingMode.HALF_UP);
    }

    // The balance and the coupon total.

    private Object balance(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        int coupons = 0;
        BigDecimal couponTotal = BigDecimal.ZERO;
        for (JSONObject serial : serials()) {
            if (user.getString("uid").equals(serial.getString("user_id")) && !isPartner(serial)
                    && "coupon".equals(serial.getString("channel_type"))) {
                BigDecimal income = money(serial.get("income"));
                if (income.signum() > 0) {
                    coupons++;
                }
                couponTotal = couponTotal.add(income).subtract(money(serial.get("expenses")));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("active", new DecimalFormat("#,##0.00").format(money(user.get("balance"))));
        data.put("coupon", coupons);
        data.put("total_coupon", text(couponTotal));
        return ok(data);
    }

    // SMS codes: sent to the signed-in user's own phone (the app sends no number).

    private Object sendCode(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        String phone = user.getString("phone");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, r.get("sms_code")});
        StandInServer.LOG.info("SMS code for " + phone + ": " + code);
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
    }

    /** Whether code is the one last sent to user's phone with template; a right code is used up. */
    private boolean takeCode(JSONObject user, String code, String template) {
        String[] sent = codes.get(user.getString("phone"));
        if (code.isEmpty() || sent == null || !sent[0].equals(code) || !sent[1].equals(template)) {
            return false;
        }
        codes.remove(user.getString("phone"));
        return true;
    }

    // Bank cards.

    private List<JSONObject> cards(String uid) {
        List<JSONObject> cards = new ArrayList<>();
        for (Object o : server.list("bank_cards")) {
            if (uid.equals(((JSONObject) o).getString("user_id"))) {
                cards.add((JSONObject) o);
            }
        }
        return cards;
    }

    private JSONObject card(String uid, String id) {
        for (JSONObject card : cards(uid)) {
            if (card.getString("id").equals(id)) {
                return card;
            }
        }
        return null;
    }

    private Object cardList(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONArray data = new JSONArray();
        for (JSONObject card : cards(user.getString("uid"))) {
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"id", "bank_img", "bank_name", "account", "status", "card_type",
                    "info", "name", "province_name", "city_name", "branch_name", "city_id", "bank_id"}) {
                row.put(field, card.getString(field));
            }
            data.add(row);
        }
        return ok(data);
    }

    private Object commonBanks(StandInServer.Request r) {
        JSONArray data = new JSONArray();
        for (Object o : server.list("banks")) {
            JSONObject bank = (JSONObject) o;
            if (bank.getBooleanValue("common")) {
                data.add(bankRow(bank));
            }
        }
        return ok(data);
    }

    private static JSONObject bankRow(JSONObject bank) {
        JSONObject row = new JSONObject(true);
        row.put("id", bank.getString("id"));
        row.put("bank", bank.getString("bank"));
        return row;
    }

    /** The bank whose card numbers start with one of its BINs, or null. */
    private JSONObject bankOf(String cardNumber) {
        for (Object o : server.list("banks")) {
            JSONObject bank = (JSONObject) o;
            for (Object bin : bank.getJSONArray("bins")) {
                if (cardNumber.startsWith(bin.toString())) {
                    return bank;
                }
            }
        }
        return null;
    }

    private Object bankName(StandInServer.Request r) {
        String number = r.get("card_number").trim();
        JSONObject bank = number.matches("\\d{6,21}") ? bankOf(number) : null;
        if (bank == null) {
            return fail("未查询到与账号对应的银行信息");
        }
        JSONArray data = new JSONArray();
        data.add(bankRow(bank));
        return ok(data);
    }

    /** The region of a city id: [province, city], or null. */
    private JSONObject[] city(String cityId) {
        for (Object p : server.list("regions")) {
            JSONObject province = (JSONObject) p;
            for (Object c : province.getJSONArray("children")) {
                if (((JSONObject) c).getString("value").equals(cityId)) {
                    return new JSONObject[]{province, (JSONObject) c};
                }
            }
        }
        return null;
    }

    /** add_card (a new card) or update_card (a card that was turned down); both go to review. */
    private Object saveCard(StandInServer.Request r, boolean update) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        String uid = user.getString("uid");
        JSONObject card = null;
        if (update) {
            card = card(uid, r.get("card_id"));
            if (card == null) {
                return fail("银行卡不存在");
            }
            if ("NORMAL".equals(card.getString("status"))) {
                return fail("已绑定的银行卡不能修改");
            }
        } else if (cards(uid).size() >= 3) {
            return fail("最多只能绑定3张银行卡");
        }
        String account = r.get("account").trim();
        if (!account.matches("\\d{12,21}")) {
            return fail("请输入12-21位储蓄卡号");
        }
        for (JSONObject other : cards(uid)) {
            if (other != card && account.equals(other.getString("account"))) {
                return fail("该银行卡已添加");
            }
        }
        if (r.get("account_name").trim().isEmpty()) {
            return fail("请填写储蓄卡开户姓名");
        }
        JSONObject bank = server.find("banks", "id", r.get("bank_id"));
        if (bank == null) {
            bank = server.find("banks", "bank", r.get("bank").trim());
        }
        if (bank == null) {
            return fail("暂不支持该银行");
        }
        JSONObject[] region = city(r.get("city_id"));
        if (region == null) {
            return fail("请选择储蓄卡开户所在地");
        }
        if (r.get("branch_bank_name").trim().isEmpty()) {
            return fail("请填写开户支行名称");
        }
        if (!takeCode(user, r.get("code").trim(), "")) {
            return fail("验证码错误");
        }
        if (card == null) {
            card = new JSONObject(true);
            card.put("id", String.valueOf(nextId("bank_cards", 301)));
            card.put("user_id", uid);
            server.list("bank_cards").add(card);
        }
        card.put("bank_id", bank.getString("id"));
        card.put("bank_name", bank.getString("bank"));
        card.put("bank_img", bank.getString("bank_img"));
        card.put("account", account);
        card.put("name", r.get("account_name").trim());
        card.put("card_type", r.get("account_type").isEmpty() ? "1" : r.get("account_type"));
        card.put("status", "VERIFIED");
        card.put("info", "");
        card.put("province_name", region[0].getString("name"));
        card.put("city_name", region[1].getString("name"));
        card.put("city_id", region[1].getString("value"));
        card.put("branch_name", r.get("branch_bank_name").trim());
        return ok("提交成功，请等待审核", null);
    }

    private Object removeCard(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject card = card(user.getString("uid"), r.get("card_id"));
        if (card == null) {
            return fail("银行卡不存在");
        }
        if (!takeCode(user, r.get("code").trim(), "")) {
            return fail("验证码错误");
        }
        server.list("bank_cards").remove(card);
        return ok("NORMAL".equals(card.getString("status")) ? "解绑成功" : "删除成功", null);
    }

    private int nextId(String list, int first) {
        int max = first - 1;
        for (Object o : server.list(list)) {
            try {
                max = Math.max(max, Integer.parseInt(((JSONObject) o).getString("id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers take no part
            }
        }
        return max + 1;
    }

    // Withdrawals (status "1" is success here).

    private JSONObject rules() {
        return server.state.getJSONObject("withdrawal_rules");
    }

    private Object policy(StandInServer.Request r) {
        JSONObject rules = rules();
        String rate = rules.getBigDecimal("fee_rate").movePointRight(2).stripTrailingZeros().toPlainString();
        JSONObject data = new JSONObject(true);
        data.put("policy", "1. 单笔提现金额不低于" + plain(rules.get("min_amount")) + "元</br>"
                + "2. 手续费按提现金额的" + rate + "%收取，最低" + plain(rules.get("fee_min")) + "元，最高"
                + plain(rules.get("fee_max")) + "元，从提现金额中扣除</br>"
                + "3. 提现申请提交后预计" + rules.getString("arrival") + "到账，节假日顺延");
        data.put("date", rules.getString("arrival"));
        return reply("1", "操作成功", data);
    }

    private static String plain(Object number) {
        return new BigDecimal(number.toString()).stripTrailingZeros().toPlainString();
    }

    /** The fee on amount: the rate, within the lowest and the highest fee. */
    private BigDecimal fee(BigDecimal amount) {
        JSONObject rules = rules();
        BigDecimal fee = amount.multiply(rules.getBigDecimal("fee_rate")).setScale(2, RoundingMode.HALF_UP);
        fee = fee.max(money(rules.get("fee_min")));
        return fee.min(money(rules.get("fee_max")));
    }

    /** Why amount can't be taken from user's balance, or null when it can. */
    private String refusal(JSONObject user, BigDecimal amount) {
        if (amount == null || amount.signum() <= 0) {
            return "请输入合法的提现金额";
        }
        if (amount.compareTo(money(rules().get("min_amount"))) < 0) {
            return "单笔提现金额不能低于" + plain(rules().get("min_amount")) + "元";
        }
        if (amount.compareTo(money(user.get("balance"))) > 0) {
            return "余额不足，请重新输入提现金额";
        }
        return null;
    }

    private Object poundage(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        BigDecimal amount = amount(r.get("amount").trim());
        String refusal = refusal(user, amount);
        if (refusal != null) {
            return reply("0", refusal, null);
        }
        JSONObject data = new JSONObject(true);
        data.put("charge", text(fee(amount)));
        return reply("1", "操作成功", data);
    }

    private Object withdraw(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        BigDecimal amount = amount(r.get("amount").trim());
        String refusal = refusal(user, amount);
        if (refusal != null) {
            return reply("0", refusal, null);
        }
        JSONObject card = card(user.getString("uid"), r.get("bank_id"));
        if (card == null) {
            return reply("0", "请选择提现银行卡", null);
        }
        if (!"NORMAL".equals(card.getString("status"))) {
            return reply("0", "该银行卡未通过审核，不能提现", null);
        }
        BigDecimal fee = fee(amount);
        if (amount.compareTo(fee) < 0) {
            return reply("0", "提现金额不能低于手续费", null);
        }
        if (!takeCode(user, r.get("code").trim(), WITHDRAW_TEMPLATE)) {
            return reply("0", "验证码错误", null);
        }
        user.put("balance", money(user.get("balance")).subtract(amount));
        long now = System.currentTimeMillis() / 1000;
        String stamp = format("yyyyMMddHHmmss", now);
        int id = nextId("serials", 5001);
        String account = card.getString("account");
        JSONObject serial = new JSONObject(true);
        serial.put("id", String.valueOf(id));
        serial.put("user_id", user.getString("uid"));
        serial.put("group", "assistant");
        serial.put("serial_sn", "LS" + stamp + id);
        serial.put("serial_type", "withdrawals");
        serial.put("app_serial_type", "withdrawals");
        serial.put("type", "提现");
        serial.put("channel_type", "online");
        serial.put("pay_way", "balance");
        serial.put("fund_status", "normal");
        serial.put("time", now);
        serial.put("income", BigDecimal.ZERO);
        serial.put("expenses", amount);
        serial.put("order_sn", "TX" + stamp);
        serial.put("fee", fee);
        serial.put("bank_name", card.getString("bank_name"));
        serial.put("account", account.substring(account.length() - 4));
        serial.put("remark", "提现申请已提交，预计" + rules().getString("arrival") + "到账");
        server.list("serials").add(serial);
        return reply("1", "提现申请已提交", null);
    }

    // The transaction history: the rows of "serials", the assistants' and (group "partner") the
    // partners'.

    private List<JSONObject> serials() {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("serials")) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    private static boolean isPartner(JSONObject serial) {
        return "partner".equals(serial.getString("group"));
    }

    /** Whether a user of that company is signed in (a partner's rows are asked for by his assistant). */
    private boolean companySignedIn(String companyId) {
        for (Object o : server.list("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getString("access_token") != null && (companyId.equals(user.getString("companyid"))
                    || companyId.equals(user.getString("parentid")))) {
                return true;
            }
        }
        return false;
    }

    private Object searchItems(StandInServer.Request r) {
        if (server.signedIn(r.get("user_id")) == null) {
            return unauthorized();
        }
        JSONObject data = new JSONObject(true);
        data.put("app_serial_type", server.list("serial_types"));
        return ok(data);
    }

    /** A "yyyy-MM-dd ..." date sent as the start (or, with end, the end) of that day, in seconds. */
    private static long day(String sent, boolean end) {
        try {
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
            date.setTimeZone(CHINA);
            Calendar day = Calendar.getInstance(CHINA);
            day.setTime(date.parse(sent.trim().split(" ")[0]));
            if (end) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return day.getTimeInMillis() / 1000 - (end ? 1 : 0);
        } catch (ParseException e) {
            return end ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
    }

    private Object serialList(StandInServer.Request r) {
        boolean partner = "partner".equals(r.get("group"));
        String uid = r.get("user_id");
        if (partner ? !companySignedIn(r.get("company_id")) : server.signedIn(uid) == null) {
            return unauthorized();
        }
        String channel = r.get("channel_type");
        String serialType = r.get("serial_type");
        List<String> payWays = new ArrayList<>();
        if (!r.get("pay_way").isEmpty()) {
            for (Object way : JSON.parseArray(r.get("pay_way"))) {
                payWays.add(way.toString());
            }
        }
        long from = r.get("btime").isEmpty() ? Long.MIN_VALUE : day(r.get("btime"), false);
        long to = r.get("etime").isEmpty() ? Long.MAX_VALUE : day(r.get("etime"), true);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject serial : serials()) {
            boolean income = money(serial.get("expenses")).signum() == 0;
            long time = serial.getLongValue("time");
            String sn = r.get("serial_sn").trim();
            if (!uid.equals(serial.getString("user_id")) || partner != isPartner(serial)
                    || (channel.isEmpty() ? "coupon".equals(serial.getString("channel_type"))
                    : !channel.equals(serial.getString("channel_type")))
                    || ("income".equals(serialType) && !income) || ("expenses".equals(serialType) && income)
                    || (!serialType.isEmpty() && !"income".equals(serialType) && !"expenses".equals(serialType)
                    && !serialType.equals(serial.getString("serial_type")))
                    || (!r.get("app_serial_type").isEmpty()
                    && !r.get("app_serial_type").equals(serial.getString("app_serial_type")))
                    || (!payWays.isEmpty() && !payWays.contains(serial.getString("pay_way")))
                    || time < from || time > to
                    || (!sn.isEmpty() && !(contains(serial, "serial_sn", sn) || contains(serial, "order_sn", sn)
                    || contains(serial, "member_sn", sn)))) {
                continue;
            }
            rows.add(serial);
        }
        rows.sort((a, b) -> a.getLongValue("time") != b.getLongValue("time")
                ? Long.compare(b.getLongValue("time"), a.getLongValue("time"))
                : b.getString("id").compareTo(a.getString("id")));
        JSONArray result = new JSONArray();
        for (Object o : StandInServer.page(rows, Math.max(1, r.getInt("page", 1)), PAGE_SIZE)) {
            result.add(row((JSONObject) o));
        }
        JSONObject data = new JSONObject(true);
        data.put("cnt", String.valueOf(rows.size()));
        data.put("result", result);
        return ok(data);
    }

    private static boolean contains(JSONObject serial, String field, String value) {
        String held = serial.getString(field);
        return held != null && !held.isEmpty() && held.contains(value);
    }

    /** A serial as the list sends it; weekday 0 is Monday. */
    private JSONObject row(JSONObject serial) {
        JSONObject row = new JSONObject(true);
        for (String field : new String[]{"id", "serial_sn", "serial_type", "app_serial_type", "channel_type",
                "fund_status", "order_sn"}) {
            row.put(field, serial.getString(field) == null ? "" : serial.getString(field));
        }
        long time = serial.getLongValue("time");
        row.put("time", String.valueOf(time));
        row.put("type", label(serial));
        row.put("income", text(money(serial.get("income"))));
        row.put("expenses", text(money(serial.get("expenses"))));
        Calendar day = Calendar.getInstance(CHINA);
        day.setTimeInMillis(time * 1000);
        row.put("weekday", String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return row;
    }

    /** The row's type text, or the name of its type among the search items. */
    private String label(JSONObject serial) {
        if (serial.getString("type") != null) {
            return serial.getString("type");
        }
        JSONObject type = server.find("serial_types", "key", serial.getString("app_serial_type"));
        return type == null ? "" : type.getString("value");
    }

    private Object serialDetail(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject serial = server.find("serials", "id", r.get("id"));
        if (serial == null || (!r.get("serial_type").isEmpty()
                && !r.get("serial_type").equals(serial.getString("serial_type")))
                || !(user.getString("uid").equals(serial.getString("user_id")) || isPartner(serial))) {
            return fail("交易记录不存在");
        }
        BigDecimal income = money(serial.get("income"));
        BigDecimal expenses = money(serial.get("expenses"));
        boolean withdrawal = serial.getString("serial_type").startsWith("withdrawals");
        JSONArray data = new JSONArray();
        add(data, "流水号", serial.getString("serial_sn"));
        add(data, "交易类型", label(serial));
        add(data, "交易时间", format("yyyy-MM-dd HH:mm:ss", serial.getLongValue("time")));
        if (withdrawal) {
            add(data, "提现单号", serial.getString("order_sn"));
            add(data, "提现银行卡", serial.getString("bank_name") + "（尾号" + serial.getString("account") + "）");
            BigDecimal amount = expenses.signum() > 0 ? expenses : income;
            BigDecimal fee = money(serial.get("fee"));
            add(data, "提现金额", text(amount) + "元");
            add(data, "手续费", text(fee) + "元");
            add(data, "实际到账", text(amount.subtract(fee)) + "元");
        } else {
            for (int i = 0; i < PAY_WAYS.length; i += 2) {
                if (PAY_WAYS[i].equals(serial.getString("pay_way"))) {
                    add(data, "支付方式", PAY_WAYS[i + 1]);
                }
            }
            if (serial.getString("order_sn") != null && !serial.getString("order_sn").isEmpty()) {
                add(data, "订单号", serial.getString("order_sn"));
            }
            add(data, expenses.signum() > 0 ? "支出金额" : "收入金额",
                    text(expenses.signum() > 0 ? expenses : income) + "元");
            if (serial.get("base_amount") != null) {
                add(data, "order_reward".equals(serial.getString("serial_type")) ? "订单成本" : "交易流水",
                        text(money(serial.get("base_amount"))) + "元");
            }
        }
        if (serial.getString("remark") != null && !serial.getString("remark").isEmpty()) {
            add(data, "备注", serial.getString("remark"));
        }
        return ok(data);
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(CHINA);
        return format.format(new Date(seconds * 1000));
    }

    private static void add(JSONArray rows, String key, String value) {
        JSONObject row = new JSONObject(true);
        row.put("key", key);
        row.put("value", value == null ? "" : value);
        rows.add(row);
    }

    // Rewards: the policy periods and what each kind of reward paid within a period.

    private Object rewardLevels(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        List<JSONObject> levels = new ArrayList<>();
        for (Object o : server.list("reward_levels")) {
            if (user.getString("uid").equals(((JSONObject) o).getString("user_id"))) {
                levels.add((JSONObject) o);
            }
        }
        // the latest period first: the screen shows the first
        levels.sort((a, b) -> Long.compare(b.getLongValue("start_time"), a.getLongValue("start_time")));
        JSONArray data = new JSONArray();
        for (JSONObject level : levels) {
            JSONObject row = new JSONObject(true);
            row.put("level_id", level.getString("level_id"));
            row.put("start_time", level.getLongValue("start_time"));
            row.put("end_time", level.getLongValue("end_time"));
            data.add(row);
        }
        return ok(data);
    }

    private Object rewardSummary(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("user_id"));
        if (user == null) {
            return unauthorized();
        }
        long from;
        long to;
        try {
            from = Long.parseLong(r.get("start_time").trim());
            to = Long.parseLong(r.get("end_time").trim());
        } catch (NumberFormatException e) {
            return fail("请选择政策有效期");
        }
        JSONObject order = sums("cost_amount");
        JSONObject turnover = sums("amount");
        JSONObject recommend = sums(null);
        int charge = 0;
        int trainee = 0;
        for (JSONObject serial : serials()) {
            long time = serial.getLongValue("time");
            if (!user.getString("uid").equals(serial.getString("user_id")) || isPartner(serial)
                    || time < from || time > to) {
                continue;
            }
            String kind = serial.getString("serial_type");
            JSONObject sums = "order_reward".equals(kind) ? order : "serial_reward".equals(kind) ? turnover
                    : "recommend_reward".equals(kind) ? recommend : null;
            if (sums == null) {
                continue;
            }
            BigDecimal reward = money(serial.get("income"));
            sums.put("total", sums.getBigDecimal("total").add(reward));
            sums.put("freeze".equals(serial.getString("fund_status")) ? "nopay" : "pay",
                    sums.getBigDecimal("freeze".equals(serial.getString("fund_status")) ? "nopay" : "pay").add(reward));
            if (sums == order) {
                order.put("cost_amount", order.getBigDecimal("cost_amount").add(money(serial.get("base_amount"))));
            } else if (sums == turnover) {
                turnover.put("amount", turnover.getBigDecimal("amount").add(money(serial.get("base_amount"))));
            } else if ("charge".equals(serial.getString("invitee_level"))) {
                charge++;
            } else {
                trainee++;
            }
        }
        recommend.put("recommend_assistant_num", charge + trainee);
        recommend.put("charge_assistant_num", charge);
        recommend.put("trainee_assistant_num", trainee);
        JSONObject mine = new JSONObject(true);
        for (String field : new String[]{"total", "pay", "nopay"}) {
            mine.put(field, order.getBigDecimal(field).add(turnover.getBigDecimal(field))
                    .add(recommend.getBigDecimal(field)));
        }
        JSONObject data = new JSONObject(true);
        data.put("my_reward", mine);
        data.put("xiadan", order);
        data.put("liushui", turnover);
        data.put("tuijian", recommend);
        // amounts as text with two decimals
        for (JSONObject sums : new JSONObject[]{mine, order, turnover, recommend}) {
            for (Iterator<Map.Entry<String, Object>> it = sums.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> e = it.next();
                if (e.getValue() instanceof BigDecimal) {
                    e.setValue(text((BigDecimal) e.getValue()));
                }
            }
        }
        return ok(data);
    }

    private static JSONObject sums(String base) {
        JSONObject sums = new JSONObject(true);
        if (base != null) {
            sums.put(base, BigDecimal.ZERO);
        }
        sums.put("total", BigDecimal.ZERO);
        sums.put("pay", BigDecimal.ZERO);
        sums.put("nopay", BigDecimal.ZERO);
        return sums;
    }
}
