/*
 * Screen for adding a partner: it collects name, gender, ID number, fee, profit share, phone, SMS
 * code and a one-year term, then posts them to the partner-add endpoint. ID details can be filled
 * in from a camera photo, a cropped gallery image or a live scan. The photo and gallery paths pass
 * a bitmap and the shared handler to Api.getCradInfo, and the scan path posts its CardInfo to the
 * same handler as a what=0 message, which fills the form. The isCamera and isConfigurationChanged
 * flags link the camera result with onConfigurationChanged, which recognizes the saved card.jpg
 * when the screen returns to portrait. Sending a code starts a 60-second countdown that mFinish
 * ends; saving runs doCheck, then addParnter.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.BitmapUtil;
import com.dorvoza.walkweilv.utils.ChineseUtils;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.IdcardValidator;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.utils.youtu.Api;
import com.dorvoza.walkweilv.utils.youtu.CameraActivity;
import com.dorvoza.walkweilv.utils.youtu.CardInfo;
import com.dorvoza.walkweilv.utils.youtu.CropCardActivity;
import com.dorvoza.walkweilv.utils.youtu.ScanCardActivity;
import com.dorvoza.walkweilv.utils.youtu.UriUtil;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;
import com.dorvoza.walkweilv.widget.pickerview.view.TimePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OnClickListener serves the options of the photo menu dialog, while form widgets go through the
 * ButterKnife click method; CountTimerListener receives the SMS-code countdown ticks.
 */
public class AddParnterActivity extends IBaseActivity implements View.OnClickListener ,CountTimerListener{
    @BindView(R.id.start_tv)TextView startTv;
    @BindView(R.id.end_tv)TextView endTv;
    @BindView(R.id.boy_tv)TextView boyTv;
    @BindView(R.id.girl_tv)TextView girlTv;
    @BindView(R.id.name_edit)ClearWriteEditText nameEdit;
    @BindView(R.id.card_edit)ClearWriteEditText cardEdit;
    @BindView(R.id.cost_edit)ClearWriteEditText costEdit;
    @BindView(R.id.profit_edit)ClearWriteEditText profitEdit;
    @BindView(R.id.phone_edit)ClearWriteEditText phoneEdit;
    @BindView(R.id.code_edit)EditText codeEdit;
    @BindView(R.id.send_tv)TextView sendTv;
    @BindView(R.id.scrollView)
    SizeChangeScrollView scrollView;

