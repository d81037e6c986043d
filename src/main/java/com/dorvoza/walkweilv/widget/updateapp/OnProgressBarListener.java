/*
 * Callback that reports current and maximum progress as two ints, leaving any percentage
 * calculation to the receiver.
 */
package com.dorvoza.walkweilv.widget.updateapp;

/**
 * 进度条监听接口
 */
public interface OnProgressBarListener {

    public void onProgressChange(int curProgress, int maxProgress);
}
