/*
 * Binds HouseKeeperUpgradeResultActivity's image and two text fields to their layout views, and
 * clears them again on unbind. No click listeners are attached, so unbind only sets the fields to
 * null.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class HouseKeeperUpgradeResultActivity_ViewBinding implements Unbinder {
  private HouseKeeperUpgradeResultActivity target;

  @UiThread public HouseKeeperUpgradeResultActivity_ViewBinding(
      HouseKeeperUpgradeResultActivity target) {
    // Looks up views from the activity's decor view, which is the root of its whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public HouseKeeperUpgradeResultActivity_ViewBinding(
      HouseKeeperUpgradeResultActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, and names
    // the field in the error message.
    target.resultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'resultImg'", ImageView.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    HouseKeeperUpgradeResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultImg = null;
    target.txt1 = null;
    target.txt2 = null;
  }
}
