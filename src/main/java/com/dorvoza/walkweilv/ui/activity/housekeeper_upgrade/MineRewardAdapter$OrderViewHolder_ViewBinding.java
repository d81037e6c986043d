/*
 * Looks up the eight views of an order row by resource id and stores each into the matching field
 * of a MineRewardAdapter.OrderViewHolder, then nulls those fields again on unbind. The constructor
 * runs on the UI thread with the inflated item view as source. Unbind works only once, because it
 * clears the stored target before clearing the fields and a second call finds null.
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

public class MineRewardAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  private MineRewardAdapter.OrderViewHolder target;

  @UiThread
  public MineRewardAdapter$OrderViewHolder_ViewBinding(MineRewardAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the layout lacks the id or the view
    // is not of the requested class, so order_item must contain all eight ids with these view
    // types.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.titleTv1 = Utils.findRequiredViewAsType(source, R.id.title_tv1, "field 'titleTv1'", TextView.class);
    target.titleTv2 = Utils.findRequiredViewAsType(source, R.id.title_tv2, "field 'titleTv2'", TextView.class);
    target.moneyTv2 = Utils.findRequiredViewAsType(source, R.id.money_tv2, "field 'moneyTv2'", TextView.class);
    target.moneyTv3 = Utils.findRequiredViewAsType(source, R.id.money_tv3, "field 'moneyTv3'", TextView.class);
    target.moneyTv4 = Utils.findRequiredViewAsType(source, R.id.money_tv4, "field 'moneyTv4'", TextView.class);
    target.moneyTv5 = Utils.findRequiredViewAsType(source, R.id.money_tv5, "field 'moneyTv5'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRewardAdapter.OrderViewHolder target = this.target;
    // The null target is the marker for an earlier unbind, which is what makes a repeated call
    // fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the holder stop holding on to the row's views.
    target.image = null;
    target.titleTv1 = null;
    target.titleTv2 = null;
    target.moneyTv2 = null;
    target.moneyTv3 = null;
    target.moneyTv4 = null;
    target.moneyTv5 = null;
    target.infoTv = null;
  }
}
