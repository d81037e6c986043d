/*
 * Shows the screen reached after a recharge is confirmed. Pressing the confirm button, the
 * title-bar back or the system back posts the integer 1 on the default EventBus, so subscribers to
 * that event type are notified. The confirm button also opens a new RechargeableActivity and
 * finishes this screen.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class RechargeIsSuccessActivity extends BaseActivity {
    private TextView bt_sure;

    @Override
    public int setLayout() {
        return R.layout.activity_recharge_issuccess;
    }

    @Override
    public void initView() {
        bt_sure = (TextView) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before navigating, so subscribers hear of it while this screen is still
                // alive.
                broadNoticeBack();

                Intent intents = new Intent(WeilvApp.getInstance(), RechargeableActivity.class);
                startActivity(intents);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setTitle("充值成功");
    }

    @Override
    public void backListener() {
        super.backListener();
        broadNoticeBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        broadNoticeBack();
    }

    //通过EventBus发送事件
    private void broadNoticeBack() {
        // Sends a bare Integer, so subscribers receive it through a method that takes that type.
        EventBus.getDefault().post(1);
    }

}
