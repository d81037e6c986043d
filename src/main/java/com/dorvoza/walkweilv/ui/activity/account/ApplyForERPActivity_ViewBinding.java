/*
 * Connects the ERP application form's views to ApplyForERPActivity: seven views send taps to its
 * onClick, and five views are stored in its fields. The constructor attaches the listeners first,
 * keeping each tapped view in a field here, and then looks up the field views. unbind clears the
 * fields, removes all seven listeners and fails if called twice.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.RoundImageView2;

public class ApplyForERPActivity_ViewBinding implements Unbinder {
    private ApplyForERPActivity target;

    /**
     * These seven references exist only so unbind can take each listener off again; none of them
     * is read anywhere else here.
     */
    private View cbConfirmView;
    private View tvCloseView;
    private View tvRuleView;
    private View tvErpsummitView;
    private View ivCommonSealView;
    private View tvSelectCityView;
    private View tvTakephotoView;

    @UiThread
    public ApplyForERPActivity_ViewBinding(ApplyForERPActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyForERPActivity_ViewBinding(final ApplyForERPActivity target, View source) {
        this.target = target;

        View view;
        // On the cb_confirm CheckBox, a click toggles the checked state before the listener runs,
        // so onClick sees the new state.
        view = Utils.findRequiredView(source, R.id.cb_confirm, "method 'onClick'");
        cbConfirmView = view;
        // The debouncing gate is shared by every view bound this way, so a tap on one of the seven
        // can be swallowed if it comes right after a tap on another, before the main thread
        // reopens the gate.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven views call the same onClick with themselves as p0, so the handler
                // decides what to do from the view passed.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClick'");
        tvCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_rule, "method 'onClick'");
        tvRuleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_erpsummit, "method 'onClick'");
        tvErpsummitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_common_seal, "method 'onClick'");
        ivCommonSealView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_city, "method 'onClick'");
        tvSelectCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_takephoto, "method 'onClick'");
        tvTakephotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tv_takephoto, tv_select_city, iv_common_seal and cb_confirm are looked up a second time
        // here for their fields. Both lookups search the same source for the same id.
        target.tv_takephoto = Utils.findRequiredViewAsType(source, R.id.tv_takephoto, "field 'tv_takephoto'", TextView.class);
        target.tv_select_city = Utils.findRequiredViewAsType(source, R.id.tv_select_city, "field 'tv_select_city'", TextView.class);
        // findRequiredViewAsType throws IllegalStateException, naming the field in the message, if
        // the view found is not a RoundImageView2.
        target.iv_common_seal = Utils.findRequiredViewAsType(source, R.id.iv_common_seal, "field 'iv_common_seal'", RoundImageView2.class);
        // iv_up_image is the only field here without a click listener.
        target.iv_up_image = Utils.findRequiredViewAsType(source, R.id.iv_up_image, "field 'iv_up_image'", RoundImageView2.class);
        target.cb_confirm = Utils.findRequiredViewAsType(source, R.id.cb_confirm, "field 'cb_confirm'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyForERPActivity target = this.target;
        // target is nulled before anything else is cleared, so the bindings count as cleared even
        // if a later step throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_takephoto = null;
        target.tv_select_city = null;
        target.iv_common_seal = null;
        target.iv_up_image = null;
        target.cb_confirm = null;

        // Listeners come off after the fields are nulled. Each anonymous listener captures target,
        // so this drops the reference from the view back to the activity.
        cbConfirmView.setOnClickListener(null);
        cbConfirmView = null;
        tvCloseView.setOnClickListener(null);
        tvCloseView = null;
        tvRuleView.setOnClickListener(null);
        tvRuleView = null;
        tvErpsummitView.setOnClickListener(null);
        tvErpsummitView = null;
        ivCommonSealView.setOnClickListener(null);
        ivCommonSealView = null;
        tvSelectCityView.setOnClickListener(null);
        tvSelectCityView = null;
        tvTakephotoView.setOnClickListener(null);
        tvTakephotoView = null;
    }
}
