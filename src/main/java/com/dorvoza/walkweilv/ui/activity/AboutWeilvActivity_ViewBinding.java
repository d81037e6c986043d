/*
 * Connects AboutWeilvActivity's annotated fields and click handlers to views under a root view,
 * and undoes that on unbind. The constructor resolves each view by id, failing if one is missing
 * or of the wrong type. It wraps the two rows' clicks in debouncing listeners that call
 * updateClick and feekBackClick. The two row views are kept so unbind can remove their listeners.
 * unbind clears the target first, so a second call throws.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class AboutWeilvActivity_ViewBinding implements Unbinder {
    private AboutWeilvActivity target;

    private View rlUpdateView;
    private View rlFeedbackView;

    @UiThread
    public AboutWeilvActivity_ViewBinding(AboutWeilvActivity target) {
        // With no explicit root, the whole window decor view is searched, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutWeilvActivity_ViewBinding(final AboutWeilvActivity target, View source) {
        this.target = target;

        View view;
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        target.tvLabelNewversion = Utils.findRequiredViewAsType(source, R.id.tv_label_newversion, "field 'tvLabelNewversion'", TextView.class);
        // The description names both the field and the method, so a missing view's error says
        // which binding needed it.
        view = Utils.findRequiredView(source, R.id.rl_update, "field 'rlUpdate' and method 'updateClick'");
        target.rlUpdate = Utils.castView(view, R.id.rl_update, "field 'rlUpdate'", RelativeLayout.class);
        rlUpdateView = view;
        // The debouncing wrapper drops rapid repeat clicks, which keeps one burst of taps from
        // starting several version requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'rlFeedback' and method 'feekBackClick'");
        target.rlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'rlFeedback'", RelativeLayout.class);
        rlFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feekBackClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutWeilvActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appVersion = null;
        target.tvLabelNewversion = null;
        target.rlUpdate = null;
        target.rlFeedback = null;

        // Removing the listeners stops the views from holding callbacks that reach back into the
        // activity.
        rlUpdateView.setOnClickListener(null);
        rlUpdateView = null;
        rlFeedbackView.setOnClickListener(null);
        rlFeedbackView = null;
    }
}
