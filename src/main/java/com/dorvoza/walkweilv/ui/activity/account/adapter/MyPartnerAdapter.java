/*
 * Shows a list of partners in a RecyclerView, each row with a name, phone, avatar, a profit-ratio
 * ring and a remaining-days ring. Data enters through addData, clearData and changedData into one
 * backing list that both binding and the click handlers read. onBindViewHolder formats each value
 * and wires taps that open the order list, the profit screen, or the partner info screen. That
 * last screen is opened for a result and is passed the row index, which matches the index
 * changedData takes. Tapping the ratio ring opens a PartnerProfitDialog, and setProfit posts a
 * changed ratio to the server, then updates the row in place on success or sends the user back to
 * login on an unauthorized status.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.ui.activity.PartnerProfitActivity;
import com.dorvoza.walkweilv.ui.activity.account.bean.Partner;
import com.dorvoza.walkweilv.ui.activity.mine.ParnterInfoActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.CircleView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.PartnerProfitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyPartnerAdapter extends RecyclerView.Adapter<MyPartnerAdapter.MyHolder> {
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Row positions stored as view tags in onBindViewHolder are used as indexes into this list
     * when a row is clicked, so a tag points at the right partner only while the list keeps its
     * order.
     */
    private List<Partner> list = new ArrayList<>();

    public MyPartnerAdapter(Activity context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyPartnerAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(mLayoutInflater.inflate(R.layout.adapter_my_partner, parent, false));
        return holder;
    }

    /**
     * Appends rather than replaces, so a full reload needs clearData first.
     */
    public void addData(List<Partner> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the ratio of the partner at index item; an out-of-range index throws inside the try
     * and is only printed, leaving the list unchanged.
     */
    public void changedData(int item , String ratio){
        try {
            Partner partner = list.get(item);
            partner.setProfit_ratio(ratio);
            list.set(item , partner);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyPartnerAdapter.MyHolder holder, int position) {
        final Partner partner = list.get(position);
        String avatar = partner.getAvatar();
        String ratio = partner.getProfit_ratio();
        String name = partner.getName();
        String phone = partner.getPhone();
        String all_day = partner.getAll_day();
        String surplus_day = partner.getSurplus_day();

        // Names longer than four characters are cut to four plus "...", e.g. "Alexander" shows
        // "Alex..."; a null or empty name skips setText entirely.
        if (!TextUtils.isEmpty(name)){
            if (name.length() > 4){
                holder.name.setText(name.substring(0 , 4) + "...");
            }else {
                holder.name.setText(name);
            }
        }

        if (!TextUtils.isEmpty(phone)){
            holder.phone.setText(phone);
        }

        if (!TextUtils.isEmpty(avatar)){
            // A value containing "http" is loaded as a full URL, anything else is treated as a
            // path on the API host; a load error falls back to avatar_fault.
            if (avatar.contains("http")){
                Glide.with(mContext).load(avatar)
                        .error(R.drawable.avatar_fault)
                        .into(holder.avatar);
            }else {
                Glide.with(mContext).load("https://api.example/" + avatar)
                        .error(R.drawable.avatar_fault)
                        .into(holder.avatar);
            }
        }else {
            // Setting the fallback here keeps a recycled row from showing the previous partner's
            // image.
            holder.avatar.setImageResource(R.drawable.avatar_fault);
        }

        // The order and info buttons carry partner ids, while the name area and ratio ring carry
        // the adapter position; the listeners below read these tags back.
        holder.order_txt.setTag(partner.getPartner_id());
        holder.info_txt.setTag(partner.getId());
        holder.partner_tv.setTag(position);
        holder.view2.setTag(position);

        // Ratio is a percentage, so multiplying by 3.6 gives degrees, e.g. "25" becomes 90°. The
        // text is shown with two decimals: "25" becomes "25.00", "12.5" becomes "12.50", and
        // "12.345" is truncated, not rounded, to "12.34". A null or non-numeric ratio throws in
        // parseFloat, shows "0%" and leaves the ring angle unset.
        try {
            float f_ratio = Float.parseFloat(ratio);
            float angle = f_ratio * 3.6f;
            if (ratio.contains(".")){
                int allLen = ratio.length();
                int startLien = ratio.indexOf(".");
                if (allLen - startLien >= 3){
                    ratio = ratio.substring(0 , startLien + 3);
                }else {
                    ratio += "0";
                }
            }else {
                ratio += ".00";
            }
            holder.ratio.setText(ratio + "%");
            holder.view2.setAngle(angle);
        }catch (Exception e){
            holder.ratio.setText("0%");
        }

        // Remaining days show as the integer part of surplus_day, and the ring angle is the
        // remaining fraction times 360, e.g. 15 of 30 days gives 180°. An all_day of "0" does not
        // throw, because float division yields Infinity or NaN, which is passed to setAngle.
        try {
            float f_all_day = Float.parseFloat(all_day);
            float f_surplus_day = Float.parseFloat(surplus_day);
            int hint =  (int)f_surplus_day;
            holder.day.setText(hint + "天");
            float angle = (f_surplus_day/f_all_day) * 360;
            holder.view1.setAngle(angle);
        }catch (Exception e){
            holder.day.setText("0天");
        }


        holder.order_txt.setOnClickListener(view -> {
            Intent intent = new Intent(mContext , OrderListActivity.class);
            intent.putExtra("partner_id" , view.getTag().toString());
            mContext.startActivity(intent);
        });

        // The user id from getId is sent under the key "partner_id" here, unlike the order button,
        // which sends getPartner_id.
        holder.info_txt.setOnClickListener(view -> {
            Intent intent = new Intent(mContext , PartnerProfitActivity.class);
            intent.putExtra("partner_id" , view.getTag().toString());
            mContext.startActivity(intent);
        });

        // The partner is looked up from the list at click time using the stored position, and the
        // info screen is started for a result with request code 200.
        holder.partner_tv.setOnClickListener(view -> {
            int item = Integer.parseInt(view.getTag().toString());
            Partner pn = list.get(item);
            Intent intent = new Intent(mContext , ParnterInfoActivity.class);
            intent.putExtra("partner_id" , pn.getPartner_id());
            intent.putExtra("id" , pn.getId());
            intent.putExtra("item" , item);
            mContext.startActivityForResult(intent , 200);
        });

        // The holder is handed on so that a successful save can redraw this row's ring and text
        // without rebinding.
        holder.view2.setOnClickListener(view -> {
            int item = Integer.parseInt(view.getTag().toString());
            showDialog(item , holder);
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The current ratio is captured before the dialog opens; the callback does nothing for an
     * empty or unchanged value, otherwise it shows the loading dialog and starts the request.
     */
    private void showDialog(int position , MyHolder holder){
        Partner p = list.get(position);
        String profitRatio = p.getProfit_ratio();
        PartnerProfitDialog partnerProfitDialog = new PartnerProfitDialog(mContext,
                (value, partner) -> {
                    if (!TextUtils.isEmpty(value) && !value.equals(profitRatio)){
                        LoadDialog.show(mContext , "正在修改分润");
                        setProfit(position , value , p , holder);
                    }
                }, p);
        partnerProfitDialog.show();
    }



    /**
     * The JSON payload is serialized into the single form field "data" that NetHelper.rawPost
     * sends.
     */
    private void setProfit(int position , String value , Partner p , MyHolder holder){
        HashMap<String, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("companyid", User.getUid());
            obj.put("partner_id", p.getPartner_id());
            obj.put("user_id", p.getId());
            obj.put("profit_ratio", value);
            map.put("data", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call = NetHelper.rawPost("https://api.example/restapi/v1/app/partner/set_profit", map);
        call.enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog opened in showDialog is dismissed first, on every response
                // path.
                LoadDialog.dismiss(mContext);
                try {
                    // Falling back to errorBody lets a non-2xx reply that still carries status and
                    // message JSON be handled the same way; string() consumes the body.
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }

                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // On an unauthorized status, the message is shown, every tracked activity
                        // is finished, the token and login flag are cleared, and LoginActivity
                        // starts in a fresh, cleared task.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(mContext, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            ActivityManager.clear();
                            User.setAccessToken("");
                            User.setLogin(false);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            // On success the partner and list entry are updated first and the ring
                            // is then animated to value times 3.6; the text shows the raw value
                            // without the two-decimal formatting used when binding. A non-numeric
                            // value throws after the list is already updated and ends in the
                            // failure toast.
                            if ("succeed".equals(status)) {
                                p.setProfit_ratio(value);
                                list.set(position , p);
                                float angle = Float.parseFloat(value);
                                holder.view2.setAnimAngle(3.6f * angle);
                                holder.ratio.setText(value + "%");
                            }
                            // The server message is toasted for every status other than
                            // unauthorized, whether or not it was a success.
                            GeneralUtil.toastCenterShow(mContext, jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(mContext, "修改合伙人分润失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(mContext, "修改合伙人分润失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(mContext);
                GeneralUtil.toastCenterShow(mContext, "修改合伙人分润失败");
            }
        });
    }


    /**
     * Caches the row views from adapter_my_partner; onBindViewHolder drives view1 with remaining
     * days and view2 with the profit ratio.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        CircleView view1;
        CircleView view2;
        CircleImageView avatar;
        TextView day;
        TextView ratio;
        TextView name;
        TextView phone;
        View order_txt;
        View info_txt;
        View partner_tv;
        public MyHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar_img);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
            day = itemView.findViewById(R.id.day);
            ratio = itemView.findViewById(R.id.ratio);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            order_txt = itemView.findViewById(R.id.order_txt);
            info_txt = itemView.findViewById(R.id.info_txt);
            partner_tv = itemView.findViewById(R.id.partner_tv);
        }
    }

}
