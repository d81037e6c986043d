/*
 * Fills the five view fields of MyInviteLinkActivity from its layout and clears them on unbind.
 * The one-argument constructor searches the window's decor view, while the two-argument one takes
 * any root view. unbind works once: it drops the target reference before nulling every field, so a
 * second call throws IllegalStateException.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;

public class MyInviteLinkActivity_ViewBinding implements Unbinder {
  private MyInviteLinkActivity target;

  @UiThread
  public MyInviteLinkActivity_ViewBinding(MyInviteLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyInviteLinkActivity_ViewBinding(MyInviteLinkActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source or has the wrong type, so the layout
    // must contain all five views.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'ivQrCode'", ImageView.class);
    target.tvMyInviteLink = Utils.findRequiredViewAsType(source, R.id.tv_my_invite_link, "field 'tvMyInviteLink'", TextView.class);
    target.tvSharedTo = Utils.findRequiredViewAsType(source, R.id.tv_shared_to, "field 'tvSharedTo'", TextView.class);
    // The view is looked up as a CircleImageView, so the layout must use that widget under
    // avatar_img.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInviteLinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.ivQrCode = null;
    target.tvMyInviteLink = null;
    target.tvSharedTo = null;
    target.avatarImg = null;
  }
}
