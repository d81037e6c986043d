// Stand-in backend: customers and their groups, the phone-book import, and the province/city
// tree the area pickers load.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Customers {

    private static final String PATH = "restapi/v1/common/customer/";
    /** The documents and contacts an edit sends only while their row is on the screen. */
    private static final String[] CARDS = {"certificate_officers", "passport", "hk_pass", "tw_pass",
            "wx", "qq", "email"};

    private final StandInServer server;

    Customers(StandInServer server) {
        this.server = server;
        server.route("POST", PATH + "group_list", r -> signedIn(r, this::groupList));
        server.route("POST", PATH + "add_customer_group", r -> signedIn(r, this::addGroup));
        server.route("POST", PATH + "update_customer_group", r -> signedIn(r, this::renameGroup));
        server.route("POST", PATH + "del_customer_group", r -> signedIn(r, this::deleteGroup));
        server.route("POST", PATH + "customer_list", r -> signedIn(r, this::customerList));
        server.route("POST", PATH + "customer_info", r -> signedIn(r, this::customerInfo));
        server.route("POST", PATH + "add_customer", r -> signedIn(r, this::addCustomer));
        server.route("POST", PATH + "update_customer", r -> signedIn(r, this::updateCustomer));
        server.route("POST", PATH + "del_customer", r -> signedIn(r, this::deleteCustomer));
        server.route("POST", PATH + "batch_add_customer", r -> signedIn(r, this::batchAdd));
        server.route("POST", PATH + "move_customer", r -> signedIn(r, this::move));
        server.route("GET", "v1/common/region/get_com_area", r -> ok(server.list("regions")));
    }

    private interface UserHandler {
        Object handle(StandInServer.Request request, String uid);
    }

    /** Answers for the signed-in user that user_id names, or ends the session. */
    private Object signedIn(StandInServer.Request r, UserHandler handler) {
        String uid = r.get("user_id");
        return server.signedIn(uid) == null ? unauthorized() : handler.handle(r, uid);
    }

    // Groups. Each user has one default group, 未分组 (made on first use), listed first; it can't
    // be renamed or deleted, and a deleted group's customers move into it.

    private List<JSONObject> groups(String uid) {
        List<JSONObject> groups = new ArrayList<>();
        for (Object o : server.list("customer_groups")) {
            JSONObject group = (JSONObject) o;
            if (uid.equals(group.getString("user_id"))) {
                groups.add(group);
            }
        }
        if (groups.isEmpty()) {
            JSONObject group = new JSONObject(true);
            group.put("group_id", nextId("customer_groups", "group_id", 101));
            group.put("user_id", uid);
            group.put("group_name", "未分组");
            group.put("is_default", "1");
            server.list("customer_groups").add(group);
            groups.add(group);
        }
        groups.sort(Comparator.comparing((JSONObject g) -> !"1".equals(g.getString("is_default")))
                .thenComparing(g -> g.getIntValue("group_id")));
        return groups;
    }

    private JSONObject group(String uid, String groupId) {
        for (JSONObject group : groups(uid)) {
            if (group.getString("group_id").equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    private JSONObject defaultGroup(String uid) {
        return groups(uid).get(0);
    }

    private String nextId(String list, String field, int first) {
        int max = first - 1;
        for (Object o : server.list(list)) {
            max = Math.max(max, ((JSONObject) o).getIntValue(field));
        }
        return String.valueOf(max + 1);
    }

    private Object groupList(StandInServer.Request r, String uid) {
        JSONArray data = new JSONArray();
        for (JSONObject group : groups(uid)) {
            JSONObject row = new JSONObject(true);
            row.put("group_id", group.getString("group_id"));
            row.put("group_name", group.getString("group_name"));
            row.put("customer_num", customers(uid, group.getString("group_id")).size());
            data.add(row);
        }
        return ok(data);
    }

    /** Why name can't be a group name of uid's (other than the group except), or null. */
    private String badGroupName(String uid, String name, String except) {
        if (name.isEmpty()) {
            return "分组名称不能为空";
        }
        if (name.length() > 10) {
            return "分组名称不能超过10个字";
        }
        for (JSONObject group : groups(uid)) {
            if (group.getString("group_name").equals(name) && !group.getString("group_id").equals(except)) {
                return "分组名称已存在";
            }
        }
        return null;
    }

    private Object addGroup(StandInServer.Request r, String uid) {
        String name = r.get("group_name").trim();
        String bad = badGroupName(uid, name, null);
        if (bad != null) {
            return fail(bad);
        }
        JSONObject group = new JSONObject(true);
        group.put("group_id", nextId("customer_groups", "group_id", 101));
        group.put("user_id", uid);
        group.put("group_name", name);
        group.put("is_default", "0");
        server.list("customer_groups").add(group);
        JSONObject data = new JSONObject(true);
        data.put("group_id", group.getString("group_id"));
        data.put("group_name", name);
        return ok("添加分组成功", data);
    }

    private Object renameGroup(StandInServer.Request r, String uid) {
        JSONObject group = group(uid, r.get("group_id"));
        if (group == null) {
            return fail("分组不存在");
        }
        if ("1".equals(group.getString("is_default"))) {
            return fail("默认分组不能修改");
        }
        String name = r.get("group_name").trim();
        String bad = badGroupName(uid, name, group.getString("group_id"));
        if (bad != null) {
            return fail(bad);
        }
        group.put("group_name", name);
        return ok("修改分组成功", null);
    }

    private Object deleteGroup(StandInServer.Request r, String uid) {
        JSONObject group = group(uid, r.get("group_id"));
        if (group == null) {
            return fail("分组不存在");
        }
        if ("1".equals(group.getString("is_default"))) {
            return fail("默认分组不能删除");
        }
        String into = defaultGroup(uid).getString("group_id");
        for (JSONObject customer : customers(uid, group.getString("group_id"))) {
            customer.put("group_id", into);
        }
        server.list("customer_groups").remove(group);
        return ok("删除分组成功", null);
    }

    // Customers.

    /** uid's customers in the order they were added; of one group unless groupId is null. */
    private List<JSONObject> customers(String uid, String groupId) {
        List<JSONObject> customers = new ArrayList<>();
        for (Object o : server.list("customers")) {
            JSONObject customer = (JSONObject) o;
            if (uid.equals(customer.getString("user_id"))
                    && (groupId == null || groupId.equals(customer.getString("group_id")))) {
                customers.add(customer);
            }
        }
        customers.sort(Comparator.comparing(c -> c.getIntValue("relation_id")));
        return customers;
    }

    private JSONObject customer(String uid, String relationId) {
        for (JSONObject customer : customers(uid, null)) {
            if (customer.getString("relation_id").equals(relationId)) {
                return customer;
            }
        }
        return null;
    }

    /** One page of uid's customers: of group_id when sent, whose name holds name when sent. */
    private Object customerList(StandInServer.Request r, String uid) {
        String groupId = r.get("group_id");
        String name = r.get("name").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject customer : customers(uid, groupId.isEmpty() ? null : groupId)) {
            if (name.isEmpty() || customer.getString("name").contains(name)) {
                found.add(customer);
            }
        }
        int rows = r.getInt("rows", 10);
        JSONArray page = new JSONArray();
        for (Object o : StandInServer.page(found, r.getInt("page", 1), rows > 0 ? rows : 10)) {
            JSONObject customer = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("relation_id", customer.getString("relation_id"));
            row.put("name", customer.getString("name"));
            row.put("mobile", customer.getString("mobile"));
            row.put("avater", customer.getString("avatar"));
            row.put("gender", customer.getString("gender"));
            row.put("group_id", customer.getString("group_id"));
            row.put("group_name", groupName(uid, customer.getString("group_id")));
            page.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", found.size());
        data.put("rows", page);
        return ok(data);
    }

    private String groupName(String uid, String groupId) {
        JSONObject group = group(uid, groupId);
        return group == null ? "" : group.getString("group_name");
    }

    private Object customerInfo(StandInServer.Request r, String uid) {
        JSONObject customer = customer(uid, r.get("relation_id"));
        if (customer == null) {
            return fail("客户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("relation_id", customer.getString("relation_id"));
        for (String field : new String[]{"avatar", "name", "mobile", "gender", "group_id", "come_from",
                "provinceid", "cityid", "remark", "id_card"}) {
            data.put(field, customer.getString(field));
        }
        for (String field : CARDS) {
            data.put(field, customer.getString(field));
        }
        data.put("group_name", groupName(uid, customer.getString("group_id")));
        data.put("come_from_name", comeFromName(customer.getString("come_from")));
        JSONObject province = region(customer.getString("provinceid"), null);
        JSONObject city = province == null ? null : region(customer.getString("cityid"), province);
        data.put("province_name", province == null ? "" : province.getString("name"));
        data.put("city_name", city == null ? "" : city.getString("name"));
        return ok(data);
    }

    private static String comeFromName(String comeFrom) {
        switch (comeFrom) {
            case "2":
                return "出游人";
            case "3":
                return "邀请注册";
            default:
                return "添加";
        }
    }

    /** The province whose value is id (under province, its city), or null. */
    private JSONObject region(String id, JSONObject province) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONArray list = province == null ? server.list("regions") : province.getJSONArray("children");
        for (Object o : list) {
            if (id.equals(((JSONObject) o).getString("value"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Why the form r can't be saved as a customer of uid (other than relationId), or null. */
    private String badForm(StandInServer.Request r, String uid, String relationId) {
        if (r.get("name").trim().isEmpty()) {
            return "请输入客户姓名";
        }
        String mobile = r.get("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        for (JSONObject other : customers(uid, null)) {
            if (mobile.equals(other.getString("mobile")) && !other.getString("relation_id").equals(relationId)) {
                return "该手机号已是您的客户：" + other.getString("name");
            }
        }
        if (!r.get("gender").matches("[12]")) {
            return "请选择性别";
        }
        if (r.get("remark").trim().length() > 100) {
            return "备注不能超过100个字";
        }
        String idCard = r.get("id_card").trim();
        if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return "身份证号格式不正确";
        }
        if (!r.get("group_id").isEmpty() && group(uid, r.get("group_id")) == null) {
            return "分组不存在";
        }
        JSONObject province = region(r.get("provinceid"), null);
        if (!r.get("provinceid").isEmpty() && province == null
                || !r.get("cityid").isEmpty() && (province == null || region(r.get("cityid"), province) == null)) {
            return "所在地区不正确";
        }
        return null;
    }

    /** Writes the form r into customer: what it always sends, what it sent, and the cards. */
    private void fill(JSONObject customer, StandInServer.Request r) {
        customer.put("name", r.get("name").trim());
        customer.put("mobile", r.get("mobile").trim());
        customer.put("gender", r.get("gender"));
        customer.put("remark", r.get("remark").trim());
        customer.put("id_card", r.get("id_card").trim().toUpperCase());
        for (String field : new String[]{"group_id", "provinceid", "cityid"}) {
            if (!r.get(field).isEmpty()) {
                customer.put(field, r.get(field));
            }
        }
        // A document or contact whose row was taken off the form is taken off the customer.
        for (String field : CARDS) {
            customer.put(field, r.get(field).trim());
        }
    }

    private Object addCustomer(StandInServer.Request r, String uid) {
        String bad = badForm(r, uid, null);
        if (bad != null) {
            return fail(bad);
        }
        JSONObject customer = newCustomer(uid);
        fill(customer, r);
        server.list("customers").add(customer);
        return ok("添加客户成功", JSON.parseArray("[\"" + customer.getString("relation_id") + "\"]"));
    }

    private JSONObject newCustomer(String uid) {
        JSONObject customer = new JSONObject(true);
        customer.put("relation_id", nextId("customers", "relation_id", 5001));
        customer.put("user_id", uid);
        customer.put("group_id", defaultGroup(uid).getString("group_id"));
        customer.put("avatar", "");
        customer.put("come_from", "1");
        customer.put("provinceid", "");
        customer.put("cityid", "");
        return customer;
    }

    private Object updateCustomer(StandInServer.Request r, String uid) {
        JSONObject customer = customer(uid, r.get("relation_id"));
        if (customer == null) {
            return fail("客户不存在");
        }
        String bad = badForm(r, uid, customer.getString("relation_id"));
        if (bad != null) {
            return fail(bad);
        }
        fill(customer, r);
        return ok("修改客户信息成功", JSON.parseArray("[\"" + customer.getString("relation_id") + "\"]"));
    }

    private Object deleteCustomer(StandInServer.Request r, String uid) {
        JSONObject customer = customer(uid, r.get("relation_id"));
        if (customer == null) {
            return fail("客户不存在");
        }
        server.list("customers").remove(customer);
        return ok("删除客户成功", null);
    }

    /** Adds the phone book's {name: mobile} pairs into the default group; a known mobile is
     * skipped. */
    private Object batchAdd(StandInServer.Request r, String uid) {
        JSONObject sent;
        try {
            sent = JSON.parseObject(r.get("customers"));
        } catch (RuntimeException e) {
            sent = null;
        }
        if (sent == null || sent.isEmpty()) {
            return fail("请选择要导入的联系人");
        }
        int added = 0;
        for (Map.Entry<String, Object> e : sent.entrySet()) {
            String mobile = String.valueOf(e.getValue()).replaceAll("[\\s-]", "");
            boolean known = mobile.isEmpty();
            for (JSONObject other : customers(uid, null)) {
                known |= mobile.equals(other.getString("mobile"));
            }
            if (known) {
                continue;
            }
            JSONObject customer = newCustomer(uid);
            customer.put("name", e.getKey().trim());
            customer.put("mobile", mobile);
            customer.put("gender", "1");
            customer.put("remark", "");
            customer.put("id_card", "");
            for (String field : CARDS) {
                customer.put(field, "");
            }
            server.list("customers").add(customer);
            added++;
        }
        if (added == 0) {
            return fail("所选联系人已都是您的客户");
        }
        int skipped = sent.size() - added;
        return ok(skipped == 0 ? "成功导入" + added + "位客户"
                : "成功导入" + added + "位客户，" + skipped + "位已是您的客户", null);
    }

    private Object move(StandInServer.Request r, String uid) {
        JSONObject group = group(uid, r.get("group_id"));
        if (group == null) {
            return fail("分组不存在");
        }
        List<JSONObject> moving = new ArrayList<>();
        for (String id : r.get("relation_ids").split(",")) {
            JSONObject customer = customer(uid, id.trim());
            if (customer == null) {
                return fail("请选择要移动的客户");
            }
            moving.add(customer);
        }
        for (JSONObject customer : moving) {
            customer.put("group_id", group.getString("group_id"));
        }
        return ok("移动成功", null);
    }
}
