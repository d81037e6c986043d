/*
 * Exercises the tour-product screens under Robolectric: the typed product list with its tabs, sort
 * pop-ups and filter drawer, keyword search with saved history, theme and destination lists, hot
 * products, and the product detail with its tabs, pictures, schedules, contact pop-ups, profit
 * display and booking. Each test logs in first. It then either follows the screen a tap started or
 * builds the activity from an Intent carrying the extras a list row would send. Tests that need
 * more rows or other data edit the inherited server's lists before logging in, so the first load
 * already sees the change. Rows arrive asynchronously, so checks go through waitFor or
 * waitForRows, and taps are followed by idling the main looper so queued callbacks run first.
 * Several tests check that a new sort, filter or refresh restarts paging at a first page of ten
 * rows.
 */
package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ContactPopupView;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LookBigImageActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ScheduleDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ShowPDFActivity;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;
import com.joanzapata.pdfview.PDFView;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductSearchActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ThemeTravekListActivity;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Tour products: lists, search, hot products, the detail and booking from it. */
public class CatalogueTest extends CatalogueHarness {

    /** The list page of the product list's tab at index, once it is the current one. */
    private static RecyclerView page(LineProductActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The list's RecyclerView is reached through the fragment the pager adapter gives for the
        // current item, so the wait first needs the adapter set and the wanted tab current;
        // otherwise the view would come from another tab or be missing.
        waitFor("tab " + index, () -> pager.getAdapter() != null && pager.getCurrentItem() == index);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void browseProductsByType() {
        // login returns the home screen, whose domestic-travel button opens the product list; page
        // then waits for tab index 2, the one titled 国内游.
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.domestic_travel);
        LineProductActivity list = follow(LineProductActivity.class);
        RecyclerView rows = page(list, 2);
        assertEquals("国内游", ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter().getPageTitle(2));
        // In the default order product 101 comes before 102, and their profit column reads ￥300.00
        // and ￥380.00 in that order.
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游", "昆明大理丽江双飞6日游【有领队】");
        assertEquals(Arrays.asList("￥300.00", "￥380.00"), texts(rows, R.id.tv_fanli_numb));

        tap(list, R.id.tv_sales);
        // The second item of the sales pop-up puts the 6-day Kunming trip ahead of the Guilin one.
        pick(1);
        waitForRows(rows, R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】", "桂林漓江阳朔双飞5日游");

        tap(list, R.id.tv_filter);
        View drawer = list.findViewById(R.id.right_content);
        // Filtering on hotel grade 舒适型 leaves only the Guilin product, and the filter button stays
        // selected while a filter is applied.
        filterPick(drawer, "酒店等级", "舒适型");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游");
        assertTrue(list.findViewById(R.id.tv_filter).isSelected());

        // The first remaining row is product 101, and its tap starts the detail with the product
        // and city ids as string extras.
        tapRow(rows, 0);
        Intent detail = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productId"));
        assertEquals("440100", detail.getStringExtra("cityId"));
    }

    /** Adds count products like 101 (国内游), named after it with a number. */
    private void addProducts(int count) {
        for (int i = 1; i <= count; i++) {
            // Serialising product 101 and parsing it back gives a deep copy, so changing id, top
            // flag, name and sales count leaves 101 untouched; every other field, product_label
            // included, stays as in 101.
            JSONObject copy = JSON.parseObject(product("101").toJSONString());
            // Ids run from 301 to 300 + count, and copy i gets a sales count of i.
            copy.put("id", String.valueOf(300 + i));
            copy.put("is_top", "0");
            copy.put("product_name", "桂林精选线路" + i + "号");
            copy.put("sales_num", i);
            // The copies only reach screens opened after this, which is why tests call this before
            // login.
            server.list("products").add(copy);
        }
    }

    @Test
    public void loadMoreAppendsAndANewSortStartsAtThePageOne() {
        // Ten copies plus the two 国内游 products make twelve: the first page holds ten rows and a
        // load-more appends the last two.
        addProducts(10);
        login(PHONE, PASSWORD);
        // typeId 3 opens the same list as the home button, again on tab index 2.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineProductActivity.class).putExtra("typeId", 3);
        LineProductActivity list = Robolectric.buildActivity(LineProductActivity.class, open).setup().get();
        RecyclerView rows = page(list, 2);
        assertEquals(10, rows(rows, R.id.tv_productName).size());

        // The drag goes to the list's parent, the layout that takes the pull gestures.
        pushUp((View) rows.getParent());
        waitFor("the second page", () -> texts(rows, R.id.tv_productName).size() == 12);
        // Index 11 is the twelfth row, the last one appended, and it is copy 10.
        assertEquals("桂林精选线路10号", texts(rows, R.id.tv_productName).get(11));

        // A new sort must restart at page one: the first row becomes a 昆明 product and the count
        // falls back from twelve to ten.
        tap(list, R.id.tv_sales);
        pick(1);
        waitFor("the sorted first page", () -> texts(rows, R.id.tv_productName).get(0).startsWith("昆明"));
        assertEquals(10, texts(rows, R.id.tv_productName).size());
        // A pull-down refresh likewise reloads only the first page of ten.
        pullDown((View) rows.getParent());
        waitFor("the refreshed page", () -> texts(rows, R.id.tv_productName).size() == 10);
    }

    @Test
    public void searchProductsByKeywordAndHistory() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.domestic_travel);
        LineProductActivity list = follow(LineProductActivity.class);
        list.findViewById(R.id.iv_search).performClick();
        LineProductSearchActivity search = follow(LineProductSearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.recyclerView);

