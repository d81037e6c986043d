package com.dorvoza.walkweilv.ui.activity.account;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

/**
 * Result page after the ERP application form. The form sends no request, so the page can only
 * say the application was handed in and awaits review; "完成" closes it.
 */
public class ApplyERPSuccessAndFailureActivity extends BaseActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_apply_erp_result;
    }

    @Override
    public void initView() {
        setTitle("申请结果");
        ImageView resultImg = (ImageView) findViewById(R.id.result_img);
        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        resultImg.setImageResource(R.drawable.result_success);
        txt1.setText("ERP账号申请已提交");
        txt2.setText("我们将尽快审核，请耐心等待！");
        findViewById(R.id.btn1).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }
}
