/*
 * Connects a ProductListFragment to its inflated layout. The constructor looks up the error view,
 * the list and the refresh layout in source by id and stores them in the fragment's fields, and
 * unbind clears those fields again.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class ProductListFragment_ViewBinding implements Unbinder {
    private ProductListFragment target;

    @UiThread
    public ProductListFragment_ViewBinding(final ProductListFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view is of another class, and
        // names the field in its message.
        target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductListFragment target = this.target;
        // Calling unbind a second time throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorView = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
