/*
 * Runs the order-filling screen for one product and date: it fetches the product's price options,
 * lets the user change how many of each are booked, collects contact and traveller details from
 * child screens, and posts the order. initData calls initDatas, which reads the launch extras,
 * fills the header and calls loadDate. loadDate passes the server reply to initViewDate, which
 * rebuilds datas (price rows) and personDatas (traveller rows) with exactly one unit selected. The
 * public setPersonNum and setPriceNum keep the per-row counts, allNum, personNum, allPrice and
 * personDatas in step, then post to handler to refresh the views. onActivityResult merges
 * child-screen results by request code, and submitOrder serializes both lists into the request
 * body.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.content.Intent;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description(填写订单)
 */
public class Copy_FillInOrderActivity extends BaseActivity {

    /**
     * Reference to this activity, assigned in initView.
     */
    private Copy_FillInOrderActivity fillatc;

    private TextView fill_order_title, fill_order_price, fill_order_date, fill_order_num;
    private ImageView fill_order_img;
    private RelativeLayout fill_order_date_lay;

    private ClearWriteEditText input_name;
    private ClearWriteEditText input_phone;

    private NoScrollListView price_list;
    private NoScrollListView travel_people_list;
    private TextView show_all, down_order, all_price;

    /**
     * One OrderPriceBean per price option, sorted by flag, each carrying its selected count; the
     * same list instance is handed to detialAdapter.
     */
    private List<OrderPriceBean> datas = new ArrayList<>();
    /**
     * Traveller rows: one per selected unit whose price type is not 单房差, so its size should track
     * personNum.
     */
    private List<OrderPersonBean> personDatas = new ArrayList<>();
    private OrderPriceAdapter adapter;
    private OrderPersonAdapter personAdapter;
    private RelativeLayout price_detial_lay;

    /**
     * Running total kept as a decimal string and changed only through BigDecimal add/subtract, so
     * repeated changes stay exact; it is "0" until initViewDate sets it to the first row's price.
     */
    private String allPrice = "0";
    public static int PERSON_CODE = 1000;
    /**
     * Index of the traveller row being edited, saved before launching the edit screen so the
     * PERSON_CODE result is written back into the same row.
     */
    private int personPos = 0;
    /**
     * allNum counts every selected unit including 单房差; personNum counts only the units that have a
     * traveller row. initViewDate resets both to 1.
     */
    public int allNum = 1;
    public int personNum = 1;
    /**
     * Defaults only; initDatas overwrites product_id and date from the intent before any request
     * is made.
     */
    private String product_id = "665", date = "2017-06-20";
    private int city_id = 1;
    /**
     * Remark text returned by OrderRemarkActivity under request code 7000 and sent as "remark" on
     * submit.
     */
    private String order_remark_txt = "";

    private FrameLayout order_price_detial_lay;
    private ListView order_price_detial_signle_list;
    private OrderPriceDetialAdapter detialAdapter;
    private ImageView detial_down_up_img;
    private View detial_line;

    private ImageView con_phone_img, travel_phone_img;
    private ImageView order_remark_lay;
    private TextView order_person_txt;
    private TextView zhongxin_max_num;
    /**
     * Set by initViewDate from vendor_id; when true, traveller name and sex become required at
     * submit and the traveller phone picker is hidden.
     */
    public boolean isZhongXin = false;
    /**
     * Names the server reports under repeat_name with code "-89"; appended on each such reply and
     * not cleared anywhere in this class.
     */
    public List<String> doubleName = new ArrayList<>();

    @Override
    public int setLayout() {
        return R.layout.activity_fill_in_order;
    }

