/*
 * Shows a payment-failed screen titled 支付失败 with a pay-again button. Tapping the button only
 * finishes this activity, returning to whatever screen opened it. Views are bound with ButterKnife
 * in onCreate.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

/**
 * 支付失败
 */

public class PayFaildActivity extends BaseActivity {
    @BindView(R.id.pay_again)
    TextView payAgain;

    @Override
    public int setLayout() {
        return R.layout.activity_pay_failed;
    }

    @Override
    public void initView() {

    }

    /**
     * Retrying payment happens on the previous screen; this button just closes the failure screen.
     */
    @OnClick(R.id.pay_again)
    public void payAgainClick() {
        finish();
    }

    @Override
    public void initData() {
        setTitle("支付失败");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding runs after super.onCreate so that the base activity's setup happens first.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
