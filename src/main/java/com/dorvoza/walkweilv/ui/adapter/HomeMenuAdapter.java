/*
 * Fills a grid of statistic cells from a JSON array that setData replaces whole. getView recycles
 * cells through a tagged holder and writes the three strings of each object into the value, unit
 * and label views.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cells of the home statistics grid, each {text1: value, text2: unit, text3: label}.
 */
public class HomeMenuAdapter extends BaseAdapter {

    private Context context;
    private JSONArray array = new JSONArray();

    public HomeMenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        // A null array becomes empty, so getCount returns 0 rather than failing.
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for an index out of range or for an entry that is not an
        // object.
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled one is offered.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_menu, parent, false);
            holder = new ViewHolder();
            holder.value = (TextView) convertView.findViewById(R.id.text1);
            holder.unit = (TextView) convertView.findViewById(R.id.unit);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = array.optJSONObject(position);
        // optString gives an empty string for a missing key, so a cell without a unit shows only
        // its value and label.
        holder.value.setText(obj.optString("text1"));
        holder.unit.setText(obj.optString("text2"));
        holder.label.setText(obj.optString("text3"));
        return convertView;
    }

    private static class ViewHolder {
        TextView value, unit, label;
    }
}
