/*
 * Base screen that registers itself with ActivityManager for its lifetime. It wraps every layout
 * id given to setContentView in a vertical container with a 45dp title bar, colours the status
 * bar, binds ButterKnife and then calls initData. The title bar fields are filled while the
 * content is built, so the show, title and more helpers work only after setContentView. It also
 * reports resume and pause to the Umeng analytics SDK, and it can reset the login state and open
 * the login screen in a fresh task.
 */
package com.dorvoza.walkweilv.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.LoginActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;

public abstract class IBaseActivity extends MPermissionsActivity {


    protected boolean statusBarEnable=true;//沉浸模式可见
    protected boolean statustTran=false ;//沉浸模式
    protected View actionView;
    protected TextView actionMore;
    protected TextView actionTitle;
    protected ImageView actionBack;
    protected View moreView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager();
        ActivityManager.addActivity(this);
    }



    @Override
    public void setContentView(int layoutResID) {
        // Views must exist before ButterKnife binds them, and initData runs last so it can use the
        // bound views; the View overload below does not call initData.
        super.setContentView(addContent(layoutResID));
        initSystemBarTintManager();
        ButterKnife.bind(this);
        initData();
    }

    public abstract void initData();

    @Override
    public void setContentView(View view) {
       super.setContentView(view);
        initSystemBarTintManager();
        ButterKnife.bind(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager();
        ActivityManager.finishActivity(this);
    }

    /**
     * 设置系统栏颜色
     *
     */
    public void initSystemBarTintManager() {
        // When translucent mode is on, the status bar keeps its colour. Otherwise a null
        // SystemUtil.getSystem() picks transparent on Android 6.0 and later and status_gray before
        // it, and any other result picks white.
        if(!statustTran){
            if (SystemUtil.getSystem() == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SystemUtil.setStatusBarColor(this, R.color.transparent,statusBarEnable);
                } else {
                    SystemUtil.setStatusBarColor(this, R.color.status_gray,statusBarEnable);
                }
            } else {
                SystemUtil.setStatusBarColor(this, R.color.white,statusBarEnable);
            }
        }

    }

    public void setStatusBarColor(int colorId){
        SystemUtil.setStatusBarColor(this,colorId,statusBarEnable);
    }


    /**
     * 将加入标题栏
     */
    public View addContent(int layouId) {
        LinearLayout view = addActionBar();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout is inflated without a parent, so match-parent params are set by hand and it
        // fills the space under the title bar.
        View addView = LayoutInflater.from(this).inflate(layouId, null);
        addView.setLayoutParams(params);
        view.addView(addView);
        // Outside translucent mode the container pads itself for the system bars, so the title bar
        // is not drawn under the status bar.
        if(!statustTran){
            view.setFitsSystemWindows(true);
        }

        return view;
    }



    /**
     * 添加标题栏
     *
     */
    private LinearLayout addActionBar() {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT height is replaced by 45dp converted to pixels for this device.
        containerParams.height = DeviceUtils.dip2px(this, 45.0F);
        actionView = LayoutInflater.from(this).inflate(R.layout.action_bar_view, null);
        actionView.setLayoutParams(containerParams);

        container.addView(actionView);

        // Runs after actionView is inflated, since it looks up the buttons inside it.
        initActionBar();
        return container;
    }


    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        actionBack = (ImageView) actionView.findViewById(R.id.action_back);
        actionMore = (TextView) actionView.findViewById(R.id.action_more);
        actionTitle = (TextView) actionView.findViewById(R.id.action_title);
        moreView = actionView.findViewById(R.id.more_view);
        // Clicks go to overridable hooks: back finishes the screen by default, and more does
        // nothing.
        actionBack.setOnClickListener(view -> backListener());
        moreView.setOnClickListener(view -> moreListener());
    }

    /**
     * 标题栏是否显示
     *
     * @param isShow
     */
    public void showActionBar(boolean isShow) {
        // GONE frees the 45dp, so the content moves up.
        if (isShow) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回按钮是否显示
     *
     * @param isShow
     */
    public void showBackView(boolean isShow) {
        if (isShow) {
            actionBack.setVisibility(View.VISIBLE);
        } else {
            actionBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Before the title bar exists, or for a null title, the call is ignored.
        if (title != null && actionTitle != null) {
            actionTitle.setText(title);
        }
    }

    /**
     * 更多按钮点击
     *
     */
    public void moreListener() {
    }

    /**
     * 返回按钮点击
     */
    public void backListener() {
        finish();
    }

    /**
     * 显示更多按钮并设置更多图片
     *
     * @param resId
     */
    public void setActionMoreBg(int resId) {
        if (actionMore != null) {
            actionMore.setVisibility(View.VISIBLE);
            actionMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    /**
     * 显示更多按钮并设置更多文字
     *
     * @param content
     */
    public void setActionMoreContent(String content) {
        if (actionMore != null && (content != null)) {
            actionMore.setVisibility(View.VISIBLE);
            actionMore.setText(content);
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计SDK (提供activity 的生命周期方法)
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计SDK
        MobclickAgent.onPause(this);
    }


    /**
     * 跳转登录界面
     */
    public void startLoginActivity(Context context){
        // Calls ActivityManager.clear and resets the access token to empty and the login flag to
        // false before opening the login screen.
        ActivityManager.clear();
        User.setAccessToken("");
        User.setLogin(false);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen in a task emptied of other activities,
        // so back cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



}
