/*
 * Binds LoginActivity's nine view fields and sends clicks on six of them to its onClick. The
 * scroll view and the phone and password fields are only looked up. Get-code, show-password,
 * login, the account and password rows and forgot-password also get a debounced listener. unbind
 * clears all nine fields and the six listeners, and may run only once.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * The six clickable views, held so unbind can detach their listeners.
     */
    private View getCodeView;
    private View showPassView;
    private View loginBtnView;
    private View accountViewView;
    private View passViewView;
    private View forgetPassView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binds against the whole window, so setContentView must come first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the field if the id is missing or the
        // view has another type, so a layout change fails at bind time rather than later.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scroll'", SizeChangeScrollView.class);
        target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", ClearWriteEditText.class);
        target.passEdit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'passEdit'", EditText.class);
        // Each clickable view is fetched once as a plain View, cast for the activity's field, and
        // the same reference gets the listener.
        view = Utils.findRequiredView(source, R.id.get_code, "field 'getCode' and method 'onClick'");
        target.getCode = Utils.castView(view, R.id.get_code, "field 'getCode'", TextView.class);
        getCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClick gets the tapped view and must branch on its id, since all six share it.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.show_pass, "field 'showPass' and method 'onClick'");
        target.showPass = Utils.castView(view, R.id.show_pass, "field 'showPass'", ImageView.class);
        showPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", TextView.class);
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_view, "field 'accountView' and method 'onClick'");
        // accountView and passView are plain View fields, so no cast is needed.
        target.accountView = view;
        accountViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pass_view, "field 'passView' and method 'onClick'");
        target.passView = view;
        passViewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_pass, "field 'forgetPass' and method 'onClick'");
        target.forgetPass = Utils.castView(view, R.id.forget_pass, "field 'forgetPass'", TextView.class);
        forgetPassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw.
        this.target = null;

        target.scroll = null;
        target.phoneEdit = null;
        target.passEdit = null;
        target.getCode = null;
        target.showPass = null;
        target.loginBtn = null;
        target.accountView = null;
        target.passView = null;
        target.forgetPass = null;

        // Only the six clickable views had listeners; scroll, phoneEdit and passEdit have none to
        // remove.
        getCodeView.setOnClickListener(null);
        getCodeView = null;
        showPassView.setOnClickListener(null);
        showPassView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        accountViewView.setOnClickListener(null);
        accountViewView = null;
        passViewView.setOnClickListener(null);
        passViewView = null;
        forgetPassView.setOnClickListener(null);
        forgetPassView = null;
    }
}
