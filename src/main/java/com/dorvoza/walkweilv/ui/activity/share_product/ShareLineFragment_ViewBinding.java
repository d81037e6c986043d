/*
 * Binds a fragment's list, swipe refresh layout and error view from a root view the caller passes
 * in, and nulls them on unbind. There is no one-argument form, so the caller must pass the
 * fragment's inflated view as source. Each lookup throws if its id is missing or of another type.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class ShareLineFragment_ViewBinding implements Unbinder {
    private ShareLineFragment target;

    @UiThread
    public ShareLineFragment_ViewBinding(final ShareLineFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareLineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a second unbind hits the exception above.
        this.target = null;

        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.errorView = null;
    }
}
