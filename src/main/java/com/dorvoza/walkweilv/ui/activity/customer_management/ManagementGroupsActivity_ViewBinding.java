/*
 * Butter Knife binding for ManagementGroupsActivity. It looks up four views by id, assigns them to
 * the activity's fields and sends clicks on the add button to setClick through a debounced
 * listener. unbind undoes all of this and may run only once.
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

public class ManagementGroupsActivity_ViewBinding implements Unbinder {
  private ManagementGroupsActivity target;

  private View addNewTeamView;

  @UiThread
  public ManagementGroupsActivity_ViewBinding(ManagementGroupsActivity target) {
    // Without an explicit root view, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagementGroupsActivity_ViewBinding(final ManagementGroupsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and the method if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.add_new_team, "field 'addNewTeam' and method 'setClick'");
    target.addNewTeam = Utils.castView(view, R.id.add_new_team, "field 'addNewTeam'", TextView.class);
    addNewTeamView = view;
    // Clicks that arrive right after another click are dropped, so a double tap does not open two
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClick(p0);
      }
    });
    target.teamList = Utils.findRequiredViewAsType(source, R.id.team_list, "field 'teamList'", NoScrollListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagementGroupsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addNewTeam = null;
    target.teamList = null;
    target.refreshLayout = null;
    target.loadView = null;

    // Detaching the listener stops the view from keeping a reference back to the activity.
    addNewTeamView.setOnClickListener(null);
    addNewTeamView = null;
  }
}
