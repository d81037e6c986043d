/*
 * Connects HouseKeeperUpgradeAvtivity's view fields to its layout and routes taps on the upgrade
 * button to btnClick, then undoes all of this in unbind. The constructor sets the fields and the
 * listener, and unbind clears them; it may be called only once per binding.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class HouseKeeperUpgradeAvtivity_ViewBinding implements Unbinder {
  private HouseKeeperUpgradeAvtivity target;

  private View upgradeBtnView;

  @UiThread public HouseKeeperUpgradeAvtivity_ViewBinding(HouseKeeperUpgradeAvtivity target) {
    // Uses the window's decor view as the root, so every id is searched for across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public HouseKeeperUpgradeAvtivity_ViewBinding(final HouseKeeperUpgradeAvtivity target,
      View source) {
    this.target = target;

    View view;
    target.housekeeperName =
        Utils.findRequiredViewAsType(source, R.id.housekeeper_name, "field 'housekeeperName'",
            TextView.class);
    target.lelve = Utils.findRequiredViewAsType(source, R.id.lelve, "field 'lelve'", TextView.class);
    target.companyName =
        Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'",
            TextView.class);
    // The view is kept as a plain View first, so one lookup serves both the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.upgrade_btn, "field 'upgradeBtn' and method 'btnClick'");
    target.upgradeBtn = Utils.castView(view, R.id.upgrade_btn, "field 'upgradeBtn'", TextView.class);
    upgradeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnClick();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    HouseKeeperUpgradeAvtivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.housekeeperName = null;
    target.lelve = null;
    target.companyName = null;
    target.upgradeBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    upgradeBtnView.setOnClickListener(null);
    upgradeBtnView = null;
  }
}
