/*
 * Runs a phone-number login screen with two modes that share one input field: password and dynamic
 * code, marked by whether accountView or passView is selected. onClick switches modes, requests an
 * SMS code with a 60-second countdown, or calls checkLogin. checkLogin validates the input and
 * dispatches to login or code_Login, and each of those posts to the server and, on status
 * "succeed", stores the user through User and opens HomeActivity. CountTimer callbacks update the
 * code button's label, and scroll-view size changes keep the login button visible.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements SizeChangeScrollView.OnSizeChangedListerer, CountTimerListener {
    @BindView(R.id.scrollView)
    SizeChangeScrollView scroll;
    @BindView(R.id.phone_edit)
    ClearWriteEditText phoneEdit;
    @BindView(R.id.pass_edit)
    EditText passEdit;
    @BindView(R.id.get_code)
    TextView getCode;
    @BindView(R.id.show_pass)
    ImageView showPass;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.account_view)
    View accountView;
    @BindView(R.id.pass_view)
    View passView;
    @BindView(R.id.forget_pass)
    TextView forgetPass;
    /**
     * Created in initView and released in onDestroy; it drives mTick and mFinish for the code
     * button.
     */
    private CountTimer countTimer;
    /**
     * Last phone number read from the form; getLoginCode, login and code_Login all send this
     * value, so it is re-read before each request.
     */
    private String phone;
    /**
     * Holds the field text saved when leaving dynamic-code mode and restores it when that mode is
     * chosen again, so it carries the code text rather than a password.
     */
    private String pass = "";
    /**
     * Trimmed field text at login time, sent as the password or as the code depending on the
     * active mode.
     */
    private String pw;
    /**
     * Holds the field text saved when leaving password mode. Trace: type "abc" in password mode
     * and switch, and code becomes "abc" while the field shows pass; switching back puts "abc"
     * into the field again.
     */
    private String code = "";

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The screen starts in password mode; checkLogin and onClick read accountView's selected
        // state as the mode flag.
        accountView.setSelected(true);
        scroll.setOnSizeChangedListerer(this);
        countTimer = new CountTimer();
        countTimer.setCountTimerListener(this);
        getCode.setSelected(true);
        showBackView(false);
    }

    @Override
    public void initData() {

        setTitle("登录");

    }

    @OnClick({R.id.get_code, R.id.show_pass, R.id.login_btn, R.id.pass_view, R.id.forget_pass, R.id.account_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_view:
                // A tap on the tab that is already active does nothing, so the saved text is not
                // overwritten by itself.
                if (!accountView.isSelected()) {
                    pass = passEdit.getText().toString().trim();
                    getCode.setVisibility(View.GONE);
                    forgetPass.setVisibility(View.VISIBLE);
                    showPass.setVisibility(View.VISIBLE);
                    accountView.setSelected(true);
                    passView.setSelected(false);
                    if (code != null) {
                        passEdit.setText(code);
                    }
                }
                break;
            case R.id.forget_pass:
                startActivity(new Intent(this, ForgetPassActivity.class));
                break;
            case R.id.get_code:
                // Only emptiness is checked here; the 11-character rule is applied later by
                // checkLogin.
                phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    GeneralUtil.toastCenterShow(this, "请输入手机号！");
                } else {
                    // The button stays disabled for the full 60000 ms countdown, whatever the
                    // request's outcome, until mFinish re-enables it.
                    countTimer.startCount(60000);
                    getCode.setEnabled(false);
                    getLoginCode();
                }
                break;
            case R.id.login_btn:
                checkLogin();
                break;
            case R.id.pass_view:
                // Mirrors the account_view case: the current text is saved into code, and the
                // code-mode text kept in pass is put back.
                if (!passView.isSelected()) {
                    code = passEdit.getText().toString().trim();
                    getCode.setVisibility(View.VISIBLE);
                    showPass.setVisibility(View.GONE);
                    forgetPass.setVisibility(View.GONE);
                    passView.setSelected(true);
                    accountView.setSelected(false);
                    if (pass != null) {
                        passEdit.setText(pass);
                    }
                }
                break;
            case R.id.show_pass:
                setPassShow();
                break;
            default:
                break;

        }
    }

    /**
     * Checks in a fixed order and toasts only the first failure: empty phone, a length other than
     * 11, then an empty password or code, with the wording chosen by mode. Only when all checks
     * pass does it show the loading dialog and choose the endpoint from accountView's state; the
     * method it calls is then responsible for dismissing that dialog.
     */
    private void checkLogin() {
        phone = phoneEdit.getText().toString().trim();
        pw = passEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            GeneralUtil.toastCenterShow(this, "请输入手机号！");
        } else if (phone.length() != 11) {
            GeneralUtil.toastCenterShow(this, "请输入正确的手机号！");
        } else if (TextUtils.isEmpty(pw)) {
            if (accountView.isSelected()) {
                GeneralUtil.toastCenterShow(this, "请输入密码！");
            } else {
                GeneralUtil.toastCenterShow(this, "请输入动态密码！");
            }
        } else {
            LoadDialog.show(this, "正在登陆...");

            if (accountView.isSelected()) {
                login();
            } else {
                code_Login();
            }
        }
    }


    /**
     * Sends phone and password packed as one JSON string under the "data" key. On status "succeed"
     * it stores the returned data object as the user, marks the session as logged in, registers a
     * push alias, opens HomeActivity and finishes. Any other status shows the server's message
     * instead.
     */
    private void login() {

        HashMap<String, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("phone", phone);
            obj.put("password", pw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data", obj.toString());
        NetHelper.rawPost("https://app.example/restapi/v1/app/login/user_login", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Dismissed first, so the dialog closes on every response, whether it
                            // parses or not.
                            LoadDialog.dismiss(LoginActivity.this);
                            ResponseBody body = response.body();
                            if (body == null) {
                                // Falling back to the error body lets the JSON message of a
                                // non-2xx reply still reach the user.
                                body = response.errorBody();
                            }
                            if (body != null) {
                                String result = body.string();
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("succeed".equals(status)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    User.setUser(data);
                                    User.setLogin(true);
                                    // The alias is read from User.getPhone after setUser, not from
                                    // the typed phone field, and the 1 is the sequence number
                                    // passed with the request.
                                    JPushInterface.setAlias(getApplicationContext(),1,User.getPhone());
                                    startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                    finish();
                                } else {
                                    GeneralUtil.toastCenterShow(LoginActivity.this, jsonObject.optString("message"));
                                }
                            } else {
                                GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");
                            }
                        } catch (Exception e) {
                            // Parse errors in this path are logged and shown as a toast.
                            e.printStackTrace();
                            GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LoadDialog.dismiss(LoginActivity.this);
                        GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");
                    }
                });
    }

    /**
     * Requests an SMS login code for phone. Whatever the status, the reply's message is toasted,
     * and a transport failure or a missing body shows a fixed error toast. The countdown started
     * in onClick keeps running in every case.
     */
    private void getLoginCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        NetHelper.rawPost("https://app.example/restapi/v1/common/sms/get_login_code", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            if (body == null) {
                                body = response.errorBody();
                            }
                            if (body != null) {
                                String result = body.string();
                                JSONObject jsonObject = new JSONObject(result);
                                // optString gives an empty string when the reply has no message,
                                // which produces an empty toast.
                                GeneralUtil.toastCenterShow(LoginActivity.this, jsonObject.optString("message"));
                            } else {
                                GeneralUtil.toastCenterShow(LoginActivity.this, "获取动态密码失败！");
                            }

                        } catch (Exception e) {
                            GeneralUtil.toastCenterShow(LoginActivity.this, "获取动态密码失败！");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        GeneralUtil.toastCenterShow(LoginActivity.this, "获取动态密码失败！");
                    }
                });
    }

    /**
     * Sends phone and the typed code as two flat parameters. On "succeed" it stores the user and
     * opens HomeActivity as login does, but it sets no push alias.
     */
    private void code_Login() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", pw);
        NetHelper.rawPost("https://app.example/restapi/v1/app/login/code_login", map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            if (body == null) {
                                body = response.errorBody();
                            }
                            if (body != null) {
                                String result = body.string();
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("succeed".equals(status)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    User.setUser(data);
                                    User.setLogin(true);
                                     startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                     finish();
                                } else {
                                    GeneralUtil.toastCenterShow(LoginActivity.this, jsonObject.optString("message"));
                                }
                            } else {
                                GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");
                        }
                        // Dismissal runs after the try/catch, so the dialog closes on success, on
                        // an error status and on a parse failure alike.
                        LoadDialog.dismiss(LoginActivity.this);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LoadDialog.dismiss(LoginActivity.this);
                        GeneralUtil.toastCenterShow(LoginActivity.this, "登录失败！");

                    }
                });
    }

    /**
     * Uses showPass's selected state as the flag: selected means the text is shown in plain form,
     * unselected means it is masked.
     */
    private void setPassShow() {
        if (showPass.isSelected()) {
            showPass.setSelected(false);
            passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showPass.setSelected(true);
            passEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method resets the cursor, so it is moved back to the end of
        // the text.
        passEdit.setSelection(passEdit.getText().toString().length());

    }


    /**
     * Works out where the login button's bottom edge would fall once size is added, and scrolls
     * only when that point passes the screen height. Example: with a screen height of 1920, a
     * button top of 1500, a button height of 120 and size 400, y is 2020, so the view scrolls to
     * 110 (an overflow of 100 plus a 10-pixel margin).
     */
    @Override
    public void onSizeChangedListerer(int size) {

        int height = DeviceUtils.getScreenHeight(this);
        int loginBtnH = loginBtn.getHeight();
        int[] location = new int[2];
        loginBtn.getLocationOnScreen(location);
        int y = location[1] + loginBtnH+size;
        // Scroll so the login button stays above the keyboard
        if (y>height){
            // smoothScrollTo takes an absolute offset, so the scroll position becomes the overflow
            // rather than being added to the current position.
            scroll.smoothScrollTo(0,Math.abs(height - y)+10);
        }

    }

    @Override
    public void mTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms left shows as 59 seconds.
        getCode.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void mFinish() {
        // Runs when the countdown ends and re-enables the code request that onClick disabled.
        getCode.setText("获取动态密码");
        getCode.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps its callbacks from touching this activity's views after it is
        // gone.
        countTimer.stopCountTimer();
        countTimer = null;
    }
}
