/*
 * Binds ConfirmPassActivity's two password fields and submit button from a root view, and routes
 * debounced button clicks to onclick with the clicked view, which the activity's switch checks by
 * id. unbind clears the fields and removes the listener. It throws if called twice, because the
 * target is nulled first.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class ConfirmPassActivity_ViewBinding implements Unbinder {
    private ConfirmPassActivity target;

    private View doBtnView;

    @UiThread
    public ConfirmPassActivity_ViewBinding(ConfirmPassActivity target) {
        // Defaults the search root to the window decor view, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmPassActivity_ViewBinding(final ConfirmPassActivity target, View source) {
        this.target = target;

        View view;
        target.passEdit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'passEdit'", ClearWriteEditText.class);
        target.confirmEdit = Utils.findRequiredViewAsType(source, R.id.confirm_edit, "field 'confirmEdit'", ClearWriteEditText.class);
        view = Utils.findRequiredView(source, R.id.do_btn, "field 'doBtn' and method 'onclick'");
        target.doBtn = Utils.castView(view, R.id.do_btn, "field 'doBtn'", Button.class);
        doBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked button, so onclick's v.getId() matches do_btn.
                target.onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmPassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passEdit = null;
        target.confirmEdit = null;
        target.doBtn = null;

        // Dropping the listener stops the button from calling into the activity after unbind.
        doBtnView.setOnClickListener(null);
        doBtnView = null;
    }
}
