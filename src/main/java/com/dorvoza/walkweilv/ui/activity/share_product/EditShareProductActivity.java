/*
 * Shows the route and ticket items a caller already picked as checkable lists, one per tab, lets
 * the user uncheck them, and returns the remaining selections as the activity result. initData
 * reads the lists from the launching intent and only then calls initTabLayout. initTabLayout
 * builds a RecyclerView and adapter per list, a ViewPager that serves those views, and the button
 * and page listeners. The ticket tab, its view and its adapter exist only when the intent carries
 * the checkedList2 extra.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.widget.TabLayoutUtils;

import java.util.ArrayList;

public class EditShareProductActivity extends IBaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.bt_ok)
    Button btOk;
    @BindView(R.id.bt_cancel)
    Button btCancel;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Route items from the caller; they fill the first page and start out checked.
     */
    private ArrayList<ShareLineProductInfo> checkedList1;
    private ArrayList<TicketListInfo> checkedList2;
    /**
     * Set only by the presence of the checkedList2 extra, even an empty one, and decides whether
     * the ticket tab is built.
     */
    private boolean hasTicket;
    /**
     * Stays null in single-tab mode; instantiateItem then serves the route list for every
     * position.
     */
    private RecyclerView recyclerView2 = null;
    /**
     * Also null in single-tab mode, which is why both button handlers test it before use.
     */
    private ShareTicketAdapter ticketAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_share_product);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        TabLayoutUtils.reflex(tabLayout);
        showActionBar(false);
        checkedList1 = getIntent().getParcelableArrayListExtra("checkedList1");
        if (getIntent().hasExtra("checkedList2")) {
            hasTicket = true;
            checkedList2 = getIntent().getParcelableArrayListExtra("checkedList2");
        }
        initTabLayout();
    }

    @SuppressWarnings("deprecation")
    private void initTabLayout() {
        int rvback = getResources().getColor(R.color.line);
        final RecyclerView recyclerView1 = new RecyclerView(this);
        recyclerView1.setBackgroundColor(rvback);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the passed-in list both as its data and as its checked set, so every
        // item opens checked and the user can only remove items from the selection.
        final ShareLineAdapter lineAdapter = new ShareLineAdapter(this);
        recyclerView1.setAdapter(lineAdapter);
        lineAdapter.getDatas().addAll(checkedList1);
        lineAdapter.updateChecked(checkedList1);
        lineAdapter.setOpenCheck(true);
        String[] ss;
        if (hasTicket) {
            ss = new String[]{"线路", "门票"};
            recyclerView2 = new RecyclerView(this);
            recyclerView2.setBackgroundColor(rvback);
            recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            ticketAdapter = new ShareTicketAdapter(this);
            recyclerView2.setAdapter(ticketAdapter);
            ticketAdapter.getDatas().addAll(checkedList2);
            ticketAdapter.updateChecked(checkedList2);
            ticketAdapter.setOpenCheck(true);
        } else {
            // With one tab, the indicator is made transparent and selected and unselected text
            // share one colour, so the lone tab reads as a plain title.
            ss = new String[]{"我的产品"};
            tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.transparent));
            tabLayout.setTabTextColors(this.getResources().getColor(R.color.color_32333c), this.getResources().getColor(R.color.color_32333c));
        }
        final String[] finalSs = ss;
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return finalSs.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Returns the RecyclerView itself as the page key, which is why isViewFromObject
            // compares by identity and destroyItem removes the key as a view. The same one or two
            // views are re-added each time a page is instantiated.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView recyclerView;
                if (recyclerView2 != null) {
                    if (position == 0) {
                        recyclerView = recyclerView1;
                    } else {
                        recyclerView = recyclerView2;
                    }
                } else {
                    recyclerView = recyclerView1;
                }
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return finalSs[position];
            }
        });
        tabLayout.setupWithViewPager(viewpager);
        // When no routes were passed but tickets were, the ticket tab opens first; an empty
        // checkedList1 with a non-empty checkedList2 starts on page 1.
        if (checkedList1.isEmpty() && hasTicket) {
            tabLayout.getTabAt(1).select();
        }
        // Clears checks only on the page currently shown; page 1 exists only in two-tab mode,
        // where ticketAdapter is set.
        btCancel.setOnClickListener(v -> {
            if (viewpager.getCurrentItem() == 0) {
                lineAdapter.clearAllChecked();
            } else {
                if (ticketAdapter != null) {
                    ticketAdapter.clearAllChecked();
                }
            }
        });
        // result1 always carries the route selection; result2 is added only in two-tab mode, so
        // the receiver has to test for it. The result code is 1.
        btOk.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result1", lineAdapter.getCheckedList());
            if (ticketAdapter != null) {
                intent.putParcelableArrayListExtra("result2", ticketAdapter.getCheckedList());
            }
            setResult(1, intent);
            finish();
        });
        // Registered after the initial tab selection above, so it reacts only to later page
        // changes. The empty view follows the lists as passed in, not the adapters' current
        // checked state, so unchecking every item does not show it.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (checkedList1 == null || checkedList1.size() == 0) {

                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else if (1 == position) {
                    if (checkedList2 == null || checkedList2.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);

                    } else {
                        emptyView.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
