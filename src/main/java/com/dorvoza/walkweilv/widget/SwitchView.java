/*
 * A two-state toggle whose layout holds an off panel, an on panel and a sliding button. isOn is
 * the only state. A click flips it and notifies the listener, while seSwitch sets it silently. In
 * both cases startAnim then slides the three children with translationX animations to match.
 * setSwitch forces the off state almost instantly and notifies no one.
 */
package com.dorvoza.walkweilv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;

public class SwitchView extends FrameLayout {
    /**
     * Starts true, which is why init moves offView to its on-state position right away.
     */
    private boolean isOn = true;
    private View offView;//关状态的view
    private View onView;//开状态的view
    private View switchBtn;//开关滑块按钮
    private OnSwitchChangeListener onChangeListener;

    public SwitchView(@NonNull Context context) {
        super(context);
        init();
    }
    public void setOnSwitchChangeListener(OnSwitchChangeListener onChangeListener){
        this.onChangeListener = onChangeListener;
    }
    /**
     * Sets the state and animates to it without calling the listener, unlike a click.
     */
    public void seSwitch(boolean isOn){
        this.isOn = isOn;
        startAnim();
    }
    public boolean getSwitch(){
        return isOn;
    }
    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.switch_view, this);
        offView = findViewById(R.id.off_view);
        onView = findViewById(R.id.on_view);
        switchBtn = findViewById(R.id.switch_btn);
        // A zero duration puts offView at its on-state position at once, so the first frame
        // matches isOn being true.
        ObjectAnimator.ofFloat(offView, "translationX", DeviceUtils.dip2px(getContext(), 30))
                .setDuration(0)
                .start();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener runs, so the listener receives the new state.
                // The animation follows.
                isOn = !isOn;
                if(onChangeListener != null)
                onChangeListener.onChangeListener(isOn);
                startAnim();

            }
        });
    }

    public interface OnSwitchChangeListener{
        void onChangeListener(boolean isOpen);
    }
    /**
     * When on, offView sits at the dip2px value for 30, and onView and the button rest at 0. When
     * off, offView returns to 0, onView moves left by the value for 30 and the button by the value
     * for 15. Each call also swaps the button background.
     */
    private void startAnim() {

        if (isOn) {
            switchBtn.setBackgroundResource(R.drawable.switch_on_btn);
            ObjectAnimator.ofFloat(offView, "translationX", DeviceUtils.dip2px(getContext(), 30)).setDuration(200).start();
            ObjectAnimator.ofFloat(onView, "translationX", 0).setDuration(200).start();
            ObjectAnimator.ofFloat(switchBtn, "translationX", 0).setDuration(200).start();
        } else {
            switchBtn.setBackgroundResource(R.drawable.switch_off_btn);
            ObjectAnimator.ofFloat(offView, "translationX", 0).setDuration(200).start();
            ObjectAnimator.ofFloat(onView, "translationX", -DeviceUtils.dip2px(getContext(), 30)).setDuration(200).start();
            ObjectAnimator.ofFloat(switchBtn, "translationX", -DeviceUtils.dip2px(getContext(), 15)).setDuration(200).start();
        }

    }
    /**
     * Jumps to the off state in 10ms.
     */
    public void setSwitch(){
        // Does not call the listener.
        isOn = false;
        switchBtn.setBackgroundResource(R.drawable.switch_off_btn);
        ObjectAnimator.ofFloat(offView, "translationX", 0).setDuration(10).start();
        ObjectAnimator.ofFloat(onView, "translationX", -DeviceUtils.dip2px(getContext(), 30)).setDuration(10).start();
        ObjectAnimator.ofFloat(switchBtn, "translationX", -DeviceUtils.dip2px(getContext(), 15)).setDuration(10).start();
    }
}
