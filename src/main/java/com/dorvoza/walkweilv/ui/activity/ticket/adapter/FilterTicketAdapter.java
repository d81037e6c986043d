package com.dorvoza.walkweilv.ui.activity.ticket.adapter;

import android.content.Context;

import com.dorvoza.walkweilv.ui.activity.mine.filter.FilterAdapter;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Rows of the ticket filter drawer; they are built like the product filter's rows.
 */
public class FilterTicketAdapter extends FilterAdapter {

    public FilterTicketAdapter(Context context, JSONArray data, HashMap<String, String> originFilter) {
        super(context, data, originFilter);
    }
}