    /**
     * Binds every view field; initDatas writes into fill_order_num, the inputs and all_price, so
     * this must run before it.
     */
    @Override
    public void initView() {
        fillatc = this;
        fill_order_title = (TextView) findViewById(R.id.fill_order_title);
        fill_order_price = (TextView) findViewById(R.id.fill_order_price);
        fill_order_date = (TextView) findViewById(R.id.fill_order_date);
        fill_order_num = (TextView) findViewById(R.id.fill_order_num);
        fill_order_img = (ImageView) findViewById(R.id.fill_order_img);
        fill_order_date_lay = (RelativeLayout) findViewById(R.id.fill_order_date_lay);

        input_name = (ClearWriteEditText) findViewById(R.id.input_name);
        input_phone = (ClearWriteEditText) findViewById(R.id.input_phone);

        price_list = (NoScrollListView) findViewById(R.id.price_list);
        travel_people_list = (NoScrollListView) findViewById(R.id.travel_people_list);

        show_all = (TextView) findViewById(R.id.show_all);
        down_order = (TextView) findViewById(R.id.down_order);
        all_price = (TextView) findViewById(R.id.all_price);

        price_list.setAdapter(adapter);
        travel_people_list.setAdapter(personAdapter);

        price_detial_lay = (RelativeLayout) findViewById(R.id.price_detial_lay);

        order_price_detial_lay = (FrameLayout) findViewById(R.id.order_price_detial_lay);
        order_price_detial_signle_list = (ListView) findViewById(R.id.order_price_detial_signle_list);
        detial_down_up_img = (ImageView) findViewById(R.id.detial_down_up_img);
        // detialAdapter shares the datas list itself, so count changes show up after
        // dataSetChanged without passing a new list.
        detialAdapter = new OrderPriceDetialAdapter(datas, this);
        order_price_detial_signle_list.setAdapter(detialAdapter);
        detial_line = findViewById(R.id.detial_line);

        con_phone_img = (ImageView) findViewById(R.id.con_phone_img);
        travel_phone_img = (ImageView) findViewById(R.id.travel_phone_img);
        order_remark_lay = (ImageView) findViewById(R.id.order_remark_lay);

        order_person_txt = (TextView) findViewById(R.id.order_person_txt);
        zhongxin_max_num = (TextView) findViewById(R.id.zhongxin_max_num);
    }

    /**
     * A re-delivered intent re-reads the extras and reloads from the server, which through
     * initViewDate discards the current selection and traveller rows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDatas(intent);
    }

    /**
     * Seats-left label; "无限" from the intent is stored as "充足".
     */
    public String more_num; //填写订单页面余位显示

