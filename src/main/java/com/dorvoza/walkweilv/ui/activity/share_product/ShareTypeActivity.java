/*
 * Offers two ways to share the user's store: an immediate share through ShareSDKHelper with a
 * fixed description, or opening ProductQRCodeActivity to build a QR code. initData reads store_id
 * and share_url from the launching intent, and onClick chooses the action by the id of the tapped
 * button. shop_name is not stored but read again from the intent when the QR screen is opened.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ShareSDKHelper;
import com.dorvoza.walkweilv.utils.User;

/**
 * 选择分享方式：立即分享 or 生成二维码
 */
public class ShareTypeActivity extends IBaseActivity {

    @BindView(R.id.share_now_btn)
    ImageView shareNowBtn;
    @BindView(R.id.share_qrcode_btn)
    ImageView shareQrcodeBtn;
    /**
     * Image passed with the immediate share; set in initData.
     */
    private String head_url="";
    private String share_url="";
    private String store_id ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_type);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("分享方式");
        head_url="http://cdn.example/images/common/app.png";
        // Either extra is null if the launching intent omitted it.
        store_id=getIntent().getStringExtra("store_id");
        share_url = getIntent().getStringExtra("share_url");
    }

    @OnClick({R.id.share_now_btn, R.id.share_qrcode_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_now_btn:
                // The share title is the user's name followed by "的店铺", and share_url is passed
                // twice, as the second and the last argument.
                ShareSDKHelper.shared(this,User.getName() + "的店铺",share_url,"您专属的旅行管家为您精心挑选了多种旅行方案，点击查看！",head_url,share_url);
                break;
            case R.id.share_qrcode_btn:
                Intent intent = new Intent(this,ProductQRCodeActivity.class);
                // shop_name comes straight from this activity's intent, while store_id uses the
                // value saved in initData.
                intent.putExtra("shop_name",getIntent().getStringExtra("shop_name"));
                intent.putExtra("store_id",store_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
