/*
 * Butter Knife binding that fills RefundDetailAdapter.TitleHolderView's divider and title fields
 * from the row view and clears them on unbind. Both ids must exist in the title row's layout, or
 * the required lookups fail.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class RefundDetailAdapter$TitleHolderView_ViewBinding implements Unbinder {
  private RefundDetailAdapter.TitleHolderView target;

  @UiThread
  public RefundDetailAdapter$TitleHolderView_ViewBinding(RefundDetailAdapter.TitleHolderView target,
      View source) {
    this.target = target;

    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    target.title1Tv = Utils.findRequiredViewAsType(source, R.id.title1_tv, "field 'title1Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundDetailAdapter.TitleHolderView target = this.target;
    // target is nulled before the fields are cleared, so calling unbind twice throws rather than
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineView = null;
    target.title1Tv = null;
  }
}
