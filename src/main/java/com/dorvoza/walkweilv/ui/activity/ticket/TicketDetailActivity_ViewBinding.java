/*
 * Finds 37 views by id in the activity's view tree and assigns each to the matching field of
 * TicketDetailActivity. unbind then clears all 37 fields. The one-argument constructor searches
 * the window's decor view, so the content view must already be set, while the two-argument form
 * searches whatever root it is given. No listeners are attached here, so unbinding only drops the
 * field references.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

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

public class TicketDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TicketDetailActivity target;

  @UiThread
  public TicketDetailActivity_ViewBinding(TicketDetailActivity target) {
    // The decor view is the window's top-level view, so every id in the content layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketDetailActivity_ViewBinding(TicketDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.headViewpage = Utils.findRequiredViewAsType(source, R.id.head_viewpage, "field 'headViewpage'", ViewPager.class);
    target.tvProductNumber = Utils.findRequiredViewAsType(source, R.id.tv_productNumber, "field 'tvProductNumber'", TextView.class);
    target.tvTicketType = Utils.findRequiredViewAsType(source, R.id.tv_ticket_type, "field 'tvTicketType'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_productName, "field 'tvProductName'", TextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_productPrice, "field 'tvProductPrice'", TextView.class);
    target.tvReserveInfo = Utils.findRequiredViewAsType(source, R.id.tv_reserve_info, "field 'tvReserveInfo'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
    target.tvTicketLevel = Utils.findRequiredViewAsType(source, R.id.tv_ticketLevel, "field 'tvTicketLevel'", TextView.class);
    target.tvProductSupper = Utils.findRequiredViewAsType(source, R.id.tv_productSupper, "field 'tvProductSupper'", TextView.class);
    target.tvHuodong = Utils.findRequiredViewAsType(source, R.id.tv_huodong, "field 'tvHuodong'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    // Only the reference is stored; no adapter or layout manager is set here.
    target.recyclerViewStartDate = Utils.findRequiredViewAsType(source, R.id.recyclerView_start_date, "field 'recyclerViewStartDate'", RecyclerView.class);
    target.llLineOther = Utils.findRequiredViewAsType(source, R.id.ll_line_other, "field 'llLineOther'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.ivTopBack = Utils.findRequiredViewAsType(source, R.id.iv_top_back, "field 'ivTopBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
    target.ivTopShare = Utils.findRequiredViewAsType(source, R.id.iv_top_share, "field 'ivTopShare'", ImageView.class);
    target.flTopBar = Utils.findRequiredViewAsType(source, R.id.fl_top_bar, "field 'flTopBar'", LinearLayout.class);
    target.ivRoundBack = Utils.findRequiredViewAsType(source, R.id.iv_round_back, "field 'ivRoundBack'", ImageView.class);
    target.ivRoundShare = Utils.findRequiredViewAsType(source, R.id.iv_round_share, "field 'ivRoundShare'", ImageView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvQq = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQq'", TextView.class);
    target.tvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'tvWechat'", TextView.class);
    target.tvReserveNow = Utils.findRequiredViewAsType(source, R.id.tv_reserve_now, "field 'tvReserveNow'", TextView.class);
    // tabLayout and tabLayout2 are two separate XTabLayout views, and binding one does not link it
    // to the other.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
    target.tabLayout2 = Utils.findRequiredViewAsType(source, R.id.tabLayout2, "field 'tabLayout2'", XTabLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", ConstraintLayout.class);
    target.whiteLay = Utils.findRequiredViewAsType(source, R.id.white_lay, "field 'whiteLay'", LinearLayout.class);
    target.constraintLayout1 = Utils.findRequiredViewAsType(source, R.id.constraintLayout1, "field 'constraintLayout1'", ConstraintLayout.class);
    target.constraintLayout2 = Utils.findRequiredViewAsType(source, R.id.constraintLayout2, "field 'constraintLayout2'", ConstraintLayout.class);
    // Only the WebView reference is stored; no settings are applied and no content is loaded here.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.tvNoneDate = Utils.findRequiredViewAsType(source, R.id.tv_none_date, "field 'tvNoneDate'", TextView.class);
    target.constraintLayout11 = Utils.findRequiredViewAsType(source, R.id.constraintLayout11, "field 'constraintLayout11'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketDetailActivity target = this.target;
    // Reading target into a local first lets the null check and the clearing use the same value; a
    // second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the activity even while the fields
    // are still being nulled.
    this.target = null;

    // Every field set in the constructor is nulled here. A view added to the constructor needs a
    // matching line in this method, or the activity keeps referencing that view after unbind.
    target.headViewpage = null;
    target.tvProductNumber = null;
    target.tvTicketType = null;
    target.tvProductName = null;
    target.tvProductPrice = null;
    target.tvReserveInfo = null;
    target.tvProfit = null;
    target.tvTicketLevel = null;
    target.tvProductSupper = null;
    target.tvHuodong = null;
    target.tvOpenTime = null;
    target.tvLocation = null;
    target.ivLeft = null;
    target.recyclerViewStartDate = null;
    target.llLineOther = null;
    target.scrollView = null;
    target.ivTopBack = null;
    target.tvTopTitle = null;
    target.ivTopShare = null;
    target.flTopBar = null;
    target.ivRoundBack = null;
    target.ivRoundShare = null;
    target.tvPhone = null;
    target.tvQq = null;
    target.tvWechat = null;
    target.tvReserveNow = null;
    target.tabLayout = null;
    target.errorView = null;
    target.tabLayout2 = null;
    target.mainLayout = null;
    target.whiteLay = null;
    target.constraintLayout1 = null;
    target.constraintLayout2 = null;
    target.webView = null;
    target.statusTv = null;
    target.tvNoneDate = null;
    target.constraintLayout11 = null;
  }
}
