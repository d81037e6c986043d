package com.dorvoza.walkweilv.widget;

import android.support.design.widget.TabLayout;

/**
 * Tab strip tweaks.
 */
public class TabLayoutUtils {

    /**
     * Narrows the selected-tab indicator to the width of the tab's text.
     */
    public static void reflex(TabLayout tabLayout) {
        tabLayout.setTabIndicatorFullWidth(false);
    }
}
