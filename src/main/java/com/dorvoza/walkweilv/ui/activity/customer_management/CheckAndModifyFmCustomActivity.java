/*
 * Shows one customer's details in either add mode, when the "addConsume" extra is non-empty, or
 * view-and-edit mode, when the "jsonResults" extra carries the customer JSON. It fills the form
 * from that JSON and posts it back to the server as an add or an update. addOneCard inflates
 * certificate rows into ll_cards and contact rows into ll_qq_email. cardBeans and qqAndEmailList
 * act as pools of types that the add buttons look up and that the delete icons refill. The
 * action-bar button moves from "编辑" to "完成": moreListener unlocks the fields, then upDataPage
 * validates name and mobile and upData posts every field and row. A bottom dialog confirms
 * deletion, which posts relation_id and returns to MyCustomerActivity.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.db.area.Region1;
import com.dorvoza.walkweilv.db.area.SelectAreaWindow;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.bean.CardBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CustomerCardWindow;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

//添加、查看、修改客户
public class CheckAndModifyFmCustomActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_grouping;
    private ClearWriteEditText edt_name;
    /**
     * A plain TextView rather than an input field: its value comes from the two-item picker opened
     * in initListener, and upData maps its text to the gender code.
     */
    TextView edt_sex;
    private ClearWriteEditText edt_phone;
    private TextView edt_address;
    private ClearWriteEditText edt_remark_msg;
    private LinearLayout ll_cards, add_cards, add_qq_email, ll_qq_email;
    /**
     * Created on first use by whichever picker opens first, then shared by the sex, certificate
     * and contact pickers. Each show call passes its own option list and its own click handler, so
     * getSelectValue always refers to the picker currently open.
     */
    CustomerCardWindow cusWindow;
    /**
     * Pool of certificate types keyed by id "1" to "4". The add handler finds the chosen name
     * here, and a deleted row's type is put back when it is missing.
     */
    private LinkedList<CardBean> cardBeans = new LinkedList<>();
    private LinkedList<CardBean> ageAndbirList = new LinkedList<>();//年龄、星座
    /**
     * Pool of contact types keyed by id "1" (微信号), "2" (QQ号) and "3" (邮箱), used the same way as
     * cardBeans for the contact rows.
     */
    private LinkedList<CardBean> qqAndEmailList = new LinkedList<>();

    /**
     * True in add mode and after 编辑 is tapped. addOneCard reads it to show or hide each new row's
     * delete icon, and upDataPage sets it back to false in view mode before calling isShowDel.
     */
    private boolean isEdite = false;
    /**
     * Server area ids, sent as provinceid and cityid only when non-empty. They come from the
     * customer JSON or from the Region1 values returned by the area picker.
     */
    private String province_id = "", city_id = "";
    @BindView(R.id.ll_remark)
    LinearLayout llRemark;

    @BindView(R.id.remark_num)
    TextView remarkNum;
    /**
     * Remark length cap, shared by the LengthFilter, the "n/100" counter and the limit toast.
     */
    private int txtnum = 100;

    @BindView(R.id.tv_source)
    TextView tv_source;

    @BindView(R.id.edt_identity_card)
    ClearWriteEditText edtIdentityCard;

    @BindView(R.id.tv_cusomer_del)
    TextView tvCusomerDel;
    /**
     * Delete-confirmation dialog, built once by showCusomerPop and reused on later taps.
     */
    private Dialog menuDialog;

    private SelectAreaWindow areaWindow;
    /**
     * Holds "PROVINCE" and "CITY" Region1 entries. setCustomeMsg seeds it with names only so the
     * picker can open on the current area; the picker callback then replaces the whole map with
     * areaWindow's data.
     */
    private Map<String, Region1> selectArea = new HashMap<>();

    /**
     * Brings the window back to full opacity when the area picker closes, undoing the 0.5 dim
     * applied before it opens.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    };

    @Override
    public int setLayout() {
        // The extras are read here. A non-empty addConsume selects add mode in initData and in the
        // later submit, toast and result paths.
        addConsume = getIntent().getStringExtra("addConsume");
        jsonResults = getIntent().getStringExtra("jsonResults");
        return R.layout.activity_checkandmodify_fm_customer;
    }

    /**
     * relation_id identifies the stored customer and is required by update and delete. group_id
     * comes from the JSON or from MoveGroupActivity's result and is sent only when non-empty.
     */
    private String addConsume = null, group_id = null, relation_id = null;
    private String jsonResults;

    @Override
    public void initView() {
        // Looks views up by id; the @BindView fields are filled by ButterKnife in onCreate
        // instead.
        tv_grouping = (TextView) findViewById(R.id.tv_grouping);
        edt_name = (ClearWriteEditText) findViewById(R.id.edt_name);
        edt_sex = (TextView) findViewById(R.id.edt_sex);
        edt_phone = (ClearWriteEditText) findViewById(R.id.edt_phone);
        edt_address = (TextView) findViewById(R.id.edt_address);
        edt_remark_msg = (ClearWriteEditText) findViewById(R.id.edt_remark_msg);
        ll_cards = (LinearLayout) findViewById(R.id.ll_cards);
        add_cards = (LinearLayout) findViewById(R.id.add_cards);
        ll_qq_email = (LinearLayout) findViewById(R.id.ll_qq_email);
        add_qq_email = (LinearLayout) findViewById(R.id.add_qq_email);
        // initListener calls areaWindow.setCallBack without a null check, so this window must
        // exist before initData runs.
        areaWindow = new SelectAreaWindow(CheckAndModifyFmCustomActivity.this);
    }

    /**
     * Display names in id order: index i holds type id i+1. getType relies on this order for its
     * lookup, and getCards uses it for the order of the options it offers.
     */
    String[] cards = new String[]{"军官证", "护照", "港澳通行证", "台湾通行证"};
    String[] QQAndEmailArray = new String[]{"微信号", "QQ号", "邮箱"};

    @Override
    public void initData() {
        // Listeners are attached before the mode is chosen, so both modes share the same handlers;
        // the mode only changes which views are visible and clickable.
        initListener();
        cardBeans.clear();
        ageAndbirList.clear();
        qqAndEmailList.clear();
        // Add mode: the delete link is hidden and the button reads 完成 straight away. isEdite is
        // true so new rows get delete icons, and all 4 certificate and 3 contact types go into the
        // pools.
        if (GeneralUtil.strNotNull(addConsume)) {
            tvCusomerDel.setVisibility(View.GONE);
            setTitle("添加客户");
            setActionMoreContent("完成");
            isEdite = true;
            edt_sex.setText("男");
            remarkNum.setVisibility(View.VISIBLE);
            //初始化所有证件的消息
            for (int i = 1; i <= 4; i++) {
                cardBeans.add(new CardBean("" + i, GeneralUtil.getCardTypeName("" + i)));
            }
            for (int i = 1; i <= 3; i++) {
                qqAndEmailList.add(new CardBean("" + i, GeneralUtil.getQQandEmailName("" + i)));
            }
        } else {
            // View mode: the add buttons, the remark counter and the grouping arrow are hidden.
            // The form is filled only when JSON was passed, otherwise it stays empty.
            setTitle("查看和修改");
            setActionMoreContent("编辑");
            add_cards.setVisibility(View.GONE);
            add_qq_email.setVisibility(View.GONE);
            remarkNum.setVisibility(View.GONE);
            tv_grouping.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (jsonResults != null) {
                setCustomeMsg(jsonResults);
            }
        }
    }

    /**
     * Fills every field from the customer JSON and locks it against input. optString returns ""
     * for a missing key, so absent values either show the placeholder 未知 or produce no row.
     */
    private void setCustomeMsg(String jsonResults) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResults);
            String province_name = jsonObject.optString("province_name");
            String city_name = jsonObject.optString("city_name");

            // Seeds selectArea when either name is non-empty, so the picker can open on the
            // current area. The Region1 objects get names only; the ids are read separately from
            // provinceid and cityid below.
            if (GeneralUtil.strNotNull(province_name) || GeneralUtil.strNotNull(city_name)) {
                selectArea.clear();

                Region1 regionPro = new Region1();
                regionPro.setName(jsonObject.optString("province_name"));
                selectArea.put("PROVINCE", regionPro);

                Region1 regionCity = new Region1();
                regionCity.setName(jsonObject.optString("city_name"));
                selectArea.put("CITY", regionCity);
                // The address shows the two names joined, for example "广东" and "深圳" become "广东深圳".
                edt_address.setText(jsonObject.optString("province_name").concat(jsonObject.optString("city_name")));
            } else {
                edt_address.setText("未知");
            }

            relation_id = jsonObject.optString("relation_id");
            group_id = jsonObject.optString("group_id");

            province_id = jsonObject.optString("provinceid");
            city_id = jsonObject.optString("cityid");
            tv_grouping.setText(jsonObject.optString("group_name"));
            String come_from = jsonObject.optString("come_from");
            // come_from codes 1, 2 and 3 map to their labels; any other value leaves tv_source
            // with its layout text.
            if ("1".equals(come_from)) {
                tv_source.setText("添加");
            } else if ("2".equals(come_from)) {
                tv_source.setText("出游人");
            } else if ("3".equals(come_from)) {
                tv_source.setText("邀请注册");
            }
            edt_name.setText(jsonObject.optString("name"));
            // Name, phone, remark and ID-card fields lose focusability and their clear icons here;
            // moreListener turns focus back on when editing starts.
            edt_name.setFocusable(false);
            edt_name.setClearIconVisible(false);
            edt_sex.setClickable(false);
            tv_grouping.setClickable(false);
            edt_address.setClickable(false);
            String sex = jsonObject.optString("gender");
            // Any gender other than "1", including a missing one, shows 女.
            if ("1".equals(sex)) {
                edt_sex.setText("男");
            } else {
                edt_sex.setText("女");
            }
            edt_phone.setText(jsonObject.optString("mobile"));
            edt_phone.setFocusable(false);
            edt_phone.setClearIconVisible(false);

            if (GeneralUtil.strNotNull(jsonObject.optString("remark"))) {
                llRemark.setVisibility(View.VISIBLE);
                edt_remark_msg.setText(jsonObject.optString("remark"));
                // The counter shows the current length against the cap, for example a 12-character
                // remark gives "12/100".
                remarkNum.setText(jsonObject.optString("remark").length() + "/" + txtnum);
            } else {
                // An empty remark hides its row and holds the placeholder 未知, which moreListener
                // clears before editing.
                llRemark.setVisibility(View.GONE);
                edt_remark_msg.setText("未知");
            }
            edt_remark_msg.setFocusable(false);
            edt_remark_msg.setClearIconVisible(false);

            if (GeneralUtil.strNotNull(jsonObject.optString("id_card"))) {
                edtIdentityCard.setText(jsonObject.optString("id_card"));
            } else {
                edtIdentityCard.setText("未知");
            }
            edtIdentityCard.setFocusable(false);
            edtIdentityCard.setClearIconVisible(false);

            // Records the ids of certificates shown as rows. The loop below adds only the other
            // types to cardBeans, so with just a passport the pool gets ids 1, 3 and 4.
            List<String> idCardList = new ArrayList<>();
            String certificate_officers = jsonObject.optString("certificate_officers");
            if (GeneralUtil.strNotNull(certificate_officers)) {
                idCardList.add("1");
                // Type 0 sends the row to ll_cards. isEdite is false in view mode, so the row is
                // created without a delete icon.
                addOneCard(new CardBean("1", "军官证"), certificate_officers, 0);
            }

            String passport = jsonObject.optString("passport");
            if (GeneralUtil.strNotNull(passport)) {
                idCardList.add("2");
                addOneCard(new CardBean("2", "护照"), passport, 0);
            }

            String hk_pass = jsonObject.optString("hk_pass");
            if (GeneralUtil.strNotNull(hk_pass)) {
                idCardList.add("3");
                addOneCard(new CardBean("3", "港澳通行证"), hk_pass, 0);
            }

            String tw_pass = jsonObject.optString("tw_pass");
            if (GeneralUtil.strNotNull(tw_pass)) {
                idCardList.add("4");
                addOneCard(new CardBean("4", "台湾通行证"), tw_pass, 0);
            }

            for (int i = 1; i <= 4; i++) {
                if (!idCardList.contains(i + "")) {
                    cardBeans.add(new CardBean(i + "", GeneralUtil.getCardTypeName(i + "")));
                }
            }

            // Same bookkeeping for contacts: shown ids are listed, and only the rest go into
            // qqAndEmailList. Type 2 sends the rows to ll_qq_email.
            List<String> qqAndEmailStr = new ArrayList<>();
            String weixin = jsonObject.optString("wx");
            if (GeneralUtil.strNotNull(weixin)) {
                qqAndEmailStr.add("1");
                addOneCard(new CardBean("1", "微信号"), weixin, 2);
            }

            String qq = jsonObject.optString("qq");
            if (GeneralUtil.strNotNull(qq)) {
                qqAndEmailStr.add("2");
                addOneCard(new CardBean("2", "QQ号"), qq, 2);
            }

            String email = jsonObject.optString("email");
            if (GeneralUtil.strNotNull(email)) {
                qqAndEmailStr.add("3");
                addOneCard(new CardBean("3", "邮箱"), email, 2);
            }
            for (int i = 1; i <= 3; i++) {
                if (!qqAndEmailStr.contains(i + "")) {
                    qqAndEmailList.add(new CardBean(i + "", GeneralUtil.getQQandEmailName(i + "")));
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here. A malformed string therefore leaves the
            // form unfilled and both pools empty.
            e.printStackTrace();
        }
    }

    @Override
    public void moreListener() {
        super.moreListener();
        // Dispatches on the button's current label, so the same handler starts editing and
        // submits.
        String other = actionMore.getText().toString();
        if ("编辑".equals(other)) {
            isEdite = true;
            setActionMoreContent("完成");
            // Shows delete icons on existing rows, and shows each add button unless its section is
            // already full.
            isShowDel(isEdite);
            tvCusomerDel.setVisibility(View.GONE);
            llRemark.setVisibility(View.VISIBLE);
            remarkNum.setVisibility(View.VISIBLE);
            edt_sex.setClickable(true);
            tv_grouping.setClickable(true);
            edt_address.setClickable(true);
            tv_grouping.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_jiantou, 0);

            // Focusable alone does not let a touch focus a view, so focusable-in-touch-mode is
            // restored as well, undoing the locks set in setCustomeMsg.
            edt_name.setFocusable(true);
            edt_name.setFocusableInTouchMode(true);
            edt_sex.setFocusable(true);
            edt_sex.setFocusableInTouchMode(true);
            edt_phone.setFocusable(true);
            edt_phone.setFocusableInTouchMode(true);
            edt_remark_msg.setFocusable(true);
            edt_remark_msg.setFocusableInTouchMode(true);
            edtIdentityCard.setFocusable(true);
            edtIdentityCard.setFocusableInTouchMode(true);
            // Placeholders are cleared so that 未知 is not submitted as a real ID number, remark or
            // address.
            if ("未知".equals(edtIdentityCard.getText().toString().trim())) {
                edtIdentityCard.setText("");
            }
            if ("未知".equals(edt_remark_msg.getText().toString().trim())) {
                edt_remark_msg.setText("");
            }
            if ("未知".equals(edt_address.getText().toString().trim())) {
                edt_address.setText("");
            }
        } else if ("完成".equals(other)) {
            // Submits in either mode; upDataPage decides between add and update.
            upDataPage();
        }
    }

    private void initListener() {
        tv_grouping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 201. onActivityResult reads group_id and group_name from any result
                // that carries data, without checking the code.
                Intent intent = new Intent(WeilvApp.getInstance(), MoveGroupActivity.class);
                intent.putExtra("group_name", tv_grouping.getText().toString());
                startActivityForResult(intent, 201);
            }
        });

        edt_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cusWindow == null) {
                    cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                }
                // The sex picker offers 男 and 女; the chosen value simply replaces the label text.
                cusWindow.show(getSexList(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cardName = cusWindow.getSelectValue();
                        edt_sex.setText("");
                        edt_sex.setText(cardName);
                        cusWindow.dismiss();
                    }
                });
            }
        });

        // 证件信息
        add_cards.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens only while fewer than 4 certificate rows exist. getCards offers the names
                // not yet shown, so with 护照 shown it offers 军官证, 港澳通行证 and 台湾通行证.
                if (ll_cards.getChildCount() < 4) {
                    if (cusWindow == null) {
                        cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                    }
                    cusWindow.show(getCards(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String cardName = cusWindow.getSelectValue();
                            CardBean bean;
                            // A blank selection or a name missing from cardBeans adds nothing. The
                            // window is dismissed either way.
                            if (GeneralUtil.strNotNull(cardName) && (bean = getCardBean(cardName)) != null) {
                                addOneCard(bean, null, 0);
                            }
                            cusWindow.dismiss();
                        }

                        // Returns the first pool entry whose typeName equals the chosen name, or
                        // null when there is none.
                        private CardBean getCardBean(String cardName) {
                            CardBean bean;
                            for (int i = 0; i < cardBeans.size(); i++) {
                                if (cardBeans.get(i).typeName.equals(cardName)) {
                                    bean = cardBeans.get(i);
                                    return bean;
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });

        // The LengthFilter truncates input past 100 characters, so the counter peaks at "100/100".
        // The toast appears whenever the text reaches exactly the cap.
        edt_remark_msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(txtnum)});
        edt_remark_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    remarkNum.setText(content.length() + "/" + txtnum);
                    if (content.length() >= txtnum) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "已达最大字数限制");
                    }
                }

            }
        });

        // 联系方式
        add_qq_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Contact rows are capped at 3, one per type; getQQAndEmail offers only the unused
                // names.
                if (ll_qq_email.getChildCount() < 3) {
                    if (cusWindow == null) {
                        cusWindow = new CustomerCardWindow(CheckAndModifyFmCustomActivity.this);
                    }
                    cusWindow.show(getQQAndEmail(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String cardName = cusWindow.getSelectValue();
                            CardBean bean;
                            // Same guard as for certificates: the row is added only when the name
                            // is found in qqAndEmailList.
                            if (GeneralUtil.strNotNull(cardName) && (bean = getCardBean(cardName)) != null) {
                                addOneCard(bean, null, 2);
                            }
                            cusWindow.dismiss();
                        }

                        private CardBean getCardBean(String cardName) {
                            CardBean bean;
                            for (int i = 0; i < qqAndEmailList.size(); i++) {
                                if (qqAndEmailList.get(i).typeName.equals(cardName)) {
                                    bean = qqAndEmailList.get(i);
                                    return bean;
                                }
                            }
                            return null;
                        }
                    });
                }
            }
        });

        edt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(areaWindow != null){
                    areaWindow.show(selectArea, dismissListener);
                }


            }

        });
        // Opens the area picker only when areaWindow.getSelectData() has at least one entry. The
        // local map only gates the call; the field selectArea is what gets passed to show. The
        // keyboard is hidden and the window dimmed to 0.5 first, and dismissListener restores full
        // opacity.
        edt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(areaWindow != null){
                Map<String, Region1> selectArea = areaWindow.getSelectData();
                if(selectArea.size() >= 1) {
                    //关闭键盘，改变窗口颜色
                    HideKeyboard(v);
                    backgroundAlpha(0.5f);
                    //显示选择城市
                    areaWindow.show(CheckAndModifyFmCustomActivity.this.selectArea, dismissListener);
                }
                }

            }
        });
        // Runs when the picker reports a choice, and replaces selectArea with the picker's map. A
        // null or empty map returns early and keeps the earlier address and ids.
        areaWindow.setCallBack(new SelectAreaWindow.CallBack() {
            @Override
            public void call() {
                selectArea = areaWindow.getSelectData();
                if (selectArea == null || selectArea.size() < 1 )return;
                Region1 provinceRegion = selectArea.get("PROVINCE");
                Region1 cityRegion = selectArea.get("CITY");
                // A missing region adds an empty name, so a province-only choice shows just the
                // province.
                String provinceName = provinceRegion != null ? provinceRegion.getName() : "";
                String cityName = cityRegion != null ? cityRegion.getName() : "";
                String result = provinceName + cityName;
                edt_address.setText(result);

                // An id is updated only for a region present in the map; a missing city keeps the
                // previous city_id.
                if( provinceRegion != null) {
                    province_id = provinceRegion.getValue();
                }
                if( cityRegion != null){
                    city_id = cityRegion.getValue();
                }
            }
        });

        tvCusomerDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion always goes through the confirmation dialog; onClick handles its two
                // buttons.
                showCusomerPop();
            }
        });
    }


    /**
     * Builds the delete dialog once, routing both of its buttons to this activity's onClick. Each
     * call shows it at the bottom of the screen.
     */
    protected void showCusomerPop() {
        if (menuDialog == null) {
            menuDialog = new Dialog(CheckAndModifyFmCustomActivity.this, R.style.dialog);
            View view = LayoutInflater.from(CheckAndModifyFmCustomActivity.this).inflate(R.layout.dialog_custom_del, null);
            TextView tv_sure_del = (TextView) view.findViewById(R.id.tv_sure_del);
            TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);

            tv_sure_del.setOnClickListener(CheckAndModifyFmCustomActivity.this);
            cancle.setOnClickListener(CheckAndModifyFmCustomActivity.this);

            menuDialog.setContentView(view);
            menuDialog.setCanceledOnTouchOutside(true);
        }

        Window mWindow = menuDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.mystyle);
        menuDialog.show();
        // Width is applied after show(), at 95% of the screen: a 1080 px wide screen gives
        // (int)(1080 × 0.95) = 1026 px.
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = (int) (DeviceUtils.getScreenWidth(this) * 0.95);
        mWindow.setAttributes(p);
    }


    /**
     * Hides the soft keyboard attached to v's window, and only when the input method reports that
     * it is active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    private void upDataPage() {
        // With no network, only a toast appears and nothing else changes.
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            // Add mode keeps isEdite true; view mode sets it false so isShowDel hides the delete
            // icons before the request is sent.
            if (GeneralUtil.strNotNull(addConsume)) {
            } else {
                isEdite = false;
            }
            isShowDel(isEdite);
            // A failed name or mobile check stops here with a toast; otherwise addConsume chooses
            // between add (false) and update (true).
            if (checkNameAndMoble()) {
                if (GeneralUtil.strNotNull(addConsume)) {
                    upData(false);
                } else {
                    upData(true);
                }
            }
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }

    /**
     * Written by checkNameAndMoble and read by upData, so the check must run before any request is
     * built.
     */
    private String name, moble;

    /**
     * Checks run in order and only the first failure shows a toast: empty name, empty mobile, then
     * length. For example "1380013800" (10 characters) is rejected; any 11 characters pass, since
     * digits are not checked.
     */
    private boolean checkNameAndMoble() {
        boolean check = false;
        name = edt_name.getText().toString().trim();
        moble = edt_phone.getText().toString().trim();
        if (!(GeneralUtil.strNotNull(name))) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入姓名");
        } else if (!GeneralUtil.strNotNull(moble)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入电话");
        } else if (11 != moble.length()) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请输入正确的电话");
        } else {
            check = true;
        }
        return check;
    }

    private void upData(boolean updata) {
        // The loading dialog shown here is dismissed in both onResponse and onFailure.
        LoadDialog.show(CheckAndModifyFmCustomActivity.this);
        final HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("name", name);
        parms.put("mobile", moble);
        //客户资料id 更新需要
        if (updata) {
            // Only the update request carries relation_id; the add request leaves it out.
            parms.put("relation_id", relation_id);
        }
        //性别 1 男 2 女
        if ("男".equals(edt_sex.getText().toString().trim())) {
            parms.put("gender", "1");
        } else if ("女".equals(edt_sex.getText().toString().trim())) {
            parms.put("gender", "2");
        } else {
            parms.put("gender", "1");
        }
        if (GeneralUtil.strNotNull(group_id)) {
            parms.put("group_id", group_id);
        }
        parms.put("mobile", moble);
        if (GeneralUtil.strNotNull(province_id)) {
            parms.put("provinceid", province_id);
        }
        if (GeneralUtil.strNotNull(city_id)) {
            parms.put("cityid", city_id);
        }
        // Remark and id_card are always sent, empty strings included.
        parms.put("remark", edt_remark_msg.getText().toString().trim());

        parms.put("id_card", edtIdentityCard.getText().toString().trim());
         //证件信息
       for (int i = 0; i < ll_cards.getChildCount(); i++) {
            TextView tv = (TextView) ll_cards.getChildAt(i).findViewById(R.id.typeTxt);
            ClearWriteEditText cle = (ClearWriteEditText) ll_cards.getChildAt(i).findViewById(R.id.card_num);
            String card = cle.getText().toString().trim();
            if ("军官证".equals(tv.getText().toString().trim())) {
                parms.put("certificate_officers", card);
            } else if ("护照".equals(tv.getText().toString().trim())) {
                parms.put("passport", card);
            } else if ("港澳通行证".equals(tv.getText().toString().trim())) {
                parms.put("hk_pass", card);
            } else if ("台湾通行证".equals(tv.getText().toString().trim())) {
                parms.put("tw_pass", card);
            }
        }

        //qq 微信 邮箱
        for (int i = 0; i < ll_qq_email.getChildCount(); i++) {
            TextView tv = (TextView) ll_qq_email.getChildAt(i).findViewById(R.id.typeTxt);
            ClearWriteEditText cle = (ClearWriteEditText) ll_qq_email.getChildAt(i).findViewById(R.id.card_num);
            String qqAndEmil = cle.getText().toString().trim();
            if ("QQ号".equals(tv.getText().toString().trim())) {
                parms.put("qq", qqAndEmil);
            } else if ("邮箱".equals(tv.getText().toString().trim())) {
                parms.put("email", qqAndEmil);
            } else if ("微信号".equals(tv.getText().toString().trim())) {
                parms.put("wx", qqAndEmil);
            }
        }

        String path = "https://api.example/restapi/v1/common/customer/add_customer";
        // An update request is posted to the update endpoint instead of the add endpoint.
        if (updata) {
            path = "https://api.example/restapi/v1/common/customer/update_customer";
        }

        NetHelper.rawPost(path, parms).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loader is dismissed before parsing, so it closes even when the body cannot
                // be read.
                LoadDialog.dismiss(CheckAndModifyFmCustomActivity.this);
                ResponseBody body = response.body();
                if (body == null) {
                    // Uses the error body when there is no success body, so a server error JSON is
                    // still parsed for its status.
                    body = response.errorBody();
                }
                if (body != null) {
                    try {
                        String result = body.string();
                        Logger.d(result);
                        Logger.d(parms.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An "unauthorized" status shows the server message, closes every activity
                        // and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(CheckAndModifyFmCustomActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(CheckAndModifyFmCustomActivity.this);
                        } else if ("succeed".equals(status)) {
                            addCusomAndCheck();
                            JSONArray array = jsonObject.optJSONArray("data");
                            Intent intent = null;
                            if(array != null && array.length() > 0){
                                intent = new Intent();
                                intent.putExtra("relation_id",array.optString(0));
                            }

                            setResult(201,intent);
                            finish();

                        } else {
                            // getString throws when "message" is absent, which falls into the
                            // catch below and shows the failure toast instead.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        // Failures to read or parse the body show the mode-specific failure toast.
                        addCusomAndCheckFail();
                        e.printStackTrace();
                    }
                } else {
                    addCusomAndCheckFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(CheckAndModifyFmCustomActivity.this);
                addCusomAndCheckFail();
            }
        });

    }

    /**
     * Picks the success toast by mode: 添加 wording in add mode, 修改 wording in view mode.
     */
    private void addCusomAndCheck() {
        if (GeneralUtil.strNotNull(addConsume)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "添加客户成功");
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "修改客户信息成功");
        }
    }

    private void addCusomAndCheckFail() {
        if (GeneralUtil.strNotNull(addConsume)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "添加客户失败");
        } else {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "修改客户信息失败");
        }
    }

    /**
     * Applies delete-icon visibility to every row in both sections. A full section (4 certificates
     * or 3 contacts) hides its add button and hides its last row's divider through refreshLines;
     * otherwise the add button shows, including when the section is empty.
     */
    private void isShowDel(boolean isShow) {
        if (ll_cards.getChildCount() > 0 && ll_cards.getChildCount() <= 3) {
            showLLCards(isShow);
            add_cards.setVisibility(View.VISIBLE);
        } else if (ll_cards.getChildCount() == 4) {
            showLLCards(isShow);
            refreshLines(0);
            add_cards.setVisibility(View.GONE);
        } else {
            showLLCards(isShow);
            add_cards.setVisibility(View.VISIBLE);
        }
        if (ll_qq_email.getChildCount() > 0 && ll_qq_email.getChildCount() <= 2) {
            showLLQQEmail(isShow);
            add_qq_email.setVisibility(View.VISIBLE);
        } else if (ll_qq_email.getChildCount() == 3) {
            showLLQQEmail(isShow);
            refreshLines(2);
            add_qq_email.setVisibility(View.GONE);
        } else {
            showLLQQEmail(isShow);
            add_qq_email.setVisibility(View.VISIBLE);
        }
    }

    private void showLLQQEmail(boolean isShow) {
        for (int i = 0; i < ll_qq_email.getChildCount(); i++) {
            if (isShow) {
                ll_qq_email.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.VISIBLE);
            } else {
                ll_qq_email.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the delItem icon of each certificate row; showLLQQEmail does the same for contact
     * rows.
     */
    private void showLLCards(boolean isShow) {
        for (int i = 0; i < ll_cards.getChildCount(); i++) {
            if (isShow) {
                ll_cards.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.VISIBLE);
            } else {
                ll_cards.getChildAt(i).findViewById(R.id.delItem).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the names from cards that are not yet used as row labels, in cards order. The
     * HashMap serves only as a set of the used labels.
     */
    private List<String> getCards() {
        int size = ll_cards.getChildCount();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            TextView tv = (TextView) ll_cards.getChildAt(i).findViewById(R.id.typeTxt);
            String card = tv.getText().toString();
            map.put(card, null);
        }

        List<String> arr = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) {
            if (!map.containsKey(cards[i])) {
                arr.add(cards[i]);
            }
        }
        return arr;
    }

    /**
     * Same filtering as getCards, over QQAndEmailArray and the contact rows.
     */
    private List<String> getQQAndEmail() {
        int size = ll_qq_email.getChildCount();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            TextView tv = (TextView) ll_qq_email.getChildAt(i).findViewById(R.id.typeTxt);
            String card = tv.getText().toString();
            map.put(card, null);
        }

        List<String> arr = new ArrayList<>();
        for (int i = 0; i < QQAndEmailArray.length; i++) {
            if (!map.containsKey(QQAndEmailArray[i])) {
                arr.add(QQAndEmailArray[i]);
            }
        }
        return arr;
    }

    private List<String> getXingz() {
        List<String> xingzList = new ArrayList<>();
        xingzList.add("处女座");
        xingzList.add("狮子座");
        xingzList.add("双鱼座");
        xingzList.add("天蝎座");
        xingzList.add("魔羯座");
        xingzList.add("金牛座");
        xingzList.add("巨蟹座");
        xingzList.add("双子座");
        xingzList.add("天秤座");
        xingzList.add("水瓶座");
        xingzList.add("白羊座");
        xingzList.add("射手座");
        return xingzList;
    }

    /**
     * Options for the sex picker, in the order they are displayed.
     */
    private List<String> getSexList() {
        List<String> sexsList = new ArrayList<>();
        sexsList.add("男");
        sexsList.add("女");
        return sexsList;
    }

    /**
     * Inflates one row, labels it with bean.typeName, and appends it to ll_cards for type 0 or
     * ll_qq_email for type 2. Any other type builds a row attached to neither. The row's tag is
     * its index at the time it was appended. The row is returned to the caller.
     */
    public LinearLayout addOneCard(final CardBean bean, String cardNum, final int type) {
        LinearLayout oneCard = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_checkandmodify_customer, null);
        TextView typeTxt = (TextView) oneCard.findViewById(R.id.typeTxt);
        ClearWriteEditText editText = (ClearWriteEditText) oneCard.findViewById(R.id.card_num);
          TextView  card_num1 = (TextView) oneCard.findViewById(R.id.card_num1);
        typeTxt.setText(bean.typeName);
        if (type == 0) {
            oneCard.setTag(ll_cards.getChildCount());
            ll_cards.addView(oneCard);
        } else if (2 == type) {
            oneCard.setTag(ll_qq_email.getChildCount());
            ll_qq_email.addView(oneCard);
            // Contact rows get a hint matching their type id; certificate rows keep the layout's
            // hint.
            if ("1".equals(bean.type)) {
                editText.setHint("请输入微信号");
            } else if ("2".equals(bean.type)) {
                editText.setHint("请输入QQ号");
            } else if ("3".equals(bean.type)) {
                editText.setHint("请输入邮箱");
            }
        }
        // A non-null number fills both the editable field and the card_num1 text; new rows pass
        // null and start empty.
        if (cardNum != null) {
            editText.setText(cardNum);
            card_num1.setText(cardNum);
            editText.setClearIconVisible(false);
        }
        ImageView delItem = (ImageView) oneCard.findViewById(R.id.delItem);
        if (isEdite) {
            delItem.setVisibility(View.VISIBLE);
        } else {
            delItem.setVisibility(View.GONE);
        }
        // The icon's tag carries the section type, so one handler can serve both sections.
        delItem.setTag(type);
        delItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) v.getTag();
                // The label is found through the icon's parent, and the row removed is the icon's
                // grandparent.
                ViewGroup parent = (ViewGroup) v.getParent();
                TextView tv = (TextView) parent.findViewById(R.id.typeTxt);
                if (type == 0) {
                    boolean isBean = getSelectCard(tv.getText().toString());
                    //删除后把该证件放回可选列表
                    if (!isBean) {
                        CardBean newBean = new CardBean(getType(tv.getText().toString()), tv.getText().toString());
                        cardBeans.add(newBean);
                    }
                    ll_cards.removeView((View) parent.getParent());
                    if (ll_cards.getChildCount() <= 4) {
                        add_cards.setVisibility(View.VISIBLE);
                    } else {
                        add_cards.setVisibility(View.GONE);
                    }
                } else if (2 == type) {
                    boolean isBean = getSelectEmail(tv.getText().toString());
                    //删除后把该联系方式放回可选列表
                    if (!isBean) {
                        CardBean newBean = new CardBean(getQQType(tv.getText().toString()), tv.getText().toString());
                        qqAndEmailList.add(newBean);
                    }
                    ll_qq_email.removeView((View) parent.getParent());
                    if (ll_qq_email.getChildCount() <= 3) {
                        add_qq_email.setVisibility(View.VISIBLE);
                    } else {
                        add_qq_email.setVisibility(View.GONE);
                    }
                }
                // Re-shows the dividers on the rows that remain, since the section is now below
                // its cap.
                refreshLines(type);
            }
        });
        // In edit mode the add buttons follow both sections' counts: reaching a cap hides that
        // section's button and hides the last divider through refreshLines.
        if (isEdite) {
            if (ll_cards.getChildCount() < 4) {
                add_cards.setVisibility(View.VISIBLE);
            } else {
                add_cards.setVisibility(View.GONE);
                refreshLines(type);
            }
            if (ll_qq_email.getChildCount() < 3) {
                add_qq_email.setVisibility(View.VISIBLE);
            } else {
                add_qq_email.setVisibility(View.GONE);
                refreshLines(type);
            }
        }
        return oneCard;
    }

    /**
     * Returns the 1-based position in cards as a string, for example 护照 gives "2", or "-1" when
     * the name is not found.
     */
    private String getType(String name) {
        String result;
        int type = -1;
        for (int i = 0; i < cards.length; i++) {
            if (TextUtils.equals(name, cards[i])) {
                type = i + 1;
                result = type + "";
                return result;
            }
        }
        result = type + "";
        return result;
    }

    /**
     * Same lookup over QQAndEmailArray: 微信号 gives "1", 邮箱 gives "3", and an unknown name gives
     * "-1".
     */
    private String getQQType(String name) {
        String result;
        int type = -1;
        for (int i = 0; i < QQAndEmailArray.length; i++) {
            if (TextUtils.equals(name, QQAndEmailArray[i])) {
                type = i + 1;
                result = type + "";
                return result;
            }
        }
        result = type + "";
        return result;
    }

    /**
     * 判断该证件是否已在可选列表中
     */
    protected boolean getSelectCard(String selectValue) {
        // Uses TextUtils.equals, so a null label or name compares without throwing.
        for (int i = 0; i < cardBeans.size(); i++) {
            if (TextUtils.equals(cardBeans.get(i).typeName, selectValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该项是否已在可选列表中
     */
    protected boolean getSelectBir(String selectValue) {
        for (int i = 0; i < ageAndbirList.size(); i++) {
            if (ageAndbirList.get(i).typeName == selectValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该联系方式是否已在可选列表中
     */
    protected boolean getSelectEmail(String selectValue) {
        // Same membership test as getSelectCard, over qqAndEmailList.
        for (int i = 0; i < qqAndEmailList.size(); i++) {
            if (TextUtils.equals(qqAndEmailList.get(i).typeName, selectValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Controls row dividers. Below the cap, every row shows its lineview. At exactly the cap, only
     * the last row's divider is hidden and the others are left as they are, so 4 certificates hide
     * child 3's divider. With 0 rows or another type nothing changes.
     */
    public void refreshLines(int type) {
        if (type == 0) {
            int count = ll_cards.getChildCount();
            if (count > 0 && count < 4) {
                for (int i = 0; i < count; i++) {
                    LinearLayout cardLinear = (LinearLayout) ll_cards.getChildAt(i);
                    cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
                }
            } else if (count == 4) {
                LinearLayout cardLinear = (LinearLayout) ll_cards.getChildAt(count - 1);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
            }
        } else if (2 == type) {
            int count = ll_qq_email.getChildCount();
            if (count > 0 && count < 3) {
                for (int i = 0; i < count; i++) {
                    LinearLayout cardLinear = (LinearLayout) ll_qq_email.getChildAt(i);
                    cardLinear.findViewById(R.id.lineview).setVisibility(View.VISIBLE);
                }
            } else if (count == 3) {
                LinearLayout cardLinear = (LinearLayout) ll_qq_email.getChildAt(count - 1);
                cardLinear.findViewById(R.id.lineview).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data replaces the group; a cancelled picker that returns no data
        // keeps the current one.
        if (data != null) {
            group_id = data.getStringExtra("group_id");
            String group_name = data.getStringExtra("group_name");
            tv_grouping.setText(group_name);
        }
    }

    /**
     * 弹窗显示时背景变暗的方法
     */
    public void backgroundAlpha(float bgAlpha) {
        // alpha applies to the whole window: 0.5 dims it while the area picker is open, and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until bind runs here.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View view) {
        // Handles only the two delete-dialog buttons wired up in showCusomerPop.
        switch (view.getId()) {
            case R.id.alterdialog_cancel:
                menuDialog.dismiss();
                break;
            case R.id.tv_sure_del:
                // The dialog is closed before the delete request is sent.
                menuDialog.dismiss();
                customDel();
                break;
        }
    }

    private void customDel() {
        // The delete request needs only the user id and the customer's relation_id.
        final HashMap<String, String> parms = new HashMap<>();
        parms.put("user_id", User.getUid());
        parms.put("relation_id",relation_id);
        String path = "https://api.example/restapi/v1/common/customer/del_customer";
        NetHelper.rawPost(path, parms).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(CheckAndModifyFmCustomActivity.this);
                ResponseBody body = response.body();
                // As in upData, the error body is parsed when there is no success body.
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
                            GeneralUtil.toastCenterShow(CheckAndModifyFmCustomActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(CheckAndModifyFmCustomActivity.this);
                        } else if ("succeed".equals(status)) {
                            // If MyCustomerActivity is already in the task, CLEAR_TOP finishes the
                            // activities above it, this one included, and SINGLE_TOP reuses the
                            // existing instance.
                            Intent intent = new Intent(WeilvApp.getInstance(),MyCustomerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                        } else {
                            // getString throws when "message" is absent, which lands in the catch
                            // and shows the generic failure toast.
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "客户删除失败");
                    }
                } else {
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "客户删除失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(CheckAndModifyFmCustomActivity.this);
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "客户删除失败");
            }
        });
    }

}
