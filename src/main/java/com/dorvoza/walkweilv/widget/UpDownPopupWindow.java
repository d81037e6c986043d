/*
 * A full-screen popup list, placed just under an anchor view, where the user picks one string and
 * the picked row stays highlighted. The constructor builds the adapter and the popup. Rows only
 * respond after setSelectListner, because that is where the item click handler is installed.
 * checkedPostion is shared by two parts. The adapter marks that row selected. The click handler
 * updates it, refreshes the list, reports the position and closes the popup.
 */
package com.dorvoza.walkweilv.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.List;

public class UpDownPopupWindow {
    private PopupWindow popupWindow;
    private View view;
    private ListView listview;
    private SelectListener listner;
    private BaseAdapter adapter;
    /**
     * Index into items of the highlighted row. It starts at 0, so the first row is selected before
     * any pick.
     */
    private int checkedPostion = 0;
    public UpDownPopupWindow(View view, final List<String> items){
        this.view = view;
        View root = LayoutInflater.from(view.getContext())
                .inflate(R.layout.up_down_popupwindow, null);
        View cancelView = root.findViewById(R.id.cancel);
        listview = (ListView) root.findViewById(R.id.listView);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, final ViewGroup parent) {
                // The ListView reuses rows, so inflation happens only for a new row, and text and
                // selection are set again on every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.up_down_popupwindow_item, parent, false);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
                tv.setText(items.get(position));
                // Setting selected on every bind clears the highlight from recycled rows that are
                // no longer checked.
                tv.setSelected(position == checkedPostion);
                return convertView;
            }
        };
        listview.setAdapter(adapter);
        // The final true makes the popup focusable. The 0x77000000 drawable lays a translucent
        // black backdrop over the full screen.
        popupWindow = new PopupWindow(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x77000000);
        popupWindow.setBackgroundDrawable(dw);

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupwindow();
            }
        });
    }

    public void setSelectListner(@NonNull SelectListener lisentner){
        this.listner = lisentner;
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored and the list redrawn before the listener runs, so
                // getCheckedPostion inside the listener already returns the new value.
                checkedPostion = position;
                adapter.notifyDataSetChanged();
                listner.itemSelect(position);
                dismissPopupwindow();
            }
        });
    };

    /**
     * Moves the highlight back to the first row without notifying the listener.
     */
    public void reset(){
        checkedPostion = 0;
        adapter.notifyDataSetChanged();
    }

    public void addOnDismiss(PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
    }

    public interface SelectListener{
        void itemSelect(int pos);
    }

    public int getCheckedPostion(){
        return this.checkedPostion;
    }

    public void dismissPopupwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public void show() {
        if (popupWindow != null) {
            int sdk = Build.VERSION.SDK_INT;
            // Below Android N the popup drops down 1 pixel under the anchor. From N on, its y
            // comes from the anchor's screen position: an anchor with its top at 200 and height 48
            // puts the popup at x 0, y 249.
            if (sdk < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(view, 0, 1);
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight() + 1);
            }
        }

    }


}
