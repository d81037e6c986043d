/*
 * Binds an AccountManagerActivity's back, add and search image views and its account list into the
 * activity's fields. Clicks on the three images go to the activity's OnClick with the clicked
 * view. The three views are also kept here so that unbind can remove their click listeners after
 * clearing the activity's fields.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class AccountManagerActivity_ViewBinding implements Unbinder {
    private AccountManagerActivity target;

    private View actionBackView;
    private View addImgView;
    private View searchImgView;

    @UiThread
    public AccountManagerActivity_ViewBinding(AccountManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountManagerActivity_ViewBinding(final AccountManagerActivity target, View source) {
        this.target = target;

        View view;
        // The view is looked up once and cast separately, so the same reference serves both the
        // field and the listener; a missing id or a wrong class throws.
        view = Utils.findRequiredView(source, R.id.back_img, "field 'actionBack' and method 'OnClick'");
        target.actionBack = Utils.castView(view, R.id.back_img, "field 'actionBack'", ImageView.class);
        actionBackView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous debounced click
        // has been reset on the main thread, so a fast double tap calls OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add, "field 'addImg' and method 'OnClick'");
        target.addImg = Utils.castView(view, R.id.add, "field 'addImg'", ImageView.class);
        addImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search, "field 'searchImg' and method 'OnClick'");
        target.searchImg = Utils.castView(view, R.id.search, "field 'searchImg'", ImageView.class);
        searchImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.accountList = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'accountList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountManagerActivity target = this.target;
        // A repeated unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBack = null;
        target.addImg = null;
        target.searchImg = null;
        target.accountList = null;

        // The listeners are detached so that these views no longer reach the activity through
        // their click callbacks.
        actionBackView.setOnClickListener(null);
        actionBackView = null;
        addImgView.setOnClickListener(null);
        addImgView = null;
        searchImgView.setOnClickListener(null);
        searchImgView = null;
    }
}
