/*
 * Confirm/cancel message dialog with an optional title, top image and custom button labels. Each
 * constructor stores its options and then calls init, which inflates the layout and looks up the
 * views at once. That is why setTitle, setContentText and setTextsizeAndColor can be chained
 * before show. Cancel always dismisses. Confirm runs the OnConfirmAct callback, which closes the
 * dialog only if it calls dismiss itself or if no callback was supplied.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public class BaseDialog extends Dialog {

    private Button cancel_bt;
    private Button confirm_bt;

    private TextView content_tv;
    private TextView title_tv;
    private ImageView top_img;
    private String mContentText;
    private Context context;
    /**
     * Visibility constant applied to the top image, e.g. View.VISIBLE to show it; the default GONE
     * hides it.
     */
    private int showImg = View.GONE;

    private View view_line;

    private OnConfirmAct onConfirmAct;
    private boolean mShowContent;
    private boolean hascancle;

    private String confirm;
    private String cancel;

    public interface OnConfirmAct {
        void confirmAct();
    }

    public void setOnConfirmAct(OnConfirmAct onConfirmAct) {
        this.onConfirmAct = onConfirmAct;
    }

    public BaseDialog(Context context, OnConfirmAct onConfirmAct) {
        super(context, R.style.MyDialog);
        this.context = context;
        init(onConfirmAct);

    }

    public BaseDialog(Context context, OnConfirmAct onConfirmAct, String confirm, String cannel) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.confirm = confirm;
        this.cancel = cannel;
        init(onConfirmAct);

    }

    public BaseDialog(Context context, OnConfirmAct onConfirmAct, String confirm, String cannel, int showImg) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.confirm = confirm;
        this.cancel = cannel;
        this.showImg = showImg;
        init(onConfirmAct);

    }

    public BaseDialog(Context context, OnConfirmAct onConfirmAct, boolean hascancle) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.hascancle = hascancle;
        init(onConfirmAct);
    }

    /**
     * Constructor fields must be assigned before this runs, because initView reads confirm, cancel
     * and showImg.
     */
    private void init(OnConfirmAct onConfirmAct) {
        if (onConfirmAct != null) {
            this.onConfirmAct = onConfirmAct;
        } else {
            // Default when no callback is given, so confirm then behaves like cancel and simply
            // closes the dialog.
            this.onConfirmAct = new OnConfirmAct() {

                @Override
                public void confirmAct() {
                    dismiss();
                }
            };
        }
        setContentView(R.layout.custom_dialog);
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        cancel_bt = (Button) findViewById(R.id.cancel_bt);
        view_line = findViewById(R.id.view_line);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
        content_tv = (TextView) findViewById(R.id.dialog_msg);
        title_tv = (TextView) findViewById(R.id.title_text);
        top_img = (ImageView) findViewById(R.id.top_img);
        top_img.setVisibility(showImg);
        // A label is replaced only when its string passes GeneralUtil.strNotNull; otherwise the
        // layout's own text stays.
        if (GeneralUtil.strNotNull(confirm)) {
            confirm_bt.setText(confirm);
        }
        if (GeneralUtil.strNotNull(cancel)) {
            cancel_bt.setText(cancel);
        }
    }


    public String getContentText() {
        return mContentText;
    }

    /**
     * Also keeps the text in mContentText, so getContentText returns the last value passed here
     * rather than reading the view.
     */
    public BaseDialog setContentText(String text) {
        this.mContentText = text;
        this.content_tv.setText(text);
        return this;
    }

    public BaseDialog setTitle(String title) {
        this.title_tv.setText(title);
        return this;
    }
    public BaseDialog setTextsizeAndColor() {
        this.title_tv.setTextColor(context.getResources().getColor(R.color.login_blue));
        // setTextSize with one argument uses scaled pixels, so 14 means 14sp.
        this.title_tv.setTextSize(14);
        this.content_tv.setTextColor(context.getResources().getColor(R.color.color_626262));
        this.content_tv.setTextSize(12f);
        return this;
    }

    private void initListener() {
        // onClick fires once per completed tap on these buttons.
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a callback set later through setOnConfirmAct
                // replaces the one from the constructor.
                onConfirmAct.confirmAct();
            }
        });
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
}
