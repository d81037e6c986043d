/*
 * Maps a gravity to the slide-in or slide-out animation resource used when a dialog or popup is
 * anchored at the bottom of the screen.
 */
package com.dorvoza.walkweilv.widget.pickerview.utils;

import android.view.Gravity;

import com.dorvoza.walkweilv.R;

/**
 * @describe 从底部滑入动画
 */

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * 获取 dialog 或者 PopupWindow 的显示在底部的加载动画
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R
                        .anim.slide_out_bottom;
        }
        // Any gravity other than BOTTOM returns -1, which is not an animation resource, so callers
        // have to check for it.
        return INVALID;
    }
}
