/*
 * Base for a reusable view card. getLayoutView stores the context, inflates the subclass layout
 * into root without a parent, lets initView look up child views, and returns root for the caller
 * to attach; initData later fills it for each item.
 */
package com.dorvoza.walkweilv.ui.base;

import android.content.Context;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图卡片抽象基类
 */
public abstract class BaseCard {
    public View root;//创建视图的根View
    public int tag;//自定义tag
    public Context context;//上下文对象

    /**
     * 获取视图布局的id
     */
    public abstract int getLayoutId();

    /**
     * 初始化卡片视图
     *
     * @param rootView 将要装载卡片视图的根View,有些时候在创建子View是同时还需要将根view的引用传入
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化卡片数据
     *
     * @param obj      由外界传入的数据,传递给卡片的数据
     * @param position
     */
    public abstract void initData(Object obj, int position) throws Exception;

    /**
     * 创建布局视图
     *
     * @param context 外界传入的上下文
     * @return 返回创建的布局
     */
    public View getLayoutView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        onCreateView(inflater, null);
        //如果root是空那么将抛出异常
        if (root == null) {
            // Reached only when onCreateView, which subclasses may override, leaves root unset.
            throw new InflateException("卡片视图root为null,请检查当前视图。");
        }
        return root;
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With a null container the inflated view comes back unattached, and its root layout
        // attributes get no parent params.
        root = inflater.inflate(getLayoutId(), container);
        initView(root);
        return root;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 卡片被回收销毁时调用，用于回收内存等操作
     */
    public void recyler() {
    }

    /**
     * 卡片从viewpag移除出调用
     */
    public void detached() {
    }

}
