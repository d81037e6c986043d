/*
 * Butter Knife binding for RefundDetailAdapter.ContentHolderView. The constructor looks up the
 * divider, title and description views in the row by id and assigns them to the holder's fields,
 * and unbind sets them back to null. findRequiredView and findRequiredViewAsType fail when the
 * inflated layout lacks one of these ids.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class RefundDetailAdapter$ContentHolderView_ViewBinding implements Unbinder {
  private RefundDetailAdapter.ContentHolderView target;

  @UiThread
  public RefundDetailAdapter$ContentHolderView_ViewBinding(
      RefundDetailAdapter.ContentHolderView target, View source) {
    this.target = target;

    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.title2Tv = Utils.findRequiredViewAsType(source, R.id.title2_tv, "field 'title2Tv'", TextView.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.des_tv, "field 'desTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailAdapter.ContentHolderView target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineView = null;
    target.title2Tv = null;
    target.desTv = null;
  }
}
