/*
 * Lists contacts with a tick each and caps how many can be ticked. The tick state lives on each
 * ContactInfo rather than in the adapter, so setContacts counts the ticks it receives and every
 * tap counts again before toggling. A tap past the cap shows a toast and changes nothing. After a
 * successful toggle the list redraws and the listener, if set, gets the new count. Subclasses
 * change how the count is found by overriding checkedCount.
 */
package com.dorvoza.walkweilv.ui.activity.order_contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-book contacts with a tick each. A tap ticks or unticks the contact, up to maxSelect ticks
 * in all, and reports the new count.
 */
public class ContactAdatper extends BaseAdapter {

    public interface CurrentSelectCountListener {
        void onCurrentSelectCount(int currentSelectCount);
    }

    /**
     * Starts empty so getCount works before setContacts, which keeps the caller's list itself.
     */
    protected List<ContactInfo> datas = new ArrayList<>();
    protected int maxSelect;
    /**
     * Refreshed by checkedCount at the start of every tap, so it stays right when the same
     * contacts are ticked elsewhere.
     */
    protected int currentCount;
    private CurrentSelectCountListener currentSelectCountListener;

    public ContactAdatper(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * Shows the contacts; the count starts from those already ticked.
     */
    public void setContacts(List<ContactInfo> contacts) {
        datas = contacts == null ? new ArrayList<>() : contacts;
        currentCount = checkedCount();
        notifyDataSetChanged();
    }

    public List<ContactInfo> getDatas() {
        return datas;
    }

    public void setCurrentSelectCountListener(CurrentSelectCountListener currentSelectCountListener) {
        this.currentSelectCountListener = currentSelectCountListener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.move_childitem, parent, false);
            holder = new ViewHolder();
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox_img);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.mobile = (TextView) convertView.findViewById(R.id.phone_tv);
            // The holder is stored on the row's tag so a recycled row skips the three findViewById
            // calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactInfo info = datas.get(position);
        holder.name.setText(info.getName());
        holder.mobile.setText(info.getMobile());
        holder.checkbox.setSelected(info.isChecked());
        // The listener is set again on each bind so a recycled row toggles the contact it now
        // shows, not the one it was created for.
        convertView.setOnClickListener(v -> toggle(v, info));
        return convertView;
    }

    /**
     * Ticks in the whole list, counted afresh since the search list ticks the same contacts.
     */
    protected int checkedCount() {
        int count = 0;
        for (ContactInfo info : datas) {
            if (info.isChecked()) count++;
        }
        return count;
    }

    private void toggle(View row, ContactInfo info) {
        // Example with maxSelect 3: with two ticked, tapping an unticked contact passes 2 < 3 and
        // makes the count 3. A further tap on an unticked contact reaches the else branch, which
        // only shows the toast, with no redraw and no listener call.
        currentCount = checkedCount();
        if (info.isChecked()) {
            info.setChecked(false);
            currentCount--;
        } else if (currentCount < maxSelect) {
            info.setChecked(true);
            currentCount++;
        } else {
            GeneralUtil.toastCenterShow(row.getContext(), "最多只能选择" + maxSelect + "个联系人");
            return;
        }
        notifyDataSetChanged();
        if (currentSelectCountListener != null) {
            currentSelectCountListener.onCurrentSelectCount(currentCount);
        }
    }

    private static class ViewHolder {
        ImageView checkbox;
        TextView name;
        TextView mobile;
    }
}
