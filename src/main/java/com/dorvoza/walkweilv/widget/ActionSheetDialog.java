/*
 * Shows a list of strings as a bottom-anchored menu dialog; tapping a row reports its index to the
 * OnItemClick callback and then closes the dialog. The chained setters store options that are read
 * later. showCancleMenu only matters if it is called before the first show, since onCreate reads
 * the flag once. The row highlighted by setSelection is applied each time the adapter draws a row.
 * The inner adapter reads the same list the constructor received, so row indexes match list
 * indexes.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;

import java.util.List;

/**
 * 仿IOS菜单样式的dialog
 */

public class ActionSheetDialog extends Dialog {

    @BindView(R.id.menu_list)
    ListView menuList;
    /**
     * Optional; when it is null, tapping a row just closes the dialog.
     */
    private OnItemClick itemClick;
    /**
     * Index of the row drawn in the highlight color; every other row uses the normal text color.
     */
    private int position;
    private Context context;

    @BindView(R.id.cancle_tv)
    TextView cancleTv;

    public interface OnItemClick {
        void itemClick(int position);
    }

    public ActionSheetDialog(@NonNull Context context, List<String> list) {
        super(context, R.style.action_sheet_dialog);
        this.list = list;
        this.context = context;
    }

    public ActionSheetDialog(@NonNull Context context, int themeResId, List<String> list) {
        super(context, themeResId);
        this.list = list;
        this.context = context;
    }

    private List<String> list;

    private boolean showCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_sheet);
        // Must follow setContentView, because binding looks up menuList and cancleTv in the view
        // tree that call just built.
        ButterKnife.bind(this);
        getWindow().setGravity(Gravity.BOTTOM);
        // Without the flag, the cancel view keeps whatever visibility the layout gives it and gets
        // no click handler.
        if (showCancle) {
            cancleTv.setVisibility(View.VISIBLE);
            cancleTv.setOnClickListener(view -> {
                dismiss();
            });
        }
        menuList.setAdapter(new DialogAdapter());
        // The callback runs before dismiss, so it sees the dialog still showing.
        menuList.setOnItemClickListener((adapterView, view, index, id) -> {

            if (itemClick != null) {
                itemClick.itemClick(index);
            }
            dismiss();
        });
        setCanceledOnTouchOutside(true);
    }

    public ActionSheetDialog setOnItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
        return this;
    }

    public ActionSheetDialog showCancleMenu(boolean cancle) {
        this.showCancle = cancle;
        return this;
    }

    public ActionSheetDialog setCancelOnTouchOutside(boolean cancle) {
        this.setCanceledOnTouchOutside(cancle);
        return this;
    }

    public ActionSheetDialog setSelection(int position) {
        this.position = position;
        return this;
    }

    private class DialogAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getContext());

        public DialogAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int location) {
            return location;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view;
            if (convertView == null) {
                view = inflater.inflate(R.layout.adapter_action_sheet, viewGroup, false);
            } else {
                view = convertView;
            }
            TextView tvContent = (TextView) view.findViewById(R.id.text);
            // Example: after setSelection(2), row 2 is drawn in login_blue and rows 0, 1 and 3 in
            // color_333333. The color is set on every call because a reused convertView still
            // carries the color of the row it last showed.
            if (position == ActionSheetDialog.this.position) {
                tvContent.setTextColor(context.getResources().getColor(R.color.login_blue));
            } else {
                tvContent.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
            tvContent.setText(list.get(position));
            return view;
        }
    }
}
