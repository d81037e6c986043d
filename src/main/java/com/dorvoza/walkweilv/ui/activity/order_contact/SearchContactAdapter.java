package com.dorvoza.walkweilv.ui.activity.order_contact;

import java.util.ArrayList;

/**
 * The contacts matching a search, ticked on the same objects as the full list. Its count is the
 * full list's, passed in through setCurrentCount, so the limit covers both lists.
 */
public class SearchContactAdapter extends ContactAdatper {

    public SearchContactAdapter(int maxSelect) {
        super(maxSelect);
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    /**
     * The matches are only part of the list, so the full list's count is used.
     */
    @Override
    protected int checkedCount() {
        return currentCount;
    }

    public void clearData() {
        datas = new ArrayList<>();
        notifyDataSetChanged();
    }
}
