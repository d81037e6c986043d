/*
 * Builds and submits a ticket order for the logged-in User. On start, or when a new intent
 * arrives, it reads the date, product id and remaining-ticket count from the intent and fetches
 * product and price data with a GET. That data fills the image, title, a quantity row, an optional
 * traveler list and a price summary. Changing the quantity reprices the row, rebuilds the summary
 * and grows or shrinks the traveler list, while deleting a traveler lowers the quantity. When
 * TicketOrderInfoLayout calls commit, the contact and travelers are validated and a POST is sent;
 * both requests share one callback, and the isCommit flag decides whether a success loads the form
 * or opens the order result.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.ConfirmOrderActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderDetialActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderInputPersonActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderRemarkActivity;
import com.dorvoza.walkweilv.ui.activity.order.bean.OrderPersonBean;
import com.dorvoza.walkweilv.ui.activity.order_contact.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketTravelBean;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketOrderInfoLayout;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketTravelLayout;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketTypeLayout;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the CommitBack of orderInfoLayout, so a submit action inside that layout lands in
 * commit().
 */
public class TicketOrderActivity extends IBaseActivity implements TicketOrderInfoLayout.CommitBack {

    @BindView(R.id.order_img)
    ImageView orderImg;
    @BindView(R.id.order_title)
    TextView orderTitle;
    @BindView(R.id.order_date)
    TextView orderDate;
    @BindView(R.id.type_layout)
    LinearLayout typeLayout;
    @BindView(R.id.order_num)
    TextView orderNum;
    @BindView(R.id.min_num)
    TextView minNum;
    @BindView(R.id.tt_tv)
    TextView ttTv;
    @BindView(R.id.tt_layout)
    View ttLayout;
    @BindView(R.id.travel_layout)
    View travelLayout;
    @BindView(R.id.travel_list)
    TicketTravelLayout travelList;
    @BindView(R.id.name_edit)
    ClearWriteEditText nameEdit;
    @BindView(R.id.phone_edit)
    ClearWriteEditText phoneEdit;
    @BindView(R.id.orderInfoLayout)
    TicketOrderInfoLayout orderInfoLayout;
    @BindView(R.id.order_price)
    TextView orderPrice;

    /**
     * Quantity rows; setBuyNum adds one per load, and pricing, the summary and commit all iterate
     * this list.
     */
    private List<TicketTypeLayout> typeLayouts;
    /**
     * Summary rows that setInfoLayout rebuilds from typeLayouts and hands to orderInfoLayout.
     */
    private List<TicketTravelBean> beans;
    /**
     * Position of a traveler removed by doDelete. While it is not -1 it tells doTravel the list is
     * already updated, and doTravel resets it to -1.
     */
    private int delPosition = -1;

    /**
     * Request codes that onActivityResult uses to tell the contact picker, the remark page and the
     * traveler input page apart.
     */
    private static final int CONTACT_REQUEST = 100;
    private static final int REMARK_REQUEST = 200;
    private static final int TRAVEL_REQUEST = 300;

	private String orderRemark = "";

    /**
     * Index in travelList of the traveler last tapped; onActivityResult writes the TRAVEL_REQUEST
     * result into that row.
     */
    private int travelItem;

    private String date;
    private String productId;
    private String ticketNum;
    /**
     * Read from base_info. A value of 1 means no traveler list, 2 means one traveler row, and 3
     * means the list starts with qdNum rows, as set up in setTravelLayout.
     */
    private int tourist_info;
    /**
     * Minimum purchase count from the price list, forced to at least 1 after parsing.
     */
    private int qdNum;
    /**
     * Set from base_info on load, then replaced by order_status from the submit response;
     * startOrderResult opens ConfirmOrderActivity only when it is 1.
     */
    private int confirmed_way;

    /**
     * True from the moment commit sends its POST until the shared callback finishes. It routes a
     * success response and picks the failure message in setToast.
     */
    private boolean isCommit;

