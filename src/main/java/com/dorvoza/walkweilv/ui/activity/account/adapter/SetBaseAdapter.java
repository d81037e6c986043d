package com.dorvoza.walkweilv.ui.activity.account.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of beans kept in mListObject; subclasses supply getView. Every change
 * made through these methods redraws the list.
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

    protected List<T> mListObject = new ArrayList<>();

    @Override
    public int getCount() {
        return mListObject.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        mListObject.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows a copy of list in place of the current rows; null shows none.
     */
    public void replaceAll(List<T> list) {
        mListObject.clear();
        if (list != null) {
            mListObject.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends list after the current rows, e.g. the next page.
     */
    public void addAllItem(List<T> list) {
        if (list != null) {
            mListObject.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The live list of rows.
     */
    public List<T> getAllItem() {
        return mListObject;
    }
}
