/*
 * Screen where the user picks a region from a popup, adds a photo from the gallery or camera,
 * ticks a terms checkbox and can move on to a result screen or a rules page. Taps on the photo
 * prompt or on iv_common_seal open a bottom dialog whose buttons come back to onClick. takePhoto
 * then deletes the old file at photoPath and either opens the gallery or asks for camera
 * permission, and permissionSuccess starts the camera. onActivityResult copies or checks the file
 * at photoPath, and setImg decodes it and shows it in place of the prompt. The isCamera and
 * isConfigurationChanged flags decide whether the camera result or a return to portrait shows the
 * image.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.db.area.AreaUtil;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.db.area.Region1;
import com.dorvoza.walkweilv.db.area.SelectAreaWindow;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.SysConstant;
import com.dorvoza.walkweilv.widget.RoundImageView2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ApplyForERPActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_takephoto)
    TextView tv_takephoto;
    @BindView(R.id.tv_select_city)
    TextView tv_select_city;
    @BindView(R.id.iv_common_seal)
    RoundImageView2 iv_common_seal;
    @BindView(R.id.iv_up_image)
    RoundImageView2 iv_up_image;
    @BindView(R.id.cb_confirm)
    CheckBox cb_confirm;

    private Bitmap bitmap;
    /**
     * Request codes 6 and 7 let onActivityResult and permissionSuccess tell the gallery result,
     * the camera result and the camera permission grant apart.
     */
    private final int REQUEST_CODE_GALLERY = 0x6;
    private final int REQUEST_CODE_TAKE_PICTURE = 0x7;
    private boolean isConfigurationChanged;
    private boolean isCamera;
    /**
     * Starts as the storage root path. takePhoto replaces it with a src.jpg path before any
     * picture request, and setImg and both result branches read it from here.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    private Dialog menuDialog;
    /**
     * Set from the chosen city's name in the dismiss listener. It stays null until a city is
     * picked and its id lookup succeeds.
     */
    private String city_id = null;
    private SelectAreaWindow areaWindow;
    /**
     * Handed to areaWindow.show on each open. On dismiss it is replaced by the popup's
     * getSelectData result, which may be null.
     */
    private Map<String, Region1> selectArea = new HashMap<>();

    @Override
    public int setLayout() {
        return R.layout.activity_applyfor_erp;
    }

    @Override
    public void initView() {
        areaWindow = new SelectAreaWindow(this);
        // Closes the region popup when the city field loses focus. initData gives the field focus
        // first, so losing it can happen later.
        tv_select_city.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    areaWindow.close();
                }
            }
        });
    }

    @Override
    public void initData() {
        showActionBar(false);
        tv_select_city.requestFocus();
    }

    @OnClick({R.id.cb_confirm, R.id.tv_close, R.id.tv_rule, R.id.tv_erpsummit,
            R.id.iv_common_seal, R.id.tv_select_city, R.id.tv_takephoto})
    @Override
    public void onClick(View v) {
        // One handler serves both the ButterKnife-bound views and the three dialog buttons wired
        // in upddateHeadIcon. That is why dialog ids such as alterdialog_cancel appear here
        // although they are not in the @OnClick list.
        switch (v.getId()) {
            case R.id.tv_select_city:
                if (null != areaWindow) {
                    // The keyboard is hidden before the popup opens, so the popup is not shown
                    // under the soft keyboard.
                    HideKeyboard(tv_select_city);
                    areaWindow.show(selectArea, dismissListener);
                }
                break;
            case R.id.cb_confirm:
                // Only unchecking the box shows the message; checking it does nothing here.
                if (!cb_confirm.isChecked())
                    checkNetwork("请同意平台条款");
                break;
            case R.id.alterdialog_cancel:
                // menuDialog is set at this point, because these three ids only exist inside the
                // dialog that upddateHeadIcon builds.
                menuDialog.dismiss();
                break;
            case R.id.takephoto_select:
                // 1 selects the gallery and 0 the camera; see takePhoto.
                takePhoto(1);
                break;
            case R.id.takephoto_take:
                takePhoto(0);
                break;
            case R.id.iv_common_seal:
                upddateHeadIcon();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_erpsummit:
                Intent intent = new Intent(WeilvApp.getInstance(), ApplyERPSuccessAndFailureActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_rule:
                Intent intent1 = new Intent(WeilvApp.getInstance(), HtmlTagTextActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_takephoto:
                upddateHeadIcon();
                break;
        }
    }

    protected void upddateHeadIcon() {
        // A new dialog is built on every tap. menuDialog always points at the latest one, which
        // takePhoto and the cancel button dismiss.
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle); // 添加动画
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto, null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(view);
        menuDialog.show();
        // The width is changed after show, from the window's current attributes. For example, a
        // 1080-pixel-wide screen gives (int)(1080 * 0.95) = 1026.
        WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (DeviceUtils.getScreenWidth(this) * 0.95); // 宽度设置为屏幕宽度的0.95
        mWindow.setAttributes(p);
    }

    private void takePhoto(int type) {
        // The chooser is dismissed before either choice proceeds.
        menuDialog.dismiss();
        String state = Environment.getExternalStorageState();
        File imageCacheFile = new File(SysConstant.imageCache);
        // Creates the cache folder up front so that a src.jpg path inside it can be written later.
        if (!imageCacheFile.exists())
            imageCacheFile.mkdirs();
        // With external storage mounted the image goes to SysConstant.imageCache/src.jpg;
        // otherwise it goes to src.jpg in the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            photoPath = SysConstant.imageCache + "/src.jpg";
        } else {
            photoPath = getFilesDir() + "/src.jpg";
        }
        File file = new File(photoPath);
        // Deleting the old src.jpg lets the camera branch of onActivityResult treat the file's
        // existence as success.
        if (file.exists())
            file.delete();
        if (type == 1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
            // The camera is not opened here. It starts in permissionSuccess once CAMERA is
            // granted, reusing the same request code.
            requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Copies the picked content into photoPath, so gallery and camera both end in
                    // the same file that setImg decodes.
                    inputStream = getContentResolver().openInputStream(data.getData());
                    fileOutputStream = new FileOutputStream(new File(photoPath));
                    SetHeadUtil.copyStream(inputStream, fileOutputStream);
                    // The streams are closed before setImg reads the file. The finally block
                    // closes them again quietly, which also covers the failure path.
                    fileOutputStream.close();
                    inputStream.close();
                    setImg();
                } catch (Exception e) {
                    // Any exception while opening or copying shows the failure toast and leaves
                    // the shown image unchanged.
                    Toast.makeText(ApplyForERPActivity.this, "获取图片失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    GeneralUtil.closeQuietly(fileOutputStream);
                    GeneralUtil.closeQuietly(inputStream);
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                File file = new File(photoPath);
                if (file.exists()) {
                    // If a configuration change happened during this shot, the image is left to
                    // onConfigurationChanged, which calls setImg once portrait is back.
                    if (!isConfigurationChanged) {
                        setImg();
                    }
                } else {
                    Toast.makeText(ApplyForERPActivity.this, "获取图片失败！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
            // isCamera marks a shot in progress, and isConfigurationChanged is reset so that only
            // changes during this shot count.
            isCamera = true;
            isConfigurationChanged = false;
            SetHeadUtil.takePicture(this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once set, isConfigurationChanged stays true until the next camera shot starts.
        if (isCamera) {
            isConfigurationChanged = true;
        }
        // Back in portrait after a shot, the image at photoPath is shown. isCamera is cleared so
        // that later rotations do not reload it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isCamera) {
            setImg();
            isCamera = false;
        }
    }

    private void setImg() {
        // The previous bitmap is recycled before decoding, so at most one decoded photo is held at
        // a time.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        tv_takephoto.setVisibility(View.GONE);
        iv_up_image.setVisibility(View.VISIBLE);
        bitmap = BitmapFactory.decodeFile(photoPath);
        iv_up_image.setImageBitmap(bitmap);
        iv_common_seal.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling a bitmap twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() without arguments reports whether the input method is active at all. Only
        // then is hiding requested, using v's window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Nothing changes until the regions have loaded. The picker fills PROVINCE and CITY
            // only (it has no county), so a missing AREA is taken as empty.
            selectArea = areaWindow.getSelectData();
            // A null result or a missing CITY entry leaves both the field text and city_id
            // unchanged.
            if (selectArea != null && selectArea.get("CITY") != null) {
                String PROVINCE = selectArea.get("PROVINCE").region_name;
                String CITY = selectArea.get("CITY").region_name;
                String AREA = selectArea.get("AREA") == null ? "" : selectArea.get("AREA").region_name;
                String address = "";
                // Worked cases with names P, C, A: P=X, C=X, A=X gives "X"; P=X, C=X, A=Y gives
                // "X市Y", and with A empty just "X市"; otherwise it gives "P省C市A". If P or C is
                // null, address stays empty.
                if (PROVINCE != null && (CITY != null && CITY.equals(PROVINCE)) && (AREA != null && CITY.equals(AREA))) {
                    address = PROVINCE;
                } else if (PROVINCE != null && (CITY != null && CITY.equals(PROVINCE))) {
                    address = PROVINCE + "市" + AREA;
                } else {
                    if (PROVINCE != null && (CITY != null && AREA != null)) {
                        address = PROVINCE + "省" + CITY + "市" + AREA;
                    }
                }
                tv_select_city.setText(address);
                try {
                    // The id is looked up by city name, not taken from the Region1 entry. On an
                    // exception, city_id keeps its previous value.
                    city_id = AreaUtil.getregionIdByName(CITY);
                } catch (Exception e) {
                    checkNetwork("获取城市id失败");
                    e.printStackTrace();
                }
            }
        }
    };

}
