/*
 * Shows a product list under a row of filter tabs, with two further tabs that switch between line
 * and ticket views. initData creates the list adapter and wires the side drawer. It locks the
 * drawer so only the filter tab opens it, then calls setData to fill the option lists and hand the
 * adapter ten empty JSON objects. Taps on the location, type and sales tabs clear all four filter
 * highlights, mark the tapped tab and show a popup that is built on first use. The line and ticket
 * tabs move the scrollLine underline by animating its translationX. Back closes an open drawer
 * before leaving.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.mine.filter.DrawerContent;
import com.dorvoza.walkweilv.ui.adapter.mine.MineProductAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.widget.UpDownPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineProductActivity extends IBaseActivity {
    @BindView(R.id.location_view)
    FrameLayout locationView;
    @BindView(R.id.type_view)
    FrameLayout typeView;
    @BindView(R.id.sales_view)
    FrameLayout salesView;
    @BindView(R.id.filter_view)
    FrameLayout filterView;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.right_content)
    DrawerContent drawerContent;

    @BindView(R.id.line_view)
    TextView lineView;
    @BindView(R.id.ticket_view)
    TextView ticketView;
    @BindView(R.id.scroll_line)
    View scrollLine;

    @BindView(R.id.product_list)
    ListView productList;

    private MineProductAdapter adapter;
    /**
     * Option labels for the popups, filled in setData; each popup receives its list when it is
     * first built in Onclick.
     */
    private List typeList;
    private List cityList;
    private List salesList;
    /**
     * Each popup stays null until its tab is first tapped, then is kept and reshown on later taps.
     */
    private UpDownPopupWindow popupCity, popupType, popupSales;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_product);
    }

    @Override
    public void initData() {
        showActionBar(false);
        adapter = new MineProductAdapter(this);
        productList.setAdapter(adapter);
        // Starts with the line tab selected, which matches the underline at its untranslated
        // position 0.
        lineView.setSelected(true);

        drawerContent.setCallBack(new DrawerContent.CallBack() {
            @Override
            public void callBack(Map<String, String> params) {
                // The drawer's callback only closes the drawer; the params it passes are not read
                // here.
                drawerLayout.closeDrawer(drawerContent);
            }
        });
        // LOCKED_CLOSED stops the user from swiping the drawer open, but openDrawer in the filter
        // case still opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setData();
    }

    public void setData() {
        cityList = new ArrayList();
        typeList = new ArrayList();
        salesList = new ArrayList();
        String[] cities = {"不限", "北京", "上海", "三亚", "海南"};
        String[] types = {"不限", "国内游", "境内游", "港澳游"};
        String[] sales = {"不限", "由高到低"};
        Collections.addAll(cityList, cities);
        Collections.addAll(typeList, types);
        Collections.addAll(salesList, sales);

        // Ten empty JSONObjects, so the adapter is given ten rows that carry no fields.
        JSONArray array = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject object = new JSONObject();
            array.put(object);
        }
        adapter.setData(array);
    }

    @OnClick({R.id.back_view, R.id.filter_view, R.id.sales_view, R.id.type_view, R.id.location_view, R.id.ticket_view, R.id.line_view})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.filter_view://筛选
                // setSelector runs first in each filter case so that only the tapped tab of the
                // four stays highlighted.
                setSelector();
                filterView.setSelected(true);
                drawerLayout.openDrawer(drawerContent);
                break;
            case R.id.sales_view://销量
                setSelector();
                salesView.setSelected(true);
                // Built lazily on first tap using the tapped view; later taps reuse the same
                // popup.
                if (popupSales == null) {
                    popupSales = new UpDownPopupWindow(view, salesList);
                    popupSales.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {

                        }
                    });
                }
                popupSales.show();
                break;
            case R.id.type_view://分类
                setSelector();
                typeView.setSelected(true);
                if (popupType == null) {
                    popupType = new UpDownPopupWindow(view, typeList);
                    popupType.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {

                        }
                    });
                }
                popupType.show();
                break;
            case R.id.location_view://位置
                setSelector();
                locationView.setSelected(true);
                if (popupCity == null) {
                    popupCity = new UpDownPopupWindow(view, cityList);
                    popupCity.setSelectListner(new UpDownPopupWindow.SelectListener() {
                        @Override
                        public void itemSelect(int position) {

                        }
                    });
                }
                popupCity.show();
                break;
            case R.id.line_view://线路
                // Acts only when switching, so tapping the already selected tab does not restart
                // the animation.
                if (!lineView.isSelected()) {
                    lineView.setSelected(true);
                    ticketView.setSelected(false);
                    scrollAnim(0);
                }
                break;
            case R.id.ticket_view://门票
                if (!ticketView.isSelected()) {
                    ticketView.setSelected(true);
                    lineView.setSelected(false);
                    // Converts 80 dp to pixels for the device, so the underline's offset is
                    // density independent. Going back to the line tab animates to 0.
                    scrollAnim(DeviceUtils.dip2px(this, 80));
                }
                break;
        }
    }

    /**
     * Clears only the four filter tabs; the line and ticket selection is left as it is.
     */
    private void setSelector() {
        locationView.setSelected(false);
        typeView.setSelected(false);
        salesView.setSelected(false);
        filterView.setSelected(false);
    }

    private void scrollAnim(float f) {
        // With a single value, ObjectAnimator animates from the view's current translationX to f,
        // so the target is an absolute position rather than a step.
        ObjectAnimator anim = ObjectAnimator.ofFloat(scrollLine, "translationX", f);
        anim.setDuration(100).start();
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it and the activity stays.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent);
        } else
            super.onBackPressed();
    }
}
