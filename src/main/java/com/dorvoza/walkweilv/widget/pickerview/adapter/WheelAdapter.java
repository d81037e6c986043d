package com.dorvoza.walkweilv.widget.pickerview.adapter;

/**
 * 滚轮适配器 Interface
 */
public interface WheelAdapter<T> {

    T getItem(int index);

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    int indexOf(T o);
}
