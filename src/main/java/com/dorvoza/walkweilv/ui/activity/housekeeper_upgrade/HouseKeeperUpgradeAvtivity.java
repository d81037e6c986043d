/*
 * Shows the name and parent company name from User on the housekeeper upgrade screen, and opens
 * HouserKeeperPayActivity when the upgrade button is tapped. ButterKnife fills the TextView fields
 * in onCreate, so initData writes into them successfully only once that binding has happened.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.User;

public class HouseKeeperUpgradeAvtivity extends IBaseActivity {

  @BindView(R.id.housekeeper_name)
  TextView housekeeperName;
  @BindView(R.id.lelve)
  TextView lelve;
  @BindView(R.id.company_name)
  TextView companyName;
  @BindView(R.id.upgrade_btn)
  TextView upgradeBtn;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_housekeeper_upgread);
    // Must come after setContentView, because the bound views are looked up in the layout it
    // inflates.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.upgrade_btn) public void btnClick() {
    Intent intent;
    intent = new Intent(this, HouserKeeperPayActivity.class);
    startActivity(intent);
  }

  @Override public void initData() {
    setTitle("管家升级");
    housekeeperName.setText(User.getName());
    companyName.setText(User.getParentcomname());
  }
}
