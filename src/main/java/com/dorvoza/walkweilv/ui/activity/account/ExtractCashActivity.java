/*
 * Lets the user withdraw their available balance to a bound bank card. setLayout reads the phone
 * number and balance, initView binds the views, and initData masks the phone, wires the listeners
 * and starts loading the card list and the withdrawal policy. Each edit of the amount is validated
 * locally and then sent to the fee service; only a successful fee reply makes the
 * verification-code button clickable. Submitting re-validates the amount and code and posts the
 * withdrawal for the selected card. The fields current_cash, charge, bank_id, clickItem and datas
 * are shared between the text watcher, the network callbacks and the card popup.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.MyBankCardAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.BankCardBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.BaseDialog;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CountDownButtonHelper;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the item click listener for the card list inside the popup. It is also the click
 * listener for the select-all, explanation toggle, submit, card selector and overlay views, and
 * onClick dispatches on the view id.
 */
public class ExtractCashActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Button btn_getcode;
    private TextView et_current_cash;
    private ClearWriteEditText et_keti;
    private TextView et_keti1;
    private EditText et_code;
    private TextView tv_extract;
    private TextView tv_sendcode;
    private TextView tv_tishi, tv_charge, tv_allcash;
    private ImageView tv_answer;
    private LinearLayout ll_account_explain;
    /**
     * Replaced in initData by a masked form for display, while sendPhone keeps the unmasked
     * number.
     */
    private String phone = null;
    private String sendPhone = null;
    /**
     * Available balance as a two-decimal string taken from the "active" intent extra; it falls
     * back to "0.00" when the extra is missing or empty.
     */
    private String active;
    private TextView tv_costmsg;
    private BaseDialog dialog;
    private int maximum_amount;//最高提现
    private double maximum_fees;
    private int minimal_amount;
    private double minimal_fees;
    private MyBankCardAdapter myBankCardAdapter;
    private String jsonresult;
    private View bankcard_list_pop;
    private PopupWindow popupWindow;
    private ListView nsl_cash;
    private TextView tv_close;
    private List<BankCardBean> datas;
    private View view_alp;
    private LinearLayout ll_listbank_pop;
    private LinearLayout ll_getnote;
    /**
     * Index in datas of the currently selected card, or -1 while nothing is selected.
     */
    private int clickItem = -1;
    private ImageView iv_logo;
    private TextView tv_bankname;
    private TextView tv_banknumber;
    /**
     * Id of the selected card. Empty means no usable card was found, and it is sent with the
     * withdrawal only when non-empty.
     */
    private String bank_id = "";
    /**
     * Trimmed amount text, refreshed by the text watcher, the code button and applyWithdrawals.
     * getExtractCost compares its own request amount against it to detect stale replies.
     */
    private String current_cash;
    /**
     * inputCode holds the typed verification code and is read in applyWithdrawals before it is
     * sent.
     */
    private String inputCode, code;
    private RelativeLayout rl_addcard;//添加银行卡
    private TextView tv_bank_type;
    /**
     * Last fee returned by the fee service, "0.00" until the first reply. applyWithdrawals rejects
     * any amount below it.
     */
    private String charge = "0.00";


    public static boolean IsBankcardEmpty = false;


    @Override
    public int setLayout() {
        // The phone number is read here so initData can mask it and show it in the code hint.
        phone = User.getPhone();
        sendPhone = phone;
        active = getIntent().getStringExtra("active");
        // Normalizes the balance through GeneralUtil. initView reads active, so it relies on this
        // having run first.
        if (GeneralUtil.strNotNull(active)) active = GeneralUtil.getDotTwoNumStr(active);
        else active = "0.00";
        return R.layout.activity_extract_cash;
    }

    @Override
    public void initView() {
        et_current_cash = (TextView) findViewById(R.id.et_current_cash);
        et_keti = (ClearWriteEditText) findViewById(R.id.et_keti);
        et_keti1 = (TextView) findViewById(R.id.et_keti1);
        if (GeneralUtil.strNotNull(active)) et_current_cash.setText(getString(R.string.extract_cash, active));
        et_code = (EditText) findViewById(R.id.et_code);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);

        // Countdown helper bound to the code button; it is started only when a code request is
        // actually sent.
        time = new CountDownButtonHelper(btn_getcode, "获取验证码", 60, 1);
        tv_extract = (TextView) findViewById(R.id.tv_extract);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_answer = (ImageView) findViewById(R.id.tv_answer);
        ll_account_explain = (LinearLayout) findViewById(R.id.ll_account_explain);
        tv_allcash = (TextView) findViewById(R.id.tv_allcash);
        tv_costmsg = (TextView) findViewById(R.id.tv_costmsg);

        ll_getnote = (LinearLayout) findViewById(R.id.ll_getnote);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        tv_banknumber = (TextView) findViewById(R.id.tv_banknumber);
        tv_bank_type = (TextView) findViewById(R.id.tv_bank_type);
        view_alp = findViewById(R.id.view_alp);
        ll_listbank_pop = (LinearLayout) findViewById(R.id.ll_listbank_pop);
        //手续费默认显示
        initExtractAndCostColor();
    }

    @Override
    public void initData() {
        setTitle("提现");
        setActionMoreContent("提现说明");
        // Masks the middle digits by keeping the first three characters and everything from index
        // 7. For example, "12345678901" becomes "123****8901". Numbers shorter than 11 characters
        // hide the hint line instead.
        if (GeneralUtil.strNotNull(phone) && phone.length() >= 11) {
            phone = phone.substring(0, 3).concat("****").concat(phone.substring(7, phone.length()));
            tv_sendcode.setText(getString(R.string.extract_bank, phone));
        } else {
            tv_sendcode.setVisibility(View.GONE);
        }
        setListener();
        // Shows a loading dialog that the card-list callbacks dismiss.
        loadDataPage();

        // When offline, the policy text is not requested at all and there is no retry.
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            getCharge();// 加载提现政策
        }

    }

    //手续费默认显示
    private void initExtractAndCostColor() {
        setExtractAndCostColor("0.00", "0.00");
    }

    private void setListener() {
        view_alp.setOnClickListener(this);
        tv_answer.setOnClickListener(this);
        ll_listbank_pop.setOnClickListener(this);
        actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent extractIntroduction = new Intent(WeilvApp.getInstance(), ExtractIntroductionsActivity.class);
                startActivity(extractIntroduction);
            }
        });

        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the amount here because the button can be pressed without further
                // edits.
                current_cash = et_keti.getText().toString().trim();
                if (!GeneralUtil.strNotNull(active)) {
                    checkNetwork("数据异常，请稍候重试");
                } else if (GeneralUtil.strNotNull(current_cash) && Float.parseFloat(current_cash) >= Float.parseFloat(minimal_fees + "")) {
                    // Shows the hint line with the masked phone now that a code is on its way.
                    tv_sendcode.setVisibility(View.VISIBLE);
                    time.start();
                    GeneralUtil.queryVerCode("1");// 获取短信验证码
                }
            }
        });
        tv_extract.setOnClickListener(this);
        tv_allcash.setOnClickListener(this);

        et_keti.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-enables the select-all action; the branch where the amount equals
                // the balance greys it out again.
                current_cash = s.toString().trim();
                tv_allcash.setClickable(true);
                tv_allcash.setTextColor(getResources().getColor(R.color.login_blue));
                if (!GeneralUtil.strNotNull(active)) {
                    checkNetwork("数据异常，请稍候重试");
                } else {
                    //最多输入两位小数
                    if (current_cash.contains(".")) {
                        int dot = current_cash.indexOf(".");
                        String fraction = current_cash.substring(dot);
                        if (fraction.length() > 3) {
                            current_cash = current_cash.substring(0, dot + 3);
                            et_keti.setText(current_cash);
                        }
                    }
                    // An empty amount resets the fee to zero with neutral text and disables the
                    // code button.
                    if (!GeneralUtil.strNotNull(current_cash)) {//输入内容为空
                        setBtnCodeHint();
                        initExtractAndCostColor();
                        tv_charge.setTextColor(getResources().getColor(R.color.color_333333));

                        // 以小数点开头
                    } else if (current_cash.startsWith(".")) {
                        setBtnCodeHint();
                        tv_charge.setText("请输入合法的提现金额");
                        // 输入00，01等
                    } else if (current_cash.startsWith("0") && current_cash.length() >= 2 && -1 == current_cash.indexOf(".")) {
                        setBtnCodeHint();
                        tv_charge.setText("请输入合法的提现金额");

                    } else if (Float.parseFloat(current_cash) > Float.parseFloat(active)) {
                        setBtnCodeHint();
                        tv_charge.setText("余额不足，请重新输入提现金额");
                    } else if (Float.parseFloat(current_cash) == Float.parseFloat(active)) {
                        tv_charge.setTextColor(getResources().getColor(R.color.color_333333));
                        tv_allcash.setClickable(false);
                        tv_allcash.setTextColor(getResources().getColor(R.color.register_hint));
                        getExtractCost();//获取手续费大小
                    } else if (GeneralUtil.strNotNull(current_cash) && !current_cash.startsWith(".")) {
                        getExtractCost();//获取手续费大小
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Error state for any rejected amount or failed fee reply. It shows the fee line in red, hides
     * the phone hint, and disables and greys the code button so no code can be requested.
     */
    private void setBtnCodeHint() {
        tv_charge.setTextColor(Color.parseColor("#ff2c2c"));
        tv_sendcode.setVisibility(View.INVISIBLE);
        btn_getcode.setClickable(false);
        btn_getcode.setTextColor(getResources().getColor(R.color.register_hint));

    }

    /**
     * When offline, it shows the message through checkNetwork instead of opening the loading
     * dialog.
     */
    private void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            LoadDialog.show(this, "正在加载中...");
            loadData();
        } else {
            checkNetwork("请检查网络！");
        }
    }

    //   获取提现政策
    private void getCharge() {
        // Sends a GET with no parameters. Status "1" means success, while "unauthorized" closes
        // every activity and returns to login, the same handling used by the other requests here.
        HashMap<String, String> parms = new HashMap<>();
        NetHelper.rawGet("http://app.example/restapi/v1/common/withdrawal/policy", parms)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        // Falls back to the error body so a server error that carries JSON is
                        // still parsed.
                        if (body == null) body = response.errorBody();
                        if (body != null) {
                            try {
                                String result = body.string();
                                Logger.d(result);
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(ExtractCashActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(ExtractCashActivity.this);
                                } else if ("1".equals(status)) {
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    dataObj.optString("date");
                                    String tishi = tv_sendcode.getText().toString().trim();
                                    tv_sendcode.setText(tishi);
                                    //获取提现政策详细信息
                                    String policy = dataObj.optString("policy");
                                    // Turns each "</br>" separator into a line break. For example,
                                    // "a</br>b" becomes "a\nb\n", since every piece gets a
                                    // trailing newline.
                                    if (policy.contains("</br>")) {
                                        String[] poli = policy.split("</br>");
                                        String polimsg = "";
                                        for (int i = 0; i < poli.length; i++) {
                                            polimsg += poli[i].concat("\n");
                                        }
                                        tv_costmsg.setText(polimsg);
                                    } else {
                                        tv_costmsg.setText(policy);
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed reply is only printed, and the policy text keeps
                                // whatever it showed before.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Countdown for the code button, created in initView and started by the code button's handler.
     */
    CountDownButtonHelper time;

    /**
     * Posts the user and company ids. Unlike the other requests, success here is the status
     * "succeed".
     */
    private void loadData() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("company_id", User.getCompanyid());
        NetHelper.rawPost("http://app.example/restapi/v1/common/bank/get_card_list", parms)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The loading dialog opened by loadDataPage is closed before any parsing,
                        // so it never stays open after a reply.
                        LoadDialog.dismiss(ExtractCashActivity.this);
                        ResponseBody body = response.body();
                        if (body == null) body = response.errorBody();
                        if (body != null) {
                            try {
                                String result = body.string();
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(ExtractCashActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(ExtractCashActivity.this);
                                } else if ("succeed".equals(status)) {
                                    JSONArray dataArray = jsonObject.optJSONArray("data");
                                    // Clears the previous list before replacing it with the parsed
                                    // one. The adapter, if it exists, receives the new list
                                    // through replaceAll below.
                                    if (datas != null) {
                                        datas.clear();
                                    }
                                    datas = JSON.parseArray(dataArray.toString(), BankCardBean.class);
                                    // A non-empty list restores the submit background and removes
                                    // the overlay that blocks the card area.
                                    if (datas != null && datas.size() > 0) {
                                        tv_extract.setBackgroundResource(R.drawable.quit_login_bg);
                                        view_alp.setVisibility(View.GONE);
                                        // Clears any earlier selection so that a reload only keeps
                                        // a card that is still NORMAL.
                                        bank_id = "";
                                        //默认展示第一张有效的银行卡
                                        for (int i = 0; i < datas.size(); i++) {
                                            if ("NORMAL".equals(datas.get(i).getStatus())) {
                                                if (GeneralUtil.strNotNull(datas.get(i).getBank_img())) {
                                                    String logoPic = "http://app.example/".concat(datas.get(i).getBank_img());
                                                    Glide.with(WeilvApp.getInstance())
                                                            .load(logoPic)
                                                            .into(iv_logo);
                                                }
                                                tv_bankname.setText(datas.get(i).getBank_name());
                                                // Shows only the last four characters of the
                                                // account; for an account ending in "1234", the
                                                // label ends with "1234".
                                                String tv_banknum = datas.get(i).getAccount().substring(datas.get(i).getAccount().length() - 4);
                                                tv_banknumber.setText("尾号".concat(tv_banknum));
                                                // The view flag marks the row as selected in the
                                                // adapter, and clickItem records the same index so
                                                // later taps can clear it.
                                                datas.get(i).setView(true);
                                                clickItem = i;
                                                bank_id = datas.get(i).getId();
                                                break;
                                            }
                                        }
                                        // The list had cards but none with status NORMAL, so the
                                        // overlay blocks the card area and submit looks disabled.
                                        if (!GeneralUtil.strNotNull(bank_id)) {
                                            view_alp.setVisibility(View.VISIBLE);
                                            tv_extract.setBackgroundResource(R.drawable.sharesdk_cancel_bg);
                                        }
                                        // The adapter exists only after the popup was first built.
                                        // On a reload its rows are refreshed, and with three cards
                                        // the add-card row is hidden.
                                        if (null != myBankCardAdapter) {
                                            myBankCardAdapter.replaceAll(datas);
                                            if (null != datas && datas.size() == 3) {
                                                rl_addcard.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // An empty list tells the user to bind a card and blocks
                                        // the card area with the overlay.
                                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "还未绑定银行卡，赶快绑定吧");
                                        tv_bankname.setText("您尚未绑定银行卡");
                                        tv_banknumber.setText("请先添加银行卡再提交提现申请");
                                        view_alp.setVisibility(View.VISIBLE);
                                        tv_extract.setBackgroundResource(R.drawable.sharesdk_cancel_bg);
                                    }
                                } else {
                                    // Any other status shows the server message. getString throws
                                    // when "message" is missing, which lands in the generic
                                    // failure toast below.
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                                e.printStackTrace();
                            }
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LoadDialog.dismiss(ExtractCashActivity.this);
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取银行列表失败");
                    }
                });
    }

    //listview的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //只处理有效的银行卡
        if ("NORMAL".equals(datas.get(position).getStatus())) {
            // With no earlier selection, item 0's flag is cleared before the tapped item is
            // marked. Otherwise the previous selection is cleared, unless it is the same row.
            if (clickItem == -1) {
                datas.get(0).setView(false);
                datas.get(position).setView(true);
            } else {
                if (clickItem == position) {
                    datas.get(position).setView(true);
                } else {
                    datas.get(clickItem).setView(false);
                    datas.get(position).setView(true);
                }
            }
            // Records the new selection, then redraws the list so the selection marker moves.
            clickItem = position;
            myBankCardAdapter.notifyDataSetChanged();
            //更新显示银行卡的logo及尾号
            if (GeneralUtil.strNotNull(datas.get(position).getBank_img())) {
                String logoPic = "http://app.example/".concat(datas.get(position).getBank_img());
                Glide.with(WeilvApp.getInstance())
                        .load(logoPic)
                        .into(iv_logo);
            } else {
                Glide.with(WeilvApp.getInstance())
                        .load(R.drawable.account_bankbg_def)
                        .into(iv_logo);
            }
            tv_bankname.setText(datas.get(position).getBank_name());
            String tv_banknum = datas.get(position).getAccount().substring(datas.get(position).getAccount().length() - 4);
            tv_banknumber.setText("尾号".concat(tv_banknum));
            // Selects the card that applyBankWithdrawals will send.
            bank_id = datas.get(position).getId();//更新银行卡ID
            // Only a valid pick closes the popup.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Filling in the balance fires the text watcher's equal-to-balance branch, which
            // requests the fee.
            case R.id.tv_allcash://全部提现
                et_keti.setText(active);
                tv_allcash.setClickable(false);
                tv_allcash.setTextColor(getResources().getColor(R.color.register_hint));
                break;
            case R.id.tv_answer://提现说明开关
                // Toggles the explanation panel based on whether it is currently shown.
                if (ll_account_explain.isShown()) {
                    ll_account_explain.setVisibility(View.GONE);
                } else {
                    ll_account_explain.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_extract://申请提现
                // The network is checked only after local validation passes, so validation
                // messages take priority.
                if (applyWithdrawals()) {
                    if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
                        applyBankWithdrawals();
                    } else {
                        checkNetwork("请检查网络！");
                    }

                }
                break;
            case R.id.ll_listbank_pop://打开银行卡列表pop
                // Opens the popup when cards exist. Otherwise it goes straight to adding a card
                // with request code 200.
                if (null != datas && datas.size() > 0) {
                    showBankCardPop();
                } else {
                    Intent intent = new Intent(WeilvApp.getInstance(), AddBankCardActivity.class);
                    startActivityForResult(intent, 200);
                }
                break;
            // The overlay covers the card area when there is no usable card, and tapping it only
            // shows the toast.
            case R.id.view_alp:
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "还未绑定银行卡，赶快绑定吧");
                break;
            default:
                break;
        }
    }

    //申请提现条件的判断
    private boolean applyWithdrawals() {
        // Checks run in order, and the first failure shows its message and returns false. For
        // example, amount "0.5" with charge "1.00" passes the balance check but fails the fee
        // check. The "00" test catches "001", and the later test catches "01".
        current_cash = et_keti.getText().toString().trim();
        inputCode = et_code.getText().toString().trim();
        if (!GeneralUtil.strNotNull(active)) {
            checkNetwork("数据异常，请稍候重试");
            return false;
        } else if (TextUtils.isEmpty(current_cash)) {
            checkNetwork("请输入提现金额");
            return false;
        } else if (TextUtils.isEmpty(inputCode)) {
            checkNetwork("请输入获取的验证码");
            return false;
        } else if (current_cash.startsWith(".") || current_cash.startsWith("00")) {
            checkNetwork("请输入合法的提现金额");
            return false;
        } else if (Float.parseFloat(current_cash) > Float.parseFloat(active)) {
            checkNetwork("余额不足，请重新输入提现金额");
            return false;
        } else if (Float.parseFloat(current_cash) < Float.parseFloat(charge)) {
            checkNetwork("提现金额不能低于手续费");
            return false;
        } else if (current_cash.startsWith("0") && current_cash.length() >= 2 && -1 == current_cash.indexOf(".")) {
            checkNetwork("请输入合法的提现金额");
            return false;
        }
        return true;
    }

    //    申请提现
    private void applyBankWithdrawals() {
        // Posts the amount, code and selected card. Both current_cash and inputCode come from the
        // applyWithdrawals call just before this one.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("seller_id", User.getParentid());
        parms.put("group", "assistant");
        parms.put("amount", current_cash);
        // When no card id is selected, the bank_id parameter is simply left out.
        if (GeneralUtil.strNotNull(bank_id)) {
            parms.put("bank_id", bank_id);
        }
        parms.put("code", inputCode);//验证码
        NetHelper.rawPost("http://app.example/restapi/v1/common/withdrawal/withdraw", parms)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        LoadDialog.dismiss(ExtractCashActivity.this);
                        ResponseBody body = response.body();
                        if (body == null) body = response.errorBody();
                        if (body != null) {
                            try {
                                String result = body.string();
                                Logger.d(result);
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(ExtractCashActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(ExtractCashActivity.this);
                                } else if ("1".equals(status)) {
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "银行卡提现成功");
                                    // Result code 100 tells the calling screen that a withdrawal
                                    // succeeded, and the screen then closes.
                                    setResult(100);
                                    finish();
                                } else {
                                    // Any other status shows the server message; a missing message
                                    // throws and falls back to the generic failure toast.
                                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "银行卡提现失败");
                                e.printStackTrace();
                            }
                        } else {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "银行卡提现失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        LoadDialog.dismiss(ExtractCashActivity.this);
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "银行卡提现失败");
                    }
                });
    }

    //    获取提现手续费
    private void getExtractCost() {
        // The map is captured by the callback so the reply can be matched against the amount it
        // was requested for.
        HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());//操作人 id
        parms.put("seller_id", User.getParentid());//操作人所属商家的 id
        parms.put("group", "assistant");//操作人的身份
        parms.put("amount", current_cash);//欲提现金额
        NetHelper.rawPost("http://app.example/restapi/v1/common/withdrawal/poundage", parms)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        if (body == null) body = response.errorBody();
                        if (body != null) {
                            try {
                                String result = body.string();
                                Logger.d(result);
                                Logger.d(parms.toString());
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.optString("status");
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(ExtractCashActivity.this, jsonObject.optString("message"));
                                    ActivityManager.finishAllActivity();
                                    startLoginActivity(ExtractCashActivity.this);
                                } else if (!TextUtils.equals(parms.get("amount"), current_cash)) {
                                    // 金额已变更，忽略旧的手续费结果
                                } else if ("1".equals(status)) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // An empty fee is stored as "0.00" so the later
                                    // Float.parseFloat in applyWithdrawals gets a number.
                                    charge = data.optString("charge");
                                    if (!GeneralUtil.strNotNull(charge)) {
                                        charge = "0.00";
                                    }
                                    tv_charge.setTextColor(getResources().getColor(R.color.color_333333));
                                    setExtractAndCostColor(charge, charge);
                                    // This is the only place the code button becomes clickable
                                    // again.
                                    btn_getcode.setClickable(true);
                                    btn_getcode.setTextColor(getResources().getColor(R.color.login_blue));
                                } else {
                                    setBtnCodeHint();
                                    tv_charge.setText(jsonObject.optString("message"));
                                }
                            } catch (Exception e) {
                                // Clearing the field fires the text watcher's empty branch, which
                                // resets the fee and disables the code button.
                                et_keti.setText("");
                                setExtractAndCostColor("0.00", "0.00");
                                tv_costmsg.setText("获取手续费信息失败");
                                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取手续费信息失败");
                                e.printStackTrace();
                            }
                        } else {
                            // A reply with no body resets the amount and fee the same way, but
                            // without a toast.
                            et_keti.setText("");
                            setExtractAndCostColor("0.00", "0.00");
                            tv_costmsg.setText("获取手续费信息失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        // A network failure leaves the amount as typed, resets the fee display and
                        // disables the code button.
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "获取手续费信息失败");
                        setExtractAndCostColor("0.00", "0.00");
                        setBtnCodeHint();
                    }
                });
    }

    //手续费显示
    private void setExtractAndCostColor(String charge, String real_cash) {
        // Formats only the first argument into the fee string resource.
        tv_charge.setText(getString(R.string.extract_cost, charge));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so the add-card screen must return 200 to
        // trigger a reload. The popup is closed first and rebuilt from the fresh list when it is
        // next opened.
        if (200 == resultCode) {//添加银行卡，刷新列表
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            loadDataPage();
        }
    }

    //pop的透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window: 0.5 while the popup is open, and restored to 1 when it is
        // dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //    银行卡列表pop
    private void showBankCardPop() {
        // The popup is built once and reused; later calls toggle its visibility.
        if (popupWindow == null) {
            bankcard_list_pop = View.inflate(this, R.layout.bankcard_list_pop, null);
            popupWindow = new PopupWindow(bankcard_list_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            backgroundAlpha(0.5f);

            nsl_cash = (ListView) bankcard_list_pop.findViewById(R.id.nsl_cash);
            tv_close = (TextView) bankcard_list_pop.findViewById(R.id.tv_close);
            rl_addcard = (RelativeLayout) bankcard_list_pop.findViewById(R.id.rl_addcard);
            // With three cards the add-card row is hidden.
            if (null != datas && datas.size() == 3) {
                rl_addcard.setVisibility(View.GONE);
            }
            myBankCardAdapter = new MyBankCardAdapter();
            nsl_cash.setAdapter(myBankCardAdapter);
            // The adapter receives the shared datas list, and taps on its rows go to onItemClick.
            myBankCardAdapter.replaceAll(datas);
            nsl_cash.setOnItemClickListener(this);

            // The close button dismisses the popup, and the dismiss listener then undims the
            // window.
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            rl_addcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeilvApp.getInstance(), AddBankCardActivity.class);
                    // Uses request code 200, the same as the selector path, so a returned result
                    // reloads the list.
                    startActivityForResult(intent, 200);
                }
            });
            // Gives the popup a background so touches outside it can dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            popupWindow.setAnimationStyle(R.style.MenuBottom);
            // Anchored to the bottom of the decor view.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            // A second tap on the selector closes an open popup. Otherwise it dims the window
            // again and reopens the popup.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

}
