/*
 * Renders trip days as rows showing the day number, a "from - to" leg, a transport icon, the hotel
 * and the meals. The data list and start city are stored as passed. For the first day the leg's
 * origin is the start city; for every later day it comes from the previous day's data, so each row
 * depends on the row above it.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductDetailInfo;

import java.util.List;

public class LineScheduleAdapter extends RecyclerView.Adapter<LineScheduleAdapter.VH>{
    private List<ProductDetailInfo.TripsBean> data;
    /** 行程开始城市 */
    private String startCity;

    public LineScheduleAdapter(List<ProductDetailInfo.TripsBean> data, String startCity) {
        this.data = data;
        this.startCity = startCity;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_schedule_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Day 1 starts at startCity, and day N starts at the last title entry of day N-1. For
        // example, previous titles [A, B, C] give "C - ". Every earlier day's title list must
        // therefore be non-empty.
        ProductDetailInfo.TripsBean bean = data.get(position);

        //显示第 N 天
        holder.tvDayNumb.setText(String.format("第%s天", bean.getDay()));
        //显示开始城市
        holder.tvStartCity.setText(String.format("%s - ", position == 0 ? startCity : data.get(position - 1).getTitle().get(data.get(position - 1).getTitle().size() - 1)));
        //交通方式
        switch (bean.getCar()) {
            // getCar() must not be null, because a String switch throws on null. The three listed
            // values pick the plane, train and ship icons, and any other value falls back to the
            // bus icon.
            case "飞机":
                holder.ivTransport.setImageResource(R.drawable.plane);
                break;
            case "火车":
                holder.ivTransport.setImageResource(R.drawable.train);
                break;
            case "轮船":
                holder.ivTransport.setImageResource(R.drawable.ship);
                break;
            default:
                holder.ivTransport.setImageResource(R.drawable.bus);
                break;
        }
        // The end city is the first entry of this day's title list, so that list must not be empty
        // either.
        holder.tvEndCity.setText(String.format(" - %s", bean.getTitle().get(0)));
        holder.tvHotel.setText(String.format("酒店:  %s", bean.getHotel()));
        // Null meals become an empty string. The full-width open bracket turns into ": ", then
        // closing brackets and full-width commas turn into two spaces. For example, "X（Y，Z）"
        // becomes "X: Y  Z  ".
        String breakfast = bean.getMeals() == null ? "" : bean.getMeals().replace("（",": ");
        holder.tvBreakfast.setText(breakfast.replaceAll("）|，","  "));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_day_numb)
        TextView tvDayNumb;
        @BindView(R.id.tv_startCity)
        TextView tvStartCity;
        @BindView(R.id.iv_transport)
        ImageView ivTransport;
        @BindView(R.id.tv_endCity)
        TextView tvEndCity;
        @BindView(R.id.tv_hotel)
        TextView tvHotel;
        @BindView(R.id.tv_breakfast)
        TextView tvBreakfast;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
