// Stand-in backend: the home tabs, the profile, messages, invitations and shop sharing.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.reply;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;


class Home {

    /** Fields of a product row on the home and theme lists. */
    private static final String[] PRODUCT_ROW = {"id", "sale_city_id", "product_name", "parent_product_id",
            "has_leader", "retail_price", "profit", "start_place", "product_label", "cover"};
    /** Fields of a ticket card on the home strip. */
    private static final String[] TICKET_ROW = {"product_id", "prod_name", "cover", "retail_price",
            "product_profit", "sales_num", "pro_s_type_str", "ticket_labels"};
    private static final int HOT_TICKETS = 6;
    private static final int HOT_LINES = 10;

    private final StandInServer server;
    /** Uploaded avatars by file name. */
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int uploads;

    Home(StandInServer server) {
        this.server = server;
        server.route("GET", "v1/common/home/index", this::index);
        server.route("GET", "v1/common/home/hot_ticket", this::hotTickets);
        server.route("GET", "v1/common/home/hot_line", this::hotLines);
        server.route("GET", "v1/common/product/theme_tour", this::themeTour);
        server.route("GET", "v1/common/product/destination", this::destinations);
        // The profile replaces the shorter answer of Accounts: the home tabs and MineInfoActivity
        // read the same path.
        server.route("POST", "restapi/v1/app/user/get_user_info", this::profile);
        server.route("POST", "restapi/v1/app/user/upd_user", this::updateUser);
        server.route("POST", "restapi/v1/app/user/avatar", this::uploadAvatar);
        server.routePrefix("GET", "uploads/avatar/", this::avatar);
        server.route("POST", "restapi/v1/common/push/list", this::messages);
        server.route("POST", "restapi/v1/common/push/notice_info", this::message);
    }

    // Home tab

