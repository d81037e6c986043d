/*
 * Connects PayOverActivity's annotated fields to the views of its layout and routes clicks on the
 * detail button to lookClick. The constructor fills every field and attaches the listener; unbind
 * reverses both and may be called only once.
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

public class PayOverActivity_ViewBinding implements Unbinder {
  private PayOverActivity target;

  /**
   * Kept so unbind can still detach the listener after the public field has been cleared.
   */
  private View view2131296766;

  @UiThread
  public PayOverActivity_ViewBinding(PayOverActivity target) {
    // Binding against the decor view searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayOverActivity_ViewBinding(final PayOverActivity target, View source) {
    this.target = target;

    View view;
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", TextView.class);
    target.orderPrce = Utils.findRequiredViewAsType(source, R.id.order_prce, "field 'orderPrce'", TextView.class);
    // One lookup serves both the field and the click listener; it throws if the id is absent,
    // naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.look_order_detial, "field 'lookOrderDetial' and method 'lookClick'");
    target.lookOrderDetial = Utils.castView(view, R.id.look_order_detial, "field 'lookOrderDetial'", TextView.class);
    view2131296766 = view;
    // Debouncing drops further clicks that arrive before the first one is processed, so a quick
    // double tap opens one detail screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookClick();
      }
    });
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
    target.orderSnTxt = Utils.findRequiredViewAsType(source, R.id.order_sn_txt, "field 'orderSnTxt'", TextView.class);
    target.orderPriceTxt = Utils.findRequiredViewAsType(source, R.id.order_price_txt, "field 'orderPriceTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOverActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.orderSn = null;
    target.orderPrce = null;
    target.lookOrderDetial = null;
    target.txt1 = null;
    target.txt2 = null;
    target.orderSnTxt = null;
    target.orderPriceTxt = null;

    // Removing the listener drops the click handler's reference to the activity.
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
  }
}
