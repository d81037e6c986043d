/*
 * Binds HelpBean messages to item_news_list rows of a ListView, keeping each row's looked-up views
 * in a ViewHolder stored as the row's tag. Time text made only of digits is turned into a
 * formatted date. HTML content is flattened to trimmed plain text, and is_read decides whether the
 * red dot shows.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.card.HelpBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Messages of the message list: title, time, the content as plain text on one line, and a red
 * dot while the message is unread (is_read "0").
 */
public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private List<HelpBean> datas;
    /**
     * Minute precision, in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public NewsListAdapter(Context context, List<HelpBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public HelpBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use of a row inflates it and caches its four views in the tag. Recycled rows
        // reuse them, so every view must be set again on each call or old values stay.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.time = (TextView) convertView.findViewById(R.id.date_tv);
            holder.content = (TextView) convertView.findViewById(R.id.des_tv);
            holder.redTip = convertView.findViewById(R.id.redTip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HelpBean bean = datas.get(position);
        holder.title.setText(bean.getTitle());
        // Null or empty time skips the conversion and is set as is.
        String time = bean.getTime();
        // Unix seconds are shown as a date; any other text as it comes.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            // The value is taken as seconds and multiplied by 1000 for Date's milliseconds, so
            // "90" becomes 90000 ms.
            time = format.format(new Date(Long.parseLong(time) * 1000));
        }
        holder.time.setText(time);
        String content = bean.getContent() == null ? "" : bean.getContent();
        // fromHtml drops the tags and toString drops the styling; trim removes the line breaks
        // that block tags leave at the ends.
        holder.content.setText(Html.fromHtml(content).toString().trim());
        // INVISIBLE keeps the dot's space so the row layout does not shift; null or any value but
        // "0" hides it.
        holder.redTip.setVisibility("0".equals(bean.getIs_read()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView title, time, content;
        View redTip;
    }
}
