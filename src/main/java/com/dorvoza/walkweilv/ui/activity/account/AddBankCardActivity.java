/*
 * Lets the user enter or edit a bank card (holder name, card number, bank, province and city,
 * branch name and SMS code) and submits it to the server as a new card or as an update. Typing or
 * scanning a card number starts a bank-name lookup keyed on the number or its prefix. The bank can
 * also be picked from a popup list of common banks that is loaded at start. The area comes from
 * SelectAreaWindow and the branch name from FillBankNodeActivity through activity results. The
 * flags isBankName and isbankId, together with bankID and city_id, are shared by the text watcher,
 * the network callbacks and the click handlers, and they decide whether lookups run and whether
 * the bank list may open. initData reads the card that setLayout stores and the views that
 * initView finds, so both must have run before it.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kernal.bankcard.BankCardRecogUtils;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.db.area.Region1;
import com.dorvoza.walkweilv.db.area.SelectAreaWindow;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.BankCardListAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.ui.activity.account.bean.CommonCardBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.camera.ScanCamera;
import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils.AppManager;
import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils.CheckPermission;
import com.dorvoza.walkweilv.ui.ocrbankcard.bankcard.utils.PermissionActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.CountTimer;
import com.dorvoza.walkweilv.utils.CountTimerListener;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click, countdown and list-item listener, so one set of handlers covers the
 * buttons, the code timer and the bank popup.
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, CountTimerListener, AdapterView.OnItemClickListener {

    /**
     * Extra key used both to pass the current branch name to FillBankNodeActivity and to read the
     * chosen name back in onActivityResult for request 101.
     */
    private static final String TYPE = "BANKNODENAME";
    private EditText cardNoEditText;
    private ClearWriteEditText nameEditText;
    private TextView bankNodeNameEditText;
    /**
     * checkBankInput fills these from the views and BindBankCard sends them; userArea is also set
     * by the area callback but is only checked, never sent.
     */
    private String bankName, userName, userAreaNode, userArea, bankNumber, inputCode;
    private SelectAreaWindow areaWindow;
    private TextView tv, bank_name;
    private TextView saveTxt;
    private LinearLayout selectAreaLinearLayout, ll_node_bankname;
    private TextView et_code, btn_getcode;
    private String phone = null, phoneAuth = null;
    private CountTimer countTimer;
    private TextView tv_binding, tv_addbank_auth;
    private BankCardBean bankCardBean;
    /**
     * These come from the edited card, the area window, a city lookup or a list pick, and are sent
     * when binding; bank_id is left out while bankID is empty.
     */
    private String city_id = null, bankID = null;
    /**
     * When isBankName is true, the text watcher makes no bank-name lookups until the number drops
     * below six characters or a scan starts; isbankId true means a lookup returned a bank id,
     * which keeps the bank list popup from opening.
     */
    private boolean isBankName = false, isbankId = false;
    private String jsonresult;
    private int success;
    private String cardNum;
    /**
     * Any non-empty value switches the page title in initData.
     */
    private String extract;//是否是提现跳过来的
    /**
     * On API 23 and above this list is passed to CheckPermission and PermissionActivity before the
     * scanner starts.
     */
    public static final String[] PERMISSION = new String[]{//相机权限+震动
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.VIBRATE};

    @Override
    public int setLayout() {
        // Present only when editing an existing card; null means a new card, and that later
        // decides between the add and update endpoints and whether card_id is sent.
        bankCardBean = (BankCardBean) getIntent().getSerializableExtra("bankCardBean");
        extract = getIntent().getStringExtra("extract");
        phone = User.getPhone();
        // phoneAuth starts as a copy so it can be masked for display, while phone stays whole for
        // the code request.
        phoneAuth = phone;
        // Seeds the shared area map with the edited card's province and city names, so the area
        // window opens with them already chosen; these entries carry names only, which is why
        // initData takes city_id from the card.
        if (null != bankCardBean) {
            selectArea.clear();
            Region1 regionPro = new Region1();
            regionPro.setName(bankCardBean.getProvince_name());
            selectArea.put("PROVINCE", regionPro);
            Region1 regionCity = new Region1();
            regionCity.setName(bankCardBean.getCity_name());
            selectArea.put("CITY", regionCity);
        }
        return R.layout.activity_addbank_card;
    }

    public void initData() {
        if (null != bankCardBean) {
            nameEditText.setText(bankCardBean.getName());
            cardNoEditText.setText(bankCardBean.getAccount());
            bank_name.setText(bankCardBean.getBank_name());
            // Shows province and city joined with no separator, the same way the area callback
            // builds this text.
            tv.setText(bankCardBean.getProvince_name().concat(bankCardBean.getCity_name()));
            bankNodeNameEditText.setText(bankCardBean.getBranch_name());
            city_id = bankCardBean.getCity_id();
            bankID = bankCardBean.getBank_id();
        } else {
            // A new card defaults the holder name to the logged-in user.
            nameEditText.setText(User.getName());
        }
        setActionMoreBg(R.drawable.qr_img);
        // Masks the middle digits: for 13812345678 it keeps 138, adds ****, and appends from index
        // 7, giving 138****5678; an empty number or one shorter than 11 characters hides the hint
        // instead.
        if (GeneralUtil.strNotNull(phoneAuth) && phoneAuth.length() >= 11) {
            phoneAuth = phoneAuth.substring(0, 3) + "****" + phoneAuth.substring(7, phoneAuth.length());
            tv_addbank_auth.setText(getString(R.string.add_bankcard) + phoneAuth);
        } else {
            tv_addbank_auth.setVisibility(View.GONE);
        }
        if (GeneralUtil.strNotNull(extract)) {
            setTitle("提现");
        } else {
            setTitle("银行卡信息");
        }
        setListeners();
        // Starts the common-bank download so the list is ready before the user opens the bank
        // popup.
        loadDataPage();
    }

    public void initView() {
        nameEditText = (ClearWriteEditText) findViewById(R.id.txt_name);
        bank_name = (TextView) findViewById(R.id.txt_bank_name);
        cardNoEditText = (EditText) findViewById(R.id.txt_bankno);
        selectAreaLinearLayout = (LinearLayout) findViewById(R.id.linear_localarea);
        ll_node_bankname = (LinearLayout) findViewById(R.id.ll_node_bankname);
        bankNodeNameEditText = (TextView) findViewById(R.id.txt_node_bankname);
        et_code = (TextView) findViewById(R.id.et_code);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        tv_addbank_auth = (TextView) findViewById(R.id.tv_addbank_auth);
        // The area window and the countdown timer are created here so that setListeners, called
        // from initData, finds them ready.
        areaWindow = new SelectAreaWindow(this);
        tv = (TextView) findViewById(R.id.txt_select_area);
        countTimer = new CountTimer();
        countTimer.setCountTimerListener(this);
        // Runs when the user confirms an area. The chosen map replaces the shared selectArea, so
        // the next opening starts from it. A city sets city_id from its value, while a province
        // with no city clears the bank name and sets isBankName, which stops text-watcher lookups.
        areaWindow.setCallBack(new SelectAreaWindow.CallBack() {
            @Override
            public void call() {
                selectArea = areaWindow.getSelectData();
                if (selectArea.size() >= 1) {
                    if (selectArea != null) {
                        Region1 provinceRegion = selectArea.get("PROVINCE");
                        Region1 Region = selectArea.get("CITY");
                        String provinceName = provinceRegion != null ? provinceRegion.getName() : "";
                        String cityName = Region != null ? Region.getName() : "";
                        userArea = provinceName + cityName;
                        String result = provinceName + cityName;
                        tv.setText(result);
                        if (null != Region) {
                            city_id = Region.getValue();
                        } else {
                            isBankName = true;
                            bank_name.setText("");
                        }
                    }
                }
            }
        });
        System.gc();
        AppManager.getAppManager().finishAllActivity();
    }


    //监听
    private void setListeners() {
        selectAreaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window opens only once its own data map has at least one entry; the keyboard
                // is hidden and the page dimmed to half alpha, and dismissListener restores full
                // alpha on close.
                if (null != areaWindow) {
                    Map<String, Region1> selectArea = areaWindow.getSelectData();
                    if (selectArea.size() >= 1) {
                        HideKeyboard(v);
                        backgroundAlpha(0.5f);
                        areaWindow.show(AddBankCardActivity.this.selectArea, dismissListener);
                    }
                }
            }
        });
        cardNoEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the whole field rather than the change arguments, so every edit
                // re-evaluates the trimmed number.
                String str = cardNoEditText.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    bank_name.setText("");
                } else {
                    // Length picks the lookup: 6 to 10 characters send the full text, e.g. 1234567
                    // sends 1234567; 16 to 21 characters send only the first six, e.g.
                    // 1234567890123456 sends 123456; 11 to 15 characters send nothing. Each lookup
                    // is skipped while isBankName is set.
                    if (str.length() >= 6 && str.length() <= 10) {
                        if (!isBankName) {
                            getBankCard(str);
                        }

                    } else if (str.length() < 6) {
                        isBankName = false;
                        isbankId = false;
                        bankID = null;
                        bank_name.setText("");
                    } else if (str.length() >= 16 && str.length() <= 21) {
                        if (!isBankName) {
                            String banknum = str.substring(0, 6);
                            getBankCard(banknum);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The code button, bind button, branch row and bank name all go to onClick below, which
        // switches on the view id.
        btn_getcode.setOnClickListener(this);
        tv_binding.setOnClickListener(this);
        ll_node_bankname.setOnClickListener(this);
        bank_name.setOnClickListener(this);
    }


    //是否有网络连接
    private void loadDataPage() {
        // Without a network the list is never requested, and checkNetwork is called with a prompt
        // instead.
        boolean flag = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (flag) {//有网络连接
            loadData();    //加载数据
        } else {
            checkNetwork("请检查网络！");
        }
    }

    /**
     * Static so any view can be passed; the window token comes from that view, and the hide call
     * is skipped when the input method is not active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Shared with the area window so its dimming is undone on every close.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        // 在dismiss中回复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    private void loadData() {    //获取常用银行列表
        Map<String, String> parms = new HashMap<String, String>();
        String url = "https://bankapi.example/v1/common/bank/get_common_bank_list";
        NetHelper.rawGet(url, parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error response's body is parsed the same way, so a server status such as
                // unauthorized is still acted on.
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status shows the server message, then calls
                        // ActivityManager.finishAllActivity and startLoginActivity; every request
                        // in this class handles it the same way.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(AddBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddBankCardActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            // The popup adapter exists only after showBankCardList has first run;
                            // until then the list is handed over when the popup is built.
                            commonCardBeans = JSON.parseArray(dataArray.toString(), CommonCardBean.class);
                            if (null != bankCardListAdapter) {
                                bankCardListAdapter.replaceAll(commonCardBeans);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
            }
        });
    }

    /**
     * Asks the server for the bank of a card number or prefix. Any reply with a body sets
     * isBankName, so one answer stops further lookups while typing continues. On success only the
     * first data entry is used, giving the bank id and name; a non-succeed status clears isbankId,
     * and a parse error, such as an empty data array, shows a not-found toast.
     */
    private void getBankCard(final String cardNumber) {
        final Map<String, String> parms = new HashMap<String, String>();
        String url = "https://bankapi.example/restapi/v1/common/bank/get_bank_name";
        parms.put("card_number", cardNumber);
        NetHelper.rawPost(url, parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        // Set before parsing, so even an unreadable reply counts as answered.
                        isBankName = true;
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(AddBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddBankCardActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONArray datas = jsonObject.optJSONArray("data");
                            JSONObject dataObj = datas.optJSONObject(0);
                            String bank = dataObj.getString("bank");
                            // With an id known, tapping the bank name no longer opens the
                            // common-bank list.
                            isbankId = true;
                            bankID = dataObj.getString("id");
                            if (GeneralUtil.strNotNull(bank)) {
                                bank_name.setText(bank);
                            }
                        } else {
                            isbankId = false;
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "未查询到与账号对应的银行信息");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "未查询到与账号对应的银行信息");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network failure also blocks further lookups and clears the shown bank.
                isbankId = false;
                isBankName = true;
                bank_name.setText("");
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "未查询到与账号对应的银行信息");
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_getcode:
                // Type 0 lets the SMS code be empty, since the user is about to request it; the
                // button stays disabled for the 60000 ms countdown until mFinish re-enables it.
                if (checkBankInput(0)) {//判断有无输入异常
                    countTimer.startCount(60000L);
                    btn_getcode.setEnabled(false);
                    // The code request uses the full stored phone number, not the masked text.
                    GeneralUtil.queryVerCode(phone);
                }
                break;
            case R.id.ll_node_bankname:
                intent = new Intent(this, FillBankNodeActivity.class);
                // The current branch text is passed so the next screen can prefill it; the result
                // returns under request code 101.
                intent.putExtra(TYPE, bankNodeNameEditText.getText().toString());
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_binding:
                // Type 1 also requires the code; both BindBankCard callbacks dismiss the loading
                // dialog shown here.
                if (checkBankInput(1)) {
                    if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                        LoadDialog.show(this, "正在绑定中,请稍等...");
                        BindBankCard();
                    } else {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
                    }
                }
                break;
            case R.id.txt_bank_name:
                HideKeyboard(v);
                // The list opens only while no looked-up bank id exists.
                if (!isbankId) {
                    showBankCardList();
                }
                break;
        }
    }

    /**
     * Sends the form to the add endpoint for a new card, or to the update endpoint when
     * bankCardBean was passed in, adding card_id in that case. It relies on checkBankInput having
     * just copied the view values into the fields. Success sets result code 200 and closes the
     * page; any other status shows the server message.
     */
    private void BindBankCard() {
        final Map<String, String> parms = new HashMap<String, String>();
        String url;
        if (null == bankCardBean) {
            url = "https://bankapi.example/restapi/v1/common/bank/add_card";
        } else {
            url = "https://bankapi.example/restapi/v1/common/bank/update_card";
        }
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        parms.put("group", "assistant");
        parms.put("account_name", userName);
        parms.put("account_type", "1");
        parms.put("code", inputCode);
        parms.put("bank", bankName);
        parms.put("branch_bank_name", userAreaNode);
        // bank_id is sent only when a lookup or list pick supplied one; otherwise the server gets
        // only the bank name text.
        if (GeneralUtil.strNotNull(bankID)) {
            parms.put("bank_id", bankID);
        }
        parms.put("city_id", city_id);
        parms.put("account", bankNumber);
        if (null != bankCardBean) {
            parms.put("card_id", bankCardBean.getId());
        }

        NetHelper.rawPost(url, parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(AddBankCardActivity.this);
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(AddBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddBankCardActivity.this);
                        } else if ("succeed".equals(status)) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "绑定银行卡成功");
                            // 200 tells the calling activity that a card was saved.
                            setResult(200);
                            finish();
                        } else {
                            // getString throws if message is missing, which falls into the catch
                            // and shows the generic failure toast.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "绑定银行卡失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "绑定银行卡失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(AddBankCardActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "绑定银行卡失败");
            }
        });
    }

    //输入异常判断
    private boolean checkBankInput(int type) {
        // Copies every form value into the fields that BindBankCard sends, then checks them in
        // order: number present, number length 12 to 21, bank, holder name, area, branch, code.
        // The first failed check shows its toast and the method returns false; for example, an
        // 11-digit number stops at the length check even when everything else is filled. Type 0
        // passes with an empty code, while type 1 requires one.
        boolean flag = false;
        bankNumber = cardNoEditText.getText().toString().trim();
        bankName = bank_name.getText().toString().trim();
        // Unlike the other values, the name is taken untrimmed.
        userName = nameEditText.getText().toString();
        userArea = tv.getText().toString().trim();
        userAreaNode = bankNodeNameEditText.getText().toString().trim();
        inputCode = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(bankNumber)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请填写储蓄卡号");
        } else {
            if (bankNumber.length() < 12 || bankNumber.length() > 21) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入12-21位储蓄卡号");
            } else {
                if (TextUtils.isEmpty(bankName)) {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请填写所属银行");
                } else {
                    if (TextUtils.isEmpty(userName)) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请填写储蓄卡开户姓名");
                    } else {
                        if (TextUtils.isEmpty(userArea)) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请选择储蓄卡开户所在地");
                        } else {
                            if (TextUtils.isEmpty(userAreaNode)) {
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请填写开户支行名称");
                            } else {
                                if (TextUtils.isEmpty(inputCode)) {
                                    if (0 == type) {
                                        flag = true;
                                    } else {
                                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入获取的验证码");
                                    }
                                } else {
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Keyed PROVINCE and CITY; shared by setLayout, the area callback and the click that reopens
     * the area window.
     */
    private Map<String, Region1> selectArea = new HashMap<String, Region1>();

    /**
     * Looks up a city id by name and stores it in city_id when the status is succeed. A failed
     * call clears the bank name and sets isBankName, which stops text-watcher lookups.
     */
    public void postJsonString(String city) {
        final Map<String, String> parms = new HashMap<String, String>();
        String url = "https://bankapi.example/restapi/v1/common/region/get_city_id";
        if ("北京市".equals(city) || "天津市".equals(city) || "上海市".equals(city) || "重庆市".equals(city)) {
            parms.put("type", "3");
        } else {
            parms.put("type", "3");
        }
        parms.put("name", city);
        NetHelper.rawPost(url, parms).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(AddBankCardActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(AddBankCardActivity.this);
                        } else if ("succeed".equals(status)) {
                            // data is read as a plain string, and the result replaces any earlier
                            // city_id.
                            city_id = jsonObject.optString("data");
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取城市失败");
                        e.printStackTrace();
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取城市失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                isBankName = true;
                bank_name.setText("");
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取城市失败");
            }
        });
    }

    @Override
    public void mTick(long millisUntilFinished) {
        // Shows whole seconds left by integer division, e.g. 59500 ms shows 59 followed by the
        // seconds unit.
        btn_getcode.setText((millisUntilFinished / 1000) + "秒");
    }

    @Override
    public void mFinish() {
        // Re-enables the code button and restores its label once the countdown ends.
        btn_getcode.setEnabled(true);
        btn_getcode.setText("获取验证码");
    }

    /**
     * Filled by loadData and null until that succeeds, so the popup list stays empty before then.
     */
    private List<CommonCardBean> commonCardBeans;
    private PopupWindow popupWindow;
    private View bankcard_list_pop;
    private ListView nsl_cash;
    private TextView tv_close;
    private RelativeLayout rl_addcard;
    private BankCardListAdapter bankCardListAdapter;

    private void showBankCardList() {
        // The first call builds the popup and shows it at the bottom, sized to 5/11 of the screen
        // height with integer math (e.g. 1920 px gives 1920/11 = 174, times 5 = 870 px); later
        // calls hide it if it is showing, or dim the page and show it again.
        if (null == popupWindow) {
            bankcard_list_pop = View.inflate(this, R.layout.bankcard_list_pop, null);
            popupWindow = new PopupWindow(bankcard_list_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtils.getScreenHeight(this) / 11 * 5);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
            backgroundAlpha(0.5f);
            nsl_cash = (ListView) bankcard_list_pop.findViewById(R.id.nsl_cash);
            tv_close = (TextView) bankcard_list_pop.findViewById(R.id.tv_close);
            rl_addcard = (RelativeLayout) bankcard_list_pop.findViewById(R.id.rl_addcard);
            // The add-card row of the shared layout is hidden because only choosing a bank is
            // offered here.
            rl_addcard.setVisibility(View.GONE);
            bankCardListAdapter = new BankCardListAdapter();
            nsl_cash.setAdapter(bankCardListAdapter);
            // Items go to the adapter when the popup is first built; a later result from
            // loadData refreshes this list.
            bankCardListAdapter.replaceAll(commonCardBeans);
            nsl_cash.setOnItemClickListener(this);
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            // Gives the popup a background, which outside-touch dismissal needs on older Android
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 当PopupWindow消失时，恢复透明度
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            popupWindow.setAnimationStyle(R.style.MenuBottom);//设置动画
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Dims or restores the whole activity window; 0.5 is used while a popup is open and 1 once it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown before the timer reference is released.
        countTimer.stopCountTimer();
        countTimer = null;
    }

    /**
     * Index of the currently checked bank in commonCardBeans, or -1 before any pick.
     */
    private int pos = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps one bank checked: picking row 2 after row 0 unchecks 0 and checks 2, while picking
        // the same row again just re-checks it.
        if (pos == -1) {
            commonCardBeans.get(position).setCheck(true);
        } else if (pos == position) {
            commonCardBeans.get(position).setCheck(true);
        } else {
            commonCardBeans.get(pos).setCheck(false);
            commonCardBeans.get(position).setCheck(true);
        }
        pos = position;
        // The picked bank replaces any earlier one, the edited card's included.
        bankID = commonCardBeans.get(position).getId();
        bank_name.setText(commonCardBeans.get(position).getBank());
        bankCardListAdapter.notifyDataSetChanged();
        // Normally closes the popup after a pick; otherwise the page is dimmed and the popup is
        // shown again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void moreListener() {
        super.moreListener();
        boolean flag = NetworkUtil.isNetworkAvailable(getApplicationContext());
        if (flag) {//有网络连接
            // Resets isBankName so the scanned number set in onActivityResult triggers a fresh
            // bank lookup through the text watcher.
            isBankName = false;
            //判断震动权限---相机权限
            final Intent intentTack = new Intent(this, ScanCamera.class);
            // From API 23, when CheckPermission.permissionSet returns true for the list,
            // PermissionActivity starts instead of the scanner; otherwise, and on older versions,
            // the scanner opens under request code 102.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CheckPermission checkPermission = new CheckPermission(this);
                if (checkPermission.permissionSet(PERMISSION)) {
                    PermissionActivity.startActivityForResult(this, 0, 0, 0, 0, PERMISSION);
                } else {
                    intentTack.putExtra("CopyrightInfo", "");//版权信息
                    startActivityForResult(intentTack, 102);
                }
            } else {
                intentTack.putExtra("CopyrightInfo", "");//版权信息
                startActivityForResult(intentTack, 102);
            }
        } else {
            checkNetwork("请检查网络！");
        }
    }

    @Override
    protected void onActivityResult(int requetcode, int arg1, Intent data) {
        super.onActivityResult(requetcode, arg1, data);
        // A null result intent changes nothing.
        if (null != data) {
            // Request 101 returns the branch name, which is written back even when empty so the
            // field can be cleared.
            if (101 == requetcode) {
                String order_message = data.getStringExtra(TYPE);
                if (!TextUtils.isEmpty(order_message)) {
                    bankNodeNameEditText.setText(order_message);
                } else {
                    bankNodeNameEditText.setText("");
                }
            } else if (102 == requetcode) {
                cardNum = data.getStringExtra("CardNum");//扫描到的银行卡数字
                success = data.getIntExtra("Success", 0);
                // Only a Success value of 2 with a number is used. Spaces are stripped, e.g. 1234
                // 5678 9012 3456 becomes 1234567890123456, and setting the text fires the watcher,
                // which looks up the prefix 123456.
                if (success == 2 && cardNum != null) {
                    cardNum = cardNum.replace(" ", "");
                    cardNoEditText.setText(cardNum);
                    GeneralUtil.LogMsg("BankCard", cardNum);
                }
            }
        }
    }

    /**
     * Reads a bank name for a card number with BankCardRecogUtils: a first element that is a
     * single space shows a scan-failure toast, -1 shows the message held in the second element,
     * and any other non-empty first element becomes the bank name.
     */
    private void setBankInfo(String cardNum) {
        if (null != cardNum && GeneralUtil.strNotNull(cardNum)) {
            BankCardRecogUtils bankRecog = new BankCardRecogUtils(this);
            String[] bankinfo = bankRecog.getBankInfo("", cardNum);
            for (int i = 0; i < bankinfo.length; i++) {
                System.out.println("BankCard" + bankinfo[i]);
            }
            if (" ".equals(bankinfo[0])) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "扫描银行卡失败");
            } else if ("-1".equals(bankinfo[0])) {
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), bankinfo[1]);
            } else {
                String bankName = bankinfo[0];
                GeneralUtil.LogMsg("BankCard", bankinfo[0]);
                if (GeneralUtil.strNotNull(bankName)) {
                    bank_name.setText(bankName);
                }
            }
        }
    }
}
