/*
 * Shows a fixed number of day tabs labelled D1, D2 and so on, and highlights one through its
 * TextView's selected state. A tap moves the highlight and reports the tapped position to an
 * optional listener. setSelectPosition moves the highlight from outside without calling the
 * listener. Both paths rebind only the previously and the newly selected rows.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;

public class ScheduleDetailIndicatorAdapter extends RecyclerView.Adapter<ScheduleDetailIndicatorAdapter.VH> {
    private int size = 0;
    /**
     * Index of the highlighted tab; it starts at the first tab.
     */
    private int selectPosition = 0;
    private RecyclerViewItemOnclickListener itemOnclickListener;

    public ScheduleDetailIndicatorAdapter(int size) {
        this.size = size;
    }

    public void setSelectPosition(int selectPosition) {
        // Setting the same position does nothing. Otherwise the old and new rows are refreshed, so
        // moving from 0 to 3 rebinds rows 0 and 3.
        if (this.selectPosition != selectPosition) {
            int temp = this.selectPosition;
            this.selectPosition = selectPosition;

            notifyItemChanged(temp);
            notifyItemChanged(selectPosition);
        }
    }

    public void setItemOnclickListener(RecyclerViewItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_detail_indicator_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TextView tv = holder.tv;
        tv.setText(String.format("D%d", position + 1));
        tv.setSelected(selectPosition == position);
        // The click handler uses the position captured at bind time. The listener is told before
        // the two rows are refreshed. Tapping the already selected tab changes no state and just
        // rebinds that row twice.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastPosition = selectPosition;
                selectPosition = position;
                if (itemOnclickListener != null) {
                    itemOnclickListener.onItemClick(holder.itemView, position);
                }
                notifyItemChanged(lastPosition);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return size;
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tv;

        public VH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_D);
        }
    }
}
