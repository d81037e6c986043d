/*
 * Finds the three views that MoveCustomerActivity uses and assigns them to its fields, by default
 * searching the window's decor view. findRequiredViewAsType fails when an id is absent or the view
 * has another type. unbind clears the fields again.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class MoveCustomerActivity_ViewBinding implements Unbinder {
  private MoveCustomerActivity target;

  @UiThread
  public MoveCustomerActivity_ViewBinding(MoveCustomerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoveCustomerActivity_ViewBinding(MoveCustomerActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.customer_list, "field 'expandableListView'", ExpandableListView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveCustomerActivity target = this.target;
    // Clearing target makes unbind usable once; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.expandableListView = null;
    target.loadView = null;
  }
}
