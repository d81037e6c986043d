/*
 * Binds CapitalManageActivity's views and sends taps on six of them to the activity's single
 * Onclick method, using ButterKnife. Three views are stored in the activity's fields: couponView
 * and the two text views. Four clickable views, withdrawals_amount, recharge_btn, reward_view and
 * withdrawals_btn, plus info_view, have listeners but no field in the activity. Each clickable
 * view is also kept here, so unbind can detach it. After unbind has run once, calling it again
 * throws IllegalStateException.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class CapitalManageActivity_ViewBinding implements Unbinder {
    private CapitalManageActivity target;

    /**
     * These six fields are the only references this object keeps to the clickable views, and
     * unbind uses them to detach the listeners; couponViewView is the same object as
     * target.couponView.
     */
    private View couponViewView;
    private View withdrawalsAmountView;
    private View rechargeBtnView;
    private View rewardViewView;
    private View withdrawalsBtnView;
    private View infoViewView;

    @UiThread
    public CapitalManageActivity_ViewBinding(CapitalManageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CapitalManageActivity_ViewBinding(final CapitalManageActivity target, View source) {
        this.target = target;

        View view;
        // coupon_view is stored as a plain View with no cast, so any view type in the layout is
        // accepted here.
        view = Utils.findRequiredView(source, R.id.coupon_view, "field 'couponView' and method 'Onclick'");
        target.couponView = view;
        couponViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener in this constructor calls the same Onclick with the tapped view,
                // so that method receives the view and has to tell the six views apart.
                target.Onclick(p0);
            }
        });
        target.avtiveTv = Utils.findRequiredViewAsType(source, R.id.avtive_tv, "field 'avtiveTv'", TextView.class);
        target.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
        // From here on, the description names only the method. That is because these views are
        // needed for their listener and are never stored in the activity.
        view = Utils.findRequiredView(source, R.id.withdrawals_amount, "method 'Onclick'");
        withdrawalsAmountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_btn, "method 'Onclick'");
        rechargeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.reward_view, "method 'Onclick'");
        rewardViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.withdrawals_btn, "method 'Onclick'");
        withdrawalsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.info_view, "method 'Onclick'");
        infoViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CapitalManageActivity target = this.target;
        // The null check guards against a repeat call. Without it, the listener removal below
        // would throw NullPointerException on the fields this method has already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.couponView = null;
        target.avtiveTv = null;
        target.couponTv = null;

        // Detaching the listeners breaks the link from each view back to the activity through the
        // anonymous listener.
        couponViewView.setOnClickListener(null);
        couponViewView = null;
        withdrawalsAmountView.setOnClickListener(null);
        withdrawalsAmountView = null;
        rechargeBtnView.setOnClickListener(null);
        rechargeBtnView = null;
        rewardViewView.setOnClickListener(null);
        rewardViewView = null;
        withdrawalsBtnView.setOnClickListener(null);
        withdrawalsBtnView = null;
        infoViewView.setOnClickListener(null);
        infoViewView = null;
    }
}
