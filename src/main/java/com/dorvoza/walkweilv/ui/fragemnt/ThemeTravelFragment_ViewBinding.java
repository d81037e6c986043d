/*
 * Binds and clears the eight view fields of ThemeTravelFragment. The constructor looks up each id
 * in the source view and assigns the result to the fragment's field, failing if a view is missing
 * or has the wrong type. unbind sets those fields and its own target reference to null, and a
 * second call to unbind throws.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class ThemeTravelFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as already cleared.
     */
    private ThemeTravelFragment target;

    @UiThread
    public ThemeTravelFragment_ViewBinding(ThemeTravelFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the quoted field name appears in that error message.
        target.nsgGridView = Utils.findRequiredViewAsType(source, R.id.nsg_gridView, "field 'nsgGridView'", NoScrollGridView.class);
        target.llThemeTravel = Utils.findRequiredViewAsType(source, R.id.ll_theme_travel, "field 'llThemeTravel'", RelativeLayout.class);
        target.ivHotRecommend = Utils.findRequiredViewAsType(source, R.id.iv_hot_recommend, "field 'ivHotRecommend'", ImageView.class);
        target.themeTraBar = Utils.findRequiredViewAsType(source, R.id.theme_tra_bar, "field 'themeTraBar'", RelativeLayout.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", NoScrollListView.class);
        target.load_error = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'load_error'", LoadDataErrorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ThemeTravelFragment target = this.target;
        // A second unbind throws here; the fragment calls it once, in onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are set to null, so the guard above trips on any later call.
        this.target = null;

        target.nsgGridView = null;
        target.llThemeTravel = null;
        target.ivHotRecommend = null;
        target.themeTraBar = null;
        target.statusTv = null;
        target.refreshLayout = null;
        target.productList = null;
        target.load_error = null;
    }
}
