/*
 * Adapts a list of HelpBean items for a ListView, showing each as a one-based number badge with
 * its title and content. Rows reuse convertView and keep their three text views in a tag holder.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.card.HelpBean;

import java.util.List;

/**
 * Numbered help entries: each shows its title and content, with the number on alternating
 * backgrounds.
 */
public class HelpListAdapter extends BaseAdapter {

    private Context context;
    private List<HelpBean> datas;

    public HelpListAdapter(Context context, List<HelpBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return null == datas ? 0 : datas.size();
    }

    @Override
    public HelpBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list view offers none to reuse; a reused row already
        // carries its holder in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_extract_introduction, parent, false);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.help_list_num);
            holder.title = (TextView) convertView.findViewById(R.id.help_title);
            holder.content = (TextView) convertView.findViewById(R.id.help_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HelpBean bean = datas.get(position);
        // The badge is one-based and alternates backgrounds by parity: position 0 shows 1 on
        // help_img1, position 1 shows 2 on help_img2, and position 2 shows 3 on help_img1 again.
        holder.num.setText(String.valueOf(position + 1));
        holder.num.setBackgroundResource(position % 2 == 0 ? R.drawable.help_img1 : R.drawable.help_img2);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView num, title, content;
    }
}
