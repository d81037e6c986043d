/*
 * Attaches a ConsumeDetailActivity to its detail list and load-error view, by default searching
 * the activity's decor view, and nulls both fields on unbind.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class ConsumeDetailActivity_ViewBinding implements Unbinder {
    private ConsumeDetailActivity target;

    @UiThread
    public ConsumeDetailActivity_ViewBinding(ConsumeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConsumeDetailActivity_ViewBinding(final ConsumeDetailActivity target, View source) {
        this.target = target;
        target.nlvConsumeDetail = Utils.findRequiredViewAsType(source, R.id.nlv_consume_detail, "field 'nlvConsumeDetail'", ListView.class);
        // The field keeps its underscore name; the description string is what ButterKnife reports
        // if this id is missing or is not a LoadDataErrorView.
        target.load_error = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'load_error'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConsumeDetailActivity target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nlvConsumeDetail = null;
        target.load_error = null;
    }
}
