/*
 * Binds SearchCustomerActivity's progress bar, search box, result list and refresh layout into the
 * activity's fields, and sends taps on the cancel view to its onClick(). unbind() reverses both.
 * The one-argument constructor searches the window's decor view, so the activity's content view
 * must already be set. unbind() may run only once.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;

public class SearchCustomerActivity_ViewBinding implements Unbinder {
    private SearchCustomerActivity target;

    private View cancelView;

    @UiThread
    public SearchCustomerActivity_ViewBinding(SearchCustomerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchCustomerActivity_ViewBinding(final SearchCustomerActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not of the given class. The
        // quoted text only names the field in that error message.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        // The cancel view has no field on the activity, so it is kept here for unbind() to detach
        // its listener.
        cancelView = view;
        // The debouncing listener drops a tap that follows another too closely, so one quick
        // double tap does not run onClick() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchCustomerActivity target = this.target;
        // A second unbind() fails here instead of running again on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.searchEdit = null;
        target.recyclerView = null;
        target.refreshLayout = null;

        // Clearing the listener releases the anonymous class, which holds a reference to the
        // activity.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
