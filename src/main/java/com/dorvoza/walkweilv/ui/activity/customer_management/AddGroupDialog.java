/*
 * Shows a dialog that collects a group name of at most ten characters and hands it to a confirm
 * callback. The constructor applies the dialog style and stores the title, then init installs the
 * callback, inflates the layout, looks up the views and attaches the listeners. That order matters
 * because the listeners use the views found first. A text watcher keeps inputName in step with the
 * edit field, and the confirm button passes that cached value to the callback. The close icon or a
 * touch outside the dialog dismisses it.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class AddGroupDialog extends Dialog {

    private ImageView cancel_bt;
    private TextView confirm_bt;
    private EditText editText;
    private TextView warnText;
    private TextView title;
    private Context context;
    private String title_str;
    private OnConfirmAct onConfirmAct;
    /**
     * Holds a copy of the field text, refreshed after every change. It starts empty, so confirming
     * without typing passes an empty string.
     */
    private String inputName = "";


    public AddGroupDialog(Context context, OnConfirmAct onConfirmAct, String title_str) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title_str = title_str;
        init(onConfirmAct);
    }

    /**
     * With no callback given, a fallback is installed that only dismisses the dialog, so the
     * confirm click always has a listener to call.
     */
    private void init(OnConfirmAct onConfirmAct) {
        if (onConfirmAct != null) {
            this.onConfirmAct = onConfirmAct;
        } else {
            this.onConfirmAct = new OnConfirmAct() {
                @Override
                public void confirmAct(String input) {
                    dismiss();
                }
            };
        }
        setContentView(R.layout.dialog_partner_profit);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        cancel_bt = (ImageView) findViewById(R.id.close_btn);
        confirm_bt = (TextView) findViewById(R.id.comfirbtn);
        editText = (EditText) findViewById(R.id.edit_text);
        warnText = (TextView) findViewById(R.id.warn_text);
        title = (TextView) findViewById(R.id.title);
        title.setText(title_str);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setHint("请输入新分组名称");
        warnText.setVisibility(View.GONE);
    }

    /**
     * Keeps the current title when GeneralUtil.strNotNull rejects the argument.
     */
    public void setTitle(String title_t){
        if(GeneralUtil.strNotNull(title_t)){
            title.setText(title_t);
        }
    }

    /**
     * Null or empty input leaves the field untouched. Otherwise, setting the text fires the
     * watcher, which updates inputName, and the cursor moves to the end.
     */
    public void setInput(String str){
        if(!TextUtils.isEmpty(str)){
            editText.setText(str);
            editText.setSelection(str.length());
        }
    }

    private void initListener() {
        cancel_bt.setOnTouchListener(new View.OnTouchListener() {
            //实现监听方法
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dialog closes on the up event only, and returning true consumes every touch
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the cached name rather than reading the field. The dialog stays open
                // unless the callback dismisses it.
                onConfirmAct.confirmAct(inputName);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // limit the group name to 10 characters
                if(s.toString().length() > 10){
                    // Setting the text here runs this method again, but the new length is exactly
                    // 10, so the nested call changes nothing. For example, an 11-character entry
                    // is cut to its first 10 characters and the cursor goes to position 10.
                    editText.setText(s.subSequence(0, 10));
                    editText.setSelection(10);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, so the stored value reflects any cut made in
                // onTextChanged.
                inputName = editText.getText().toString();
            }
        });
    }

    public String getInputName() {
        return inputName;
    }

    public void setOnConfirmAct(OnConfirmAct onConfirmAct){
        this.onConfirmAct = onConfirmAct;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnConfirmAct {
        void confirmAct(String input);
    }
}
