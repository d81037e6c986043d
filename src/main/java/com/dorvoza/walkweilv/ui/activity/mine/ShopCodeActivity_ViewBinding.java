/*
 * Finds seven views of a ShopCodeActivity by resource id, stores them in the activity's fields,
 * and sets those fields back to null on unbind. The one-argument constructor searches the window's
 * decor view. Each lookup fails at once if the id is missing from the searched hierarchy or the
 * view has another type. One binding can be unbound only once.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ShopCodeActivity_ViewBinding implements Unbinder {
  private ShopCodeActivity target;

  @UiThread
  public ShopCodeActivity_ViewBinding(ShopCodeActivity target) {
    // The decor view holds the whole window's content, so the activity's content view must already
    // be set before this runs, or the lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopCodeActivity_ViewBinding(ShopCodeActivity target, View source) {
    // Keeping the target lets unbind reach the same fields later and detect a second call.
    this.target = target;

    target.tvFirstHead = Utils.findRequiredViewAsType(source, R.id.tv_firstHead, "field 'tvFirstHead'", TextView.class);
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
    ShopCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before nulling the fields makes any later unbind throw instead of
    // silently running again.
    this.target = null;

    target.tvFirstHead = null;
    target.ivQrcode = null;
    target.needSavedLayout = null;
    target.tvShareedQrcode = null;
    target.tvSharedLink = null;
    target.tvSave = null;
    target.tvCopyLink = null;
  }
}
