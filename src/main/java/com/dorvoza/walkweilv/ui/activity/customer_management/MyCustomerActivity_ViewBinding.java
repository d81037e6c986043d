/*
 * Binds the customer list screen into MyCustomerActivity: four fields (expandable list, refresh
 * layout, scroll view, load-state view) and four tappable views that all call its onClick. The
 * constructor sets the fields first, then attaches the listeners and keeps those views here.
 * unbind nulls the fields, detaches each listener, and throws on a second call.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.FullExpandableListView;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class MyCustomerActivity_ViewBinding implements Unbinder {
    private MyCustomerActivity target;

    /**
     * These are kept only so unbind can remove the listeners; none of the four is an activity
     * field.
     */
    private View managerTvView;
    private View addTvView;
    private View removeTvView;
    private View searchLayoutView;

    @UiThread
    public MyCustomerActivity_ViewBinding(MyCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCustomerActivity_ViewBinding(final MyCustomerActivity target, View source) {
        this.target = target;

        View view;
        // Each typed lookup throws IllegalStateException if the id is missing or the view is not
        // of the named class.
        target.listGroup = Utils.findRequiredViewAsType(source, R.id.list_group, "field 'listGroup'", FullExpandableListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
        view = Utils.findRequiredView(source, R.id.manager_tv, "method 'onClick'");
        managerTvView = view;
        // The debouncing listener ignores a tap while the shared gate is closed, for example right
        // after another bound view's tap, until the main thread reopens it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClick receives the tapped view, and that view is the only thing telling
                // manager, add, remove and search apart.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_tv, "method 'onClick'");
        addTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_tv, "method 'onClick'");
        removeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_layout, "method 'onClick'");
        searchLayoutView = view;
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
        MyCustomerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listGroup = null;
        target.refreshLayout = null;
        target.nestedScrollView = null;
        target.loadView = null;

        // Each listener captures target, so detaching it releases the activity from these views.
        // The four references are non-null here, because the constructor either sets all of them
        // or throws.
        managerTvView.setOnClickListener(null);
        managerTvView = null;
        addTvView.setOnClickListener(null);
        addTvView = null;
        removeTvView.setOnClickListener(null);
        removeTvView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
    }
}
