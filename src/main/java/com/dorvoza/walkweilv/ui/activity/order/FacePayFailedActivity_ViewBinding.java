/*
 * Looks up the text views btn1 and btn2 in the activity's view tree, stores them in its fields,
 * and sets them back to null on unbind. The lookup throws if either id is missing or is not a
 * TextView. A second unbind throws because target is already null.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class FacePayFailedActivity_ViewBinding implements Unbinder {
    private FacePayFailedActivity target;

    @UiThread
    public FacePayFailedActivity_ViewBinding(FacePayFailedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FacePayFailedActivity_ViewBinding(final FacePayFailedActivity target, View source) {
        this.target = target;
        target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", TextView.class);
        target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FacePayFailedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn1 = null;
        target.btn2 = null;
    }
}
