/*
 * Looks up the search field, back button, order list, refresh layout and error view in the
 * activity's window and stores them in its fields. The back button's clicks are routed to Onclick.
 * unbind nulls the fields and removes that click listener, and a second unbind throws.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class OrderSearchActivity_ViewBinding implements Unbinder {
  private OrderSearchActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener after the activity's field is
   * cleared.
   */
  private View view2131296328;

  @UiThread
  public OrderSearchActivity_ViewBinding(OrderSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSearchActivity_ViewBinding(final OrderSearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
    // One lookup serves both the backTxt field and the click handler. castView then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'Onclick'");
    target.backTxt = Utils.castView(view, R.id.back_txt, "field 'backTxt'", TextView.class);
    view2131296328 = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so Onclick
    // (and finish) run once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.orderList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'orderList'", NoScrollListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSearchActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.backTxt = null;
    target.orderList = null;
    target.refreshLayout = null;
    target.errorView = null;

    // Removing the listener stops a late click from calling Onclick on an unbound activity.
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
