/*
 * Callback that carries only an int index, with no reference to the wheel that produced it.
 */
package com.dorvoza.walkweilv.widget.pickerview.listener;

/**
 * @describe WheelView 滚动停止后被选中的item项回调
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
