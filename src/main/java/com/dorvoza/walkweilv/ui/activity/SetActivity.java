/*
 * Shows the settings screen: links to the password, about and help screens, a switch saved in
 * shared preferences, the cache size with a way to clear it, a customer-service call and logout.
 * Views and click methods are bound by ButterKnife in onCreate. Logout, cache clearing and the
 * service call all go through showDialog, whose type number decides what the confirm action does.
 * Toggling the switch saves it under "showPrfitSwitch" and posts an OrderEvent on the default
 * EventBus.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DataCleanManager;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.BaseDialog;
import com.dorvoza.walkweilv.widget.SwitchView;

import de.greenrobot.event.EventBus;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.safe)
    TextView safe;
    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.clear_crash)
    TextView clearCrash;
    @BindView(R.id.quit_login)
    Button quitLogin;
    @BindView(R.id.show_prfit_switch)
    SwitchView showPrfitSwitch;

    @BindView(R.id.clear_crash_lay)
    RelativeLayout clearCrashLay;
    /**
     * Reassigned on every showDialog call; confirmAct reads the field, so it dismisses the most
     * recent dialog.
     */
    private BaseDialog dialog;

    @Override
    public int setLayout() {
        return R.layout.activity_set;
    }

    @OnClick(R.id.safe)
    public void safeClick(){
        startActivity(new Intent(SetActivity.this,UpdatePassActivity.class));
    }

    @OnClick(R.id.about)
    public void aboutClick(){
        Intent intent = new Intent(this,AboutWeilvActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.help)
    public void elpClick(){
        Intent intent = new Intent(this,HelpActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.phone)
    public void phoneClick(){
        showDialog(3,"呼叫客服","400-0000-000","联系客服");
    }

    @OnClick(R.id.quit_login)
    public void quitClick(){
        showDialog(1,"温馨提示","您是否确定要退出" + getResources().getString(R.string.app_name) + "？  再次登录需要重新验证身份信息。","");
    }

    @OnClick(R.id.clear_crash_lay)
    public void clearClick(){
        try{
            // The current cache size is built into the message; if computing it throws, no dialog
            // is shown at all.
            showDialog(2,"温馨提示","确定要清除" + DataCleanManager.getTotalCacheSize(this)+"缓存吗？清除后无网络情况下无法查看现已缓存的内容","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // The preference defaults to true, so a missing key counts as on; a stored false takes
        // setSwitch, and otherwise seSwitch gets the stored value, which on this branch is always
        // true.
        if( !SharedPreferencesUtils.getParam("showPrfitSwitch",true) ) {
            showPrfitSwitch.setSwitch();
        } else {
            showPrfitSwitch.seSwitch(SharedPreferencesUtils.getParam("showPrfitSwitch",true));
        }

    }

    @Override
    public void initData() {
        setTitle("设置");
        about.setText("关于" + getResources().getString(R.string.app_name));
        try{
            clearCrash.setText(DataCleanManager.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }

        showPrfitSwitch.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onChangeListener(boolean isOn) {
                // The new state is saved before the event is posted, so anything handling the
                // event reads the updated preference.
                SharedPreferencesUtils.setParam("showPrfitSwitch",isOn);
                EventBus.getDefault().post(new OrderEvent(true,true, 0,"",""));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * type selects the confirm action: 1 logs out, 2 clears the cache, 3 opens the dialer;
     * confirmTxt becomes the confirm button's text and is empty for types 1 and 2.
     */
    private void showDialog(final int type, final String title, final String content, String confirmTxt) {
        dialog = new BaseDialog(this, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {

                switch (type) {
                    case 1:
                        // The login flag and the token are cleared before LoginActivity opens,
                        // then HomeActivity and this screen are closed so that back does not
                        // return to them.
                        User.setLogin(false);
                        User.setAccessToken("");
                        startActivity(new Intent(SetActivity.this, LoginActivity.class));
                        ActivityManager.finishActivity(HomeActivity.class);
                        SetActivity.this.finish();
                        break;
                    case 2:
                        DataCleanManager.clearAllCache(SetActivity.this);
                        try{
                            // The size is read again after clearing so the label shows what is
                            // left.
                            clearCrash.setText(DataCleanManager.getTotalCacheSize(SetActivity.this));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        // Dashes are removed, so "400-0000-000" becomes tel:4000000000;
                        // ACTION_DIAL only fills in the dialer and places no call.
                        Uri uri = Uri.parse("tel:" + content.replace("-", ""));
                        Intent intent = new Intent("android.intent.action.DIAL", uri);
                        startActivity(intent);
                        break;
                }
                // Every type dismisses the dialog, and an unmatched type just closes it.
                dialog.dismiss();
            }
        }, confirmTxt, "");
        dialog.setTitle(title);
        dialog.setContentText(content);
        // Only the logout and cache dialogs get setTextsizeAndColor; the service call dialog keeps
        // the default look.
        if(type!=3)
            dialog.setTextsizeAndColor();
        dialog.show();
    }

}
