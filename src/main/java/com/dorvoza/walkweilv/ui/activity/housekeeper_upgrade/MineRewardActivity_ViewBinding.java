/*
 * Fills MineRewardActivity's annotated view fields with views looked up by id, routes clicks on
 * more_tv to its onClick, and unbind undoes both. The one-argument constructor searches the whole
 * window from its decor view. Each lookup throws an exception naming the field when the id is
 * missing or the view has another type.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class MineRewardActivity_ViewBinding implements Unbinder {
  private MineRewardActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's field has been cleared.
   */
  private View moreTvView;

  @UiThread
  public MineRewardActivity_ViewBinding(MineRewardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineRewardActivity_ViewBinding(final MineRewardActivity target, View source) {
    this.target = target;

    View view;
    target.rewardTv = Utils.findRequiredViewAsType(source, R.id.reward_tv, "field 'rewardTv'", TextView.class);
    target.rewardedTv = Utils.findRequiredViewAsType(source, R.id.rewarded_tv, "field 'rewardedTv'", TextView.class);
    target.rewardingTv = Utils.findRequiredViewAsType(source, R.id.rewarding_tv, "field 'rewardingTv'", TextView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.reward_layout, "field 'rewardLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.more_tv, "field 'moreTv' and method 'onClick'");
    target.moreTv = Utils.castView(view, R.id.more_tv, "field 'moreTv'", TextView.class);
    moreTvView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap opens only one sheet.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rewardList = Utils.findRequiredViewAsType(source, R.id.reward_list, "field 'rewardList'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineRewardActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTv = null;
    target.rewardedTv = null;
    target.rewardingTv = null;
    target.rewardLayout = null;
    target.moreTv = null;
    target.rewardList = null;
    target.titleView = null;

    // Detaching the listener stops the view from holding a reference back to the activity.
    moreTvView.setOnClickListener(null);
    moreTvView = null;
  }
}
