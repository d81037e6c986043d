/*
 * Builds and submits a tour order for one product on one date. initDatas reads the launch extras,
 * pre-fills the contact from the stored user and calls loadDate. loadDate's response reaches
 * initViewDate, which fills the price items (datas) and the traveller rows (personDatas) and
 * presets one unit. setPersonNum and setPriceNum keep datas, personDatas and the running total
 * allPrice in step, then post to handler to refresh the views. Child screens return results
 * through onActivityResult by request code, and the submit button validates the form before
 * calling submitOrder, which routes on the response status and code.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPersonAdapter;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPriceAdapter;
import com.dorvoza.walkweilv.ui.activity.order.adapter.OrderPriceDetialAdapter;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPriceBean;
import com.dorvoza.walkweilv.ui.activity.order_contact.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;
import com.dorvoza.walkweilv.widget.WebViewActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 填写订单页面
 */

public class FillInOrderActivity extends BaseActivity implements View.OnClickListener {
    // 参数
    private TextView fill_order_title;
    private TextView fill_order_price;
    private TextView fill_order_date;
    private TextView fill_order_num;
    private TextView protocol_tv;
    private ImageView protocol_img;
    private ImageView fill_order_img;
    private RelativeLayout fill_order_date_lay;
    private ClearWriteEditText input_phone;
    private ClearWriteEditText input_name;
    private NoScrollListView travel_people_list;
    private View personLayout;
    private TextView show_all;
    private NoScrollListView price_list;
    private TextView down_order;
    private TextView all_price;
    private OrderPriceAdapter adapter;
    private OrderPersonAdapter personAdapter;
    /**
     * Holds this same activity and is passed to both adapters alongside the plain context
     * argument.
     */
    private FillInOrderActivity fillatc;
    /**
     * Price items shared by reference with adapter and detialAdapter, so changes made here show
     * once those adapters are notified.
     */
    private List<OrderPriceBean> datas = new ArrayList<>();
    /**
     * Traveller rows shared with personAdapter; non-flag-3 units add or remove rows through
     * setPersonNum, setPriceNum and initViewDate.
     */
    private List<OrderPersonBean> personDatas = new ArrayList<>();
    /**
     * Running order total kept as a decimal string so it can be rebuilt with BigDecimal on each
     * change. It is shown through GeneralUtil.getPrice.
     */
    private String allPrice = "0";
    private RelativeLayout price_detial_lay;
    private FrameLayout order_price_detial_lay;
    private ListView order_price_detial_signle_list;
    private ImageView detial_down_up_img;
    private OrderPriceDetialAdapter detialAdapter;
    private View detial_line;
    private ImageView con_phone_img;
    private ImageView travel_phone_img;
    private ImageView order_remark_lay;
    // 传过来的参数
    private String product_id = "665";
    private String date = "2017-06-20";
    public String more_num;  // 余位数量充足就是“充足”，否则是数量
    private int city_id = 1;   // 城市id
    // 全局变量
    private int personPos = 0;
    /**
     * Request code for the traveller detail screen; 5000, 6000 and 7000 are used inline for the
     * contact picker, traveller contacts and remark.
     */
    public static int PERSON_CODE = 1000;
    /**
     * Remark text sent as "remark" on submit; it starts empty and is replaced by the remark screen
     * result.
     */
    private String order_remark_txt = "";
    private TextView order_person_txt;
    private TextView zhongxin_max_num;
    /**
     * Set from the loaded vendor_id. When true, traveller name and sex become required and the
     * traveller contact picker is hidden.
     */
    public boolean isZhongXin = false;  // 是否中信
    /**
     * Names collected from a "-89" submit response. This activity only appends to the list and
     * never clears it.
     */
    public List<String> doubleName = new ArrayList<>();  // 是否重名的人员名字
    /**
     * True only while every loaded price item has flag 3. It then hides the traveller section and
     * relaxes the minimum-traveller check on submit.
     */
    public boolean isDanfangcha = true; // 是否单房差

    //设置layout
    @Override
    public int setLayout() {
        return R.layout.activity_fill_in_order;
    }

