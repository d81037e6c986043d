/*
 * A RecyclerView adapter that renders ProductListInfo items as product cards. There is no setter
 * for the data, so callers fill or change the list returned by getDatas directly and must notify
 * the adapter themselves. onCreateViewHolder inflates a card whose views ButterKnife binds in VH.
 * onBindViewHolder fills the card, including an optional click listener, profit, a pinned marker
 * and up to three non-empty labels.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductListInfo;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;

import java.util.ArrayList;
import java.util.List;

public class LineProductAdapter extends RecyclerView.Adapter<LineProductAdapter.VH> {
    private List<ProductListInfo> datas = new ArrayList<>();

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show up on the
     * next bind.
     */
    public List<ProductListInfo> getDatas() {
        return datas;
    }

    private RecyclerViewItemOnclickListener itemOnclickListener;

    public LineProductAdapter() {
    }

    public void setItemOnclickListener(RecyclerViewItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_product_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The listener reads getAdapterPosition at click time, so it reports the item's current
        // position even after inserts or removals shift it.
        if (itemOnclickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnclickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }

        ProductListInfo info = datas.get(position);
        Glide.with(holder.ivProductImage.getContext()).load(info.getCover()).error(R.drawable.list_default_img).centerCrop().into(holder.ivProductImage);
        holder.tvStartCity.setText(info.getStart_place().getName() + "出发");
        holder.tvProductType.setText(info.getP_type());
        // Uses the same leader-suffix rule as the home list: a non-blank parent id above zero plus
        // a matching has_leader.
        if(GeneralUtil.strNotNull(info.getParent_product_id()) && Integer.parseInt(info.getParent_product_id()) >0 && "有领队".equals(info.getHas_leader())){
            holder.tvProductName.setText(info.getProduct_name()+ "【" + info.getHas_leader()+"】");
        }else {
            holder.tvProductName.setText(info.getProduct_name());
        }

        //控制不显示利润
        if(SharedPreferencesUtils.getParam("showPrfitSwitch",true)){
            holder.tvFanliNumb.setVisibility(View.VISIBLE);
            holder.tvWordLi.setVisibility(View.VISIBLE);
            holder.tvFanliNumb.setText("￥" + info.getProfit());
        }else {
            holder.tvFanliNumb.setVisibility(View.GONE);
            holder.tvWordLi.setVisibility(View.GONE);
        }


        // INVISIBLE rather than GONE keeps the marker's space in the layout; only an is_top of "1"
        // shows it.
        holder.ivTop.setVisibility("1".equals(info.getIs_top()) ? View.VISIBLE : View.INVISIBLE);

        holder.productPrice.setText(info.getRetail_price());
        List<String> pL = info.getProduct_label();
        // Removes empty labels in place from the item's own list, so the data itself changes. j--
        // re-checks the index the next element shifted into; for example, ["a","","b"] drops index
        // 1 and then reads "b" at index 1.
        for (int j = 0; j < pL.size(); j++) {
            if (TextUtils.isEmpty(pL.get(j))) {
                pL.remove(j);
                j--;
            }
        }
        // Shows one tag per remaining label, up to three, and hides the unused tags because the
        // holder may be recycled.
        if (pL.size() >= 3) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.VISIBLE);
            holder.tvTag3.setVisibility(View.VISIBLE);
            holder.tvTag1.setText(pL.get(0));
            holder.tvTag2.setText(pL.get(1));
            holder.tvTag3.setText(pL.get(2));
        } else if (pL.size() == 2) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.VISIBLE);
            holder.tvTag3.setVisibility(View.GONE);
            holder.tvTag1.setText(pL.get(0));
            holder.tvTag2.setText(pL.get(1));
        } else if (pL.size() == 1) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.GONE);
            holder.tvTag3.setVisibility(View.GONE);
            holder.tvTag1.setText(pL.get(0));
        } else {
            holder.tvTag1.setVisibility(View.GONE);
            holder.tvTag2.setVisibility(View.GONE);
            holder.tvTag3.setVisibility(View.GONE);
        }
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
        @BindView(R.id.iv_top)
        ImageView ivTop;

        VH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
