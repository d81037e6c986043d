/*
 * Attaches a TicketProductSearchActivity to its search screen: a back label, the clearable search
 * box, the history panel with its tag layout and clear icon, the swipe-refresh result list, the
 * error view, the filter, price and sales labels, and the filter drawer. Taps on the back label
 * and the clear icon both go to the activity's one Onclick method, which tells them apart by the
 * view passed in. The two clicked views are kept here so unbind can take their listeners off after
 * the activity's fields are cleared.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.DrawerContentTicket;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

public class TicketProductSearchActivity_ViewBinding implements Unbinder {
    private TicketProductSearchActivity target;

    /**
     * Private references to the two clickable views, independent of the activity fields that
     * unbind nulls.
     */
    private View backTxtView;
    private View clearStoryView;

    @UiThread
    public TicketProductSearchActivity_ViewBinding(TicketProductSearchActivity target) {
        // Searches the decor view, so this must run after the activity sets its layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TicketProductSearchActivity_ViewBinding(final TicketProductSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView split the lookup so the same view can be stored in a field
        // and also given a listener; castView fails if back_txt is not a TextView.
        view = Utils.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'Onclick'");
        target.backTxt = Utils.castView(view, R.id.back_txt, "field 'backTxt'", TextView.class);
        backTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
        view = Utils.findRequiredView(source, R.id.clear_story, "field 'clearStory' and method 'Onclick'");
        target.clearStory = Utils.castView(view, R.id.clear_story, "field 'clearStory'", ImageView.class);
        clearStoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        target.historyView = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'historyView'", FrameLayout.class);
        target.searchHistoryTag = Utils.findRequiredViewAsType(source, R.id.search_history_tag, "field 'searchHistoryTag'", TagContainerLayout.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
        // Here load_error comes from the id error_view, while the ticket list screen binds the
        // same field name to errorView.
        target.load_error = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'load_error'", LoadDataErrorView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // The drawer ids match those bound by the ticket list screen: drawerLayout and
        // right_content_ticket.
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content_ticket, "field 'drawerContent'", DrawerContentTicket.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketProductSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backTxt = null;
        target.searchEdit = null;
        target.clearStory = null;
        target.historyView = null;
        target.searchHistoryTag = null;
        target.tagLayout = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.load_error = null;
        target.tvFilter = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.drawerLayout = null;
        target.drawerContent = null;

        // Listeners are removed after the fields are nulled, which works because these private
        // references are still set; afterwards the views hold no callback into the activity.
        backTxtView.setOnClickListener(null);
        backTxtView = null;
        clearStoryView.setOnClickListener(null);
        clearStoryView = null;
    }
}
