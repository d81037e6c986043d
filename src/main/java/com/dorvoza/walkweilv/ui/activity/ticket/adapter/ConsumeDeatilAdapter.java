/*
 * Fills each row of the ticket consumption-detail list from a ConsumeDetailBean in the list held
 * by SetBaseAdapter. A row shows the verify time as a date string and the verified and remaining
 * ticket counts with "张" appended. Rows are recycled through a ViewHolder stored as the view's
 * tag. The divider view is hidden on the last row only.
 */
package com.dorvoza.walkweilv.ui.activity.ticket.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.adapter.SetBaseAdapter;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.ConsumeDetailBean;
import com.dorvoza.walkweilv.utils.DateUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;

/**
 * 查看门票的消费详情界面的适配器
 */

public class ConsumeDeatilAdapter extends SetBaseAdapter<ConsumeDetailBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared, so the same bean fills either a new or a
        // recycled row.
        ConsumeDetailBean consumeDetailBean = (ConsumeDetailBean) getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with the application instance from WeilvApp rather than the
            // parent's context, and with no parent, so it is not attached here.
            View view = View.inflate(WeilvApp.getInstance(), R.layout.item_consume_detail, null);
            holder.consume_line = (TextView) view.findViewById(R.id.consume_line);
            holder.consume_date = (TextView) view.findViewById(R.id.consume_date);
            holder.consume_count = (TextView) view.findViewById(R.id.consume_count);
            holder.consume_surplus = (TextView) view.findViewById(R.id.consume_surplus);
            view.setTag(holder);
            convertView = view;
        }
        // Reading the tag here serves both branches: a fresh view was just tagged, and a recycled
        // one carries the holder from its first inflation.
        holder = (ViewHolder) convertView.getTag();
        if (position==mListObject.size()-1){
            holder.consume_line.setVisibility(View.GONE);//最后一行隐藏
        }
        else {
            holder.consume_line.setVisibility(View.VISIBLE);//其余行显示
        }
        String createDateStr = consumeDetailBean.getVerify_time();
        // Null or empty clears the date. Otherwise the value must be all digits, since
        // Long.parseLong throws on anything else.
        if (GeneralUtil.strNotNull(createDateStr)) {
            holder.consume_date.setText(DateUtil.getyyy_MM_dd_HH_mm_ss(Long.parseLong(createDateStr)));
        } else {
            holder.consume_date.setText("");
        }
        // Both counts must be non-null, since concat is called on them directly; for example "3"
        // is shown as "3张".
        holder.consume_count.setText(consumeDetailBean.getVerify_num().concat("张"));
        holder.consume_surplus.setText(consumeDetailBean.getResidue_num().concat("张"));

        return convertView;
    }

    /**
     * Caches the four TextViews so findViewById runs only once for each inflated row.
     */
    private class ViewHolder {
        private TextView consume_line;
        private TextView consume_date;
        private TextView consume_count;
        private TextView consume_surplus;

    }


}
