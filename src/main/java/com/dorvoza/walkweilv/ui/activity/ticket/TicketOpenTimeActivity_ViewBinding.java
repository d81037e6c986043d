/*
 * Attaches a TicketOpenTimeActivity to its one text view, found under the window's decor view
 * unless another root is passed, and nulls it on unbind.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class TicketOpenTimeActivity_ViewBinding implements Unbinder {
    private TicketOpenTimeActivity target;

    @UiThread
    public TicketOpenTimeActivity_ViewBinding(TicketOpenTimeActivity target) {
        // The decor view holds the content only after the layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketOpenTimeActivity_ViewBinding(final TicketOpenTimeActivity target, View source) {
        this.target = target;
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketOpenTimeActivity target = this.target;
        // Throws on a second unbind, since the first one nulls target before clearing tv.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
    }
}
