/*
 * Looks up the thirteen views of ScheduleDetailAdapter.VH by id in a row view and stores them in
 * the holder's fields. These include the WebView, the collapsible feature block and the image
 * container. unbind drops all thirteen references and clears its own target, so it succeeds once
 * per binding.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.TwoViewContainer;

public class ScheduleDetailAdapter$VH_ViewBinding implements Unbinder {
  private ScheduleDetailAdapter.VH target;

  @UiThread
  public ScheduleDetailAdapter$VH_ViewBinding(ScheduleDetailAdapter.VH target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, throws with the quoted
    // field name in the message. Renaming a layout id or changing a view's type has to be mirrored
    // here and in the holder's @BindView annotations.
    target.tvDayNumb = Utils.findRequiredViewAsType(source, R.id.tv_day_numb, "field 'tvDayNumb'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_startCity, "field 'tvStartCity'", TextView.class);
    target.ivTransport = Utils.findRequiredViewAsType(source, R.id.iv_transport, "field 'ivTransport'", ImageView.class);
    target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tv_endCity, "field 'tvEndCity'", TextView.class);
    target.tvHotel = Utils.findRequiredViewAsType(source, R.id.tv_hotel, "field 'tvHotel'", TextView.class);
    target.tvBreakfast = Utils.findRequiredViewAsType(source, R.id.tv_breakfast, "field 'tvBreakfast'", TextView.class);
    target.tvWayOfSpot = Utils.findRequiredViewAsType(source, R.id.tv_wayOfSpot, "field 'tvWayOfSpot'", TextView.class);
    target.tv_jingdian = Utils.findRequiredViewAsType(source, R.id.tv_jingdian, "field 'tv_jingdian'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.llTese = Utils.findRequiredViewAsType(source, R.id.ll_tese, "field 'llTese'", LinearLayout.class);
    target.tvTese = Utils.findRequiredViewAsType(source, R.id.tv_tese, "field 'tvTese'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // The view at imagesContainer must be the app's TwoViewContainer widget, or a subclass of it,
    // for the typed lookup to succeed.
    target.imagesContainer = Utils.findRequiredViewAsType(source, R.id.imagesContainer, "field 'imagesContainer'", TwoViewContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDetailAdapter.VH target = this.target;
    // A null target means unbind already ran. Setting this.target to null before clearing the
    // fields is what makes a repeated call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDayNumb = null;
    target.tvStartCity = null;
    target.ivTransport = null;
    target.tvEndCity = null;
    target.tvHotel = null;
    target.tvBreakfast = null;
    target.tvWayOfSpot = null;
    target.tv_jingdian = null;
    target.webView = null;
    target.llTese = null;
    target.tvTese = null;
    target.ivMore = null;
    target.imagesContainer = null;
  }
}
