/*
 * Shows a bottom popup with a scrolling picker of strings, by default five card-type labels, and
 * reports the picked entry. show loads a list into the picker, dims the activity to 40% alpha and
 * attaches the caller's confirm handler. Dismissal restores full alpha. The picker's end-of-scroll
 * callback records the index in selectIndex and posts a message through the handler to notify
 * onSelectingListener. getSelectValue reads the current list at that index.
 */
package com.dorvoza.walkweilv.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.db.area.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.List;

public class CustomerCardWindow {
    private Activity act;
    private TextView confrimBtn;
    private int scW, scH;
    private PopupWindow sexWindow;
    private ScrollerNumberPicker wheelView;
    /**
     * Field initialisers run before the constructor body, so this default list is in place when
     * onCreate feeds it to the picker.
     */
    private List<String> cards = getCards();
    private String cardSelect;
    private OnSelectingListener onSelectingListener;
    /**
     * Index into cards of the last settled picker entry. show resets it to 0 with each new list.
     */
    private int selectIndex = 0;

    public CustomerCardWindow(Activity act) {
        this.act = act;
        DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
        scW = displayMetrics.widthPixels;
        scH = displayMetrics.heightPixels;
        // onCreate needs scW and scH, so they are read first.
        onCreate();
    }

    private List<String> getCards() {
        List<String> list = new ArrayList<>();
        list.add("身份证");
        list.add("军官证");
        list.add("护照");
        list.add("港澳通行证");
        list.add("台湾通行证");
        return list;
    }

    private void onCreate() {
        View popview = LayoutInflater.from(this.act).inflate(R.layout.window_select_card, null);
        wheelView = (ScrollerNumberPicker) popview.findViewById(R.id.cards);
        wheelView.setStrData(cards);
        wheelView.setDefault(0);
        wheelView.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Posting a message defers the listener call to the handler's thread (the looper
                // of the thread that built this object) instead of running it inside the picker's
                // callback.
                selectIndex = id;
                Message message = new Message();
                message.what = REFRESH_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        confrimBtn = (TextView) popview.findViewById(R.id.closeBtn);
        // Full screen width and 4/11 of the height, with integer division done first. For example,
        // 1920 px gives 1920/11 = 174, then 174*4 = 696 px.
        sexWindow = new PopupWindow(popview, scW, scH / 11 * 4);
        sexWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sexWindow.setFocusable(true);
        sexWindow.setTouchable(true);
        sexWindow.setOutsideTouchable(true);
        // A fully transparent background drawable gives the window a background, which
        // outside-touch dismissal relies on.
        ColorDrawable cd = new ColorDrawable(0x0);
        sexWindow.setBackgroundDrawable(cd);
        sexWindow.setAnimationStyle(R.style.MenuBottom);
        sexWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = CustomerCardWindow.this.act.getWindow().getAttributes();
                lp.alpha = 1f;
                CustomerCardWindow.this.act.getWindow().setAttributes(lp);
            }
        });
    }

    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    public static final int REFRESH_VIEW = 0x001;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if(onSelectingListener != null){
                        onSelectingListener.selected(true);
                    }
                    break;
            }
        }
    };

    public void show(List<String> cards, View.OnClickListener submitListener) {
        // While the window is already showing, the list, selection and dimming are left alone;
        // only the confirm listener is replaced.
        if (!sexWindow.isShowing()) {
            wheelView.setStrData(cards);
            wheelView.setDefault(0);
            // cards must be non-empty, or get(0) throws.
            cardSelect = cards.get(0);
            selectIndex = 0;
            this.cards = cards;
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = 0.4f;
            act.getWindow().setAttributes(lp);
            sexWindow.showAtLocation(act.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }
        confrimBtn.setOnClickListener(submitListener);
    }

    public String getSelectValue(){
        // selectIndex always points into the list last passed to show, or the default list before
        // any show.
        return cards.get(selectIndex);
    }

    public void dismiss(){
        sexWindow.dismiss();
    }
}
