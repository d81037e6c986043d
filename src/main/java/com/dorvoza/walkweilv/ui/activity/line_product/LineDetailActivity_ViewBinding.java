/*
 * Binds the detail screen's view fields on a LineDetailActivity to views looked up by id under a
 * root view, and later clears them. Construction does every lookup at once through
 * Utils.findRequiredViewAsType, which throws if the id is absent or the view has a different
 * class. So a layout change that drops or retypes one of these ids fails at bind time rather than
 * later. unbind reverses the work and must follow a successful construction; a second unbind
 * throws.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;

public class LineDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; unbind sets it to null, and that null is what marks the
   * bindings as already cleared.
   */
  private LineDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set before this runs; otherwise a lookup finds no view for its id and throws.
   */
  @UiThread
  public LineDetailActivity_ViewBinding(LineDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns the fields from the given root in a fixed order. If a lookup throws, the fields
   * assigned before it stay set and the later ones stay untouched, and no binding object is
   * returned that could unbind them.
   */
  @UiThread
  public LineDetailActivity_ViewBinding(LineDetailActivity target, View source) {
    this.target = target;

    // The quoted string only feeds the exception message, naming the field that failed, for
    // example field 'tvProductName' when tv_productName is missing from the layout.
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_productName, "field 'tvProductName'", TextView.class);
    target.tvProductNumber = Utils.findRequiredViewAsType(source, R.id.tv_productNumber, "field 'tvProductNumber'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_productPrice, "field 'tvProductPrice'", TextView.class);
    target.tvReserveInfo = Utils.findRequiredViewAsType(source, R.id.tv_reserve_info, "field 'tvReserveInfo'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_startCity, "field 'tvStartCity'", TextView.class);
    target.tvProductSupper = Utils.findRequiredViewAsType(source, R.id.tv_productSupper, "field 'tvProductSupper'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.recyclerViewStartDate = Utils.findRequiredViewAsType(source, R.id.recyclerView_start_date, "field 'recyclerViewStartDate'", RecyclerView.class);
    // Two XTabLayout fields are bound from separate ids, tabLayout here and tabLayout2 below; each
    // lookup is independent, so both views must exist in the layout.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.ivRoundBack = Utils.findRequiredViewAsType(source, R.id.iv_round_back, "field 'ivRoundBack'", ImageView.class);
    target.ivRoundShare = Utils.findRequiredViewAsType(source, R.id.iv_round_share, "field 'ivRoundShare'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvReserveNow = Utils.findRequiredViewAsType(source, R.id.tv_reserve_now, "field 'tvReserveNow'", TextView.class);
    target.recyclerViewLineSchedule = Utils.findRequiredViewAsType(source, R.id.recyclerView_line_schedule, "field 'recyclerViewLineSchedule'", RecyclerView.class);
    target.llLineOther = Utils.findRequiredViewAsType(source, R.id.ll_line_other, "field 'llLineOther'", LinearLayout.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_top_back, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.ivTopShare = Utils.findRequiredViewAsType(source, R.id.iv_top_share, "field 'ivTopShare'", ImageView.class);
    // The class argument decides the cast: the view with id fl_top_bar must be a LinearLayout or a
    // subclass of it, or binding fails even though the id exists.
    target.flTopBar = Utils.findRequiredViewAsType(source, R.id.fl_top_bar, "field 'flTopBar'", LinearLayout.class);
    target.tabLayout2 = Utils.findRequiredViewAsType(source, R.id.tabLayout2, "field 'tabLayout2'", XTabLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.whiteLay = Utils.findRequiredViewAsType(source, R.id.white_lay, "field 'whiteLay'", LinearLayout.class);
    target.constraintLayout1 = Utils.findRequiredViewAsType(source, R.id.constraintLayout1, "field 'constraintLayout1'", ConstraintLayout.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraintLayout2, "field 'constraintLayout2'", ConstraintLayout.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.headViewpage = Utils.findRequiredViewAsType(source, R.id.head_viewpage, "field 'headViewpage'", ViewPager.class);
    // Two WebView instances are bound, webView here and webViewSecond further down, each from its
    // own id.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.tvNoneDate = Utils.findRequiredViewAsType(source, R.id.tv_none_date, "field 'tvNoneDate'", TextView.class);
    target.tvTempa = Utils.findRequiredViewAsType(source, R.id.tv_tempa, "field 'tvTempa'", TextView.class);
    target.tvTongye = Utils.findRequiredViewAsType(source, R.id.tv_tongye, "field 'tvTongye'", TextView.class);
    target.tvTese = Utils.findRequiredViewAsType(source, R.id.tv_tese, "field 'tvTese'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llTese = Utils.findRequiredViewAsType(source, R.id.ll_tese, "field 'llTese'", LinearLayout.class);
    target.webViewSecond = Utils.findRequiredViewAsType(source, R.id.webView_second, "field 'webViewSecond'", WebView.class);
    target.tvJingdian = Utils.findRequiredViewAsType(source, R.id.tv_jingdian, "field 'tvJingdian'", TextView.class);
    target.tvWayOfSpot = Utils.findRequiredViewAsType(source, R.id.tv_wayOfSpot, "field 'tvWayOfSpot'", TextView.class);
    target.tvChengshi = Utils.findRequiredViewAsType(source, R.id.tv_chengshi, "field 'tvChengshi'", TextView.class);
    target.tvWayOfCity = Utils.findRequiredViewAsType(source, R.id.tv_wayOfCity, "field 'tvWayOfCity'", TextView.class);
    target.tvXingcheng = Utils.findRequiredViewAsType(source, R.id.tv_xingcheng, "field 'tvXingcheng'", TextView.class);
    target.tvWayDetail = Utils.findRequiredViewAsType(source, R.id.tv_wayDetail, "field 'tvWayDetail'", TextView.class);
    target.constraintLayoutThird = Utils.findRequiredViewAsType(source, R.id.constraintLayout_third, "field 'constraintLayoutThird'", ConstraintLayout.class);
    target.tvShareProfit = Utils.findRequiredViewAsType(source, R.id.tv_share_profit, "field 'tvShareProfit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineDetailActivity target = this.target;
    // Guards against a repeated call: after the first unbind, target is null and any further call
    // ends here with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binder keeps no reference to the activity; the local copy
    // keeps the activity reachable for the nulling below.
    this.target = null;

    // After these assignments, any activity code that reads one of these fields sees null, so view
    // access must stop once unbind has run.
    target.tvProductName = null;
    target.tvProductNumber = null;
    target.tvProductPrice = null;
    target.tvReserveInfo = null;
    target.tvProfit = null;
    target.tvStartCity = null;
    target.tvProductSupper = null;
    target.ivLeft = null;
    target.recyclerViewStartDate = null;
    target.tabLayout = null;
    target.scrollView = null;
    target.ivRoundBack = null;
    target.ivRoundShare = null;
    target.tvPhone = null;
    target.tvReserveNow = null;
    target.recyclerViewLineSchedule = null;
    target.llLineOther = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivTopShare = null;
    target.flTopBar = null;
    target.tabLayout2 = null;
    target.errorView = null;
    target.mainLayout = null;
    target.whiteLay = null;
    target.constraintLayout1 = null;
    target.constraintLayout2 = null;
    target.tvQq = null;
    target.tvWechat = null;
    target.headViewpage = null;
    target.webView = null;
    target.statusTv = null;
    target.tvNoneDate = null;
    target.tvTempa = null;
    target.tvTongye = null;
    target.tvTese = null;
    target.ivMore = null;
    target.llTese = null;
    target.webViewSecond = null;
    target.tvJingdian = null;
    target.tvWayOfSpot = null;
    target.tvChengshi = null;
    target.tvWayOfCity = null;
    target.tvXingcheng = null;
    target.tvWayDetail = null;
    target.constraintLayoutThird = null;
    target.tvShareProfit = null;
  }
}
