/*
 * A dialog in the MyDialog style with one confirm button, a title and a message taken from
 * dialog_one_button. Each constructor stores its extra option and then calls init, which picks the
 * action, sets the content view, looks up the views and wires the button. Outside touches do not
 * cancel the dialog, and without an action the button just dismisses it. The title, message and
 * style setters change the views directly and return this for chaining.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class OneButtonBaseDialog extends Dialog {
    
    private Button confirm_bt;
    private OnConfirmAct onConfirmAct;
    private View view_line;
    private TextView content_tv, title_tv;
    private boolean mShowContent;
    private String mContentText;
    private Context context;
    private boolean hascancle;
    private String confirm;
    public OneButtonBaseDialog(Context context, OnConfirmAct onConfirmAct) {
        super(context, R.style.MyDialog);
        this.context=context;
        init(onConfirmAct);
    }

    public OneButtonBaseDialog(Context context, OnConfirmAct onConfirmAct,String confirm) {
        super(context, R.style.MyDialog);
        this.context=context;
        // Must be stored before init, because initView reads it to relabel the button.
        this.confirm=confirm;
       init(onConfirmAct);
    }
    public OneButtonBaseDialog(Context context, OnConfirmAct onConfirmAct,boolean hascancle) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.hascancle=hascancle;
        init(onConfirmAct);
    }
    private void init(OnConfirmAct onConfirmAct){
        if (onConfirmAct != null) {
            this.onConfirmAct = onConfirmAct;
        } else {
            // Fallback for a null action: the button only closes the dialog.
            this.onConfirmAct = new OnConfirmAct() {
                @Override
                public void confirmAct() {
                    dismiss();
                }
            };
        }
        setContentView(R.layout.dialog_one_button);
        initView();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        view_line=findViewById(R.id.view_line);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        content_tv = (TextView) findViewById(R.id.dialog_msg);
        title_tv = (TextView) findViewById(R.id.title_text);
        // The label from the three-argument constructor replaces the layout's text only when
        // GeneralUtil.strNotNull accepts it.
        if (GeneralUtil.strNotNull(confirm)){
            confirm_bt.setText(confirm);
        }
    }

    public String getContentText() {
        return mContentText;
    }

    public OneButtonBaseDialog setContentText(String text) {
        // Also kept in mContentText, so getContentText returns it without reading the view.
        mContentText = text;
        content_tv.setText(text);
        return this;
    }
    /**
     * An overload taking String, so a String argument sets title_tv in the layout rather than the
     * window title, and returns this.
     */
    public OneButtonBaseDialog setTitle(String title){
        title_tv.setText(title);
        return this;
    }
    public OneButtonBaseDialog setTextsizeAndColor(){
        title_tv.setTextColor(context.getResources().getColor(R.color.login_blue));
        // The one-argument setTextSize uses sp units.
        title_tv.setTextSize(14);
        content_tv.setTextColor(context.getResources().getColor(R.color.color_626262));
        content_tv.setTextSize(12);
        return this;
    }
    private void initListener() {
        // The action runs from onTouch on the up event only, so it is called once per tap.
        // Returning true consumes the touch events, so no click is
        // generated.
        confirm_bt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onConfirmAct.confirmAct();
                }
                return true;
            }
        });
    }

    /**
     * Replaces the current action, including the default dismiss, so a new action must close the
     * dialog itself if it should close.
     */
    public void setOnConfirmAct(OnConfirmAct onConfirmAct) {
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
        void confirmAct();
    }
}
