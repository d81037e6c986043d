/*
 * Lets the user close out a face-to-face payment. Both buttons and the back key call loadPay,
 * which sends a GET to the back URL built from the sn extra, the user's uid and company id. Unless
 * the reply reports unauthorized, every outcome, whether success, error body, exception or network
 * failure, posts a delayed message that dismisses the dialog and finishes the screen one second
 * later.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FacePayFailedActivity extends BaseActivity {

    @BindView(R.id.btn1)
    TextView btn1;
    @BindView(R.id.btn2)
    TextView btn2;
    /**
     * Any message dismisses the loading dialog and closes this screen; loadPay sends it after a
     * 1000 ms delay.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadDialog.dismiss(FacePayFailedActivity.this);
            finish();
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_face_pay_failed;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        setTitle("选择支付结果");
        // The back arrow is hidden, so leaving goes through the buttons or the back key, all of
        // which call loadPay.
        showBackView(false);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPay();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPay();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields btn1 and btn2.
        ButterKnife.bind(this);

    }

    private void loadPay() {
        LoadDialog.show(this);
        // Stays empty because every parameter is in the URL path.
        HashMap<String, String> map = new HashMap<>();
//        unified_trade_micropay_back_url/{sn}/{seller_id}/{company_id}  sn支付编号 seller_id 销售 company_id 公司   get
        String url = "https://api.travelapp.example/pay/unified_trade_micropay_back_url/" + getIntent().getStringExtra("sn") + "/" + User.getUid() + "/" + User.getCompanyid();

        NetHelper.rawGet(url, map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // On unauthorized no delayed message is sent; instead every activity is
                        // finished and login starts.
                        if ("unauthorized".equals(jsonObject.optString("status"))) {
                            GeneralUtil.toastCenterShow(FacePayFailedActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(FacePayFailedActivity.this);
                        } else {
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    /**
     * Returns true for every key, consuming all of them; back sends the payment request instead of
     * leaving at once, and each press sends another.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            loadPay();
        }
        return true;
    }
}
