/*
 * Looks up seven views of the activity: back icon, share text, tab strip, pager, the search_layer
 * frame, the checked-count text and the next button. It stores them in its fields and nulls them
 * all on unbind. Building from the activity alone searches the window's decor view, so the content
 * must already be set. Each lookup throws if its id is absent or the view is not of the named
 * class, and unbind throws once the bindings are already cleared.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ShareProductListActivity_ViewBinding implements Unbinder {
    private ShareProductListActivity target;

    @UiThread
    public ShareProductListActivity_ViewBinding(ShareProductListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareProductListActivity_ViewBinding(final ShareProductListActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.searchLayer = Utils.findRequiredViewAsType(source, R.id.search_layer, "field 'searchLayer'", FrameLayout.class);
        target.tvCheckedNum = Utils.findRequiredViewAsType(source, R.id.tv_checked_num, "field 'tvCheckedNum'", TextView.class);
        target.btNext = Utils.findRequiredViewAsType(source, R.id.bt_next, "field 'btNext'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareProductListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields makes a repeat call fail at once. The local
        // copy lets the fields still be cleared on this call.
        this.target = null;

        target.ivBack = null;
        target.tvShare = null;
        target.tabLayout = null;
        target.viewpager = null;
        target.searchLayer = null;
        target.tvCheckedNum = null;
        target.btNext = null;
    }
}
