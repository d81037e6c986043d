/*
 * Looks up the product list, load view and refresh layout in the activity's view tree and stores
 * them in the activity's fields. It also routes list item taps to the activity's onItemClick.
 * unbind reverses both steps, clearing the fields and the listener.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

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

public class PopularityTicketActivity_ViewBinding implements Unbinder {
  private PopularityTicketActivity target;

  private View view2131296986;

  @UiThread
  public PopularityTicketActivity_ViewBinding(PopularityTicketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PopularityTicketActivity_ViewBinding(final PopularityTicketActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if no view has the list id, and the message names both the field and the handler.
    view = Utils.findRequiredView(source, R.id.product_list, "field 'productList' and method 'onItemClick'");
    target.productList = Utils.castView(view, R.id.product_list, "field 'productList'", ListView.class);
    // Kept here so unbind can still reach the list and remove its listener after the activity's
    // field is cleared.
    view2131296986 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the tapped position is passed on; the parent, the row view and the row id are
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
    PopularityTicketActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productList = null;
    target.loadView = null;
    target.refreshLayout = null;

    ((AdapterView<?>) view2131296986).setOnItemClickListener(null);
    view2131296986 = null;
  }
}
