/*
 * Binds the twelve views of the refund detail screen to the matching fields of
 * RefundDetailActivity and clears them again on unbind. Unlike the refund form's binding, it
 * attaches no click listeners, so unbind only has to null the fields.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class RefundDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to reject a second call.
   */
  private RefundDetailActivity target;

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target) {
    // The decor view is the search root, so the activity's content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundDetailActivity_ViewBinding(RefundDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class, so a layout
    // change fails at bind time instead of as a later null.
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.hourTv = Utils.findRequiredViewAsType(source, R.id.hour_tv, "field 'hourTv'", TextView.class);
    target.progress1Img = Utils.findRequiredViewAsType(source, R.id.progress1_img, "field 'progress1Img'", ImageView.class);
    target.refundingImg = Utils.findRequiredViewAsType(source, R.id.refunding_img, "field 'refundingImg'", ImageView.class);
    target.refundingTv = Utils.findRequiredViewAsType(source, R.id.refunding_tv, "field 'refundingTv'", TextView.class);
    target.progress2Img = Utils.findRequiredViewAsType(source, R.id.progress2_img, "field 'progress2Img'", ImageView.class);
    target.refundedImg = Utils.findRequiredViewAsType(source, R.id.refunded_img, "field 'refundedImg'", ImageView.class);
    target.refundedTv = Utils.findRequiredViewAsType(source, R.id.refunded_tv, "field 'refundedTv'", TextView.class);
    target.succDateTv = Utils.findRequiredViewAsType(source, R.id.succ_date_tv, "field 'succDateTv'", TextView.class);
    target.succHourTv = Utils.findRequiredViewAsType(source, R.id.succ_hour_tv, "field 'succHourTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Typed as LoadDataErrorView so that the activity can call setErrorStatus on it without a
    // cast.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the bindings are
    // released.
    target.dateTv = null;
    target.hourTv = null;
    target.progress1Img = null;
    target.refundingImg = null;
    target.refundingTv = null;
    target.progress2Img = null;
    target.refundedImg = null;
    target.refundedTv = null;
    target.succDateTv = null;
    target.succHourTv = null;
    target.recyclerView = null;
    target.loadView = null;
  }
}
