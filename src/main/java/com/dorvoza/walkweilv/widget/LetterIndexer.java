/*
 * Draws a vertical column of index labels and turns touches on it into selections. setData takes a
 * list of maps, each giving a label under "name" and a value under "position", and derives the
 * column height and first baseline from the font metrics that init computed. onMeasure, onDraw and
 * dispatchTouchEvent all rely on those derived values. Pressing or dragging onto a new row
 * highlights it and reports its "position" value to the listener; when letters are enabled, it
 * also shows the label in a centred popup. Lifting the finger clears the highlight and hides the
 * popup.
 */
package com.dorvoza.walkweilv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LetterIndexer extends View {
    private Context context;
    // 选择的position
    private int selection = -1;
    // 此indexer的list
    private List<Map<String, String>> list;

    private Paint paint = new Paint();
    private TextView textView;
    /**
     * Line height in pixels, rounded up; set once in init.
     */
    private float fFontHeight;
    /**
     * Total height of all rows and gaps, recomputed by setData; used as the measured height and to
     * map a touch y to a row.
     */
    private float allHeight;
    /**
     * Baseline y of the first row.
     */
    private float topY;
    private int distance;    // 每一个字之间的距离
    private boolean isShow = true; // 是否显示中间字母
    private PopupWindow popupWindow;
    /**
     * Set by setTextColor and resolved through getColor, so it holds a color resource id rather
     * than a color value; 0 means unset and falls back to login_blue.
     */
    private int color;

    public LetterIndexer(Context context) {
        super(context);
        this.context = context;
        list = new ArrayList<>();
        init();
    }

    public LetterIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        list = new ArrayList<>();
        init();
    }

    public LetterIndexer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        list = new ArrayList<>();
        init();
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setData(List<Map<String, String>> list) {
        this.list = list;
        // n rows plus n-1 gaps: with 3 rows, a 19px line and a 3px gap this is 3*19 + 2*3 = 63. An
        // empty list gives a negative value, but every method that reads it checks for an empty
        // list first.
        allHeight = list.size() * fFontHeight + (list.size() - 1) * distance;
        topY = fFontHeight / 2 + distance;
        invalidate();
    }

    public void setShowLetter(boolean isShow) {
        this.isShow = isShow;
    }

    private void init() {
        paint.setTextSize(DeviceUtils.dip2px(context, 14));
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        distance = DeviceUtils.dip2px(context, 3);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.descent - fm.ascent;
        // Descent minus ascent is the full line height; ceil keeps it whole, so 18.6 becomes 19.
        fFontHeight = (float) Math.ceil(fontHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list.size() != 0) {
            int width = getWidth();

            // 循环绘制列表
            for (int i = 0; i < list.size(); i++) {
                // 选中项用白色
                if (i == selection) {
                    paint.setColor(context.getResources().getColor(R.color.white));
                } else {
                    if(color!=0){
                        paint.setColor(context.getResources().getColor(color));
                    }else{
                        paint.setColor(context.getResources().getColor(R.color.login_blue));
                    }
                }
                // Centres the label horizontally: half the view width minus half the measured text
                // width.
                float xPos = width / 2 - paint.measureText(list.get(i).get("name")) / 2;
                // Each baseline sits one line height plus one gap below the previous one, the same
                // pitch allHeight uses, so with the numbers above row 2 is drawn at topY + 2*22.
                canvas.drawText(list.get(i).get("name"), xPos, topY + i * (distance + fFontHeight), paint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (list.size() != 0) {
            final int action = event.getAction();
            final float y = event.getY();
            final int choose = selection;
            // Scales y into a row index over the total height: with allHeight 63 and 3 rows, y =
            // 40 gives 40/63*3 = 1.9, truncated to row 1. The checks below reject results outside
            // 0..size-1.
            final int position = (int) (y / allHeight * list.size());

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Fires only when the finger reaches a different row, so holding or sliding
                    // within one row does not repeat the callback.
                    if (choose != position
                            && position >= 0
                            && position < list.size()) {
                        onItemClicked(position);
                        selection = position;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (choose != position
                            && position >= 0
                            && position < list.size()) {
                        onItemClicked(position);
                        selection = position;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // -1 selects no row, so the next press on any row counts as a change and fires
                    // again.
                    selection = -1;
                    dismissPopup();
                    invalidate();
                    break;
                default:
                    break;
            }
        }
        // Consumes every event, even with an empty list, so this view keeps receiving the gesture
        // through to its up event.
        return true;
    }

    private void showPopup(int item) {
        if (isShow) {
            // The popup and its TextView are built only once, and the text color is read only at
            // that point, so a later setTextColor does not change the popup.
            if (popupWindow == null) {
                textView = new TextView(getContext());
                textView.setBackgroundColor(Color.GRAY);
                if(color!=0){
                    textView.setTextColor(context.getResources().getColor(color));
                }else{
                    textView.setTextColor(context.getResources().getColor(R.color.login_blue));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dip2px(context, 16));
                textView.setGravity(Gravity.CENTER);

                int x = DeviceUtils.dip2px(context, 60);
                // Square popup, 60dp on each side.
                popupWindow = new PopupWindow(textView, x, x);
            }

            textView.setText(list.get(item).get("name"));

            // A popup that is already showing only gets its new text and an update; otherwise it
            // is shown centred on the window's root view.
            if (popupWindow.isShowing()) {
                popupWindow.update();
            } else {
                popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    private void dismissPopup() {
        if (isShow && popupWindow != null && popupWindow.isShowing()) {
            // The context must be an Activity here; dismissal is skipped while that activity is
            // finishing.
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                popupWindow.dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (list.size() == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            // The height spec is ignored, so the view is always exactly as tall as its rows.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) allHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String pos);
    }

    public void setOnItemClickListener(LetterIndexer.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemClicked(int item) {
        // Without a listener neither the popup nor the callback happens, although the row is still
        // highlighted.
        if (mOnItemClickListener != null && list.size() > 0) {
            showPopup(item);
            // Reports the entry's "position" string, not its index in the list.
            mOnItemClickListener.onItemClick(list.get(item).get("position"));
        }
    }
}
