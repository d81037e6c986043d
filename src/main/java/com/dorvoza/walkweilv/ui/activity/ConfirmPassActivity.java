/*
 * Final step of password recovery: takes the phone number passed in the intent, checks that the
 * new password has at least six characters and was typed the same twice, and posts it to the reset
 * endpoint. A loading dialog covers the request. On success the login screen is started with
 * CLEAR_TOP and SINGLE_TOP. An unauthorized status finishes all activities and restarts login, and
 * any other outcome shows a message.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ConfirmPassActivity extends IBaseActivity {

    @BindView(R.id.pass_edit)
    ClearWriteEditText passEdit;
    @BindView(R.id.confirm_edit)
    ClearWriteEditText confirmEdit;
    @BindView(R.id.do_btn)
    Button doBtn;

    /**
     * phone is set in initData from the "phone" extra and pass by checkInput, so updatePw must
     * only run after a passing check.
     */
    private String phone, pass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pass);
    }

    @Override
    public void initData() {
        setTitle("修改密码");
        // getStringExtra gives null when the caller sent no "phone" extra; ForgetPassActivity
        // supplies it after the code check.
        phone = getIntent().getStringExtra("phone");
    }

    @OnClick(R.id.do_btn)
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.do_btn:
                if (checkInput()) {
                    updatePw();
                }
                break;
        }
    }

    /**
     * Rules are checked in order and only the first failure is toasted: empty, then shorter than
     * six (e.g. "abc12" has 5), then a mismatch with the confirmation.
     */
    private boolean checkInput() {
        boolean valid = false;
        // Trimming means spaces at either end never count toward the six characters.
        pass = passEdit.getText().toString().trim();
        String cPass = confirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            GeneralUtil.toastCenterShow(this, "请输入新密码！");
        } else if (pass.length() < 6) {
            GeneralUtil.toastCenterShow(this, "密码不能少于6位！");
        } else if (!cPass.equals(pass)) {
            GeneralUtil.toastCenterShow(this, "两次密码输入不一致！");
        } else {
            valid = true;
        }
        return valid;
    }

    private void updatePw() {
        LoadDialog.show(this, "正在修改密码");
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pass);
        // The confirmation is sent as the same value, since checkInput has already proved both
        // entries equal.
        map.put("repassword", pass);
        NetHelper.rawPost("http://api.example/restapi/v1/app/pwd/find_pwd", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx reply has no body(), so errorBody() is read instead and its status
                    // and message are still parsed.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // The unauthorized case dismisses the dialog itself, because its early
                        // return skips the dismiss at the end of onResponse.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ConfirmPassActivity.this, jsonObject.optString("message"));
                            LoadDialog.dismiss(ConfirmPassActivity.this);
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ConfirmPassActivity.this);
                            return;
                        }
                        if ("succeed".equals(status)) {
                            Intent intent = new Intent(ConfirmPassActivity.this, LoginActivity.class);
                            // Together these flags reuse a LoginActivity already in the task and
                            // remove the screens above it, instead of stacking a new login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            GeneralUtil.toastCenterShow(ConfirmPassActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(ConfirmPassActivity.this, "修改密码失败！");
                    }
                } catch (Exception e) {
                    // A body that cannot be read or is not valid JSON lands here; the dismiss
                    // after the catch still runs.
                    GeneralUtil.toastCenterShow(ConfirmPassActivity.this, "修改密码失败！");
                    e.printStackTrace();
                }
                LoadDialog.dismiss(ConfirmPassActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No response path runs on a network failure, so the dialog is dismissed here.
                LoadDialog.dismiss(ConfirmPassActivity.this);
                GeneralUtil.toastCenterShow(ConfirmPassActivity.this, "修改密码失败！");
            }
        });
    }
}
