/*
 * Binds the partner-rank screen's views to its fields. The constructor finds each view by id under
 * a root view and casts it to its field's type. unbind later sets those fields back to null, so
 * the screen can only use them between the two calls.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class PartnerRankActivity_ViewBinding implements Unbinder {
    private PartnerRankActivity target;

    @UiThread
    public PartnerRankActivity_ViewBinding(PartnerRankActivity target) {
        // With no root given, the whole window's decor view is searched, so the screen's layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PartnerRankActivity_ViewBinding(final PartnerRankActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has another type; the quoted text
        // names the field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", ClearWriteEditText.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.rightContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'rightContent'", PartnerFilter.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PartnerRankActivity target = this.target;
        // A second unbind throws instead of doing nothing, so each binding is cleared once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.errorView = null;
        target.etSearch = null;
        target.drawerLayout = null;
        target.rightContent = null;
    }
}
