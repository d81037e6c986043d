/*
 * Fetches one customer's details from the server, shows them, and opens screens to edit the
 * customer or move them to another group. initData reads relation_id from the launching intent and
 * posts it together with the current user id. A successful reply is kept in data and copied into
 * the bound views. The edit and move actions do nothing until data has arrived. When a child
 * screen returns result code 201, the activity records it and reloads the customer, using a
 * returned relation_id if there is one. On leaving, it then brings MyCustomerActivity back to the
 * top instead of just finishing.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requires API 21, which Window.setStatusBarColor in setLayout needs.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CustomerDetialActivity extends BaseActivity {

    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    @BindView(R.id.cus_name)
    TextView cusName;
    @BindView(R.id.more_lay)
    FrameLayout moreLay;
    @BindView(R.id.cus_phone)
    TextView cusPhone;
    @BindView(R.id.cus_weixin)
    TextView cusWeixin;
    @BindView(R.id.cus_source)
    TextView cusSource;
    @BindView(R.id.cus_team)
    TextView cusTeam;
    /**
     * Starts as the intent extra and can be replaced by an id that a child screen returns.
     */
    private String relation_id;

    /**
     * Holds the customer object from the last successful reply. It stays null until then, which
     * keeps the edit and move actions inactive.
     */
    private JSONObject data;
    /**
     * Stays 0 unless a child screen returns 201. Its value decides how back navigation leaves this
     * screen.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding searches the window's decor view and throws on any missing required view, so it
        // runs after super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    public int setLayout() {
        // Below API 19 nothing changes. On API 19 only the translucent status flag is added. Above
        // 19 (for example API 21), translucency is cleared, content is laid out under the status
        // bar, and the window paints that bar fully transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            statustTran = true;
            if (Build.VERSION.SDK_INT > 19) {
                final Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        return R.layout.activity_customer_detial;
    }

    @Override
    public void initView() {
        showActionBar(false);
    }

    @Override
    public void initData() {
        relation_id = getIntent().getStringExtra("relation_id");
        getCustomerInfo();
    }

    private void getCustomerInfo() {
        LoadDialog.show(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", User.getUid());
        map.put("relation_id", relation_id);
        // The request runs asynchronously, and both callbacks dismiss the loading dialog shown
        // above.
        NetHelper.rawPost(
                "https://api.example/restapi/v1/common/customer/customer_info",
                map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(CustomerDetialActivity.this);
                try {
                    // For a non-success HTTP code, body is null, so the error body is parsed
                    // instead. This lets the server's status and message still reach the user.
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }

                    if (body != null) {
                        String string = body.string();
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.optString("status");
                        // The status field picks the branch: "unauthorized" finishes every
                        // activity and opens login, "succeed" stores and displays data, and
                        // anything else shows the server message.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(CustomerDetialActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(CustomerDetialActivity.this);
                        } else if ("succeed".equals(status)) {
                            data = jsonObject.optJSONObject("data");
                            setCustomerInfo();
                        } else {
                            GeneralUtil.toastCenterShow(CustomerDetialActivity.this, jsonObject.optString("message"));
                        }

                    } else {
                        GeneralUtil.toastCenterShow(CustomerDetialActivity.this, "获取客户信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(CustomerDetialActivity.this, "获取客户信息失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(CustomerDetialActivity.this);
                // A refused connection or an unresolved host gets the network message. Any other
                // transport error gets the generic one.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(CustomerDetialActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(CustomerDetialActivity.this, "获取客户信息失败");
                }
            }
        });
    }

    private void setCustomerInfo() {
        if (data != null) {
            // optString returns an empty string for missing keys, so absent fields show as blank
            // text. Glide shows the fault drawable if the avatar cannot load.
            String avater = data.optString("avatar");
            Glide.with(this)
                    .load(avater)
                    .error(R.drawable.avatar_fault)
                    .into(avatarImg);
            cusName.setText(data.optString("name"));
            cusPhone.setText(data.optString("mobile"));
            String wx = data.optString("wx");
            // Only the WeChat field gets placeholder text when GeneralUtil.strNotNull rejects its
            // value.
            if (GeneralUtil.strNotNull(wx)) {
                cusWeixin.setText(wx);
            } else {
                cusWeixin.setText("未知");
            }
            cusSource.setText(data.optString("come_from_name"));
            cusTeam.setText(data.optString("group_name"));
        }
    }


    private void startCheckAndModifyFmCustomActivity() {
        if (data != null) {
            Intent intent = new Intent(this, CheckAndModifyFmCustomActivity.class);
            intent.putExtra("jsonResults", data.toString());
            // Both child screens use request code 100, and onActivityResult checks only the result
            // code.
            startActivityForResult(intent, 100);
        }
    }

    @OnClick({R.id.top_back_white, R.id.more_lay, R.id.cus_team_view})
    public void serClcik(View view) {
        switch (view.getId()) {
            case R.id.top_back_white:
                startMyCustomerActivity();
                break;
            case R.id.more_lay:
                startCheckAndModifyFmCustomActivity();
                break;
            case R.id.cus_team_view:
                startMoveGroupActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the top back button before the default handling runs.
        startMyCustomerActivity();
        super.onBackPressed();
    }

    private void startMyCustomerActivity() {
        // After a 201 result, MyCustomerActivity is started with CLEAR_TOP and SINGLE_TOP. This
        // reuses an existing instance in the task and removes the activities above it. Otherwise
        // this screen simply finishes.
        if (201 == resultCode) {
            Intent intent = new Intent(this, MyCustomerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private void startMoveGroupActivity() {
        if (data != null) {
            Intent intent = new Intent(this, MoveGroupActivity.class);
            // The single relation id goes under the key relation_ids, along with from_type 0 and
            // the current group name.
            intent.putExtra("relation_ids", relation_id);
            intent.putExtra("from_type", 0);
            intent.putExtra("group_name", data.optString("group_name"));
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 201 matters. It is recorded for back navigation even when no intent
        // comes back, but a reload happens only when there is one.
        if (201 == resultCode) {
            this.resultCode = resultCode;
            if (data != null) {
                if (data.hasExtra("relation_id")) {
                    relation_id = data.getStringExtra("relation_id");
                }
                getCustomerInfo();
            }
        }
    }
}
