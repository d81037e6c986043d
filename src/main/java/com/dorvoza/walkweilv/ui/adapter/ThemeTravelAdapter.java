/*
 * Feeds a JSONArray of label objects into item_theme_travel rows, with Glide loading each thumb
 * into the row's image. setData swaps the whole array and redraws. getView reads name and thumb by
 * position, reusing recycled rows through the tag.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Theme labels of the theme-travel tab ({name, thumb}): a picture with the label's name.
 */
public class ThemeTravelAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private JSONArray array = new JSONArray();

    public void setData(JSONArray data) {
        // Null is replaced by an empty array, so getCount never has to check for it.
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null for a position out of range or one holding no object.
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_travel, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject obj = array.optJSONObject(position);
        // optString gives "" for a missing name.
        holder.name.setText(obj.optString("name"));
        // A failed load shows list_default_img; centerCrop fills the image view and cuts off the
        // overflow.
        Glide.with(parent.getContext()).load(obj.optString("thumb")).error(R.drawable.list_default_img).centerCrop().into(holder.img);
        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
