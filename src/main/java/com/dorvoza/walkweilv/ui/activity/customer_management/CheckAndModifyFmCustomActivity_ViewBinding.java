/*
 * Copies five views of the customer edit screen into the activity's fields and clears them again.
 * The one-argument constructor searches the whole window. Each lookup throws if its id is missing
 * or the view has another type. unbind may run only once per binding.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class CheckAndModifyFmCustomActivity_ViewBinding implements Unbinder {
  private CheckAndModifyFmCustomActivity target;

  @UiThread
  public CheckAndModifyFmCustomActivity_ViewBinding(
      CheckAndModifyFmCustomActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckAndModifyFmCustomActivity_ViewBinding(
      CheckAndModifyFmCustomActivity target, View source) {
    this.target = target;

    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.edtIdentityCard = Utils.findRequiredViewAsType(source, R.id.edt_identity_card, "field 'edtIdentityCard'", ClearWriteEditText.class);
    target.tvCusomerDel = Utils.findRequiredViewAsType(source, R.id.tv_cusomer_del, "field 'tvCusomerDel'", TextView.class);
    target.remarkNum = Utils.findRequiredViewAsType(source, R.id.remark_num, "field 'remarkNum'", TextView.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'llRemark'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckAndModifyFmCustomActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the binding stops referencing the activity.
    this.target = null;

    target.tv_source = null;
    target.edtIdentityCard = null;
    target.tvCusomerDel = null;
    target.remarkNum = null;
    target.llRemark = null;
  }
}
