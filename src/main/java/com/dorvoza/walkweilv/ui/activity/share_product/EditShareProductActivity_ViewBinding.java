/*
 * Binds the activity's tab strip, pager, OK and cancel buttons, and an empty view into its fields,
 * then clears them on unbind. emptyView is found as a plain View with no cast, so any view type
 * works for that id, while the others must match their declared classes. A missing id throws
 * during construction, and calling unbind twice throws.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class EditShareProductActivity_ViewBinding implements Unbinder {
    private EditShareProductActivity target;

    @UiThread
    public EditShareProductActivity_ViewBinding(EditShareProductActivity target) {
        // Searches the whole window from its decor view, so the content view must be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditShareProductActivity_ViewBinding(final EditShareProductActivity target, View source) {
        this.target = target;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.btOk = Utils.findRequiredViewAsType(source, R.id.bt_ok, "field 'btOk'", Button.class);
        target.btCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'btCancel'", Button.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        EditShareProductActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewpager = null;
        target.btOk = null;
        target.btCancel = null;
        target.emptyView = null;
    }
}
