package com.dorvoza.walkweilv.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * One tag: its text in a rounded outline. A tap or long press reports the tag's position and text.
 */
public class TagView extends AppCompatTextView {

    private int position;
    private OnTagClickListener onTagClickListener;

    public TagView(Context context, int position, String text) {
        super(context);
        this.position = position;
        float dp = context.getResources().getDisplayMetrics().density;
        setText(text);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding((int) (12 * dp), (int) (5 * dp), (int) (12 * dp), (int) (5 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(Math.max(1, (int) dp), Color.parseColor("#dddddd"));
        bg.setCornerRadius(15 * dp);
        setBackground(bg);
        setOnClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagClick(this.position, getText().toString());
            }
        });
        setOnLongClickListener(v -> {
            if (onTagClickListener != null) {
                onTagClickListener.onTagLongClick(this.position, getText().toString());
                return true;
            }
            return false;
        });
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * For a tag's delete cross; these tags draw none, so it is not called.
         */
        void onTagCrossClick(int position);
    }
}
