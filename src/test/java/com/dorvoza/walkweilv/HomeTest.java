package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.PartnerProfitActivity;
import com.dorvoza.walkweilv.ui.activity.ShareMyShopActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductSearchActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ThemeTravekListActivity;
import com.dorvoza.walkweilv.ui.activity.mine.MineInfoActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareProductListActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.PopularityTicketActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketListActivity;
import com.dorvoza.walkweilv.ui.fragemnt.DestinationFragment;
import com.dorvoza.walkweilv.ui.fragemnt.HomeFragment1;
import com.dorvoza.walkweilv.ui.fragemnt.ThemeTravelFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs: the home tab's dashboard, hot tickets and hot products; the theme travel and destination tabs. */
public class HomeTest extends AppHarness {

    @Test
    public void dashboardShowsTodaysFiguresAndHotLists() {
        // Order of the catalogue: 801 and 802 are on sale and hot, 803 is on sale only, and 804 is
        // hot but off sale. Tickets 901 and 902 are on sale and 903 is not.
        HomeSteps.seedCatalogue(server);
        // The orders list is cleared so that the expected counts rest only on the four orders
        // below.
        server.list("orders").clear();
        // Order times are epoch seconds, so "today" here means the seconds of the moment the test
        // runs.
        long now = System.currentTimeMillis() / 1000;
        HomeSteps.order(server, "2001", "2", now, 0, "3680.00", "300.00");
        HomeSteps.order(server, "2001", "4", now, now, "12345.60", "1234.50");
        // This order is three days old and should count in none of today's figures.
        HomeSteps.order(server, "2001", "5", now - 3 * 86400, now - 3 * 86400, "5000.00", "400.00");
        // This order belongs to uid 2002, so the figures for the logged-in assistant should leave
        // it out.
        HomeSteps.order(server, "2002", "4", now, now, "999.00", "80.00");

        HomeActivity home = login(PHONE, PASSWORD);
        View tab = HomeSteps.tab(home, HomeFragment1.class);
        GridView grid = tab.findViewById(R.id.gridView);
        // Six cells means the statistics answer has been bound. Reading cells any earlier could
        // read an empty grid.
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        // Two orders: the two uid 2001 orders created now. The old order and the 2002 order are
        // not counted.
        assertEquals("2", HomeSteps.cell(grid, 0));      // today's orders
        assertEquals("1", HomeSteps.cell(grid, 1));      // paid today
        assertEquals("1", HomeSteps.cell(grid, 2));      // waiting for payment
        assertEquals("3", HomeSteps.cell(grid, 3));      // products on sale
        // Only the paid order of today counts toward the volume: 12345.60 / 10000 = 1.23456, shown
        // as 1.23万. The unpaid 3680.00 order is left out.
        assertEquals("1.23万", HomeSteps.cell(grid, 4)); // today's volume
        assertEquals("1234.50", HomeSteps.cell(grid, 5));

        RecyclerView tickets = tab.findViewById(R.id.ticket_grid);
        // Two hot tickets, 901 and 902, because 903 is off sale.
        waitFor("the hot tickets", () -> tickets.getAdapter().getItemCount() == 2);
        assertTrue(HomeSteps.shows(tickets, 0, "西湖游船票"));
        ListView products = tab.findViewById(R.id.product_list);
        // Two hot products, 801 and 802. Product 804 is marked hot but is off sale.
        waitFor("the hot products", () -> products.getAdapter().getCount() == 2);
        // Product 801 carries has_leader "有领队", which the row appends to the name in brackets. The
        // start place 杭州 gives the "杭州出发" text.
        assertTrue(shows(tab, "三亚双飞5日游【有领队】"));
        assertTrue(shows(tab, "杭州出发"));

        // Row 1 is product 802. Its sale_city_id 330100 is expected to travel as the cityId extra.
        products.performItemClick(products.getChildAt(1), 1, 1);
        Intent detail = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("802", detail.getStringExtra("productId"));
        assertEquals("330100", detail.getStringExtra("cityId"));
        HomeSteps.clickItem(tickets, 0);
        Intent ticket = nextStarted();
        assertEquals(TicketDetailActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("901", ticket.getStringExtra("productId"));

        // A new order today shows after pulling the page down.
        HomeSteps.order(server, "2001", "2", now, 0, "200.00", "20.00");
        // The pull-down must reload the statistics, because the new unpaid order was added only
        // after the first load.
        HomeSteps.pullDown(tab.findViewById(R.id.refresh_layout));
        waitFor("the new order", () -> "3".equals(HomeSteps.cell(grid, 0)));
        // Waiting-for-payment goes from 1 to 2 with the second unpaid order of today.
        assertEquals("2", HomeSteps.cell(grid, 2));
    }

    @Test
    public void dashboardTapsOpenTheirScreens() {
        HomeSteps.seedCatalogue(server);
        HomeActivity home = login(PHONE, PASSWORD);
        View tab = HomeSteps.tab(home, HomeFragment1.class);
        GridView grid = tab.findViewById(R.id.gridView);
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        // The menu buttons are clicked only once they are shown, so the ticket menu part of the
        // tab must have loaded first.
        waitFor("the ticket menu", () -> tab.findViewById(R.id.free_tour).isShown());
        // The status extra sent by each grid cell, by position. A null status means the extra is
        // absent: the products-on-sale cell and the profit cell open screens that take no status.
        String[] statuses = {"0", "4", "2", null, "4", null};
        Class<?>[] screens = {OrderListActivity.class, OrderListActivity.class, OrderListActivity.class,
                LineProductActivity.class, OrderListActivity.class, PartnerProfitActivity.class};
        for (int pos = 0; pos < 6; pos++) {
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
            Intent opened = nextStarted();
            assertEquals(screens[pos].getName(), opened.getComponent().getClassName());
            assertEquals(statuses[pos], opened.getStringExtra("order_status"));
        }

        // Menu buttons in the order of the typeId they send: free_tour sends 1, and so on up to
        // day_trip, which sends 7.
        int[] menu = {R.id.free_tour, R.id.travel_around, R.id.domestic_travel, R.id.kmt_tour,
                R.id.situation_tour, R.id.customized_travel, R.id.day_trip};
        for (int i = 0; i < menu.length; i++) {
            HomeSteps.click(tab, menu[i]);
            Intent opened = nextStarted();
            assertEquals(LineProductActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(i + 1, opened.getIntExtra("typeId", 0));
        }
        HomeSteps.click(tab, R.id.ticket_menu);
        assertEquals(TicketListActivity.class.getName(), nextStarted().getComponent().getClassName());
        HomeSteps.click(tab, R.id.hot_ticket);
        assertEquals(PopularityTicketActivity.class.getName(), nextStarted().getComponent().getClassName());
        HomeSteps.click(tab, R.id.avatar_img);
        assertEquals(MineInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The share button opens a drop-down. choose reads the latest popup, so each choice must
        // follow its own click.
        HomeSteps.click(tab, R.id.share_btn);
        HomeSteps.choose(0);
        assertEquals(ShareMyShopActivity.class.getName(), nextStarted().getComponent().getClassName());
        HomeSteps.click(tab, R.id.share_btn);
        HomeSteps.choose(1);
        assertEquals(ShareProductListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void hotProductsHeaderOpensTheHotListOnlyWhenThereAreSome() {
        server.list("products").clear();
        server.list("tickets").clear();
        HomeActivity home = login(PHONE, PASSWORD);
        View tab = HomeSteps.tab(home, HomeFragment1.class);
        // With empty products and tickets, the hot-products part shows the empty notice and the
        // tickets part shows no_ticket_view.
        waitFor("the empty notice", () -> shows(tab, "暂无数据，请联系上级公司采购产品！"));
        waitFor("no hot tickets", () -> tab.findViewById(R.id.no_ticket_view).getVisibility() == View.VISIBLE);
        // Waiting for every request keeps a late answer from changing the header between the check
        // and the tap.
        waitForRequests();
        // touch sends real down and up events, unlike performClick, so a header that is not
        // clickable takes no tap.
        HomeSteps.touch(tab.findViewById(R.id.hot_line));
        // The shadow is read directly, so the check passes only when no activity was started at
        // all.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        HomeSteps.seedCatalogue(server);
        HomeSteps.pullDown(tab.findViewById(R.id.refresh_layout));
        // The loads after seeding must replace the empty notice, after which the header should
        // open the hot list.
        waitFor("the hot products", () -> !shows(tab, "暂无数据"));
        waitFor("the hot tickets", () -> tab.findViewById(R.id.have_ticket_view).getVisibility() == View.VISIBLE);
        HomeSteps.touch(tab.findViewById(R.id.hot_line));
        assertEquals(HotProductActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorThenNoNetworkViews() throws IOException {
        HomeActivity home = login(PHONE, PASSWORD);
        View tab = HomeSteps.tab(home, HomeFragment1.class);
        GridView grid = tab.findViewById(R.id.gridView);
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        // All three home requests fail at once, so the tab has no part of its data to show.
        for (String path : new String[]{"v1/common/home/index", "v1/common/home/hot_ticket", "v1/common/home/hot_line"}) {
            server.route("GET", path, r -> {
                throw new IllegalStateException("database down");
            });
        }
        HomeSteps.pullDown(tab.findViewById(R.id.refresh_layout));
        View error = tab.findViewById(R.id.load_view);
        waitFor("the server error view", () -> error.isShown() && shows(error, "服务器出去旅游了"));
        // While the error view is up, the refresh layout is gone.
        assertEquals(View.GONE, tab.findViewById(R.id.refresh_layout).getVisibility());

        // With the server stopped, the same retry fails to connect, which should give the
        // no-network text instead of the server error.
        server.stop();
        error.findViewById(R.id.bt_refresh).performClick();
        waitFor("the no-network view", () -> shows(error, "网络君爽约了"));

        // A server that takes each call and hangs up without an answer is a server error too.
        try (ServerSocket hangsUp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // This thread accepts each connection and closes it at once. It ends when the
            // try-with-resources closes the socket and accept throws.
            new Thread(() -> {
                try {
                    while (true) {
                        hangsUp.accept().close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            // Port 0 gave a free loopback port. The app's base address is pointed at it for this
            // retry only.
            System.setProperty("weilv.server", "http://127.0.0.1:" + hangsUp.getLocalPort());
            error.findViewById(R.id.bt_refresh).performClick();
            waitFor("the server error view", () -> shows(error, "服务器出去旅游了"));
            // The requests are waited for inside the try, so the socket stays open until the
            // retry's calls have ended.
            waitForRequests();
        }
    }

    @Test
    public void answersAfterTheHomeViewIsGoneAreLeftUnshown() {
        HomeActivity home = login(PHONE, PASSWORD);
        View tab = HomeSteps.tab(home, HomeFragment1.class);
        GridView grid = tab.findViewById(R.id.gridView);
        waitFor("the statistics", () -> grid.getAdapter().getCount() == 6);
        // The latch holds the hot_line answer back until the fragment has been removed. The
        // 20-second bound keeps the server thread from waiting forever.
        CountDownLatch left = new CountDownLatch(1);
        server.route("GET", "v1/common/home/hot_line", r -> {
            try {
                left.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("database down");
        });
        HomeSteps.pullDown(tab.findViewById(R.id.refresh_layout));
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment1) {
                // commitNow removes the tab synchronously, so its view is gone before the answer
                // is released.
                home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            }
        }
        // Releasing the latch lets the error answer arrive for a view that no longer exists. The
        // test passes as long as nothing fails while the requests finish.
        left.countDown();
        waitForRequests();
    }

    @Test
    public void themeTravelLabelsHotRecommendAndRows() {
        HomeSteps.seedCatalogue(server);
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view2);
        View tab = HomeSteps.tab(home, ThemeTravelFragment.class);
        GridView labels = tab.findViewById(R.id.nsg_gridView);
        waitFor("the theme labels", () -> labels.getAdapter().getCount() == 4);
        View label = labels.getAdapter().getView(1, null, labels);
        assertEquals("亲子游", ((TextView) label.findViewById(R.id.name)).getText().toString());
        // A null view is passed, so the label's click must use only the position to pick 亲子游.
        labels.performItemClick(null, 1, 1);
        Intent list = nextStarted();
        assertEquals(ThemeTravekListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("亲子游", list.getStringExtra("product_label"));

        HomeSteps.click(tab, R.id.iv_hot_recommend);
        Intent hot = nextStarted();
        assertEquals(HotProductActivity.class.getName(), hot.getComponent().getClassName());
        // The hot-recommend list is told apart by the intent's type, not by an extra.
        assertEquals("热门推荐", hot.getType());

        ListView rows = tab.findViewById(R.id.product_list);
        // The theme tab's rows are read right away, as the labels' wait already covered the load.
        // Two rows match the two seeded products that are both on sale and hot.
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("801", detail.getStringExtra("productId"));
    }

    @Test
    public void destinationsByCategoryWithLetters() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.view3);
        View tab = HomeSteps.tab(home, DestinationFragment.class);
        RecyclerView left = tab.findViewById(R.id.left_recycle);
        RecyclerView right = tab.findViewById(R.id.right_recycle);
        waitFor("the categories", () -> left.getAdapter().getItemCount() == 2);
        // The first category fills the right list with eight places.
        assertEquals(8, right.getAdapter().getItemCount());
        assertTrue(HomeSteps.shows(right, 0, "北京"));
        assertTrue(HomeSteps.shows(right, 1, "成都"));
        // drawnText records each drawText call, so this checks the index letters the column draws,
        // in drawing order.
        assertEquals(Arrays.asList("B", "C", "G", "H", "L", "S", "X"), HomeSteps.drawnText(tab.findViewById(R.id.py_list)));
        // The letter column measures to a size, with no measure-spec mode left in it.
        View letters = tab.findViewById(R.id.py_list);
        assertEquals(letters.getMeasuredWidth(), letters.getMeasuredWidthAndState());
        // Position 5 of the first category is 三亚.
        HomeSteps.clickItem(right, 5);
        Intent place = nextStarted();
        assertEquals(ThemeTravekListActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("三亚", place.getStringExtra("destination"));

        // The second category shows all its places as chips in one row and hides the letter
        // column.
        HomeSteps.clickItem(left, 1);
        assertEquals(1, right.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.findViewById(R.id.py_list).getVisibility());
        View chips = HomeSteps.row(right, 0);
        assertTrue(shows(chips, "新加坡"));
        ((ViewGroup) chips).getChildAt(0).performClick();
        // The first chip in the row is 日本. Its click sends it as the destination extra.
        assertEquals("日本", nextStarted().getStringExtra("destination"));

        HomeSteps.click(tab, R.id.search);
        assertEquals(LineProductSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
