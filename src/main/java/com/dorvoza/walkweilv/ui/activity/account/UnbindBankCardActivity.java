/*
 * Shows one bank card received through the intent extra "bankCardBean" and removes it once the
 * user enters an SMS code and confirms. setLayout reads the card and the user's phone, which
 * initData later displays, and initView finds the views and creates the countdown helper used by
 * the listeners. Tapping the code button starts the countdown and requests a code for the full
 * phone number. Tapping the unbind text stores the trimmed code and opens a confirmation dialog;
 * confirming posts the removal request. A "succeed" reply sets result 201 and finishes, while
 * "unauthorized" closes every activity and opens the login screen.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CountDownButtonHelper;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UnbindBankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Card to unbind, read from the intent in setLayout; when null, initData leaves the views
     * empty and UnBindBankCard reports failure without sending a request.
     */
    private BankCardBean bankCardBean;
    private ImageView iv_logo;
    private TextView tv_bankname, tv_banknumber, tv_bank_type;
    private TextView txt_name;
    private EditText et_code;
    private Button btn_getcode;
    private TextView tv_unbinding, tv_addbank_auth;
    private CountDownButtonHelper helper;
    /**
     * Filled from the input field on each unbind tap so the dialog's confirm handler can send it
     * later.
     */
    private String code;
    /**
     * Starts as a copy of phone and is overwritten in initData with the masked form for display,
     * while phone keeps the full number for requesting the code.
     */
    private String phoneAuth = null;
    private String phone = null;
    /**
     * Built on the first unbind tap and reused afterwards, so its click listeners are attached
     * only once.
     */
    private Dialog dialog;

    @Override
    public int setLayout() {
        bankCardBean = (BankCardBean) getIntent().getSerializableExtra("bankCardBean");
        phone = User.getPhone();
        phoneAuth = phone;
        return R.layout.activity_unbindcard;
    }

    @Override
    public void initView() {
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_banknumber = (TextView) findViewById(R.id.tv_banknumber);
        tv_bank_type = (TextView) findViewById(R.id.tv_bank_type);
        txt_name = (TextView) findViewById(R.id.txt_name);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        tv_unbinding = (TextView) findViewById(R.id.tv_unbinding);
        tv_addbank_auth = (TextView) findViewById(R.id.tv_addbank_auth);

        // Bound to the same button that initListener registers, so onClick can start the countdown
        // on it.
        helper = new CountDownButtonHelper(btn_getcode, "获取验证码", 60, 1);
    }

    @Override
    public void initData() {
        setTitle("银行卡信息");
        if (null != bankCardBean) {
            if (GeneralUtil.strNotNull(bankCardBean.getBank_img())) {
                String logoPic = "https://app.example/".concat(bankCardBean.getBank_img());
                Glide.with(WeilvApp.getInstance()).load(logoPic).into(iv_logo);
            }
            tv_bankname.setText(bankCardBean.getBank_name());
            // Shows only the last four characters of the account, e.g. "1234567890" gives "7890".
            String tv_banknumber1 = bankCardBean.getAccount().substring(bankCardBean.getAccount().length() - 4);
            tv_banknumber.setText("尾号" + tv_banknumber1 + "储蓄卡");
            txt_name.setText(bankCardBean.getName());

            // The status picks the action label; a status other than these three keeps the label
            // from the layout.
            if ("NORMAL".equals(bankCardBean.getStatus())) {
                tv_unbinding.setText("解绑");
            } else if ("VERIFIED".equals(bankCardBean.getStatus())) {
                tv_unbinding.setText("删除");
            } else if ("INVALID".equals(bankCardBean.getStatus())) {
                tv_unbinding.setText("删除");
            }

            // Masks characters 3 to 6 of the phone, e.g. "12345678901" becomes "123****8901"; a
            // missing or shorter number hides the hint instead.
            if (GeneralUtil.strNotNull(phoneAuth) && phoneAuth.length() >= 11) {
                phoneAuth = phoneAuth.substring(0, 3) + "****" + phoneAuth.substring(7, phoneAuth.length());
                tv_addbank_auth.setText(getString(R.string.unbind_bankcard) + phoneAuth);
            } else {
                tv_addbank_auth.setVisibility(View.GONE);
            }

        }
        // Listeners are attached even when no card was passed, and UnBindBankCard handles that
        // case.
        initListener();
    }

    private void initListener() {
        btn_getcode.setOnClickListener(this);
        tv_unbinding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The countdown starts before the request, whatever the request's outcome.
                helper.start();
                GeneralUtil.queryVerCode(phone);
                break;
            case R.id.tv_unbinding:
                // Stored in a field because the request is sent later from the dialog's confirm
                // handler.
                code = et_code.getText().toString().trim();
                if (GeneralUtil.strNotNull(code)) {
                    showDialogs();
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入获取的验证码");
                }
                break;
        }
    }

    private void showDialogs() {
        // On the first call the dialog is built, wired and shown; later calls only show it again.
        if (null == dialog) {
            dialog = new Dialog(this, R.style.MyDialog);
            dialog.setContentView(R.layout.unbind_dialog);
            dialog.setCanceledOnTouchOutside(true);
            TextView tv_cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
            TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network only a toast appears; the dialog is dismissed in both
                    // branches.
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        LoadDialog.show(UnbindBankCardActivity.this, "正在解绑中...");
                        UnBindBankCard();
                    } else {
                        GeneralUtil.toastShow(getApplicationContext(), "请检查网络！");
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }

    private void UnBindBankCard() {
        // Guards against a missing card: the loading dialog from the confirm handler is closed
        // before returning.
        if (null == bankCardBean) {
            LoadDialog.dismiss(UnbindBankCardActivity.this);
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "解绑银行卡失败");
            return;
        }
        final HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        parms.put("group", "assistant");
        parms.put("card_id", bankCardBean.getId());
        parms.put("code", code);
        NetHelper.rawPost("https://app.example/restapi/v1/common/bank/remove_card", parms).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog is closed first in both callbacks so it never stays on screen
                // after the request ends.
                LoadDialog.dismiss(UnbindBankCardActivity.this);
                ResponseBody body = response.body();
                // Falls back to the error body so that a server message sent with an HTTP error
                // status is still parsed.
                if (null == body) {
                    body = response.errorBody();
                }
                if (null != body) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // Only "unauthorized" and "succeed" have dedicated handling; any other
                        // status shows the server's message.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(UnbindBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(UnbindBankCardActivity.this);
                        } else if ("succeed".equals(status)) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "解绑银行卡成功");
                            setResult(201);
                            finish();
                        } else {
                            // getString throws when "message" is absent, which lands in the catch
                            // and shows the generic failure toast.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "解绑银行卡失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "解绑银行卡失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(UnbindBankCardActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "解绑银行卡失败");
            }
        });
    }
}
