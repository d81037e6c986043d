/*
 * Menu screen whose four rows each open another screen: invite housekeeper, invite partner, share
 * my shop and share product list. Views and the click handler are bound by ButterKnife in
 * onCreate.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.invite_Housekeeper.InviteHousekeeperActivity;
import com.dorvoza.walkweilv.ui.activity.invite_partner.InvitePartnerActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareProductListActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;

public class InviteAndShareActivity extends IBaseActivity implements View.OnClickListener {
    @BindView(R.id.invite_ass)
    RelativeLayout inviteAss;
    @BindView(R.id.invite_par)
    RelativeLayout invitePar;
    @BindView(R.id.share_shop)
    RelativeLayout shareShop;
    @BindView(R.id.share_shop_product)
    RelativeLayout shareShopProduct;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_and_share);
        // bind runs after setContentView because the bound rows must already exist in the view
        // hierarchy.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("邀请和分享");
    }

    /**
     * onClick serves as both the View.OnClickListener method and the ButterKnife target for the
     * four row ids. Any other id does nothing. Each case starts the target screen with an explicit
     * Intent and no extras.
     */
    @Override
    @OnClick({R.id.invite_ass, R.id.invite_par, R.id.share_shop,R.id.share_shop_product})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_ass:
                startActivity(new Intent(this,InviteHousekeeperActivity.class));
                break;
            case R.id.invite_par:
                startActivity(new Intent(this, InvitePartnerActivity.class));
                break;
            case R.id.share_shop:
                startActivity(new Intent(this, ShareMyShopActivity.class));
                break;
            case R.id.share_shop_product:
                startActivity(new Intent(this, ShareProductListActivity.class));
                break;
        }
    }
}
