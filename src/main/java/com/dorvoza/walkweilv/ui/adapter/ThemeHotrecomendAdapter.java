/*
 * Binds a JSON array of products to list rows built from item_theme_hotrec, showing name, price,
 * optional profit, start city, up to three label chips and a cover image. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every bind must reset visibility and content
 * that an earlier product may have changed. Callers replace the data with setData, which also
 * refreshes the list.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeHotrecomendAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null: starts empty and setData only swaps in non-null arrays.
     */
    private JSONArray array;

    public ThemeHotrecomendAdapter(Context context){
        this.context = context;
        this.array = new JSONArray();
    }

    /**
     * A null argument keeps the current array but still triggers a refresh.
     */
    public void setData(JSONArray array) {
        if (array != null) {
            this.array = array;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.array.length();
    }

    @Override
    public JSONObject getItem(int i) {
        return this.array.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up only once; recycled rows reuse the
        // holder stored in the tag.
        if (view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_theme_hotrec,viewGroup,false);

            holder.flag = (TextView) view.findViewById(R.id.flag);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.price = (TextView) view.findViewById(R.id.price_txt);
            holder.interest = (TextView) view.findViewById(R.id.interest_txt);
            holder.flagView = (LinearLayout) view.findViewById(R.id.flag_view);
            holder.text1 = (TextView) view.findViewById(R.id.text1);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Fetched by position, so getCount and this lookup both depend on the same array.
        JSONObject object = this.array.optJSONObject(i);
        // The leader suffix applies only to products with a positive parent id. For example,
        // parent_product_id "12" with has_leader equal to the literal checked below gives
        // "name【has_leader】", while an id of "0" shows the bare name.
        if (GeneralUtil.strNotNull(object.optString("parent_product_id")) && Integer.parseInt(object.optString("parent_product_id")) > 0) {
            if ("有领队".equals(object.optString("has_leader"))) {
                holder.name.setText(object.optString("product_name") +"【"+object.optString("has_leader")+"】");
            } else {
                holder.name.setText(object.optString("product_name"));
            }
        }else{
            holder.name.setText(object.optString("product_name"));
        }
        holder.price.setText(object.optString("retail_price"));
        //是否显示返利
        boolean showPriceSwitch= SharedPreferencesUtils.getParam("showPrfitSwitch",true);
        if (showPriceSwitch){
            holder.interest.setVisibility(View.VISIBLE);
            holder.text1.setVisibility(View.VISIBLE);
            holder.interest.setText("￥"+object.optString("profit"));
        }else{
            holder.interest.setVisibility(View.GONE);
            holder.text1.setVisibility(View.GONE);
        }
        // The flag is hidden when start_place is missing or its name is empty; otherwise it shows
        // the city followed by the departure suffix.
        JSONObject object_statr = object.optJSONObject("start_place");
        if (object_statr != null) {
            String startCity = object_statr.optString("name");
            if (!TextUtils.isEmpty(startCity)) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText(startCity + "出发");
            } else {
                holder.flag.setVisibility(View.GONE);
            }
        } else {
            holder.flag.setVisibility(View.GONE);
        }

        // Called on every bind so a recycled row's label strip matches this product.
        setFlag(holder.flagView, object.optJSONArray("product_label"));
        // Falls back to the default detail image when the cover fails to load.
        Glide.with(this.context).load(object.optString("cover")).error(R.drawable.detial_default_img).into(holder.img);
        return view;
    }

    /**
     * Fills the container with one styled TextView per label, capped at three.
     */
    private void setFlag(LinearLayout linearLayout, JSONArray jsonArray) {
        // Returns before clearing children, so old labels stay in the container but are hidden
        // with it.
        if (jsonArray == null || jsonArray.length() == 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        // Clearing first stops labels from a recycled row piling up on top of this product's
        // labels.
        linearLayout.removeAllViews();
        // One params object is shared by every chip; the 5dp right margin spaces them apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DeviceUtils.dip2px(this.context, 5), 0);
        // Caps the count at three: five labels give three chips, two labels give two.
        int j = jsonArray.length() <= 3 ? jsonArray.length() : 3;
        for (int i = 0; i < j; i++) {
            TextView textView = new TextView(this.context);
            textView.setText(jsonArray.optString(i));
            textView.setTextColor(this.context.getResources().getColor(R.color.color_969696));
            textView.setTextSize(11);
            textView.setBackgroundResource(R.drawable.flag_bg);
            int padding1 = DeviceUtils.dip2px(this.context, 7);
            int padding2 = DeviceUtils.dip2px(this.context, 3);
            textView.setPadding(padding1, padding2, padding1, padding2);
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls.
     */
    private static class ViewHolder{
        TextView flag,name,price,interest,text1;
        ImageView img;
        LinearLayout flagView;
    }
}
