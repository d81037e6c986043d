/*
 * Looks up each view of a rank row by id and stores it in the matching RankAdapter.VH field;
 * unbind later sets those fields back to null.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class RankAdapter$VH_ViewBinding implements Unbinder {
  private RankAdapter.VH target;

  @UiThread
  public RankAdapter$VH_ViewBinding(RankAdapter.VH target, View source) {
    this.target = target;

    target.tvRank1 = Utils.findRequiredViewAsType(source, R.id.tv_rank1, "field 'tvRank1'", TextView.class);
    target.tvRank2 = Utils.findRequiredViewAsType(source, R.id.tv_rank2, "field 'tvRank2'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOrders = Utils.findRequiredViewAsType(source, R.id.tv_orders, "field 'tvOrders'", TextView.class);
    target.tvCustoms = Utils.findRequiredViewAsType(source, R.id.tv_customs, "field 'tvCustoms'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
    target.ffPhoneNum = Utils.findRequiredViewAsType(source, R.id.ff_phone_num, "field 'ffPhoneNum'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRank1 = null;
    target.tvRank2 = null;
    target.tvName = null;
    target.tvOrders = null;
    target.tvCustoms = null;
    target.tvPhoneNum = null;
    target.ffPhoneNum = null;
  }
}
