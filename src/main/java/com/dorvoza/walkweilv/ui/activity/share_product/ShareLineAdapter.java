/*
 * Turns a list of ShareLineProductInfo into share_product_item rows. In a switchable check mode it
 * also tracks which products the user has selected. datas is the list the owning fragment fills
 * and then notifies on. checkedMap holds selections keyed by product id, and every change to it is
 * reported as a count through CheckCallBack. With check mode off, tapping a row opens
 * LineDetailActivity for that product. setOpenCheck and clearAllChecked redraw all rows;
 * updateChecked does not, so its caller must notify.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ShareLineAdapter extends RecyclerView.Adapter<ShareLineAdapter.VH> {

    private Activity act;
    /**
     * Decides in onBindViewHolder whether a row shows a check icon and toggles selection, or opens
     * the product detail.
     */
    private boolean openCheck = false;
    /**
     * Keyed by product id, so one product is held once however often it is put. Insertion order is
     * kept, which gives getCheckedList its order.
     */
    private LinkedHashMap<String, ShareLineProductInfo> checkedMap = new LinkedHashMap<>();
    /**
     * Returned as is by getDatas, so the fragment adds to and clears this same list.
     */
    private ArrayList<ShareLineProductInfo> datas = new ArrayList<>();
    private CheckCallBack checkCallBack;

    /**
     * Replaces the whole selection with infos, keyed by id, and reports infos.size() as the new
     * count. Rows are not redrawn here; ShareLineFragment.updateDatas calls notifyDataSetChanged
     * afterwards.
     */
    public void updateChecked(ArrayList<ShareLineProductInfo> infos) {
        checkedMap.clear();
        for (ShareLineProductInfo info : infos) {
            checkedMap.put(info.getId(), info);
        }

        if (checkCallBack != null) {
            checkCallBack.checkedNum(infos.size());
        }
    }

    /**
     * Copies the selected products into a new list in the order they were first selected. Callers
     * can change the result without touching the selection.
     */
    public ArrayList<ShareLineProductInfo> getCheckedList() {
        ArrayList<ShareLineProductInfo> result = new ArrayList<>();
        if (checkedMap != null) {
            for (String key : checkedMap.keySet()) {
                result.add(checkedMap.get(key));
            }
        }
        return result;
    }

    public ArrayList<ShareLineProductInfo> getDatas() {
        return datas;
    }

    /**
     * Empties the selection, rebinds every row so no check icon stays selected, and reports a
     * count of 0.
     */
    public void clearAllChecked() {
        if (checkedMap != null) {
            checkedMap.clear();
            notifyDataSetChanged();
            if (checkCallBack != null) {
                checkCallBack.checkedNum(0);
            }
        }
    }

    /**
     * Receives the number of selected products after each change to the selection.
     */
    public interface CheckCallBack {
        void checkedNum(int num);
    }

    public void setCheckCallBack(CheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    /**
     * Rebinding every row swaps the click behaviour and shows or hides the icon; existing
     * selections are kept across the switch.
     */
    public void setOpenCheck(boolean openCheck) {
        this.openCheck = openCheck;
        notifyDataSetChanged();
    }

    public ShareLineAdapter(Activity act) {
        this.act = act;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_product_item, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ShareLineProductInfo info = datas.get(position);
        if (openCheck) {
            holder.ivCheckable.setVisibility(View.VISIBLE);
            // The selected state comes from checkedMap, not from the recycled view, so a reused
            // holder shows the state of its new product.
            holder.ivCheckable.setSelected(checkedMap.containsKey(info.getId()));
            holder.itemView.setOnClickListener(v -> {
                // The icon's selected flag is used as the current state, and each tap flips icon
                // and map together. For example, tapping an unselected row puts its id, selects
                // the icon and reports the map size, e.g. 3 after the third pick.
                boolean selected = holder.ivCheckable.isSelected();

                if (selected) {
                    checkedMap.remove(info.getId());
                    holder.ivCheckable.setSelected(false);
                } else {
                    checkedMap.put(info.getId(), info);
                    holder.ivCheckable.setSelected(true);
                }

                if (checkCallBack != null) {
                    checkCallBack.checkedNum(checkedMap.size());
                }
            });
        } else {
            holder.ivCheckable.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // Passes the product id and its sale city id to the detail screen as the extras
                // "productId" and "cityId".
                Intent intent = new Intent(act, LineDetailActivity.class);
                ShareLineProductInfo productInfo = datas.get(position);
                intent.putExtra("productId", productInfo.getId());
                intent.putExtra("cityId", productInfo.getSale_city_id());
                act.startActivity(intent);
            });
        }

        Glide.with(holder.ivProductImage.getContext()).load(info.getCover()).error(R.drawable.list_default_img).centerCrop().into(holder.ivProductImage);
        // getStart_place() must not return null here; its name is joined with a fixed suffix.
        holder.tvStartCity.setText(info.getStart_place().getName() + "出发");
        holder.tvProductType.setText(info.getP_type());
        // The bracketed has-leader text is appended only if the parent product id is non-empty,
        // parses to a number above 0, and has_leader equals the literal shown. Parent "12" with
        // that value gives "Name【value】"; parent "0" gives the plain name.
        if ((GeneralUtil.strNotNull(info.getParent_product_id())) && Integer.parseInt(info.getParent_product_id()) > 0 && ("有领队").equals(info.getHas_leader())) {
            holder.tvProductName.setText(info.getProduct_name() + "【" + info.getHas_leader() + "】");
        } else {
            holder.tvProductName.setText(info.getProduct_name());
        }
        // The profit amount and its label show unless the preference "showPrfitSwitch" has been
        // stored as false; it defaults to true.
        boolean showPrfitSwitch = SharedPreferencesUtils.getParam("showPrfitSwitch", true);
        if (showPrfitSwitch) {
            holder.tvFanliNumb.setVisibility((View.VISIBLE));
            holder.tvWordLi.setVisibility((View.VISIBLE));
            holder.tvFanliNumb.setText("￥" + info.getProfit());  //返利
        } else {
            holder.tvFanliNumb.setVisibility((View.GONE));
            holder.tvWordLi.setVisibility((View.GONE));
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout when the product is not
        // marked "1".
        holder.ivTop.setVisibility("1".equals(info.getIs_top()) ? View.VISIBLE : View.INVISIBLE);
        holder.productPrice.setText(info.getRetail_price());


        // Blank labels are removed in place from the list that info returns, and i-- rechecks the
        // index the next label moved into. For example, ["a","","","b"] removes index 1 twice and
        // leaves ["a","b"].
        List<String> labels = info.getProduct_label();
        for (int i = 0; i < labels.size(); i++) {
            if (TextUtils.isEmpty(labels.get(i))) {
                labels.remove(i);
                i--;
            }
        }

        // At most three tags are shown and any beyond the third are ignored. Each branch sets all
        // three visibilities because holders are reused between products.
        if (labels.size() >= 3) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.VISIBLE);
            holder.tvTag3.setVisibility(View.VISIBLE);

            holder.tvTag1.setText(labels.get(0));
            holder.tvTag2.setText(labels.get(1));
            holder.tvTag3.setText(labels.get(2));
        } else if (labels.size() == 2) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.VISIBLE);
            holder.tvTag3.setVisibility(View.GONE);

            holder.tvTag1.setText(labels.get(0));
            holder.tvTag2.setText(labels.get(1));
        } else if (labels.size() == 1) {
            holder.tvTag1.setVisibility(View.VISIBLE);
            holder.tvTag2.setVisibility(View.GONE);
            holder.tvTag3.setVisibility(View.GONE);

            holder.tvTag1.setText(labels.get(0));
        } else {
            holder.tvTag1.setVisibility(View.GONE);
            holder.tvTag2.setVisibility(View.GONE);
            holder.tvTag3.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }



    static class VH extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_productImage)
        ImageView ivProductImage;
        @BindView(R.id.tv_startCity)
        TextView tvStartCity;
        @BindView(R.id.tv_productType)
        TextView tvProductType;
        @BindView(R.id.tv_productName)
        TextView tvProductName;
        @BindView(R.id.tv_word_li)
        TextView tvWordLi;
        @BindView(R.id.tv_fanli_numb)
        TextView tvFanliNumb;
        @BindView(R.id.textView)
        TextView textView;
        @BindView(R.id.iv_checkable)
        ImageView ivCheckable;
        @BindView(R.id.product_price)
        TextView productPrice;
        @BindView(R.id.tv_tag1)
        TextView tvTag1;
        @BindView(R.id.tv_tag2)
        TextView tvTag2;
        @BindView(R.id.tv_tag3)
        TextView tvTag3;

        @BindView(R.id.iv_top)
        ImageView ivTop;

        VH(View view) {
            super(view);
            // Fills every @BindView field from the row; each id must exist in share_product_item
            // or binding throws.
            ButterKnife.bind(this, view);
        }
    }


}