    /**
     * A null intent means getIntent() is used. City_id goes through Integer.parseInt, so a missing
     * or non-numeric extra throws NumberFormatException. The label format depends on more_num:
     * "充足" gives "(余位充足)", while "5" gives "(余位：5个)".
     */
    private void initDatas(Intent intent) {
        if (intent == null)
            intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        date = intent.getStringExtra("date");
        if ("无限".equals(intent.getStringExtra("more_num"))) {
            more_num = "充足";
        } else {
            more_num = intent.getStringExtra("more_num");
        }
        city_id = Integer.parseInt(intent.getStringExtra("city_id"));

        if ("充足".equals(more_num)) {
            fill_order_num.setText("(余位" + more_num + ")");
        } else {
            fill_order_num.setText("(余位：" + more_num + "个)");
        }
        setTitle("填写订单");
        fill_order_date.setText(date);

        // Prefills the contact fields with the logged-in user's phone and name and hides their
        // clear icons.
        if (GeneralUtil.strNotNull(User.getPhone())) {
            input_phone.setText(User.getPhone());// 默认当前用户电话
            input_phone.setClearIconVisible(false);
        }

        if (GeneralUtil.strNotNull(User.getName())) {
            input_name.setText(User.getName());// 默认当前用户姓名
            input_name.setClearIconVisible(false);
        }

        // On the first call this shows the "0" initial total; on a reload it shows the previous
        // total until the reply arrives.
        all_price.setText(GeneralUtil.getPrice(allPrice));
        loadDate();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        initDatas(null);

        // Toggles whether the traveller list shows every row, flipping the label between "查看全部"
        // and "收起" to match the adapter's showAll flag.
        show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Opens the date calendar. advanceDay and today come from getIntent(), which still returns
        // the launching intent here because onNewIntent never calls setIntent.
        fill_order_date_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Copy_FillInOrderActivity.this, CalendarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("product_id", product_id);
                intent.putExtra("city_id", "" + city_id);
                intent.putExtra("advanceDay", getIntent().getStringExtra("advanceDay"));
                intent.putExtra("today", getIntent().getStringExtra("today"));
                startActivity(intent);
            }
        });

        // Checks allNum first, then checks that name and phone are non-empty without trimming.
        // submitOrder then applies its own 单房差 and traveller checks.
        down_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allNum <= 0) {
                    GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "请最少选择一位游客下单！");
                } else {
                    //姓名手机号都不为空
                    if (!input_name.getText().toString().isEmpty() && !input_phone.getText().toString().isEmpty()) {
                        submitOrder();
                    } else {
                        GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "请完善订单联系人信息！");
                    }
                }
            }
        });

        // Opens the traveller editor for the tapped row. In isZhongXin mode it also passes the row
        // position and every non-empty name in personDatas, including this row's own name.
        travel_people_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                personPos = position;
                Intent intent = new Intent(Copy_FillInOrderActivity.this, OrderInputPersonActivity.class);

                if (isZhongXin) {
                    intent.setType("isZhongXin");
                    intent.putExtra("pos", position);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < personDatas.size(); i++) {
                        if (!TextUtils.isEmpty(personDatas.get(i).getPersonaName()))
                            list.add(personDatas.get(i).getPersonaName());
                    }
                    intent.putStringArrayListExtra("names", (ArrayList<String>) list);
                }

                intent.putExtra("data", (Serializable) personDatas.get(position));
                startActivityForResult(intent, PERSON_CODE);
            }
        });

        // Both the summary bar and the panel itself toggle the price-detail panel.
        price_detial_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceDetialLay();
            }
        });

        order_price_detial_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPriceDetialLay();
            }
        });

        // Contact picker limited to one choice, preselected with the current name and phone;
        // either field is left unset when empty. The result arrives under request code 5000.
        con_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Copy_FillInOrderActivity.this, SelectContactActivity.class);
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

        // Traveller picker allowing up to personNum choices, preselected with each row that has a
        // phone. The result arrives under request code 6000 and is spread over the rows in order.
        travel_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Copy_FillInOrderActivity.this, SelectContactActivity.class);
                intent.putExtra("max", personNum);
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

        // Opens the remark editor with the current text; the result arrives under request code
        // 7000.
        order_remark_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Copy_FillInOrderActivity.this, OrderRemarkActivity.class);
                intent.putExtra("remark", order_remark_txt);
                startActivityForResult(intent, 7000);
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadDate() {
        // With no network the screen closes immediately, because nothing on it works without the
        // price list.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
            finish();
        } else {
            LoadDialog.show(Copy_FillInOrderActivity.this, "数据加载中...");
            HashMap<String, String> map = new HashMap<>();
            map.put("ding_id", User.getDing_id());
            map.put("date", date);
            map.put("product_id", product_id);
            map.put("city_id", city_id + "");
            map.put("assistant_id", User.getUid());
            map.put("seller_company_id", User.getParentid());

            // Body or errorBody is parsed as JSON. "unauthorized" closes every activity and opens
            // login. "succeed" hands data to initViewDate, and any other status shows the server
            // message. A missing body or any exception, including one thrown inside initViewDate
            // when pricelist is absent or yields no rows, shows a toast and closes the screen.
            NetHelper.rawGet("http://api.example/v1/common/product/order", map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody result = response.body();
                        if (result == null) {
                            result = response.errorBody();
                        }
                        if (result != null) {
                            String str = result.string();
                            JSONObject data = new JSONObject(str);
                            String status = data.optString("status");
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, data.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(Copy_FillInOrderActivity.this);
                            } else {
                                if ("succeed".equals(status)) {
                                    JSONObject infoObj = data.optJSONObject("data");
                                    initViewDate(infoObj);
                                } else {
                                    GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, data.optString("message"));
                                }
                            }
                        } else {
                            GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "获取数据失败，请重试！");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "获取数据失败，请重试！");
                        finish();
                    }
                    // Reached on every path through onResponse, so the loading dialog is dismissed
                    // even after finish() has been called.
                    LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                    GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "获取数据失败，请重试！");
                    finish();
                }
            });
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The 单房差 count is allNum - personNum and may not exceed the traveller count. With
        // personNum 2 and allNum 5, 3 > 2 is rejected; with allNum 4, 2 is not greater than 2, so
        // the order goes through.
        if (allNum - personNum > personNum) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "单房差人数不能多于出游人人数！");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        } else {
            LoadDialog.show(Copy_FillInOrderActivity.this, "订单提交中...");
            // Values are Objects so that ids and city_id go out as numbers; Integer.parseInt on
            // User.getUid() throws if the id is not numeric.
            HashMap<String, Object> map = new HashMap<>();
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
            JSONArray priceArr = new JSONArray();

            // Every price row is sent, including rows with a selected count of zero.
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

            JSONArray perArr = new JSONArray();
            for (int i = 0; i < personDatas.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    // In isZhongXin mode, a row with an empty name or sex, or with sex "3" (the
                    // value onActivityResult stores for anything other than 男/女), aborts the whole
                    // submit before any request. The dialog has to be dismissed here because the
                    // method returns early.
                    if (isZhongXin) {
                        if (!GeneralUtil.strNotNull(personDatas.get(i).getPersonaName())
                                ||
                                !GeneralUtil.strNotNull(personDatas.get(i).getSex())
                                ||
                                "3".equals(personDatas.get(i).getSex())) {
                            LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                            GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "请完善出游人姓名和性别");
                            return;
                        }
                    }
                    obj.put("name", personDatas.get(i).getPersonaName());
                    obj.put("phone", personDatas.get(i).getPersonPhone());
                    obj.put("sex", personDatas.get(i).getSex());
                    // card_type is sent as the string form of the row's type int.
                    obj.put("card_type", "" + personDatas.get(i).getType());
                    obj.put("card", personDatas.get(i).getPersonCredCode());
                    perArr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            map.put("price_info", priceArr);
            map.put("person_info", perArr);

            // "unauthorized" goes to login. "succeed" closes LineDetailActivity and
            // CalendarActivity, then opens ConfirmOrderActivity when order_status is 1 and
            // OrderDetialActivity otherwise, passing order_sn either way. Any other status shows
            // the message; code "-81" returns to LineDetailActivity, which uses the keys productId
            // and cityId, and code "-89" collects repeat_name into doubleName and redraws the
            // traveller list.
            NetHelper.rawPost("http://api.example/v1/common/order", (HashMap) map).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody result = response.body();
                        if (result == null) {
                            result = response.errorBody();
                        }
                        if (result != null) {
                            String str = result.string();
                            JSONObject data = new JSONObject(str);
                            String status = data.optString("status");
                            if ("unauthorized".equals(status)) {
                                GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, data.optString("message"));
                                ActivityManager.finishAllActivity();
                                startLoginActivity(Copy_FillInOrderActivity.this);
                                LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                                return;
                            }
                            // Read before the status check because both the success path and the
                            // "-89" path use it.
                            JSONObject infoObj = data.optJSONObject("data");
                            if ("succeed".equals(status)) {
                                Intent intent = new Intent();
                                intent.putExtra("order_sn", infoObj.optString("order_sn"));

                                List<Class> list = new ArrayList<>(2);
                                list.add(LineDetailActivity.class);
                                list.add(CalendarActivity.class);
                                ActivityManager.getActivityManager();
                                ActivityManager.finishActivitys(list);

                                if (1 == infoObj.optInt("order_status")) {
                                    intent.setClass(Copy_FillInOrderActivity.this, ConfirmOrderActivity.class);
                                } else {
                                    intent.setClass(Copy_FillInOrderActivity.this, OrderDetialActivity.class);
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, data.optString("message"));
                                if ("-81".equals(data.optString("code"))) {

                                    List<Class> list = new ArrayList<>(1);
                                    list.add(CalendarActivity.class);
                                    ActivityManager.finishActivitys(list);

                                    Intent intent = new Intent(Copy_FillInOrderActivity.this, LineDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("productId", product_id);
                                    intent.putExtra("cityId", "" + city_id);
                                    startActivity(intent);
                                    finish();
                                } else if ("-89".equals(data.optString("code"))) {
                                    JSONArray arr = infoObj.optJSONArray("repeat_name");
                                    for (int i = 0; i < arr.length(); i++) {
                                        doubleName.add(arr.optString(i));
                                    }
                                    personAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A missing body closes the screen. Exceptions below are only logged,
                            // and the dialog is still dismissed afterwards.
                            GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "提交订单失败，请重试！");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadDialog.dismiss(Copy_FillInOrderActivity.this);
                    GeneralUtil.toastCenterShow(Copy_FillInOrderActivity.this, "提交订单失败，请重试！");
                    finish();
                }
            });
        }
    }

    /**
     * Fills the header and rebuilds both lists from the product reply. The title gets a
     * 【has_leader】 suffix only when parent_product_id parses to a positive int and has_leader is
     * "有领队"; a non-numeric id throws into loadDate's catch. Pricelist entries with flag 1, 2 or 3
     * become 成人价, 儿童价 or 单房差 rows, and other flags are skipped.
     */
    private void initViewDate(JSONObject jsonObject) {
        if (GeneralUtil.strNotNull(jsonObject.optString("parent_product_id"))
                && Integer.parseInt(jsonObject.optString("parent_product_id")) > 0
                && "有领队".equals(jsonObject.optString("has_leader"))) {
            fill_order_title.setText(jsonObject.optString("product_name") + "【" + jsonObject.optString("has_leader") + "】");
        } else {
            fill_order_title.setText(jsonObject.optString("product_name"));
        }

        fill_order_price.setText(jsonObject.optString("retail_price"));
        Glide.with(this)
                .load(GeneralUtil.getImgurl(jsonObject.optString("thumb")))
                .error(R.drawable.list_default_img)
                .into(fill_order_img);

        // Both lists are cleared first so that a reload from onNewIntent does not duplicate rows.
        datas.clear();
        personDatas.clear();
        JSONArray arr = jsonObject.optJSONArray("pricelist");
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject b = arr.getJSONObject(i);
                int num = 0;
                // This initial count is replaced after sorting, so the first row by flag, not by
                // server order, ends up selected.
                if (i == 0) {
                    num = 1;
                }
                int flag = b.optInt("flag");
                String id = b.optString("id");
                String retail_price = b.optString("retail_price");
                String name = b.optString("name");
                if (1 == flag) {
                    datas.add(new OrderPriceBean(id, "成人价", retail_price, num, false, name, flag));
                } else if (2 == flag) {
                    datas.add(new OrderPriceBean(id, "儿童价", retail_price, num, false, name, flag));
                } else if (3 == flag) {
                    datas.add(new OrderPriceBean(id, "单房差", retail_price, num, false, name, flag));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Ascending by flag, so 成人价, 儿童价 and 单房差 rows appear in that order, with 单房差 always last.
        Collections.sort(datas, new Comparator<OrderPriceBean>() {
            @Override
            public int compare(OrderPriceBean lhs, OrderPriceBean rhs) {
                return (lhs.getPrice_type_flag() > rhs.getPrice_type_flag()) ? 1 : (lhs.getPrice_type_flag() == rhs.getPrice_type_flag()) ? 0 : -1;
            }
        });

        // Example: flags arriving as [3, 1] are sorted to [1, 3], so 成人价 gets count 1 and 单房差 gets
        // 0. datas.get(0) below throws if no row was kept, which loadDate treats as a failed load.
        for (int i = 0; i < datas.size(); i++)
            datas.get(i).setSelect_num(i == 0 ? 1 : 0);
        // Seeds one traveller row for the preselected first price row, matching allNum = personNum
        // = 1 and a total equal to that row's price.
        personDatas.add(new OrderPersonBean(0, datas.get(0).getPrice_type(), ""
                , "", "", ""));
        allNum = 1;
        personNum = 1;

        allPrice = datas.get(0).getPrice();

        adapter.notifyDataSetChanged();
        personAdapter.notifyDataSetChanged();

        all_price.setText(GeneralUtil.getPrice(allPrice));

        // A vendor_id of "3000" turns on isZhongXin mode; the choice is made again on every load.
        if ("3000".equals(jsonObject.optString("vendor_id"))) {
            isZhongXin = true;
        } else {
            isZhongXin = false;
        }

        if (isZhongXin) { //不要手机步
            travel_phone_img.setVisibility(View.GONE);
            order_person_txt.setText("订单出游人（姓名性别必填）");
            zhongxin_max_num.setVisibility(View.VISIBLE);
        } else {
            travel_phone_img.setVisibility(View.VISIBLE);
            order_person_txt.setText("订单出游人（选填）");
            zhongxin_max_num.setVisibility(View.GONE);
        }

    }

    /**
     * Both messages show show_all only when there are more than 3 travellers; otherwise they
     * collapse the list by resetting showAll, and both redraw the total. Message 1, sent by
     * setPriceNum, also refreshes the price list, because that path changes a row count from
     * outside the price adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (personNum > 3) {
                        show_all.setVisibility(View.VISIBLE);
                    } else {
                        show_all.setVisibility(View.GONE);
                        personAdapter.setShowAll(false);
                    }
                    personAdapter.notifyDataSetChanged();
                    all_price.setText(GeneralUtil.getPrice(allPrice));
                    break;
                case 1:
                    if (personNum > 3) {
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
     * 设置出游人数量
     */
    public void setPersonNum(int pos, boolean isAdd) {
        int num = datas.get(pos).getSelect_num();
        int per_pos;
        if (isAdd) {
            num = num + 1;
            allNum = allNum + 1;
            if (!"单房差".equals(datas.get(pos).getPrice_type())) {
                personNum = personNum + 1;
                personDatas.add(new OrderPersonBean(pos, datas.get(pos).getPrice_type(), ""
                        , "", "", ""));
            }

            BigDecimal b1 = new BigDecimal(allPrice);
            BigDecimal b2 = new BigDecimal(datas.get(pos).getPrice());
            allPrice = b1.add(b2).toString();
        } else {
            num = num - 1;
            allNum = allNum - 1;
            per_pos = 0;
            // per_pos is the sum of the counts of earlier price rows, i.e. the index of this row's
            // first traveller. Example: with [成人价 2, 儿童价 1], removing 儿童价 gives per_pos 2, so
            // personDatas[2] is removed.
            for (int i = 0; i < pos; i++)
                per_pos = per_pos + datas.get(i).getSelect_num();
            BigDecimal b1 = new BigDecimal(allPrice);
            BigDecimal b2 = new BigDecimal(datas.get(pos).getPrice());
            allPrice = b1.subtract(b2).toString();
            if (!"单房差".equals(datas.get(pos).getPrice_type())) {
                personNum = personNum - 1;
                personDatas.remove(per_pos);
            }
        }
        datas.get(pos).setSelect_num(num);
        // personDatas is re-sorted by getType only when a traveller row was actually added or
        // removed.
        if (!"单房差".equals(datas.get(pos).getPrice_type())) {
            Collections.sort(personDatas, new Comparator<OrderPersonBean>() {
                @Override
                public int compare(OrderPersonBean lhs, OrderPersonBean rhs) {
                    return (lhs.getType() > rhs.getType()) ? 1 : (lhs.getType() == rhs.getType()) ? 0 : -1;
                }
            });
        }
        // The view refresh goes through the handler instead of touching the views directly here.
        handler.sendEmptyMessage(0);
    }

    /**
     * 去除价格选项中的数量
     */
    public void setPriceNum(int pos) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getPrice_type().equals(personDatas.get(pos).getPrice_type())
                    && datas.get(i).getSelect_num() > 0) {
                int num = datas.get(i).getSelect_num();
                num = num - 1;
                datas.get(i).setSelect_num(num);
                BigDecimal b1 = new BigDecimal(allPrice);
                BigDecimal b2 = new BigDecimal(datas.get(i).getPrice());
                allPrice = b1.subtract(b2).toString();
                break;
            }
        }
        allNum = allNum - 1;
        personNum = personNum - 1;
        personDatas.remove(pos);
        handler.sendEmptyMessage(1);
    }

    /**
     * Results without data are ignored. A PERSON_CODE result updates the row at personPos: sex "女"
     * becomes "2", "男" becomes "1", any other non-empty value becomes "3", and an empty sex keeps
     * the old value. cret_type defaults to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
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
                // Only the first returned contact is used, filling both contact fields.
                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    input_name.setText(infos.get(0).getName());
                    input_phone.setText(infos.get(0).getMobile());
                }
            } else if (6000 == requestCode) {
                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    // Picked contacts are assigned to traveller rows in order, and any extra rows
                    // are blanked; every row gets an empty card, sex "3" and type 1. Example: 3
                    // rows and 2 contacts fill rows 0 and 1 and clear row 2. An empty result
                    // leaves the rows untouched.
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
            }else if(7000 == requestCode && data != null){
                // Can become null if the editor returns without a remark extra; submit then sends
                // that value.
                order_remark_txt = data.getStringExtra("remark");
            }
        }
    }


    /**
     * Back first closes an open price-detail panel and restores the arrow icon instead of leaving
     * the screen; otherwise normal back handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && order_price_detial_lay.getVisibility() == View.VISIBLE) {
            detial_down_up_img.setImageResource(R.drawable.fill_default_img);
            order_price_detial_lay.setVisibility(View.GONE);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 设置价格明细显示与否
     */
    private void setPriceDetialLay() {
        if (order_price_detial_lay.getVisibility() == View.VISIBLE) {
            order_price_detial_lay.setVisibility(View.GONE);
            detial_down_up_img.setImageResource(R.drawable.fill_default_img);
        } else {
            detialAdapter.dataSetChanged();
            order_price_detial_lay.setVisibility(View.VISIBLE);
            detial_down_up_img.setImageResource(R.drawable.fill_down_img);
        }
    }
}
