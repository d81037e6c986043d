/*
 * Binds each view field of ParnterInfoActivity by its ID under a root view, the window's decor
 * view by default. Clicks on profit_tv are forwarded to the activity's onClick through a
 * debouncing listener. unbind nulls every bound field and removes that click listener, and a
 * second unbind throws IllegalStateException.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class ParnterInfoActivity_ViewBinding implements Unbinder {
  private ParnterInfoActivity target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View viewProfitTv;

  @UiThread
  public ParnterInfoActivity_ViewBinding(ParnterInfoActivity target) {
    // Uses the window's decor view as the root, so every ID is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParnterInfoActivity_ViewBinding(final ParnterInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is not found or the view has another type, naming
    // the field in the message.
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    target.cardTv = Utils.findRequiredViewAsType(source, R.id.card_tv, "field 'cardTv'", TextView.class);
    target.costTv = Utils.findRequiredViewAsType(source, R.id.cost_tv, "field 'costTv'", TextView.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.start_tv, "field 'startTv'", TextView.class);
    target.endTv = Utils.findRequiredViewAsType(source, R.id.end_tv, "field 'endTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.profit_tv, "field 'profitTv' and method 'onClick'");
    target.profitTv = Utils.castView(view, R.id.profit_tv, "field 'profitTv'", TextView.class);
    viewProfitTv = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before the current one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.sourceTv = Utils.findRequiredViewAsType(source, R.id.source_tv, "field 'sourceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParnterInfoActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadView = null;
    target.nameTv = null;
    target.sexTv = null;
    target.cardTv = null;
    target.costTv = null;
    target.startTv = null;
    target.endTv = null;
    target.profitTv = null;
    target.phoneTv = null;
    target.sourceTv = null;

    viewProfitTv.setOnClickListener(null);
    viewProfitTv = null;
  }
}
