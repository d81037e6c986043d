/*
 * Drives a registration screen that fills in the user's city, runs a countdown on the
 * verification-code button and lets the user attach a photo. In initView the application's shared
 * location service starts reporting. The first fix whose city AreaUtil turns into a region id
 * stops the service and posts to the handler, which writes the city on screen. Picking a city by
 * hand also stops the service and takes the result from SelectCityActivity under request code 100.
 * A photo goes from the bottom dialog of upddateHeadIcon to takePhoto, then to the gallery or,
 * once the camera permission is granted, to the camera, and comes back through onActivityResult
 * into setImg; isCamera and isConfigurationChanged handle a screen rotation that happens while the
 * camera is open.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.db.area.AreaUtil;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.SysConstant;
import com.dorvoza.walkweilv.utils.baiduservice.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The CountTimerListener callbacks drive the code button's countdown, and View.OnClickListener
 * serves the rows of the photo dialog; the buttons on the main screen go through the
 * ButterKnife-bound OnClick instead.
 */
public class RegisterActivity extends BaseActivity implements CountTimerListener, View.OnClickListener{
    @BindView(R.id.code_btn)
    TextView codeBtn;
    @BindView(R.id.address)
    TextView addressTxt;
    @BindView(R.id.upload_des)
    TextView uploadDes;
    @BindView(R.id.upload_photo)
    ImageView uploadPhote;
    @BindView(R.id.delete_photo)
    ImageView deletePhote;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;

    /**
     * A new dialog is built on each upddateHeadIcon call, and takePhoto dismisses it, so takePhoto
     * is only reached after that dialog has been shown.
     */
    private Dialog menuDialog;

    private LocationService locationService;
    /**
     * city and cityCode are written both by the location callback and by the city picker result,
     * whichever arrives last.
     */
    private String city;
    private String cityCode;

    private CountTimer countTimer;

    private final int REQUEST_CODE_GALLERY		= 0x6;
    /**
     * The value 0x7 serves as the permission request code and as the camera activity request code,
     * so permissionSuccess and onActivityResult both key off it.
     */
    private final int REQUEST_CODE_TAKE_PICTURE	= 0x7;
    /**
     * Starts as the external storage root with a trailing separator; takePhoto replaces it with a
     * full file name before any image is written, and delete_photo empties it.
     */
    private String photoPath  					= Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    private Bitmap bitmap;
    /**
     * Set just before the camera is launched and cleared once its result or a return to portrait
     * has been handled.
     */
    private boolean  isCamera;
    private boolean isConfigurationChanged;

    @Override
    public int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        countTimer = new CountTimer();
        countTimer.setCountTimerListener(this);

        locationService = ((WeilvApp) getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // The listener is registered and the default options are set before start, so the first
        // fix already reaches mListener.
        locationService.start();// 定位SDK
    }

    @Override
    public void initData() {
        setTitle("注册");
    }

