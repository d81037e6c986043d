/*
 * Supplies an expandable list of customer groups. Each group row shows the group's name, its
 * customer count and an open or closed icon; each child row shows a customer's avatar, name and
 * phone and a check mark. Group rows come from the groupTitle array by position. Their children
 * come from childMap under the same group index, so childMap must be keyed by group position. The
 * check mark shows each customer JSON's selected flag; the adapter only reads that flag and never
 * writes it.
 */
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
 * 移动客户时用到的adapter
 */
@SuppressLint("UseSparseArrays")
public class MoveCustomerAdapter extends BaseExpandableListAdapter {
    private Context context;
    private JSONArray groupTitle;
    /**
     * Children of each group, keyed by group position. A group with no entry here has zero
     * children.
     */
    private Map<Integer,JSONArray> childMap;

    public MoveCustomerAdapter(Context context) {
        this.context = context;
        groupTitle = new JSONArray();
        childMap = new HashMap<>();
    }

    /**
     * Both objects are stored by reference. A null groupTitle gives zero groups.
     */
    public void setData(JSONArray groupTitle, Map<Integer,JSONArray> childMap) {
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
        GroupHolder groupHolder;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.groupitem, null);
            groupHolder = new GroupHolder();
            groupHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
            groupHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            groupHolder.number = (TextView) convertView.findViewById(R.id.number);
            groupHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The icon is set from the expanded state on every bind because group views are recycled.
        if(isExpanded)
            groupHolder.groupImg.setImageResource(R.drawable.open_group);
        else
            groupHolder.groupImg.setImageResource(R.drawable.normal_group);
        JSONObject jsonObject = groupTitle.optJSONObject(groupPosition);
        String groupName = jsonObject.optString("group_name");
        // The count comes from customer_num in the data, not from childMap; optInt gives 0 when
        // the field is missing.
        int number = jsonObject.optInt("customer_num");
        groupHolder.number.setText(number + "");
        groupHolder.groupTitle.setText(groupName);
        // The last group hides its divider line; INVISIBLE keeps the row height unchanged.
        if(groupPosition == groupTitle.length() - 1)
            groupHolder.lineView.setVisibility(View.INVISIBLE);
        else
            groupHolder.lineView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.move_childitem, null);
            childHolder = new ChildHolder();
            childHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            childHolder.phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
            childHolder.headerImg = (ImageView) convertView.findViewById(R.id.header_img);
            childHolder.checkboxImg = (ImageView) convertView.findViewById(R.id.checkbox_img);
            childHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Child views are only requested when getChildrenCount is above zero, so this group's
        // array exists here.
        JSONObject obj = childMap.get(groupPosition).optJSONObject(childPosition);

        if(childPosition == childMap.get(groupPosition).length() - 1)
            childHolder.lineView.setVisibility(View.INVISIBLE);
        else
            childHolder.lineView.setVisibility(View.VISIBLE);

        String avater = obj.optString("avater");
        String name = obj.optString("name");
        // A missing or empty name shows a placeholder saying the name was not filled in.
        if(TextUtils.isEmpty(name)) name = "姓名未填写";
        String phone = obj.optString("mobile");
        childHolder.nameTv.setText(name);
        childHolder.phoneTv.setText(phone);

        int defaultImage = R.drawable.customer_boy;
        // A gender of 2 picks the girl default avatar. Any other value, including a missing field
        // read as 0, keeps the boy one.
        int gender = obj.optInt("gender");
        if(2 == gender) defaultImage = R.drawable.custom_girl;
        // Glide shows the gender default image when the avatar fails to load.
        Glide.with(context).load(avater).error(defaultImage).into(childHolder.headerImg);

        // A missing selected flag reads as false, so the check mark starts cleared.
        boolean checkboxBoolean = obj.optBoolean("selected");
        childHolder.checkboxImg.setSelected(checkboxBoolean);
        return convertView;
    }

    /**
     * Every child row accepts clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        ImageView groupImg;
        TextView groupTitle;
        TextView number;
        View lineView;
    }

    private class ChildHolder {
        TextView nameTv;
        TextView phoneTv;
        ImageView headerImg;
        ImageView checkboxImg;
        View lineView;
    }


}
