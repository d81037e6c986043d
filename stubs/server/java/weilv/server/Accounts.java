// Stand-in backend: the server clock, the version check and the APK it names, sign-in by password
// or SMS code, finding and changing passwords.
package weilv.server;

import static weilv.server.StandInServer.fail;
import static weilv.server.StandInServer.ok;
import static weilv.server.StandInServer.unauthorized;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Accounts {

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** The SMS code last sent to each phone. */
    private final Map<String, String> codes = new HashMap<>();
    /** Phones whose code was checked, so their password may be reset once. */
    private final Set<String> checked = new HashSet<>();

    Accounts(StandInServer server) {
        this.server = server;
        server.route("GET", "restapi/v1/first/get_version/andriod",
                r -> ok(JSON.parseObject("{\"timestamp\":" + System.currentTimeMillis() / 1000 + "}")));
        server.route("GET", "restapi/v1/app/version/get_version/andriod", r -> ok(server.state.getJSONObject("version")));
        server.route("POST", "stand-in/version", this::publishVersion);
        server.routePrefix("GET", "download/", r -> new StandInServer.Reply("application/vnd.android.package-archive", apk()));
        server.route("POST", "restapi/v1/app/login/user_login", this::passwordLogin);
        server.route("POST", "restapi/v1/common/sms/get_login_code", this::sendCode);
        server.route("POST", "restapi/v1/app/login/code_login", this::codeLogin);
        server.route("POST", "restapi/v1/common/sms/check_code", this::checkCode);
        server.route("POST", "restapi/v1/app/pwd/find_pwd", this::findPassword);
        server.route("POST", "restapi/v1/app/pwd/re_pwd", this::changePassword);
    }

    /** Publishes a new version, warning or login rule: each form field replaces the version's field. */
    private Object publishVersion(StandInServer.Request r) {
        JSONObject version = server.state.getJSONObject("version");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Object old = version.get(e.getKey());
            version.put(e.getKey(), old instanceof Integer ? (Object) Integer.valueOf(e.getValue()) : e.getValue());
        }
        return ok(version);
    }

    /** The update's package: a small archive standing in for the published APK. */
    private byte[] apk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(String.valueOf(server.state.getJSONObject("version").get("version")).getBytes("UTF-8"));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject user(String phone) {
        return server.find("users", "phone", phone);
    }

    /** The reply to a sign-in: the user's record with a new access token. */
    private JSONObject signIn(JSONObject user) {
        user.put("access_token", UUID.randomUUID().toString());
        JSONObject data = new JSONObject(true);
        for (String field : new String[]{"uid", "phone", "name", "avatar", "companyid", "parentid",
                "ding_id", "parentcomname", "access_token"}) {
            data.put(field, user.getString(field));
        }
        data.put("unread_num", Home.unread(server, user.getString("uid")));
        return ok("登录成功", data);
    }

    private Object passwordLogin(StandInServer.Request r) {
        JSONObject sent = JSON.parseObject(r.get("data"));
        JSONObject user = sent == null ? null : user(sent.getString("phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!user.getString("password").equals(sent.getString("password"))) {
            return fail("密码错误");
        }
        return signIn(user);
    }

    private Object sendCode(StandInServer.Request r) {
        String phone = r.get("phone");
        if (user(phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        // The code is only written to the server log here and no SMS goes out, so whoever tests
        // code sign-in or a password reset reads the code from the log.
        StandInServer.LOG.info("SMS code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Whether code is the one last sent to phone; a right code is used up. */
    private boolean takeCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private Object codeLogin(StandInServer.Request r) {
        JSONObject user = user(r.get("phone"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!takeCode(r.get("phone"), r.get("code"))) {
            return fail("验证码错误");
        }
        return signIn(user);
    }

    private Object checkCode(StandInServer.Request r) {
        if (!takeCode(r.get("phone"), r.get("code"))) {
            return fail("验证码错误");
        }
        checked.add(r.get("phone"));
        return ok("验证成功", null);
    }

    /** Sets a new password and ends the user's session. */
    private Object setPassword(JSONObject user, StandInServer.Request r) {
        String password = r.get("password");
        if (password.length() < 6) {
            return fail("密码不能少于6位");
        }
        if (!password.equals(r.get("repassword"))) {
            return fail("两次输入的密码不一致");
        }
        user.put("password", password);
        user.remove("access_token");
        return ok("密码修改成功", null);
    }

    private Object findPassword(StandInServer.Request r) {
        JSONObject user = user(r.get("phone"));
        if (user == null || !checked.contains(r.get("phone"))) {
            return fail("请先验证手机号");
        }
        Object reply = setPassword(user, r);
        if ("succeed".equals(((JSONObject) reply).getString("status"))) {
            checked.remove(r.get("phone"));
        }
        return reply;
    }

    private Object changePassword(StandInServer.Request r) {
        JSONObject user = user(r.get("phone"));
        if (user == null || user.getString("access_token") == null) {
            return unauthorized();
        }
        if (!user.getString("password").equals(r.get("oldpassword"))) {
            return fail("原密码错误");
        }
        return setPassword(user, r);
    }
}
