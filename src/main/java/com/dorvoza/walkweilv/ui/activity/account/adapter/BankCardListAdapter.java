/*
 * Fills the rows of a card-choice list with each item's bank name, showing the check icon only on
 * items whose isCheck() is true. Rows are recycled through a holder stored in the view's tag.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.CommonCardBean;

public class BankCardListAdapter extends SetBaseAdapter<CommonCardBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final CommonCardBean commonCardBean = (CommonCardBean) getItem(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_common_bankcard, null);
            holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The visibility is set in both branches because a recycled row may still carry the state
        // of a different item.
        if (!commonCardBean.isCheck()) {
            holder.iv_check.setVisibility(View.GONE);
        } else {
            holder.iv_check.setVisibility(View.VISIBLE);
        }

        holder.tv_bankname.setText(commonCardBean.getBank());
        return convertView;
    }


    private class ViewHolder {
        private TextView tv_bankname;
        private ImageView iv_check;
    }
}
