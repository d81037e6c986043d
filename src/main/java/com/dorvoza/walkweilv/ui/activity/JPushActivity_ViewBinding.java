/*
 * Binds JPushActivity's four view fields by id under a root view, writing the found views straight
 * into the activity. unbind reverses this by nulling those fields and the stored target, and it
 * may run only once per binding.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class JPushActivity_ViewBinding implements Unbinder {

    private JPushActivity target;

    @UiThread
    public JPushActivity_ViewBinding(JPushActivity activity) {
        // The one-argument form binds against the window's decor view, so the activity's content
        // view must already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public JPushActivity_ViewBinding(JPushActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted name only labels that error.
        target.titleText = Utils.findRequiredViewAsType(source,
                R.id.title_text, "field 'titleText'",TextView.class);

        target.dialogMsg = Utils.findRequiredViewAsType(source,
                R.id.dialog_msg, "field 'dialogMsg'", TextView.class);

        target.cancelBt = Utils.findRequiredViewAsType(source,
                R.id.cancel_bt, "field 'cancelBt'", Button.class);

        target.confirmBt = Utils.findRequiredViewAsType(source,
                R.id.confirm_bt, "field 'confirmBt'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JPushActivity target = this.target;
        // A second unbind fails loudly here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleText = null;
        target.dialogMsg = null;
        target.cancelBt = null;
        target.confirmBt = null;
    }
}
