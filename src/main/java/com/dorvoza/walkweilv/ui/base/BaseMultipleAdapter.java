/*
 * List adapter over a JSONArray whose rows can use different card classes. getViewTypeCount fills
 * the class list through setupCardList on first need. On a fresh row, getView builds a card of the
 * class at getItemViewType(position) and keeps it in the row view's tag; on reuse it fills that
 * same card again with initData. Add, clear and remove all end with notifyDataSetChanged, so the
 * list and any listener refresh.
 */
package com.dorvoza.walkweilv.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本适配器改造支持多种列表类型，先要实现setupCardList()方法
 */
public abstract class BaseMultipleAdapter extends BaseSimpleAdapter {

    public JSONArray dataList = new JSONArray();//JSONArray
    public List<Class<?>> cardCalssList = new ArrayList<>();//存放视图卡片的类
    public Context context;

    public BaseMultipleAdapter(Context mContext) {
        this.context = mContext;
    }


    @Override
    public int getCount() {
        return dataList.length();
    }

    @Override
    public Object getItem(int position) {
        Object object=null;
        try {
            object = dataList.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // An empty list would report zero types, so the subclass is asked to register its card
        // classes here.
        if(cardCalssList.size()<1){//重新调用创建卡片视图的方法
            setupCardList();
        }
        return cardCalssList.size();
    }

    public void setCardList(List<Class<?>> cardClassList){
        this.cardCalssList=cardClassList;
    }


    /**
     * 子类需要重载此方法，设置不同类型的布局
     */
    public abstract void setupCardList();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCard mCard = null;
        if (null == convertView) {
            try {
                // The card class needs an accessible no-argument constructor, and the index comes
                // from getItemViewType, which must stay below the class count.
                mCard = (BaseCard) cardCalssList.get(getItemViewType(position)).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            convertView = mCard.getLayoutView(context);
            convertView.setTag(mCard);
        } else {
            mCard = (BaseCard) convertView.getTag();
        }
        try {
            // The tag receives the current item count, not the row position.
            mCard.setTag(dataList.length());
            mCard.initData(dataList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void addDataList(JSONArray mList) {
        // A null or empty array changes nothing and triggers no refresh.
        if (null != mList && mList.length()>0) {
            for (int i = 0; i < mList.length(); i++) {
                try {
                    dataList.put(mList.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearDataList() {
        try {
            dataList= new  JSONArray("[]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }


    @Override
    public void removeData(int position) {
        // Copies every entry except the one at position into a new array, so later entries shift
        // down: removing 1 from [a,b,c] gives [a,c]. An out-of-range position keeps all entries
        // but still refreshes.
        JSONArray temp = new JSONArray(Collections.emptyList());
        for (int i = 0; i < dataList.length(); i++) {
            if (i != position) {
                try {
                    temp.put(dataList.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dataList = temp;
        notifyDataSetChanged();
    }

    @Override
    public JSONArray getDataList() {
        return dataList;
    }

    @Override
    public void recycleData() {
        // Drops the data, card classes, listener and context, so the adapter cannot serve rows
        // afterwards.
        if (null != dataList) {
            this.dataList = null;
        }
        if (null != cardCalssList) {
            cardCalssList.clear();
            cardCalssList = null;
        }
        mNotifyLisenter=null;
        context=null;
    }

    //返回某一条数据
    public Object getDataAt(int position) throws JSONException {
        Object object=null;
        // Positions at or past the end give null instead of throwing.
        if(dataList!=null&&dataList.length()>position){
            object = dataList.get(position);
        }
        return object;
    }
}
