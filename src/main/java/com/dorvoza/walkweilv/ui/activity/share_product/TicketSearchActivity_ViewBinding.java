/*
 * Connects TicketSearchActivity's view fields to the views in its layout, the object
 * ButterKnife.bind creates in onCreate. Each field is looked up by id in the given source view and
 * cast to its declared type. Utils.findRequiredViewAsType fails instead of returning null when a
 * view is missing or of another type. unbind nulls the same fields and the stored target, so it
 * can run only once.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class TicketSearchActivity_ViewBinding implements Unbinder {
  private TicketSearchActivity target;

  @UiThread
  public TicketSearchActivity_ViewBinding(TicketSearchActivity target) {
    // With no source view given, views are searched from the activity window's decor view, the
    // root of its whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketSearchActivity_ViewBinding(TicketSearchActivity target, View source) {
    this.target = target;

    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
    target.backTxt = Utils.findRequiredViewAsType(source, R.id.back_txt, "field 'backTxt'", TextView.class);
    target.llSearchLayer = Utils.findRequiredViewAsType(source, R.id.ll_search_layer, "field 'llSearchLayer'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketSearchActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.backTxt = null;
    target.llSearchLayer = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.errorView = null;
    target.btOk = null;
  }
}
