/*
 * Lets the user type a bank branch name and returns it to the calling screen. The incoming name
 * arrives in the BANKNODENAME extra and fills the field in advance; the Save action sends back the
 * trimmed text under the same key with RESULT_OK. A text watcher warns when the text reaches 30
 * characters.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;

/**
 * 填写银行支行名称
 */

public class FillBankNodeActivity extends BaseActivity implements TextWatcher {
    private String bank_NodeName;
    private EditText order_remark;

    @Override
    public int setLayout() {
        // Read in setLayout so the value is ready before initData fills the field.
        bank_NodeName = getIntent().getStringExtra("BANKNODENAME");
        return R.layout.activity_fillbank_node;
    }

    @Override
    public void initView() {
        order_remark = (EditText) findViewById(R.id.order_remark);
    }

    private void setLinenters() {
        order_remark.addTextChangedListener(this);
        actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The trimmed text may be empty; the caller gets it under the same key it sent.
                intent.putExtra("BANKNODENAME", order_remark.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    public void initData() {
        setTitle("填写支行名称");
        setActionMoreContent("保存");
        // Fills the field only when a name was passed in.
        if (!TextUtils.isEmpty(bank_NodeName)) {
            order_remark.setText(bank_NodeName);
        }
        // Listeners are added after the field is filled, so that setText does not trigger the
        // length warning.
        setLinenters();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Warns on every change while the length is 30 or more, but does not cut the text; for
        // example, typing a 31st character shows the toast again.
        if (s.length() >= 30) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "已超出输入字数的限制,请重新输入");

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
