/*
 * Fills the rows of the user's bank card list with logo, bank name, masked number, check icon and
 * review state. Rows are recycled through a holder stored in the view's tag, so every field is set
 * again on each bind.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class MyBankCardAdapter extends SetBaseAdapter<BankCardBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BankCardBean bankCardBean = (BankCardBean) getItem(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_mybankcard, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.tv_banknumber = (TextView) convertView.findViewById(R.id.tv_banknumber);
            holder.tv_bank_type = (TextView) convertView.findViewById(R.id.tv_bank_type);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.ll_alp = (LinearLayout) convertView.findViewById(R.id.ll_alp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A non-empty image path is loaded from the server with the default card image as the
        // error fallback; without a path the default image is loaded directly, which also replaces
        // any logo left from a recycled row.
        if (GeneralUtil.strNotNull(bankCardBean.getBank_img())) {
            String logoPic = "https://app.example/" + bankCardBean.getBank_img();
            Glide.with(WeilvApp.getInstance()).load(logoPic).error(R.drawable.account_bankbg_def).into(holder.iv_logo);
        } else {
            Glide.with(WeilvApp.getInstance()).load(R.drawable.account_bankbg_def).into(holder.iv_logo);
        }
        // The check icon follows isView(), and is set in both branches because of row recycling.
        if (!bankCardBean.isView()) {
            holder.iv_check.setVisibility(View.GONE);
        } else {
            holder.iv_check.setVisibility(View.VISIBLE);
        }
        holder.tv_bankname.setText(bankCardBean.getBank_name());
        // Only the last four characters of the account are shown, in brackets, e.g. "1234567890"
        // shows "(7890)".
        String tv_banknumber = bankCardBean.getAccount().substring(bankCardBean.getAccount().length() - 4);
        holder.tv_banknumber.setText("(".concat(tv_banknumber).concat(")"));
        // NORMAL cards show no note at full opacity; VERIFIED and INVALID cards show their review
        // note and are dimmed to half opacity.
        if ("NORMAL".equals(bankCardBean.getStatus())) {
            holder.tv_check.setText("");
            holder.ll_alp.setAlpha(1.0f);
        } else if ("VERIFIED".equals(bankCardBean.getStatus())) {
            holder.tv_check.setText("待审核");
            holder.ll_alp.setAlpha(0.5f);
        } else if ("INVALID".equals(bankCardBean.getStatus())) {
            holder.tv_check.setText("未通过");
            holder.ll_alp.setAlpha(0.5f);
        }

        return convertView;
    }


    private class ViewHolder {
        private ImageView iv_logo, iv_check;
        private TextView tv_bankname, tv_banknumber, tv_bank_type, tv_check;
        private LinearLayout ll_alp;
    }
}
