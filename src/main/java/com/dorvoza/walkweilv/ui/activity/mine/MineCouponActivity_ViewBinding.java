/*
 * Binds the load-error view, the swipe-refresh layout and the RecyclerView of MineCouponActivity
 * into its fields, using ButterKnife. No listeners are set, so unbind only has to null those three
 * fields. If any id is missing from the source tree, or a view has the wrong type, the constructor
 * throws.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class MineCouponActivity_ViewBinding implements Unbinder {
    private MineCouponActivity target;

    @UiThread
    public MineCouponActivity_ViewBinding(MineCouponActivity target) {
        // The decor view is used as the search root, so the activity's content view must be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineCouponActivity_ViewBinding(final MineCouponActivity target, View source) {
        this.target = target;
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineCouponActivity target = this.target;
        // A second unbind finds target null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadView = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
