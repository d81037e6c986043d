/*
 * Shows one pushed message in full. initData sets the screen title and calls loadDate, which posts
 * the stored user's id, company and phone together with the intent's "id" extra. The reply's
 * status decides the outcome: "unauthorized" closes every activity and returns to login, "1" fills
 * in the title, an indented HTML body and a formatted time, and any other status toasts the
 * server's message.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetialActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.timeTxt)
    TextView timeTxt;
    @BindView(R.id.contentTxt)
    TextView contentTxt;

    @Override
    public int setLayout() {
        return R.layout.activity_news_detial;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setTitle("消息详情");
        loadDate();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadDate() {

        // The dialog is shown before the network check, so both branches dismiss it.
        LoadDialog.show(this);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoadDialog.dismiss(this);
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            HashMap<String, String> map = new HashMap<>();
            // Every value comes from User and the launching intent; a missing "id" extra puts null
            // into the map.
            map.put("user_id", User.getUid());
            map.put("group", "assistant");
            map.put("company_id", User.getCompanyid());
            map.put("mobile", User.getPhone());
            map.put("id", getIntent().getStringExtra("id"));
            NetHelper.rawPost("https://app.example/restapi/v1/common/push/notice_info", map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadDialog.dismiss(NewsDetialActivity.this);
                    try {
                        ResponseBody body = response.body();
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(NewsDetialActivity.this, jsonObject.optString("message"));
                                // All open activities are finished before the login screen starts,
                                // so nothing stays in the back stack beneath it.
                                ActivityManager.finishAllActivity();
                                startLoginActivity(NewsDetialActivity.this);
                            } else if ("1".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // If data is absent this throws, and the catch shows the retry
                                // toast.
                                title.setText(data.optString("title"));

                                // getTextSize returns pixels, so the indent is two characters wide
                                // at this size. For example, 42 px gives an 84 px margin on the
                                // first line of each paragraph and 0 on the rest.
                                float textSize = contentTxt.getTextSize();

                                // getString throws when content is missing, which ends up in the
                                // catch like other parse failures.
                                SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(data.getString("content")));

                                // Indent the first line by two characters
                                ssb.setSpan(new LeadingMarginSpan.Standard((int) (textSize * 2), 0), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                contentTxt.setText(ssb);
                                // A missing or non-numeric time makes parseLong throw after the
                                // title and body are already shown, and the catch then adds the
                                // retry toast.
                                timeTxt.setText(DateUtil.SecondToDate(Long.parseLong(data.optString("time"))));
                            } else {
                                GeneralUtil.toastCenterShow(NewsDetialActivity.this, jsonObject.optString("message"));
                            }

                        } else {
                            GeneralUtil.toastCenterShow(NewsDetialActivity.this, "获取数据失败，请重试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(NewsDetialActivity.this, "获取数据失败，请重试！");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    LoadDialog.dismiss(NewsDetialActivity.this);
                    GeneralUtil.toastCenterShow(NewsDetialActivity.this, "获取数据失败，请重试！");

                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from the views in this activity's window; the callbacks in
        // loadDate write into those fields.
        ButterKnife.bind(this);
    }

}
