/*
 * Binds sixteen views of LineProductSearchActivity's layout into its fields. They include the
 * search box, the history tags, the result list and refresh layout, the sort and filter labels,
 * the filter drawer and the error view. Taps on back_txt and clear_story go to the activity's
 * Onclick(View). Those two views are stored both in fields and here, so unbind() can null the
 * fields and also detach their listeners. The one-argument constructor searches the window's decor
 * view, so the content view must be set first.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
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
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

public class LineProductSearchActivity_ViewBinding implements Unbinder {
    private LineProductSearchActivity target;

    /**
     * Kept for unbind(), so the listeners set below can be removed even after the activity's
     * fields are nulled.
     */
    private View backTxtView;
    private View clearStoryView;

    @UiThread
    public LineProductSearchActivity_ViewBinding(LineProductSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LineProductSearchActivity_ViewBinding(final LineProductSearchActivity target, View source) {
        this.target = target;

        // Reused for each view that is both a field and a click target.
        View view;
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
        target.historyView = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'historyView'", FrameLayout.class);
        // findRequiredView checks only that the view exists, and castView then checks its class,
        // so one lookup serves both the field and the listener.
        view = Utils.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'Onclick'");
        target.backTxt = Utils.castView(view, R.id.back_txt, "field 'backTxt'", TextView.class);
        backTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, so a single Onclick can tell back_txt from
                // clear_story by its id.
                target.Onclick(p0);
            }
        });
        // This screen's id is error_view, not errorView as in the other line-product binding, so
        // its layout must use that name.
        target.errorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", LoadDataErrorView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        target.constraintLayoutFilter = Utils.findRequiredViewAsType(source, R.id.constraintLayout_filter, "field 'constraintLayoutFilter'", ConstraintLayout.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // drawerContent is found through the right_content id and must be a DrawerContent.
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'drawerContent'", DrawerContent.class);
        target.searchHistoryTag = Utils.findRequiredViewAsType(source, R.id.search_history_tag, "field 'searchHistoryTag'", TagContainerLayout.class);
        view = Utils.findRequiredView(source, R.id.clear_story, "field 'clearStory' and method 'Onclick'");
        target.clearStory = Utils.castView(view, R.id.clear_story, "field 'clearStory'", ImageView.class);
        clearStoryView = view;
        // Uses the same debounced route as back_txt, so rapid repeated taps on the clear icon do
        // not run Onclick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LineProductSearchActivity target = this.target;
        // A repeat unbind() throws here, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEdit = null;
        target.historyView = null;
        target.backTxt = null;
        target.errorView = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.tagLayout = null;
        target.ll = null;
        target.constraintLayoutFilter = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.tvFilter = null;
        target.drawerLayout = null;
        target.drawerContent = null;
        target.searchHistoryTag = null;
        // The fields are cleared first, but the stored views below still hold their listeners
        // until they are cleared too.
        target.clearStory = null;

        // Clearing each listener drops the anonymous class that holds the activity, and nulling
        // the stored view lets it be collected.
        backTxtView.setOnClickListener(null);
        backTxtView = null;
        clearStoryView.setOnClickListener(null);
        clearStoryView = null;
    }
}
