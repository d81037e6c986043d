/*
 * Finds the pay_again view in the activity's window, stores it in payAgain and sends its clicks to
 * payAgainClick. unbind clears the field and the listener, and a second call throws.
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

public class PayFaildActivity_ViewBinding implements Unbinder {
  private PayFaildActivity target;

  /**
   * Kept so unbind can detach the click listener from the view after the field is cleared.
   */
  private View view2131296928;

  @UiThread
  public PayFaildActivity_ViewBinding(PayFaildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayFaildActivity_ViewBinding(final PayFaildActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if pay_again is missing from the layout; castView then checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.pay_again, "field 'payAgain' and method 'payAgainClick'");
    target.payAgain = Utils.castView(view, R.id.pay_again, "field 'payAgain'", TextView.class);
    view2131296928 = view;
    // Rapid repeated taps are collapsed, so payAgainClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payAgainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFaildActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payAgain = null;

    // Without this the listener would keep calling payAgainClick on the unbound activity.
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
  }
}
