/*
 * Scrollable tab bar built from TabItem children or from a ViewPager's page titles. Each Tab owns
 * a TextView inside the inner TabStrip, which draws an underline under the selected tab. Clicks
 * and pager page changes go through selectTab, which recolours the tabs, scrolls the chosen one
 * toward the centre, moves a linked pager and then notifies the listener. selectedTab is the state
 * shared by the drawing code, the click handlers and the pager listener.
 */
package com.dorvoza.walkweilv.widget.XTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.TabItem;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of text tabs with a line under the selected one. Tabs come from TabItem
 * children in the layout (their android:text) or from a ViewPager's page titles.
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int normalColor = Color.parseColor("#666666");
    private static final int selectedColor = Color.parseColor("#3b8cf7");

    private final TabStrip strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        // Calls super.addView because this class's own addView overloads accept only TabItems. The
        // strip is the scroll view's single child, and fillViewport stretches it to the full width
        // when the tabs are narrower than the view.
        super.addView(strip, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Children from the layout file: each TabItem becomes a tab.
    @Override
    public void addView(View child) {
        addTabItem(child);
    }

    @Override
    public void addView(View child, int index) {
        addTabItem(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addTabItem(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addTabItem(child);
    }

    /**
     * Any child that is not a TabItem throws, whether it comes from the layout or from a direct
     * addView call.
     */
    private void addTabItem(View child) {
        if (!(child instanceof TabItem)) {
            throw new IllegalArgumentException("Only TabItem children can be added to XTabLayout");
        }
        addTab(newTab().setText(((TabItem) child).text));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private Tab newTab() {
        return new Tab(this);
    }

    private void addTab(Tab tab) {
        // The position is the tab's index in the list, fixed when the tab is added. Tabs are only
        // appended or cleared, so the index stays valid.
        tab.position = tabs.size();
        tabs.add(tab);
        // Weight 1 with wrap width splits any spare strip width equally, so the tabs spread out
        // when they fit and the strip scrolls when they don't.
        strip.addView(tab.view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (selectedTab == null) {
            // The first tab starts selected, without telling the listener.
            selectedTab = tab;
            updateTabViews();
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    /**
     * Makes one tab per page, titled by the adapter, and keeps tab and page selection in step.
     */
    public void setupWithViewPager(ViewPager pager) {
        // Detaches from the previous pager first so that pager can no longer select tabs here.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllTabs();
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            // Syncs with the pager's current page directly, not through selectTab, so neither the
            // listener nor the pager is called. An empty adapter leaves nothing selected, and an
            // out-of-range current item leaves the first tab selected.
            Tab current = getTabAt(pager.getCurrentItem());
            if (current != null) {
                selectedTab = current;
                updateTabViews();
            }
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // When selectTab itself moved the pager, selectedTab already equals this tab, so
                // this check stops the event from coming back as a reselect.
                if (tab != null && tab != selectedTab) {
                    selectTab(tab);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
    }

    void selectTab(Tab tab) {
        Tab old = selectedTab;
        if (old == tab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        // The state changes before the listeners run, so a listener that selects again sees it.
        selectedTab = tab;
        updateTabViews();
        scrollToTab(tab);
        // Skips setCurrentItem when a swipe caused this selection, because the pager is already on
        // that page.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        if (listener != null) {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }

    private void updateTabViews() {
        // Recolours every tab, not just the old and new ones, so a freshly built set of tabs also
        // gets the right colours. Invalidating the strip redraws the underline.
        for (Tab t : tabs) {
            t.view.setSelected(t == selectedTab);
            t.view.setTextColor(t == selectedTab ? selectedColor : normalColor);
        }
        strip.invalidate();
    }

    private void scrollToTab(final Tab tab) {
        // Posted so the tab's left edge and width are read after any pending layout. For example,
        // a tab at 300px that is 100px wide, in a 400px view, scrolls the view to 150.
        post(new Runnable() {
            @Override
            public void run() {
                int center = tab.view.getLeft() + tab.view.getWidth() / 2;
                smoothScrollTo(center - getWidth() / 2, 0);
            }
        });
    }

    /**
     * The row of tab views; draws the line under the selected one.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int lineHeight;

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // A ViewGroup such as LinearLayout skips onDraw by default; this turns drawing on so
            // the underline appears.
            setWillNotDraw(false);
            paint.setColor(selectedColor);
            lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The parent check skips drawing when the selected tab's view is not in this strip.
            if (selectedTab != null && selectedTab.view.getParent() == this) {
                TextView v = selectedTab.view;
                // As wide as the text, centred under it.
                float textWidth = v.getPaint().measureText(String.valueOf(v.getText()));
                float center = v.getLeft() + v.getWidth() / 2f;
                canvas.drawRect(center - textWidth / 2f, getHeight() - lineHeight,
                        center + textWidth / 2f, getHeight(), paint);
            }
        }
    }

    public static class Tab {
        private final XTabLayout parent;
        private final TextView view;
        private int position = -1;

        Tab(XTabLayout parent) {
            this.parent = parent;
            Context context = parent.getContext();
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(normalColor);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            // A click on the tab that is already selected reaches the listener as onTabReselected.
            view.setOnClickListener(v -> select());
        }

        private Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
