/*
 * Binds the partner list screen's recycler view, search box, refresh layout, load-state view and
 * partner container into MyPartnerActivity's fields, with no click handling. Each lookup fails
 * with IllegalStateException if the id is missing or the view is of another type. unbind clears
 * the five fields and fails if called twice.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class MyPartnerActivity_ViewBinding implements Unbinder {
    private MyPartnerActivity target;

    @UiThread
    public MyPartnerActivity_ViewBinding(MyPartnerActivity target) {
        // With the decor view as root, setContentView must come first; otherwise every required
        // lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyPartnerActivity_ViewBinding(final MyPartnerActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.searchPartner = Utils.findRequiredViewAsType(source, R.id.search_partner, "field 'searchPartner'", ClearWriteEditText.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
        target.llPartner = Utils.findRequiredViewAsType(source, R.id.ll_partner, "field 'llPartner'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPartnerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first is what makes a repeated unbind reach the throw above.
        this.target = null;

        target.recyclerView = null;
        target.searchPartner = null;
        target.refreshLayout = null;
        target.loadView = null;
        target.llPartner = null;
    }
}
