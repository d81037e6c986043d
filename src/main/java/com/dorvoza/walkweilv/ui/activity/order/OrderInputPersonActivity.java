/*
 * Collects one traveller's name, ID document number and type, phone and gender for an order,
 * checks them, and hands them back to the calling screen. The intent type decides which fields are
 * required: "ticket" requires name, document and phone; "isZhongXin" requires name and gender and
 * flags duplicate names; any other type validates only fields that were filled in. When the
 * "where" extra is "detial", the data is first sent to the server as an order-person change, and
 * the result is returned only on success. Name and ID number can also come from a contact picker
 * or from card recognition. Recognition runs through camera, gallery-plus-crop or scan screens,
 * and all its results meet in one Handler that fills the form.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.ui.activity.order_contact.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.BitmapUtil;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.IdcardValidator;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.SetHeadUtil;
import com.dorvoza.walkweilv.utils.youtu.Api;
import com.dorvoza.walkweilv.utils.youtu.CameraActivity;
import com.dorvoza.walkweilv.utils.youtu.CardInfo;
import com.dorvoza.walkweilv.utils.youtu.CropCardActivity;
import com.dorvoza.walkweilv.utils.youtu.ScanCardActivity;
import com.dorvoza.walkweilv.utils.youtu.UriUtil;
import com.dorvoza.walkweilv.widget.CertTypeDialog;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that fills and validates one traveller's details, then returns them to the calling screen
 * as an activity result.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class OrderInputPersonActivity extends IBaseActivity implements View.OnClickListener {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.top_more)
    TextView topMore;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_certNumber)
    EditText etCertNumber;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.et_sex)
    TextView etSex;
    @BindView(R.id.cret_right_img)
    ImageView cretRightImg;
    @BindView(R.id.tv_cert)
    TextView tvCert;
    @BindView(R.id.zhongxin_wran)
    TextView zhongxinWran;
    @BindView(R.id.sex_lay)
    LinearLayout sexLay;
    @BindView(R.id.action_more_phone)
    TextView actionMorePhone;

    /**
     * Set when the device configuration changes while the camera screen is open, so
     * onActivityResult does not run recognition a second time on the same photo.
     */
    private boolean isConfigurationChanged;
    /**
     * True from the launch of a camera or scan screen until onActivityResult runs;
     * onConfigurationChanged reads it to decide whether to recognize the saved photo.
     */
    private boolean isCamera;
    private Dialog menuDialog;
    /**
     * Selects what the shared three-option bottom dialog means: true for photo source (take,
     * gallery, scan), false for gender (male, female, undisclosed).
     */
    private boolean isAvatar;

    /**
     * Holds the last decoded card image so onDestroy can recycle it; each new recognition replaces
     * it.
     */
    private Bitmap bitmap;
    /**
     * App-specific external directory passed to the camera and scan screens as "path";
     * onConfigurationChanged reads card.jpg from it.
     */
    private String photoPath;
    private  String name;
    private String id;

    /**
     * Request codes 6, 7 and 8 route gallery, camera and crop results in onActivityResult; 7 + 93
     * gives the scan request code 100.
     */
    private final int REQUEST_CODE_GALLERY = 0x6;
    private final int REQUEST_CODE_TAKE_PICTURE = 0x7;
    private final int REQUEST_CODE_CROP_IMAGE = 0x8;

    private OrderPersonBean data;

    /**
     * Document type from 1 to 5, used both to choose the validator and as a 1-based index into
     * getCertType's label array.
     */
    private int certType = 1;
    private CertTypeDialog certTypeDialog;

    /**
     * Other travellers' names and this traveller's own index in that list; the duplicate-name
     * check skips index pos so the person's own entry never counts as a clash.
     */
    private List<String> names = new ArrayList<>();
    private int pos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_input_person);
        ButterKnife.bind(this);

        showActionBar(false);
    }

   @OnClick(R.id.save)
    public void saveClick()
   {
       // The ticket branch requires name, document number and phone; each failed check shows a
       // toast and returns without saving.
       if (getIntent().getType() != null && "ticket".equals(getIntent().getType())) {
           if(!GeneralUtil.strNotNull(etName.getText().toString())){
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"姓名不能为空");
               return;
           }
           if(!GeneralUtil.strNotNull(etCertNumber.getText().toString())){
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"证件号不能为空");
               return;
           }
           // Each document type has its own validator; a type outside 1 to 5 skips the format
           // check entirely.
           if (certType == 1){
               if(!IdcardValidator.isValidatedAllIdcard(etCertNumber.getText().toString())){
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的身份证号码！");
                   return;
               }
           }else if (certType == 2){
               if(!IdcardValidator.isJunGuan(etCertNumber.getText().toString())){
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的军官证号码！");
                   return;
               }
           }else if (certType == 3){
               if(!IdcardValidator.isGangao(etCertNumber.getText().toString())){
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的港澳通行证号码！");
                   return;
               }
           }else if (certType == 4){
               if(!IdcardValidator.isHuzhao(etCertNumber.getText().toString())){
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的护照号码！");
                   return;
               }
            }else if (certType == 5){
               if(!IdcardValidator.isTaiBao(etCertNumber.getText().toString())){
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的台湾通行证号码！");
                   return;
               }
           }
           if(!GeneralUtil.strNotNull(etPhone.getText().toString())){
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"手机号不能为空");
               return;
           } else if (!IdcardValidator.isPhone(etPhone.getText().toString())) {
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的手机号码！");
               return;
           }
       }else if (getIntent().getType() != null && "isZhongXin".equals(getIntent().getType())){
           if(!GeneralUtil.strNotNull(etName.getText().toString())){
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"姓名不能为空");
               return;
           }
           if(GeneralUtil.strNotNull(etCertNumber.getText().toString())){
               if (certType == 1){
                   if(!IdcardValidator.isValidatedAllIdcard(etCertNumber.getText().toString())){
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的身份证号码！");
                       return;
                   }
               }else if (certType == 2){
                   if(!IdcardValidator.isJunGuan(etCertNumber.getText().toString())){
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的军官证号码！");
                       return;
                   }
               }else if (certType == 3){
                   if(!IdcardValidator.isGangao(etCertNumber.getText().toString())){
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的港澳通行证号码！");
                       return;
                   }
               }else if (certType == 4){
                   if(!IdcardValidator.isHuzhao(etCertNumber.getText().toString())){
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的护照号码！");
                       return;
                   }
               }else if (certType == 5){
                   if(!IdcardValidator.isTaiBao(etCertNumber.getText().toString())){
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的台湾通行证号码！");
                       return;
                   }
               }
           }
           // The gender text must be present and not the undisclosed option, so "保密" is rejected
           // here just like an empty field.
           if (!GeneralUtil.strNotNull(etSex.getText().toString()) || "保密".equals(etSex.getText().toString())){
               GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请选择性别");
               return;
           }
       }else {
           if(GeneralUtil.strNotNull(etCertNumber.getText().toString())) {
               if (certType == 1) {
                   if (!IdcardValidator.isValidatedAllIdcard(etCertNumber.getText().toString())) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "请输入真实的身份证号码！");
                       return;
                   }
               } else if (certType == 2) {
                   if (!IdcardValidator.isJunGuan(etCertNumber.getText().toString())) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "请输入真实的军官证号码！");
                       return;
                   }
               } else if (certType == 3) {
                   if (!IdcardValidator.isGangao(etCertNumber.getText().toString())) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "请输入真实的港澳通行证号码！");
                       return;
                   }
               } else if (certType == 4) {
                   if (!IdcardValidator.isHuzhao(etCertNumber.getText().toString())) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "请输入真实的护照号码！");
                       return;
                   }
               } else if (certType == 5) {
                   if (!IdcardValidator.isTaiBao(etCertNumber.getText().toString())) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "请输入真实的台湾通行证号码！");
                       return;
                   }
               }
           }
           if(GeneralUtil.strNotNull(etPhone.getText().toString())){
               if (!IdcardValidator.isPhone(etPhone.getText().toString())) {
                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"请输入真实的手机号码！");
                   return;
               }
           }
       }

       // When opened from the order detail ("where" equals "detial"), the edit is sent to the
       // server before returning; otherwise the result goes straight back through setIntent.
       if (GeneralUtil.strNotNull(getIntent().getStringExtra("where")) && "detial".equals(getIntent().getStringExtra("where"))){
           // Maps the gender label to the server code: "女" gives "2", "男" gives "1", any other
           // non-empty text gives "3", and an empty field keeps the default "1".
           String sex_int = "1";
           if (GeneralUtil.strNotNull(etSex.getText().toString())){
               if ("女".equals(etSex.getText().toString())){
                   sex_int = "2";
               }else if ("男".equals(etSex.getText().toString())){
                   sex_int = "1";
               }else {
                   sex_int = "3";
               }
           }
           // The request body is a one-element JSON array holding this person's id (from the
           // intent), fields and card_type; a JSONException is only printed, so a partly filled
           // object can still be sent.
           JSONArray person_info = new JSONArray();
           JSONObject obj = new JSONObject();
           try {
               obj.put("id", getIntent().getStringExtra("id"));
               obj.put("name", etName.getText().toString());
               obj.put("phone", etPhone.getText().toString());
               obj.put("sex", sex_int);
               obj.put("card_type", certType);
               obj.put("card", etCertNumber.getText().toString());
               person_info.put(obj);
           } catch (JSONException e) {
               e.printStackTrace();
           }

           LoadDialog.show(this);
           // The loading dialog shown above is dismissed first in the callback, whatever the
           // outcome; on success the server message is toasted and the result is returned.
           GeneralUtil.changeOrderPerson(this, getIntent().getStringExtra("sn"), person_info, new GeneralUtil.onBackTrueOrFalse() {
               @Override
               public void isBackTrueOrFalse(boolean isOK, String msg) {
                   LoadDialog.dismiss(OrderInputPersonActivity .this);
                   if (isOK) {
                       GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, msg);
                       setIntent();
                   } else {
                       // A failure message of "fail" gets a generic retry toast; any other message
                       // is parsed as JSON, and code "-89" is shown inline in the warning view
                       // rather than as a toast.
                       if ("fail".equals(msg)){
                           GeneralUtil.toastCenterShow(OrderInputPersonActivity.this,"出游人修改失败，请重试！");
                       }else{
                           try {
                               JSONObject result = new JSONObject(msg);
                               if ("-89".equals(result.optString("code"))){
                                   zhongxinWran.setVisibility(View.VISIBLE);
                                   zhongxinWran.setText(result.optString("message"));
                               }else{
                                   GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, result.optString("message"));
                               }
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }
               }
           });
       }else{
           setIntent();
       }

    }

    /**
     * Returns the form to the caller under result code FillInOrderActivity.PERSON_CODE, with
     * extras name, phone, credCode, cret_type (int) and sex (the displayed label, not the numeric
     * code).
     */
    private void setIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("name", etName.getText().toString());
        intent.putExtra("phone", etPhone.getText().toString());
        intent.putExtra("credCode", etCertNumber.getText().toString());
        intent.putExtra("cret_type", certType);
        intent.putExtra("sex", etSex.getText().toString());
        setResult(FillInOrderActivity.PERSON_CODE, intent);
        // The soft keyboard is hidden before finish so it does not stay open over the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        this.finish();
    }

    @OnClick(R.id.sex_lay)
    public void sexClick()
    {
        // Reuses the photo-source dialog as a gender picker; isAvatar = false tells onClick to
        // write the chosen label into etSex.
        isAvatar = false;
        upddateHeadIcon("男","女","保密");
    }

    @OnClick(R.id.cret_lay)
    public void cretClick()
    {
        showCertTypeDialog();
    }

    @OnClick(R.id.top_back)
    public void backClick()
    {
        this.finish();
    }

    @OnClick(R.id.top_more)
    public void moreClick()
    {
        // isAvatar = true makes the same dialog act as take photo, gallery or scan in onClick.
        isAvatar = true;
        upddateHeadIcon("拍照","相册","扫描");
    }

    @OnClick(R.id.action_more_phone)
    public void phoneClick()
    {
        // Opens the contact picker limited to one choice, pre-selecting the current name and phone
        // (if any); the pick comes back under request code 5000 and fills both fields.
        Intent intent = new Intent(OrderInputPersonActivity.this, SelectContactActivity.class);
        intent.putExtra("max", 1);
        List<ContactInfo> list = new ArrayList<>();
        ContactInfo bean = new ContactInfo();
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            bean.setName(etName.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            bean.setMobile(etPhone.getText().toString().trim());
        }
        list.add(bean);
        intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
        startActivityForResult(intent, 5000);
    }

    @Override
    public void initData() {
        // Ticket mode hides the document-type arrow; ticket and isZhongXin both show the
        // contact-picker button and read this person's list index from "pos".
        if (getIntent().getType() != null && "ticket".equals(getIntent().getType())) {
            cretRightImg.setVisibility(View.GONE);
        }
        if (getIntent().getType() != null && ("ticket".equals(getIntent().getType()) ||
                "isZhongXin".equals(getIntent().getType()))) {
            actionMorePhone.setVisibility(View.VISIBLE);
            pos = getIntent().getIntExtra("pos", 0);
        }
        topTitle.setText("游客信息");
        // The directory is created under app-specific external storage and shared with the camera
        // and scan screens through startActivity.
        photoPath = getExternalFilesDir("/tessocr/").getPath();
        // Pre-fills the form from an OrderPersonBean when editing an existing traveller; the
        // gender string is parsed as an int, so it must be numeric when present.
        data = (OrderPersonBean) getIntent().getSerializableExtra("data");
        if (data != null) {
            if (GeneralUtil.strNotNull(data.getPersonaName())) {
                etName.setText(data.getPersonaName());
            }
            if (GeneralUtil.strNotNull(data.getPersonCredCode())) {
                etCertNumber.setText(data.getPersonCredCode());
            }
            if (GeneralUtil.strNotNull(data.getPersonPhone())) {
                etPhone.setText(data.getPersonPhone());
            }
            if (GeneralUtil.strNotNull(data.getSex())) {
                int gender = Integer.parseInt(data.getSex());
                if (1 == gender) {//1-男，2-女,3-保密
                    etSex.setText("男");
                } else if (2 == gender) {
                    etSex.setText("女");
                } else {
                    etSex.setText("保密");
                }
            } else {
                etSex.setText("保密");
            }

            // A stored type of 0 means unset and becomes 1 (ID card), keeping getCertType's index
            // in range.
            certType = data.getType();
            if (certType == 0){
                certType = 1;
            }
            tvCert.setText(getCertType());
        }
        // In isZhongXin mode every edit hides the warning first, then shows a duplicate-name
        // warning if the new text equals another traveller's name at an index other than pos.
        if (getIntent().getType() != null && "isZhongXin".equals(getIntent().getType())) {
            names = getIntent().getStringArrayListExtra("names");
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    zhongxinWran.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null){
                        // Stops at the first clash; a match only at index pos (this traveller's
                        // own old name) leaves the warning hidden.
                        for (int i = 0;i<names.size();i++){
                            if (s.toString().equals(names.get(i))){
                                if (i != pos){
                                    zhongxinWran.setVisibility(View.VISIBLE);
                                    zhongxinWran.setText("姓名重名，请在姓名后加数字作区分。");
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    //证件类型对话框
    private void showCertTypeDialog()
    {
        // The dialog instance is created once and reused; type and listener are reset on every
        // show so it reflects the current certType.
        if (certTypeDialog == null)
        {
            certTypeDialog = new CertTypeDialog();
        }

        certTypeDialog.setType(certType);
        certTypeDialog.setListener(new CertTypeDialog.TypeCallBack()
        {
            @Override
            public void callBack(int type)
            {
                // The top-right scan action is shown only for type 1 (ID card) and hidden for
                // every other document type.
                if (type == 1){
                    topMore.setVisibility(View.VISIBLE);
                }else{
                    topMore.setVisibility(View.GONE);
                }
                certType = type;
                tvCert.setText(getCertType());
                certTypeDialog.dismiss();
            }
        });
        certTypeDialog.show(getSupportFragmentManager(),"");
    }

    /**
     * Turns certType 1 to 5 into its label; for example certType 4 reads arr[3], the passport
     * label. Values outside 1 to 5 would index out of bounds.
     */
    private String getCertType()
    {
        String[] arr = {"身份证", "军官证", "港澳通行证", "护照", "台湾通行证"};
        return arr[certType - 1];
    }

    /**
     * Builds a bottom-anchored three-option dialog whose option labels come from the arguments;
     * all four buttons, including cancel, route to this activity's onClick.
     */
    protected void upddateHeadIcon(String text1, String text2, String text3) {
        menuDialog = new Dialog(this, R.style.dialog);
        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle); // 添加动画

        menuDialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_takephoto, null);
        TextView take, select, cancle, other;
        take = (TextView) view.findViewById(R.id.takephoto_take);
        select = (TextView) view.findViewById(R.id.takephoto_select);
        cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
        other = (TextView) view.findViewById(R.id.other_select);
        take.setVisibility(View.VISIBLE);
        select.setVisibility(View.VISIBLE);
        take.setText(text1);
        select.setText(text2);
        other.setVisibility(View.VISIBLE);
        other.setText(text3);
        other.setOnClickListener(this);
        take.setOnClickListener(this);
        select.setOnClickListener(this);
        cancle.setOnClickListener(this);

        menuDialog.setContentView(view); // 设置布局
        menuDialog.show();

        // The width is set after show(), to 95% of the screen width; for example, on a
        // 1080-pixel-wide screen it becomes 1026 pixels.
        WindowManager.LayoutParams p = mWindow.getAttributes();  // 获取对话框当前的参数值
        p.width = (int) (DeviceUtils.getScreenWidth(this) * 0.95); // 宽度设置为屏幕宽度的95%
        mWindow.setAttributes(p);     //设置生效
    }

    @Override
    public void onClick(View view) {
        // Each button's meaning depends on isAvatar: in photo mode the third option starts
        // scanning and the first two call takePhoto; in gender mode they set the undisclosed,
        // female or male label.
        switch (view.getId()) {
            case R.id.other_select://扫描
                if (!isAvatar){
                    etSex.setText("保密");

                    menuDialog.dismiss();
                    break;
                }
                menuDialog.dismiss();
                // Scanning needs camera and storage permissions; request code 7 + 93 = 100, which
                // permissionSuccess routes to the OCR data check and ScanCardActivity.
                requestPermission(new String[]{android.Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_TAKE_PICTURE + 93);
                break;
            case R.id.takephoto_select:
                if (isAvatar) {
                    takePhoto(1);
                    break;
                }
                etSex.setText("女");

                menuDialog.dismiss();
                break;
            case R.id.takephoto_take:
                if (isAvatar) {
                    takePhoto(0);
                    break;
                }
                etSex.setText("男");

                menuDialog.dismiss();
                break;
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 opens the gallery for request 6; any other type asks for camera permission under
     * request 7, and permissionSuccess then opens CameraActivity.
     */
    private void takePhoto(int type) {
        menuDialog.dismiss();
        if (type == 1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
            requestPermission(new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PICTURE);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (REQUEST_CODE_TAKE_PICTURE == requestCode) {
            isCamera = true;
            // Clearing the flag before the camera opens means a later configuration change is the
            // only thing that can set it for this capture.
            isConfigurationChanged = false;
            startActivity(CameraActivity.class, REQUEST_CODE_TAKE_PICTURE);
        } else if (100 == requestCode) {
            // The scan needs the "id" trained-data file under external storage; if it is missing,
            // Api.setTessdata is asked to write it there and to report back to the handler.
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String language = "id";
                // 初始化训练数据
                String datapath = Environment.getExternalStorageDirectory() + "/tesseract/";
                File dir = new File(datapath + "tessdata/");
                File trained = new File(dir.getPath() + "/" + language + ".traineddata");
                if (!trained.exists()) {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // A loading dialog stays open until the handler gets message 1 or 2; message 1
                    // then opens the scan screen.
                    LoadDialog.showMsg(this, "初始化身份扫描配置", true);
                    Api.setTessdata("tessocr/" + language + ".traineddata", trained.getPath(), handler);
                } else {
                    isCamera = true;
                    startActivity(ScanCardActivity.class, 100);
                }
            } else {
                GeneralUtil.toastCenterShow(this, "SD卡访问失败");
            }
        }
    }

    // Handler处理消息
    private Handler handler = new Handler() {
        // Shared result sink for recognition and setup: 0 carries a CardInfo, -1 is a recognition
        // failure, 1 and 2 are OCR data setup success and failure; the loading dialog is dismissed
        // after every message.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CardInfo card;
            int what = msg.what;
            if (0 == what) {// 识别到身份证信息
                card = (CardInfo) msg.obj;
                name = card.getName();
                id = card.getId();
                // Each recognized value is written only if present, and the cursor moves to its
                // end.
                if (name != null) {
                    etName.setText(name);
                    etName.setSelection(name.length());
                }
                if (id != null) {
                    etCertNumber.setText(id);
                    etCertNumber.setSelection(id.length());
                    // 身份证第17位为奇数是男，偶数是女
                    if (GeneralUtil.strNotNull(id) && id.length() > 16 && Character.isDigit(id.charAt(16))){
                        String data = id.substring(16);
                        int gender = Integer.parseInt(data.substring(0,1));
                        if (gender % 2 ==0){
                            etSex.setText("女");
                        }else{
                            etSex.setText("男");
                        }

                    }
                }
                // A CardInfo with neither name nor id is treated the same as a -1 failure.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(id)) {
                    GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "识别身份信息失败！");
                }
            } else if (-1 == what) {
                GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "识别身份信息失败！");
            } else if (1 == what) {// 初始化成功

                isCamera = true;
                startActivity(ScanCardActivity.class, 100);
            } else if (2 == what) {// 初始化失败
                GeneralUtil.toastCenterShow(OrderInputPersonActivity.this, "初始化身份扫描失败");
            }
            LoadDialog.dismiss(OrderInputPersonActivity.this);
        }
    };

    /**
     * Every camera and scan launch receives the same directory and the file name card.jpg, which
     * is where onConfigurationChanged later looks for the photo.
     */
    private void startActivity(Class cls, int requestCode) {
        Intent i = new Intent(this, cls);
        i.putExtra("path", photoPath);
        i.putExtra("fileName", "card.jpg");
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only once, and only if it has not been recycled already.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The contact picker result (5000) is handled first and returns before the camera flags or
        // network check are touched.
        if (data != null && 5000 == requestCode) {
            List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
            if (infos != null && infos.size() > 0) {
                etName.setText(infos.get(0).getName());
                etPhone.setText(infos.get(0).getMobile());
            }
            return;
        }
        // Any other result ends the camera or scan session, so a later rotation does not trigger
        // another recognition.
        isCamera = false;

        if (resultCode == RESULT_OK) {
            // Recognition needs a network connection, so every successful result below is dropped
            // with a toast when none is available.
            boolean net = NetworkUtil.isNetworkAvailable(this);
            if (!net) {
                GeneralUtil.toastCenterShow(this, "网络连接失败！");
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // A gallery pick is not recognized directly; its file path goes to
                        // CropCardActivity, and the cropped image comes back under request 8.
                        Uri uri = data.getData();
                        String path = UriUtil.getPath(uri);
                        Intent i = new Intent(this, CropCardActivity.class);
                        i.putExtra("path", path);
                        startActivityForResult(i, REQUEST_CODE_CROP_IMAGE);
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(this, "获取图像失败！");
                        e.printStackTrace();
                    }

                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    Bundle extras = data.getExtras();
                    File file = new File(extras.getString("path"));
                    if (file.exists()) {
                        // When a configuration change happened while the camera was open,
                        // onConfigurationChanged has already started recognition of card.jpg, so
                        // this branch skips it to avoid a second request.
                        if (!isConfigurationChanged) {
                            // The image is decoded with limits of 1000 by 1000 before it is sent
                            // for recognition; the handler gets the outcome.
                            bitmap = BitmapUtil.getBitmap(file.getPath(), 1000, 1000);
                            LoadDialog.showMsg(this, "正在识别身份信息", true);
                            Api.getCradInfo(bitmap, handler);
                        }

                    } else {
                        GeneralUtil.toastCenterShow(this, "获取图像失败！");
                    }
                    break;

                case REQUEST_CODE_CROP_IMAGE:
                    // A crop result without a path is reported as an image failure and not
                    // recognized.
                    String path = data.getStringExtra("path");
                    if (path == null) {
                        GeneralUtil.toastCenterShow(this, "获取图像失败！");
                        return;
                    }
                    bitmap = BitmapUtil.getBitmap(path, 1000, 1000);
                    LoadDialog.showMsg(this, "正在识别身份信息", true);
                    Api.getCradInfo(bitmap, handler);
                    break;

                case 100:
                    // Scan results already hold a CardInfo; wrapping it in a what = 0 message
                    // reuses the handler's field-filling path.
                    CardInfo cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = cardInfo;
                    handler.sendMessage(msg);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change while isCamera is true marks the capture as handled here, so the later camera
        // result in onActivityResult is ignored.
        if (isCamera) {
            isConfigurationChanged = true;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                if (isCamera) {
                    LoadDialog.showMsg(this, "正在识别身份信息", true);
                    bitmap = BitmapUtil.getBitmap(photoPath + "/card.jpg", 1000, 1000);
                    Api.getCradInfo(bitmap, handler);
                    isCamera = false;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏
                break;
        }
    }
}
