/*
 * Connects MoveGroupActivity's annotated fields to their views and routes taps on the add-group
 * view to setClick. The constructors find each required view, and unbind clears those fields and
 * the click listener.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class MoveGroupActivity_ViewBinding implements Unbinder {
  private MoveGroupActivity target;

  private View addNewTeamView;

  /**
   * Uses the window's decor view as the root to search for the views.
   */
  @UiThread
  public MoveGroupActivity_ViewBinding(MoveGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoveGroupActivity_ViewBinding(final MoveGroupActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
    // Kept in addNewTeamView so unbind can detach the debounced click listener that calls
    // setClick.
    view = Utils.findRequiredView(source, R.id.add_new_team, "field 'addNewTeam' and method 'setClick'");
    target.addNewTeam = Utils.castView(view, R.id.add_new_team, "field 'addNewTeam'", TextView.class);
    addNewTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClick();
      }
    });
    target.teamList = Utils.findRequiredViewAsType(source, R.id.team_list, "field 'teamList'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoveGroupActivity target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.loadView = null;
    target.addNewTeam = null;
    target.teamList = null;

    addNewTeamView.setOnClickListener(null);
    addNewTeamView = null;
  }
}
