/*
 * Shows reward summary rows from a JSONArray whose objects each carry an int "type" that also
 * serves as the RecyclerView view type. Type 0, the ordinal of ITEM_TYPE_RECOMMEND, gets the
 * recommend layout, and every other value gets the order layout. getItemViewType and
 * onBindViewHolder both read the same field, so the holder cast matches the layout. Binding copies
 * string amounts into text views and enables the info text only when "pay" is non-empty and
 * nonzero. Tapping it opens MyAwardDealListActivity with "myawardType" set to 1 for recommend
 * rows, 2 for order rows and 0 for the rest.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.MyAwardDealListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for resolving the enabled and disabled text colors during binding.
     */
    private Resources res;
    private final LayoutInflater mLayoutInflater;
    private JSONArray array;
    private Context context;

    public MineRewardAdapter(Context context) {
        this.res = context.getResources();
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    /**
     * A null array is allowed and shows an empty list through getItemCount; any call redraws every
     * row.
     */
    public void setData(JSONArray array) {
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ordinal 0 is tested, so ITEM_TYPE_ORDER (1), ITEM_TYPE_TURNOVER (2) and any other
        // number share the order layout.
        return (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND.ordinal()) ?
                new RecommendViewHolder(mLayoutInflater.inflate(R.layout.recommend_item, parent, false)) :
                new OrderViewHolder(mLayoutInflater.inflate(R.layout.order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject data = array.optJSONObject(position);
        // The type is read again from the data, not taken from the holder, and matches
        // getItemViewType, so the cast below fits the holder built for this position.
        int viewType = data.optInt("type");
        if (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND.ordinal()) {
            setRecomment(data, (RecommendViewHolder) holder);
        } else {
            setOrder(data, (OrderViewHolder) holder);
        }
    }

    private void setRecomment(JSONObject data, RecommendViewHolder holder) {
        int recommend_assistant_num = data.optInt("recommend_assistant_num");
        holder.numTv2.setText(String.valueOf(recommend_assistant_num));
        int charge_assistant_num = data.optInt("charge_assistant_num");
        int trainee_assistant_num = data.optInt("trainee_assistant_num");
        String tv6 = (trainee_assistant_num + charge_assistant_num) + "人(见习:" + trainee_assistant_num + "人　缴费:" + charge_assistant_num + "人)";
        holder.numTv6.setText(tv6);
        String total = data.optString("total");
        if (!TextUtils.isEmpty(total))
            holder.moneyTv3.setText(total);
        String pay = data.optString("pay");
        if (!TextUtils.isEmpty(pay)) {
            holder.moneyTv4.setText(pay);

            // The same "pay" key is parsed as a number: "0" or "0.00" give 0 and disable the info
            // text, while a non-numeric string gives NaN, which is not 0 and so enables it.
            double d = data.optDouble("pay");
            if (0 == d) {
                holder.infoTv.setEnabled(false);
                holder.infoTv.setTextColor(res.getColor(R.color.search_color));
            } else {
                holder.infoTv.setEnabled(true);
                holder.infoTv.setTextColor(res.getColor(R.color.login_blue));
            }
        } else {
            // A missing or empty "pay" disables the info text just as a zero amount does.
            holder.infoTv.setEnabled(false);
            holder.infoTv.setTextColor(res.getColor(R.color.search_color));
        }

        String nopay = data.optString("nopay");
        if (!TextUtils.isEmpty(nopay))
            holder.moneyTv5.setText(nopay);
    }

    private void setOrder(JSONObject data, OrderViewHolder holder) {
        int viewType = data.optInt("type");

        // Type 1 gets the order labels and tag 2 and reads "cost_amount"; every other non-zero
        // type gets the turnover labels and tag 0 and reads "amount".
        if (viewType == ITEM_TYPE.ITEM_TYPE_ORDER.ordinal()) {
            holder.titleTv1.setText("下单奖励");
            holder.image.setImageResource(R.drawable.xdjl);
            holder.titleTv2.setText("累计订单成本：");
            // The tag must be an Integer because the click listener set below casts it when
            // tapped.
            holder.infoTv.setTag(2);
            String cost_amount = data.optString("cost_amount");
            if (!TextUtils.isEmpty(cost_amount))
                holder.moneyTv2.setText(cost_amount);
        } else {
            holder.titleTv1.setText("流水奖励");
            holder.titleTv2.setText("累计交易流水：");
            holder.image.setImageResource(R.drawable.lsjl);
            holder.infoTv.setTag(0);
            String cost_amount = data.optString("amount");
            if (!TextUtils.isEmpty(cost_amount))
                holder.moneyTv2.setText(cost_amount);
        }
        String total = data.optString("total");
        if (!TextUtils.isEmpty(total))
            holder.moneyTv3.setText(total);
        String pay = data.optString("pay");
        if (!TextUtils.isEmpty(pay)) {
            holder.moneyTv4.setText(pay);

            double d = data.optDouble("pay");
            if (0 == d) {
                holder.infoTv.setEnabled(false);
                holder.infoTv.setTextColor(res.getColor(R.color.search_color));
            } else {
                holder.infoTv.setEnabled(true);
                holder.infoTv.setTextColor(res.getColor(R.color.login_blue));
            }
        } else {
            holder.infoTv.setEnabled(false);
            holder.infoTv.setTextColor(res.getColor(R.color.search_color));
        }
        String nopay = data.optString("nopay");
        if (!TextUtils.isEmpty(nopay))
            holder.moneyTv5.setText(nopay);

        // The listener is replaced on every bind and reads the tag only at click time, so a
        // recycled holder opens the list for the row it currently shows.
        holder.infoTv.setOnClickListener(v -> startInfo((Integer) v.getTag()));
    }

    @Override
    public int getItemCount() {
        // Reports zero before setData or after it is given null, so no bind or view-type call
        // happens on a missing array.
        return array == null ? 0 : array.length();
    }

    @Override
    public int getItemViewType(int position) {
        // Must read the same field as onBindViewHolder, or a row could get a holder of the wrong
        // class and fail on the cast there.
        return array.optJSONObject(position).optInt("type");
    }


    /**
     * Only the ordinals are used, and they must equal the "type" numbers in the data, so
     * reordering the constants changes which layout each row gets.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_RECOMMEND,
        ITEM_TYPE_ORDER,
        ITEM_TYPE_TURNOVER
    }


    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.num_tv2)
        TextView numTv2;
        @BindView(R.id.num_tv6)
        TextView numTv6;
        @BindView(R.id.money_tv3)
        TextView moneyTv3;
        @BindView(R.id.money_tv4)
        TextView moneyTv4;
        @BindView(R.id.money_tv5)
        TextView moneyTv5;
        @BindView(R.id.info_tv)
        TextView infoTv;

        public RecommendViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Recommend rows always open the list with type 1, so the listener is set once when
            // the holder is created rather than on each bind.
            infoTv.setOnClickListener(v -> startInfo(1));
        }
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_tv1)
        TextView titleTv1;
        @BindView(R.id.title_tv2)
        TextView titleTv2;
        @BindView(R.id.money_tv2)
        TextView moneyTv2;
        @BindView(R.id.money_tv3)
        TextView moneyTv3;
        @BindView(R.id.money_tv4)
        TextView moneyTv4;
        @BindView(R.id.money_tv5)
        TextView moneyTv5;
        @BindView(R.id.info_tv)
        TextView infoTv;
        @BindView(R.id.image)
        ImageView image;

        public OrderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives 0, 1 or 2 from the rows and passes it as "myawardType" so the started screen knows
     * which reward list to show.
     */
    private void startInfo(int type) {
        Intent intent = new Intent(context, MyAwardDealListActivity.class);
        intent.putExtra("myawardType", type);
        context.startActivity(intent);
    }

}
