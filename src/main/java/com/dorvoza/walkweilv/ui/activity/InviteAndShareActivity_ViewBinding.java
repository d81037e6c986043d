/*
 * Wires InviteAndShareActivity's four RelativeLayout rows to its fields and sends a click on any
 * of them to the activity's single onClick, which tells them apart by the view passed in. The
 * bound views are also kept here, so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class InviteAndShareActivity_ViewBinding implements Unbinder {
    private InviteAndShareActivity target;

    /**
     * Kept only so unbind can remove each click listener; the activity's fields are nulled
     * separately.
     */
    private View inviteAssView;
    private View inviteParView;
    private View shareShopView;
    private View shareShopProductView;

    @UiThread
    public InviteAndShareActivity_ViewBinding(InviteAndShareActivity target) {
        // Looks up the views in the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteAndShareActivity_ViewBinding(final InviteAndShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and castView throws if the view is not a
        // RelativeLayout, naming the field in the message.
        view = Utils.findRequiredView(source, R.id.invite_ass, "field 'inviteAss' and method 'onClick'");
        target.inviteAss = Utils.castView(view, R.id.invite_ass, "field 'inviteAss'", RelativeLayout.class);
        inviteAssView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The same onClick(View) serves all four rows, so it must branch on p0's id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.invite_par, "field 'invitePar' and method 'onClick'");
        target.invitePar = Utils.castView(view, R.id.invite_par, "field 'invitePar'", RelativeLayout.class);
        inviteParView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_shop, "field 'shareShop' and method 'onClick'");
        target.shareShop = Utils.castView(view, R.id.share_shop, "field 'shareShop'", RelativeLayout.class);
        shareShopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_shop_product, "field 'shareShopProduct' and method 'onClick'");
        target.shareShopProduct = Utils.castView(view, R.id.share_shop_product, "field 'shareShopProduct'", RelativeLayout.class);
        shareShopProductView = view;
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
        InviteAndShareActivity target = this.target;
        // Unbinding twice throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these fields in the activity meets null.
        target.inviteAss = null;
        target.invitePar = null;
        target.shareShop = null;
        target.shareShopProduct = null;

        // Removing the listeners drops the anonymous listeners' hold on the activity through the
        // views.
        inviteAssView.setOnClickListener(null);
        inviteAssView = null;
        inviteParView.setOnClickListener(null);
        inviteParView = null;
        shareShopView.setOnClickListener(null);
        shareShopView = null;
        shareShopProductView.setOnClickListener(null);
        shareShopProductView = null;
    }
}
