/*
 * Lets XTabLayout listeners implement only onTabSelected; the unselect and reselect callbacks do
 * nothing.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;

/**
 * Tab切换的监听
 */

public abstract class SimpleOnTabSelectListener implements XTabLayout.OnTabSelectedListener {
    @Override
    public abstract void onTabSelected(XTabLayout.Tab tab) ;

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {

    }
}
