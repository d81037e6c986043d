/*
 * Shows the outcome of a housekeeper upgrade request, picking the image and texts from the type
 * string on the launching intent. There are three cases: success hides the second line, payOffline
 * shows both offline payment messages, and any other type, including none, shows the failure image
 * with the under-review message.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;

/**
 * 管家升级结果页面
 */

public class HouseKeeperUpgradeResultActivity extends IBaseActivity {

  @BindView(R.id.result_img)
  ImageView resultImg;
  @BindView(R.id.txt1)
  TextView txt1;
  @BindView(R.id.txt2)
  TextView txt2;
  private String offLineTxt1 = "升级申请提交成功，请尽快缴费给分销商！";
  private String offLineTxt2 = "分销商确认收款后，您即可成为缴费管家！";
  private String upgradeingTxt1 = "升级申请正在审核中！";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_housekeeper_upgrade_result);
    ButterKnife.bind(this);
  }

  private String upgradeover = "恭喜您升级为缴费管家";

  @Override
  public void initData() {
    setTitle("管家升级");
    //success  全部升级成功
    //payOffline  线下缴费提交成功
    // 其它 升级审核中
    if ("success".equals(getIntent().getType())) {
      resultImg.setImageResource(R.drawable.result_success);
      txt1.setText(upgradeover);
      txt2.setVisibility(View.GONE);
    } else if ("payOffline".equals(getIntent().getType())) {
      resultImg.setImageResource(R.drawable.result_success);
      txt1.setText(offLineTxt1);
      txt2.setText(offLineTxt2);
      txt2.setVisibility(View.VISIBLE);
    } else {
      resultImg.setImageResource(R.drawable.result_failed);
      txt1.setText(upgradeingTxt1);
      // This case also reuses the offline payment message for the second line.
      txt2.setText(offLineTxt2);
      txt2.setVisibility(View.VISIBLE);
    }
  }
}
