/*
 * Wires the registration screen's views into RegisterActivity's fields and sends taps on the code
 * button, photo upload, photo delete and area picker to its one OnClick handler. The constructor
 * keeps each tapped view here so unbind can later strip its listener. unbind nulls the activity's
 * fields, then detaches the listeners, and throws if called twice.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    private View codeBtnView;
    private View uploadPhoteView;
    private View deletePhoteView;
    private View selectAreaView;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the field and method if the id is
        // absent, and castView below throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.code_btn, "field 'codeBtn' and method 'OnClick'");
        target.codeBtn = Utils.castView(view, R.id.code_btn, "field 'codeBtn'", TextView.class);
        codeBtnView = view;
        // Butterknife's DebouncingOnClickListener shares one enabled flag across all such
        // listeners. After a tap, any further tap on a bound view is ignored until a message
        // posted to the main thread re-enables it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every bound view passes itself as p0, so OnClick must tell the four views apart
                // by the view it receives, for example by its id.
                target.OnClick(p0);
            }
        });
        target.addressTxt = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressTxt'", TextView.class);
        target.uploadDes = Utils.findRequiredViewAsType(source, R.id.upload_des, "field 'uploadDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.upload_photo, "field 'uploadPhote' and method 'OnClick'");
        target.uploadPhote = Utils.castView(view, R.id.upload_photo, "field 'uploadPhote'", ImageView.class);
        uploadPhoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_photo, "field 'deletePhote' and method 'OnClick'");
        target.deletePhote = Utils.castView(view, R.id.delete_photo, "field 'deletePhote'", ImageView.class);
        deletePhoteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
        // select_area gets a listener but no activity field, so only selectAreaView keeps a
        // reference to it.
        view = Utils.findRequiredView(source, R.id.select_area, "method 'OnClick'");
        selectAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeBtn = null;
        target.addressTxt = null;
        target.uploadDes = null;
        target.uploadPhote = null;
        target.deletePhote = null;
        target.imgPhoto = null;

        // The anonymous listeners capture target, so removing them stops these views from holding
        // the activity after unbind.
        codeBtnView.setOnClickListener(null);
        codeBtnView = null;
        uploadPhoteView.setOnClickListener(null);
        uploadPhoteView = null;
        deletePhoteView.setOnClickListener(null);
        deletePhoteView = null;
        selectAreaView.setOnClickListener(null);
        selectAreaView = null;
    }
}
