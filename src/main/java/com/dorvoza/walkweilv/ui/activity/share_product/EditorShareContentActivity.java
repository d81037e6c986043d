/*
 * Lets the user name a shop and write a short share message for products and tickets chosen
 * earlier, then registers that shop with the server and opens ShareTypeActivity with the returned
 * shop id and share link. initData pulls the optional id strings from the intent, pre-fills the
 * shop name and caps the message length. click checks the name and shows a loading dialog, and
 * loadDate posts the form asynchronously. Every exit of loadDate dismisses that dialog, whether
 * the network is missing, the call fails or a response arrives.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EditorShareContentActivity extends IBaseActivity {
    @BindView(R.id.edit_share_content)
    EditText editShareContent;
    @BindView(R.id.edit_share_content_num)
    TextView editShareContentNum;
    @BindView(R.id.editor_shop_name)
    ClearWriteEditText editorShopName;
    @BindView(R.id.next_btn)
    TextView nextBtn;

    /**
     * Maximum share message length, used by both the input filter and the counter text, so
     * changing it updates both.
     */
    private int txtnum = 50;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_share_content);
        ButterKnife.bind(this);
    }

    /**
     * 选中的产品ID
     */
    private String product_ids;
    /**
     * Ticket ids from the intent; either id string may stay null and is then left out of the
     * request.
     */
    private String ticket_ids;

    @Override
    public void initData() {
        setTitle("编辑分享语");
        if (getIntent().hasExtra("checkIds"))
            product_ids = getIntent().getStringExtra("checkIds");
        if (getIntent().hasExtra("ticket_ids"))
            ticket_ids = getIntent().getStringExtra("ticket_ids");
        // The default shop name is the signed-in user's name followed by a shop suffix, and the
        // user can edit it.
        editorShopName.setText(User.getName() + "的店铺");

        editShareContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(txtnum)});

        editShareContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Updates the counter as length/limit; 12 characters shows 12/50. Because the length
            // filter stops input at 50, the limit toast appears only when the text is exactly 50
            // long, and again on each later edit that leaves it there.
            @Override
            public void afterTextChanged(Editable editable) {
                String str = null;
                if (editable != null) {
                    str = editable.toString();
                    editShareContentNum.setText(str.length() + "/" + txtnum);
                    if (str.length() >= txtnum) {
                        GeneralUtil.toastCenterShow(EditorShareContentActivity.this, "已达最大字数限制");
                    }
                }
            }

        });
    }

    /**
     * The loading dialog is shown here and dismissed inside loadDate, so loadDate is entered only
     * after it is shown.
     */
    @OnClick(R.id.next_btn)
    public void click() {
        if (GeneralUtil.strNotNull(editorShopName.getText().toString())) {
            LoadDialog.show(this);
            loadDate();
        } else {
            GeneralUtil.toastCenterShow(this, "请填写店铺名称");
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadDate() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            LoadDialog.dismiss(WeilvApp.getInstance());
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
            return;
        }
        // Request fields are the user's ding_id, the uid as assistant_id, and the shop name and
        // message as store_name and remark, plus each id string when it is not empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("assistant_id", User.getUid());
        if (!TextUtils.isEmpty(product_ids)) {
            map.put("product_ids", product_ids);
        }
        if (!TextUtils.isEmpty(ticket_ids)) {
            map.put("ticket_ids", ticket_ids);//门票
        }
        map.put("store_name", editorShopName.getText().toString());
        map.put("remark", editShareContent.getText().toString());

        // enqueue returns at once; onResponse and onFailure handle the outcome.
        NetHelper.rawPost("http://api.example/v1/common/product/add_store", map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(WeilvApp.getInstance());
                try {
                    ResponseBody responseBody = response.body();
                    // Falls back to the error body, so a non-2xx reply is still parsed for its
                    // status and message.
                    if (responseBody == null) {
                        responseBody = response.errorBody();
                    }
                    if (responseBody != null) {
                        String result = responseBody.string();

                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");

                        // An unauthorized status shows the server's message, closes every activity
                        // that ActivityManager tracks and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(EditorShareContentActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(EditorShareContentActivity.this);
                        } else if ("succeed".equals(status)) {
                            // On success the data object supplies store_id and url. If data is
                            // missing, optJSONObject gives null, the next lines throw inside the
                            // try and the generic failure toast is shown.
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            Intent intent = new Intent(EditorShareContentActivity.this, ShareTypeActivity.class);
                            intent.putExtra("shop_name", editorShopName.getText().toString());
                            intent.putExtra("store_id", jsonObjectData.optString("store_id"));
                            intent.putExtra("share_url", jsonObjectData.optString("url"));
                            startActivity(intent);
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "产品提交失败，请重试！");
                    }
                } catch (Exception e) {
                    // Reading the body or parsing the JSON can throw; any such error ends in the
                    // same retry toast as a network failure.
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "产品提交失败，请重试！");
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(WeilvApp.getInstance());
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "产品提交失败，请重试！");
            }
        });
    }
}