    /**
     * Price ids and prices are kept as server strings. ttNum is the count at or above which
     * ttPrice and ttId replace skPrice and skId, and -1 turns that switch off.
     */
    private String skId = "";
    private String ttId = "";
    private String skPrice = "";
    private String ttPrice = "";
    private int ttNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order);
        ButterKnife.bind(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initDatas(intent);
    }

    /**
     * Passing null falls back to getIntent(). The lists and type views are recreated before
     * getTicketInfo, so a reload (for example a new date arriving through onNewIntent) does not
     * stack a second quantity row.
     */
    private void initDatas(Intent intent) {
        if (intent == null)
            intent = getIntent();
        date = intent.getStringExtra("date");
        productId = intent.getStringExtra("product_id");
        ticketNum = intent.getStringExtra("more_num");

        nameEdit.setText(User.getName());
        phoneEdit.setText(User.getPhone());
        orderDate.setText(date);
        phoneEdit.setClearIconVisible(false);
        nameEdit.setClearIconVisible(false);

        beans = new ArrayList<>();
        typeLayouts = new ArrayList<>();
        if (typeLayout != null)
            typeLayout.removeAllViews();
        orderInfoLayout.setCommitBack(this);
        travelList.setDeleteCallBack((type, position) -> doDelete(type, position));
        // The tapped index is stored in travelItem before the input page opens, because its result
        // comes back later in onActivityResult.
        travelList.setOnItemClickListener(position -> {
            travelItem = position;
            List<TicketTravelBean> l = travelList.getList();
            TicketTravelBean travel = l.get(position);
            startInputPersionActivity(travel);
        });
        getTicketInfo();
    }

    @Override
    public void initData() {
        this.setTitle("填写订单");
        initDatas(null);
    }

    private void getTicketInfo() {
        // The loading dialog shown here is dismissed by the shared callback on each of its exit
        // paths.
        LoadDialog.show(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("date", date);
        map.put("product_id", productId);
        map.put("assistant_id", User.getUid());
        map.put("seller_company_id", User.getParentid());
        NetHelper.rawGet("https://app.example/v1/common/ticket/order", map).enqueue(callback);
    }

    /**
     * Handles both the info GET and the order POST. A null body falls back to errorBody, so server
     * messages on HTTP errors are still parsed. JSON errors and exceptions thrown by setTicketInfo
     * end in the catch and show the setToast message.
     */
    private Callback<ResponseBody> callback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                ResponseBody body = response.body();
                if (null == body)
                    body = response.errorBody();
                if (null != body) {
                    String result = body.string();

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    // An unauthorized status closes all activities and opens login. isCommit and
                    // the dialog are reset here because the return skips the common cleanup at the
                    // end.
                    if ("unauthorized".equals(status)) {
                        GeneralUtil.toastCenterShow(TicketOrderActivity.this, jsonObject.optString("message"));
                        ActivityManager.finishAllActivity();
                        startLoginActivity(TicketOrderActivity.this);
                        isCommit = false;
                        LoadDialog.dismiss(TicketOrderActivity.this);
                        return;
                    } else if ("succeed".equals(status)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (!isCommit) {//获取订单信息
                            setTicketInfo(data);
                        } else {//提交订单
                            confirmed_way = data.optInt("order_status");
                            startOrderResult(data.optString("order_sn"));
                        }
                    } else {
                        GeneralUtil.toastCenterShow(TicketOrderActivity.this, jsonObject.optString("message"));
                        // A failed submit with code -81 finishes CalendarActivity, brings
                        // TicketDetailActivity for this product to the front with clear-top, and
                        // then finishes this page.
                        if (isCommit && "-81".equals(jsonObject.optString("code"))) {
                            // 关闭日历页，返回门票详情页
                            List<Class> list = new ArrayList<>(1);
                            list.add(CalendarActivity.class);
                            ActivityManager.finishActivitys(list);
                            Intent intent = new Intent(TicketOrderActivity.this, TicketDetailActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("productId", productId);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    setToast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                setToast();
            }
            // Reset only after the branches above and setToast have read isCommit.
            isCommit = false;
            LoadDialog.dismiss(TicketOrderActivity.this);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            LoadDialog.dismiss(TicketOrderActivity.this);
            // ConnectException gets its own network message. Other failures go through setToast,
            // which still sees the current isCommit value because the reset comes after it.
            if (t instanceof ConnectException) {
                GeneralUtil.toastCenterShow(TicketOrderActivity.this, "网络连接失败");
            } else {
                setToast();
            }
            isCommit = false;
        }
    };

    /**
     * Finishes TicketDetailActivity and CalendarActivity through ActivityManager, then opens the
     * result page chosen by confirmed_way with order_sn and finishes this page.
     */
    private void startOrderResult(String orderSn) {
        Intent intent = new Intent();
        intent.putExtra("order_sn", orderSn);
        List<Class> list = new ArrayList<>(2);
        list.add(TicketDetailActivity.class);
        list.add(CalendarActivity.class);
        ActivityManager.getActivityManager();
        ActivityManager.finishActivitys(list);
        if (1 == confirmed_way) {
            intent.setClass(this, ConfirmOrderActivity.class);
        } else {
            intent.setClass(this, OrderDetialActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Expects data.list.base_info and data.pricelist. If either is absent, the org.json opt call
     * returns null and the next dereference throws, which the callback's catch reports as a load
     * failure.
     */
    private void setTicketInfo(JSONObject data) throws Exception {
        String thumb = data.optString("thumb");
        Glide.with(this).load(thumb).centerCrop().error(R.drawable.list_default_img).into(orderImg);
        JSONObject baseInfo = data.optJSONObject("list").optJSONObject("base_info");
        String title = baseInfo.optString("product_name");
        orderTitle.setText(title);
        String p_type_str = baseInfo.optString("p_type_str");
        tourist_info = baseInfo.optInt("tourist_info");
        confirmed_way = baseInfo.optInt("confirmed_way");

        JSONArray pricelist = data.optJSONArray("pricelist");
        // Each entry overwrites skId, qdNum and skPrice, so after the loop they hold the last
        // entry's values. An empty array leaves them unchanged.
        for (int i = 0; i < pricelist.length(); i++) {
            JSONObject ticket = pricelist.optJSONObject(i);
            skId = ticket.optString("pricelist_id");
            qdNum = ticket.optInt("min_buy_count");
            skPrice = ticket.optString("retail_price");
        }

        // A min_buy_count that is 0 or missing becomes 1, so the quantity row and the traveler
        // list start from one ticket.
        if (qdNum == 0)
            qdNum = 1;
        orderPrice.setText(GeneralUtil.do2(skPrice, true));
        setBuyNum(p_type_str);
        setTravelLayout(p_type_str);
        setInfoLayout();
    }

    /**
     * Builds the single quantity row. maxNum stays -1 when ticketNum equals the literal checked
     * below; any other value must parse as an int, or parseInt throws (null included) and the
     * callback reports a load failure. When ttNum is set and qdNum already reaches it, the row
     * starts at ttPrice: with ttNum 10, qdNum 10 gives ttPrice and qdNum 5 gives skPrice.
     */
    private void setBuyNum(String p_type_str) {
        if (qdNum > 1) {
            minNum.setText(qdNum + "张起订");
            minNum.setVisibility(View.VISIBLE);
        }
        int maxNum = -1;
        if ("无限".equals(ticketNum)) {
            orderNum.setText("(余票:充足)");
        } else {
            maxNum = Integer.parseInt(ticketNum);
            orderNum.setText("(余票:" + ticketNum + "张)");
        }
        TicketTypeLayout view;
        if (-1 != ttNum) {
            ttTv.setText(ttNum + "张及以上可享受团体价，￥" + GeneralUtil.do2(ttPrice, true) + "/张");
            ttLayout.setVisibility(View.VISIBLE);
            if (qdNum >= ttNum) {
                view = new TicketTypeLayout(this, p_type_str, GeneralUtil.do2(ttPrice, true), qdNum, maxNum);
            } else {
                view = new TicketTypeLayout(this, p_type_str, GeneralUtil.do2(skPrice, true), qdNum, maxNum);
            }
        } else {
            view = new TicketTypeLayout(this, p_type_str, GeneralUtil.do2(skPrice, true), qdNum, maxNum);
        }
        typeLayout.addView(view);
        typeLayouts.add(view);
        // Each count change first reprices, then rebuilds the summary from the new counts, then
        // adjusts the traveler list from the old count to the new one.
        view.setCallBack((type, num, old) -> {
            setGroupPrice(num);
            setInfoLayout();
            doTravel(type, num, old);
        });
    }

    /**
     * A tourist_info value other than 1, 2 or 3 makes the section visible without setting any
     * rows. With 3 and a qdNum of 2, two rows are created, each carrying num 2 and the formatted
     * skPrice.
     */
    private void setTravelLayout(String p_type_str) {
        if (1 != tourist_info) {//不需要填写出游人，则不设置
            travelLayout.setVisibility(View.VISIBLE);
            if (2 == tourist_info) {//设置一位出游人
                List<TicketTravelBean> list = new ArrayList<>();
                TicketTravelBean bean = new TicketTravelBean();
                bean.setNum(qdNum);
                bean.setTicketType(p_type_str);
                bean.setPrice(GeneralUtil.do2(skPrice, true));
                list.add(bean);
                travelList.setData(list);
            } else if (3 == tourist_info) {//全部填写
                List<TicketTravelBean> list = new ArrayList<>();
                for (int i = 0; i < qdNum; i++) {
                    TicketTravelBean bean = new TicketTravelBean();
                    bean.setNum(qdNum);
                    bean.setTicketType(p_type_str);
                    bean.setPrice(GeneralUtil.do2(skPrice, true));
                    list.add(bean);
                }
                travelList.setData(list);
            }
        }
    }

    /**
     * Does nothing when ttNum is -1. Otherwise every row switches at the ttNum threshold: with
     * ttNum 10, a count of 10 gives ttPrice and 9 gives skPrice. Raw strings are passed here,
     * unlike the do2-formatted price used when the row is built.
     */
    private void setGroupPrice(int num) {
        if (-1 != ttNum) {
            if (num >= ttNum) {//设置团队票价
                for (TicketTypeLayout v : typeLayouts) {
                    v.setTicketPrice(ttPrice);
                }
            } else {//设置散客票
                for (TicketTypeLayout v : typeLayouts) {
                    v.setTicketPrice(skPrice);
                }
            }
        }
    }

    /**
     * Clears and refills the shared beans list from each row's current type, count and price, so
     * the summary matches the rows as they are at the time of the call.
     */
    private void setInfoLayout() {
        beans.clear();
        for (TicketTypeLayout v : typeLayouts) {
            TicketTravelBean bean = new TicketTravelBean();
            String price = v.getTicketPrice();
            String ticketType = v.getTicketType();
            int num = v.getTicketNum();
            bean.setTicketType(ticketType);
            bean.setNum(num);
            bean.setPrice(price);
            beans.add(bean);
        }
        orderInfoLayout.setData(beans);
    }

    /**
     * Keeps the traveler list in step with a count change from old to num for the given type.
     */
    private void doTravel(String type, int num, int old) {
        if (1 != tourist_info) {//需要填写出游人信息
            if (-1 != delPosition) {// - 删除出游人引起的数量变化，列表已更新
                delPosition = -1;
            } else {
                List<TicketTravelBean> list = travelList.getList();
                // With tourist_info 2, the single row is kept whatever the count becomes.
                if (2 == tourist_info && (list.size() == 1)) {//只需一位出游人
                    return;
                }
                // Growth inserts blank rows at the front that carry only the type; going from 2 to
                // 4 adds two rows at index 0.
                int length = num - old;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        TicketTravelBean bean = new TicketTravelBean();
                        bean.setTicketType(type);
                        list.add(0, bean);
                    }
                    travelList.setData(list);
                } else if (length < 0) {
                    int position = 0;
                    List<TicketTravelBean> l = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TicketTravelBean bean = list.get(i);
                        String ticketType = bean.getTicketType();
                        if (position == Math.abs(length)) {
                            l.add(bean);
                            continue;
                        } else if (type.equals(ticketType)) {
                            position++;
                            continue;
                        } else {
                            l.add(bean);
                            continue;
                        }
                    }
                    travelList.setData(l);
                }
            }
        }
    }

    /**
     * Refuses when only one row is left under tourist_info 2, or when the matching row's count is
     * already at its minimum. Otherwise it records the position in delPosition before lowering the
     * count, so a resulting doTravel call skips its own list edit, and it tells travelList that
     * this item was removed. Only the first row with a matching type is changed.
     */
    private void doDelete(String type, int postion) {
        List<TicketTravelBean> list = travelList.getList();
        if (2 == tourist_info && (list.size() == 1)) {//只需一位出游人
            GeneralUtil.toastCenterShow(this, "请至少选择1位游客下单");
            return;
        }
        for (TicketTypeLayout v : typeLayouts) {
            String ticketType = v.getTicketType();
            if (type.equals(ticketType)) {
                int num = v.getTicketNum();
                int minNum = v.getTicketMinNum();
                if (num <= minNum) {
                    GeneralUtil.toastCenterShow(this, "请至少选择" + minNum + "位游客下单");
                    return;
                }
                delPosition = postion;
                travelList.notifyItemRemoved(postion);
                v.setNum(--num);
                return;
            }
        }
    }

    /**
     * advanceDay and today are copied from getIntent(), the intent that started this activity.
     * Clear-top with single-top brings back an existing CalendarActivity in the task instead of
     * stacking a new one.
     */
    @OnClick({R.id.select_date, R.id.add_contact, R.id.order_des})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.select_date:// - 选择日期
                Intent calen = new Intent(this, CalendarActivity.class);
                calen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                calen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                calen.putExtra("product_id", productId);
                calen.putExtra("advanceDay", getIntent().getStringExtra("advanceDay"));
                calen.putExtra("today", getIntent().getStringExtra("today"));
                startActivity(calen);
                break;
            case R.id.add_contact:// - 选择联系人
                startContactActivity();
                break;
            case R.id.order_des:// - 订单备注
                Intent intent = new Intent(TicketOrderActivity.this, OrderRemarkActivity.class);
                intent.putExtra("remark", orderRemark);
                startActivityForResult(intent, REMARK_REQUEST);
                break;
        }
    }

    /**
     * Sends the current name and phone as the one preselected contact, with a limit of one. Empty
     * fields are left unset on the ContactInfo.
     */
    private void startContactActivity() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        intent.putExtra("max", 1);
        List<ContactInfo> list = new ArrayList<>();
        ContactInfo bean = new ContactInfo();
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            bean.setName(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            bean.setMobile(phone);
        }
        list.add(bean);
        intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
        startActivityForResult(intent, CONTACT_REQUEST);
    }

    /***
     * 拼接数据，进入出游人填写页
     */
    private void startInputPersionActivity(TicketTravelBean travel) {
        // The tapped row's current name, phone, id and sex are passed, so editing a filled
        // traveler starts from its saved values. The reply is matched by TRAVEL_REQUEST.
        Intent intent = new Intent(this, OrderInputPersonActivity.class);
        OrderPersonBean bean = new OrderPersonBean(
                1,
                "",
                travel.getName(),
                travel.getPhone(),
                travel.getId(),
                travel.getSex());
        intent.setType("ticket");
        intent.putExtra("data", bean);
        startActivityForResult(intent, TRAVEL_REQUEST);
    }

    @Override
    public void commit() {
        // Invoked by orderInfoLayout. Validation stops at the first missing value with a toast and
        // sends nothing; a traveler counts as incomplete only when its phone is empty.
        try {
            String name = nameEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                GeneralUtil.toastCenterShow(this, "请填写订单联系人姓名");
            } else if (TextUtils.isEmpty(phone)) {
                GeneralUtil.toastCenterShow(this, "请填写订单联系人手机");
            } else {
                JSONArray travel = null;
                if (1 != tourist_info) {//需要填写出游人信息
                    List<TicketTravelBean> list = travelList.getList();
                    travel = new JSONArray();
                    for (TicketTravelBean bean : list) {
                        String phone1 = bean.getPhone();
                        if (TextUtils.isEmpty(phone1)) {
                            GeneralUtil.toastCenterShow(this, "请填写完整出游人信息！");
                            return;
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("name",bean.getName());
                        obj.put("phone",phone1);
                        obj.put("sex",bean.getSex());
                        obj.put("card_type","1");
                        obj.put("card",bean.getId());
                        travel.put(obj);
                    }
                }

                // Counts from all rows are summed into a single price_info entry, whose id follows
                // the same ttNum threshold as setGroupPrice. For example, 12 tickets with ttNum 10
                // send ttId, and with ttNum -1 skId is used.
                int num = 0;
                for (TicketTypeLayout v : typeLayouts) {
                    int ticketNum = v.getTicketNum();
                    num += ticketNum;
                }
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();
                if (-1 != ttNum) {
                    if (num >= ttNum) {
                        obj.put("id",ttId);
                    } else {
                        obj.put("id",skId);
                    }
                } else {//无团体票时
                    obj.put("id",skId);
                }
                obj.put("number",String.valueOf(num));
                array.put(obj);
                // Set right before the POST so the shared callback treats the reply as a submit
                // response.
                isCommit = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", User.getUid());// - 用户Id
                map.put("order_type", "2");// - 订单种类
                map.put("user_group", "assistant");// - 用户种类
                map.put("assistant_user_id",User.getUid());// - 核单员的ID
                map.put("date",date);// - 出游时间
                map.put("product_id",productId);// - 产品id
                map.put("contacts",name);// - 联系人
                map.put("contacts_phone",phone);// - 联系人电话
                map.put("order_source","ANDROID");// - 订单来源
                map.put("price_info",array.toString());// - 产品价格
                // person_info is sent only when a traveler list applies, and remark only when it
                // is non-empty.
                if (travel != null) {
                    map.put("person_info",travel.toString());// - 出行人
                }
                if (!TextUtils.isEmpty(orderRemark)) {
                    map.put("remark",orderRemark);
                }
                LoadDialog.show(this);
                NetHelper.rawPost("https://app.example/v1/common/order", map).enqueue(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GeneralUtil.toastCenterShow(this, "订单提交失败");
        }
    }

    /**
     * Must run before isCommit is reset, since the flag selects between the submit-failure and
     * load-failure messages.
     */
    private void setToast(){
        if (isCommit){
            GeneralUtil.toastCenterShow(this, "订单提交失败");
        }else{
            GeneralUtil.toastCenterShow(this, "获取订单信息失败");
        }
    }

    @Override
    public void onBackPressed() {
        // The back press is swallowed while orderInfoLayout reports that it is showing.
        if (orderInfoLayout.isShow()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_REQUEST) {
            // A null result intent shows a failure toast; otherwise the first returned contact
            // fills both fields, and an empty list changes nothing.
            if (data == null) {
                GeneralUtil.toastCenterShow(this, "选择联系人失败");
            } else {
                List<ContactInfo> infos = data.getParcelableArrayListExtra("data");
                if (infos != null && infos.size() > 0) {
                    nameEdit.setText(infos.get(0).getName());
                    phoneEdit.setText(infos.get(0).getMobile());
                }
            }
        } else if (requestCode == REMARK_REQUEST) {
			// Without result data, the previous remark is kept.
			if (data != null)
				orderRemark = data.getStringExtra("remark");
        } else if (requestCode == TRAVEL_REQUEST){
            if (data != null) {
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String id = data.getStringExtra("credCode");
                String sex = data.getStringExtra("sex");
                // Writes into the row remembered in travelItem. Sex labels other than the two
                // checked map to code 3, and the row is redrawn with notifyItemChanged.
                TicketTravelBean travel = travelList.getList().get(travelItem);
                travel.setName(name);
                travel.setPhone(phone);
                travel.setId(id);
                if ("男".equals(sex)) {
                    travel.setSex("1");
                } else if ("女".equals(sex)) {
                    travel.setSex("2");
                } else {
                    travel.setSex("3");
                }
                travelList.notifyItemChanged(travelItem);
            }
        }
    }
}
