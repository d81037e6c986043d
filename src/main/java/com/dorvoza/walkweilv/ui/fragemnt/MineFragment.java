/*
 * Drives the account screen: it fills the phone, company, level and unread badge from User and
 * SharedPreferencesUtils, routes taps to other screens, and runs the avatar change flow. Tapping
 * the avatar opens a bottom menu. Either a gallery pick (copied into photoPath after a permission
 * grant) or a camera shot is written to photoPath, then cropped, and the path returned by the crop
 * is uploaded. The fields photoPath, uri, isCamera and isConfigurationChanged carry state between
 * the calls that start activities and the callbacks that receive their results. setUri is the
 * single place where level, badge and avatar views are refreshed, and the upload success path
 * reuses it.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.InviteAndShareActivity;
import com.dorvoza.walkweilv.ui.activity.NewsListActivity;
import com.dorvoza.walkweilv.ui.activity.SetActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyBankCardActivity;
import com.dorvoza.walkweilv.ui.activity.account.MyPartnerActivity;
import com.dorvoza.walkweilv.ui.activity.customer_management.MyCustomerActivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeAvtivity;
import com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade.HouseKeeperUpgradeResultActivity;
import com.dorvoza.walkweilv.ui.activity.mine.CapitalManageActivity;
import com.dorvoza.walkweilv.ui.activity.mine.MineInfoActivity;
import com.dorvoza.walkweilv.ui.activity.partner_performance.PartnerPerformanceActivity;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.SysConstant;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tel_txt)
    TextView telTxt;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.news_lay)
    FrameLayout newsLay;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    Unbinder unbinder;
    @BindView(R.id.level_tv)
    TextView levelTv;

    @BindView(R.id.housekeeper_upgrade)
    TextView housekeeperUpgrade;
    /**
     * Rebuilt on every avatar tap by upddateHeadIcon; takePhoto and the cancel button dismiss
     * whichever instance was built last.
     */
    private Dialog menuDialog;
    /**
     * These three request codes tell apart the results in onActivityResult and permissionSuccess;
     * code 100 is used for the permission request after a gallery pick.
     */
    private final int REQUEST_CODE_GALLERY = 6;
    private final int REQUEST_CODE_TAKE_PICTURE = 7;
    private final int REQUEST_CODE_CROP_IMAGE = 8;

    /**
     * Starts as the external storage root; takePhoto replaces it with the avatar.jpg file path
     * before any camera, copy or crop step reads it.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;

    /**
     * Re-read from preferences each time it is used, so it reflects the latest stored level rather
     * than the value at view creation.
     */
    private int assistant_level_key;
    private Bitmap bitmap;
    @BindView(R.id.redTip)
    TextView redTip;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Runs after the views are bound, filling the header from the User values and then refreshing
     * the level, badge and avatar through setUri.
     */
    @Override
    public void initViews(View view) {
        telTxt.setText(User.getPhone());
        companyName.setText(User.getParentcomname());

        setUri(User.getAvatar());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Called both at start-up and after an upload, so it re-reads level and unread count every
     * time, not just the avatar.
     */
    public void setUri(String uri) {
        //=============助手级别、未读消息=================
        assistant_level_key = SharedPreferencesUtils.getParam("assistant_level_key", -1);
        levelTv.setText(SharedPreferencesUtils.getParam("assistant_level", ""));
        // Only a stored level key of 2 hides the upgrade entry; any other value, including the
        // default -1 when nothing is stored, shows it.
        if (2 == assistant_level_key) {
            housekeeperUpgrade.setVisibility(View.GONE);
        } else {
            housekeeperUpgrade.setVisibility(View.VISIBLE);
        }
        // The badge shows the exact count up to 99 and an ellipsis above that, for example 5 shows
        // "5" and 150 shows "...", while 0 or less hides it.
        if (User.getUnreadNum() > 0) {
            redTip.setVisibility(View.VISIBLE);
            if (User.getUnreadNum() > 99) {
                redTip.setText("...");
            } else {
                redTip.setText(User.getUnreadNum() + "");
            }
        } else {
            redTip.setVisibility(View.GONE);
        }

        //=============头像=================
        if (!TextUtils.isEmpty(uri)) {
            User.setAvatar(uri);
            // Values containing "http" are loaded as given; anything else is treated as a
            // server-relative path and prefixed with the server base before loading, with
            // avatar_fault shown if loading fails.
            if (uri.contains("http")) {
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImg);
            } else {
                Glide.with(getActivity()).load("http://app-server.example/" + uri).error(R.drawable.avatar_fault).into(avatarImg);
            }
        }
    }

    /**
     * Most entries open one screen each; the upgrade entry depends on the stored level and the
     * avatar entry opens the photo menu instead.
     */
    @OnClick({R.id.my_customer, R.id.news_lay, R.id.my_partner, R.id.my_info, R.id.capital_manage, R.id.my_card, R.id.partner_achievement, R.id.share_shop, R.id.housekeeper_upgrade, R.id.avatar_img, R.id.setting})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.my_info: // 个人
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
            case R.id.my_partner: // 我的搭档
                startActivity(new Intent(getActivity(), MyPartnerActivity.class));
                break;
            case R.id.news_lay: // 消息
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                break;
            case R.id.my_customer: // 我的客户
                startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                break;
            case R.id.capital_manage: // 资金管理
                startActivity(new Intent(getActivity(), CapitalManageActivity.class));
                break;
            case R.id.my_card: // 我的银行卡
                startActivity(new Intent(getActivity(), MyBankCardActivity.class));
                break;
            case R.id.partner_achievement: // 搭档业绩
                startActivity(new Intent(getActivity(), PartnerPerformanceActivity.class));
                break;
            case R.id.share_shop: // 邀请分享
                startActivity(new Intent(getActivity(), InviteAndShareActivity.class));
                break;
            case R.id.housekeeper_upgrade: // 助手升级
                assistant_level_key = SharedPreferencesUtils.getParam("assistant_level_key", -1);
                // Level 1 opens the upgrade form and -1 opens the result screen; any other level,
                // such as 2, does nothing on tap.
                if (1 == assistant_level_key) {
                    startActivity(new Intent(getActivity(), HouseKeeperUpgradeAvtivity.class));
                } else if (-1 == assistant_level_key) {
                    startActivity(new Intent(getActivity(), HouseKeeperUpgradeResultActivity.class));
                }
                break;
            case R.id.avatar_img: // 图片
                upddateHeadIcon();
                break;
            case R.id.setting: // 设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * which is 1 for the gallery and 0 for the camera. Both paths first fix photoPath and remove
     * any old avatar.jpg, so a later copy, camera write or crop starts from a fresh file.
     */
    private void takePhoto(int which) {
        menuDialog.dismiss();
        String status = Environment.getExternalStorageState();
        File sysFile = new File(SysConstant.imageCache);
        // The cache directory is created even when storage is not mounted, before the mounted
        // check picks the location.
        if (!sysFile.exists()) {
            sysFile.mkdirs();
        }
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SDCard
            // 设置头像路径，SDCard下
            photoPath = SysConstant.imageCache + "/avatar.jpg";
        } else {
            // 设置头像路径，应用内部存储
            photoPath = getActivity().getFilesDir() + "/avatar.jpg";
        }
        // 根据路径名创建一个新的文件，主要用于判断该文件是否存在
        File photoFile = new File(photoPath);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        // The gallery needs no permission up front, but the camera path waits for the permission
        // result in permissionSuccess before it launches.
        if (which == 1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    /**
     * True while the camera activity launched from permissionSuccess is expected to return;
     * onConfigurationChanged and onActivityResult use it to decide which of them starts the crop.
     */
    private boolean isCamera;

    /**
     * Continues the flows that had to wait for permissions: code 7 launches the camera, and code
     * 100 copies the picked gallery image into photoPath and then crops it.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
            isCamera = true;
            // Cleared before launching so that a rotation during this camera session, and not an
            // earlier one, decides whether the crop starts here or in onActivityResult.
            isConfigurationChanged = false;
            SetHeadUtil.takePicture(this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        } else if (100 == requestCode) {
            try {
                try (InputStream inputStream = getContext().getContentResolver().openInputStream(this.uri);
                     FileOutputStream fileOutputStream = new FileOutputStream(new File(photoPath))) {
                    SetHeadUtil.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                }
                // The crop works on the local copy at photoPath with a 79 dp square target,
                // converted to pixels for this device; any failure in the copy or crop launch
                // shows a failure toast instead.
                SetHeadUtil.startCropImage(this, photoPath, DeviceUtils.dip2px(getContext(), 79), DeviceUtils.dip2px(getContext(), 79), REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                GeneralUtil.toastCenterShow(getActivity(), "设置头像失败！");
            }
        }
    }

    /**
     * Builds the bottom menu anchored to the bottom of the screen, with take, select and cancel
     * items wired to this fragment's onClick.
     */
    protected void upddateHeadIcon() {
        menuDialog = new Dialog(getActivity(), R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_takephoto, null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);

        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);

        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(view);

        // The width is set after show(), once the window attributes exist, to 95 percent of the
        // screen; for example a 1080 px wide screen gives 1026 px.
        menuDialog.show();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = (int) (DeviceUtils.getScreenWidth(getActivity()) * 0.95); // 定义宽度
        mWindow.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alterdialog_cancel://取消
                menuDialog.dismiss();
                break;
            case R.id.takephoto_select://选择
                takePhoto(1);
                break;
            case R.id.takephoto_take://拍照
                takePhoto(0);
                break;
            default:
                break;
        }
    }

    /**
     * Besides unbinding the views, it recycles the bitmap field if it still holds an unrecycled
     * image.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Holds the gallery result between onActivityResult and the later permissionSuccess call with
     * code 100 that reads it.
     */
    private Uri uri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Activity mainActivity = getActivity();
        // A camera result ends the isCamera state when it was cancelled or came back without a
        // rotation; after a rotation, onConfigurationChanged has already handled it.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE && (resultCode != Activity.RESULT_OK || !isConfigurationChanged)) {
            isCamera = false;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    uri = result.getData();
                    // The picked image is not read here; reading waits for storage permission, and
                    // permissionSuccess then continues the flow with request code 100.
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    // If a rotation happened while the camera was open, onConfigurationChanged has
                    // already started the crop, so it is skipped here to avoid starting it twice.
                    if (!isConfigurationChanged) {
                        SetHeadUtil.startCropImage(this, photoPath, DeviceUtils.dip2px(mainActivity, 79), DeviceUtils.dip2px(mainActivity, 79), REQUEST_CODE_CROP_IMAGE);
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // The crop screen reports the cropped file through the "image-path" extra; a
                    // missing path stops the flow with a failure toast before the loading dialog
                    // opens.
                    String path = result.getStringExtra("image-path");
                    if (path == null) {
                        GeneralUtil.toastCenterShow(getActivity(), "设置头像失败！");
                        return;
                    }
                    LoadDialog.show(getActivity(), "正在上传头像");
                    uploadAvatar(path);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 上传头像
     */
    private void uploadAvatar(String path) {
        // Posts the cropped file together with the user id; each callback path closes the loading
        // dialog opened before this call.
        NetHelper.uploadFile("http://app-server.example/restapi/v1/app/user/avatar", "id", User.getUid(), "image_file", path).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Error responses can still carry a JSON body with a status and message, so
                    // the error body is parsed whenever there is no success body.
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        responseBody = response.errorBody();
                    }
                    if (responseBody != null) {
                        String responseString = responseBody.string();
                        JSONObject jsonObject = new JSONObject(responseString);
                        String status = jsonObject.optString("status");
                        // An unauthorized status sends the user to login and returns early, so the
                        // dialog is dismissed here and not at the end.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                            startLoginActivity(getActivity());
                            LoadDialog.dismiss(getActivity());
                            return;
                        }
                        // On success the returned avatar path refreshes this screen through setUri
                        // and the home screen avatar; an empty path leaves the avatar unchanged.
                        if ("succeed".equals(status)) {
                            //=============头像=================
                            String uri = jsonObject.optJSONObject("data").optString("avatar");
                            if (!TextUtils.isEmpty(uri)) {
                                setUri(uri);
                                User.setAvatar(uri);
                                ((HomeActivity) getActivity()).setHomeAvatar();
                            }
                            setUri(uri);
                        } else {
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(getActivity(), "设置头像失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(getActivity(), "设置头像失败");
                }
                // Reached after the success, error-message and exception branches, so the dialog
                // closes on every path except the early unauthorized return.
                LoadDialog.dismiss(getActivity());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(getActivity());
                if (t instanceof ConnectException) {
                    GeneralUtil.toastCenterShow(getActivity(), "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(getActivity(), "设置头像失败");
                }
            }
        });
    }

    /**
     * Marks that a rotation happened while the camera was open, which tells onActivityResult not
     * to start a second crop.
     */
    private boolean isConfigurationChanged;

    /**
     * Handles the camera returning with a new orientation: once the configuration is portrait
     * while isCamera is set, the crop starts from here and isCamera is cleared so it starts only
     * once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isCamera) {
            isConfigurationChanged = true;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            if (isCamera) {
                SetHeadUtil.startCropImage(MineFragment.this, photoPath, DeviceUtils.dip2px(getActivity(), 79), DeviceUtils.dip2px(getActivity(), 79), REQUEST_CODE_CROP_IMAGE);
                isCamera = false;
            }
        }
    }
}
