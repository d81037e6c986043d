/*
 * Edits an order's remark within a fixed length, in one of two modes chosen by whether the
 * launching Intent carries a MIME type. With a type, getComment loads the saved memo for order_sn
 * from the server, and saving goes through setComment, which closes the screen only when the
 * server reports success. Without one, the text is pre-filled from the "remark" extra and handed
 * back to the caller with result code 7000. initData sets the title, initial text, length filter
 * and live counter; moreListener is the save action in both modes.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderRemarkActivity extends IBaseActivity {

    /**
     * Maximum remark length, used by the input filter, the counter and the hint; both modes use
     * 200.
     */
    int txtnum = 200;
    @BindView(R.id.remark_edit)
    EditText remarkEdit;// 备注
    @BindView(R.id.remark_num)
    TextView remarkNum;// 字数显示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_remark);
        // Binding fills remarkEdit and remarkNum, which initData and the callbacks use.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setActionMoreContent("保存");
        // The Intent's MIME type serves only as a mode flag here; its value is never read.
        if (getIntent().getType() != null){
            setTitle("订单备忘");
            txtnum = 200;
            getComment();
        }else{
            setTitle("订单备注");
            if (GeneralUtil.strNotNull(getIntent().getStringExtra("remark"))) {
                remarkEdit.setText(getIntent().getStringExtra("remark"));
                // The counter shows current length over the limit, e.g. a 12-character remark
                // gives "12/200".
                remarkNum.setText(getIntent().getStringExtra("remark").length() + "/" + txtnum);
            } else {
                remarkEdit.setHint("最多不超过" + txtnum + "个字（选填）");
                remarkNum.setText("0/" + txtnum);
            }
        }
        // 限制输入字数
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(txtnum)});
        // 显示当前输入字数
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; the LengthFilter normally stops the text at txtnum, so
                // the warning fires whenever an edit leaves the text at the limit.
                if (s != null) {
                    String str = s.toString();
                    remarkNum.setText(str.length() + "/" + txtnum);
                    if (str.length() >= txtnum) {
                        GeneralUtil.toastCenterShow(OrderRemarkActivity.this, "已达最大字数限制");
                    }
                }
            }
        });
    }

    @Override
    public void moreListener() {// 点击保存
        super.moreListener();
        // Hides the soft keyboard before saving or leaving the screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Server mode saves and stays open until success; local mode returns the untrimmed text to
        // the caller with result code 7000 and closes.
        if (getIntent().getType() != null){
            setComment();
        }else{
            Intent intent = new Intent();
            intent.putExtra("remark", remarkEdit.getText().toString());
            setResult(7000, intent);
            finish();
        }
    }

    // 获取备忘信息
    public void getComment() {
        // The memo is looked up by the order_sn extra for the current user.
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("user_id", User.getUid());
        parmas.put("order_sn", getIntent().getStringExtra("order_sn"));
        NetHelper.rawGet("http://api.travel.example/v1/common/order/user_comment", parmas).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Falls back to the error body so a server error reply is still parsed for its
                    // status and message.
                    ResponseBody r = response.body() == null ? response.errorBody() : response.body();
                    if (r != null) {
                        String body = r.string();
                        JSONObject jObject = new JSONObject(body);
                        String status = jObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(OrderRemarkActivity.this, jObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(OrderRemarkActivity.this);
                        } else if ("succeed".equals(status)) { // 获取备忘信息成功
                            JSONObject objData = jObject.optJSONObject("data");
                            // An empty saved memo leaves the field blank with the hint and a
                            // "0/200" counter.
                            if (GeneralUtil.strNotNull(objData.optString("user_comment"))) {
                                remarkEdit.setText(objData.optString("user_comment"));
                                remarkNum.setText(objData.optString("user_comment").length() + "/" + txtnum);
                            } else {
                                remarkEdit.setHint("最多不超过" + txtnum + "个字（选填）");
                                remarkNum.setText("0/" + txtnum);
                            }
                        } else {
                            GeneralUtil.toastCenterShow(OrderRemarkActivity.this, jObject.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    // Covers unreadable JSON and a reply without data, since optJSONObject returns
                    // null and the next call then throws.
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(OrderRemarkActivity.this, "获取该订单备忘信息失败");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the field keeps whatever it already had.
                GeneralUtil.toastCenterShow(OrderRemarkActivity.this, "获取该订单备忘信息失败");
            }
        });
    }

    // 设置备忘信息
    public synchronized void setComment(){
        // The remark is sent trimmed of surrounding whitespace, together with the order and user
        // group.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("user_id", User.getUid());
        parmas.put("order_sn", getIntent().getStringExtra("order_sn"));
        parmas.put("user_group", "assistant");
        parmas.put("user_comment", remarkEdit.getText().toString().trim());
        NetHelper.rawPost("http://api.travel.example/v1/common/order/set_user_comment", parmas).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody r = response.body() == null ? response.errorBody() : response.body();
                    if (r != null) {
                        String body = r.string();
                        JSONObject jObject = new JSONObject(body);
                        // The server's message is shown for every parsed reply, before its status
                        // is checked.
                        GeneralUtil.toastCenterShow(OrderRemarkActivity.this, jObject.optString("message"));
                        String status = jObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(OrderRemarkActivity.this, jObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(OrderRemarkActivity.this);
                        } else if ("succeed".equals(status)) { // 设置备忘信息成功
                            // Only success closes the screen; any other status leaves the text in
                            // place so the user can try again.
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(OrderRemarkActivity.this, "设置备忘信息失败，请重试");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the screen stays open with the text unchanged.
                GeneralUtil.toastCenterShow(OrderRemarkActivity.this, "设置备忘信息失败，请重试");
            }
        });
    }
}
