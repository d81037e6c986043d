package com.dorvoza.walkweilv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductSearchActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ThemeTravekListActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Issue 10: tour products: lists, search, hot products, the detail and booking from it. */
public class CatalogueTest extends CatalogueHarness {

    /** The list page of the product list's tab at index, once it is the current one. */
    private static RecyclerView page(LineProductActivity screen, int index) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        waitFor("tab " + index, () -> pager.getAdapter() != null && pager.getCurrentItem() == index);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView();
        return page.findViewById(R.id.recyclerView);
    }

    @Test
    public void browseProductsByType() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.domestic_travel);
        LineProductActivity list = follow(LineProductActivity.class);
        RecyclerView rows = page(list, 2);
        assertEquals("国内游", ((ViewPager) list.findViewById(R.id.viewpager)).getAdapter().getPageTitle(2));
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游", "昆明大理丽江双飞6日游【有领队】");
        assertEquals(Arrays.asList("￥300.00", "￥380.00"), texts(rows, R.id.tv_fanli_numb));

        tap(list, R.id.tv_sales);
        pick(1);
        waitForRows(rows, R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】", "桂林漓江阳朔双飞5日游");

        tap(list, R.id.tv_filter);
        View drawer = list.findViewById(R.id.right_content);
        filterPick(drawer, "酒店等级", "舒适型");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游");
        assertTrue(list.findViewById(R.id.tv_filter).isSelected());

        tapRow(rows, 0);
        Intent detail = nextStarted();
        assertEquals(LineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("productId"));
        assertEquals("440100", detail.getStringExtra("cityId"));
    }

    /** Adds count products like 101 (国内游), named after it with a number. */
    private void addProducts(int count) {
        for (int i = 1; i <= count; i++) {
            JSONObject copy = JSON.parseObject(product("101").toJSONString());
            copy.put("id", String.valueOf(300 + i));
            copy.put("is_top", "0");
            copy.put("product_name", "桂林精选线路" + i + "号");
            copy.put("sales_num", i);
            server.list("products").add(copy);
        }
    }

    @Test
    public void loadMoreAppendsAndANewSortStartsAtThePageOne() {
        addProducts(10);
        login(PHONE, PASSWORD);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LineProductActivity.class).putExtra("typeId", 3);
        LineProductActivity list = Robolectric.buildActivity(LineProductActivity.class, open).setup().get();
        RecyclerView rows = page(list, 2);
        assertEquals(10, rows(rows, R.id.tv_productName).size());

        pushUp((View) rows.getParent());
        waitFor("the second page", () -> texts(rows, R.id.tv_productName).size() == 12);
        assertEquals("桂林精选线路10号", texts(rows, R.id.tv_productName).get(11));

        tap(list, R.id.tv_sales);
        pick(1);
        waitFor("the sorted first page", () -> texts(rows, R.id.tv_productName).get(0).startsWith("昆明"));
        assertEquals(10, texts(rows, R.id.tv_productName).size());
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

        search(search, "丽江");
        waitForRows(rows, R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
        search(search, "广州");
        waitFor("every product from 广州", () -> texts(rows, R.id.tv_productName).size() == 7);
        tap(search, R.id.tv_sales);
        pick(1);
        waitFor("the best seller first", () -> texts(rows, R.id.tv_productName).get(0).equals("广州长隆野生动物世界一日游"));
        tap(search, R.id.tv_filter);
        View drawer = search.findViewById(R.id.right_content);
        filterPick(drawer, "大交通", "火车");
        filterOk(drawer);
        waitForRows(rows, R.id.tv_productName, "厦门鼓浪屿3日自由行", "香港澳门经典4日游");
        assertEquals("[\"广州\",\"丽江\"]", SharedPreferencesUtils.getParam("search_history", ""));

        // Opened again, the history offers both keywords; a tag searches, the bin clears them.
        search = open(LineProductSearchActivity.class);
        TagContainerLayout tags = search.findViewById(R.id.search_history_tag);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        waitForRows(search.findViewById(R.id.recyclerView), R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
        tap(search, R.id.clear_story);
        assertEquals(View.GONE, search.findViewById(R.id.history_view).getVisibility());
        assertEquals("[]", SharedPreferencesUtils.getParam("search_history", ""));
    }

    /** Types keyword into the search field and presses the keyboard's search key. */
    private static void search(Activity screen, String keyword) {
        EditText field = screen.findViewById(R.id.search_edit);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aThemesAndADestinationsProducts() {
        login(PHONE, PASSWORD);
        Intent theme = new Intent(RuntimeEnvironment.getApplication(), ThemeTravekListActivity.class)
                .putExtra("product_label", "纯玩无购物");
        ThemeTravekListActivity list = Robolectric.buildActivity(ThemeTravekListActivity.class, theme).setup().get();
        assertTrue(shows(list.getWindow().getDecorView(), "纯玩无购物"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitForRows(rows, R.id.tv_productName, "桂林漓江阳朔双飞5日游", "从化温泉养生度假2日游", "香港澳门经典4日游");
        tap(list, R.id.tv_price);
        pick(2);
        waitForRows(rows, R.id.tv_productName, "从化温泉养生度假2日游", "香港澳门经典4日游", "桂林漓江阳朔双飞5日游");
        tapRow(rows, 0);
        assertEquals("104", nextStarted().getStringExtra("productId"));
        list.findViewById(R.id.iv_search).performClick();
        assertEquals("纯玩无购物", follow(LineProductSearchActivity.class).getIntent().getStringExtra("product_label"));

        Intent destination = new Intent(RuntimeEnvironment.getApplication(), ThemeTravekListActivity.class)
                .putExtra("destination", "丽江");
        list = Robolectric.buildActivity(ThemeTravekListActivity.class, destination).setup().get();
        waitForRows(list.findViewById(R.id.recyclerView), R.id.tv_productName, "昆明大理丽江双飞6日游【有领队】");
    }

    @Test
    public void hotProductsAndHotRecommendations() {
        HomeActivity home = login(PHONE, PASSWORD);
        tap(home, R.id.hot_line);
        HotProductActivity hot = follow(HotProductActivity.class);
        assertTrue(shows(hot.getWindow().getDecorView(), "当季热销"));
        ListView rows = hot.findViewById(R.id.product_list);
        waitFor("the best sellers", () -> rows.getAdapter().getCount() == 7);
        assertEquals(Arrays.asList("广州长隆野生动物世界一日游", "昆明大理丽江双飞6日游【有领队】", "桂林漓江阳朔双飞5日游",
                "日本东京大阪富士山6日游", "厦门鼓浪屿3日自由行", "香港澳门经典4日游", "从化温泉养生度假2日游"),
                texts(rows, R.id.tv_productName));
        rows.performItemClick(null, 1, 1);
        Intent detail = nextStarted();
        assertEquals("102", detail.getStringExtra("productId"));

        tap(home, R.id.view2);
        tap(home, R.id.iv_hot_recommend);
        hot = follow(HotProductActivity.class);
        ListView recommended = hot.findViewById(R.id.product_list);
        waitFor("the recommendations", () -> recommended.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("桂林漓江阳朔双飞5日游", "日本东京大阪富士山6日游"), texts(recommended, R.id.tv_productName));
        assertTrue(shows(hot.getWindow().getDecorView(), "热门推荐"));
    }
}
