/*
 * Binds the six row views of LineScheduleAdapter.VH by id from a source view through ButterKnife's
 * Unbinder contract, and clears them again. The constructor fills the holder's fields at once;
 * unbind nulls them and may succeed only once per binding.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class LineScheduleAdapter$VH_ViewBinding implements Unbinder {
  private LineScheduleAdapter.VH target;

  @UiThread
  public LineScheduleAdapter$VH_ViewBinding(LineScheduleAdapter.VH target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, throws with the quoted
    // field name in the message. Layout ids, these lookups and the holder's @BindView annotations
    // must therefore change together.
    target.tvDayNumb = Utils.findRequiredViewAsType(source, R.id.tv_day_numb, "field 'tvDayNumb'", TextView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_startCity, "field 'tvStartCity'", TextView.class);
    target.ivTransport = Utils.findRequiredViewAsType(source, R.id.iv_transport, "field 'ivTransport'", ImageView.class);
    target.tvEndCity = Utils.findRequiredViewAsType(source, R.id.tv_endCity, "field 'tvEndCity'", TextView.class);
    target.tvHotel = Utils.findRequiredViewAsType(source, R.id.tv_hotel, "field 'tvHotel'", TextView.class);
    target.tvBreakfast = Utils.findRequiredViewAsType(source, R.id.tv_breakfast, "field 'tvBreakfast'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineScheduleAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields is what makes a second unbind fail at the null check
    // above.
    this.target = null;

    target.tvDayNumb = null;
    target.tvStartCity = null;
    target.ivTransport = null;
    target.tvEndCity = null;
    target.tvHotel = null;
    target.tvBreakfast = null;
  }
}
