/*
 * Attaches a ShareTypeActivity to its two image buttons and stores them in the activity's fields.
 * A click on either button goes to the activity's single onClick, which must tell them apart by
 * the view it receives. The binding keeps its own reference to each clicked view so unbind can
 * detach the listeners after the activity's fields are nulled.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ShareTypeActivity_ViewBinding implements Unbinder {
    private ShareTypeActivity target;

    /**
     * Held here rather than read back from the activity, because unbind nulls the activity's
     * fields before it removes the listeners.
     */
    private View shareNowBtnView;
    private View shareQrcodeBtnView;

    @UiThread
    public ShareTypeActivity_ViewBinding(ShareTypeActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must be set
        // before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareTypeActivity_ViewBinding(final ShareTypeActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.share_now_btn, "field 'shareNowBtn' and method 'onClick'");
        target.shareNowBtn = Utils.castView(view, R.id.share_now_btn, "field 'shareNowBtn'", ImageView.class);
        shareNowBtnView = view;
        // DebouncingOnClickListener ignores a second click that arrives before its reset has been
        // posted back to the main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_qrcode_btn, "field 'shareQrcodeBtn' and method 'onClick'");
        target.shareQrcodeBtn = Utils.castView(view, R.id.share_qrcode_btn, "field 'shareQrcodeBtn'", ImageView.class);
        shareQrcodeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareTypeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shareNowBtn = null;
        target.shareQrcodeBtn = null;

        shareNowBtnView.setOnClickListener(null);
        shareNowBtnView = null;
        shareQrcodeBtnView.setOnClickListener(null);
        shareQrcodeBtnView = null;
    }
}
