/*
 * Bottom-docked, full-width dialog offering five certificate-type options, built as a
 * DialogFragment so it survives recreation. onCreateDialog collects the five TextViews in order,
 * wires their clicks and marks the option matching type as selected. type comes from setType or,
 * after recreation, from the saved bundle. Options are numbered 1 to 5, both for type and for the
 * value passed to TypeCallBack, so option k sits at list index k - 1.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件类型dialog
 */

public class CertTypeDialog extends DialogFragment {

    /**
     * Must be set before any option is tapped. Taps are ignored while it is unset.
     */
    public void setListener(TypeCallBack callBack) {
        this.callBack = callBack;
    }

    private TypeCallBack callBack;

    public interface TypeCallBack {
        void callBack(int position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MenuDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cert_type_dialog);
        dialog.setCanceledOnTouchOutside(true);
        holder = new ViewHolder(dialog);
        tvs = new ArrayList<>();
        tvs.add(0,holder.tv1);
        tvs.add(1,holder.tv2);
        tvs.add(2,holder.tv3);
        tvs.add(3,holder.tv4);
        tvs.add(4,holder.tv5);
        initCallBack();
        if (savedInstanceState != null) {
            // A saved value takes precedence over one set by setType; the current field is the
            // fallback when the key is missing.
            type = savedInstanceState.getInt("type", type);
        }
        initSelect(type);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        return dialog;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment, which loses fields set through setType, reselects
        // the same option.
        outState.putInt("type", type);
    }

    /**
     * 初始化选中的item
     */
    public void initSelect(int type) {
        // Clears every option first, so exactly one stays selected after the call.
        for (TextView view : tvs) {
            view.setSelected(false);
        }
        // type must be 1 to 5; e.g. type 3 selects tv3 at index 2, and any other value makes get
        // throw.
        tvs.get(type - 1).setSelected(true);
    }

    private ViewHolder holder;

    private List<TextView> tvs;

    private void initCallBack() {
        for (int i = 0; i < tvs.size(); i++) {
            // Copy of i so each listener keeps its own index; j + 1 keeps the reported number
            // 1-based like type.
            final int j = i;
            tvs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap only reports the number; it neither closes the dialog nor moves the
                    // selection.
                    if (callBack != null) {
                        callBack.callBack(j + 1);
                    }
                }
            });
        }
    }

    public static class ViewHolder {
        public Dialog rootView;
        public TextView tv1, tv2, tv3, tv4, tv5;

        public ViewHolder(Dialog rootView) {
            this.rootView = rootView;
            this.tv1 = (TextView) rootView.findViewById(R.id.tv1);
            this.tv2 = (TextView) rootView.findViewById(R.id.tv2);
            this.tv3 = (TextView) rootView.findViewById(R.id.tv3);
            this.tv4 = (TextView) rootView.findViewById(R.id.tv4);
            this.tv5 = (TextView) rootView.findViewById(R.id.tv5);
        }

    }

}
