/*
 * Holds search results as a JSONArray and shows each object in a RecyclerView row that reuses the
 * move-customer row layout. The screen calls setData for a first page and addData for each later
 * page. A tap hands the row's current position to the listener, and the screen reads that row back
 * with getObj. Every change redraws the whole list through notifyDataSetChanged.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customers found by name ({relation_id, name, mobile, avater, gender}), one page appended after
 * another. A tap reports the row's position.
 */
public class SearchCustomerAdapter extends RecyclerView.Adapter<SearchCustomerAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    /**
     * Starts empty, so getItemCount works before any data is set.
     */
    private JSONArray array = new JSONArray();
    private OnItemClickListener onItemClickListener;

    public SearchCustomerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public JSONObject getObj(int position) {
        // Returns null for an index out of range or for an entry that is not an object, instead of
        // throwing.
        return array.optJSONObject(position);
    }

    /**
     * Replaces the rows; null shows none.
     */
    public void setData(JSONArray data) {
        // Keeps the given array itself, not a copy, so a later addData appends into the caller's
        // array too.
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page.
     */
    public void addData(JSONArray data) {
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                // Each element is appended as is, whatever its type. For example, 20 current rows
                // plus a 10-row page gives 30 rows.
                array.put(data.opt(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.move_childitem, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        JSONObject obj = array.optJSONObject(position);
        String name = obj.optString("name");
        // A missing or empty name shows the fixed placeholder text instead.
        holder.nameTv.setText(TextUtils.isEmpty(name) ? "姓名未填写" : name);
        holder.phoneTv.setText(obj.optString("mobile"));
        // Only gender 2 picks the girl image. Any other value, including a missing gender (optInt
        // gives 0), picks the boy image, which is used both while loading and when the avatar
        // fails.
        int defaultImage = 2 == obj.optInt("gender") ? R.drawable.custom_girl : R.drawable.customer_boy;
        Glide.with(context).load(obj.optString("avater")).placeholder(defaultImage).error(defaultImage).into(holder.headerImg);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time rather than captured at bind, since the holder
                // may be rebound to another row. It is -1 (RecyclerView.NO_POSITION) if the row
                // has no current position.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView phoneTv;
        ImageView headerImg;

        VH(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            phoneTv = (TextView) itemView.findViewById(R.id.phone_tv);
            headerImg = (ImageView) itemView.findViewById(R.id.header_img);
            // Rows are split by the list's divider, and a search result is not ticked.
            itemView.findViewById(R.id.checkbox_img).setVisibility(View.GONE);
            itemView.findViewById(R.id.line_view).setVisibility(View.GONE);
        }
    }
}
