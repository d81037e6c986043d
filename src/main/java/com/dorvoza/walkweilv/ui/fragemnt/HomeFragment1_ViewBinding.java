/*
 * Connects HomeFragment1's fields and click handlers to the views of its layout through
 * ButterKnife. The constructor looks up each view by id in source, assigns the typed ones to the
 * fragment, and attaches debounced click listeners that call target.OnClick. The grid gets an item
 * listener that calls target.onItemClick with the position. unbind undoes all of this once: it
 * nulls the fragment's fields and detaches the listeners through view references kept in this
 * object, and a second call throws.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.DistanceScrollView;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

/**
 * Implements Unbinder, so whoever holds this object releases the fragment's views by calling
 * unbind.
 */
public class HomeFragment1_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null here marks the bindings as already
     * cleared.
     */
    private HomeFragment1 target;

    /**
     * Each field from here on holds a view that received a listener. unbind can then detach it,
     * even where the fragment has no field for that view, as with ticket_menu and the tour
     * entries.
     */
    private View avatarImgView;
    private View avatarImgTopView;
    private View hotLineView;
    private View hotTicketView;
    private View shareBtnView;
    private View shareBtnTopView;
    private View gridViewView;
    private View ticketMenuView;
    private View kmtTourView;
    private View domesticTravelView;
    private View situationTourView;
    private View freeTourView;
    private View noFreeTourView;
    private View customizedTravelView;
    private View dayTripView;
    private View noDayTripView;
    private View travelAroundView;
    private View noTravelAroundView;

    /**
     * Must run on the main thread. Every lookup is required: a missing id throws with the quoted
     * description, and a view of the wrong class throws, so the layout must contain all of these
     * ids.
     */
    @UiThread
    public HomeFragment1_ViewBinding(final HomeFragment1 target, View source) {
        this.target = target;

        View view;
        // The quoted text names the fragment field and appears only in the exception message when
        // the lookup fails.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
        target.cScroll = Utils.findRequiredViewAsType(source, R.id.c_scroll, "field 'cScroll'", DistanceScrollView.class);
        target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", NoScrollListView.class);
        target.topBg = Utils.findRequiredViewAsType(source, R.id.top_bg, "field 'topBg'", FrameLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
        target.shareTv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'shareTv'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", FrameLayout.class);
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", LinearLayout.class);
        target.lineToastTv = Utils.findRequiredViewAsType(source, R.id.line_toast_tv, "field 'lineToastTv'", TextView.class);
        target.hotLineImg = Utils.findRequiredViewAsType(source, R.id.hot_line_img, "field 'hotLineImg'", ImageView.class);
        // Kept as a plain View, so any widget type may carry this id.
        target.warnView = Utils.findRequiredView(source, R.id.warn_view, "field 'warnView'");
        target.nameTop = Utils.findRequiredViewAsType(source, R.id.name_top, "field 'nameTop'", TextView.class);
        target.roleTop = Utils.findRequiredViewAsType(source, R.id.role_top, "field 'roleTop'", TextView.class);
        // The same view fills the avatarImg field and gets the click handler, hence the combined
        // description. The untyped view is kept separately so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.avatar_img, "field 'avatarImg' and method 'OnClick'");
        target.avatarImg = Utils.castView(view, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
        avatarImgView = view;
        // DebouncingOnClickListener drops a tap that arrives before the previous tap's re-enable
        // has run on the main thread, so a quick double tap calls OnClick once. The anonymous
        // listener captures target, a link that unbind breaks by detaching it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // OnClick receives the tapped view, so one handler serves every clickable view
                // here and must tell them apart by that view.
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar_img_top, "field 'avatarImgTop' and method 'OnClick'");
        target.avatarImgTop = Utils.castView(view, R.id.avatar_img_top, "field 'avatarImgTop'", CircleImageView.class);
        avatarImgTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.avatarViewTop = Utils.findRequiredViewAsType(source, R.id.avatar_view_top, "field 'avatarViewTop'", LinearLayout.class);
        // Bound both as a FrameLayout field and as a click source, like the avatar views above.
        view = Utils.findRequiredView(source, R.id.hot_line, "field 'hotLine' and method 'OnClick'");
        target.hotLine = Utils.castView(view, R.id.hot_line, "field 'hotLine'", FrameLayout.class);
        hotLineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Same pattern, for hot_ticket.
        view = Utils.findRequiredView(source, R.id.hot_ticket, "field 'hotTicket' and method 'OnClick'");
        target.hotTicket = Utils.castView(view, R.id.hot_ticket, "field 'hotTicket'", FrameLayout.class);
        hotTicketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.ticketGrid = Utils.findRequiredViewAsType(source, R.id.ticket_grid, "field 'ticketGrid'", RecyclerView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
        // Both views are bound as plain Views, with no cast, so their ids may sit on any widget
        // type.
        target.have_ticket_view = Utils.findRequiredView(source, R.id.have_ticket_view, "field 'have_ticket_view'");
        target.no_ticket_view = Utils.findRequiredView(source, R.id.no_ticket_view, "field 'no_ticket_view'");
        // shareBtn is cast to FrameLayout, while its twin share_btn_top below stays a plain View.
        view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'OnClick'");
        target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", FrameLayout.class);
        shareBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_btn_top, "field 'shareBtnTop' and method 'OnClick'");
        // No castView here: shareBtnTop is assigned the looked-up View directly.
        target.shareBtnTop = view;
        shareBtnTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The grid takes an item listener, not a click listener, so its description names
        // onItemClick.
        view = Utils.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
        target.gridView = Utils.castView(view, R.id.gridView, "field 'gridView'", NoScrollGridView.class);
        gridViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the item position reaches the fragment; the parent, row view and row id are
                // dropped.
                target.onItemClick(p2);
            }
        });
        // Method-only binding: this view has no fragment field and is reachable only through
        // ticketMenuView.
        view = Utils.findRequiredView(source, R.id.ticket_menu, "method 'OnClick'");
        ticketMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Like ticket_menu, each view from here to the end of the constructor binds only the click
        // method. The private field is the only reference kept to it.
        view = Utils.findRequiredView(source, R.id.kmt_tour, "method 'OnClick'");
        kmtTourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.domestic_travel, "method 'OnClick'");
        domesticTravelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.situation_tour, "method 'OnClick'");
        situationTourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.free_tour, "method 'OnClick'");
        freeTourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Also method-only; a layout missing no_free_tour fails the whole binding, not just this
        // listener.
        view = Utils.findRequiredView(source, R.id.no_free_tour, "method 'OnClick'");
        noFreeTourView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.customized_travel, "method 'OnClick'");
        customizedTravelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_trip, "method 'OnClick'");
        dayTripView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Method-only, with the same debounced route into OnClick.
        view = Utils.findRequiredView(source, R.id.no_day_trip, "method 'OnClick'");
        noDayTripView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.travel_around, "method 'OnClick'");
        travelAroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // The last binding; anything after this point in the fragment can rely on all fields above
        // being set.
        view = Utils.findRequiredView(source, R.id.no_travel_around, "method 'OnClick'");
        noTravelAroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fragment's fields can still be cleared after this.target is
        // nulled.
        HomeFragment1 target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view fields stops the fragment from holding the old view tree once its view
        // is gone; any later use of them by the fragment meets null.
        target.refreshLayout = null;
        target.cScroll = null;
        target.productList = null;
        target.topBg = null;
        target.name = null;
        target.role = null;
        target.shareTv = null;
        target.topLayout = null;
        target.avatarView = null;
        target.lineToastTv = null;
        target.hotLineImg = null;
        target.warnView = null;
        target.nameTop = null;
        target.roleTop = null;
        target.avatarImg = null;
        target.avatarImgTop = null;
        target.avatarViewTop = null;
        target.hotLine = null;
        target.hotTicket = null;
        target.ticketGrid = null;
        target.loadView = null;
        target.have_ticket_view = null;
        target.no_ticket_view = null;
        target.shareBtn = null;
        target.shareBtnTop = null;
        target.gridView = null;

        // Removing each listener drops that view's hold on the listener that captured target; the
        // private field is nulled after it.
        avatarImgView.setOnClickListener(null);
        avatarImgView = null;
        avatarImgTopView.setOnClickListener(null);
        avatarImgTopView = null;
        hotLineView.setOnClickListener(null);
        hotLineView = null;
        hotTicketView.setOnClickListener(null);
        hotTicketView = null;
        shareBtnView.setOnClickListener(null);
        shareBtnView = null;
        shareBtnTopView.setOnClickListener(null);
        shareBtnTopView = null;
        ((AdapterView<?>) gridViewView).setOnItemClickListener(null);
        gridViewView = null;
        // Method-only views are released here too, since the fragment never had fields for them.
        ticketMenuView.setOnClickListener(null);
        ticketMenuView = null;
        kmtTourView.setOnClickListener(null);
        kmtTourView = null;
        domesticTravelView.setOnClickListener(null);
        domesticTravelView = null;
        situationTourView.setOnClickListener(null);
        situationTourView = null;
        freeTourView.setOnClickListener(null);
        freeTourView = null;
        noFreeTourView.setOnClickListener(null);
        noFreeTourView = null;
        customizedTravelView.setOnClickListener(null);
        customizedTravelView = null;
        dayTripView.setOnClickListener(null);
        dayTripView = null;
        noDayTripView.setOnClickListener(null);
        noDayTripView = null;
        travelAroundView.setOnClickListener(null);
        travelAroundView = null;
        noTravelAroundView.setOnClickListener(null);
        noTravelAroundView = null;
    }
}