    @OnClick({R.id.select_area, R.id.code_btn, R.id.delete_photo, R.id.upload_photo})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.select_area:
                // Stopping location here keeps a late fix from overwriting the city the user is
                // about to pick.
                locationService.unregisterListener(mListener);
                locationService.stop();
                startActivityForResult(new Intent(RegisterActivity.this, SelectCityActivity.class), 100);
                break;
            case R.id.code_btn:
                // Counts down 60000 ms; mTick shows whole seconds left and mFinish enables the
                // button again.
                countTimer.startCount(60000);
                codeBtn.setEnabled(false);
                break;
            case R.id.delete_photo:
                // Resets the view to the empty upload prompt; photoPath stays empty until
                // takePhoto assigns a new file.
                photoPath = "";
                uploadDes.setVisibility(View.VISIBLE);
                uploadPhote.setVisibility(View.VISIBLE);
                imgPhoto.setVisibility(View.GONE);
                deletePhote.setVisibility(View.GONE);
                break;
            case R.id.upload_photo:
                upddateHeadIcon();
                break;
        }
    }

    private void takePhoto(int popType) {

        menuDialog.dismiss();

        String sdState = Environment.getExternalStorageState(); // 判断sd卡是否存在
        File fileDir = new File(SysConstant.imageCache);
        if( !fileDir.exists() ) {
            // The cache directory is created even when the internal files directory ends up being
            // used instead.
            fileDir.mkdirs();
        }

        // When external storage is mounted the photo goes to SysConstant.imageCache/photo.jpg,
        // otherwise to photo.jpg in the app's private files directory.
        if( Environment.MEDIA_MOUNTED.equals(sdState) ) {
            photoPath = SysConstant.imageCache + "/photo.jpg";
        } else {
            photoPath = getFilesDir() + "/photo.jpg";
        }

        File file = new File(photoPath);
        if( file.exists() ) {
            // Deleting the old file means the existence check in the camera result only sees a
            // fresh capture.
            file.delete();
        }

        // onClick passes 1 for the gallery row and 0 for the camera row; any value other than 1
        // takes the camera branch.
        if(popType==1){
            /**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
             *
             * 从相册选取图片作为头像
             * 获取图片的方法请查看onActivityResult()
             *
             ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊*/
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        }else{
            /**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
             *
             *	拍照
             *	获取图片的方法请查看onActivityResult()
             ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
             */

            requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if(REQUEST_CODE_TAKE_PICTURE==requestCode){
            // Marked before launching the camera, so a rotation during capture is noticed by
            // onConfigurationChanged.
            isCamera = true;
            SetHeadUtil.takePicture(this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    protected void upddateHeadIcon() {
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        WindowManager.LayoutParams params;

        mWindow.setGravity(Gravity.BOTTOM); 				//此处可以设置dialog显示的位置
        mWindow.setWindowAnimations(R.style.mystyle);  	//添加动画

        menuDialog.setCanceledOnTouchOutside(true); 		//点击空白处取消弹窗

        View menuView;
        menuView = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto, null);
        TextView take	= (TextView) menuView.findViewById(R.id.takephoto_take);
        TextView select	= (TextView) menuView.findViewById(R.id.takephoto_select);
        TextView cancle	= (TextView) menuView.findViewById(R.id.alterdialog_cancel);

        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(menuView);
        menuDialog.show();

        // The width is applied after show, at 95% of the screen width, so a 1080 px screen gives a
        // dialog 1026 px wide.
        params = mWindow.getAttributes();
        params.width = (int) (DeviceUtils.getScreenWidth(this)*0.95);
        mWindow.setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The city result is handled before the switch and matches none of its cases; with no data
        // intent, as when the picker was left without a choice, the method returns early.
        if(100==requestCode){
            if(data==null)return;
            city = data.getStringExtra("name");
            cityCode = data.getStringExtra("id");
            addressTxt.setText(city);
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // The picked image is copied to photoPath, so setImg always decodes from that
                    // one file whether the photo came from the gallery or the camera.
                    inputStream = getContentResolver().openInputStream(data.getData());
                    fileOutputStream = new FileOutputStream(new File(photoPath));
                    SetHeadUtil.copyStream( inputStream, fileOutputStream );
                    fileOutputStream.close();
                    inputStream.close();

                    setImg();

                } catch (Exception e) {
                    // Any failure while opening, copying or decoding ends here with a toast; the
                    // finally block closes whichever streams were opened.
                    Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case REQUEST_CODE_TAKE_PICTURE:

                File picture = new File(photoPath);
                if( picture.exists() ) {
                    // If the screen rotated while the camera was open, the image is left for
                    // onConfigurationChanged to show when portrait returns; either way the flag is
                    // reset below.
                    if(!isConfigurationChanged){
                        isCamera = false;
                        setImg();
                    }
                } else {
                    // A missing file means nothing was captured.
                    isCamera = false;
                    Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
                }
                isConfigurationChanged = false;
                break;
        }

    }

    private void setImg() {

        if( bitmap != null ) {
            // The previous bitmap is recycled before a new one is decoded, so at most one decoded
            // photo is held.
            bitmap.recycle();
            bitmap = null;
        }

        uploadDes.setVisibility(View.GONE);
        uploadPhote.setVisibility(View.GONE);
        deletePhote.setVisibility(View.VISIBLE);
        imgPhoto.setVisibility(View.VISIBLE);

        // decodeFile returns null for an unreadable file, which leaves the image view blank.
        bitmap = BitmapFactory.decodeFile(photoPath);
        imgPhoto.setImageBitmap(bitmap);
    }

    /**
     * 实现定位回调监听
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and server errors are ignored, and the service keeps listening.
            if( null != location && location.getLocType() != BDLocation.TypeServerError ) {

                city = location.getCity();

                try {
                    // While the city name maps to no region id, the service keeps running and
                    // later fixes may still fill it in.
                    cityCode = AreaUtil.getregionIdByName(city);
                    if(cityCode != null) {
                        locationService.unregisterListener(mListener); //注销掉监听
                        locationService.stop(); //停止定位服务
                        // The text is set through the handler, which was built with the activity
                        // and so runs on the main thread.
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Every message, whatever its content, just shows the current city.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addressTxt.setText(city);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here covers the case where no fix was ever resolved; the timer is stopped so
        // that no tick touches a destroyed view.
        locationService.unregisterListener(mListener);
        locationService.stop();
        countTimer.stopCountTimer();
        countTimer = null;

        if( bitmap != null && !bitmap.isRecycled() ) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void mTick(long millisUntilFinished) {
        // Integer division drops the fraction: 59500 ms shows 59秒.
        codeBtn.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void mFinish() {
        codeBtn.setText("获取动态密码");
        codeBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alterdialog_cancel:
                // 取消
                menuDialog.dismiss();
                break;
            case R.id.takephoto_take:
                // 拍照
                takePhoto(0);
                break;
            case R.id.takephoto_select:
                // 相册
                takePhoto(1);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isCamera)
            isConfigurationChanged = true;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On the way back to portrait the image is shown here and both flags are cleared.
            if(isCamera){
                isCamera = false;
                isConfigurationChanged = false;
                setImg();
            }
        }
    }
}
