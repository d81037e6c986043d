/*
 * Shows the order-submitted screen; its one button opens OrderDetialActivity, passing on the
 * order_sn extra this activity received.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;

public class ConfirmOrderActivity extends IBaseActivity {
    @Override
    public void initData() {
        setTitle("提交订单");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
    }

    @OnClick(R.id.btn1)
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                Intent intent = new Intent(this, OrderDetialActivity.class);
                intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                startActivity(intent);
                // Finishing here means back from the details screen does not return to this one.
                finish();
                break;
        }
    }
}
