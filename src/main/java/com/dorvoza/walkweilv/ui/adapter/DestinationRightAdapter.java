/*
 * Feeds the right column of destinations for the chosen category and picks a layout per entry. An
 * entry with show_letter 1 is a single text row; any other entry is a grid holder that lays out
 * the names in its list as chips. Rows and chips both send taps through the private onClick, which
 * hands the destination name to the listener if one is set.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.partner_performance.ThreeViewContainer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Destinations of the chosen category. A lettered category comes as one row per destination
 * ({name, show_letter 1, letter}); any other comes as one entry whose "list" holds all the
 * destinations, drawn as a grid of chips. A tap reports the destination's name.
 */
public class DestinationRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private static final int TYPE_ROW = 1;
    private static final int TYPE_GRID = 0;

    private Context context;
    private JSONArray array = new JSONArray();
    private OnItemClickListener onItemClickListener;

    public DestinationRightAdapter(Context context) {
        this.context = context;
    }

    public void setData(JSONArray data) {
        array = null == data ? new JSONArray() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // optInt returns 0 for a missing or non-numeric show_letter, so anything other than 1,
        // including an absent key, gets the grid holder.
        return 1 == array.optJSONObject(position).optInt("show_letter") ? TYPE_ROW : TYPE_GRID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ROW) {
            return new RowHolder(LayoutInflater.from(context).inflate(R.layout.card_city, parent, false));
        }
        // The grid holder is built in code: a ThreeViewContainer that fills the width, wraps its
        // height and has equal padding on every side.
        ThreeViewContainer container = new ThreeViewContainer(context);
        // Converts 15dp to pixels and truncates: density 1.5 gives 22.5, stored as 22, and density
        // 3 gives 45.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding, padding, padding);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GridHolder(container);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = array.optJSONObject(position);
        if (holder instanceof RowHolder) {
            String name = obj.optString("name");
            ((RowHolder) holder).name.setText(name);
            // The name is captured at bind time, so a tap reports the text shown in that row.
            holder.itemView.setOnClickListener(v -> onClick(name));
        } else {
            ThreeViewContainer container = ((GridHolder) holder).container;
            // A recycled holder still holds the previous entry's chips, so they are removed before
            // the new list is added.
            container.removeAllViews();
            JSONArray list = obj.optJSONArray("list");
            // A missing or non-array list leaves the grid empty, because optJSONArray then returns
            // null and the loop never starts.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Entries are destination objects; a bare string is taken as the name.
                JSONObject item = list.optJSONObject(i);
                String name = item != null ? item.optString("name") : list.optString(i);
                // Inflating against the container without attaching gives the chip layout params
                // for that container; addView below attaches it.
                TextView chip = (TextView) LayoutInflater.from(context).inflate(R.layout.product_type_item, container, false);
                chip.setText(name);
                chip.setOnClickListener(v -> onClick(name));
                container.addView(chip);
            }
        }
    }

    /**
     * Taps made before a listener is set are ignored.
     */
    private void onClick(String name) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(name);
        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView name;

        RowHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.city_view);
        }
    }

    static class GridHolder extends RecyclerView.ViewHolder {
        ThreeViewContainer container;

        GridHolder(ThreeViewContainer itemView) {
            super(itemView);
            container = itemView;
        }
    }
}
