/*
 * Binds the activity's eight view fields by looking up each id in a source view and casting it to
 * the field's type, then sets them to null again on unbind. The one-argument constructor uses the
 * window's decor view as the source, so it must run after setContentView.
 * Utils.findRequiredViewAsType throws when an id is missing or the view has another type.
 */
package com.dorvoza.walkweilv.ui.activity.invite_Housekeeper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class InviteHousekeeperActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private InviteHousekeeperActivity target;

  @UiThread
  public InviteHousekeeperActivity_ViewBinding(InviteHousekeeperActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteHousekeeperActivity_ViewBinding(InviteHousekeeperActivity target, View source) {
    this.target = target;

    target.tvFirstHead = Utils.findRequiredViewAsType(source, R.id.tv_firstHead, "field 'tvFirstHead'", TextView.class);
    target.tvSecondHead = Utils.findRequiredViewAsType(source, R.id.tv_secondHead, "field 'tvSecondHead'", TextView.class);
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
    InviteHousekeeperActivity target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the bindings count as released even though the fields are
    // nulled after this line.
    this.target = null;

    target.tvFirstHead = null;
    target.tvSecondHead = null;
    target.ivQrcode = null;
    target.needSavedLayout = null;
    target.tvShareedQrcode = null;
    target.tvSharedLink = null;
    target.tvSave = null;
    target.tvCopyLink = null;
  }
}
