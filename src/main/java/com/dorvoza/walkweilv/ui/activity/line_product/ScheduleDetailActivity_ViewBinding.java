/*
 * Binds ScheduleDetailActivity's header, two lists, phone and reserve views by looking up their
 * ids under a root view and writing them into the activity's fields. unbind nulls the same fields,
 * following Butter Knife's Unbinder contract.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ScheduleDetailActivity_ViewBinding implements Unbinder {
  private ScheduleDetailActivity target;

  @UiThread
  public ScheduleDetailActivity_ViewBinding(ScheduleDetailActivity target) {
    // With only the activity given, the window's decor view is the root, so ids are searched
    // across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleDetailActivity_ViewBinding(ScheduleDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so binding is all-or-nothing.
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_top_back, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.ivTopShare = Utils.findRequiredViewAsType(source, R.id.iv_top_share, "field 'ivTopShare'", ImageView.class);
    target.recyclerViewScheduleList = Utils.findRequiredViewAsType(source, R.id.recyclerView_schedule_list, "field 'recyclerViewScheduleList'", RecyclerView.class);
    target.recyclerViewIndicatorList = Utils.findRequiredViewAsType(source, R.id.recyclerView_indicator_list, "field 'recyclerViewIndicatorList'", RecyclerView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvReserveNow = Utils.findRequiredViewAsType(source, R.id.tv_reserve_now, "field 'tvReserveNow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDetailActivity target = this.target;
    // target is cleared before the fields, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivTopShare = null;
    target.recyclerViewScheduleList = null;
    target.recyclerViewIndicatorList = null;
    target.tvPhone = null;
    target.tvReserveNow = null;
  }
}
