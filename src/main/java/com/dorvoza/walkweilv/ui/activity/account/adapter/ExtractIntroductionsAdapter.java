/*
 * Fills the rows of an explanation list with a title, a body whose "</br>" markers become line
 * breaks, and a number badge whose background alternates between rows.
 */
package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.ui.activity.account.bean.ExtractIntroductionsBean;

public class ExtractIntroductionsAdapter extends SetBaseAdapter<ExtractIntroductionsBean> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ExtractIntroductionsBean extractIntroductionsBean = (ExtractIntroductionsBean) getItem(position);
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(WeilvApp.getInstance(), R.layout.item_extract_introduction, null);
            holder.help_list_num = (TextView) convertView.findViewById(R.id.help_list_num);
            holder.help_title = (TextView) convertView.findViewById(R.id.help_title);
            holder.help_content = (TextView) convertView.findViewById(R.id.help_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.help_title.setText(extractIntroductionsBean.getTitle());
        String policy = extractIntroductionsBean.getContent();
        // Each "</br>" becomes a newline and a newline is added after the last piece too, e.g.
        // "a</br>b" becomes "a", newline, "b", newline; text without the marker is shown as it is.
        if (policy.contains("</br>")) {
            String[] poli = policy.split("</br>");
            String polimsg = "";
            for (int i = 0; i < poli.length; i++) {
                polimsg = polimsg + poli[i].concat("\n");
            }
            holder.help_content.setText(polimsg);
        } else {
            holder.help_content.setText(policy);
        }

        // Even positions get the first badge image and odd positions the second, so neighbouring
        // rows alternate.
        if ((position % 2) == 0) {
            holder.help_list_num.setBackgroundResource(R.drawable.help_img1);
        } else {
            holder.help_list_num.setBackgroundResource(R.drawable.help_img2);
        }

        return convertView;
    }

    class ViewHolder {
        TextView help_title;
        TextView help_content;
        TextView help_list_num;
    }
}
