/*
 * Binds MineProductActivity's filter tabs, drawer, line/ticket switch, scroll indicator and
 * product list into its fields, and sends taps on seven views to the activity's Onclick, using
 * ButterKnife. The constructor finds each view in the source tree, casts it to the activity
 * field's type and attaches the listeners. unbind nulls the ten bound fields and detaches the
 * seven listeners. The clickable views are also held here, so they can still be reached after the
 * target's fields are cleared. Binding happens once per object; a second unbind throws
 * IllegalStateException.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;

public class MineProductActivity_ViewBinding implements Unbinder {
    private MineProductActivity target;

    /**
     * One field per view that received a listener, and nothing else. backViewView has no matching
     * field in the activity, so this is the only reference to that view.
     */
    private View locationViewView;
    private View typeViewView;
    private View salesViewView;
    private View filterViewView;
    private View lineViewView;
    private View ticketViewView;
    private View backViewView;

    @UiThread
    public MineProductActivity_ViewBinding(MineProductActivity target) {
        // The decor view works as the root only once the activity's layout is in place, so this
        // constructor must not run before the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineProductActivity_ViewBinding(final MineProductActivity target, View source) {
        this.target = target;

        View view;
        // The four tab views, location, type, sales and filter, are cast to FrameLayout. If a
        // layout ever gives one of these ids a view of another type, binding fails with an
        // exception.
        view = Utils.findRequiredView(source, R.id.location_view, "field 'locationView' and method 'Onclick'");
        target.locationView = Utils.castView(view, R.id.location_view, "field 'locationView'", FrameLayout.class);
        locationViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All seven listeners call the same Onclick with the tapped view, so that one
                // method handles every tab, switch and back tap.
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_view, "field 'typeView' and method 'Onclick'");
        target.typeView = Utils.castView(view, R.id.type_view, "field 'typeView'", FrameLayout.class);
        typeViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sales_view, "field 'salesView' and method 'Onclick'");
        target.salesView = Utils.castView(view, R.id.sales_view, "field 'salesView'", FrameLayout.class);
        salesViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.filter_view, "field 'filterView' and method 'Onclick'");
        target.filterView = Utils.castView(view, R.id.filter_view, "field 'filterView'", FrameLayout.class);
        filterViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        // The drawer and its content are bound without listeners. Opening the drawer is left to
        // the activity's code, through these fields.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'drawerContent'", DrawerContent.class);
        // line_view and ticket_view are the only TextView targets that also get listeners.
        view = Utils.findRequiredView(source, R.id.line_view, "field 'lineView' and method 'Onclick'");
        target.lineView = Utils.castView(view, R.id.line_view, "field 'lineView'", TextView.class);
        lineViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ticket_view, "field 'ticketView' and method 'Onclick'");
        target.ticketView = Utils.castView(view, R.id.ticket_view, "field 'ticketView'", TextView.class);
        ticketViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        // scrollLine uses findRequiredView with no type, so it is stored as a plain View and is
        // not cast.
        target.scrollLine = Utils.findRequiredView(source, R.id.scroll_line, "field 'scrollLine'");
        target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", ListView.class);
        // back_view is needed only for its listener, which is why the description names just the
        // method.
        view = Utils.findRequiredView(source, R.id.back_view, "method 'Onclick'");
        backViewView = view;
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
        MineProductActivity target = this.target;
        // target is read into a local and the field is nulled before any cleanup, so a repeated
        // call stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This nulls all ten fields that the constructor assigned on the activity, including the
        // drawer, the indicator and the list, which have no listener.
        target.locationView = null;
        target.typeView = null;
        target.salesView = null;
        target.filterView = null;
        target.drawerLayout = null;
        target.drawerContent = null;
        target.lineView = null;
        target.ticketView = null;
        target.scrollLine = null;
        target.productList = null;

        // Each listener is detached before its reference is dropped, so the views no longer hold
        // the anonymous listener that points back to the activity.
        locationViewView.setOnClickListener(null);
        locationViewView = null;
        typeViewView.setOnClickListener(null);
        typeViewView = null;
        salesViewView.setOnClickListener(null);
        salesViewView = null;
        filterViewView.setOnClickListener(null);
        filterViewView = null;
        lineViewView.setOnClickListener(null);
        lineViewView = null;
        ticketViewView.setOnClickListener(null);
        ticketViewView = null;
        backViewView.setOnClickListener(null);
        backViewView = null;
    }
}
