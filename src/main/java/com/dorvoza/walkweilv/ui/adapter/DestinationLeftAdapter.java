/*
 * Feeds the left column of destination categories. setData swaps in a new JSON array and selects
 * position 0, and onBindViewHolder colours each row by whether it is selected. A tap moves the
 * selection and passes the new position to the listener. The selected index is the state shared
 * between binding and clicks.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import org.json.JSONArray;

/**
 * Destination categories ({name, show_letter, list}) in the left column. The tapped category is
 * highlighted and reported by position; the first is highlighted after setData.
 */
public class DestinationLeftAdapter extends RecyclerView.Adapter<DestinationLeftAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private JSONArray array = new JSONArray();
    /**
     * Index of the highlighted row; setData resets it to 0 each time.
     */
    private int selected = 0;
    private OnItemClickListener onItemClickListener;

    public DestinationLeftAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        // A null array becomes an empty one, so getItemCount and binding never see null.
        array = null == data ? new JSONArray() : data;
        selected = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.card_city, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.name.setText(array.optJSONObject(position).optString("name"));
        boolean isSelected = position == selected;
        holder.name.setSelected(isSelected);
        holder.name.setBackgroundResource(isSelected ? R.color.white : R.color.bg_color);
        holder.name.setTextColor(context.getResources().getColor(isSelected ? R.color.login_blue : R.color.color_333333));
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's position at tap time instead of using the one captured at bind
            // time, and ignores a holder already removed from the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int last = selected;
            selected = pos;
            // Both the old and the new row are redrawn. Tapping row 3 while row 0 is selected
            // rebinds row 0 plain and row 3 highlighted. Tapping the selected row again rebinds it
            // twice and still reports it.
            notifyItemChanged(last);
            notifyItemChanged(pos);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView name;

        VH(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.city_view);
        }
    }
}
