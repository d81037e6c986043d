/*
 * Connects the annotated fields of HouserKeeperPayActivity_zxpay to the views in its layout and
 * routes taps on the upgrade button to btnClcik; unbind undoes all of this.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class HouserKeeperPayActivity_zxpay_ViewBinding implements Unbinder {
  private HouserKeeperPayActivity_zxpay target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  private View view2131297482;

  @UiThread
  public HouserKeeperPayActivity_zxpay_ViewBinding(HouserKeeperPayActivity_zxpay target) {
    // Binds against the activity's decor view, so the layout must already be set, as onCreate does
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouserKeeperPayActivity_zxpay_ViewBinding(final HouserKeeperPayActivity_zxpay target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or its view has the wrong type, naming the field in
    // the message.
    target.cashPledge = Utils.findRequiredViewAsType(source, R.id.cash_pledge, "field 'cashPledge'", TextView.class);
    target.administrativeFee = Utils.findRequiredViewAsType(source, R.id.administrative_fee, "field 'administrativeFee'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upgrade_btn, "field 'upgradeBtn' and method 'btnClcik'");
    target.upgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field 'upgradeBtn'", TextView.class);
    view2131297482 = view;
    // The debouncing listener drops taps that come in quick succession, so btnClcik does not start
    // duplicate requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClcik();
      }
    });
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouserKeeperPayActivity_zxpay target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cashPledge = null;
    target.administrativeFee = null;
    target.total = null;
    target.upgradeBtn = null;
    target.lay = null;

    view2131297482.setOnClickListener(null);
    view2131297482 = null;
  }
}
