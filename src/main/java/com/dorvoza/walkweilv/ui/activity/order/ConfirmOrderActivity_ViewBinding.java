/*
 * Wires the activity's btn1 view to its onclick method and undoes that on unbind. The one-argument
 * constructor searches from the window's decor view, so the activity's content must already be
 * set. Unbind may run only once per binding, because the first call clears target and a second
 * call then throws.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ConfirmOrderActivity_ViewBinding implements Unbinder {
    private ConfirmOrderActivity target;

    /**
     * Kept so unbind can detach the listener, since the activity gets no field for this view.
     */
    private View btn1View;

    @UiThread
    public ConfirmOrderActivity_ViewBinding(ConfirmOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmOrderActivity_ViewBinding(final ConfirmOrderActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn1, "method 'onclick'");
        btn1View = view;
        // ButterKnife's debouncing listener drops further taps that arrive before the first one
        // has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        btn1View.setOnClickListener(null);
        btn1View = null;
    }
}
