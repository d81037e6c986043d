/*
 * Shows ticket products from a JSONArray as list rows. Each row has a cover image loaded with
 * Glide, the type, name and retail price, an optional profit amount and up to three label chips.
 * setData swaps in a new array and asks the list to redraw; getCount, getItem and getView all read
 * that same array. Whether the profit is shown is read from the "showPrfitSwitch" preference each
 * time a row is bound, with true as the default.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景点门票适配器
 */
public class PopularityTicketAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts as an empty array, so getCount returns 0 until setData supplies data.
     */
    private  JSONArray array;


    public PopularityTicketAdapter(Context context){
        this.context = context;
        this.array = new JSONArray();
    }

    /**
     * A null argument keeps the previous array, but the list is still told to redraw.
     */
    public void setData(JSONArray array){
        if (array!=null){
            this.array = array;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for an index out of range or for an element that is not a
        // JSON object.
        return array .optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_popu_ticket,null);
            viewHolder.productImage = (ImageView) view.findViewById(R.id.iv_productImage);
            viewHolder.tv_starA = (TextView) view.findViewById(R.id.tv_starA);
            viewHolder.productType = (TextView) view.findViewById(R.id.tv_productType);
            viewHolder.productName = (TextView) view.findViewById(R.id.tv_productName);
            viewHolder.fanli_numb = (TextView) view.findViewById(R.id.tv_fanli_numb);
            viewHolder.productPrice = (TextView) view.findViewById(R.id.product_price);
            viewHolder.flagView = (LinearLayout) view.findViewById(R.id.flag_view);
            viewHolder.tv_word_li = (TextView) view.findViewById(R.id.tv_word_li);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each element must be a JSON object. For anything else obj is null and the optString
        // calls below throw. Missing keys give empty text.
        JSONObject obj = array .optJSONObject(i);
        // If the cover URL fails to load, the list_default_img drawable is shown instead.
        Glide.with(context).load(obj.optString("cover")).error(R.drawable.list_default_img).centerCrop().into(viewHolder.productImage);
        viewHolder.productType.setText(obj.optString("pro_s_type_str"));
        viewHolder.productName.setText(obj.optString("prod_name"));
        viewHolder.productPrice.setText(obj.optString("retail_price"));
        // The preference is read on every bind, so a change takes effect on the next redraw
        // without resetting the adapter.
        boolean showPrfitSwitch = SharedPreferencesUtils.getParam("showPrfitSwitch", true);
        // The amount and its label are shown or hidden together, and both branches set visibility
        // because views are recycled. For example, a product_profit of "12" is shown as "￥12".
        if (showPrfitSwitch){
            viewHolder.fanli_numb.setVisibility(View.VISIBLE);
            viewHolder.tv_word_li.setVisibility(View.VISIBLE);
            viewHolder.fanli_numb.setText("￥"+obj.optString("product_profit"));
        }else {
            viewHolder.fanli_numb.setVisibility(View.GONE);
            viewHolder.tv_word_li.setVisibility(View.GONE);
        }
        setFlag(viewHolder.flagView ,obj.optJSONArray("ticket_labels"));

        return view;
    }



    /**
     * Rebuilds the label chips in a row. Existing chips are removed first because the container is
     * recycled between rows, and at most the first three labels are shown. For example, 5 labels
     * give 3 chips and 2 labels give 2. A null or empty array leaves the container empty.
     */
    private void setFlag(LinearLayout view, JSONArray label) {
        view.removeAllViews();
        if (label==null|| label.length()==0)return;
        // One LayoutParams object with a 5dp right margin is shared by every chip in this call.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0, DeviceUtils.dip2px(context,5.0f),0);
        int count = 0;
        if (label.length()>3){
            count = 3;
        }else {
            count = label.length();
        }
        for (int i = 0 ; i < count ; i++){
            TextView textView = new TextView(context);
            textView.setText(label.optString(i));
            textView.setTextColor(context.getResources().getColor(R.color.color_969696));
            // The float overload of setTextSize takes scaled pixels, so chips are 11sp.
            textView.setTextSize(11);
            textView.setBackgroundResource(R.drawable.flag_bg);
            // Each chip gets 7dp of horizontal padding and 3dp of vertical padding, converted to
            // pixels for the current screen density.
            int ph = DeviceUtils.dip2px(context,7.0f);
            int pv = DeviceUtils.dip2px(context,3.0f);
            textView.setPadding(ph,pv,ph,pv);
            textView.setLayoutParams(layoutParams);
            view.addView(textView);
        }
    }

    /**
     * Holds the views looked up once per inflated row, so that rebinding only sets their content.
     */
    private static class ViewHolder{
        ImageView productImage;
        TextView tv_starA;
        TextView productType;
        TextView productName;
        TextView fanli_numb;
        TextView productPrice;
        LinearLayout flagView;
        private TextView tv_word_li;

    }
}
