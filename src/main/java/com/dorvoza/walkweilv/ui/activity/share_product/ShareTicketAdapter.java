/*
 * Shows ticket products in a RecyclerView in one of two modes: a check mode where tapping a row
 * toggles its selection, or a browse mode where tapping opens the ticket detail screen. The owning
 * fragment fills the list through the same ArrayList returned by getDatas and then notifies the
 * adapter itself. Selection is held in checkedMap keyed by product id, so it survives rebinding
 * and scrolling. After each selection change the optional CheckCallBack receives the new count.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.app.Activity;
import android.content.Intent;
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
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShareTicketAdapter extends RecyclerView.Adapter<ShareTicketAdapter.VH> {

    /**
     * Chooses which click behaviour and icon visibility onBindViewHolder applies; changing it
     * through setOpenCheck rebinds every row.
     */
    private boolean openCheck = false;
    /**
     * Keyed by product id, so two infos with the same id count as one selection; insertion order
     * is the order getCheckedList returns.
     */
    private LinkedHashMap<String,TicketListInfo> checkedMap = new LinkedHashMap();
    private ShareLineAdapter.CheckCallBack checkCallBack;
    private Activity act;
    /**
     * Handed out by getDatas and filled by the fragment, so this adapter never adds to it itself.
     */
    private ArrayList<TicketListInfo> datas;

    public ShareTicketAdapter(Activity act) {
        this.act=act;
        datas = new ArrayList<>();
    }

    /**
     * Replaces the whole selection without notifying the adapter, so visible check icons stay
     * stale until the caller rebinds; a null list throws NullPointerException in the loop.
     */
    public void updateChecked(ArrayList<TicketListInfo> infos){
        checkedMap.clear();
        for(TicketListInfo info:infos){
            checkedMap.put(info.getProduct_id(),info);
        }

        if(checkCallBack!=null){
            checkCallBack.checkedNum(infos.size());
        }
    }

    /**
     * Builds a new list each call from the map values in insertion order, so changing the result
     * leaves the selection untouched.
     */
    public ArrayList<TicketListInfo> getCheckedList(){
        ArrayList<TicketListInfo> result = new ArrayList<>();
        if(checkedMap!=null){
            for(String key:checkedMap.keySet()){
                result.add(checkedMap.get(key));
            }
        }
        return result;
    }


    public ArrayList<TicketListInfo> getDatas() {
        return datas;
    }

    /**
     * Rebinding after the clear redraws every check icon as unselected, and the callback then
     * reports zero.
     */
    public void clearAllChecked(){
        if(checkedMap!=null){
            checkedMap.clear();
            notifyDataSetChanged();

            if(checkCallBack!=null){
                checkCallBack.checkedNum(0);
            }
        }
    }

    public void setCheckCallBack(ShareLineAdapter.CheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    public void setOpenCheck(boolean openCheck) {
        this.openCheck = openCheck;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_ticket_item,parent,false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Holders are recycled, so the click listener and icon state are set on every bind and
        // replace whatever the previous row left behind.
        TicketListInfo info = datas.get(position);

        if(openCheck){
            holder.ivCheckable.setVisibility(View.VISIBLE);
            holder.ivCheckable.setSelected(checkedMap.containsKey(info.getProduct_id()));
            holder.itemView.setOnClickListener(view->{
                // The icon's selected flag is used as the current state; it matches the map
                // because the line above set it from containsKey on this same bind.
                boolean selected = holder.ivCheckable.isSelected();
                if(selected){
                    checkedMap.remove(info.getProduct_id());
                    holder.ivCheckable.setSelected(false);
                }else{
                    checkedMap.put(info.getProduct_id(),info);
                    holder.ivCheckable.setSelected(true);
                }
                if(checkCallBack!=null){
                    checkCallBack.checkedNum(checkedMap.size());
                }
            });
        }else{
            holder.ivCheckable.setVisibility(View.GONE);
            // Browse mode opens the detail screen with the product id under the "productId" extra.
            holder.itemView.setOnClickListener(view->{
                Intent intent = new Intent(act, TicketDetailActivity.class);
                intent.putExtra("productId", datas.get(position).getProduct_id());
                act.startActivity(intent);
            });
        }




        // The cover loads asynchronously; on failure list_default_img is shown instead, cropped to
        // fill the view.
        Glide.with(holder.ivProductImage.getContext())
                .load(info.getCover())
                .error(R.drawable.list_default_img)
                .centerCrop()
                .into(holder.ivProductImage);
        holder.tvProductType.setText(info.getPro_s_type_str());
        holder.tvProductName.setText(info.getProd_name());
        // Profit and its label show unless "showPrfitSwitch" is stored as false; an unset
        // preference counts as true. The profit gets a ￥ prefix, while the price is shown as
        // returned.
        if (SharedPreferencesUtils.getParam("showPrfitSwitch", true )) {
            holder.tvFanliNumb.setVisibility(View.VISIBLE);
            holder.tvWordLi.setVisibility(View.VISIBLE);
            holder.tvFanliNumb.setText("￥"+info.getProduct_profit());
        } else {
            holder.tvFanliNumb.setVisibility(View.GONE);
            holder.tvWordLi.setVisibility(View.GONE);
        }
        holder.productPrice.setText(info.getRetail_price());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_checkable)
        ImageView ivCheckable;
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
        @BindView(R.id.product_price)
        TextView productPrice;
        /**
         * Fields are filled by ButterKnife.bind as soon as the holder is built.
         */
        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
