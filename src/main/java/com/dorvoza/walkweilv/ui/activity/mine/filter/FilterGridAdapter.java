/*
 * Feeds a grid of FilterSelectedView chips from a JSON array, with each chip showing its entry's
 * "name". A chip is highlighted if it sits at the chosen position or if its "value" equals a
 * preset selected string. The string lets an earlier choice show before any tap. setSelection
 * switches to position-based selection and drops the string.
 */
package com.dorvoza.walkweilv.ui.activity.mine.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.FilterSelectedView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterGridAdapter extends BaseAdapter {

    private Context context;
    private JSONArray array;
    /**
     * -1 means no position has been chosen yet.
     */
    private int position = -1;
    /**
     * Value to match; it is null after setSelection and then matches nothing.
     */
    private String selected;

    public FilterGridAdapter(Context context) {
        this.context = context;
        array = new JSONArray();
    }

    public FilterGridAdapter(Context context, String selected) {
        this.context = context;
        this.selected = selected;
        array = new JSONArray();
    }

    /**
     * A null argument keeps the current array. No refresh happens here, so the grid shows new data
     * only after a later notify.
     */
    public void setData(JSONArray data) {
        if (data != null) {
            array = data;
        }
    }

    // 自定义一个更新状态的方法
    public void setSelection(int position) {
        this.position = position;
        // Dropping the string stops the earlier value match from highlighting a second chip.
        selected = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows store their holder as the tag so recycled rows skip the lookup.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_filter_grid,
                    null);
            viewHolder.search_travel = (FilterSelectedView) convertView
                    .findViewById(R.id.search_travel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = array.optJSONObject(position);
        viewHolder.search_travel.setText(jsonObject.optString("name"));
        String name = jsonObject.optString("value");
        // With position -1 and selected "a", only the chips whose value is "a" light up. After
        // setSelection(2), only index 2 lights up.
        if (this.position != position && !name.equals(selected)) {
            viewHolder.search_travel.setIsSelected(false);
        } else {
            viewHolder.search_travel.setIsSelected(true);
        }
        return convertView;
    }

    private static class ViewHolder {
        FilterSelectedView search_travel;
    }
}
