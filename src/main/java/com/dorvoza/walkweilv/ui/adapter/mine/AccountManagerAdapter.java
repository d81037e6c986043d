/*
 * Fills account rows from adapter_account_manager, with a switch that toggles the row's status
 * text and colour and three buttons that open detail, order and edit screens. The adapter itself
 * handles clicks for all three buttons, working out the row from the position stored in each
 * button's tag. Row text and avatar come from fixed values, not from the array, which only sets
 * the row count.
 */
package com.dorvoza.walkweilv.ui.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.account.ExtractCashDealListActivity;
import com.dorvoza.walkweilv.ui.activity.mine.AddAccountActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.SwitchView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acting as the single click listener lets getView reuse one object for every button in every row.
 */
public class AccountManagerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context           context;
    private JSONArray         array;

    public AccountManagerAdapter(Context context){
        this.context = context;
        this.array = new JSONArray();
    }

    /**
     * Does not refresh the list; callers must call notifyDataSetChanged after setting data.
     */
    public void setData(JSONArray array) {
        if (array != null) {
            this.array = array;
        }
    }

    @Override
    public int getCount() {
        return this.array.length();
    }

    @Override
    public JSONObject getItem(int i) {
        return this.array.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_account_manager,null);

            holder.switchView = (SwitchView) view.findViewById(R.id.switchView);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar_img);
            holder.status = (TextView) view.findViewById(R.id.status_txt);
            holder.order = (TextView) view.findViewById(R.id.order_txt);
            holder.info = (TextView) view.findViewById(R.id.info_txt);
            holder.edit = (TextView) view.findViewById(R.id.edit_txt);
            holder.name = (TextView) view.findViewById(R.id.name_txt);
            holder.tel = (TextView) view.findViewById(R.id.tel_txt);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // The position is stored on each button so onClick can tell which row was tapped.
        holder.edit.setTag(i);
        holder.order.setTag(i);
        holder.info.setTag(i);
        holder.edit.setOnClickListener(this);
        holder.order.setOnClickListener(this);
        holder.info.setOnClickListener(this);
        // A final copy lets the listener below reach this row's holder.
        final ViewHolder holder1 = holder;
        // The listener is replaced on every bind, so it always updates the holder of the row now
        // shown.
        holder.switchView.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onChangeListener(boolean isOn) {
                if (isOn) {
                    holder1.status.setText("启用");
                    holder1.status.setTextColor(context.getResources().getColor(R.color.color_4cd3c2));
                } else {
                    holder1.status.setText("禁用");
                    holder1.status.setTextColor(context.getResources().getColor(R.color.color_dedcdf));
                }
            }
        });
        // Status text is reset on bind, but the colour is set only when the switch changes.
        holder.status.setText("启用");
        holder.name.setText("骚老王");
        holder.tel.setText("xxxxxxxxxx");
        Glide.with(this.context).load("http://img4.imgtn.bdimg.com/it/u=2389140428,1315216178&fm=23&gp=0.jpg").error(R.drawable.account).into(holder.avatar);
        return view;
    }

    /**
     * Picks the screen to open from the clicked button's id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.info_txt://明细
                Intent intent = new Intent(this.context, ExtractCashDealListActivity.class);
                this.context.startActivity(intent);
                break;
            case R.id.order_txt://订单
                intent = new Intent(this.context, OrderListActivity.class);
                // Opens the order list with an empty id extra.
                intent.putExtra("id","");
                this.context.startActivity(intent);
                break;
            case R.id.edit_txt://编辑
                intent = new Intent(this.context, AddAccountActivity.class);
                intent.putExtra("title","编辑");
                this.context.startActivity(intent);
                // Shows the row position stored in the button's tag.
                GeneralUtil.toastCenterShow(context,v.getTag().toString());
                break;
        }
    }

    private static class ViewHolder{
        SwitchView switchView;
        ImageView avatar;
        TextView status,order,info,edit,name,tel;
    }
}
