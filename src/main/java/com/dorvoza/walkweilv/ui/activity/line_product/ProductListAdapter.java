/*
 * Supplies a tab pager with fragments and titles from two lists read at the same position:
 * fragment i is page i, and types[i].getName() is its tab title.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One product-list page per product type; a page's tab shows its type's name.
 */
public class ProductListAdapter extends FragmentPagerAdapter {

    private List<ProductListFragment> fragments;
    private List<ProductType> types;

    public ProductListAdapter(FragmentManager fm, List<ProductListFragment> fragments, List<ProductType> types) {
        super(fm);
        this.fragments = fragments;
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // types must hold at least as many entries as fragments, because a title is looked up for
        // every page position that getCount allows.
        return types.get(position).getName();
    }
}
