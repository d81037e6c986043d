/*
 * Base list adapter for JSON-array data that adds a single optional listener, told after every
 * notifyDataSetChanged so another view can react whenever the list refreshes. Subclasses supply
 * add, clear, remove, get and recycle of the data.
 */
package com.dorvoza.walkweilv.ui.base;

import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSimpleAdapter extends BaseAdapter {
    /**
     * Stays null until setNotifyLisenter is called; while it is null, refreshes notify no one.
     */
    NotifyLisenter mNotifyLisenter;

    /**
     * 更新列表数据，供子类调用
     *
     * @param itemObj 需要更新的对象
     */
    public void updateItem(int operIndex, JSONObject itemObj) {

    }

    /**
     * 向列表中添加数据
     *
     * @param mList
     */
    public abstract void addDataList(JSONArray mList);

    public abstract void clearDataList();

    public abstract void removeData(int position);

    /**
     * 获取列表数据
     */
    public abstract JSONArray getDataList();

    /**
     * 清除不用的数据
     */
    public abstract void recycleData();


    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (null != mNotifyLisenter) {
            mNotifyLisenter.onNotifyListener();
        }
    }

    public void setNotifyLisenter(NotifyLisenter mLisenter) {
        mNotifyLisenter = mLisenter;
    }


    public interface NotifyLisenter {
        void onNotifyListener();
    }


}
