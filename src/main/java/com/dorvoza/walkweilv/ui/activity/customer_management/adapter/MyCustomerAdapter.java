package com.dorvoza.walkweilv.ui.activity.customer_management.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer groups ({group_name, customer_num}) with the customers of each opened group
 * ({relation_id, name, mobile, avater, gender}). Like the move screen's list, without the tick.
 */
@SuppressLint("UseSparseArrays")
public class MyCustomerAdapter extends BaseExpandableListAdapter {
    private Context context;
    private JSONArray groupTitle;
    /**
     * Customers keyed by group position; a group not fetched yet has no entry and no children.
     */
    private Map<Integer, JSONArray> childMap;

    public MyCustomerAdapter(Context context) {
        this.context = context;
        groupTitle = new JSONArray();
        childMap = new HashMap<>();
    }

    /**
     * The map is kept, not copied, so customers the caller adds later show after a notify.
     */
    public void setData(JSONArray groupTitle, Map<Integer, JSONArray> childMap) {
        this.groupTitle = groupTitle;
        this.childMap = childMap;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return null == groupTitle ? 0 : groupTitle.length();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        JSONArray array = childMap.get(groupPosition);
        return null == array ? 0 : array.length();
    }

    @Override
    public JSONObject getGroup(int groupPosition) {
        return groupTitle.optJSONObject(groupPosition);
    }

    @Override
    public JSONObject getChild(int groupPosition, int childPosition) {
        JSONArray array = childMap.get(groupPosition);
        return null == array ? null : array.optJSONObject(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
            holder = new GroupHolder();
            holder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupImg.setImageResource(isExpanded ? R.drawable.open_group : R.drawable.normal_group);
        JSONObject group = groupTitle.optJSONObject(groupPosition);
        holder.groupTitle.setText(group.optString("group_name"));
        holder.number.setText(String.valueOf(group.optInt("customer_num")));
        holder.lineView.setVisibility(groupPosition == groupTitle.length() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.move_childitem, null);
            holder = new ChildHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.headerImg = (ImageView) convertView.findViewById(R.id.header_img);
            holder.lineView = convertView.findViewById(R.id.line_view);
            // The row only opens the customer, so the tick of the move screen is not shown.
            convertView.findViewById(R.id.checkbox_img).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        JSONObject obj = getChild(groupPosition, childPosition);
        holder.lineView.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
        String name = obj.optString("name");
        holder.nameTv.setText(TextUtils.isEmpty(name) ? "姓名未填写" : name);
        holder.phoneTv.setText(obj.optString("mobile"));
        // gender 2 is female; the default picture shows until, or instead of, the avatar.
        int defaultImage = 2 == obj.optInt("gender") ? R.drawable.custom_girl : R.drawable.customer_boy;
        Glide.with(context).load(obj.optString("avater")).placeholder(defaultImage).error(defaultImage).into(holder.headerImg);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupHolder {
        ImageView groupImg;
        TextView groupTitle;
        TextView number;
        View lineView;
    }

    private static class ChildHolder {
        TextView nameTv;
        TextView phoneTv;
        ImageView headerImg;
        View lineView;
    }
}
