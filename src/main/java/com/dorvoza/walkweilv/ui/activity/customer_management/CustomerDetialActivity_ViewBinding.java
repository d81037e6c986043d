/*
 * Connects the detail screen's views to its fields and sends clicks on three views to serClcik.
 * Each view is found under the source view by a required lookup that throws if the id is missing
 * or the view has another type. Each clickable view is kept in a field so unbind can remove its
 * listener. unbind clears the activity fields and the listeners, and a second call throws.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;

public class CustomerDetialActivity_ViewBinding implements Unbinder {
  private CustomerDetialActivity target;

  /**
   * These clickable views are held only so unbind can detach their listeners.
   */
  private View moreLayView;

  private View topBackWhiteView;

  private View cusTeamView;

  @UiThread
  public CustomerDetialActivity_ViewBinding(CustomerDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerDetialActivity_ViewBinding(final CustomerDetialActivity target, View source) {
    this.target = target;

    View view;
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
    target.cusName = Utils.findRequiredViewAsType(source, R.id.cus_name, "field 'cusName'", TextView.class);
    // more_lay is both a field and a click target, so it is found once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.more_lay, "field 'moreLay' and method 'serClcik'");
    target.moreLay = Utils.castView(view, R.id.more_lay, "field 'moreLay'", FrameLayout.class);
    moreLayView = view;
    // The debouncing listener ignores further clicks until a re-enable, posted after the first
    // click, has run. A quick double tap therefore calls serClcik once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serClcik(p0);
      }
    });
    target.cusPhone = Utils.findRequiredViewAsType(source, R.id.cus_phone, "field 'cusPhone'", TextView.class);
    target.cusWeixin = Utils.findRequiredViewAsType(source, R.id.cus_weixin, "field 'cusWeixin'", TextView.class);
    target.cusSource = Utils.findRequiredViewAsType(source, R.id.cus_source, "field 'cusSource'", TextView.class);
    target.cusTeam = Utils.findRequiredViewAsType(source, R.id.cus_team, "field 'cusTeam'", TextView.class);
    // top_back_white and cus_team_view have no fields and are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.top_back_white, "method 'serClcik'");
    topBackWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serClcik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cus_team_view, "method 'serClcik'");
    cusTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serClcik(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerDetialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.cusName = null;
    target.moreLay = null;
    target.cusPhone = null;
    target.cusWeixin = null;
    target.cusSource = null;
    target.cusTeam = null;

    // Detaching the listeners stops the views from reaching the activity through the target
    // captured in each listener.
    moreLayView.setOnClickListener(null);
    moreLayView = null;
    topBackWhiteView.setOnClickListener(null);
    topBackWhiteView = null;
    cusTeamView.setOnClickListener(null);
    cusTeamView = null;
  }
}
