/*
 * Fills the two bound view fields of an ActionSheetDialog by looking up their ids under a root
 * view, and clears them again in unbind. The one-argument constructor uses the dialog window's
 * decor view as that root, so it must run after the dialog's content view is set.
 */
package com.dorvoza.walkweilv.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ActionSheetDialog_ViewBinding implements Unbinder {
  private ActionSheetDialog target;

  @UiThread
  public ActionSheetDialog_ViewBinding(ActionSheetDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionSheetDialog_ViewBinding(ActionSheetDialog target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the given type; the quoted field name goes
    // into that error message.
    target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", ListView.class);
    target.cancleTv = Utils.findRequiredViewAsType(source, R.id.cancle_tv, "field 'cancleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionSheetDialog target = this.target;
    // A second unbind fails, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuList = null;
    target.cancleTv = null;
  }
}
