/*
 * Fills product rows from adapter_mine_product with the same fixed image, city, name, profit and
 * price on every row. The array sets only the row count and backs getItem; getView never reads it.
 */
package com.dorvoza.walkweilv.ui.adapter.mine;

import android.content.Context;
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

public class MineProductAdapter extends BaseAdapter {
    private Context context;
    private JSONArray array;

    public MineProductAdapter(Context context){
        this.context = context;
        this.array = new JSONArray();
    }

    /**
     * Does not refresh the list; callers must call notifyDataSetChanged after setting data.
     */
    public void setData(JSONArray array) {
        if (array != null) {
            this.array = array;
        }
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
        if (view == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_mine_product,null);

            holder.productImage = (ImageView) view.findViewById(R.id.iv_productImage);
            holder.startCity = (TextView) view.findViewById(R.id.tv_startCity);
            holder.productName = (TextView) view.findViewById(R.id.tv_productName);
            holder.fanli_numb = (TextView) view.findViewById(R.id.tv_fanli_numb);
            holder.productPrice = (TextView) view.findViewById(R.id.product_price);
            holder.shangjia = (TextView) view.findViewById(R.id.shangjia);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // The row position is not used, so every row gets identical content.
        Glide.with(this.context).load("http://img4.imgtn.bdimg.com/it/u=2389140428,1315216178&fm=23&gp=0.jpg").error(R.drawable.account).centerCrop().into(holder.productImage);
        holder.startCity.setText("郑州出发");
        holder.productName.setText("         "+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔"+"2017年3月12日韩国首尔");
        holder.fanli_numb.setText("￥192");
        holder.productPrice.setText("1980");

        holder.shangjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        ImageView productImage;
        TextView  fanli_numb,startCity,shangjia,productPrice,productName;
    }
}
