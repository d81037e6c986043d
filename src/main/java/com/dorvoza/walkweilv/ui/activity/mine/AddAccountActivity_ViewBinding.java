/*
 * Binds AddAccountActivity's views to its fields and sends taps on the sex, status and get-code
 * views to the activity's OnClick, using ButterKnife. The constructor looks up every required view
 * from a source tree and fills the target's fields. unbind later reverses this: it nulls those
 * fields and removes the three click listeners. The clicked views are also kept in this object's
 * own fields, so the listeners can still be removed after the target's fields have been nulled.
 * The object is meant for one bind and one unbind; a second unbind throws.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class AddAccountActivity_ViewBinding implements Unbinder {
    private AddAccountActivity target;

    /**
     * The views that got click listeners are held here only so unbind can detach them; they are
     * the same objects as target.sexTxt, target.statusTxt and target.getCode.
     */
    private View sexTxtView;
    private View statusTxtView;
    private View getCodeView;

    @UiThread
    public AddAccountActivity_ViewBinding(AddAccountActivity target) {
        // The decor view only contains the layout after the activity has set its content view, so
        // this constructor must be called after that.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddAccountActivity_ViewBinding(final AddAccountActivity target, View source) {
        this.target = target;

        View view;
        target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name_txt, "field 'nameTxt'", ClearWriteEditText.class);
        target.telTxt = Utils.findRequiredViewAsType(source, R.id.tel_txt, "field 'telTxt'", ClearWriteEditText.class);
        target.codeTxt = Utils.findRequiredViewAsType(source, R.id.code_txt, "field 'codeTxt'", ClearWriteEditText.class);
        // The view is looked up once and then used twice, cast into the field and given the
        // listener. If the id is missing, ButterKnife throws with the quoted description in the
        // message.
        view = Utils.findRequiredView(source, R.id.sex_txt, "field 'sexTxt' and method 'OnClick'");
        target.sexTxt = Utils.castView(view, R.id.sex_txt, "field 'sexTxt'", TextView.class);
        sexTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed through unchanged, so the one OnClick method serves
                // all three views and gets whichever was tapped.
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.status_txt, "field 'statusTxt' and method 'OnClick'");
        target.statusTxt = Utils.castView(view, R.id.status_txt, "field 'statusTxt'", TextView.class);
        statusTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'OnClick'");
        target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
        getCodeView = view;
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
        AddAccountActivity target = this.target;
        // Clearing this.target before anything else makes a second unbind fail here, instead of
        // calling setOnClickListener on the view fields that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTxt = null;
        target.telTxt = null;
        target.codeTxt = null;
        target.sexTxt = null;
        target.statusTxt = null;
        target.getCode = null;

        // Removing each listener drops the inner class's reference to the activity, which would
        // otherwise stay reachable from the view.
        sexTxtView.setOnClickListener(null);
        sexTxtView = null;
        statusTxtView.setOnClickListener(null);
        statusTxtView = null;
        getCodeView.setOnClickListener(null);
        getCodeView = null;
    }
}
