/*
 * Connects DestinationFragment's annotated fields to views found in the inflated layout and routes
 * clicks on the search view to the fragment's onClick. The constructor looks up every required
 * view by id, and a missing one or a wrong type throws, naming the field. unbind clears each field
 * and the click listener, and it may run only once.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LetterIndexer;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class DestinationFragment_ViewBinding implements Unbinder {
  private DestinationFragment target;

  /**
   * Held so unbind can detach the click listener from the search view.
   */
  private View view2131297096;

  @UiThread
  public DestinationFragment_ViewBinding(final DestinationFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    view2131297096 = view;
    // The debouncing listener drops repeated clicks that arrive too close together before they
    // reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.desBar = Utils.findRequiredViewAsType(source, R.id.des_bar, "field 'desBar'", RelativeLayout.class);
    target.leftRecycle = Utils.findRequiredViewAsType(source, R.id.left_recycle, "field 'leftRecycle'", RecyclerView.class);
    target.rightRecycle = Utils.findRequiredViewAsType(source, R.id.right_recycle, "field 'rightRecycle'", RecyclerView.class);
    target.pyList = Utils.findRequiredViewAsType(source, R.id.py_list, "field 'pyList'", LetterIndexer.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestinationFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.desBar = null;
    target.leftRecycle = null;
    target.rightRecycle = null;
    target.pyList = null;
    target.statusTv = null;
    target.loadView = null;

    // Removing the listener stops the view from keeping a reference to the fragment after unbind.
    view2131297096.setOnClickListener(null);
    view2131297096 = null;
  }
}
