/*
 * Renders hot-product rows from a JSONArray in a ListView. setData swaps in the array fetched by
 * the activity, and getItem hands back each row's JSONObject. getView fills a recycled row through
 * a ViewHolder with the cover image (via Glide), type, name, price, an optional profit figure, the
 * start city, and up to three label chips built by setFlag. Row fields are read with opt* calls,
 * so a missing key gives empty text.
 */
package com.dorvoza.walkweilv.ui.activity.product;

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

public class HotProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * The array starts empty, so getCount is 0 until data arrives.
     */
    private JSONArray array;

    public HotProductAdapter(Context context) {
        this.context = context;
        array = new JSONArray();
    }

    /**
     * A null argument keeps the current rows, but the list is still told to redraw.
     */
    public void setData(JSONArray array) {
        if(array != null) {
            this.array = array;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public JSONObject getItem(int i) {
        return array.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions; the activity looks rows up through getItem instead.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in the tag; recycled rows
        // reuse the cached holder.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_hot_product, null);
            holder.productImage = (ImageView) view.findViewById(R.id.iv_productImage);
            holder.startCity= (TextView)view.findViewById(R.id.tv_startCity)	;
            holder.productType = (TextView)view.findViewById(R.id.tv_productType);
            holder.productName = (TextView) view.findViewById(R.id.tv_productName);
            holder.fanli_numb = (TextView) view.findViewById(R.id.tv_fanli_numb);
            holder.productPrice = (TextView) view.findViewById(R.id.product_price);
            holder.flagView = (LinearLayout) view.findViewById(R.id.flag_view);
            holder.tv_word_li = (TextView) view.findViewById(R.id.tv_word_li);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        JSONObject json = array.optJSONObject(i);
        Glide.with(context)
                .load(json.optString("cover"))
                .error(R.drawable.list_default_img)
                .centerCrop()
                .into(holder.productImage);
        holder.productType.setText(json.optString("p_type"));

        // The leader suffix is added only when parent_product_id is non-empty and positive and
        // has_leader equals the fixed text. For example, id "12" with that value shows the name
        // followed by the has_leader text inside 【】.
        if(GeneralUtil.strNotNull(json.optString("parent_product_id"))
                && Integer.parseInt(json.optString("parent_product_id")) > 0
                && "有领队".equals(json.optString("has_leader"))) {
            holder.productName.setText(json.optString("product_name")+"【"+json.optString("has_leader")+"】");
        } else {
            holder.productName.setText(json.optString("product_name"));
        }

        holder.productPrice.setText(json.optString("retail_price"));

        // The profit figure and its label are shown unless the stored showPrfitSwitch preference
        // is false; a missing preference counts as true.
        if(SharedPreferencesUtils.getParam("showPrfitSwitch", true)) {
            holder.fanli_numb.setVisibility(View.VISIBLE);
            holder.tv_word_li.setVisibility(View.VISIBLE);
            holder.fanli_numb.setText("￥" + json.optString("profit"));
        } else {
            holder.fanli_numb.setVisibility(View.GONE);
            holder.tv_word_li.setVisibility(View.GONE);
        }
        JSONObject start_object = json.optJSONObject("start_place");
        // Both else branches hide startCity when there is no name, so a recycled row never keeps
        // the previous row's city.
        if(start_object!=null){
            String cityName = start_object.optString("name");
            if(!TextUtils.isEmpty(cityName)){
                holder.startCity.setVisibility(View.VISIBLE);
                holder.startCity.setText(cityName+"出发");
            }else{
                holder.startCity.setVisibility(View.GONE);
            }
        }else{
            holder.startCity.setVisibility(View.GONE);
        }
        //产品标签设置
        setFlag(holder.flagView,json.optJSONArray("product_label"));
        return view;
    }

    private static class ViewHolder {
        private TextView tv_word_li;
        ImageView productImage;
        TextView startCity;
        TextView productType;
        TextView productName;
        TextView fanli_numb;
        TextView productPrice;
        LinearLayout flagView;
    }

    private void setFlag(LinearLayout lt,JSONArray flags){
        // Labels are cleared first because a recycled row still holds the chips of the row it
        // showed before.
        lt.removeAllViews();
        if(flags == null || flags.length() == 0) {
            return;
        }
        // A single LayoutParams instance, with a 5dp right margin, is shared by every chip in this
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0, DeviceUtils.dip2px(context,5),0);//4个参数按顺序分别是左上右下
        int count = flags.length();
        // At most three labels are shown: an array of five gives chips for indexes 0, 1 and 2
        // only.
        if(count > 3) {
            count = 3;
        }
        for(int i = 0; i < count; i ++){
            TextView tag = new TextView(context);
            tag.setText(flags.optString(i));
            tag.setTextColor(context.getResources().getColor(R.color.color_969696));
            tag.setTextSize(11);
            tag.setBackgroundResource(R.drawable.flag_bg);
            int paddingH = DeviceUtils.dip2px(context, 7f);
            int paddingV = DeviceUtils.dip2px(context, 3f);
            tag.setPadding(paddingH, paddingV, paddingH, paddingV);
            tag.setLayoutParams(params);
            lt.addView(tag);
        }
    }
}