    //初始化控件
    @Override
    public void initView() {
        // Must be set before the adapters below are built, because they receive it as an argument.
        fillatc = this;
        fill_order_title = (TextView) findViewById(R.id.fill_order_title);
        fill_order_price = (TextView) findViewById(R.id.fill_order_price);
        fill_order_date = (TextView) findViewById(R.id.fill_order_date);
        fill_order_num = (TextView) findViewById(R.id.fill_order_num);
        protocol_tv = (TextView) findViewById(R.id.protocol_tv);
        protocol_tv.setOnClickListener(this);
        protocol_img = (ImageView) findViewById(R.id.protocol_img);
        // The agreement checkbox starts selected, so submit passes that check unless the user
        // unticks it.
        protocol_img.setSelected(true);
        protocol_img.setOnClickListener(this);
        // 下划线
        protocol_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocol_tv.getPaint().setAntiAlias(true);
        fill_order_img = (ImageView) findViewById(R.id.fill_order_img);
        fill_order_date_lay = (RelativeLayout) findViewById(R.id.fill_order_date_lay);
        // 出游人
        personLayout = findViewById(R.id.person_layout);
        input_name = (ClearWriteEditText) findViewById(R.id.input_name);
        input_phone = (ClearWriteEditText) findViewById(R.id.input_phone);
        // 价格列表
        price_list = (NoScrollListView) findViewById(R.id.price_list);
        travel_people_list = (NoScrollListView) findViewById(R.id.travel_people_list);
        show_all = (TextView) findViewById(R.id.show_all);
        down_order = (TextView) findViewById(R.id.down_order);
        all_price = (TextView) findViewById(R.id.all_price);
        // 适配器
        adapter = new OrderPriceAdapter(datas, this, fillatc);
        price_list.setAdapter(adapter);
        personAdapter = new OrderPersonAdapter(this, personDatas, fillatc);
        travel_people_list.setAdapter(personAdapter);
        price_detial_lay = (RelativeLayout) findViewById(R.id.price_detial_lay);
        order_price_detial_lay = (FrameLayout) findViewById(R.id.order_price_detial_lay);
        order_price_detial_signle_list = (ListView) findViewById(R.id.order_price_detial_signle_list);
        detial_down_up_img = (ImageView) findViewById(R.id.detial_down_up_img);
        detialAdapter = new OrderPriceDetialAdapter(datas, this);
        order_price_detial_signle_list.setAdapter(detialAdapter);
        detial_line = findViewById(R.id.detial_line);
        con_phone_img = (ImageView) findViewById(R.id.con_phone_img);
        travel_phone_img = (ImageView) findViewById(R.id.travel_phone_img);
        order_remark_lay = (ImageView) findViewById(R.id.order_remark_lay);
        order_person_txt = (TextView) findViewById(R.id.order_person_txt);
        zhongxin_max_num = (TextView) findViewById(R.id.zhongxin_max_num);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance re-reads its extras and reloads the order data.
        // getIntent() still returns the first launch intent, because setIntent is not called.
        initDatas(intent);
    }

    /**
     * A null intent falls back to the launch intent; onNewIntent passes its own instead.
     */
    private void initDatas(Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        product_id = intent.getStringExtra("product_id");
        date = intent.getStringExtra("date");
        // The value "无限" is shown as "充足"; any other value, including null, is copied as it is.
        if ("无限".equals(intent.getStringExtra("more_num"))) {
            more_num = "充足";
        } else {
            more_num = intent.getStringExtra("more_num");
        }
        // Integer.parseInt throws NumberFormatException if city_id is missing or not numeric, so
        // this extra is required.
        city_id = Integer.parseInt(intent.getStringExtra("city_id"));

        // The seat text has two formats: "(余位充足)" when plentiful, otherwise a count, for example 5
        // gives "(余位：5个)".
        if ("充足".equals(more_num)) {
            fill_order_num.setText("(余位" + more_num + ")");
        } else {
            fill_order_num.setText("(余位：" + more_num + "个)");
        }

        setTitle("填写订单");
        fill_order_date.setText(date);
        // Contact fields are pre-filled from the stored user; the clear icon is hidden only when a
        // stored value is set.
        if (GeneralUtil.strNotNull(User.getPhone())) {
            input_phone.setText(User.getPhone());
            input_phone.setClearIconVisible(false);
        }
        if (GeneralUtil.strNotNull(User.getName())) {
            input_name.setText(User.getName());
            input_name.setClearIconVisible(false);
        }
        // Shows the current total before loading; it is "0" on the first call and the last total
        // on later calls.
        all_price.setText(GeneralUtil.getPrice(allPrice));
        // 加载数据
        loadDate();
    }

