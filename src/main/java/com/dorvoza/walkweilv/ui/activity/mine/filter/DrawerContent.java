/*
 * A drawer panel that inflates a filter layout with a list, a progress bar and reset and ok
 * buttons. It builds a FilterAdapter from filter definitions. The string form of setData parses a
 * JSON array of filter groups and frames it with a fixed first row and a fixed last row. It tags
 * every row with an item_type and fills a map from row names to key strings, and both go to the
 * adapter. Once an adapter exists, the progress bar is hidden. Ok hands the adapter's filter to
 * the registered CallBack, and reset clears the adapter's inputs.
 */
package com.dorvoza.walkweilv.ui.activity.mine.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerContent extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the filter map when ok is pressed; without one, ok and reset do nothing.
     */
    public interface CallBack {
        void callBack(Map<String, String> filter);
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private TextView reset;
    private TextView ok;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    public DrawerContent(@NonNull Context context) {
        super(context);
        init();
    }

    public DrawerContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this. The layout is inflated into this frame itself, so the ids below
     * are found under this view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_pop, this);
        reset = (TextView) findViewById(R.id.reset);
        ok = (TextView) findViewById(R.id.ok);
        recyclerView = (RecyclerView) findViewById(R.id.list_r);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        reset.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    private FilterAdapter adapter;

    /**
     * An empty or null js does nothing and leaves the progress bar showing. Example: a two-entry
     * source whose first entry has type price_range and whose second is a plain entry. With
     * isChina false, this gives three rows with item_type 0, 2 and 3, because the price row is
     * dropped. With isChina true, it gives four rows, and the map also gains that row's name with
     * "min_price:max_price".
     */
    public void setData(String js, boolean isFly, boolean isChina) {
        try {
            if (!TextUtils.isEmpty(js)) {
                JSONArray source = new JSONArray(js);
                JSONArray originData = new JSONArray();
                HashMap<String, String> originFilter;
                originFilter = new HashMap<>();
                JSONObject startPlace = new JSONObject();
                startPlace.put("name", "出发及到达");
                startPlace.put("item_type", 0);
                startPlace.put("hint1", "出发地");
                startPlace.put("hint2", "途径地");
                // Map values are key names joined by a colon, stored under the row's displayed
                // name.
                originFilter.put("出发及到达", "start_place:end_place");
                originData.put(startPlace);
                for (int i = 0; i < source.length(); i++) {
                    JSONObject jsonObject = source.optJSONObject(i);
                    String name = jsonObject.optString("name");
                    String type = jsonObject.optString("type");
                    // A row counts as a price range if its name contains the price-range text or
                    // its type is price_range. Such rows are kept only when isChina is true;
                    // otherwise they are dropped entirely rather than shown as plain rows.
                    if (name.contains("价格区间") || type.equals("price_range")) {
                        if (isChina) {
                            jsonObject.put("item_type", 1);
                            jsonObject.put("hint1", "最低价");
                            jsonObject.put("hint2", "最高价");
                            originFilter.put(name, "min_price:max_price");
                            originData.put(jsonObject);
                        }
                    } else {
                        // Every other row passes through unchanged apart from item_type 2, and it
                        // gets no map entry.
                        jsonObject.put("item_type", 2);
                        originData.put(jsonObject);
                    }
                }
                JSONObject brand = new JSONObject();
                brand.put("name", "所属品牌名称");
                brand.put("item_type", 3);
                brand.put("hint", "请输入品牌名称或供应商名称");
                originFilter.put("所属品牌名称", "trade_brand");
                originData.put(brand);
                // Each successful parse replaces the adapter, so any earlier filter input is
                // discarded.
                adapter = new FilterAdapter(getContext(), originData, originFilter);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes rows and a map that are already built; if either is null, the call is ignored.
     */
    public void setData(JSONArray originData, HashMap<String, String> originFilter) {
        if (originData != null && originFilter != null) {
            adapter = new FilterAdapter(getContext(), originData, originFilter);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Clears inputs and scrolls back to the first row; it is a no-op before any data is set.
     */
    public void clearFilter() {
        if (adapter != null) {
            adapter.resetFilter();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Reset needs a registered callback as well as an adapter.
                if (callBack != null && adapter != null) {
                    adapter.resetFilter();
                }
                break;
            case R.id.ok:
                if (callBack != null) {
                    // Pressing ok before any data is set reports an empty filter.
                    if (adapter == null)
                        callBack.callBack(new HashMap<>());
                    else
                        callBack.callBack(adapter.getFilter());
                }
                break;
        }
    }
}
