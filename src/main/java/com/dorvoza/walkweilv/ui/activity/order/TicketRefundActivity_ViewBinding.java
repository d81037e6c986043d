/*
 * Connects TicketRefundActivity's view fields and its onClick handler to the views of its layout.
 * The constructor finds each view by id under the source view, casts it to the field's type and
 * assigns it. The three clickable views also get a debouncing listener that forwards to
 * target.onClick. unbind nulls every field and detaches those listeners, and may run only once.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

@SuppressWarnings("unchecked")
public class TicketRefundActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind call sees null and throws.
     */
    private TicketRefundActivity target;

    /**
     * These hold the three clickable views so that unbind can remove the listeners set on them.
     */
    private View view2131296369;
    private View view2131296852;
    private View view2131296418;

    @UiThread
    public TicketRefundActivity_ViewBinding(TicketRefundActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketRefundActivity_ViewBinding(final TicketRefundActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id.
        view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancelOrder' and method 'onClick'");
        target.cancelOrder = Utils.castView(view, R.id.cancel_order, "field 'cancelOrder'", TextView.class);
        view2131296369 = view;
        // The debouncing listener ignores a repeat click that arrives in the same frame as one
        // already handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.only_refund, "field 'onlyRefund' and method 'onClick'");
        target.onlyRefund = Utils.castView(view, R.id.only_refund, "field 'onlyRefund'", TextView.class);
        view2131296852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", TextView.class);
        target.moneyInput = Utils.findRequiredViewAsType(source, R.id.money_input, "field 'moneyInput'", EditText.class);
        target.desInput = Utils.findRequiredViewAsType(source, R.id.des_input, "field 'desInput'", EditText.class);
        target.desNum = Utils.findRequiredViewAsType(source, R.id.des_num, "field 'desNum'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ScrollView.class);
        target.orderNum = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'orderNum'", TextView.class);
        target.numInput = Utils.findRequiredViewAsType(source, R.id.num_input, "field 'numInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
        target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
        view2131296418 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ticketView = Utils.findRequiredViewAsType(source, R.id.ticket_view, "field 'ticketView'", LinearLayout.class);
        // dividerView is declared as a plain View, so no cast is needed.
        target.dividerView = Utils.findRequiredView(source, R.id.divider_View, "field 'dividerView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so a repeated call fails at the null check
        // instead of touching the activity again.
        TicketRefundActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cancelOrder = null;
        target.onlyRefund = null;
        target.orderMoney = null;
        target.moneyInput = null;
        target.desInput = null;
        target.desNum = null;
        target.root = null;
        target.orderNum = null;
        target.numInput = null;
        target.commitBtn = null;
        target.ticketView = null;
        target.dividerView = null;

        view2131296369.setOnClickListener(null);
        view2131296369 = null;
        view2131296852.setOnClickListener(null);
        view2131296852 = null;
        view2131296418.setOnClickListener(null);
        view2131296418 = null;
    }
}
