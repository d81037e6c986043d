/*
 * Shows a JSON array of payment rows in a RecyclerView. setData swaps in a new array and redraws,
 * getItemCount follows that array's length, and each bound row reads three string fields by key. A
 * null array is replaced by an empty one, so the list shows zero rows instead of failing.
 */
package com.dorvoza.walkweilv.ui.activity.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment records of a batch-paid order ({name, time, price}): the pay method, when it was paid
 * and the amount.
 */
public class PayInfoAdapter extends RecyclerView.Adapter<PayInfoAdapter.VH> {

    private Context context;
    /**
     * Starts empty so the list can be shown before setData is called.
     */
    private JSONArray array = new JSONArray();

    public PayInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the parent to get layout params but are not attached, because
        // RecyclerView attaches them itself.
        return new VH(LayoutInflater.from(context).inflate(R.layout.order_price_detial_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        JSONObject obj = array.optJSONObject(position);
        holder.name.setText(obj.optString("name"));
        holder.time.setText(obj.optString("time"));
        // The currency sign is put before whatever text price holds, so a missing price shows just
        // the sign.
        holder.price.setText("¥" + obj.optString("price"));
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView name, time, price;

        VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.price_detial_item_type);
            time = (TextView) itemView.findViewById(R.id.price_detial_item_num);
            price = (TextView) itemView.findViewById(R.id.price_detial_item_price);
        }
    }
}
