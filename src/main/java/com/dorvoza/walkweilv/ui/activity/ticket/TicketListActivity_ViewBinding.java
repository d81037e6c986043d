/*
 * Attaches a TicketListActivity to its views: the drawer with its ticket filter content, the
 * swipe-refresh list, the three custom action-bar items, the load-error view and the price, sales
 * and filter sort labels. The one-argument constructor searches the window's decor view. unbind
 * nulls all eleven fields in the order they were bound and may run once.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.DrawerContentTicket;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class TicketListActivity_ViewBinding implements Unbinder {
    private TicketListActivity target;

    @UiThread
    public TicketListActivity_ViewBinding(TicketListActivity target) {
        // Requires the layout to be set already, since the lookups below search the decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketListActivity_ViewBinding(final TicketListActivity target, View source) {
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // The drawer content is looked up by right_content_ticket, so the layout must give
        // DrawerContentTicket that id rather than a name matching the field.
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content_ticket, "field 'drawerContent'", DrawerContentTicket.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.action_back1 = Utils.findRequiredViewAsType(source, R.id.action_back1, "field 'action_back1'", ImageView.class);
        target.action_title1 = Utils.findRequiredViewAsType(source, R.id.action_title1, "field 'action_title1'", TextView.class);
        target.action_more1 = Utils.findRequiredViewAsType(source, R.id.action_more1, "field 'action_more1'", TextView.class);
        // load_error is bound to the id errorView, unlike the error_view id used by the
        // share-ticket fragment and the search screen, so renaming either side breaks the lookup.
        target.load_error = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'load_error'", LoadDataErrorView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketListActivity target = this.target;
        // A cleared binding has a null target, which is how a repeated unbind is caught.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.drawerContent = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.action_back1 = null;
        target.action_title1 = null;
        target.action_more1 = null;
        target.load_error = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.tvFilter = null;
    }
}