        // 丽江 matches only product 102.
        search(search, "丽江");
        waitForRows(rows, R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
        search(search, "广州");
        // 广州 matches seven products, and sorting them by sales puts the 长隆 one-day trip first.
        waitFor("every product from 广州", () -> texts(rows, R.id.tv_productName).size() == 7);
        tap(search, R.id.tv_sales);
        pick(1);
        waitFor("the best seller first", () -> texts(rows, R.id.tv_productName).get(0).equals("广州长隆野生动物世界一日游"));
        tap(search, R.id.tv_filter);
        View drawer = search.findViewById(R.id.right_content);
        // Train as main transport leaves two products.
        filterPick(drawer, "大交通", "火车");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "厦门鼓浪屿3日自由行", "香港澳门经典4日游");
        tap(search, R.id.tv_filter);
        // The drawer is reopened, 火车 is tapped again and the brand 广之旅 is typed; the result is the
        // 长隆 and 从化 products, not the two train products.
        filterPick(drawer, "大交通", "火车");
        filterType(drawer, "所属品牌名称", R.id.edit_text, "广之旅");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "广州长隆野生动物世界一日游", "从化温泉养生度假2日游");
        // The history is kept in shared preferences as a JSON array, newest keyword first.
        assertEquals("[\"广州\",\"丽江\"]", SharedPreferencesUtils.getParam("search_history", ""));

        // Opened again, the history offers both keywords; a tag searches, the bin clears them.
        search = open(LineProductSearchActivity.class);
        // Opening the screen again rebuilds the tags from that stored history; with newest-first
        // order, the tag at index 1 is 丽江, and tapping it searches for that keyword.
        TagContainerLayout tags = search.findViewById(R.id.search_history_tag);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        waitForRows(search.findViewById(R.id.recyclerView), R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
        // The bin both hides the history view and stores an empty array.
        tap(search, R.id.clear_story);
        assertEquals(View.GONE, search.findViewById(R.id.history_view).getVisibility());
        assertEquals("[]", SharedPreferencesUtils.getParam("search_history", ""));
    }

    /** Types keyword into the search field and presses the keyboard's search key. */
    private static void search(Activity screen, String keyword) {
        // onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action listener as the
        // keyboard's search key would, and idling the looper lets the search's callbacks run.
        EditText field = screen.findViewById(R.id.search_edit);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aThemesAndADestinationsProducts() {
        login(PHONE, PASSWORD);
        // A theme list is opened by label: it shows the label as text and lists the three products
        // that carry it.
        Intent theme = new Intent(RuntimeEnvironment.getApplication(), ThemeTravekListActivity.class)
                .putExtra("product_label", "纯玩无购物");
        ThemeTravekListActivity list = Robolectric.buildActivity(ThemeTravekListActivity.class, theme).setup().get();
        assertTrue(shows(list.getWindow().getDecorView(), "纯玩无购物"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游", "从化温泉养生度假2日游", "香港澳门经典4日游");
        // The third item of the price pop-up orders the rows 从化, 香港澳门, 桂林, so the first row is
        // then product 104.
        tap(list, R.id.tv_price);
        pick(2);
        waitForRows(rows, R.id.tv_productName, "从化温泉养生度假2日游", "香港澳门经典4日游", "桂林漓江阳朔双飞5日游");
        tapRow(rows, 0);
        assertEquals("104", nextStarted().getStringExtra("productId"));
        // The search screen it opens gets the same product_label, keeping a search inside the
        // theme.
        list.findViewById(R.id.iv_search).performClick();
        assertEquals("纯玩无购物", follow(LineProductSearchActivity.class).getIntent().getStringExtra("product_label"));

        // With a destination extra instead of a label, the list holds only the product going to
        // 丽江.
        Intent destination = new Intent(RuntimeEnvironment.getApplication(), ThemeTravekListActivity.class)
                .putExtra("destination", "丽江");
        list = Robolectric.buildActivity(ThemeTravekListActivity.class, destination).setup().get();
        waitForRows(list.findViewById(R.id.recyclerView), R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
    }

    @Test
    public void hotProductsAndHotRecommendations() {
        // Dropping product 102's labels before login sets up the row-reuse check below.
        product("102").remove("product_label");
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.hot_line);
        HotProductActivity hot = follow(HotProductActivity.class);
        assertTrue(shows(hot.getWindow().getDecorView(), "当季热销"));
        ListView rows = hot.findViewById(R.id.product_list);
        // Seven best sellers are listed in sales order, with 102 at position 1.
        waitFor("the best sellers", () -> rows.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("广州长隆野生动物世界一日游", "昆明大理丽江双飞6日游【有领队】", "桂林漓江阳朔双飞5日游",
                "日本东京大阪富士山6日游", "厦门鼓浪屿3日自由行", "香港澳门经典4日游", "从化温泉养生度假2日游"),
                texts(rows, R.id.tv_productName));
        // A row shown again for a product without labels shows none.
        View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        // Row 1 is drawn into the view made for row 0, as a ListView recycles rows; because 102
        // has no labels, the flag container must be emptied rather than keep row 0's tags.
        assertEquals(0, ((ViewGroup) reused.findViewById(R.id.flag_view)).getChildCount());
        rows.performItemClick(null, 1, 1);
        Intent detail = nextStarted();
        assertEquals("102", detail.getStringExtra("productId"));

        tap(home, R.id.view2);
        // Tapping view2 and then the hot-recommendation image opens the same HotProductActivity,
        // titled 热门推荐, with two products.
        tap(home, R.id.iv_hot_recommend);
        hot = follow(HotProductActivity.class);
        ListView recommended = hot.findViewById(R.id.product_list);
        waitFor("the recommendations", () -> recommended.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("桂林漓江阳朔双飞5日游", "日本东京大阪富士山6日游"), texts(recommended, R.id.tv_productName));
        assertTrue(shows(hot.getWindow().getDecorView(), "热门推荐"));
    }

    /** The detail of product id, opened as a list row opens it, once it shows. */
    private static LineDetailActivity detail(String id) {
        // The extras match what a list row sends, so the detail loads as it would from a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineDetailActivity.class)
                .putExtra("productId", id).putExtra("cityId", "440100");
        // Storage is granted already, as the detail's share needs it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup runs create, start and resume; the helper then treats the white_lay cover turning
        // GONE as the detail having loaded.
        LineDetailActivity detail = Robolectric.buildActivity(LineDetailActivity.class, open).setup().get();
        waitFor("the detail", () -> detail.findViewById(R.id.white_lay).getVisibility() == View.GONE);
        return detail;
    }

    /** The earliest day a product booked ahead_advance_d days ahead by ahead_advance_h o'clock can go. */
    private static LocalDate advanceDay(int days, int hour) {
        // Worked example with days 1 and hour 17: at 16:59 on day D the result is D+1, and at
        // 17:00 or later it is D+2, since the hour is compared with >=.
        return LocalDate.now().plusDays(days + (LocalTime.now().getHour() >= hour ? 1 : 0));
    }

    /** The first day of product's timetable on or after day. */
    private String firstDate(String id, LocalDate day) {
        // Timetable entries keep their date under the key "data" in ISO yyyy-MM-dd form; the loop
        // returns the first entry in array order that is not before day, which is the earliest
        // such date only if the timetable is sorted.
        for (Object o : product(id).getJSONArray("timetable")) {
            String date = ((JSONObject) o).getString("data");
            if (!LocalDate.parse(date).isBefore(day)) {
                return date;
            }
        }
        throw new AssertionError("no date");
    }

    private static String html(View webView) {
        // Reads, through the WebView's Robolectric shadow, the HTML last passed to
        // loadDataWithBaseURL.
        return Shadows.shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void productDetail() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = detail("101");
        // The header joins fixed labels to product 101's fields: number, price, start city,
        // advance days and profit.
        assertEquals("桂林漓江阳朔双飞5日游", text(detail, R.id.tv_productName));
        assertEquals("产品编号: GZ-GL-0501", text(detail, R.id.tv_productNumber));
        assertEquals("2980.00", text(detail, R.id.tv_productPrice));
        assertEquals("广州出发", text(detail, R.id.tv_startCity));
        assertEquals("需提前1天预订", text(detail, R.id.tv_reserve_info));
        assertEquals("利润: ￥300.00", text(detail, R.id.tv_profit));
        assertEquals("立即预订", text(detail, R.id.tv_reserve_now));

        // Bookable dates start at the advance day: one day ahead, two after 17:00.
        RecyclerView dates = detail.findViewById(R.id.recyclerView_start_date);
        // first.substring(5) drops the "yyyy-" prefix, leaving MM-dd, which must match the first
        // five characters of the first date cell.
        String first = firstDate("101", advanceDay(1, 17));
        assertEquals(first.substring(5), texts(dates, R.id.tv_day).get(0).substring(0, 5));
        assertEquals("¥2980.00", texts(dates, R.id.tv_description).get(0));

        // The schedule by day, then the notices tab by tab.
        RecyclerView days = detail.findViewById(R.id.recyclerView_line_schedule);
        // The schedule list shows one row per day: five for this 5-day product.
        assertEquals(Arrays.asList("第1天", "第2天", "第3天", "第4天", "第5天"), texts(days, R.id.tv_day_numb));
        XTabLayout tabs = detail.findViewById(R.id.tabLayout);
        // Tab 1 hides the schedule list and loads a notice into the shared webView; tab 3 loads
        // another notice; tab 0 shows the schedule again.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, days.getVisibility());
        assertTrue(html(detail.findViewById(R.id.ll_line_other).findViewById(R.id.webView)).contains("请携带有效身份证件原件出行"));
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertTrue(html(detail.findViewById(R.id.ll_line_other).findViewById(R.id.webView)).contains("出发前7天以上取消"));
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, days.getVisibility());

        // A tap on the carousel opens the pictures at the one tapped.
        ViewPager carousel = detail.findViewById(R.id.head_viewpage);
        // The carousel's first page starts LookBigImageActivity with every product image and index
        // 0; the extra is wrapped in a fastjson JSONArray so it compares equal to the product's
        // images, and the pictures screen then pages through all three.
        carousel.getChildAt(0).performClick();
        Intent big = nextStarted();
        assertEquals(LookBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(product("101").getJSONArray("images"), new com.alibaba.fastjson.JSONArray(
                new java.util.ArrayList<>(big.getStringArrayListExtra("images"))));
        assertEquals(0, big.getIntExtra("index", -1));
        LookBigImageActivity pictures = Robolectric.buildActivity(LookBigImageActivity.class, big).setup().get();
        assertEquals(3, ((ViewPager) pictures.findViewById(R.id.viewpager)).getAdapter().getCount());

        // Opened again for another product, the detail shows that one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(detail,
                new Intent(detail.getIntent()).putExtra("productId", "102"));
        // callActivityOnNewIntent hands the same instance a copy of its Intent with productId 102,
        // and the name changes once that product has loaded.
        waitFor("the other product", () -> text(detail, R.id.tv_productName).startsWith("昆明大理丽江双飞6日游"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scheduleAsDescriptionAsAttachmentAndOnItsOwnScreen() throws Exception {
        login(PHONE, PASSWORD);
        // Product 102's schedule is HTML text: the label reads 行程描述 and the second WebView shows
        // it.
        LineDetailActivity described = detail("102");
        assertEquals("昆明大理丽江双飞6日游【有领队】", text(described, R.id.tv_productName));
        assertEquals("行程描述:  ", text(described, R.id.tv_xingcheng));
        assertTrue(html(described.findViewById(R.id.webView_second)).contains("环洱海骑行"));

        // Product 105's schedule is an attachment: the label reads 行程详情, a share profit of 30
        // shows, and tv_wayDetail opens the PDF screen.
        LineDetailActivity attached = detail("105");
        assertEquals("行程详情:  ", text(attached, R.id.tv_xingcheng));
        assertTrue(shows(attached.findViewById(R.id.tv_share_profit), "30"));
        tap(attached, R.id.tv_wayDetail);
        ShowPDFActivity pdf = follow(ShowPDFActivity.class);
        PDFView view = pdf.findViewById(R.id.pdf_view);
        waitFor("the attachment", view::isLoaded);
        // The first five bytes of the file the PDFView loaded must be the "%PDF-" header, showing
        // an actual PDF was stored.
        byte[] head = new byte[5];
        try (java.io.FileInputStream in = new java.io.FileInputStream(view.getFile())) {
            in.read(head);
        }
        assertEquals("%PDF-", new String(head, "US-ASCII"));

        // The schedule screen has its own day list: the first day's end city reads " - 桂林", and
        // there are five days as on the detail.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
                .putExtra("productId", "101").putExtra("cityId", "440100");
        ScheduleDetailActivity schedule = Robolectric.buildActivity(ScheduleDetailActivity.class, own).setup().get();
        RecyclerView days = schedule.findViewById(R.id.recyclerView_schedule_list);
        waitFor("the days", () -> days.getAdapter() != null);
        assertEquals(" - 桂林", texts(days, R.id.tv_endCity).get(0));
        assertEquals(5, days.getAdapter().getItemCount());
        // Its reserve button starts the detail again for the same product.
        tap(schedule, R.id.tv_reserve_now);
        Intent back = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("101", back.getStringExtra("productId"));
    }

    /** The contact pop-up the detail shows last. */
    private static ContactPopupView popup(Activity screen) {
        // The pop-up is taken as the decor view's last child, so it must be the view added most
        // recently; the assertion fails otherwise.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(last instanceof ContactPopupView);
        return (ContactPopupView) last;
    }

    /** The row of popup that shows text. */
    private static TextView contactRow(ContactPopupView popup, String text) {
        // Rows sit in the second child of the pop-up's first child, and contains lets a row match
        // when it holds the number beside other text.
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getChildAt(0)).getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof TextView && ((TextView) rows.getChildAt(i)).getText().toString().contains(text)) {
                return (TextView) rows.getChildAt(i);
            }
        }
        throw new AssertionError("no contact " + text);
    }

    @Test
    public void contactPopups() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = detail("101");
        // The phone row starts ACTION_DIAL with a tel: URI.
        tap(detail, R.id.tv_phone);
        ContactPopupView phones = popup(detail);
        contactRow(phones, "13900001111").performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());
        // A tap on the pop-up itself dismisses it, and 300 ms of looper time lets the delayed
        // removal run before the attached check.
        phones.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(phones.isAttachedToWindow());

        // The QQ row copies its number to the clipboard and shows a toast; the WeChat row copies
        // its id the same way.
        tap(detail, R.id.tv_qq);
        contactRow(popup(detail), "800012345").performClick();
        waitForToast("QQ号已复制");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(detail, R.id.tv_wechat);
        contactRow(popup(detail), "gl_holiday").performClick();
        assertEquals("gl_holiday", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void profitFollowsTheSettingsSwitchAndADoubleTap() {
        login(PHONE, PASSWORD);
        // With showPrfitSwitch false before the screens open, profit is hidden both in list rows
        // and on the detail.
        SharedPreferencesUtils.setParam("showPrfitSwitch", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineProductActivity.class).putExtra("typeId", 3);
        LineProductActivity list = Robolectric.buildActivity(LineProductActivity.class, open).setup().get();
        RecyclerView rows = page(list, 2);
        rows(rows, R.id.tv_productName);
        assertEquals(View.GONE, ((ViewGroup) rows.getChildAt(0)).findViewById(R.id.tv_fanli_numb).getVisibility());

        LineDetailActivity detail = detail("101");
        View profit = detail.findViewById(R.id.tv_profit);
        assertEquals(View.GONE, profit.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Two taps with no clock change between them count as a double tap and show the profit.
        tap(detail, R.id.constraintLayout1);
        tap(detail, R.id.constraintLayout1);
        assertEquals(View.VISIBLE, profit.getVisibility());
        // After another 600 ms, a lone tap leaves the profit shown rather than hiding it again.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(detail, R.id.constraintLayout1);
        assertEquals(View.VISIBLE, profit.getVisibility());
    }

    @Test
    public void bookFromTheDetail() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = detail("101");
        RecyclerView dates = detail.findViewById(R.id.recyclerView_start_date);
        // A date row goes straight to the order form, skipping the calendar: the date is the first
        // timetable day on or after the advance day, and today is a Unix time in seconds, checked
        // to be within 60 s of the clock.
        tapRow(dates, 0);
        Intent order = nextStarted();
        assertEquals(FillInOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("101", order.getStringExtra("product_id"));
        assertEquals(firstDate("101", advanceDay(1, 17)), order.getStringExtra("date"));
        assertEquals("12", order.getStringExtra("more_num"));
        assertEquals("440100", order.getStringExtra("city_id"));
        assertEquals(advanceDay(1, 17).toString(), order.getStringExtra("advanceDay"));
        long today = Long.parseLong(order.getStringExtra("today"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - today) < 60);

        // The reserve button opens the calendar with the same product, city and advance day, and
        // the same today string as the order.
        tap(detail, R.id.tv_reserve_now);
        Intent calendar = nextStarted();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("101", calendar.getStringExtra("product_id"));
        assertEquals("440100", calendar.getStringExtra("city_id"));
        assertEquals(advanceDay(1, 17).toString(), calendar.getStringExtra("advanceDay"));
        assertEquals(order.getStringExtra("today"), calendar.getStringExtra("today"));
    }

    @Test
    public void aProductNowOffSaleReloadsTheDetail() {
        login(PHONE, PASSWORD);
        LineDetailActivity detail = detail("101");
        // The product is marked off sale only after the detail loaded, so the date tap's check
        // finds it: a toast, the button reading 已下架, and no screen started.
        product("101").put("is_on_sale", "0");
        tapRow(detail.findViewById(R.id.recyclerView_start_date), 0);
        waitForToast("该产品已下架, 无法预订!详情请咨询销售商.");
        assertEquals("已下架", text(detail, R.id.tv_reserve_now));
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The reloaded carousel turns one page each 3 s, as the first one did.
        ViewPager carousel = detail.findViewById(R.id.head_viewpage);
        // After the reload, 3 s of looper time moves the carousel on by exactly one page.
        int shown = carousel.getCurrentItem();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(shown + 1, carousel.getCurrentItem());
    }

    @Test
    public void searchAndThemeListsPageOnFromTheirFirstPageAfterASort() {
        addProducts(10);
        login(PHONE, PASSWORD);
        LineProductSearchActivity search = open(LineProductSearchActivity.class);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        View list = search.findViewById(R.id.swipeRefreshLayout);
        // A keyword with no match hides the list and shows error_view.
        search(search, "没有这条线路");
        waitFor("nothing found", () -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.error_view).getVisibility());
        // 桂林 matches the ten copies plus 101, eleven in all: ten on page one and one more after a
        // load-more.
        search(search, "桂林");
        waitFor("the first page", () -> list.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 10);
        pushUp(list);
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 11);
        // The sort goes back to ten rows, and the next load-more gives eleven again, so paging
        // restarts from page one.
        tap(search, R.id.tv_sales);
        pick(1);
        waitFor("the first page by sales", () -> rows.getAdapter().getItemCount() == 10);
        pushUp(list);
        waitFor("its second page", () -> rows.getAdapter().getItemCount() == 11);

        // The copies keep 101's label, so the theme holds the three original products plus ten
        // copies: ten rows first, thirteen after a load-more.
        Intent theme = new Intent(RuntimeEnvironment.getApplication(), ThemeTravekListActivity.class)
                .putExtra("product_label", "纯玩无购物");
        ThemeTravekListActivity themed = Robolectric.buildActivity(ThemeTravekListActivity.class, theme).setup().get();
        RecyclerView themeRows = themed.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> themeRows.getAdapter().getItemCount() == 10);
        pushUp(themed.findViewById(R.id.swipeRefreshLayout));
        waitFor("the second page", () -> themeRows.getAdapter().getItemCount() == 13);
        // The price sort goes back to ten rows, with 从化 first as in the other theme test.
        tap(themed, R.id.tv_price);
        pick(2);
        waitFor("the first page by price", () -> themeRows.getAdapter().getItemCount() == 10
                && texts(themeRows, R.id.tv_productName).get(0).equals("从化温泉养生度假2日游"));
    }

    @Test
    public void filterConfirmedBeforeItsOptionsArriveKeepsTheList() {
        // Removing product_conditions before login leaves the filter drawer without options;
        // confirming it then must not mark the filter selected, and the two rows stay.
        server.state.remove("product_conditions");
        login(PHONE, PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineProductActivity.class).putExtra("typeId", 3);
        LineProductActivity list = Robolectric.buildActivity(LineProductActivity.class, open).setup().get();
        RecyclerView rows = page(list, 2);
        assertEquals(2, rows(rows, R.id.tv_productName).size());
        tap(list, R.id.tv_filter);
        filterOk(list.findViewById(R.id.right_content));
        assertFalse(list.findViewById(R.id.tv_filter).isSelected());
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游", "昆明大理丽江双飞6日游【有领队】");
    }
}
