/*
 * Binds HotProductActivity's three view fields from its layout, wires the product list's item
 * clicks to the activity's onItemClick, and undoes all of it in unbind. The one-argument
 * constructor binds against the window's decor view, and unbind may be called only once.
 */
package com.dorvoza.walkweilv.ui.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class HotProductActivity_ViewBinding implements Unbinder {
  private HotProductActivity target;

  private View productListView;

  @UiThread
  public HotProductActivity_ViewBinding(HotProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HotProductActivity_ViewBinding(final HotProductActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.product_list, "field 'productList' and method 'onItemClick'");
    target.productList = Utils.castView(view, R.id.product_list, "field 'productList'", ListView.class);
    // The list view is kept so that unbind can detach the click listener after the target's field
    // has been cleared.
    productListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position (the third argument) is forwarded; the clicked view and the row id are
        // dropped.
        target.onItemClick(p2);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotProductActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productList = null;
    target.loadView = null;
    target.refreshLayout = null;

    ((AdapterView<?>) productListView).setOnItemClickListener(null);
    productListView = null;
  }
}
