/*
 * Fills the activity's bound view fields by looking up each id under a root view, and sets them
 * back to null on unbind. The one-argument constructor uses the window's decor view as that root.
 * Each lookup is required and typed: a missing id or wrong view class fails at bind time, and the
 * quoted field name labels the error. Every field must be a view id in the inflated layout.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ProductQRCodeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. Unbind sets it to null, which is how a second call is detected.
     */
    private ProductQRCodeActivity target;

    @UiThread
    public ProductQRCodeActivity_ViewBinding(ProductQRCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProductQRCodeActivity_ViewBinding(ProductQRCodeActivity target, View source) {
        this.target = target;

        target.tvFirstHead = Utils.findRequiredViewAsType(source, R.id.tv_firstHead, "field 'tvFirstHead'", TextView.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvShareedQrcode = Utils.findRequiredViewAsType(source, R.id.tv_shareed_qrcode, "field 'tvShareedQrcode'", TextView.class);
        target.tvSharedLink = Utils.findRequiredViewAsType(source, R.id.tv_shared_link, "field 'tvSharedLink'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.tvCopyLink = Utils.findRequiredViewAsType(source, R.id.tv_copy_link, "field 'tvCopyLink'", TextView.class);
        target.needSavedLayout = Utils.findRequiredViewAsType(source, R.id.need_saved_layout, "field 'needSavedLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductQRCodeActivity target = this.target;
        // Calling unbind twice throws instead of silently clearing already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFirstHead = null;
        target.ivQrcode = null;
        target.tvShareedQrcode = null;
        target.tvSharedLink = null;
        target.tvSave = null;
        target.tvCopyLink = null;
        target.needSavedLayout = null;
    }
}
