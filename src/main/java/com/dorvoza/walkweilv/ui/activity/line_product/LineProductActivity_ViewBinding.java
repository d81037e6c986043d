/*
 * Fills ten view fields of LineProductActivity and clears them again in unbind(). The fields cover
 * the back and search icons, the price, sales and filter labels, the tabs and pager, the filter
 * drawer and its content, and the error view. No click listeners are set here.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;

public class LineProductActivity_ViewBinding implements Unbinder {
    private LineProductActivity target;

    @UiThread
    public LineProductActivity_ViewBinding(LineProductActivity target) {
        // Searching the decor view needs the content view set already, or every required lookup
        // below throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LineProductActivity_ViewBinding(final LineProductActivity target, View source) {
        this.target = target;
        // Each lookup checks both presence and class. A layout change that drops or retypes one of
        // these ids fails here at bind time rather than later, when the field is used.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        // The field name differs from the id: drawerContent is found through right_content and
        // must be a DrawerContent.
        target.drawerContent = Utils.findRequiredViewAsType(source, R.id.right_content, "field 'drawerContent'", DrawerContent.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'errorView'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LineProductActivity target = this.target;
        // Only the first unbind() gets past this check. this.target is cleared next, so a repeat
        // call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the views be collected while the activity object may still
        // be held.
        target.ivBack = null;
        target.tvFilter = null;
        target.tvPrice = null;
        target.tvSales = null;
        target.tabLayout = null;
        target.viewpager = null;
        target.drawerLayout = null;
        target.drawerContent = null;
        target.ivSearch = null;
        target.errorView = null;
    }
}
