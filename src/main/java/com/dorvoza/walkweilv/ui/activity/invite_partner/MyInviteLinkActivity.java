/*
 * Shows the user's name, avatar and invite link, and shares the link when the share text is
 * tapped. initData reads the InviteInfo that InvitePartnerActivity placed under the "info" extra,
 * so this screen must be opened with that extra. The avatar is loaded with Glide only when one is
 * stored, and the share tap is throttled to one per second.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jakewharton.rxbinding2.view.RxView;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ShareSDKHelper;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MyInviteLinkActivity extends IBaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_qrCode)
    ImageView ivQrCode;
    @BindView(R.id.tv_my_invite_link)
    TextView tvMyInviteLink;
    @BindView(R.id.tv_shared_to)
    TextView tvSharedTo;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_link);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("邀请合伙人");
        tvName.setText(User.getName());
        String url = User.getAvatar();
        if (!TextUtils.isEmpty(url)) {
            RequestManager requestManager = Glide.with(this);
            // Relative avatar paths are resolved against the image host
            if (!url.contains("http")) {
                url = "http://images.example/" + url;
            }
            // centerCrop fills the circular view, and if loading fails the avatar_fault drawable
            // is shown instead.
            requestManager.load(url)
                    .centerCrop()
                    .error(R.drawable.avatar_fault)
                    .into(avatarImg);
        }
        // The extra must be present, because getCode_url is called on it at once.
        final InviteInfo info = getIntent().getParcelableExtra("info");
        tvMyInviteLink.setText(info.getCode_url());
        RxView.clicks(tvSharedTo)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // The code url fills both the second and the last argument and ad fills
                        // the fifth; %s puts the user's name into the description text.
                        ShareSDKHelper.shared(
                                MyInviteLinkActivity.this,
                                "加入旅游合伙人，轻松赚佣金！",
                                info.getCode_url(),
                                String.format("%s邀请您加入旅游合伙人，分销产品赚佣金！", User.getName()),
                                info.getAd(),
                                info.getCode_url()
                        );
                    }
                });
    }

}
