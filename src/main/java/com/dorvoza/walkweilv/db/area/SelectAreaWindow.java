/*
 * Shows a CityPicker in a bottom-anchored PopupWindow with a close button. The constructor
 * inflates the layout and starts the picker's network load, so the data may arrive before or after
 * show. show can preset an earlier selection, and the close button runs the optional CallBack
 * before dismissing.
 */
package com.dorvoza.walkweilv.db.area;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;

import java.util.Map;

public class SelectAreaWindow {

    private Activity activity;
    private PopupWindow popupWindow;
    private CityPicker picker;
    private Button closeBtn;
    private CallBack call;


    public SelectAreaWindow(Activity activity) {
        this.activity = activity;
        onCreate();
    }

    public void setCallBack(CallBack call){
        this.call = call;
    }


    public void onCreate() {
        View view = LayoutInflater.from(activity).inflate(R.layout.window_select_area, null);
        // The popup takes the full screen width and 4/11 of the screen height, divided first in
        // integers: a 2000-pixel screen gives 2000 / 11 = 181, times 4 = 724.
        popupWindow = new PopupWindow(view, DeviceUtils.getScreenWidth(activity),DeviceUtils.getScreenHeight(activity) /11 * 4);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mystyle);
        findViewByIds(view);
        setListeners();
    }

    private void findViewByIds(View view) {
        picker = (CityPicker) view.findViewById(R.id.citypicker);
        closeBtn = (Button) view.findViewById(R.id.closeBtn);

        // Starts the asynchronous region download as soon as the window is built, well before
        // show.
        picker.initdata();

    }

    private void setListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it can still read getSelectData from the
                // open picker.
                if(call != null){
                    call.call();
                }
                close();
            }
        });
    }



    /**
     * A null listener leaves any earlier dismiss listener in place. A selection is applied only
     * when the map holds at least two entries, since setSelectData reads both PROVINCE and CITY.
     * Calling show while the popup is already open only updates the selection.
     */
    public void show(Map<String,Region1> selectData, PopupWindow.OnDismissListener listtener) {
        if(listtener != null){
            popupWindow.setOnDismissListener(listtener);
        }
        //加载默认城市
        if(selectData != null && selectData.size() >= 2){
            picker.setSelectData(selectData);
        }
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void close() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public Map<String,Region1> getSelectData(){
        return picker.getSelectData();
    }


    public interface CallBack{

        void call();
    }


}
