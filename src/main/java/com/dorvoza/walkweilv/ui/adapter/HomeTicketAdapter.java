/*
 * Feeds the horizontal hot-ticket strip on the home page, and setData replaces the JSON array
 * whole. onCreateViewHolder sizes each card to three quarters of the screen width.
 * onBindViewHolder loads the cover with Glide, fills the texts, shows or hides the profit by a
 * stored switch and rebuilds up to three label tags through setFlag. getObject lets the listener's
 * owner read the ticket behind a reported position.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page's horizontal strip of hot tickets ({product_id, cover, pro_s_type_str, prod_name,
 * retail_price, product_profit, ticket_labels}), drawn as the popular-ticket cards, each three
 * quarters of the screen wide. A tap reports the card's position.
 */
public class HomeTicketAdapter extends RecyclerView.Adapter<HomeTicketAdapter.VH> {

    public interface OnItemClickListener {
        void itemClickListener(int position);
    }

    private Context context;
    private JSONArray array = new JSONArray();
    private OnItemClickListener onItemClickListener;

    public HomeTicketAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        // A null array becomes empty, leaving a strip with no cards.
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    public JSONObject getObject(int position) {
        // Returns null for a position outside the array, as optJSONObject does, so callers must
        // check the result.
        return array.optJSONObject(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_popu_ticket, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is set in pixels with integer arithmetic, multiplying before dividing: a
        // 1080-pixel-wide screen gives 1080 * 3 / 4 = 810, and 1081 gives 3243 / 4, which is also
        // 810.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        view.setLayoutParams(params);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        JSONObject obj = array.optJSONObject(position);
        // If the cover fails to load, the default list image is shown instead; centerCrop fills
        // the image view and trims the overflow.
        Glide.with(context).load(obj.optString("cover")).error(R.drawable.list_default_img).centerCrop().into(holder.productImage);
        holder.productType.setText(obj.optString("pro_s_type_str"));
        holder.productName.setText(obj.optString("prod_name"));
        holder.productPrice.setText(obj.optString("retail_price"));
        // The stored switch decides whether profit shows, as on the ticket lists.
        boolean showProfit = SharedPreferencesUtils.getParam("showPrfitSwitch", true);
        // The amount and its caption hide together, and GONE makes them take no space.
        holder.profit.setVisibility(showProfit ? View.VISIBLE : View.GONE);
        holder.profitWord.setVisibility(showProfit ? View.VISIBLE : View.GONE);
        // The yen sign is prepended to the profit text even when that text is hidden.
        holder.profit.setText("￥" + obj.optString("product_profit"));
        setFlag(holder.flagView, obj.optJSONArray("ticket_labels"));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Reports the holder's position at tap time, which follows inserts and moves made
                // after binding.
                onItemClickListener.itemClickListener(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Up to three label tags; none hides the container.
     */
    private void setFlag(LinearLayout flagView, JSONArray labels) {
        // Recycled cards still hold the previous ticket's tags, so those tags are cleared first.
        flagView.removeAllViews();
        if (labels == null || labels.length() == 0) {
            flagView.setVisibility(View.GONE);
            return;
        }
        flagView.setVisibility(View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Extra labels are dropped: five labels give tags for indexes 0, 1 and 2 only.
        for (int i = 0; i < labels.length() && i < 3; i++) {
            TextView tag = new TextView(context);
            tag.setText(labels.optString(i));
            // The text size is 11sp, since single-argument setTextSize uses scaled pixels.
            tag.setTextSize(11);
            tag.setTextColor(context.getResources().getColor(R.color.color_969696));
            tag.setBackgroundResource(R.drawable.flag_bg);
            // Padding of 7dp across and 3dp down is converted to pixels and truncated; at density
            // 3 that is 21, 9, 21, 9.
            tag.setPadding((int) (7 * density), (int) (3 * density), (int) (7 * density), (int) (3 * density));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each tag, the last one included, gets a 5dp right margin as its gap to the next.
            params.rightMargin = (int) (5 * density);
            flagView.addView(tag, params);
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productType, productName, productPrice, profit, profitWord;
        LinearLayout flagView;

        VH(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_productImage);
            productType = (TextView) itemView.findViewById(R.id.tv_productType);
            productName = (TextView) itemView.findViewById(R.id.tv_productName);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            profit = (TextView) itemView.findViewById(R.id.tv_fanli_numb);
            profitWord = (TextView) itemView.findViewById(R.id.tv_word_li);
            flagView = (LinearLayout) itemView.findViewById(R.id.flag_view);
        }
    }
}
