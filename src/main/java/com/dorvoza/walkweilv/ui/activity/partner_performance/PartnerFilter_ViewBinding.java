/*
 * Binds the filter's fields to views found by id and clears them again on unbind. The constructors
 * fill the fields, and unbind nulls them through the stored target. Because the target reference
 * is nulled, unbind works once and a second call throws.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class PartnerFilter_ViewBinding implements Unbinder {
    private PartnerFilter target;

    @UiThread
    public PartnerFilter_ViewBinding(PartnerFilter target) {
        // The filter is its own source view, since its layout is inflated into itself.
        this(target, target);
    }

    @UiThread
    public PartnerFilter_ViewBinding(PartnerFilter target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is absent or the view has
        // another class, so the layout must hold all eleven ids.
        target.tvOrder1 = Utils.findRequiredViewAsType(source, R.id.tv_order1, "field 'tvOrder1'", TextView.class);
        target.tvOrder2 = Utils.findRequiredViewAsType(source, R.id.tv_order2, "field 'tvOrder2'", TextView.class);
        target.startDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDate'", TextView.class);
        target.endDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDate'", TextView.class);
        target.tvDate1 = Utils.findRequiredViewAsType(source, R.id.tv_date1, "field 'tvDate1'", TextView.class);
        target.tvDate2 = Utils.findRequiredViewAsType(source, R.id.tv_date2, "field 'tvDate2'", TextView.class);
        target.tvDate3 = Utils.findRequiredViewAsType(source, R.id.tv_date3, "field 'tvDate3'", TextView.class);
        target.tvDate4 = Utils.findRequiredViewAsType(source, R.id.tv_date4, "field 'tvDate4'", TextView.class);
        target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", TextView.class);
        target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
        // setTypes later adds its chips into this container.
        target.typeContainer = Utils.findRequiredViewAsType(source, R.id.type_container, "field 'typeContainer'", ThreeViewContainer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartnerFilter target = this.target;
        // A repeat unbind call fails here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call hits the guard above.
        this.target = null;

        // Nulling drops the filter's references to its child views; its click listeners stay
        // attached to those views.
        target.tvOrder1 = null;
        target.tvOrder2 = null;
        target.startDate = null;
        target.endDate = null;
        target.tvDate1 = null;
        target.tvDate2 = null;
        target.tvDate3 = null;
        target.tvDate4 = null;
        target.reset = null;
        target.ok = null;
        target.typeContainer = null;
    }
}
