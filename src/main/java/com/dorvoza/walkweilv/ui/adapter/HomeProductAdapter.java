/*
 * A ListView adapter that shows one product card for each JSONObject in a JSONArray. setData swaps
 * in a new array and refreshes the list. getView recycles rows through a ViewHolder kept in the
 * view's tag, then fills in the name, price, optional profit, start city, up to three labels and
 * the cover image. Each optional part is set to visible in one branch and gone in the other,
 * because a recycled row still carries the state of the product it showed before.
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

public class HomeProductAdapter extends BaseAdapter{

    private Context context;
    private JSONArray array;



    public HomeProductAdapter(Context context) {
        this.context = context;
        // Starts with an empty array, so getCount returns 0 before setData is called.
        array = new JSONArray();
    }

    /**
     * A null array keeps the current data but still triggers a refresh.
     */
    public void setData(JSONArray array){
        if(array != null){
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
        // optJSONObject returns null, rather than throwing, for an index out of range or an entry
        // that is not an object.
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use a row is inflated and its views are cached in a ViewHolder stored as the
        // tag; later uses read the holder back.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_product,parent,false);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price_txt);
            holder.interest = (TextView) convertView.findViewById(R.id.interest_txt);
            holder.flagView = (LinearLayout) convertView.findViewById(R.id.flag_view);
            holder.text1 = (TextView)convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject object = array.optJSONObject(position);
        // The name gets the has_leader text in brackets only when parent_product_id passes
        // strNotNull, parses to a number above zero, and has_leader equals the compared string.
        // For example, parent id "12" with a matching has_leader shows product_name【has_leader】.
        if(GeneralUtil.strNotNull(object.optString("parent_product_id")) && Integer.parseInt(object.optString("parent_product_id")) >0 && "有领队".equals(object.optString("has_leader"))){
            holder.name.setText(object.optString("product_name") + "【" + object.optString("has_leader") + "】");

        }else {
            holder.name.setText(object.optString("product_name"));
        }
        holder.price.setText(object.optString("retail_price"));
        //控制不显示利润
        if(SharedPreferencesUtils.getParam("showPrfitSwitch",true)){
            holder.interest.setVisibility(View.VISIBLE);
            holder.text1.setVisibility(View.VISIBLE);
            holder.interest.setText("￥" + object.optString("profit"));
        }else {
            holder.interest.setVisibility(View.GONE);
            holder.text1.setVisibility(View.GONE);
        }
        //出发城市
        JSONObject start_place = object.optJSONObject("start_place");
        // The start-city tag is hidden when start_place is missing or its name is empty.
        if(start_place != null){
            String name = start_place.optString("name");
            if(!TextUtils.isEmpty(name)){
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText(name+"出发");
            }else {
                holder.flag.setVisibility(View.GONE);
            }
        }else {
            holder.flag.setVisibility(View.GONE);
        }

        setFlag(holder.flagView,object.optJSONArray("product_label"));
        // Glide shows the default drawable if the cover fails to load.
        Glide.with(context).load(object.optString("cover")).error(R.drawable.detial_default_img).into(holder.img);
        return convertView;
    }

    /**
     * Fills the container with at most the first three labels as small tag views, and hides the
     * container when there are none.
     */
    private void setFlag(LinearLayout view,JSONArray label){
        if(label == null||label.length() == 0){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
            // Clears tags left over from the row's previous product before adding new ones.
            view.removeAllViews();
            // All the tags share one LayoutParams object with a 5dp right margin.
            LinearLayout.LayoutParams paramsTW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsTW.setMargins(0,0,DeviceUtils.dip2px(context,5f),0);
            // Caps the count at three: five labels give 3 tags, two labels give 2.
            int size = 3;
            if (label.length() <= 3) {
                size = label.length();
            }
            for(int i =0 ;i < size;i++){
                TextView textView = new TextView(context);
                textView.setText(label.optString(i));
                textView.setTextColor(context.getResources().getColor(R.color.color_969696));
                textView.setTextSize(11);
                textView.setBackgroundResource(R.drawable.flag_bg);
                textView.setPadding(DeviceUtils.dip2px(context,7f),DeviceUtils.dip2px(context,3f),
                DeviceUtils.dip2px(context,7f),DeviceUtils.dip2px(context,3f));
                textView.setLayoutParams(paramsTW);
                view.addView(textView);
            }
        }
    }

    private static class ViewHolder{
        TextView flag;
        ImageView img;
        TextView name;
        TextView price;
        TextView interest;
        LinearLayout flagView;
        TextView text1;
    }
}
