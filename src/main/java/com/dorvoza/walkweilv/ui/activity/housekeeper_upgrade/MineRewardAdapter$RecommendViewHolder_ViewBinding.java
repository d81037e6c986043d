/*
 * Binds the six views of a recommendation row into a MineRewardAdapter.RecommendViewHolder by
 * resource id and releases them on unbind. It uses the same money_tv3, money_tv4, money_tv5 and
 * info_tv ids as the order row, plus two count fields of its own. Unbind may run once; a second
 * call throws because the target is already cleared.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class MineRewardAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  private MineRewardAdapter.RecommendViewHolder target;

  @UiThread
  public MineRewardAdapter$RecommendViewHolder_ViewBinding(MineRewardAdapter.RecommendViewHolder target,
      View source) {
    this.target = target;

    // A missing id or wrong view type in recommend_item throws here, naming the field, instead of
    // leaving a null field.
    target.numTv2 = Utils.findRequiredViewAsType(source, R.id.num_tv2, "field 'numTv2'", TextView.class);
    target.numTv6 = Utils.findRequiredViewAsType(source, R.id.num_tv6, "field 'numTv6'", TextView.class);
    target.moneyTv3 = Utils.findRequiredViewAsType(source, R.id.money_tv3, "field 'moneyTv3'", TextView.class);
    target.moneyTv4 = Utils.findRequiredViewAsType(source, R.id.money_tv4, "field 'moneyTv4'", TextView.class);
    target.moneyTv5 = Utils.findRequiredViewAsType(source, R.id.money_tv5, "field 'moneyTv5'", TextView.class);
    target.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRewardAdapter.RecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that any later unbind call hits the check above.
    this.target = null;

    target.numTv2 = null;
    target.numTv6 = null;
    target.moneyTv3 = null;
    target.moneyTv4 = null;
    target.moneyTv5 = null;
    target.infoTv = null;
  }
}
