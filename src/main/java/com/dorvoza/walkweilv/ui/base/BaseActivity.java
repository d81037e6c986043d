/*
 * Base screen whose onCreate wraps the subclass layout in the title bar, sets it as content, then
 * calls initView before initData; checkNetwork shows the given message as a centred toast.
 */
package com.dorvoza.walkweilv.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.utils.GeneralUtil;

public abstract class BaseActivity extends IBaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing a View selects the setContentView overload that skips initData.
        setContentView(addContent(setLayout()));
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    public abstract void initView();


    /**
     * 设置layout
     *
     * @return layout
     */
    public abstract int setLayout();



    /**
     * 无网络
     */
    public void checkNetwork(String message) {
        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), message);
    }

}
