/*
 * Single-method callback for a dismissal, receiving an object of unspecified type.
 */
package com.dorvoza.walkweilv.widget.pickerview.listener;

/**
 * @describe View dismiss事件回调接口
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
