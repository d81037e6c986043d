/*
 * Assigns InviteProductActivity's seven view fields from the given root view by resource id, and
 * sets them all back to null on unbind.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class InviteProductActivity_ViewBinding implements Unbinder {
  private InviteProductActivity target;

  @UiThread
  public InviteProductActivity_ViewBinding(InviteProductActivity target) {
    // Without an explicit root, the views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteProductActivity_ViewBinding(InviteProductActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has another type; the string names the
    // field in that error.
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_productName, "field 'tvProductName'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.needSavedLayout = Utils.findRequiredViewAsType(source, R.id.need_saved_layout, "field 'needSavedLayout'", ConstraintLayout.class);
    target.tvShareedQrcode = Utils.findRequiredViewAsType(source, R.id.tv_shareed_qrcode, "field 'tvShareedQrcode'", TextView.class);
    target.tvSharedLink = Utils.findRequiredViewAsType(source, R.id.tv_shared_link, "field 'tvSharedLink'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.tvCopyLink = Utils.findRequiredViewAsType(source, R.id.tv_copy_link, "field 'tvCopyLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteProductActivity target = this.target;
    // A second unbind throws; target is cleared before the fields are, so any later call detects
    // the cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductName = null;
    target.ivQrcode = null;
    target.needSavedLayout = null;
    target.tvShareedQrcode = null;
    target.tvSharedLink = null;
    target.tvSave = null;
    target.tvCopyLink = null;
  }
}
