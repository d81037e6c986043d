/*
 * Lets a signed-in user change their password. Two eye icons switch the new and confirm fields
 * between masked and plain text. The submit button runs checkInput, and only if it passes does
 * updatePw post the old and new passwords for the user's phone. A succeed reply sends the user to
 * login. An unauthorized reply closes every activity before going to login. Any other result shows
 * a failure toast, and the loading dialog is dismissed on every path.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePassActivity extends IBaseActivity {

    @BindView(R.id.old_pass)
    ClearWriteEditText oldPass;
    @BindView(R.id.pass_edit)
    ClearWriteEditText passEdit;
    @BindView(R.id.pass_img)
    ImageView passImg;
    @BindView(R.id.confirm_pass)
    ClearWriteEditText confirmPass;
    @BindView(R.id.confirm_img)
    ImageView confirmImg;
    @BindView(R.id.do_btn)
    Button doBtn;
    /**
     * Filled by checkInput and read by updatePw, so checkInput must run before each request.
     */
    private String oldPw,newPw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pass);
    }

    @Override
    public void initData() {
        setTitle("修改密码");
    }

    /**
     * One handler serves three ids; the branch is chosen by the clicked view's id.
     */
    @OnClick({R.id.confirm_img, R.id.do_btn, R.id.pass_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_img:
                setPassShow(confirmImg, confirmPass);
                break;
            case R.id.do_btn:
                if (checkInput()) {
                    updatePw();
                }
                break;
            case R.id.pass_img:
                setPassShow(passImg, passEdit);
                break;
        }
    }

    /**
     * Checks the trimmed inputs in a fixed order and shows a toast for the first failure, then
     * returns false. Example: old "abc123" and new "abc12" fail on the six-character minimum
     * before the confirm field is compared. Because of the trim, " 123456 " counts as six
     * characters.
     */
    private boolean checkInput() {
        boolean b = false;
        oldPw = oldPass.getText().toString().trim();
        newPw = passEdit.getText().toString().trim();
        String confirm_pw = confirmPass.getText().toString().trim();
        if (TextUtils.isEmpty(oldPw)) {
            GeneralUtil.toastCenterShow(this, "原密码不能为空！");
        } else if (TextUtils.isEmpty(newPw)) {
            GeneralUtil.toastCenterShow(this, "新密码不能为空！");
        } else if (newPw.length() < 6) {
            GeneralUtil.toastCenterShow(this, "新密码不能少于6位！");
        } else if (newPw.equals(oldPw)) {
            GeneralUtil.toastCenterShow(this, "原密码和新密码不能相同！");
        } else if (!confirm_pw.equals(newPw)) {
            GeneralUtil.toastCenterShow(this, "两次密码不一致！");
        } else {
            b = true;
        }
        return b;
    }

    /**
     * 密码明文
     */
    private void setPassShow(ImageView img, ClearWriteEditText edit) {
        // The icon's selected state records whether the text is shown; each click flips it.
        // HideReturnsTransformationMethod leaves ordinary characters visible.
        if (img.isSelected()) {
            img.setSelected(false);
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            img.setSelected(true);
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        edit.setSelection(edit.getText().toString().length());
    }

    /**
     * Sends the new password as both password and repassword, since checkInput has already matched
     * it against the confirm field.
     */
    private void updatePw() {
        LoadDialog.show(this, "正在修改密码");
        HashMap<String, String> stringMap = new HashMap<>();
        stringMap.put("phone",User.getPhone());
        stringMap.put("oldpassword",oldPw);
        stringMap.put("password",newPw);
        stringMap.put("repassword",newPw);

        NetHelper.rawPost("https://app-host.example/restapi/v1/app/pwd/re_pwd", stringMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Falls back to errorBody so that a server message is still read from
                            // a non-2xx response.
                            ResponseBody body = response.body()==null?response.errorBody():response.body();
                            if(body != null){
                                String valueStr = body.string();
                                JSONObject mObject = new JSONObject(valueStr);
                                String code_ = mObject.optString("status");
                                // The two early returns dismiss the dialog themselves because they
                                // skip the dismiss at the end of this method.
                                if("unauthorized".equals(code_)){
                                    LoadDialog.dismiss(UpdatePassActivity.this);
                                    GeneralUtil.toastCenterShow(UpdatePassActivity.this, mObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(UpdatePassActivity.this);
                                    return;
                                } else if("succeed".equals(code_)){
                                    LoadDialog.dismiss(UpdatePassActivity.this);
                                    GeneralUtil.toastCenterShow(UpdatePassActivity.this, "密码修改成功，请重新登录！");
                                    startLoginActivity(UpdatePassActivity.this);
                                    return;
                                } else {
                                    GeneralUtil.toastCenterShow(UpdatePassActivity.this, mObject.optString("message"));
                                }
                            } else {
                                GeneralUtil.toastCenterShow(UpdatePassActivity.this, "修改密码失败！");
                            }
                        } catch (Exception e) {
                            GeneralUtil.toastCenterShow(UpdatePassActivity.this, "修改密码失败！");
                            e.printStackTrace();
                        }
                        LoadDialog.dismiss(UpdatePassActivity.this);
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LoadDialog.dismiss(UpdatePassActivity.this);
                        GeneralUtil.toastCenterShow(UpdatePassActivity.this, "修改密码失败！");
                    }
                });

    }
}
