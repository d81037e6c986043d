/*
 * Fills a grid of selectable filter chips from MyCountBean items, each shown as selected or not
 * with its value text. getCount can limit how many items are listed, and showAllType switches that
 * limit and refreshes the list.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.MyCountBean;
import com.dorvoza.walkweilv.widget.FilterSelectedView;

public class ExtractDealFilterAdapter extends SetBaseAdapter<MyCountBean> {

    /**
     * Despite its name, true limits the list to six items and false shows all of them.
     */
    private boolean isShowAll = true;

    @Override
    public int getCount() {
        return showAll();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MyCountBean myCountBean = (MyCountBean) getItem(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_extract_deal_filter, null);
            holder.search_travel = (FilterSelectedView) convertView.findViewById(R.id.search_travel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.search_travel.setIsSelected(myCountBean.isSelect());
        holder.search_travel.setText(myCountBean.getValue());

        return convertView;
    }

    /**
     * 显示全部数据滑动收缩
     */
    public void showAllType(boolean isShowAll) {
        this.isShowAll = isShowAll;
        notifyDataSetChanged();
    }

    /**
     * 是否显示全部
     */
    private int showAll() {
        // With the flag true the count is the smaller of six and the list size; with false it is
        // the full size, e.g. 10 items give 6 or 10.
        int i = 6;
        if (isShowAll) {
            if (mListObject.size() <= 6) {
                i = mListObject.size();
            }
        } else {
            i = mListObject.size();
        }
        return i;
    }

    private class ViewHolder {
        private FilterSelectedView search_travel;
    }
}
