package com.dorvoza.walkweilv.ui.activity.mine.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of the filter drawer, one per JSON row, drawn by its "item_type":
 * 0 two text fields (e.g. start and end place), 1 a price range of two number fields,
 * 2 a grid of options, 3 one text field. Options come in the row's "list" as {name, value}, one
 * of them can be picked, and it is sent under the row's "type". Input rows are sent under the
 * keys that originFilter maps their name to, two keys joined by ":".
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.VH> {

    private Context context;
    private JSONArray data;
    private HashMap<String, String> originFilter;
    /**
     * Typed text per row position: two entries for range rows, one for a single field.
     */
    private Map<Integer, String[]> inputs = new HashMap<>();
    /**
     * Picked option per row position.
     */
    private Map<Integer, Integer> selections = new HashMap<>();

    public FilterAdapter(Context context, JSONArray data, HashMap<String, String> originFilter) {
        this.context = context;
        this.data = data == null ? new JSONArray() : data;
        this.originFilter = originFilter == null ? new HashMap<>() : originFilter;
    }

    /**
     * Empties every field and clears every pick.
     */
    public void resetFilter() {
        inputs.clear();
        selections.clear();
        notifyDataSetChanged();
    }

    /**
     * The request keys with what was typed or picked; keys left empty are not in the map, so an
     * untouched drawer gives an empty map.
     */
    public Map<String, String> getFilter() {
        Map<String, String> filter = new HashMap<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.optJSONObject(i);
            if (row == null) continue;
            Integer selected = selections.get(i);
            JSONArray options = row.optJSONArray("list");
            if (selected != null && options != null && options.optJSONObject(selected) != null) {
                filter.put(row.optString("type"), options.optJSONObject(selected).optString("value"));
            }
            String[] typed = inputs.get(i);
            String keys = originFilter.get(row.optString("name"));
            if (typed != null && keys != null) {
                String[] keyArray = keys.split(":");
                for (int k = 0; k < keyArray.length && k < typed.length; k++) {
                    if (!TextUtils.isEmpty(typed[k]) && !TextUtils.isEmpty(typed[k].trim())) {
                        filter.put(keyArray[k], typed[k].trim());
                    }
                }
            }
        }
        return filter;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        JSONObject row = data.optJSONObject(position);
        int itemType = row.optInt("item_type");
        holder.binding = true;
        holder.title.setText(row.optString("name"));

        JSONArray options = row.optJSONArray("list");
        boolean hasOptions = (itemType == 1 || itemType == 2) && options != null && options.length() > 0;
        holder.grid.setVisibility(hasOptions ? View.VISIBLE : View.GONE);
        if (hasOptions) {
            FilterGridAdapter gridAdapter = new FilterGridAdapter(context);
            gridAdapter.setData(options);
            Integer selected = selections.get(position);
            if (selected != null) gridAdapter.setSelection(selected);
            holder.grid.setAdapter(gridAdapter);
            holder.grid.setOnItemClickListener((parent, view, pos, id) -> {
                int rowPosition = holder.getAdapterPosition();
                Integer current = selections.get(rowPosition);
                // Tapping the picked option again clears it.
                if (current != null && current == pos) {
                    selections.remove(rowPosition);
                    gridAdapter.setSelection(-1);
                } else {
                    selections.put(rowPosition, pos);
                    gridAdapter.setSelection(pos);
                }
            });
        }

        String[] typed = inputs.get(position);
        boolean isRange = itemType == 0 || itemType == 1;
        holder.rangeLay.setVisibility(isRange ? View.VISIBLE : View.GONE);
        holder.single.setVisibility(itemType == 3 ? View.VISIBLE : View.GONE);
        if (isRange) {
            int inputType = itemType == 1 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT;
            holder.start.setInputType(inputType);
            holder.end.setInputType(inputType);
            holder.start.setHint(row.optString("hint1"));
            holder.end.setHint(row.optString("hint2"));
            holder.start.setText(typed == null ? "" : typed[0]);
            holder.end.setText(typed == null ? "" : typed[1]);
        } else if (itemType == 3) {
            holder.single.setHint(row.optString("hint"));
            holder.single.setText(typed == null ? "" : typed[0]);
        }
        holder.binding = false;
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    /**
     * Keeps what is typed into field index of the holder's current row.
     */
    private void keepInput(VH holder, int index, String text) {
        int position = holder.getAdapterPosition();
        if (holder.binding || position == RecyclerView.NO_POSITION) return;
        int size = data.optJSONObject(position).optInt("item_type") == 3 ? 1 : 2;
        String[] typed = inputs.get(position);
        if (typed == null) {
            typed = new String[size];
            inputs.put(position, typed);
        }
        typed[index] = text;
    }

    class VH extends RecyclerView.ViewHolder {
        TextView title;
        NoScrollGridView grid;
        View rangeLay;
        EditText start, end, single;
        /**
         * True while onBindViewHolder fills the fields, so that is not taken as typing.
         */
        boolean binding;

        VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_tv);
            grid = (NoScrollGridView) itemView.findViewById(R.id.grid);
            rangeLay = itemView.findViewById(R.id.lay);
            start = (EditText) itemView.findViewById(R.id.start_tv);
            end = (EditText) itemView.findViewById(R.id.end_tv);
            single = (EditText) itemView.findViewById(R.id.edit_text);
            start.addTextChangedListener(new Watcher(this, 0));
            end.addTextChangedListener(new Watcher(this, 1));
            single.addTextChangedListener(new Watcher(this, 0));
        }
    }

    private class Watcher implements TextWatcher {
        private final VH holder;
        private final int index;

        Watcher(VH holder, int index) {
            this.holder = holder;
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            keepInput(holder, index, s.toString());
        }
    }
}
