/*
 * Drives the account screens end to end against the test server, tapping views and waiting for
 * toasts through the AppHarness helpers. Each test signs in, or fails to, and then checks the
 * session state in User, the JPush alias and the records on the server. SMS codes are read from
 * the server's log by smsCode, so a code must be requested before it is read. Screens the app
 * starts are picked up in order with follow, so each tap that starts a screen needs a matching
 * follow.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvoza.walkweilv.ui.activity.ConfirmPassActivity;
import com.dorvoza.walkweilv.ui.activity.ForgetPassActivity;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.SetActivity;
import com.dorvoza.walkweilv.ui.activity.UpdatePassActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.android.api.JPushInterface;

/** Jobs: sign in by password or SMS code, find or change the password, session end, log out. */
public class AccountTest extends AppHarness {

    /**
     * Clears the first-run flag, opens the login screen and fills both fields without tapping.
     * Unlike login(), this lets a test submit bad input and stay on this screen.
     */
    private LoginActivity loginScreen(String phone, String password) {
        SharedPreferencesUtils.setParam("isFirstIn", false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone_edit, phone);
        type(login, R.id.pass_edit, password);
        return login;
    }

    @Test
    public void passwordLoginChecksItsFieldsThenSignsIn() {
        LoginActivity login = loginScreen("", PASSWORD);
        tap(login, R.id.login_btn);
        waitForToast("请输入手机号！");
        // Ten digits fails the phone-format check; the next step uses the eleven-digit PHONE, so
        // only the password checks remain.
        type(login, R.id.phone_edit, "1380000000");
        tap(login, R.id.login_btn);
        waitForToast("请输入正确的手机号！");
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.pass_edit, "");
        tap(login, R.id.login_btn);
        waitForToast("请输入密码！");
        type(login, R.id.pass_edit, "wrong-pass");
        tap(login, R.id.login_btn);
        waitForToast("密码错误");
        assertFalse(User.getLogin());

        // login() taps sign-in and fails unless HomeActivity starts; the checks after it expect
        // the seeded user 2001 and the phone set as the push alias.
        HomeActivity home = login(PHONE, PASSWORD);
        assertTrue(User.getLogin());
        assertEquals("2001", User.getUid());
        assertEquals("王小明", User.getName());
        assertEquals(PHONE, JPushInterface.getAlias());
        assertTrue(home != null);
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = loginScreen(PHONE, "");
        tap(login, R.id.pass_view);
        tap(login, R.id.get_code);
        waitForToast("验证码已发送");
        assertFalse(login.findViewById(R.id.get_code).isEnabled());
        String code = smsCode(PHONE);
        // Picks a value that cannot equal the sent code: 111111 when the code is 000000, and
        // 000000 otherwise.
        type(login, R.id.pass_edit, "000000".equals(code) ? "111111" : "000000");
        tap(login, R.id.login_btn);
        waitForToast("验证码错误");
        type(login, R.id.pass_edit, code);
        tap(login, R.id.login_btn);
        follow(HomeActivity.class);
        assertEquals("2001", User.getUid());
    }

    @Test
    public void forgottenPasswordIsReset() {
        LoginActivity login = loginScreen(PHONE, "");
        tap(login, R.id.forget_pass);
        ForgetPassActivity forget = follow(ForgetPassActivity.class);
        type(forget, R.id.number_edit, PHONE);
        tap(forget, R.id.code_btn);
        type(forget, R.id.code_edit, smsCode(PHONE));
        tap(forget, R.id.do_btn);
        ConfirmPassActivity confirm = follow(ConfirmPassActivity.class);
        type(confirm, R.id.pass_edit, "newpass1");
        type(confirm, R.id.confirm_edit, "newpass2");
        tap(confirm, R.id.do_btn);
        waitForToast("两次密码输入不一致！");
        type(confirm, R.id.confirm_edit, "newpass1");
        tap(confirm, R.id.do_btn);
        follow(LoginActivity.class);

        // After the reset the old password is refused and the new one signs in, which shows the
        // server record changed.
        LoginActivity old = loginScreen(PHONE, PASSWORD);
        tap(old, R.id.login_btn);
        waitForToast("密码错误");
        login(PHONE, "newpass1");
    }

    @Test
    public void changedPasswordSignsOut() {
        login(PHONE, PASSWORD);
        SetActivity settings = open(SetActivity.class);
        tap(settings, R.id.safe);
        UpdatePassActivity update = follow(UpdatePassActivity.class);
        type(update, R.id.old_pass, "not-my-pass");
        type(update, R.id.pass_edit, "changed9");
        type(update, R.id.confirm_pass, "changed9");
        tap(update, R.id.do_btn);
        waitForToast("原密码错误");
        // Only the old password is retyped; the new and confirm fields still hold changed9 from
        // the first attempt.
        type(update, R.id.old_pass, PASSWORD);
        tap(update, R.id.do_btn);
        waitForToast("密码修改成功，请重新登录！");
        follow(LoginActivity.class);
        assertFalse(User.getLogin());
        assertEquals("changed9", server.find("users", "phone", PHONE).getString("password"));
    }

    @Test
    public void endedSessionReturnsToLogin() {
        HomeActivity home = login(PHONE, PASSWORD);
        // The password is changed elsewhere: the server ends this session.
        server.find("users", "phone", PHONE).remove("access_token");
        // A fresh HomeActivity is built so the app calls the server again with the token it no
        // longer accepts; the earlier home screen must finish as well.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitForToast("登录已失效，请重新登录");
        follow(LoginActivity.class);
        assertFalse(User.getLogin());
        assertEquals("", User.getAccessToken());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logOut() {
        login(PHONE, PASSWORD);
        SetActivity settings = open(SetActivity.class);
        tap(settings, R.id.quit_login);
        // press sends real down and up touch events rather than performClick; confirm_bt sits in
        // the dialog that quit_login opens.
        press(latestDialog().findViewById(R.id.confirm_bt));
        follow(LoginActivity.class);
        assertFalse(User.getLogin());
        assertTrue(settings.isFinishing());
        assertEquals("", ((TextView) open(LoginActivity.class).findViewById(R.id.pass_edit)).getText().toString());
    }
}
