/*
 * Fills the activity's recyclerView and loadError fields from its view tree and nulls them on
 * unbind. The one-argument form searches from the window's decor view, so it must run after the
 * content view is set. Each lookup throws if its id is absent or holds another type of view.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class PayInfoActivity_ViewBinding implements Unbinder {
    private PayInfoActivity target;

    @UiThread
    public PayInfoActivity_ViewBinding(PayInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayInfoActivity_ViewBinding(final PayInfoActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.loadError = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'loadError'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first turns any later unbind into the exception above.
        this.target = null;

        target.recyclerView = null;
        target.loadError = null;
    }
}
