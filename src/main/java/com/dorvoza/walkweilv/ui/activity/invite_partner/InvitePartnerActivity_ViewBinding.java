/*
 * Fills InvitePartnerActivity's two ImageView fields from its layout and nulls them again on
 * unbind. The one-argument constructor searches the window's decor view. unbind clears the target
 * first, so a second call throws.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class InvitePartnerActivity_ViewBinding implements Unbinder {
  private InvitePartnerActivity target;

  @UiThread
  public InvitePartnerActivity_ViewBinding(InvitePartnerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitePartnerActivity_ViewBinding(InvitePartnerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view has another
    // type; the quoted field name appears in that error.
    target.ivSharedMyInviteLink = Utils.findRequiredViewAsType(source, R.id.iv_sharedMyInviteLink, "field 'ivSharedMyInviteLink'", ImageView.class);
    target.ivSharedMyQRCode = Utils.findRequiredViewAsType(source, R.id.iv_sharedMyQRCode, "field 'ivSharedMyQRCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitePartnerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSharedMyInviteLink = null;
    target.ivSharedMyQRCode = null;
  }
}
