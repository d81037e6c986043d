/*
 * Shows the confirmation after a payment, built from intent extras: the order number, the amount,
 * and a payment kind that selects the wording. An "offline" intent type replaces the headline, and
 * the single button returns to the order's detail screen.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.BaseActivity;

public class PayOverActivity extends BaseActivity {

    @BindView(R.id.order_sn)
    TextView orderSn;
    @BindView(R.id.order_prce)
    TextView orderPrce;
    @BindView(R.id.look_order_detial)
    TextView lookOrderDetial;
    @BindView(R.id.txt1)
    TextView txt1;
    @BindView(R.id.txt2)
    TextView txt2;
    @BindView(R.id.order_sn_txt)
    TextView orderSnTxt;
    @BindView(R.id.order_price_txt)
    TextView orderPriceTxt;

    private String payFeiqType = null;
    private String dingAndendMoney = null; //定金 尾款 订单文字

    @Override
    public int setLayout() {
        return R.layout.activity_pay_over;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("支付完成");
        payFeiqType = getIntent().getStringExtra("payFeiqType");
        orderPrce.setText(getIntent().getStringExtra("order_price"));
        orderSn.setText(getIntent().getStringExtra("order_sn"));

        // Any value other than the deposit or balance markers, including a missing extra, falls
        // back to the generic order wording used in both text views.
        if("order_deposit".equals(payFeiqType))   //定金
        {
            dingAndendMoney =  "定金";
        }
        else if("order_balance".equals(payFeiqType)){ //尾款
            dingAndendMoney =  "尾款";
        }
        else {
            dingAndendMoney =  "订单";
        }
        // The word is spliced into both the headline and the amount label, so the two always name
        // the same payment kind.
        txt1.setText("恭喜您，您的".concat(dingAndendMoney).concat("支付成功！"));
        orderPriceTxt.setText(dingAndendMoney.concat("总额"));

        // Reads the intent's type set with setType, not an extra, so an "offline" extra has no
        // effect here.
        if("offline".equals(getIntent().getType())){
            txt2.setVisibility(View.GONE);
            txt1.setText("销售商确认收款后订单生效，请您\n及时完成付款！");
        }


    }

    @OnClick(R.id.look_order_detial)
    public void lookClick() {
        Intent intent = new Intent(this, OrderDetialActivity.class);
        // Together these flags reuse an existing detail screen in the task and close everything
        // above it, instead of stacking a new one; finish then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
        startActivity(intent);
        finish();

    }
}
