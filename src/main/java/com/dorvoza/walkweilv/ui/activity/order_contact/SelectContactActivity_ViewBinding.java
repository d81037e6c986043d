/*
 * Binds the activity's view fields to views found by id and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the lookup root and passes it to the
 * two-argument constructor. That constructor finds each required view and assigns it to the
 * matching field. The target reference is the only state; unbind nulls it, so unbind works once
 * and a second call throws.
 */
package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class SelectContactActivity_ViewBinding implements Unbinder {
    private SelectContactActivity target;

    @UiThread
    public SelectContactActivity_ViewBinding(SelectContactActivity target) {
        // The decor view contains the whole window, so every id below must exist somewhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectContactActivity_ViewBinding(SelectContactActivity target, View source) {
        // Kept so unbind can reach the fields later; it becomes null once unbind has run.
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is missing or
        // the view has another class.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.bt_search, "field 'etSearch'", ClearWriteEditText.class);
        target.cancelbtn = Utils.findRequiredViewAsType(source, R.id.cancelbtn, "field 'cancelbtn'", TextView.class);
        target.lvAll = Utils.findRequiredViewAsType(source, R.id.lv_all, "field 'lvAll'", ListView.class);
        target.btConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'btConfirm'", TextView.class);
        target.lvSearch = Utils.findRequiredViewAsType(source, R.id.lv_search, "field 'lvSearch'", ListView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.tvNoneData = Utils.findRequiredViewAsType(source, R.id.tv_noneData, "field 'tvNoneData'", TextView.class);
        target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
        target.letterView = Utils.findRequiredViewAsType(source, R.id.letterView, "field 'letterView'", LetterIndexView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectContactActivity target = this.target;
        // A repeat unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call hits the guard above.
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.etSearch = null;
        target.cancelbtn = null;
        target.lvAll = null;
        target.btConfirm = null;
        target.lvSearch = null;
        target.root = null;
        target.tvNoneData = null;
        target.actionBack = null;
        target.letterView = null;
    }
}
