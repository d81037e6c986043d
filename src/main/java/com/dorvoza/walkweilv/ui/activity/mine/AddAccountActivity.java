/*
 * Form for adding an account: name, phone and code fields, sex and status chosen from a bottom
 * dialog, and a button that starts a 60-second countdown for the code. The isSex flag records
 * which picker opened the dialog, and onClick reads it to decide whether the chosen option goes to
 * the sex text or the status text. initData creates the CountTimer, which reports back through
 * mTick and mFinish to update the code button. onDestroy stops the timer and drops it.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class AddAccountActivity extends IBaseActivity implements View.OnClickListener, CountTimerListener {

    @BindView(R.id.name_txt)
    ClearWriteEditText nameTxt;
    @BindView(R.id.tel_txt)
    ClearWriteEditText telTxt;
    @BindView(R.id.code_txt)
    ClearWriteEditText codeTxt;
    @BindView(R.id.sex_txt)
    TextView sexTxt;
    @BindView(R.id.status_txt)
    TextView statusTxt;
    @BindView(R.id.get_code)
    TextView getCode;
    /**
     * True when the current dialog came from the sex field and false when it came from the status
     * field. It is set before each dialog is built.
     */
    boolean isSex;
    /**
     * Replaced on each upddateHeadIcon call. onClick dismisses whichever dialog is current.
     */
    private Dialog menuDialog;
    private CountTimer countTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
    }

    @Override
    public void initData() {
        // A non-empty "title" extra replaces the default heading. Null or empty keeps 新增账号.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setTitle("新增账号");
        } else {
            setTitle(title);
        }
        countTimer = new CountTimer();
        countTimer.setCountTimerListener(this);
    }

    @OnClick({R.id.sex_txt, R.id.status_txt,R.id.get_code})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.sex_txt:
                isSex = true;
                upddateHeadIcon("男", "女");
                break;
            case R.id.status_txt:
                isSex = false;
                upddateHeadIcon("启用", "禁用");
                break;
            case R.id.get_code:
                countTimer.startCount(60 * 1000L);
                // The button stays disabled until mFinish enables it again, so more taps cannot
                // start a second count during the 60 000 ms.
                getCode.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom-anchored dialog from the photo-picker layout. It relabels the two options
     * with text1 and text2 and sends all three buttons to this activity's onClick.
     */
    protected void upddateHeadIcon(String text1, String text2) {
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_takephoto, null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view
                .findViewById(R.id.alterdialog_cancel);
        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setText(text1);
        select.setText(text2);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(view);
        menuDialog.show();
        WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080 px wide screen gives 1026.0, which the cast turns into 1026. The
        // attributes are read back after show() and then applied again.
        p.width = (int) (DeviceUtils.getScreenWidth(this) * 0.95); // 宽度为屏幕宽度的95%
        mWindow.setAttributes(p);

    }

    @Override
    public void onClick(View v) {
        // The first option gives 男 or 启用 and the second gives 女 or 禁用, chosen by isSex. Every
        // handled branch ends by dismissing the dialog.
        switch (v.getId()) {
            case R.id.takephoto_take:
                if (isSex) {
                    sexTxt.setText("男");
                } else {
                    statusTxt.setText("启用");
                }
                menuDialog.dismiss();
                break;
            case R.id.takephoto_select:
                if (isSex) {
                    sexTxt.setText("女");
                } else {
                    statusTxt.setText("禁用");
                }
                menuDialog.dismiss();
                break;
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void mTick(long millisUntilFinished) {
        // Integer division truncates, so 59 999 ms remaining shows as 59秒.
        getCode.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void mFinish() {
        // Puts the button text back and enables it again, so a new 60-second count can be
        // requested.
        getCode.setText("获取动态密码");
        getCode.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countTimer.stopCountTimer();
        countTimer = null;
    }
}