    /** Today's figures of the assistant's orders, the products on sale, and the hot lists. */
    private Object index(StandInServer.Request r) {
        String uid = r.get("assistant_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        LocalDate today = LocalDate.now();
        int created = 0;
        int paid = 0;
        int unpaid = 0;
        double volume = 0;
        double profit = 0;
        for (Object o : server.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (!uid.equals(order.getString("user_id"))) {
                continue;
            }
            if (today.equals(day(order.get("create_time")))) {
                created++;
            }
            if ("2".equals(order.getString("order_status"))) {
                unpaid++;
            }
            if (today.equals(day(order.get("pay_time")))) {
                paid++;
                volume += number(order.get("real_price"));
                profit += number(order.get("assistant_profit"));
            }
        }
        int products = 0;
        for (Object o : server.list("products")) {
            if (onSale((JSONObject) o)) {
                products++;
            }
        }
        JSONObject statistics = new JSONObject(true);
        statistics.put("today_orders_count", created);
        statistics.put("paid_count", paid);
        statistics.put("unpaid_count", unpaid);
        statistics.put("product_count", String.valueOf(products));
        statistics.put("today_trading_volume", String.format("%.2f", volume));
        statistics.put("today_profit", String.format("%.2f", profit));
        JSONObject data = new JSONObject(true);
        data.put("statistics", statistics);
        // The older home tabs read the hot lists from this answer too.
        data.put("hot", hotProducts(HOT_LINES));
        data.put("hot_ticket", hotTicketRows());
        return ok(data);
    }

    /** The best-selling tickets on sale (by sales_num). */
    private Object hotTickets(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject data = new JSONObject();
        data.put("hot_ticket", hotTicketRows());
        return ok(data);
    }

    /** The products on sale marked hot (hot_recommend "1"). */
    private Object hotLines(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject data = new JSONObject();
        data.put("hot", hotProducts(HOT_LINES));
        return ok(data);
    }

    private JSONArray hotTicketRows() {
        List<JSONObject> tickets = new ArrayList<>();
        for (Object o : server.list("tickets")) {
            if (onSale((JSONObject) o)) {
                tickets.add((JSONObject) o);
            }
        }
        tickets.sort(Comparator.comparingDouble((JSONObject t) -> number(t.get("sales_num"))).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject ticket : tickets.subList(0, Math.min(HOT_TICKETS, tickets.size()))) {
            rows.add(pick(ticket, TICKET_ROW));
        }
        return rows;
    }

    private JSONArray hotProducts(int count) {
        JSONArray rows = new JSONArray();
        for (Object o : server.list("products")) {
            JSONObject product = (JSONObject) o;
            if (rows.size() < count && onSale(product) && "1".equals(product.getString("hot_recommend"))) {
                rows.add(pick(product, PRODUCT_ROW));
            }
        }
        return rows;
    }

    // Theme travel and destination tabs

    /** The theme labels (with their pictures when thumb=1) and the first pagesize hot products. */
    private Object themeTour(StandInServer.Request r) {
        if (server.signedIn(r.get("user_id")) == null) {
            return unauthorized();
        }
        JSONArray labels = new JSONArray();
        for (Object o : server.list("theme_labels")) {
            JSONObject label = (JSONObject) o;
            labels.add(pick(label, "1".equals(r.get("thumb")) ? new String[]{"name", "thumb"} : new String[]{"name"}));
        }
        JSONObject data = new JSONObject(true);
        data.put("labels", labels);
        data.put("hot_recommend", hotProducts(r.getInt("pagesize", 8)));
        return ok(data);
    }

    /** The destination categories; a lettered one has its places grouped by the first letter of their pinyin. */
    private Object destinations(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONArray data = new JSONArray();
        for (Object o : server.list("destinations")) {
            JSONObject category = (JSONObject) o;
            JSONObject out = new JSONObject(true);
            out.put("name", category.getString("name"));
            out.put("show_letter", category.getIntValue("show_letter"));
            List<JSONObject> places = category.getJSONArray("list").toJavaList(JSONObject.class);
            places.sort(Comparator.comparing((JSONObject p) -> p.getString("py")));
            if (category.getIntValue("show_letter") == 1) {
                TreeMap<String, JSONArray> groups = new TreeMap<>();
                for (JSONObject place : places) {
                    String letter = place.getString("py").substring(0, 1).toUpperCase();
                    groups.computeIfAbsent(letter, k -> new JSONArray()).add(pick(place, "name"));
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
                    JSONObject letter = new JSONObject(true);
                    letter.put("letter", group.getKey());
                    letter.put("rows", group.getValue());
                    list.add(letter);
                }
                out.put("list", list);
            } else {
                JSONArray list = new JSONArray();
                for (JSONObject place : places) {
                    list.add(pick(place, "name"));
                }
                out.put("list", list);
            }
            data.add(out);
        }
        return ok(data);
    }

    // Profile and avatar

    /** The user's profile: the sign-in record, the company, the service period and the unread count. */
    private Object profile(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("id"));
        if (user == null) {
            return unauthorized();
        }
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"name", "avatar", "phone", "assistant_level_key", "assistant_level", "parentcomname"}) {
            data.put(field, user.get(field));
        }
        data.put("unread_num", unread(server, user.getString("uid")));
        data.put("idcard_no", user.getString("idcard"));
        data.put("gender", user.getIntValue("sex"));
        JSONObject company = server.find("companies", "id", user.getString("companyid"));
        data.put("companyname", company == null ? "" : company.getString("name"));
        JSONObject extra = server.find("profiles", "uid", user.getString("uid"));
        if (extra != null) {
            data.put("companylevel", extra.getIntValue("companylevel"));
            data.put("cityname", extra.getString("cityname"));
            data.put("start_time", extra.getString("start_time"));
            data.put("end_time", extra.getString("end_time"));
            data.put("is_expire", LocalDate.parse(extra.getString("end_time")).isBefore(LocalDate.now()));
        }
        return ok(data);
    }

    /** Saves the name, ID card number and gender sent as the JSON text of the field data. */
    private Object updateUser(StandInServer.Request r) {
        JSONObject sent = JSON.parseObject(r.get("data"));
        JSONObject user = sent == null ? null : server.signedIn(sent.getString("id"));
        if (user == null) {
            return unauthorized();
        }
        String name = sent.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return fail("姓名不能为空");
        }
        String idcard = sent.getString("idcard_no");
        if (idcard != null && !idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return fail("身份证号码格式不正确");
        }
        user.put("name", name.trim());
        user.put("idcard", idcard == null ? "" : idcard);
        user.put("sex", sent.getString("gender"));
        return ok("资料已更新", null);
    }

    /** Keeps the uploaded picture and makes it the user's avatar, at an address this server serves. */
    private Object uploadAvatar(StandInServer.Request r) {
        JSONObject user = server.signedIn(r.get("id"));
        if (user == null) {
            return unauthorized();
        }
        byte[] picture = r.files.get("image_file");
        if (picture == null || picture.length == 0) {
            return fail("请选择头像图片");
        }
        String file = user.getString("uid") + "-" + (++uploads) + (isPng(picture) ? ".png" : ".jpg");
        avatars.put(file, picture);
        String url = server.url() + "/uploads/avatar/" + file;
        user.put("avatar", url);
        JSONObject data = new JSONObject();
        data.put("avatar", url);
        return ok("头像已更新", data);
    }

    private Object avatar(StandInServer.Request r) {
        String file = r.path.substring("uploads/avatar/".length());
        byte[] picture = avatars.get(file);
        if (picture == null) {
            return fail("图片不存在");
        }
        return new StandInServer.Reply(isPng(picture) ? "image/png" : "image/jpeg", picture);
    }

    private static boolean isPng(byte[] picture) {
        return picture.length > 3 && picture[0] == (byte) 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G';
    }

    // Messages (their callers take status "1" for success)

    /** How many of the user's messages are unread. */
    static int unread(StandInServer server, String uid) {
        int count = 0;
        for (Object o : server.list("messages")) {
            JSONObject message = (JSONObject) o;
            if (uid.equals(message.getString("user_id")) && !"1".equals(message.getString("is_read"))) {
                count++;
            }
        }
        return count;
    }

    /** The user's messages, newest first, page_num to a page. */
    private Object messages(StandInServer.Request r) {
        String uid = r.get("user_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : server.list("messages")) {
            if (uid.equals(((JSONObject) o).getString("user_id"))) {
                mine.add((JSONObject) o);
            }
        }
        mine.sort(Comparator.comparingDouble((JSONObject m) -> number(m.get("time"))).reversed());
        JSONArray rows = new JSONArray();
        for (Object o : StandInServer.page(mine, r.getInt("page", 1), r.getInt("page_num", 10))) {
            rows.add(pick((JSONObject) o, "id", "title", "content", "time", "is_read"));
        }
        JSONObject data = new JSONObject(true);
        data.put("total", mine.size());
        data.put("rows", rows);
        return reply("1", "获取成功", data);
    }

    /** One message of the user; reading it marks it read. */
    private Object message(StandInServer.Request r) {
        String uid = r.get("user_id");
        if (server.signedIn(uid) == null) {
            return unauthorized();
        }
        JSONObject message = server.find("messages", "id", r.get("id"));
        if (message == null || !uid.equals(message.getString("user_id"))) {
            return reply("0", "消息不存在", null);
        }
        message.put("is_read", "1");
        return reply("1", "获取成功", pick(message, "id", "title", "content", "time"));
    }

    // Shop sharing

    // Helpers

    private static boolean onSale(JSONObject item) {
        return "1".equals(item.getString("is_on_sale"));
    }

    private static JSONObject pick(JSONObject from, String... fields) {
        JSONObject to = new JSONObject(true);
        for (String field : fields) {
            if (from.containsKey(field)) {
                to.put(field, from.get(field));
            }
        }
        return to;
    }

    private static double number(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The local day of an epoch-seconds value, or null for none ("0", empty). */
    private static LocalDate day(Object epochSeconds) {
        long seconds = (long) number(epochSeconds);
        return seconds <= 0 ? null : Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
