/*
 * Renders partner ranking rows and tracks the single row whose phone number panel is open. The
 * activity fills it with removeAll and addAll and closes an open panel through closePopu on each
 * touch-down. Tapping a partner name toggles the checked flag on that row's data item.
 * onBindViewHolder turns the flag into the panel's visibility, so the open state survives view
 * recycling.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.VH> {
    private ArrayList<PartnerPerformanceInfo> datas = new ArrayList<>();

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partner_rank_item, viewGroup, false);
        return new VH(v);
    }

    /**
     * Copies the given rows onto the end of the list and redraws every row.
     */
    public void addAll(ArrayList<PartnerPerformanceInfo> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears without a notify; callers follow with addAll, whose notify redraws the list.
     */
    public void removeAll() {
        datas.clear();
    }


    /**
     * Item whose panel was opened last, or null when none is open; the visible state comes from
     * the item's checked flag.
     */
    private PartnerPerformanceInfo lastChecked;

    /**
     * Hides the open panel, if there is one, and redraws; does nothing when none is open.
     */
    public void closePopu() {
        if (lastChecked != null) {
            lastChecked.setChecked(false);
            lastChecked = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RankAdapter.VH holder, int i) {
        PartnerPerformanceInfo info = datas.get(i);
        // Both rank views are reset on every bind because a recycled holder may still show an
        // earlier row's state.
        holder.tvRank1.setVisibility(View.VISIBLE);
        holder.tvRank2.setVisibility(View.INVISIBLE);
        // Ranks 1 to 3 appear in tvRank1 on a medal background. Any other value, for example 7,
        // hides tvRank1 and shows "7" in tvRank2.
        switch (info.getNum()) {
            case 1:
                holder.tvRank1.setText("1");
                holder.tvRank1.setBackgroundResource(R.drawable.first_bg);
                break;
            case 2:
                holder.tvRank1.setText("2");
                holder.tvRank1.setBackgroundResource(R.drawable.second_bg);
                break;
            case 3:
                holder.tvRank1.setText("3");
                holder.tvRank1.setBackgroundResource(R.drawable.third_bg);
                break;
            default:
                holder.tvRank1.setVisibility(View.INVISIBLE);
                holder.tvRank2.setVisibility(View.VISIBLE);
                holder.tvRank2.setText(Integer.toString(info.getNum()));
                break;
        }
        holder.tvName.setText(info.getPartner_user_name());
        holder.tvOrders.setText(info.getOrder_price());
        holder.tvCustoms.setText(info.getTotal_people());
        holder.tvPhoneNum.setText(info.getPartner_mobile());
        holder.ffPhoneNum.setVisibility(info.isChecked() ? View.VISIBLE : View.GONE);

        // With nothing open, the tapped row opens. Otherwise the earlier row closes and the tapped
        // one flips, so a different closed row opens and the open row closes. lastChecked moves to
        // the tapped item even when that item ends up closed.
        holder.tvName.setOnClickListener(v -> {
            if (lastChecked == null) {
                info.setChecked(true);
                lastChecked = info;
                holder.ffPhoneNum.setVisibility(View.VISIBLE);
            } else {
                boolean open = info.isChecked() ? false : true;
                lastChecked.setChecked(false);
                lastChecked = info;
                info.setChecked(open);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank1)
        TextView tvRank1;
        @BindView(R.id.tv_rank2)
        TextView tvRank2;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_orders)
        TextView tvOrders;
        @BindView(R.id.tv_customs)
        TextView tvCustoms;
        @BindView(R.id.tv_phone_num)
        TextView tvPhoneNum;
        @BindView(R.id.ff_phone_num)
        FrameLayout ffPhoneNum;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
