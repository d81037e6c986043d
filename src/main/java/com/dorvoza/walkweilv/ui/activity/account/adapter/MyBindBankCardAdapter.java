/*
 * Fills a list with the user's bound bank cards, one row per BankCardBean. getView picks a row
 * background by position, loads the bank logo with Glide, turns the card-type code into a label
 * and masks the account number. It also sets the status text and buttons from the card's status.
 * Taps on delete/unbind and modify are passed to the listener set through setDelAndUnbindCard.
 * That listener must be set before either button is tapped, because the click handlers call it
 * directly.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.RoundImageView2;

public class MyBindBankCardAdapter extends SetBaseAdapter<BankCardBean> {

    /**
     * Listener that gets delete/unbind and modify taps; set by setDelAndUnbindCard.
     */
    private setOnDelCardItem setOnDelCardItem;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardBean bankCardBean = (BankCardBean) getItem(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its children looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_mybindbankcard, null);
            holder.iv_logo = (RoundImageView2) convertView.findViewById(R.id.iv_logo);
            holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.tv_banknumber = (TextView) convertView.findViewById(R.id.tv_banknumber);
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.v_line=(TextView) convertView.findViewById(R.id.v_line);
            holder.tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);
            holder.rr_account_bg=(RelativeLayout) convertView.findViewById(R.id.rr_account_bg);
            // Saved right after inflating, before any position background replaces it, so a
            // recycled row can get the layout's own background back.
            holder.default_bg = holder.rr_account_bg.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first three rows get special backgrounds. For example, a view first used at
        // position 1 and reused at position 5 goes to the last branch and gets its saved default
        // back.
        if (position==0){
            holder.rr_account_bg.setBackgroundResource(R.drawable.bankcard_one_bg);
        } else if (1==position){
            holder.rr_account_bg.setBackgroundResource(R.drawable.bankcard_two_bg);
        } else if (2==position){
            holder.rr_account_bg.setBackgroundResource(R.drawable.bankcard_three_bg);
        } else {
            holder.rr_account_bg.setBackgroundDrawable(holder.default_bg);
        }
        // With an image name, the remote logo is loaded and the default drawable is shown if
        // loading fails; without one, the default drawable is loaded directly.
        if (GeneralUtil.strNotNull(bankCardBean.getBank_img())) {
            String logoPic = "http://images.example/" + bankCardBean.getBank_img();
            Glide.with(WeilvApp.getInstance()).load(logoPic).error(R.drawable.account_bankbg_def).into(holder.iv_logo);
        } else {
            Glide.with(WeilvApp.getInstance()).load(R.drawable.account_bankbg_def).into(holder.iv_logo);
        }
        String card = "";
        // Card-type codes map to labels. Any code not listed, including null, gets the same label
        // as code "1".
        final String card_type = bankCardBean.getCard_type();
        if ("1".equals(card_type)) {
            card = "借记卡";
        } else if ("2".equals(card_type)) {
            card = "预付费卡";
        } else if ("11".equals(card_type)) {
            card = "信用卡";
        } else if ("12".equals(card_type)) {
            card = "贷记卡";
        } else if ("13".equals(card_type)) {
            card = "准贷记卡";
        } else if ("14".equals(card_type)) {
            card = "双币贷卡";
        } else if ("15".equals(card_type)) {
            card = "港币贷卡";
        } else {
            card = "借记卡";
        }
        // Both buttons carry the bean shown in this row, so their handlers read whichever card the
        // row shows now.
        holder.tv_del.setTag(bankCardBean);
        holder.tv_modify.setTag(bankCardBean);
        // a recycled view may still carry the "click" tag of a rejected card
        holder.tv_check.setTag(null);
        // NORMAL and VERIFIED hide modify and its divider. INVALID shows them, adds a right-hand
        // icon and marks the status label as clickable.
        if ("NORMAL".equals(bankCardBean.getStatus())) {//绑定
            holder.tv_modify.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.tv_check.setText("已绑定");
            holder.tv_del.setText("解绑");
            holder.tv_check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if ("VERIFIED".equals(bankCardBean.getStatus())) {//待审核
            holder.tv_modify.setVisibility(View.GONE);
            holder.v_line.setVisibility(View.GONE);
            holder.tv_check.setText("待审核");
            holder.tv_check.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.tv_del.setText("删除");
        } else if ("INVALID".equals(bankCardBean.getStatus())) {//未通过
            holder.tv_modify.setVisibility(View.VISIBLE);
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_check.setTag("click");
            holder.tv_check.setText("未通过");
            holder.tv_del.setText("删除");
            Drawable drawable = WeilvApp.getInstance().getResources().getDrawable(R.drawable.bankcard_nopass);
            holder.tv_check.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        holder.tv_bankname.setText(bankCardBean.getBank_name());
        holder.tv_banknumber.setText(card);
        // Shows the last four characters after three masked groups; for example "6222020012345678"
        // shows "5678". The account needs at least four characters, or substring throws.
        holder.tv_account.setText("* * * *   * * * *   * * * *   " + bankCardBean.getAccount().substring(
                bankCardBean.getAccount().length() - 4));
        // The card's info is shown as a toast only when the tag is "click", which only INVALID
        // rows set.
        holder.tv_check.setOnClickListener((View v) -> {
                String tag = (String) v.getTag();
                if ("click".equals(tag)) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), bankCardBean.getInfo());
                }
        });
        holder.tv_del.setOnClickListener((View v) -> {
            BankCardBean tagBean = (BankCardBean) v.getTag();
            // Second argument 0 means delete or unbind.
            setOnDelCardItem.onDelCardItem(tagBean, 0);//删除或解绑
        });
        holder.tv_modify.setOnClickListener((View v) -> {
            BankCardBean tagBean = (BankCardBean) v.getTag();
            // Second argument 1 means modify.
            setOnDelCardItem.onDelCardItem(tagBean, 1);//修改
        });
        return convertView;
    }

    /**
     * Callback for row actions; isModify is 0 for delete/unbind and 1 for modify.
     */
    public interface setOnDelCardItem {
        void onDelCardItem(BankCardBean cardBean, int isModify);
    }

    /**
     * Replaces any earlier listener; every row's buttons call the current one.
     */
    public void setDelAndUnbindCard(setOnDelCardItem setOnDelCardItem) {
        this.setOnDelCardItem = setOnDelCardItem;
    }

    /**
     * Keeps a row's child views and its original background.
     */
    private class ViewHolder {

        private RoundImageView2 iv_logo;//银行logo
        private TextView tv_bankname;//银行名称
        private TextView tv_banknumber;//银行对应的卡类型
        private TextView tv_account;//银行卡账号
        private TextView tv_check;//待审核、绑定、未通过、
        private TextView tv_del;//删除或解绑
        private TextView v_line;
        private TextView tv_modify;//修改
        private RelativeLayout rr_account_bg;
        private Drawable default_bg;
    }
}
