/*
 * Binds the payment QR screen's code image, amount, serial and title labels and a layout container
 * into WeixinCodePayActivity's fields, without click handlers. Every lookup throws
 * IllegalStateException when the id is missing, and the typed lookups also throw when the view is
 * of another type.
 */
package com.dorvoza.walkweilv.ui.activity.codepay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class WeixinCodePayActivity_ViewBinding implements Unbinder {
    private WeixinCodePayActivity target;

    @UiThread
    public WeixinCodePayActivity_ViewBinding(WeixinCodePayActivity target) {
        // The decor view must already hold the inflated layout, or the lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WeixinCodePayActivity_ViewBinding(final WeixinCodePayActivity target, View source) {
        this.target = target;
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.sn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'sn'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // needSavedLayout is not cast, so any view with that id passes.
        target.needSavedLayout = Utils.findRequiredView(source, R.id.need_saved_layout, "field 'needSavedLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WeixinCodePayActivity target = this.target;
        // A second unbind throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivQrcode = null;
        target.tvMoney = null;
        target.sn = null;
        target.tvTitle = null;
        target.needSavedLayout = null;
    }
}