    //初始化数据
    @Override
    public void initData() {
        // Loads extras and data first, then wires every click listener; listeners are attached
        // once here, not in initDatas.
        initDatas(null);
        // 查看全部出游人
        show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between collapsed and full traveller lists; the button text shows the
                // action the next tap performs.
                if (personAdapter.getShowAll()) {
                    show_all.setText("查看全部");
                    personAdapter.setShowAll(false);
                    personAdapter.notifyDataSetChanged();
                } else {
                    show_all.setText("收起");
                    personAdapter.setShowAll(true);
                    personAdapter.notifyDataSetChanged();
                }
            }
        });
        // 选择日历
        fill_order_date_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar gets advanceDay and today from the first launch intent, plus the
                // current product and city. The flags let an existing calendar instance be reused
                // with the activities above it cleared.
                Intent intent = new Intent(FillInOrderActivity.this, CalendarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("product_id", product_id);
                intent.putExtra("city_id", "" + city_id);
                intent.putExtra("advanceDay", getIntent().getStringExtra("advanceDay"));
                intent.putExtra("today", getIntent().getStringExtra("today"));
                startActivity(intent);
            }
        });
        // 提交订单
        down_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and show only the first failure: travellers, then
                // contact name and phone, then agreement. Zero travellers is allowed only when
                // isDanfangcha is true.
                if (adapter.getPersonNum() <= 0 && !isDanfangcha) {
                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, "请最少选择一位游客下单！");
                } else if (input_name.getText().toString().isEmpty() || input_phone.getText().toString().isEmpty()) {
                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, "请完善订单联系人信息！");
                } else if (!protocol_img.isSelected()) {
                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, "同意合同条款后可提交订单！");
                } else {
                    submitOrder();
                }
            }
        });
        // 飞入选择游客界面
        travel_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so that onActivityResult knows which traveller row to update.
                personPos = position;
                Intent intent = new Intent(FillInOrderActivity.this, OrderInputPersonActivity.class);
                // In this mode the editor also receives the row position and every non-empty
                // traveller name, including the one being edited.
                if (isZhongXin) {
                    intent.setType("isZhongXin");
                    intent.putExtra("pos", position);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < personDatas.size(); i++) {
                        if (!TextUtils.isEmpty(personDatas.get(i).getPersonaName())) {
                            list.add(personDatas.get(i).getPersonaName());
                        }
                    }
                    intent.putStringArrayListExtra("names", (ArrayList<String>) list);
                }
                // Sends the row bean as a Serializable extra for the editor to pre-fill.
                intent.putExtra("data", (Serializable) personDatas.get(position));
                startActivityForResult(intent, PERSON_CODE);
            }
        });
        // 价格明细弹窗
        price_detial_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceDetialLay();
            }
        });
        // 隐藏弹窗
        order_price_detial_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceDetialLay();
            }
        });
        // 飞入通讯录选择联系人
        con_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact picker allows one selection and is seeded with the current contact
                // name and phone. Each is set only if non-empty after trimming.
                Intent intent = new Intent(FillInOrderActivity.this, SelectContactActivity.class);
                intent.putExtra("max", 1);

                List<ContactInfo> list = new ArrayList<>();
                ContactInfo bean = new ContactInfo();
                if (!TextUtils.isEmpty(input_name.getText().toString().trim())) {
                    bean.setName(input_name.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(input_phone.getText().toString().trim())) {
                    bean.setMobile(input_phone.getText().toString().trim());
                }
                list.add(bean);
                intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
                startActivityForResult(intent, 5000);
            }
        });
        // 飞入通讯录出游人
        travel_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillInOrderActivity.this, SelectContactActivity.class);
                // The traveller picker may select up to the price adapter's person count and is
                // seeded only with rows that have a phone.
                intent.putExtra("max", adapter.getPersonNum());

                List<ContactInfo> list = new ArrayList<>();
                for (int i = 0; i < personDatas.size(); i++) {
                    if (!TextUtils.isEmpty(personDatas.get(i).getPersonPhone())) {
                        ContactInfo bean = new ContactInfo();
                        bean.setMobile(personDatas.get(i).getPersonPhone());
                        list.add(bean);
                    }
                }
                intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
                startActivityForResult(intent, 6000);
            }
        });
        // 订单备注
        order_remark_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark screen receives the current remark and returns the new one under
                // request 7000.
                Intent intent = new Intent(FillInOrderActivity.this, OrderRemarkActivity.class);
                intent.putExtra("remark", order_remark_txt);
                startActivityForResult(intent, 7000);
            }
        });
    }

    // 加载数据
    private void loadDate() {
        // Without a network the toast uses the application context and the screen closes, because
        // it cannot work without this data.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
            finish();
        } else {
            LoadDialog.show(this, "数据加载中...");
            // The query identifies the user and their parent company, plus the product, date and
            // city to price.
            HashMap<String, String> map = new HashMap<>();
            map.put("ding_id", User.getDing_id());
            map.put("date", date);
            map.put("product_id", product_id);
            map.put("city_id", "" + city_id);
            map.put("assistant_id", User.getUid());
            map.put("seller_company_id", User.getParentid());
            // The raw response is parsed by hand as JSON with status, message and data fields.
            retrofit2.Call<ResponseBody> call = NetHelper.rawGet("https://api.tripshop.example/v1/common/product/order", map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        // Falls back to the error body so that a JSON message returned with an
                        // HTTP error status is still parsed and shown.
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            // Unauthorized closes every activity and opens login; return skips the
                            // dismiss below, which has already been done.
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(FillInOrderActivity.this, jsonObject.optString("message"));
                                LoadDialog.dismiss(FillInOrderActivity.this);
                                ActivityManager.finishAllActivity();
                                startLoginActivity(FillInOrderActivity.this);
                                return;
                            } else if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                initViewDate(data);
                            } else {
                                GeneralUtil.toastCenterShow(FillInOrderActivity.this, jsonObject.optString("message"));
                            }
                        } else {
                            GeneralUtil.toastCenterShow(FillInOrderActivity.this, "获取数据失败，请重试！");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoadDialog.dismiss(FillInOrderActivity.this);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadDialog.dismiss(FillInOrderActivity.this);
                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, "获取数据失败，请重试！");
                    finish();
                }
            });
        }
    }

    // 提交订单
    private void submitOrder() {
        // Unlike loadDate, a missing network here only shows a toast and keeps the form.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            LoadDialog.show(this, "订单提交中...");
            HashMap<String, Object> map = new HashMap<>();
            // Integer.parseInt throws NumberFormatException if the stored uid is not numeric; the
            // same uid is sent as both user and assistant id.
            map.put("user_id", Integer.parseInt(User.getUid()));
            map.put("user_group", "assistant");
            map.put("assistant_user_id", Integer.parseInt(User.getUid()));
            map.put("date", date);
            map.put("product_id", product_id);
            map.put("city_id", city_id);
            map.put("contacts", input_name.getText().toString().trim());
            map.put("contacts_phone", input_phone.getText().toString().trim());
            map.put("order_source", "ANDROID");
            map.put("remark", order_remark_txt);

            // Every price item is sent with its selected count, including items whose count is
            // zero.
            JSONArray priceArr = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", datas.get(i).getPrice_type_id());
                    obj.put("number", datas.get(i).getSelect_num());
                    priceArr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The loop validates and serialises at once, so the first invalid row stops the submit
            // after the dialog was shown.
            JSONArray perArr = new JSONArray();
            for (int i = 0; i < personDatas.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    // In that mode a row is rejected when its name is empty or its sex is empty or
                    // "3". onActivityResult uses "3" for unknown.
                    if (isZhongXin && (TextUtils.isEmpty(personDatas.get(i).getPersonaName()) || (!GeneralUtil.strNotNull(personDatas.get(i).getSex()) || "3".equals(personDatas.get(i).getSex())))) {
                        LoadDialog.dismiss(this);
                        GeneralUtil.toastCenterShow(this, "请完善出游人姓名和性别");
                        return;
                    }
                    obj.put("name", personDatas.get(i).getPersonaName());
                    obj.put("phone", personDatas.get(i).getPersonPhone());
                    obj.put("sex", personDatas.get(i).getSex());
                    // The card type is sent as a string, for example type 1 becomes "1".
                    obj.put("card_type", personDatas.get(i).getType() + "");
                    obj.put("card", personDatas.get(i).getPersonCredCode());
                    perArr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            map.put("price_info", priceArr);
            map.put("person_info", perArr);

            // The raw HashMap cast lets the mixed-type map, which holds JSONArray values, be
            // passed to rawPost.
            retrofit2.Call<ResponseBody> call = NetHelper.rawPost("https://api.tripshop.example/v1/common/order", (HashMap) map);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody body = response.body();
                        if (body == null) {
                            body = response.errorBody();
                        }
                        if (body != null) {
                            String result = body.string();
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.optString("status");
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(FillInOrderActivity.this, jsonObject.optString("message"));
                                LoadDialog.dismiss(FillInOrderActivity.this);
                                ActivityManager.finishAllActivity();
                                startLoginActivity(FillInOrderActivity.this);
                                return;
                            } else {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // On success the product detail and calendar screens are closed.
                                // An order_status of 1 opens ConfirmOrderActivity, and any other
                                // status opens OrderDetialActivity, both with the order_sn.
                                if ("succeed".equals(status)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("order_sn", data.optString("order_sn"));
                                    List<Class> list = new ArrayList<>(2);
                                    list.add(LineDetailActivity.class);
                                    list.add(CalendarActivity.class);
                                    ActivityManager.getActivityManager().finishActivitys(list);
                                    if (1 == data.optInt("order_status")) {
                                        intent.setClass(FillInOrderActivity.this, ConfirmOrderActivity.class);
                                    } else {
                                        intent.setClass(FillInOrderActivity.this, OrderDetialActivity.class);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, jsonObject.optString("message"));
                                    // Code "-81" closes the calendar and reopens the product
                                    // detail, reusing an existing instance and clearing the
                                    // activities above it; this screen then finishes.
                                    if ("-81".equals(jsonObject.optString("code"))) {
                                        List<Class> list = new ArrayList<>(1);
                                        list.add(CalendarActivity.class);
                                        ActivityManager.finishActivitys(list);
                                        Intent intent = new Intent(FillInOrderActivity.this, LineDetailActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("productId", product_id);
                                        intent.putExtra("cityId", "" + city_id);
                                        startActivity(intent);
                                        finish();
                                    } else if ("-89".equals(jsonObject.optString("code"))) {
                                        JSONArray repeat_name = data.optJSONArray("repeat_name");
                                        for (int i = 0; i < repeat_name.length(); i++) {
                                            doubleName.add(repeat_name.optString(i));
                                        }
                                        personAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // An empty response body also closes the screen after the toast.
                            GeneralUtil.toastCenterShow(FillInOrderActivity.this, "提交订单失败，请重试！");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoadDialog.dismiss(FillInOrderActivity.this);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadDialog.dismiss(FillInOrderActivity.this);
                    GeneralUtil.toastCenterShow(FillInOrderActivity.this, "提交订单失败，请重试！");
                    finish();
                }
            });
        }
    }

    // 处理返回的数据
    private void initViewDate(JSONObject data) {
        // 协议
        int p_type = data.optInt("p_type");
        if (5 == p_type) {
            protocol_tv.setText("同意《团队境外旅游合同》条款");
            protocol_tv.setTag(p_type);
        } else {
            protocol_tv.setText("同意《团队境内旅游合同》条款");
            protocol_tv.setTag(p_type);
        }
        // 标题和图片
        if (GeneralUtil.strNotNull(data.optString("parent_product_id")) && Integer.parseInt(data.optString("parent_product_id")) > 0 && "有领队".equals(data.optString("has_leader"))) {
            fill_order_title.setText(data.optString("product_name") + "【" + data.optString("has_leader") + "】");
        } else {
            fill_order_title.setText(data.optString("product_name"));
        }
        fill_order_price.setText(data.optString("retail_price"));
        Glide.with(this)
                .load(GeneralUtil.getImgurl(data.optString("thumb")))
                .error(R.drawable.list_default_img)
                .into(fill_order_img);
        // 选择列表
        datas.clear();
        personDatas.clear();
        // Starts true; any item whose flag is not 3 clears it. For example, flags 3,3 keep it
        // true, while flags 3,1 make it false.
        isDanfangcha = true;
        JSONArray pricelist = data.optJSONArray("pricelist");
        for (int i = 0; i < pricelist.length(); i++) {
            try {
                JSONObject b = pricelist.getJSONObject(i);
                int flag = b.optInt("flag");
                String id = b.optString("id");
                String retail_price = b.optString("retail_price");
                String name = b.optString("name");
                String flag_str = b.optString("flag_str");
                if (3 == flag) { // 单房差
                    datas.add(new OrderPriceBean(id, flag_str, retail_price,
                            0, false, name, flag));
                } else {
                    isDanfangcha = false;
                    datas.add(new OrderPriceBean(id, flag_str, retail_price,
                            0, false, name, flag));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When only flag-3 items exist, the first one is preset to count 1 and the total becomes
        // its price.
        if (isDanfangcha && datas.size() > 0) {  // 如果最小就是单房差就默认给他选上
            OrderPriceBean bean = datas.get(0);
            bean.setSelect_num(1);
            datas.set(0, bean);
            allPrice = bean.getPrice();
        }

        // Otherwise the first item whose flag is not 3, in server order, is preset to 1 and the
        // total becomes its price.
        if (!isDanfangcha) {  // 不是单房差
            for (int i = 0; i < datas.size(); i++) {
                OrderPriceBean bean = datas.get(i);
                int flag = bean.getPrice_type_flag();
                if (3 != flag) {   // 按第一个默认起来
                    bean.setSelect_num(1);
                    datas.set(i, bean);
                    allPrice = bean.getPrice();
                    break;
                }
            }
        }

        // 给数据排序
        Collections.sort(datas, new Comparator<OrderPriceBean>() {
            @Override
            public int compare(OrderPriceBean lhs, OrderPriceBean rhs) {
                // Flag-3 items are ordered after all others, whichever side they are on; otherwise
                // items ascend by flag. For example, flags 3, 1, 2 come out as 1, 2, 3, which
                // keeps flag-3 items after the rest.
                if (rhs.getPrice_type_flag() == 3 && lhs.getPrice_type_flag() != 3) {  // 如果是单房差
                    return -1;
                }
                if (lhs.getPrice_type_flag() == 3 && rhs.getPrice_type_flag() != 3) {
                    return 1;
                }
                if (lhs.getPrice_type_flag() > rhs.getPrice_type_flag()) {
                    return 1;
                } else if (lhs.getPrice_type_flag() == rhs.getPrice_type_flag()) {
                    return 0;
                }
                return -1;
            }
        });
        // With only flag-3 items no traveller rows are made and the section is hidden.
        if (isDanfangcha) {
            personLayout.setVisibility(View.GONE);
            travel_people_list.setVisibility(View.GONE);
        } else {
            // One blank traveller row stands for the count of 1 preset above. It takes its price
            // type from the preset item, looked up after sorting.
            int presetPos = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getSelect_num() > 0) {
                    presetPos = i;
                    break;
                }
            }
            personDatas.add(new OrderPersonBean(datas.get(presetPos).getPrice_type_id(), 0,
                    datas.get(presetPos).getPrice_type(), "", "", "", ""));
        }
        // Both lists and the total are refreshed once, after all the rebuilding above.
        adapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();
        all_price.setText(GeneralUtil.getPrice(allPrice));
        // 是否业务来源是中信
        if ("3000".equals(data.optString("vendor_id"))) {  // 中信
            isZhongXin = true;
        } else {
            isZhongXin = false;
        }
        if (isZhongXin) {
            travel_phone_img.setVisibility(View.GONE);
            order_person_txt.setText("订单出游人（姓名性别必填）");
            zhongxin_max_num.setVisibility(View.VISIBLE);
        } else {
            travel_phone_img.setVisibility(View.VISIBLE);
            order_person_txt.setText("订单出游人（选填）");
            zhongxin_max_num.setVisibility(View.GONE);
        }
    }

    // 增加减少人数 pos 是选择的第几项
    public void setPersonNum(int pos, boolean isAdd) {
        // Changes the total by one unit of the item at pos, for example "100" plus price "50.5"
        // gives "150.5". The item's select_num is not changed here.
        OrderPriceBean bean = datas.get(pos);
        bean.getPrice_type();
        String id = bean.getPrice_type_id();
        int flag = bean.getPrice_type_flag();

        if (isAdd) {   // 增加
            if (3 != flag) {   // 不是单房差
                // Each added non-flag-3 unit gets a blank traveller row tagged with the item's id
                // and type name; flag-3 units only change the price.
                personDatas.add(new OrderPersonBean(id, pos, datas.get(pos).getPrice_type(), "", "", "", ""));
            }
            BigDecimal b1 = new BigDecimal(allPrice);
            BigDecimal b2 = new BigDecimal(datas.get(pos).getPrice());
            allPrice = b1.add(b2).toString();
        } else {       // 减少
            int per_pos = 0;
            for (int i = 0; i < pos; i++) {
                per_pos = per_pos + datas.get(i).getSelect_num();
            }
            BigDecimal b1 = new BigDecimal(allPrice);
            BigDecimal b2 = new BigDecimal(datas.get(pos).getPrice());
            // Removing subtracts one unit price, for example "150.5" minus "50.5" gives "100.0",
            // since BigDecimal keeps the scale.
            allPrice = b1.subtract(b2).toString();

            if (3 != flag) {   // 不是单房差
                // Removes the first traveller row with the same price id, which may be a row the
                // user already filled. The break stops iteration right after the removal, so the
                // for-each is not advanced over the changed list.
                for (OrderPersonBean pb : personDatas) {
                    String pbId = pb.getId();  // id
                    if (id.equals(pbId)) {
                        personDatas.remove(pb);
                        break;
                    }
                }
            }
        }
        // Travellers are re-sorted by type only when a traveller row was added or removed.
        if (3 != flag) {   // 不是单房差
            // 给数据排序
            Collections.sort(personDatas, new Comparator<OrderPersonBean>() {
                @Override
                public int compare(OrderPersonBean lhs, OrderPersonBean rhs) {
                    if (rhs.getType() == 3) {
                        return -1;
                    }
                    if (lhs.getType() > rhs.getType()) {
                        return 1;
                    } else if (lhs.getType() == rhs.getType()) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        // Message 0 does not refresh the price list, since this method leaves select_num alone.
        handler.sendEmptyMessage(0);
    }

    // 从乘客直接点击减少数量
    public void setPriceNum(int pos) {
        // Used when a traveller row itself is deleted. The first price item with the same id loses
        // one count and one unit of price, then the row at pos is removed.
        OrderPersonBean bean = personDatas.get(pos);
        String pId = bean.getId();
        for (int i = 0; i < datas.size(); i++) {
            OrderPriceBean price = datas.get(i);
            if (pId.equals(price.getPrice_type_id())) {
                int num = price.getSelect_num();
                datas.get(i).setSelect_num(--num);
                BigDecimal b1 = new BigDecimal(allPrice);
                BigDecimal b2 = new BigDecimal(datas.get(i).getPrice());
                allPrice = b1.subtract(b2).toString();
                break;
            }
        }
        personDatas.remove(pos);
        // Message 1 also refreshes the price list, because select_num was changed here.
        handler.sendEmptyMessage(1);
    }

    /**
     * Created with no looper argument while the activity is built, so messages run on the main
     * thread where views may be updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The show-all toggle appears only for more than three persons; at three or
                    // fewer the list is also forced back to collapsed.
                    if (adapter.getPersonNum() > 3) {
                        show_all.setVisibility(View.VISIBLE);
                    } else {
                        show_all.setVisibility(View.GONE);
                        personAdapter.setShowAll(false);
                    }
                    personAdapter.notifyDataSetChanged();
                    all_price.setText(GeneralUtil.getPrice(allPrice));
                    break;
                case 1:
                    if (adapter.getPersonNum() > 3) {
                        show_all.setVisibility(View.VISIBLE);
                    } else {
                        show_all.setVisibility(View.GONE);
                        personAdapter.setShowAll(false);
                    }
                    personAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    all_price.setText(GeneralUtil.getPrice(allPrice));
                    break;
            }
        }
    };

    /**
     * Returns 0 before initView creates the adapter, so it is safe to call early.
     */
    public int getPersonNum() {
        if (adapter != null) {
            return adapter.getPersonNum();
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored for every request code.
        if (data != null) {
            // Name, phone and card come from the editor. Sex is mapped "女"→"2", "男"→"1" and
            // anything else→"3", and is kept unchanged when the result holds none; the card type
            // defaults to 1.
            if (requestCode == PERSON_CODE) {
                personDatas.get(personPos).setPersonaName(data.getStringExtra("name"));
                personDatas.get(personPos).setPersonPhone(data.getStringExtra("phone"));
                personDatas.get(personPos).setPersonCredCode(data.getStringExtra("credCode"));
                if (GeneralUtil.strNotNull(data.getStringExtra("sex"))) {
                    if ("女".equals(data.getStringExtra("sex"))) {
                        personDatas.get(personPos).setSex("2");
                    } else if ("男".equals(data.getStringExtra("sex"))) {
                        personDatas.get(personPos).setSex("1");
                    } else {
                        personDatas.get(personPos).setSex("3");
                    }
                }
                personDatas.get(personPos).setType(data.getIntExtra("cret_type", 1));
                personAdapter.notifyDataSetChanged();
            } else if (5000 == requestCode) {
                // The first picked contact fills both contact fields; an empty selection changes
                // nothing.
                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    input_name.setText(infos.get(0).getName());
                    input_phone.setText(infos.get(0).getMobile());
                }
            } else if (6000 == requestCode) {
                // Picked contacts fill traveller rows in order, and rows beyond them are cleared.
                // For example, three rows and two contacts leave row three blank. Every row also
                // gets sex "3" and type 1, with the card cleared.
                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    for (int i = 0; i < personDatas.size(); i++) {
                        if (i < infos.size()) {
                            personDatas.get(i).setPersonaName(infos.get(i).getName());
                            personDatas.get(i).setPersonPhone(infos.get(i).getMobile());
                            personDatas.get(i).setPersonCredCode("");
                            personDatas.get(i).setSex("3");
                            personDatas.get(i).setType(1);
                        } else {
                            personDatas.get(i).setPersonaName("");
                            personDatas.get(i).setPersonPhone("");
                            personDatas.get(i).setPersonCredCode("");
                            personDatas.get(i).setSex("3");
                            personDatas.get(i).setType(1);
                        }
                    }
                    personAdapter.notifyDataSetChanged();
                }
            } else if (7000 == requestCode) {
                if (data != null) {
                    order_remark_txt = data.getStringExtra("remark");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the price detail panel is open, back only closes it and the key is not passed to
        // super. Otherwise the default handling runs.
        boolean r = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && order_price_detial_lay.getVisibility() == View.VISIBLE) {
            detial_down_up_img.setImageResource(R.drawable.fill_default_img);
            order_price_detial_lay.setVisibility(View.GONE);
        } else {
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    //  控制详情显示隐藏
    private void setPriceDetialLay() {
        // Toggles the price detail panel and its arrow; the detail adapter is refreshed just
        // before showing so it reflects current counts.
        if (order_price_detial_lay.getVisibility() == View.VISIBLE) {
            order_price_detial_lay.setVisibility(View.GONE);
            detial_down_up_img.setImageResource(R.drawable.fill_default_img);
        } else {
            detialAdapter.dataSetChanged();
            order_price_detial_lay.setVisibility(View.VISIBLE);
            detial_down_up_img.setImageResource(R.drawable.fill_down_img);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.protocol_tv:
                // The tag is set only after data loads, so taps on the terms link before then do
                // nothing.
                if (view.getTag() == null) {
                    break;
                }
                // The tag holds an Integer from p_type, so this cast unboxes it. Type 5 opens the
                // overseas terms and any other value the domestic terms.
                int type = (int) view.getTag();
                if (5 == type) {  // 境外形式
                    protocol_tv.setText("同意《团队境外旅游合同》条款");
                    startView("http://dev.tripshop.example/h5/index.html?assistant_id=705#/IagreementS", "境外协议条款");
                } else {
                    protocol_tv.setText("同意《团队境内旅游合同》条款");
                    startView("http://dev.tripshop.example/h5/index.html?assistant_id=705#/Iagreement", "境内协议条款");
                }
                break;
            case R.id.protocol_img:
                // Flips the agreement checkbox; submit reads this selected state.
                boolean isSelected = protocol_img.isSelected();
                protocol_img.setSelected(!isSelected);
                break;
        }
    }

    /**
     * Opens the given page in the in-app web view with the given title.
     */
    private void startView(String uri, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("title", title);
        startActivity(intent);
    }

}
