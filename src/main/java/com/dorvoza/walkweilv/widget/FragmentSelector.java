/*
 * A five-tab bottom bar over a ViewPager of fragments. Tapping a tab highlights it and moves the
 * pager to the matching page. Swiping the pager reports the new position to
 * OnFragmentChangerListener. setManager must be called before setFragments, because setFragments
 * immediately builds the FragmentPagerAdapter from the stored manager and the new list. showRedTip
 * toggles a badge view from the same layout.
 */
package com.dorvoza.walkweilv.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentSelector extends LinearLayout implements View.OnClickListener {

    private ViewPager mViewPager;
    private FragAdapter adapter;
    private View view1, view2, view3, view4, view5;
    /**
     * Read live by FragAdapter, so the pager has as many pages as this list holds. Tabs
     * view1..view5 map to indices 0..4.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager manager;
    private OnFragmentChangerListener listener;
    private TextView home_redTip;

    private Context context;


    public FragmentSelector(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FragmentSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setOnFragmentChangerListener(OnFragmentChangerListener listener) {
        this.listener = listener;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        initFragement();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated directly into this LinearLayout, so the later findViewById calls
        // search its children.
        layoutInflater.inflate(R.layout.fragment_selector, this);
        home_redTip = (TextView) findViewById(R.id.home_redTip);
        setOrientation(VERTICAL);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        // The first tab starts highlighted, matching the page 0 that initFragement selects.
        view1.setSelected(true);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 keeps every one of five pages alive beside the current one, so switching
        // tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(4);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        view5.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes only notify the listener. Tab highlights change only through onClick.
                if (listener != null) {
                    listener.onFragmentChangerListener(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initFragement() {
        // A null manager (setManager not yet called) would reach FragmentPagerAdapter here. Each
        // call replaces the adapter with one over the current list.
        adapter = new FragAdapter(manager);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // All highlights are cleared first, so exactly one of the five tabs ends selected.
        view1.setSelected(false);
        view2.setSelected(false);
        view3.setSelected(false);
        view4.setSelected(false);
        view5.setSelected(false);

        switch (view.getId()) {
            case R.id.view1:
                view1.setSelected(true);
                // The pager is only moved when it is not already on that page, so a repeat tap
                // triggers no page change.
                if (mViewPager.getCurrentItem() != 0) mViewPager.setCurrentItem(0);
                break;
            case R.id.view2:
                view2.setSelected(true);
                if (1 != mViewPager.getCurrentItem()) mViewPager.setCurrentItem(1);
                break;
            case R.id.view3:
                view3.setSelected(true);
                if (2 != mViewPager.getCurrentItem()) mViewPager.setCurrentItem(2);
                break;
            case R.id.view4:
                view4.setSelected(true);
                if (3 != mViewPager.getCurrentItem()) mViewPager.setCurrentItem(3);
                break;
            case R.id.view5:
                view5.setSelected(true);
                if (4 != mViewPager.getCurrentItem()) mViewPager.setCurrentItem(4);
                break;
        }
    }

    public void showRedTip(boolean isShow) {
        // Only GONE↔VISIBLE transitions are made; a badge that is INVISIBLE is left as is in both
        // branches.
        if (isShow) {
            if (GONE == home_redTip.getVisibility())
                home_redTip.setVisibility(VISIBLE);
        } else {
            if (VISIBLE == home_redTip.getVisibility())
                home_redTip.setVisibility(GONE);
        }
    }

    public interface OnFragmentChangerListener {
        void onFragmentChangerListener(int position);
    }

    public class FragAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public FragAdapter(FragmentManager fm) {
            super(fm);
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
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
