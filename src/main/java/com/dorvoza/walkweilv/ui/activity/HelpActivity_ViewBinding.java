/*
 * Binds HelpActivity's helpList to the R.id.help_list ListView under the given root and clears it
 * again in unbind.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        // Searches the activity's whole window, so it must run after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;
        // Throws, naming the field, if the id is missing or the view is not a ListView.
        target.helpList = Utils.findRequiredViewAsType(source, R.id.help_list, "field 'helpList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpActivity target = this.target;
        // A second unbind throws, since the first cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.helpList = null;
    }
}
