/*
 * Shows and edits the signed-in user's profile. initData first fills the views from the cached
 * User values. getUserInfo then fetches the server copy, and setUserInfo overwrites both the views
 * and the cache. The action-bar button toggles isSave: setCanEdit switches the views between
 * read-only and editable, and a second tap runs doSave, which validates the input before
 * uploadUser posts it. Tapping the avatar opens a bottom dialog; the chosen camera or gallery
 * image is written to photoPath and cropped, and uploadAvatar sends the cropped file. Request
 * codes 6, 7, 8 and 100 chain these steps through onActivityResult, permissionSuccess and
 * onConfigurationChanged.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderEvent;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.ChineseUtils;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.IdcardValidator;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.SysConstant;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineInfoActivity extends IBaseActivity implements View.OnClickListener, SizeChangeScrollView.OnSizeChangedListerer {

    @BindView(R.id.name_edit)
    ClearWriteEditText nameEdit;
    @BindView(R.id.card_num)
    ClearWriteEditText cardNum;
    @BindView(R.id.boy_tv)
    TextView boyTv;
    @BindView(R.id.girl_tv)
    TextView girlTv;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.company_edit)
    TextView companyEdit;
    @BindView(R.id.shop_view)
    View shopView;
    @BindView(R.id.shop_edit)
    TextView shopEdit;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.adree_txt)
    TextView adreeTxt;
    @BindView(R.id.role_tv)
    TextView roleTv;
    @BindView(R.id.level_tv)
    TextView levelTv;
    @BindView(R.id.expiration_tv)
    TextView expirationTv;
    @BindView(R.id.expiration_flag)
    TextView expirationFlag;
    @BindView(R.id.scrollView)
    SizeChangeScrollView scrollView;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    @BindView(R.id.tel_txt)
    TextView telTxt;
    @BindView(R.id.xf_tv)
    TextView xfTv;
    private Bitmap bitmap;
    /**
     * True while the screen is in edit mode. moreListener sets it, and any uploadUser response
     * whose status is not unauthorized clears it.
     */
    private boolean isSave;
    /**
     * Codes 6 and 7 start the gallery and the camera, and 8 starts the crop screen. Code 100 is
     * written inline and is used for the storage permission after a gallery pick.
     */
    private final int REQUEST_CODE_GALLERY = 6;
    private final int REQUEST_CODE_TAKE_PICTURE = 7;
    private final int REQUEST_CODE_CROP_IMAGE = 8;
    /**
     * The camera writes to this file and the gallery image is copied into it. takePhoto chooses it
     * before either flow starts, so permissionSuccess and the crop steps rely on it already being
     * set.
     */
    private String photoPath;
    private Dialog menuDialog;
    /**
     * Content URI of the picked gallery image, kept until the storage permission for request 100
     * is granted.
     */
    private Uri uri;
    /**
     * isCamera marks that the camera was launched. isConfigurationChanged records a configuration
     * change during that time, in which case onConfigurationChanged starts the crop instead of
     * onActivityResult.
     */
    private boolean isConfigurationChanged;
    private boolean isCamera;
    /**
     * 1 selects the male option and 2 the female one; setGender and setCanEdit treat every other
     * value like 1.
     */
    private int gender = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
    }

    /**
     * Fills the views from cached User values first, so the screen is not empty while loading. It
     * then shows a loading dialog that getUserInfo's callbacks dismiss. setCanEdit runs while
     * isSave is still false, so the fields start read-only.
     */
    @Override
    public void initData() {
        actionMore.setTextColor(getResources().getColor(R.color.login_blue));
        setActionMoreContent("编辑");
        setTitle("我的资料");
        nameEdit.setClearIconVisible(false);
        setCanEdit();
        scrollView.setOnSizeChangedListerer(this);
        telTxt.setText(User.getPhone());
        companyName.setText(User.getParentcomname());
        companyEdit.setText(User.getParentcomname());
        phone.setText(User.getPhone());
        String uri = User.getAvatar();
        setUri(uri);
        LoadDialog.show(this, "正在获取我的资料");
        getUserInfo();
    }

    /**
     * Trims the name as it is typed to a total weight of 10. A character accepted by
     * checkNameChese counts 2, one accepted by isEn counts 1, and any other character is dropped.
     * Each deletion returns at once, because changing the Editable inside afterTextChanged fires
     * this callback again on the shortened text.
     */
    private void addTextChanged() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name)) {
                        int len = name.length();
                        int max = 0;
                        // Example: five characters passing checkNameChese weigh 10, so a sixth is
                        // cut off by the max >= 10 check. Nine letters weigh 9, so a following
                        // Chinese character is removed by the max >= 9 check, because 2 more would
                        // exceed 10.
                        for (int i = 0; i < len; i++) {
                            if (max >= 10) {
                                s.delete(i, len);
                                return;
                            }
                            String temp = name.substring(i, i + 1);
                            if (!ChineseUtils.checkNameChese(temp) && !ChineseUtils.isEn(temp)) {
                                s.delete(i, i + 1);
                                return;
                            }
                            if (ChineseUtils.checkNameChese(temp)) {
                                if (max >= 9) {
                                    s.delete(i, i + 1);
                                    return;
                                } else
                                    max += 2;
                            } else if (ChineseUtils.isEn(temp)) {
                                max += 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "姓名须2-10个字符，中英文均可！");
                }
            }
        });
    }

    /**
     * Bound through ButterKnife to the avatar and both gender options. Picking a gender only
     * changes the selection and the field. doSave later reads the selection, not the field. The
     * third dialog label is passed empty, so that option stays hidden.
     */
    @OnClick({R.id.avatar_img, R.id.girl_tv, R.id.boy_tv})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_img:

                upddateHeadIcon("拍照获取", "选择照片", "");
                break;
            case R.id.girl_tv:
                if (!girlTv.isSelected()) {
                    girlTv.setSelected(true);
                    boyTv.setSelected(false);
                    gender = 2;
                }
                break;
            case R.id.boy_tv:
                if (!boyTv.isSelected()) {
                    boyTv.setSelected(true);
                    girlTv.setSelected(false);
                    gender = 1;
                }
                break;
        }
    }

    /**
     * Posts the user id and company id and handles the reply in Retrofit's callback. When the
     * success body is null the error body is parsed the same way, so server messages still reach
     * the user.
     */
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", User.getUid());
        params.put("companyid", User.getCompanyid());
        Call<ResponseBody> call = NetHelper.rawPost("https://app.example/restapi/v1/app/user/get_user_info", params);
        call.enqueue(new Callback<ResponseBody>() {
            @TargetApi(19)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody value = response.body();
                    if (value == null) {
                        value = response.errorBody();
                    }
                    if (value != null) {
                        String result = value.string();
                        JSONObject o = new JSONObject(result);
                        String status = o.optString("status");
                        // An unauthorized status closes every activity tracked by ActivityManager
                        // and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MineInfoActivity.this);
                            return;
                        }
                        // Only the succeed status applies the data object; any other status shows
                        // the server's message field.
                        if ("succeed".equals(status)) {
                            JSONObject data = o.optJSONObject("data");
                            setUserInfo(data);
                        } else {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(MineInfoActivity.this, "获取我的资料失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "获取我的资料失败");
                }
                // Reached after success, after a server error and after a parse exception, so the
                // loading dialog closes in each of these cases.
                LoadDialog.dismiss(MineInfoActivity.this);
            }

            @TargetApi(19)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MineInfoActivity.this);
                // A ConnectException gets a network-failure message; any other failure gets the
                // generic load-failure message.
                if (t instanceof ConnectException) {
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "获取我的资料失败");
                }
            }
        });
    }

    /**
     * Sends the cropped image file as the image_file part together with the user id. It then shows
     * the avatar URL the server returns and stores it in User.
     */
    private void uploadAvatar(String path) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", User.getUid());
        HashMap<String, String> files = new HashMap<>();
        files.put("image_file", path);
        Call<ResponseBody> call = NetHelper.uploadFile("http://app.example/restapi/v1/app/user/avatar", files, param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody value = response.body();
                    if (value == null)
                        value = response.errorBody();
                    if (value != null) {
                        String result = value.string();
                        JSONObject o = new JSONObject(result);
                        String status = o.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                            LoadDialog.dismiss(MineInfoActivity.this);
                            startLoginActivity(MineInfoActivity.this);
                            return;
                        }
                        if ("succeed".equals(status)) {
                            JSONObject data = o.optJSONObject("data");
                            String uri = data.optString("avatar");
                            // An empty avatar value leaves the cache untouched; setUri ignores
                            // empty strings.
                            if (!TextUtils.isEmpty(uri)) {
                                setUri(uri);
                                User.setAvatar(uri);
                                EventBus.getDefault().post(new OrderEvent(false, false, 0, "", ""));
                            }
                            setUri(uri);

                        } else {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(MineInfoActivity.this, "上传头像失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "上传头像失败");
                }
                LoadDialog.dismiss(MineInfoActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MineInfoActivity.this);
                if (t instanceof ConnectException)
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "网络连接失败");
                else {
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "上传头像失败");
                }
            }
        });
    }

    /**
     * Wraps id, ID card, name and gender in one JSON string sent as the data parameter. If
     * building that string throws, the request is sent without a data parameter.
     */
    private void uploadUser(final String name, String card, String gender) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            data.put("id", User.getUid());
            data.put("idcard_no", card);
            data.put("name", name);
            data.put("gender", gender);
            params.put("data", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ResponseBody> call = NetHelper.rawPost("https://app.example/restapi/v1/app/user/upd_user", params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody value = response.body();
                    if (value == null)
                        value = response.errorBody();
                    if (value != null) {
                        String result = value.string();
                        JSONObject o = new JSONObject(result);
                        String status = o.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MineInfoActivity.this);
                            return;
                        }
                        // Any status other than unauthorized, including a failure, leaves edit
                        // mode. The typed values stay in the views.
                        isSave = false;
                        setActionMoreContent("编辑");
                        setCanEdit();
                        if ("succeed".equals(status)) {
                            // name is final because this callback reads it. It is compared with
                            // the cache so that the event is posted only when the name really
                            // changed.
                            if (!name.equals(User.getName())) {
                                User.setName(name);
                                EventBus.getDefault().post(new OrderEvent(false, false, 0, "", ""));
                            }
                        } else {
                            GeneralUtil.toastCenterShow(MineInfoActivity.this, o.optString("message"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(MineInfoActivity.this, "更新资料失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "更新资料失败");
                }
                LoadDialog.dismiss(MineInfoActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MineInfoActivity.this);
                if (t instanceof ConnectException)
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "网络连接失败");
                else
                    GeneralUtil.toastCenterShow(MineInfoActivity.this, "更新资料失败");
            }
        });
    }

    /**
     * Copies the server profile into the views and the User cache. optString returns an empty
     * string for a missing key, so absent fields show as blank instead of throwing.
     */
    private void setUserInfo(JSONObject data) {
        String name = data.optString("name");
        if (!name.equals(User.getName())) {
            User.setName(name);
            EventBus.getDefault().post(new OrderEvent(false, false, 0, "", ""));
        }
        companyName.setText(data.optString("parentcomname"));
        companyEdit.setText(data.optString("parentcomname"));
        nameEdit.setText(name);
        int companylevel = data.optInt("companylevel");
        // Company levels 3 and 6 reveal the shop row with the company name. For other levels the
        // row keeps the visibility set by the layout.
        if (3 == companylevel || 6 == companylevel) {
            shopView.setVisibility(View.VISIBLE);
            shopEdit.setText(data.optString("companyname"));
        }
        nameEdit.setClearIconVisible(false);
        phone.setText(data.optString("phone"));
        String idC = data.optString("idcard_no");
        // The clear icon is hidden after filling, so the read-only field shows no clear button.
        if (GeneralUtil.strNotNull(idC)) {
            cardNum.setText(idC);
            cardNum.setClearIconVisible(false);
        }
        String cityname = data.optString("cityname");
        if (GeneralUtil.strNotNull(cityname)) {
            adreeTxt.setText(cityname);
        } else {
            adreeTxt.setText("未知");
        }
        telTxt.setText(data.optString("phone"));
        levelTv.setText(data.optString("assistant_level"));
        roleTv.setText(data.optString("assistant_level"));
        String startTime = data.optString("start_time");
        String endTime = data.optString("end_time");
        // Example: start_time S and end_time E are shown as S, a full-width space, 至, a full-width
        // space, then E.
        expirationTv.setText(startTime + "　至　" + endTime);
        boolean is_expire = data.optBoolean("is_expire");
        if (is_expire) {
            expirationFlag.setVisibility(View.VISIBLE);
        }
        String uri = data.optString("avatar");
        if (!TextUtils.isEmpty(uri)) {
            setUri(uri);
            User.setAvatar(uri);
            EventBus.getDefault().post(new OrderEvent(false, false, 0, "", ""));
        }
        // optInt gives 0 when gender is missing, and setGender shows 0 as male.
        gender = data.optInt("gender");
        setGender();
    }

    /**
     * Called after loading. Shows only the option that matches gender, with its selected state set
     * accordingly.
     */
    private void setGender() {
        if (2 == gender) {
            girlTv.setVisibility(View.VISIBLE);
            boyTv.setVisibility(View.GONE);
            girlTv.setSelected(true);
            boyTv.setSelected(false);
        } else {
            boyTv.setVisibility(View.VISIBLE);
            girlTv.setVisibility(View.GONE);
            boyTv.setSelected(true);
            girlTv.setSelected(false);
        }
    }

    /**
     * Switches every editable view between the two modes, based on isSave and the gender field.
     * Edit mode enables the fields, moves the cursor to the end of the name, and shows both gender
     * options with the selector drawable. Read-only mode removes the drawables and shows only the
     * option that matches gender.
     */
    private void setCanEdit() {
        if (isSave) {
            nameEdit.setClearIconVisible(true);
            if (!TextUtils.isEmpty(nameEdit.getText()))
                nameEdit.setSelection(nameEdit.getText().toString().length());
            nameEdit.setEnabled(true);
            companyEdit.setEnabled(true);
            adreeTxt.setEnabled(true);
            cardNum.setEnabled(true);
            boyTv.setEnabled(true);
            girlTv.setEnabled(true);
            girlTv.setVisibility(View.VISIBLE);
            boyTv.setVisibility(View.VISIBLE);
            girlTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_selector, 0, 0, 0);
            boyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sex_selector, 0, 0, 0);
            if (2 == gender) {
                girlTv.setSelected(true);
                boyTv.setSelected(false);
            } else {
                girlTv.setSelected(false);
                boyTv.setSelected(true);
            }
        } else {
            nameEdit.setClearIconVisible(false);
            nameEdit.setEnabled(false);
            companyEdit.setEnabled(false);
            adreeTxt.setEnabled(false);
            cardNum.setEnabled(false);
            girlTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            boyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            boyTv.setEnabled(false);
            girlTv.setEnabled(false);
            if (2 == gender) {
                girlTv.setVisibility(View.VISIBLE);
                boyTv.setVisibility(View.GONE);
            } else {
                boyTv.setVisibility(View.VISIBLE);
                girlTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a bottom-anchored dialog from dialog_takephoto showing the two given labels. The
     * third option appears only when text3 is not empty. Clicks on the options go to this
     * activity's onClick.
     */
    protected void upddateHeadIcon(String text1, String text2, String text3) {
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_takephoto, null);
        // 拍照
        TextView take_photo_Tv = (TextView) view.findViewById(R.id.takephoto_take);
        // 图库选择
        TextView select_photo_Tv = (TextView) view.findViewById(R.id.takephoto_select);
        // 取消按钮
        TextView cancel_Tv = (TextView) view.findViewById(R.id.alterdialog_cancel);
        // 第三个选项
        TextView other_Tv = (TextView) view.findViewById(R.id.other_select);
        take_photo_Tv.setVisibility(View.VISIBLE);
        select_photo_Tv.setVisibility(View.VISIBLE);
        take_photo_Tv.setText(text1);
        select_photo_Tv.setText(text2);
        if (!TextUtils.isEmpty(text3)) {
            other_Tv.setVisibility(View.VISIBLE);
            other_Tv.setText(text3);
            other_Tv.setOnClickListener(this);
        } else {
            other_Tv.setVisibility(View.GONE);
        }
        take_photo_Tv.setOnClickListener(this);
        select_photo_Tv.setOnClickListener(this);
        cancel_Tv.setOnClickListener(this);
        menuDialog.setContentView(view);
        menuDialog.show();
        WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a screen 1080 pixels wide gives a dialog width of (int)(1080 * 0.95) = 1026.
        p.width = (int) (DeviceUtils.getScreenWidth(this) * 0.95);
        mWindow.setAttributes(p);
    }

    /**
     * The first tap enters edit mode and relabels the button as save; the next tap runs doSave.
     * isSave is not cleared here, so a failed validation keeps the screen in edit mode.
     */
    @Override
    public void moreListener() {
        if (isSave) {
            doSave();
        } else {
            isSave = true;
            setActionMoreContent("保存");
            setCanEdit();
        }
    }

    /**
     * Handles the photo dialog's buttons. takePhoto receives 0 for the camera and 1 for the
     * gallery.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takephoto_take:
                takePhoto(0);
                break;
            case R.id.takephoto_select:
                takePhoto(1);
                break;
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;// 取消
        }
    }

    /**
     * Closes the dialog and places photoPath in the external image cache when storage is mounted,
     * or under the app's files directory otherwise. Any old avatar.jpg there is deleted so a stale
     * image is not cropped. The gallery opens at once, while the camera waits for permissions,
     * which permissionSuccess answers under code 7.
     */
    private void takePhoto(int value) {
        menuDialog.dismiss();
        String state = Environment.getExternalStorageState();
        File imageCacheFile = new File(SysConstant.imageCache);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            photoPath = SysConstant.imageCache + "/avatar.jpg";
        } else {
            photoPath = getFilesDir() + "/avatar.jpg";
        }
        File file = new File(photoPath);
        if (file.exists()) {
            file.delete();
        }
        if (value == 1) {
            SetHeadUtil.openGallery(MineInfoActivity.this, REQUEST_CODE_GALLERY);
        } else {
            requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    /**
     * Continues a flow once the permissions are granted. Code 7 launches the camera into photoPath
     * and resets the configuration flag. Code 100 copies the picked gallery image from uri into
     * photoPath, then starts a 79 dp square crop, converted to pixels by dip2px.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
            isCamera = true;
            isConfigurationChanged = false;
            SetHeadUtil.takePicture(MineInfoActivity.this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        } else if (100 == requestCode) {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                fileOutputStream = new FileOutputStream(new File(photoPath));
                SetHeadUtil.copyStream(inputStream, fileOutputStream);
                // The streams are closed before the crop starts, so the file is fully written
                // first. The finally block closes them again quietly in case an exception skipped
                // these lines.
                fileOutputStream.close();
                inputStream.close();
                SetHeadUtil.startCropImage(MineInfoActivity.this, photoPath, DeviceUtils.dip2px(MineInfoActivity.this, 79.0F),
                        DeviceUtils.dip2px(MineInfoActivity.this, 79.0F), REQUEST_CODE_CROP_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                GeneralUtil.toastCenterShow(MineInfoActivity.this, "获取头像失败！");
            } finally {
                GeneralUtil.closeQuietly(fileOutputStream);
                GeneralUtil.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Requires a non-empty trimmed name and an ID card accepted by IdcardValidator; otherwise it
     * shows a message and stays in edit mode. The gender sent is 1 or 2 from the selected option,
     * or 3 if neither is selected. This local variable hides the field of the same name.
     */
    private void doSave() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GeneralUtil.toastCenterShow(MineInfoActivity.this, "姓名不能为空！");
        } else {
            String idCard = cardNum.getText().toString().trim();
            boolean is15 = IdcardValidator.isValidatedAllIdcard(idCard);
            if (!is15) {
                GeneralUtil.toastCenterShow(MineInfoActivity.this, "请输入真实的身份证号码！");
            } else {
                LoadDialog.show(MineInfoActivity.this, "正在更新资料");
                int gender = 3;
                if (boyTv.isSelected())
                    gender = 1;
                else if (girlTv.isSelected())
                    gender = 2;
                uploadUser(name, idCard, String.valueOf(gender));
            }
        }

    }

    /**
     * Accepts a name only if every character passes checkNameChese or isEn and the total weight is
     * from 2 to 10, counting 2 per Chinese character and 1 per letter. Example: one Chinese
     * character weighs 2 and passes. A single letter weighs 1 and fails. Six Chinese characters
     * weigh 12 and fail.
     */
    private boolean checkName(String name) {
        int len = name.length();
        int max = 0;
        for (int i = 0; i < len; i++) {
            String temp = name.substring(i, i + 1);
            if (!ChineseUtils.checkNameChese(temp) && !ChineseUtils.isEn(temp)) {
                return false;

            }
            if (ChineseUtils.checkNameChese(temp)) {
                max += 2;
            } else if (ChineseUtils.isEn(temp)) {
                max += 1;
            }
        }
        return max <= 10 && max >= 2;
    }

    /**
     * Frees the bitmap's pixels if one is held and not already recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Routes the gallery, camera and crop results. A gallery pick stores the URI and asks for
     * storage permission with code 100, so the copy happens in permissionSuccess. A camera result
     * starts the crop only if no configuration change happened while the camera was open;
     * otherwise onConfigurationChanged starts it. A crop result uploads the file named by the
     * image-path extra.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears isCamera when the camera was cancelled or no configuration change happened, so a
        // later change does not start a crop. Example: an OK result without rotation clears the
        // flag here, and the crop starts in the case below.
        if (requestCode == REQUEST_CODE_TAKE_PICTURE && (resultCode != RESULT_OK || !isConfigurationChanged)) {
            isCamera = false;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择本地图片
                case REQUEST_CODE_GALLERY:
                    uri = data.getData();
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            100);
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    if (!isConfigurationChanged)
                        SetHeadUtil.startCropImage(MineInfoActivity.this, photoPath, DeviceUtils.dip2px(MineInfoActivity.this, 79.0F),
                                DeviceUtils.dip2px(MineInfoActivity.this, 79.0F), REQUEST_CODE_CROP_IMAGE);
                    break;

                case REQUEST_CODE_CROP_IMAGE:
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        GeneralUtil.toastCenterShow(MineInfoActivity.this, "获取头像失败！");
                        return;
                    } else {
                        LoadDialog.show(MineInfoActivity.this, "正在上传头像");
                        uploadAvatar(path);
                    }
                    break;
            }
        }
    }

    /**
     * Marks a configuration change that happens while the camera flow is active. Once the device
     * is back in portrait with that flow still active, it starts the crop of photoPath here and
     * clears isCamera, so the crop starts only once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isCamera) {
            isConfigurationChanged = true;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isCamera) {
                SetHeadUtil.startCropImage(MineInfoActivity.this, photoPath, DeviceUtils.dip2px(MineInfoActivity.this, 79.0F),
                        DeviceUtils.dip2px(MineInfoActivity.this, 79.0F), REQUEST_CODE_CROP_IMAGE);
                isCamera = false;
            }
        }
    }

    /**
     * Loads the avatar with Glide and falls back to avatar_fault on error. A value containing http
     * is used as given. Any other value is treated as a path on the app's server and prefixed with
     * its base address. An empty value leaves the current image in place.
     */
    private void setUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.contains("http")) {
                Glide.with(this)
                        .load(uri)
                        .error(R.drawable.avatar_fault)
                        .into(avatarImg);
            } else {
                Glide.with(this)
                        .load("http://app.example/" + uri)
                        .error(R.drawable.avatar_fault)
                        .into(avatarImg);
            }
        }
    }

    /**
     * Scrolls so the ID card field stays on screen when the scroll view reports a size change. The
     * field's bottom edge is its top on screen plus its height, plus dy. If that passes the screen
     * height, the view scrolls to the overflow. Example: a 1920 screen with top 1700, height 120
     * and dy 300 gives 2120, so it scrolls to 200.
     */
    @Override
    public void onSizeChangedListerer(int dy) {
        int h = DeviceUtils.getScreenHeight(this);
        int off = cardNum.getHeight();
        int[] location = new int[2];
        cardNum.getLocationOnScreen(location);
        off = location[1] + off;
        off = off + dy;
        if (off > h) {
            scrollView.smoothScrollTo(0, Math.abs(h - off));
        }
    }
}
