/*
 * Looks up by id the four views that PartnerProfitActivity binds (the record list, the month
 * header, the refresh layout and the error view) and assigns them to its fields.
 * Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind nulls
 * those fields and this object's reference to the activity.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class PartnerProfitActivity_ViewBinding implements Unbinder {
  private PartnerProfitActivity target;

  @UiThread
  public PartnerProfitActivity_ViewBinding(PartnerProfitActivity target) {
    // Without an explicit root view, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PartnerProfitActivity_ViewBinding(PartnerProfitActivity target, View source) {
    this.target = target;

    target.extractcash_load_view = Utils.findRequiredViewAsType(source, R.id.extractcash_load_view, "field 'extractcash_load_view'", NoScrollListView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", CusSwipeRefreshLayout.class);
    target.load_error = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'load_error'", LoadDataErrorView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PartnerProfitActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run, so a second call throws
    // IllegalStateException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.extractcash_load_view = null;
    target.tv_month = null;
    target.refresh_layout = null;
    target.load_error = null;
  }
}
