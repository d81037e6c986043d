/*
 * Shows the app name and installed version on an about screen, and compares the installed version
 * code with the one the server reports through GeneralUtil.getVersion. initData runs that check
 * quietly and only marks the new-version label when the server is ahead. Tapping the update row
 * repeats the request, stores the download URL, flag and change log in fields, and hands them to
 * UpdateManager. The feedback row opens FeedBackActivity. Both checks write serverversion, so
 * whichever reply arrives last sets it.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.updateapp.UpdateManager;

import org.json.JSONObject;

public class AboutWeilvActivity extends IBaseActivity {
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.tv_label_newversion)
    TextView tvLabelNewversion;
    @BindView(R.id.rl_update)
    RelativeLayout rlUpdate;
    @BindView(R.id.rl_feedback)
    RelativeLayout rlFeedback;


    /**
     * Filled only by updateClick from the server's data object and passed to
     * UpdateManager.checkUpdateInfo together with flag and webUrl; null until a successful check.
     */
    private String apkurl;
    private String webUrl;
    private int flag = 0;
    /**
     * The initial 2 is replaced by the version code of each successful server reply.
     */
    private int serverversion = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_about_weilv);
        // Binding needs the layout already set, because each required-view lookup fails if its id
        // is not in the inflated views.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.rl_update)
    public void updateClick() {
        // The version request is asynchronous; a null reply is ignored without a message, and a
        // status other than "succeed" shows the server's message.
        GeneralUtil.getVersion(this, new GeneralUtil.getVersionOnBack() {
            @Override
            public void getVersion(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("succeed".equals(jsonObject.optString("status"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        serverversion = data.optInt("version");//服务端code
                        apkurl = data.optString("url");
                        flag = data.optInt("flag");
                        // The change log arrives comma-separated, and commas become newlines so
                        // each entry gets its own line, e.g. "a,b" shows as two lines.
                        webUrl = data.optString("description").replace(",", "\n");  //更新日志
                        // An update is offered only when the installed code is strictly lower,
                        // e.g. installed 5 against server 6; equal or higher shows the
                        // already-latest toast.
                        if (GeneralUtil.getVersion(AboutWeilvActivity.this) < serverversion) {
                            // The enter callback does nothing, so continuing leaves this screen
                            // open; the finish callback toasts that the latest version is required
                            // and closes this activity.
                            UpdateManager manager = new UpdateManager(AboutWeilvActivity.this, new UpdateManager.ContinueEnter() {
                                @Override
                                public void enter() {
                                }
                            }, new UpdateManager.ContinueFinish() {
                                @Override
                                public void finish() {
                                    GeneralUtil.toastCenterShow(AboutWeilvActivity.this, "请更新最新版本，才可以正常使用微旅管家APP");
                                    AboutWeilvActivity.this.finish();
                                }
                            });
                            manager.checkUpdateInfo(apkurl, flag, webUrl);
                        } else {
                            GeneralUtil.toastCenterShow(AboutWeilvActivity.this, "已是最新版本");
                        }
                    } else {
                        GeneralUtil.toastCenterShow(AboutWeilvActivity.this, jsonObject.optString("message"));
                    }
                }
            }
        });
    }

    @OnClick(R.id.rl_feedback)
    public void feekBackClick() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // Title and version label both take the app name from resources; the label appends "V" and
        // the installed version name.
        setTitle("关于" + getResources().getString(R.string.app_name));
        appVersion.setText(getResources().getString(R.string.app_name) + "V" + GeneralUtil.getVersionNameNow(this));

        // Same request as updateClick, but it only restyles the label; when the server is not
        // ahead or the call fails, the label keeps its layout text and colours.
        GeneralUtil.getVersion(this, new GeneralUtil.getVersionOnBack() {
            @Override
            public void getVersion(JSONObject jsonObject) {
                if (null != jsonObject) {
                    if ("succeed".equals(jsonObject.optString("status"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        serverversion = data.optInt("version");//服务端code
                        if (GeneralUtil.getVersion(AboutWeilvActivity.this) < serverversion) {
                            tvLabelNewversion.setText("发现新版本");
                            tvLabelNewversion.setTextColor(getResources().getColor(R.color.white));
                            tvLabelNewversion.setBackgroundResource(R.color.red);

                        }
                    }
                }
            }
        });
    }
}
