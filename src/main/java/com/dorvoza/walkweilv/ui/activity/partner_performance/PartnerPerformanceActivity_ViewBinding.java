/*
 * Connects PartnerPerformanceActivity's annotated fields to views from its layout. The constructor
 * finds each view by id under a source view, checks its type and stores it in the matching field;
 * unbind sets all those fields back to null. The one-argument constructor uses the activity
 * window's decor view as source, so the content view must already be set before binding. Unbinding
 * drops the target reference first, so a second call fails.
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
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class PartnerPerformanceActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, kept so unbind can null its fields; null once unbind has run.
   */
  private PartnerPerformanceActivity target;

  @UiThread
  public PartnerPerformanceActivity_ViewBinding(PartnerPerformanceActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the content view set by
    // the activity are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartnerPerformanceActivity_ViewBinding(PartnerPerformanceActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent under source or the view has a different type. The
    // string names the field in that failure message, so a layout missing any of these ids stops
    // binding.
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_orderNum, "field 'tvOrderNum'", TextView.class);
    target.tvCustomNum = Utils.findRequiredViewAsType(source, R.id.tv_customNum, "field 'tvCustomNum'", TextView.class);
    target.tvProfitNum = Utils.findRequiredViewAsType(source, R.id.tv_profitNum, "field 'tvProfitNum'", TextView.class);
    target.tvPartnerProfit = Utils.findRequiredViewAsType(source, R.id.tv_partner_profit, "field 'tvPartnerProfit'", TextView.class);
    target.hv1 = Utils.findRequiredViewAsType(source, R.id.hv1, "field 'hv1'", HistogramView.class);
    target.tvBubble1 = Utils.findRequiredViewAsType(source, R.id.tv_bubble1, "field 'tvBubble1'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.hv2 = Utils.findRequiredViewAsType(source, R.id.hv2, "field 'hv2'", HistogramView.class);
    target.tvBubble2 = Utils.findRequiredViewAsType(source, R.id.tv_bubble2, "field 'tvBubble2'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.hv3 = Utils.findRequiredViewAsType(source, R.id.hv3, "field 'hv3'", HistogramView.class);
    target.tvBubble3 = Utils.findRequiredViewAsType(source, R.id.tv_bubble3, "field 'tvBubble3'", TextView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tvName3'", TextView.class);
    target.hv4 = Utils.findRequiredViewAsType(source, R.id.hv4, "field 'hv4'", HistogramView.class);
    target.tvBubble4 = Utils.findRequiredViewAsType(source, R.id.tv_bubble4, "field 'tvBubble4'", TextView.class);
    target.tvName4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tvName4'", TextView.class);
    target.hv5 = Utils.findRequiredViewAsType(source, R.id.hv5, "field 'hv5'", HistogramView.class);
    target.tvBubble5 = Utils.findRequiredViewAsType(source, R.id.tv_bubble5, "field 'tvBubble5'", TextView.class);
    target.tvName5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tvName5'", TextView.class);
    target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.tv_view_more, "field 'tvViewMore'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
    target.flLayer = Utils.findRequiredViewAsType(source, R.id.fl_layer, "field 'flLayer'", FrameLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version so the activity's fields are still
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reading and nulling target before clearing the fields means a repeated call sees null and
    // throws IllegalStateException instead of clearing twice.
    PartnerPerformanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderNum = null;
    target.tvCustomNum = null;
    target.tvProfitNum = null;
    target.tvPartnerProfit = null;
    target.hv1 = null;
    target.tvBubble1 = null;
    target.tvName1 = null;
    target.hv2 = null;
    target.tvBubble2 = null;
    target.tvName2 = null;
    target.hv3 = null;
    target.tvBubble3 = null;
    target.tvName3 = null;
    target.hv4 = null;
    target.tvBubble4 = null;
    target.tvName4 = null;
    target.hv5 = null;
    target.tvBubble5 = null;
    target.tvName5 = null;
    target.tvViewMore = null;
    target.errorView = null;
    target.flLayer = null;
  }
}
