// Stand-in backend: tour products, scenic-spot tickets, their price calendars, and sharing them (QR
// cards, shops of chosen products).
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class Catalogue {

    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final StandInServer server;

    Catalogue(StandInServer server) {
        this.server = server;
        LocalDate today = LocalDate.now();
        for (Object o : server.list("products")) {
            JSONObject product = (JSONObject) o;
            JSONObject adult = adultPrice(product.getJSONArray("pricelist"));
            product.put("retail_price", money(adult.getBigDecimal("retail_price")));
            product.put("profit", money(adult.getBigDecimal("retail_price").subtract(adult.getBigDecimal("cost_price"))));
            product.put("timetable", timetable(product.getJSONObject("timetable_rule"), adult, "id", today));
        }
        for (Object o : server.list("tickets")) {
            JSONObject ticket = (JSONObject) o;
            JSONObject price = cheapest(ticket.getJSONArray("pricelist"));
            ticket.put("retail_price", money(price.getBigDecimal("retail_price")));
            ticket.put("product_profit", money(price.getBigDecimal("retail_price").subtract(price.getBigDecimal("cost_price"))));
            ticket.put("timetable", timetable(ticket.getJSONObject("timetable_rule"), price, "pricelist_id", today));
            // The detail's and the order form's base_info repeats the ticket's own fields.
            JSONObject base = ticket.getJSONObject("base_info");
            base.put("id", ticket.getString("product_id"));
            base.put("product_name", ticket.getString("prod_name"));
            base.put("number", ticket.getString("prod_number"));
            base.put("retail_price", ticket.getString("retail_price"));
            base.put("profit", ticket.getString("product_profit"));
            base.put("sup_company_name", ticket.getString("supplier_name"));
        }

        server.route("GET", "v1/common/product/p_type", this::productTypes);
        server.route("GET", "v1/common/product/search_condition",
                r -> ok(server.state.getJSONArray("product_conditions")));
        server.route("GET", "v1/common/product/list", this::productList);
        server.route("GET", "v1/common/product/hots", this::hots);
        server.route("GET", "v1/common/product/detail", this::productDetail);
        server.route("GET", "v1/common/product/sale_status", r -> saleStatus(product(r.get("product_id"))));
        server.route("GET", "v1/common/product/timetable", r -> calendar(r, product(r.get("product_id"))));
        server.route("GET", "v1/common/product/qrcode", this::productQrCode);
        server.route("POST", "v1/common/product/add_store", this::addStore);
        server.route("GET", "v1/common/product/store_qrcode", this::storeQrCode);

        server.route("GET", "v1/common/ticket/search_condition",
                r -> ok(server.state.getJSONArray("ticket_conditions")));
        server.route("GET", "v1/common/ticket/list", this::ticketList);
        server.route("GET", "restapi/v1/common/ticket/detail", this::ticketDetail);
        server.route("GET", "v1/common/ticket/sale_status", r -> saleStatus(ticket(r.get("product_id"))));
        server.route("GET", "v1/common/ticket/timetable", r -> calendar(r, ticket(r.get("product_id"))));
        server.route("GET", "v1/common/ticket/qrcode", this::ticketQrCode);

        server.routePrefix("GET", "catalogue/trip/", this::tripFile);
    }

    // Shared parts.

    private JSONObject product(String id) {
        return server.find("products", "id", id);
    }

    private JSONObject ticket(String id) {
        return server.find("tickets", "product_id", id);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A product's main price: the first of its price list that is no single-room supplement
     * (flag 3), the adult's as the list gives it. */
    private static JSONObject adultPrice(JSONArray pricelist) {
        for (Object o : pricelist) {
            if (((JSONObject) o).getIntValue("flag") != 3) {
                return (JSONObject) o;
            }
        }
        throw new IllegalStateException("a product without a price");
    }

    /** A ticket's lowest price. */
    private static JSONObject cheapest(JSONArray pricelist) {
        JSONObject best = null;
        for (Object o : pricelist) {
            JSONObject entry = (JSONObject) o;
            if (best == null || entry.getBigDecimal("retail_price").compareTo(best.getBigDecimal("retail_price")) < 0) {
                best = entry;
            }
        }
        return best;
    }

    /**
     * The bookable days from tomorrow for rule.days days, on the rule's weekdays (1 Monday .. 7
     * Sunday), each with the rule's stock (a number; "充足" for a product, "无限" for a ticket with no limit) at the given price entry's price.
     */
    private static JSONArray timetable(JSONObject rule, JSONObject price, String idField, LocalDate today) {
        JSONArray days = new JSONArray();
        JSONArray weekdays = rule.getJSONArray("weekdays");
        for (int i = 1; i <= rule.getIntValue("days"); i++) {
            LocalDate date = today.plusDays(i);
            int weekday = date.getDayOfWeek().getValue();
            if (!weekdays.contains(weekday)) {
                continue;
            }
            JSONObject day = new JSONObject(true);
            day.put("data", date.toString());
            day.put("count", rule.getString("stock"));
            day.put("price", money(price.getBigDecimal("retail_price")));
            day.put("istatus", 1);
            day.put("is_special_price", "0");
            day.put("pricelist_id", price.getString(idField));
            day.put("week", WEEKDAYS[weekday - 1]);
            days.add(day);
        }
        return days;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whether text holds what (case-insensitive); an empty what matches everything. */
    private static boolean has(String text, String what) {
        return what.isEmpty() || (text != null && text.toLowerCase().contains(what.toLowerCase()));
    }

    /** Whether value lies in a range "a-b", "a-" (at least a) or "a" (exactly a). */
    private static boolean inRange(BigDecimal value, String range) {
        String[] ends = range.split("-", -1);
        BigDecimal low = new BigDecimal(ends[0].trim());
        if (ends.length == 1) {
            return value.compareTo(low) == 0;
        }
        return value.compareTo(low) >= 0 && (ends[1].trim().isEmpty() || value.compareTo(new BigDecimal(ends[1].trim())) <= 0);
    }

    private static BigDecimal number(String text, BigDecimal fallback) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JSONObject saleStatus(JSONObject item) {
        if (item == null) {
            return fail("产品不存在");
        }
        JSONObject data = new JSONObject();
        data.put("is_on_sale", item.getString("is_on_sale"));
        return ok(data);
    }

    /** The item's bookable days by month ("yyyy-M"), request.month months from page request.step. */
    private Object calendar(StandInServer.Request r, JSONObject item) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        if (item == null) {
            return fail("产品不存在");
        }
        int months = Math.max(1, r.getInt("month", 2));
        YearMonth first = YearMonth.now().plusMonths((long) (Math.max(1, r.getInt("step", 1)) - 1) * months);
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < months; i++) {
            YearMonth month = first.plusMonths(i);
            JSONArray days = new JSONArray();
            for (Object o : item.getJSONArray("timetable")) {
                JSONObject day = (JSONObject) o;
                if (YearMonth.from(LocalDate.parse(day.getString("data"))).equals(month)) {
                    days.add(day);
                }
            }
            data.put(month.getYear() + "-" + month.getMonthValue(), days);
        }
        return ok(data);
    }

    /** The QR card of link, the page that its screen shares. */
    private JSONObject qrCode(String link) {
        JSONObject data = new JSONObject();
        data.put("url", QrCode.url(server, link));
        return data;
    }

    // Tour products.

    private Object productTypes(StandInServer.Request r) {
        if (server.signedIn(r.get("user_id")) == null) {
            return unauthorized();
        }
        // The type with the most products on sale is the one the list opens on.
        JSONArray types = new JSONArray();
        int most = 0;
        int mostType = 0;
        for (Object o : server.list("product_types")) {
            JSONObject type = (JSONObject) ((JSONObject) o).clone();
            int count = 0;
            for (Object p : server.list("products")) {
                if (onSale((JSONObject) p) && ((JSONObject) p).getIntValue("type_id") == type.getIntValue("value")) {
                    count++;
                }
            }
            if (count > most) {
                most = count;
                mostType = type.getIntValue("value");
            }
            types.add(type);
        }
        for (Object o : types) {
            JSONObject type = (JSONObject) o;
            type.put("max_p_type", type.getIntValue("value") == mostType ? mostType : 0);
        }
        return ok(types);
    }

    private static boolean onSale(JSONObject item) {
        return "1".equals(item.getString("is_on_sale"));
    }

    /** The products on sale that the request's type, label, destination, keyword and filters
     * select. */
    private List<JSONObject> products(StandInServer.Request r) {
        List<Predicate<JSONObject>> tests = new ArrayList<>();
        tests.add(Catalogue::onSale);
        if (!r.get("p_type").isEmpty()) {
            tests.add(p -> r.get("p_type").equals(p.getString("type_id")));
        }
        if (!r.get("product_label").isEmpty()) {
            tests.add(p -> p.getJSONArray("product_label").contains(r.get("product_label")));
        }
        if (!r.get("destination").isEmpty()) {
            tests.add(p -> has(p.getJSONObject("end_place").getString("name"), r.get("destination")));
        }
        String keyword = r.get("product_and_place").trim();
        tests.add(p -> has(p.getString("product_name"), keyword) || has(p.getString("number"), keyword)
                || has(p.getJSONObject("start_place").getString("name"), keyword)
                || has(p.getJSONObject("end_place").getString("name"), keyword));
        tests.add(p -> has(p.getJSONObject("start_place").getString("name"), r.get("start_place").trim()));
        tests.add(p -> has(p.getJSONObject("end_place").getString("name"), r.get("end_place").trim()));
        for (String field : new String[]{"great_traffic", "hotel_level", "confirmed_way"}) {
            if (!r.get(field).isEmpty()) {
                tests.add(p -> r.get(field).equals(p.getString(field)));
            }
        }
        if (!r.get("days").isEmpty()) {
            tests.add(p -> inRange(p.getBigDecimal("days"), r.get("days")));
        }
        if (!r.get("price_range").isEmpty()) {
            tests.add(p -> inRange(p.getBigDecimal("retail_price"), r.get("price_range")));
        }
        tests.add(p -> p.getBigDecimal("retail_price").compareTo(number(r.get("min_price"), BigDecimal.ZERO)) >= 0);
        tests.add(p -> p.getBigDecimal("retail_price").compareTo(number(r.get("max_price"), p.getBigDecimal("retail_price"))) <= 0);
        tests.add(p -> has(p.getString("supplier_name"), r.get("supplier_name").trim()));
        tests.add(p -> has(p.getString("trade_brand"), r.get("trade_brand").trim())
                || has(p.getString("supplier_name"), r.get("trade_brand").trim()));

        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.list("products")) {
            JSONObject product = (JSONObject) o;
            if (tests.stream().allMatch(t -> t.test(product))) {
                found.add(product);
            }
        }
        // sort_type 2 by price, 3 by sales; otherwise the pinned ones first, then by id.
        Comparator<JSONObject> order;
        if ("2".equals(r.get("sort_type"))) {
            order = Comparator.comparing(p -> p.getBigDecimal("retail_price"));
        } else if ("3".equals(r.get("sort_type"))) {
            order = Comparator.comparing(p -> p.getIntValue("sales_num"));
        } else {
            order = Comparator.<JSONObject, String>comparing(p -> p.getString("is_top")).reversed()
                    .thenComparing(p -> p.getString("id"));
        }
        boolean descending = !"1".equals(r.get("sort_type")) && !r.get("sort_type").isEmpty()
                && !"asc".equalsIgnoreCase(r.get("sort_mode"));
        found.sort(descending ? order.reversed() : order);
        return found;
    }

    /** A product as a list row. */
    private static JSONObject row(JSONObject p) {
        JSONObject row = new JSONObject(true);
        for (String field : new String[]{"id", "sale_city_id", "cover", "product_name", "p_type", "parent_product_id",
                "has_leader", "profit", "is_top", "retail_price", "start_place", "end_place", "product_label",
                "promotion_word", "is_on_sale", "days", "supplier_name", "sales_num"}) {
            row.put(field, p.get(field));
        }
        return row;
    }

    private Object productList(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        List<JSONObject> found = products(r);
        JSONArray rows = new JSONArray();
        for (Object o : StandInServer.page(found, r.getInt("page", 1), r.getInt("pagesize", 10))) {
            rows.add(row((JSONObject) o));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        data.put("total", String.valueOf(found.size()));
        return ok(data);
    }

    /** The season's best sellers, or the hot recommendations (hot_recommend=1), by sales. */
    private Object hots(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.list("products")) {
            JSONObject product = (JSONObject) o;
            if (onSale(product) && (!"1".equals(r.get("hot_recommend")) || "1".equals(product.getString("hot_recommend")))) {
                found.add(product);
            }
        }
        found.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("sales_num")).reversed());
        JSONArray rows = new JSONArray();
        for (JSONObject product : found.subList(0, Math.min(10, found.size()))) {
            rows.add(row(product));
        }
        return ok(rows);
    }

    private Object productDetail(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject p = product(r.get("product_id"));
        if (p == null) {
            return fail("产品不存在");
        }
        JSONObject info = new JSONObject(true);
        for (String field : new String[]{"id", "product_name", "number", "retail_price", "profit", "ahead_days",
                "ahead_advance_d", "ahead_advance_h", "ahead_advance_m", "is_on_sale", "parent_product_id",
                "has_leader", "trade_brand", "trip_feature", "trip_write_way", "pay_mode", "pay_info", "images",
                "timetable", "trips", "advance_notice", "fee_notice", "refund_rule", "contact", "supplier_name",
                "days", "p_type"}) {
            info.put(field, p.get(field));
        }
        info.put("today_date", String.valueOf(now()));
        JSONArray start = new JSONArray();
        start.add(p.get("start_place"));
        info.put("start_place", start);
        info.put("end_place", p.getJSONObject("end_place").getString("name"));
        JSONObject data = new JSONObject(true);
        data.put("sale_city_id", p.getString("sale_city_id"));
        data.put("show_seller_info", p.getIntValue("show_seller_info"));
        data.put("product_info", info);
        return ok(data);
    }

    /** The QR card of a product, or with type=store of the assistant's own shop. */
    private Object productQrCode(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        if ("store".equals(r.get("type"))) {
            return ok(qrCode("http://shop.example/h5/index.html?assistant_id=" + r.get("assistant_id")));
        }
        if (product(r.get("product_id")) == null) {
            return fail("产品不存在");
        }
        return ok(qrCode("http://travel.example/h5/index.html?assistant_id=" + r.get("assistant_id")
                + "#/productInfo/" + r.get("product_id") + "/" + r.get("city_id")));
    }

    /** A trip's attachment, named by the product's id. */
    private Object tripFile(StandInServer.Request r) {
        String name = r.path.substring("catalogue/trip/".length()).replaceFirst("\\.pdf$", "");
        JSONObject p = product(name);
        if (p == null) {
            return fail("文件不存在");
        }
        return new StandInServer.Reply("application/pdf", CatalogueFiles.pdf(p.getString("product_name")));
    }

    // Shops built from chosen products and tickets.

    private Object addStore(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        String name = r.get("store_name").trim();
        if (name.isEmpty()) {
            return fail("请输入店铺名称");
        }
        if (r.get("remark").length() > 50) {
            return fail("分享描述不能超过50个字");
        }
        JSONArray products = ids(r.get("product_ids"), "products", "id");
        JSONArray tickets = ids(r.get("ticket_ids"), "tickets", "product_id");
        if (products == null || tickets == null) {
            return fail("所选产品不存在");
        }
        if (products.isEmpty() && tickets.isEmpty()) {
            return fail("请选择产品");
        }
        JSONArray stores = server.list("stores");
        JSONObject store = new JSONObject(true);
        store.put("store_id", String.valueOf(5001 + stores.size()));
        store.put("assistant_id", r.get("assistant_id"));
        store.put("store_name", name);
        store.put("remark", r.get("remark"));
        store.put("product_ids", products);
        store.put("ticket_ids", tickets);
        store.put("url", "http://shop.example/store/" + store.getString("store_id"));
        store.put("created_at", now());
        stores.add(store);
        JSONObject data = new JSONObject(true);
        data.put("store_id", store.getString("store_id"));
        data.put("url", store.getString("url"));
        return ok("店铺已创建", data);
    }

    /** The ids of a comma list that name items of list, or null when one names none. */
    private JSONArray ids(String text, String list, String field) {
        JSONArray ids = new JSONArray();
        for (String id : text.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            if (server.find(list, field, id.trim()) == null) {
                return null;
            }
            ids.add(id.trim());
        }
        return ids;
    }

    private Object storeQrCode(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject store = server.find("stores", "store_id", r.get("store_id"));
        if (store == null || !r.get("assistant_id").equals(store.getString("assistant_id"))) {
            return fail("店铺不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("url", store.getString("url"));
        data.put("img_url", QrCode.url(server, store.getString("url")));
        return ok(data);
    }

    // Scenic-spot tickets.

    private Object ticketList(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        // The list searches by prod_name_or_number; the share search sends product_and_place.
        String keyword = (r.get("prod_name_or_number").isEmpty() ? r.get("product_and_place") : r.get("prod_name_or_number")).trim();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : server.list("tickets")) {
            JSONObject t = (JSONObject) o;
            JSONObject base = t.getJSONObject("base_info");
            String address = base.getJSONArray("scenic").getJSONObject(0).getString("address");
            boolean match = onSale(t)
                    && (has(t.getString("prod_name"), keyword) || has(t.getString("prod_number"), keyword) || has(address, keyword))
                    && has(t.getString("supplier_name"), r.get("supplier_name").trim())
                    && t.getBigDecimal("retail_price").compareTo(number(r.get("min_price"), BigDecimal.ZERO)) >= 0
                    && t.getBigDecimal("retail_price").compareTo(number(r.get("max_price"), t.getBigDecimal("retail_price"))) <= 0;
            for (String field : new String[]{"pro_b_type", "pro_s_type", "refund_type"}) {
                match &= r.get(field).isEmpty() || r.get(field).equals(t.getString(field));
            }
            if (match) {
                found.add(t);
            }
        }
        if ("retail_price".equals(r.get("order_by")) || "sales_num".equals(r.get("order_by"))) {
            String by = r.get("order_by");
            Comparator<JSONObject> order = Comparator.comparing(t -> t.getBigDecimal(by));
            found.sort("asc".equalsIgnoreCase(r.get("order_direction")) ? order : order.reversed());
        }
        JSONArray list = new JSONArray();
        for (Object o : StandInServer.page(found, r.getInt("page", 1), r.getInt("pagesize", 10))) {
            JSONObject t = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"product_id", "cover", "prod_name", "prod_number", "retail_price",
                    "product_profit", "sales_num", "is_on_sale", "p_big_type", "p_type", "pro_b_type_str",
                    "pro_s_type_str", "supplier_name", "ticket_labels"}) {
                row.put(field, t.get(field));
            }
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("total", String.valueOf(found.size()));
        return ok(data);
    }

    private Object ticketDetail(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        JSONObject t = ticket(r.get("product_id"));
        if (t == null) {
            return fail("产品不存在");
        }
        JSONObject base = (JSONObject) t.getJSONObject("base_info").clone();
        base.put("is_on_sale", t.getString("is_on_sale"));
        JSONObject data = new JSONObject(true);
        data.put("today_date", String.valueOf(now()));
        data.put("show_seller_info", 1);
        data.put("timetable", t.getJSONArray("timetable"));
        data.put("pic_list", t.getJSONArray("pic_list"));
        data.put("base_info", base);
        return ok(data);
    }

    private Object ticketQrCode(StandInServer.Request r) {
        if (server.signedIn(r.get("assistant_id")) == null) {
            return unauthorized();
        }
        if (ticket(r.get("product_id")) == null) {
            return fail("产品不存在");
        }
        return ok(qrCode("http://h5.example/h5/index.html?assistant_id=" + r.get("assistant_id")
                + "#/index/ticket/ticketDetail/" + r.get("product_id")));
    }
}
