/*
 * Looks up four views of MyQRCodeActivity's layout into its fields, and unbind() sets them back to
 * null. No listeners are attached. The one-argument constructor searches the window's decor view,
 * so the content view must be set first.
 */
package com.dorvoza.walkweilv.ui.activity.invite_partner;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
    private MyQRCodeActivity target;

    @UiThread
    public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
        this.target = target;
        // Throws if the id is missing or the view is not an ImageView. The quoted text only names
        // the field in that message.
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSharedTo = Utils.findRequiredViewAsType(source, R.id.tv_shared_to, "field 'tvSharedTo'", TextView.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyQRCodeActivity target = this.target;
        // Calling unbind() a second time fails here, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected even while the activity object itself
        // lives on.
        target.ivQrcode = null;
        target.tvName = null;
        target.tvSharedTo = null;
        target.llMain = null;
    }
}
