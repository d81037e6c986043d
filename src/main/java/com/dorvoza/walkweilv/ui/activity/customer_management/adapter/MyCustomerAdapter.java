package com.dorvoza.walkweilv.ui.activity.customer_management.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvoza.walkweilv.R;

/**
 * Customer groups with the customers of each opened group, as on the move screen; a row only
 * opens the customer, so its tick is not shown.
 */
public class MyCustomerAdapter extends MoveCustomerAdapter {

    public MyCustomerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View row = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        row.findViewById(R.id.checkbox_img).setVisibility(View.GONE);
        return row;
    }
}