    /**
     * Request values. doCheck refills them just before saving. The handler also writes name,
     * idCard and sex from a recognized card, but doCheck rereads name and ID from the fields and
     * sets sex to "1" or "2" from the selected gender view.
     */
    private String sex,cost,profit,idCard,name,phone,code,startTime,endTime;
    /**
     * Day-precision format. It is used for both date labels and for cutting the current time down
     * to midnight in the picker check.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    private TimePickerDialog timePicker;
    private Dialog menuDialog;
    /**
     * App-specific external directory. It is passed to the camera and scan screens together with
     * the file name card.jpg, and onConfigurationChanged reads photoPath + "/card.jpg" back.
     */
    private String photoPath;
    /**
     * Request codes 6, 7 and 8 for gallery, camera and crop; the ID scan uses the literal 100 both
     * as its permission request code and as its activity request code.
     */
    private final int REQUEST_CODE_GALLERY = 0x6;
    private final int REQUEST_CODE_TAKE_PICTURE = 0x7;
    private final int REQUEST_CODE_CROP_IMAGE = 0x8;
    private Bitmap bitmap;
    /**
     * True while the camera or scan screen is open. It is cleared by a cancelled result, by a scan
     * result, or after recognition on return to portrait.
     */
    private boolean isCamera;
    private CountTimer countTimer;
    /**
     * Set on a configuration change while isCamera is true. When set, the camera result handler
     * skips recognition so the same image is not recognized twice.
     */
    private boolean isConfigurationChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parnter);
    }
    @Override
    public void initData() {
        setTitle("添加合伙人");
        photoPath= getExternalFilesDir("/tessocr/").getPath();
        setActionMoreBg(R.drawable.qr_img);
        // Male is the default gender, matching sex "1" in doCheck.
        boyTv.setSelected(true);
        Calendar calendar=Calendar.getInstance();
        // The default term starts today and ends one calendar year later, both in the yyyy-MM-dd
        // form that doCheck later reads back from the labels.
        startTime= sdf.format(calendar.getTime());
        calendar.add(Calendar.YEAR ,+1);
        endTime= sdf.format(calendar.getTime());
        startTv.setText(startTime);
        endTv.setText(endTime);
        countTimer=new CountTimer();
        // The activity receives the countdown ticks and the finish through mTick and mFinish.
        countTimer.setCountTimerListener(this);
        initTimePicker();
        addTextChanged();
    }

    @Override
    public void moreListener() {
        // Opens the bottom menu with the three choices: take photo, album, and scan.
        upddateHeadIcon("拍照","相册","扫描");
    }

    /**
     * Builds a bottom-anchored menu dialog. Every option, cancel included, routes to onClick in
     * this class, and each option first dismisses menuDialog, so this must run before takePhoto or
     * onClick use it.
     */
    protected void upddateHeadIcon(String takeText, String selectText, String otherText){
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto,null);
        TextView take = (TextView) view.findViewById(R.id.takephoto_take);
        TextView select = (TextView) view.findViewById(R.id.takephoto_select);
        TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
        TextView other = (TextView) view.findViewById(R.id.other_select);
        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setText(takeText);
        select.setText(selectText);
        other.setVisibility(View.VISIBLE);
        other.setText(otherText);
        other.setOnClickListener(this);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);
        menuDialog.setContentView(view);
        menuDialog.show();
        // Width is set on the shown window as 95 percent of the screen; for a 1080 px screen,
        // (int)(1080 * 0.95) gives 1026 px.
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = (int) (DeviceUtils.getScreenWidth(this)*0.95);
        mWindow.setAttributes(params);
    }
    private void initTimePicker(){
        //时间选择器
        timePicker = new TimePickerDialog(this);
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        //时间选择后回调
        timePicker.setOnTimeSelectListener((date) -> {
            try {
                // Formatting then parsing drops the time of day, giving today's midnight. Any
                // moment of today therefore passes, and only dates before today are refused.
                Date currentD = sdf.parse(sdf.format(new Date()));
                if(date.getTime()<currentD.getTime()){
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"开始时间不能小于当前时间");
                }else {
                    startTv.setText(sdf.format(date));
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.YEAR ,+1);
                    endTv.setText(sdf.format(calendar.getTime()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Type 1 opens the gallery with no permission request. Any other type asks for the camera
     * permission, and permissionSuccess then continues the flow.
     */
    private void takePhoto(int type) {
        menuDialog.dismiss();
        if (type==1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
                requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    /**
     * Continues after a granted permission. Code 7 opens the camera screen. Code 100 first makes
     * sure the OCR trained-data file exists on shared external storage, then opens the scan
     * screen.
     */
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (REQUEST_CODE_TAKE_PICTURE==requestCode){
            isCamera=true;
            startActivity(CameraActivity.class,REQUEST_CODE_TAKE_PICTURE);
        }else if(100==requestCode){
            String language="id";
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state) ) {
                // The trained data lives on shared storage, in a different place from photoPath,
                // so it stays in place across runs and is only copied once.
                String datapath = Environment.getExternalStorageDirectory() + "/tesseract/";
                File dir = new File(datapath + "tessdata/");
                File trained = new File(dir.getPath() + "/"+language+".traineddata");
                if (!trained.exists()) {
                    if (!dir.exists())
                        dir.mkdirs();
                    LoadDialog.showMsg(this,"初始化身份扫描配置",true);
                    // The data file is missing, so it is copied from the bundled
                    // tessocr/id.traineddata. The handler's case 1 then starts the scan, and case
                    // 2 reports the failure; both dismiss the loading dialog.
                    Api.setTessdata("tessocr/id.traineddata",trained.getPath(),handler);
                }else {
                    isCamera=true;
                    startActivity(ScanCardActivity.class,100);
                }
            }else {
                GeneralUtil.toastCenterShow(this,"SD卡访问失败");
            }
        }
    }

    /**
     * Launches an activity for a result, passing the output directory and file name "card.jpg".
     * That name must stay in step with the path read in onConfigurationChanged.
     */
    private void startActivity(Class cls,int requestcode){
        Intent intent1=new Intent(this, cls);
        intent1.putExtra("path",photoPath);
        intent1.putExtra("fileName","card.jpg");
        startActivityForResult(intent1,requestcode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.takephoto_take:
                takePhoto(0);
                break;
            case R.id.takephoto_select:
                takePhoto(1);
                break;
            case R.id.alterdialog_cancel:
            menuDialog.dismiss();
                break;
            // The scan needs the camera and storage permissions. Using request code 100 sends
            // permissionSuccess into its scan branch.
            case R.id.other_select:
                menuDialog.dismiss();
                requestPermission(new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},100);
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a finished scan ends the camera flow, so portrait return skips
        // recognizing the saved image.
        if (resultCode!=RESULT_OK||requestCode==100){
            isCamera=false;
        }
        // Only RESULT_OK is processed further. The network check runs before every case, gallery and scan
        // included, because each path ends in online recognition or a form that needs the network.
        if(resultCode==RESULT_OK){
            boolean net= NetworkUtil.isNetworkAvailable(this);
            if (!net){
                GeneralUtil.toastCenterShow(this,"网络连接失败！");
                return;
            }
            switch (requestCode){
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera screen returns the saved file's path in the extras. If the extras
                    // or the path are missing, this line throws rather than showing the failure
                    // toast.
                    Bundle bundle=data.getExtras();
                    File file=new File(bundle.getString("path"));
                    if (file.exists()){
                        // If a configuration change was seen during capture,
                        // onConfigurationChanged has already started recognition on return to
                        // portrait, so it is skipped here.
                        if (!isConfigurationChanged){
                            bitmap= BitmapUtil.getBitmap(file.getPath(),1000,1000);
                            LoadDialog.showMsg(this,"正在识别身份信息",true);
                            Api.getCradInfo(bitmap, handler);
                        }
                    }else{
                        GeneralUtil.toastCenterShow(this,"获取图像失败！");
                    }
                    break;
                case REQUEST_CODE_CROP_IMAGE:
                    // The crop screen returns the cropped file path; a null path means there is
                    // nothing to recognize.
                    String path=data.getStringExtra("path");
                    if (path==null){
                        GeneralUtil.toastCenterShow(this,"获取图像失败！");
                        return;
                    }
                    bitmap= BitmapUtil.getBitmap(path,1000,1000);
                    LoadDialog.showMsg(this,"正在识别身份信息",true);
                    Api.getCradInfo(bitmap,handler);
                    break;
                case REQUEST_CODE_GALLERY:
                    try{
                        // Gallery images are not recognized directly. They are first resolved to a
                        // file path and sent to the crop screen, and its result comes back as code
                        // 8. Any failure while resolving the URI shows the image-failure toast.
                        Uri uri = data.getData();
                        String path1 = UriUtil.getPath(uri);
                        Intent intent2 = new Intent(this, CropCardActivity.class);
                        intent2.putExtra("path",path1);
                        startActivityForResult(intent2,REQUEST_CODE_CROP_IMAGE);
                    }catch (Exception e){
                        GeneralUtil.toastCenterShow(this,"获取图像失败！");
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    //身份识别扫描活动的结果
                    CardInfo cardInfo= (CardInfo) data.getSerializableExtra("cardInfo");
                    // The scan result is wrapped as a what=0 message so it fills the form through
                    // the same handler code as photo recognition.
                    Message msg=new Message();
                    msg.what=0;
                    msg.obj=cardInfo;
                    handler.sendMessage(msg);
                    break;
            }
        }
    }

    /**
     * Shared result channel. what 0 carries a CardInfo, possibly null; -1 means recognition
     * failed; 1 and 2 report whether the trained-data copy succeeded or failed. Every message,
     * known or not, ends by dismissing the loading dialog.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    CardInfo card= (CardInfo) msg.obj;
                    // A null card clears name, idCard and sex, so the empty check below reports
                    // failure.
                    name = card==null?null:card.getName();
                    idCard = card==null?null:card.getId();
                    sex = card==null?null:card.getSex();
                    if (card!=null){
                        cardEdit.setText(idCard);
                        cardEdit.setSelection(cardEdit.getText().length());
                        nameEdit.setText(name);
                        // Only the male label selects boy; any other value, including null,
                        // selects girl.
                        if ("男".equals(sex)){
                            boyTv.setSelected(true);
                            girlTv.setSelected(false);
                        }else {
                            boyTv.setSelected(false);
                            girlTv.setSelected(true);
                        }
                    }
                    // A card with both name and ID empty counts as a failure even though it was
                    // not null.
                    if (TextUtils.isEmpty(name)&& TextUtils.isEmpty(idCard)){
                        GeneralUtil.toastCenterShow(AddParnterActivity.this,"识别身份信息失败！");
                    }
                    break;
                case -1:
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"识别身份信息失败！");
                    break;
                case 1:
                    isCamera=true;
                    startActivity(ScanCardActivity.class,100);
                    break;
                case 2:
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"初始化身份扫描失败");
                    break;
            }
            LoadDialog.dismiss(AddParnterActivity.this);
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is recorded first, so the camera result handler knows this change happened
        // during capture.
        if (isCamera){
            isConfigurationChanged=true;
        }
        //拍照后回到竖屏时识别保存的图片
        if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT&&isCamera) {
            LoadDialog.showMsg(this,"正在识别身份信息",true);
            // Reads the file the camera screen was told to write: the photoPath directory plus
            // card.jpg. isCamera is cleared so that later rotations do not recognize the image
            // again.
            bitmap= BitmapUtil.getBitmap(photoPath+"/card.jpg",1000,1000);
            Api.getCradInfo(bitmap, handler);
            isCamera=false;
        }
    }

    /**
     * Click handler for the form widgets bound through ButterKnife. The gender views act as a
     * two-way toggle, so exactly one stays selected.
     */
    @OnClick({R.id.start_tv,R.id.boy_tv,R.id.girl_tv,R.id.save_tv,R.id.send_tv})
    public void click(View view){
        switch (view.getId()){
            case R.id.boy_tv:
                if (!boyTv.isSelected()){
                    boyTv.setSelected(true);
                    girlTv.setSelected(false);
                }
                break;
            case R.id.girl_tv:
                if (!girlTv.isSelected()){
                    girlTv.setSelected(true);
                    boyTv.setSelected(false);
                }
                break;
            case R.id.start_tv:
                timePicker.show();
                break;
            case R.id.save_tv:
                // Saving only proceeds when every field check passes. doCheck shows its own toast
                // for the first failure.
                if (doCheck()){
                    doSave();
                }
                break;
            case R.id.send_tv:
                if (checkPhone()){
                    // The send button is disabled before the request. getCode re-enables it on any
                    // failure, and mFinish re-enables it after a successful countdown.
                    sendTv.setEnabled(false);
                    getCode();
                }
                break;
        }
    }
    /**
     * Live input filters. The name keeps only Chinese or Latin characters within a weight of 10,
     * counting Chinese as 2 and Latin as 1. The profit share is limited to two digits, the value
     * 100, or two decimal places.
     */
    private void addTextChanged(){
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String str = editable.toString();
                    if (!TextUtils.isEmpty(str)) {
                        int length = str.length();
                        int l = 0;// 字节数
                        for (int i = 0; i < length; i++) {
                            // Each pass removes at most one problem and returns. Editing the
                            // Editable inside afterTextChanged triggers the watcher again, which
                            // rescans the text. For example, an eleventh Latin letter is found at
                            // i = 10 with l = 10, and the tail from index 10 is cut.
                            if (l >= 10){
                                editable.delete(i,length);
                                return;
                            }
                            String s = str.substring(i, i+1);
                            if (!ChineseUtils.checkNameChese(s)&&!ChineseUtils.isEn(s)){
                                editable.delete(i,i+1); //删除非中文||英语
                                return;
                            }
                            if (ChineseUtils.checkNameChese(s)) {
                                // A Chinese character would add 2, so it is refused once l reaches
                                // 9. For example, four Chinese characters plus one letter give l =
                                // 9, so a further Chinese character is deleted instead of reaching
                                // 11.
                                if (l >= 9) {
                                    editable.delete(i,i+1); // 超过10个字节就要删除指定的字符串
                                    return;
                                }else{
                                    l+=2;
                                }
                            } else if(ChineseUtils.isEn(s)){
                                l+=1;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"姓名须2-10个字符，中英文均可！");
                }
            }
        });
        profitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String temp=editable.toString();
                // A lone dot is removed, so the value cannot start with a decimal point.
                if (".".equals(temp)){
                    editable.delete(0,1);
                }else {
                    int posDot = temp.indexOf(".");
                    // This branch handles text with no dot (posDot = -1) or a leading dot (posDot
                    // = 0). Typing "123" deletes index 2, giving "12", while "100" is kept; with
                    // posDot = -1 and two characters, the decimal check below computes 2 - (-1) -
                    // 1 = 2 and keeps the text.
                    if (posDot <= 0){
                        if (temp.length()<2){
                            return;
                        }
                        if (temp.length()>=3){
                            //输入100的时候不删除
                            if (!"100".equals(temp)){
                                editable.delete(2,3);
                            }
                            return;
                        }
                    }
                    // The text is cut to two decimals. For example, "12.345" has posDot 2, and 6 -
                    // 2 - 1 = 3 > 2, so index 5 is deleted, giving "12.34".
                    if (temp.length()- posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }
    /**
     * Checks the fields in order and stops at the first failure with a toast. The name, phone and
     * code are required; the ID number is optional but must pass the ID validator when given. A
     * blank fee becomes "365" and a blank profit share "50". The dates come from the labels, so
     * they are always set.
     */
    private boolean doCheck(){
        boolean result = false;
        name=nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            GeneralUtil.toastCenterShow(this,"姓名不能为空");
        }else if (!checkName(name)){
            GeneralUtil.toastCenterShow(this,"姓名须2-10个字符，中英文均可！");
        }else {
            if (boyTv.isSelected()){
                sex ="1";
            }else {
                sex ="2";
            }
            idCard=cardEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(idCard)&&!IdcardValidator.isValidatedAllIdcard(idCard)){
                GeneralUtil.toastCenterShow(this,"请输入真实的身份证号码");
                return result;
            }
            cost=costEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cost)){
                cost="365";
            }
            profit=profitEdit.getText().toString().trim();
            if (TextUtils.isEmpty(profit)){
                profit="50";
            }
            phone=phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                GeneralUtil.toastCenterShow(this,"手机号不能为空");
            }else if (phone.length()<11){
                GeneralUtil.toastCenterShow(this,"请输入正确的手机号");
            }else {
                code=codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)){
                    GeneralUtil.toastCenterShow(this,"验证码不能为空");
                }else {
                    startTime =startTv.getText().toString().trim();
                    endTime=endTv.getText().toString().trim();
                    result=true;
                }
            }
        }
        return result;
    }

    private boolean checkPhone(){
        boolean result = false;
        phone=phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            GeneralUtil.toastCenterShow(this,"手机号不能为空");
        }else if (phone.length()<11){
            GeneralUtil.toastCenterShow(this,"请输入正确的手机号");
        }else {
            result=true;
        }
        return result;
    }
    /**
     * Uses the same weights as the name watcher. A name passes only if it holds only Chinese or
     * Latin characters and its total weight is from 2 to 10. A single Latin letter (1) fails, a
     * single Chinese character (2) passes, and six Chinese characters (12) fail.
     */
    private boolean checkName(String name){
        boolean result = false;
        int length = name.length();
        int l = 0;// 字节数
        for (int i = 0; i < length; i++) {
            String s = name.substring(i, i+1);
            if (!ChineseUtils.checkNameChese(s)&&!ChineseUtils.isEn(s)){
                return result;
            }
            if (ChineseUtils.checkNameChese(s)) {
                l+=2;
            } else if(ChineseUtils.isEn(s)){
                l+=1;
            }
        }
        if (l>10||l<2){
            return result;
        }
        return true;
    }
    private void doSave(){
        // The loading dialog shown here is dismissed in both addParnter callbacks.
        LoadDialog.show(this,"正在保存");
        addParnter();
    }
    @Override
    public void mTick(long millisUntilFinished) {
        // Whole seconds by integer division; for example, 59500 ms shows as 59.
        sendTv.setText(millisUntilFinished/1000+"秒");
    }

    @Override
    public void mFinish() {
        sendTv.setText("获取验证码");
        sendTv.setEnabled(true);
    }
    /**
     * Sends the values that doCheck set, so it must run only after doCheck returns true. The
     * partner is tied to the current user's id as assistant_id.
     */
    private void addParnter(){
        Map<String, String> map=new HashMap<>();
        map.put("assistant_id",User.getUid());
        map.put("user_name",name);
        map.put("phone",phone);
        map.put("gender",sex);
        map.put("idcard_no",idCard);
        map.put("pay_amount",cost);
        map.put("profit_ratio",profit);
        map.put("start_time",startTime);
        map.put("end_time",endTime);
        map.put("code",code);
        NetHelper.rawPost("https://partner-api.example/v1/app/partner/add",map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body=response.body();
                    // If there is no success body, the error body is parsed instead, so a JSON
                    // status and message from a non-2xx reply still reach the user.
                    if (body==null){
                        body=response.errorBody();
                    }
                    if (body!=null){
                        String bodyData=body.string();
                        JSONObject jsonObject=new JSONObject(bodyData);
                        String status = jsonObject.optString("status");
                        // An unauthorized status closes every activity and opens login instead of
                        // showing the form again.
                        if ("unauthorized".equals(status)){
                            GeneralUtil.toastCenterShow(AddParnterActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddParnterActivity.this);
                        } else if("succeed".equals(status)){
                            GeneralUtil.toastCenterShow(AddParnterActivity.this,"保存成功");
                            // Result code 100 tells the calling screen that a partner was added.
                            AddParnterActivity.this.setResult(100);
                            AddParnterActivity.this.finish();
                        }else {
                            GeneralUtil.toastCenterShow(AddParnterActivity.this,jsonObject.optString("message"));
                        }
                    }else{
                        GeneralUtil.toastCenterShow(AddParnterActivity.this,"保存失败");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"保存失败");
                }
                // Runs after the try/catch, so the loading dialog is dismissed on every branch,
                // including a parse failure.
                LoadDialog.dismiss(AddParnterActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(AddParnterActivity.this);
                GeneralUtil.toastCenterShow(AddParnterActivity.this,"保存失败！");
            }
        });
    }
    /**
     * Requests an SMS code for the phone that checkPhone just read. No loading dialog is shown;
     * the disabled send button is the only busy indicator.
     */
    private void getCode(){
        Map<String, String> map=new HashMap<>();
        map.put("phone",phone);
        NetHelper.rawPost("https://partner-api.example/v1/app/partner/get_code",map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body=response.body();
                    if (body==null){
                        body=response.errorBody();
                    }
                    if (body!=null){
                        String bodyData=body.string();
                        JSONObject jsonObject=new JSONObject(bodyData);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)){
                            GeneralUtil.toastCenterShow(AddParnterActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddParnterActivity.this);
                        }else{
                            if ("succeed".equals(status)){
                                // A 60-second countdown keeps the button disabled; mTick updates
                                // the label and mFinish re-enables it.
                                countTimer.startCount(60*1000);
                            }else {
                                sendTv.setEnabled(true);
                            }
                            // The server's message is shown for both success and other statuses,
                            // so the user sees why a request was refused.
                            GeneralUtil.toastCenterShow(AddParnterActivity.this,jsonObject.optString("message"));
                        }
                    }else{
                        sendTv.setEnabled(true);
                        GeneralUtil.toastCenterShow(AddParnterActivity.this,"获取验证码失败！");
                    }
                }catch (Exception e){
                    sendTv.setEnabled(true);
                    GeneralUtil.toastCenterShow(AddParnterActivity.this,"获取验证码失败！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                sendTv.setEnabled(true);
                GeneralUtil.toastCenterShow(AddParnterActivity.this,"获取验证码失败！");
            }
        });
    }
}
