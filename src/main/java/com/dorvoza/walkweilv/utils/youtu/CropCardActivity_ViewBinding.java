/*
 * Connects CropCardActivity to its layout: the constructor finds the crop view and the save and
 * discard buttons under a root view, and sends clicks on both buttons to the activity's onclick
 * through debouncing listeners. unbind reverses this once, clearing the activity's field and both
 * listeners so nothing keeps a reference to the activity; a second call throws.
 */
package com.dorvoza.walkweilv.utils.youtu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class CropCardActivity_ViewBinding implements Unbinder {
    private CropCardActivity target;

    private View saveView;
    private View discardView;

    @UiThread
    public CropCardActivity_ViewBinding(CropCardActivity target) {
        // With no explicit root, the search runs in the window's decor view, so the content view
        // must already be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CropCardActivity_ViewBinding(final CropCardActivity target, View source) {
        this.target = target;

        View view;
        target.cropimage = Utils.findRequiredViewAsType(source, R.id.cropimage, "field 'cropimage'", CropImageView.class);
        view = Utils.findRequiredView(source, R.id.save, "method 'onclick'");
        saveView = view;
        // Both buttons call the same onclick and pass the clicked view, so any difference between
        // save and discard is decided by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.discard, "method 'onclick'");
        discardView = view;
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
        CropCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so a repeated unbind stops at the check above instead of
        // reaching the already nulled views.
        this.target = null;

        target.cropimage = null;

        saveView.setOnClickListener(null);
        saveView = null;
        discardView.setOnClickListener(null);
        discardView = null;
    }
}
