/*
 * Builds a filter drawer from a layout with a list, reset and ok buttons, and a progress bar that
 * stays visible until data arrives. Either setData overload creates a FilterTicketAdapter and
 * hides the progress bar. The string overload first parses server JSON, tags each entry with an
 * item_type and fills a map from display names to request keys. The adapter is the state every
 * action depends on: reset and clearFilter tell it to reset, and ok passes its filter map to the
 * registered CallBack.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.widget;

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
import com.dorvoza.walkweilv.ui.activity.ticket.adapter.FilterTicketAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerContentTicket extends FrameLayout implements View.OnClickListener{
    private TextView reset;
    private TextView ok;
    private RecyclerView recyclerView;
    private ProgressBar progressBar ;
    /**
     * Gets the filter map when ok is pressed; while it is null, neither button does anything.
     */
    private CallBack callBack ;
    /**
     * Null until a setData call succeeds, so clearFilter and both buttons check it before use.
     */
    private FilterTicketAdapter adapter ;

    public interface CallBack{
        void callBack(Map<String,String> map);
    }
    public void setCallBack(CallBack callBack){
        this.callBack = callBack ;
    }

    public DrawerContentTicket(@NonNull Context context) {
        super(context);
        init();
    }

    public DrawerContentTicket(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.filter_pop, this);
        reset = (TextView) findViewById(R.id.reset);
        ok = (TextView) findViewById(R.id.ok);
        recyclerView = (RecyclerView) findViewById(R.id.list_r);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        reset.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    /**
     * A null or empty string changes nothing, so the progress bar keeps showing and any earlier
     * adapter stays in place.
     */
    public void setData(String dataInbound, boolean isFilterInbound){
        try {
            if (!TextUtils.isEmpty(dataInbound)) {
                //解析server 端筛选数据
                JSONArray list = new JSONArray(dataInbound);
                JSONArray array = new JSONArray();
                // Maps a display name to the request key or keys it fills; for a range, a colon
                // joins the lower and upper key, as in "min_price:max_price".
                HashMap<String,String> map = new HashMap<>();
                //拼接 出发地 ---- 目的地数据
                JSONObject obj = new JSONObject();
                obj.put("name", "出发及到达");
                obj.put("item_type", 0);
                obj.put("hint1", "出发地");
                obj.put("hint2", "途径地");
                map.put("出发及到达", "start_place:end_place");
                //解析server端最低最高数据
                for (int i = 0; i < list.length(); i++) {
                    JSONObject objt = list.optJSONObject(i);
                    String name = objt.optString("name");
                    String type = objt.optString("type");
                    // An entry counts as a price range if its name contains the price-range text
                    // or its type is price_range. For example, {"type":"price_range"} gets
                    // item_type 1 with lowest and highest hints; every other entry gets item_type
                    // 2.
                    if (name.contains("价格区间") || type.equals("price_range")) {
                        objt.put("item_type", 1);
                        objt.put("hint1", "最低价");
                        objt.put("hint2", "最高价");
                        map.put(name, "min_price:max_price");
                    } else {
                        objt.put("item_type", 2);
                    }
                    array.put(objt);
                }
                //供应商
                JSONObject obj1 = new JSONObject();
                obj1.put("name", "所属供应商");
                obj1.put("item_type", 3);
                obj1.put("hint","请输入供应商名称");
                map.put("所属供应商","supplier_name");
                array.put(obj1);
                adapter = new FilterTicketAdapter(getContext(), array,map);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(GONE);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Takes entries and a key map that are already built; if either one is null, nothing changes.
     */
    public void setData(JSONArray array , HashMap<String,String> map){
        if(array!=null&&map!=null){
            adapter = new FilterTicketAdapter(getContext(), array,map);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(GONE);
        }
    }


    /**
     * Clears the user's selections and scrolls back to the first entry; it does nothing before
     * data is loaded.
     */
    public void clearFilter(){
        if(adapter!=null){
            adapter.resetFilter();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset:
                // Reset clears the adapter only when a callback is registered, and it does not
                // report anything to that callback.
                if(callBack!=null){
                    if(adapter!=null){
                        adapter.resetFilter();
                    }
                }
                break;
            case R.id.ok:
                if(callBack!=null){
                    // "ok" reports an empty filter when no data has been loaded yet.
                    if(adapter==null){
                        callBack.callBack(new HashMap<>());
                    }else {
                        callBack.callBack(adapter.getFilter());
                    }
                }
                break;
        }
    }
}
