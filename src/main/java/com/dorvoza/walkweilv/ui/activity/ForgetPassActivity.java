/*
 * First step of password recovery: validates an 11-character phone number, requests an SMS code,
 * then verifies the entered code with the server. On success it opens ConfirmPassActivity with the
 * phone as an extra. The code button is disabled while the send request is out. After a successful
 * send it stays disabled while CountTimer counts down 60 seconds; mTick shows the remaining
 * seconds and mFinish restores the label. Every failed send re-enables it so the user can retry.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPassActivity extends BaseActivity implements CountTimerListener {
    @BindView(R.id.number_edit)
    ClearWriteEditText numberEdit;
    @BindView(R.id.code_edit)
    EditText codeEdit;
    @BindView(R.id.code_btn)
    TextView codeBtn;

    /**
     * Both are refreshed from the inputs on each click, phone by checkPhone and code just before
     * checkCode; the network calls read these fields, not the views.
     */
    private String phone, code;
    private CountTimer countTimer;

    @Override
    public int setLayout() {
        return R.layout.activity_forget_pass;
    }

    @Override
    public void initView() {
        setTitle("找回密码");
        // The timer reports back through this activity as its listener, so mTick and mFinish drive
        // the button text.
        countTimer = new CountTimer();
        countTimer.setCountTimerListener(this);
    }

    @Override
    public void initData() {
    }

    @OnClick({R.id.code_btn, R.id.do_btn})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.code_btn:
                if (checkPhone()) {
                    // Disabled before sending so repeated taps cannot request several codes; every
                    // path in getCode except a successful send turns it back on.
                    codeBtn.setEnabled(false);
                    getCode();
                }
                break;
            case R.id.do_btn:
                // The phone is validated again here, so an edited number is rechecked and the code
                // is verified against the current value.
                if (checkPhone()) {
                    code = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        GeneralUtil.toastCenterShow(this, "请输入验证码！");
                    } else {
                        checkCode();
                    }
                }
                break;
        }
    }

    private boolean checkPhone() {
        boolean valid = false;
        phone = numberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            GeneralUtil.toastCenterShow(this, "请输入手机号！");
        } else if (phone.length() != 11) {
            GeneralUtil.toastCenterShow(this, "请输入正确的手机号！");
        } else {
            valid = true;
        }
        return valid;
    }

    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        NetHelper.rawPost("http://api.example/restapi/v1/common/sms/get_login_code", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // An HTTP error reply is still parsed through errorBody, so the server's
                    // status and message reach the user.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("succeed".equals(status)) {
                            // 60 * 1000 ms = 60000 ms, a 60-second countdown; the button stays
                            // disabled until mFinish.
                            countTimer.startCount(60 * 1000L);
                        } else {
                            codeBtn.setEnabled(true);
                        }
                        // The server's message is shown whether or not the send succeeded.
                        GeneralUtil.toastCenterShow(ForgetPassActivity.this, jsonObject.optString("message"));
                    } else {
                        codeBtn.setEnabled(true);
                        GeneralUtil.toastCenterShow(ForgetPassActivity.this, "获取验证码失败！");
                    }
                } catch (Exception e) {
                    // Unreadable or non-JSON bodies end here; the button is re-enabled so the user
                    // can ask again.
                    codeBtn.setEnabled(true);
                    GeneralUtil.toastCenterShow(ForgetPassActivity.this, "获取验证码失败！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                codeBtn.setEnabled(true);
                GeneralUtil.toastCenterShow(ForgetPassActivity.this, "获取验证码失败！");
            }
        });
    }

    private void checkCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        NetHelper.rawPost("http://api.example/restapi/v1/common/sms/check_code", map).enqueue(new retrofit2.Callback<ResponseBody>() {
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
                        // This screen stays in the stack on success; ConfirmPassActivity's success
                        // path goes on to LoginActivity.
                        if ("succeed".equals(status)) {
                            Intent intent = new Intent(ForgetPassActivity.this, ConfirmPassActivity.class);
                            // ConfirmPassActivity reads this extra as the account whose password
                            // is reset.
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        } else {
                            GeneralUtil.toastCenterShow(ForgetPassActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(ForgetPassActivity.this, "验证码校验失败！");
                    }
                } catch (Exception e) {
                    // No failure path in checkCode touches the code button, so a running countdown
                    // carries on.
                    GeneralUtil.toastCenterShow(ForgetPassActivity.this, "验证码校验失败！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GeneralUtil.toastCenterShow(ForgetPassActivity.this, "验证码校验失败！");
            }
        });
    }

    @Override
    public void mTick(long mTick) {
        // Integer division drops the remainder, e.g. 59500 ms shows as 59 followed by the seconds
        // suffix.
        codeBtn.setText(mTick / 1000 + "秒");
    }

    @Override
    public void mFinish() {
        // Restores the original label and re-enables the button once the countdown ends.
        codeBtn.setText("获取验证码");
        codeBtn.setEnabled(true);
    }
}
