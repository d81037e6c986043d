/*
 * Shows ticket products from a list of TicketListInfo in a RecyclerView, using ButterKnife-bound
 * holders. Callers fill the list returned by getDatas and then notify the adapter themselves,
 * since the adapter never refreshes itself. An optional item click listener receives the clicked
 * row and its current position.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.VH> {

    /**
     * Exposed directly through getDatas; edits to it change what the adapter shows only after the
     * caller notifies.
     */
    private List<TicketListInfo> datas = new ArrayList<>();
    private RecyclerViewItemOnclickListener itemOnclickListener;

    public List<TicketListInfo> getDatas() {
        return datas;
    }

    public void setItemOnclickListener(RecyclerViewItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    @Override
    public TicketListAdapter.VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The click listener is attached during bind, so one set after rows are bound reaches them
        // only when they are rebound.
        if (itemOnclickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so it reflects moves or inserts made after
                    // the row was bound.
                    itemOnclickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });

        }
        // Indexed by position, which must stay below datas.size() as reported by getItemCount.
        TicketListInfo info = datas.get(position);
        Glide.with(holder.ivProductImage.getContext()).load(info.getCover()).error(R.drawable.list_default_img).centerCrop().into(holder.ivProductImage);
        holder.tvProductType.setText(info.getPro_s_type_str());
        holder.tvProductName.setText(info.getProd_name());
        //是否显示返利
        boolean showPriceSwitch = SharedPreferencesUtils.getParam("showPrfitSwitch", true);
        if (showPriceSwitch) {
            holder.tvFanliNumb.setVisibility(View.VISIBLE);
            holder.tvWordLi.setVisibility(View.VISIBLE);
            holder.tvFanliNumb.setText("￥" + info.getProduct_profit());
        } else {
            holder.tvFanliNumb.setVisibility(View.GONE);
            holder.tvWordLi.setVisibility(View.GONE);
        }
        holder.productPrice.setText(info.getRetail_price());
        // All three tag views are hidden on every bind, and no tag text is set.
        holder.tvTag1.setVisibility(View.GONE);
        holder.tvTag2.setVisibility(View.GONE);
        holder.tvTag3.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_productImage)
        ImageView ivProductImage;
        @BindView(R.id.tv_startCity)
        TextView tvStartCity;
        @BindView(R.id.tv_productType)
        TextView tvProductType;
        @BindView(R.id.tv_productName)
        TextView tvProductName;
        @BindView(R.id.tv_word_li)
        TextView tvWordLi;
        @BindView(R.id.tv_fanli_numb)
        TextView tvFanliNumb;
        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.product_price)
        TextView productPrice;
        @BindView(R.id.tv_tag1)
        TextView tvTag1;
        @BindView(R.id.tv_tag2)
        TextView tvTag2;
        @BindView(R.id.tv_tag3)
        TextView tvTag3;

        VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
