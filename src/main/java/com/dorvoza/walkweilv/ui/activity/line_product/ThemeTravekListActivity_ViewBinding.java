/*
 * Binds eleven views of a ThemeTravekListActivity's layout into its fields. The one-argument
 * constructor searches the activity's window decor view, and the two-argument one searches any
 * given root. Each lookup requires the view to exist with the stated class and throws otherwise,
 * so a layout missing one of these ids fails at bind time instead of later. unbind sets every
 * field to null, so the activity holds no views afterwards.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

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
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

public class ThemeTravekListActivity_ViewBinding implements Unbinder {
    private ThemeTravekListActivity target;

    @UiThread
    public ThemeTravekListActivity_ViewBinding(ThemeTravekListActivity target) {
        // The decor view must already hold the content view, or the lookups below find nothing and
        // throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThemeTravekListActivity_ViewBinding(final ThemeTravekListActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.tvThemeText = Utils.findRequiredViewAsType(source, R.id.tv_theme_text, "field 'tvThemeText'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CusSwipeRefreshLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // Field names and ids differ here: drawerContent is bound to R.id.right_content and
        // load_error to R.id.errorView, so a layout change must keep those ids.
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'drawerContent'", DrawerContent.class);
        target.load_error = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'load_error'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeTravekListActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.ivSearch = null;
        target.tvThemeText = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.tvFilter = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.drawerLayout = null;
        target.drawerContent = null;
        target.load_error = null;
    }
}
