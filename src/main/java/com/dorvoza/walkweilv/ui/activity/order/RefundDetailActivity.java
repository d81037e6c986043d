/*
 * Shows the refund progress of one order. It posts the order number with the current user and
 * company ids, reads the JSON reply, lights up the progress steps, fills the date and time labels,
 * and hands a flattened list of record rows to the adapter. initData sends the first request, and
 * onResponse or onFailure then either fills the screen or shows the error view. The error view's
 * retry listener calls getData again. The field message holds the numeric stage from the last
 * successful reply and is read later by setRefundRecords, so it must be set before that call.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.order.adapter.RefundDetailAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundDetailActivity extends IBaseActivity {
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.hour_tv)
    TextView hourTv;
    @BindView(R.id.progress1_img)
    ImageView progress1Img;
    @BindView(R.id.refunding_img)
    ImageView refundingImg;
    @BindView(R.id.refunding_tv)
    TextView refundingTv;
    @BindView(R.id.progress2_img)
    ImageView progress2Img;
    @BindView(R.id.refunded_img)
    ImageView refundedImg;
    @BindView(R.id.refunded_tv)
    TextView refundedTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Receives the flattened rows built by setRefundRecords; it is created in initData before the
     * first request is sent.
     */
    private RefundDetailAdapter adapter;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.succ_date_tv)
    TextView succDateTv;
    @BindView(R.id.succ_hour_tv)
    TextView succHourTv;
    /**
     * Order number from the intent extra order_sn; it is sent with every request, including
     * retries.
     */
    private String orderId;
    /**
     * Numeric stage taken from the reply's message field, and 0 when that field is not a number. A
     * value of 2 or less lights only the first step, higher values light both steps, and exactly 3
     * also reveals the success date in setRefundRecords.
     */
    private int message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
    }

    @Override
    public void initData() {
        setTitle("退款详情");
        orderId = getIntent().getStringExtra("order_sn");
        // The adapter and layout manager are attached before the request starts, so the callback
        // always has a list ready to fill.
        adapter = new RefundDetailAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        LoadDialog.show(this);
        getData();
    }

    private void getData() {
        LoadDialog.show(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("order_sn", orderId);
        map.put("user_id", User.getUid());
        map.put("group", "assistant");
        map.put("company_id", User.getCompanyid());
        NetHelper.rawPost("http://orders.example/v1/common/refund/order_refund_records", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    LoadDialog.dismiss(RefundDetailActivity.this);
                    ResponseBody body = response.body();
                    // Falling back to errorBody lets a non-2xx reply still be parsed for its
                    // status and message.
                    if (body == null)
                        body = response.errorBody();
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status shows the server's message, closes every activity
                        // and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(RefundDetailActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(RefundDetailActivity.this);
                        } else if ("succeed".equals(status)) {
                            loadView.setVisibility(View.GONE);
                            JSONArray data = jsonObject.optJSONArray("data");
                            // optInt yields 0 when supplier_apply is absent, and 0 selects the
                            // branch in setRefundRecords that takes the date from the record rows
                            // instead of from supplier_apply_time.
                            int supplier_apply = jsonObject.optInt("supplier_apply");
                            message = jsonObject.optInt("message");
                            // For example, message 1 or 2 lights only the refunding step, while 3
                            // lights both the refunding and the refunded steps.
                            if (message <= 2) {
                                refundingView(true);
                            } else {
                                refundingView(true);
                                refundedView(true);
                            }
                            refundingView(true);
                            if (1 == supplier_apply) {
                                String string = jsonObject.optString("supplier_apply_time");
                                // The time string is split on spaces: a value "A B" puts A in the
                                // date label and B in the hour label. A value without a space
                                // makes times[1] throw, which lands in the catch below and shows
                                // the error view.
                                String[] times = string.split(" ");
                                dateTv.setText(times[0]);
                                hourTv.setText(times[1]);
                            }
                            setRefundRecords(data, supplier_apply);
                        } else {
                            setLoadView(0);
                            GeneralUtil.toastCenterShow(RefundDetailActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadView(0);
                        GeneralUtil.toastCenterShow(RefundDetailActivity.this, "获取退款进度失败");
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from setRefundRecords ends here, showing the
                    // generic error view and a toast.
                    e.printStackTrace();
                    setLoadView(0);
                    GeneralUtil.toastCenterShow(RefundDetailActivity.this, "获取退款进度失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(RefundDetailActivity.this);
                // An UnknownHostException maps to error type -3 with no toast; every other failure
                // uses type 0 and shows a toast.
                if (t instanceof UnknownHostException) {
                    setLoadView(-3);
                } else {
                    setLoadView(0);
                    GeneralUtil.toastCenterShow(RefundDetailActivity.this, "获取退款进度失败");
                }
            }
        });
    }

    // Flattens the refund records into title rows and info rows for the adapter.
    private void setRefundRecords(JSONArray array, int supplier_apply) throws Exception {
        // Each record becomes one title row (title true, value set to the record's title) followed
        // by its info objects marked title false, all collected in a single array.
        JSONArray data = new JSONArray();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            JSONObject obj = new JSONObject();
            String title = jsonObject.optString("title");
            obj.put("title", true);
            obj.put("value", title);
            // Worked example of flag: with three records, the title rows get false, true, true.
            // The info rows of records 0 and 1 get true and those of record 2 get false. A single
            // record gives false everywhere.
            if (length == 1 || i == 0)
                obj.put("flag", false);
            else
                obj.put("flag", true);
            data.put(obj);
            JSONArray info = jsonObject.optJSONArray("info");
            if (info != null) {
                for (int j = 0; j < info.length(); j++) {
                    // The info object itself is changed and added, not a copy, so each row keeps
                    // whatever other keys the server sent with it.
                    obj = info.optJSONObject(j);
                    obj.put("title", false);
                    if (length == 1 || i == length - 1)
                        obj.put("flag", false);
                    else
                        obj.put("flag", true);
                    data.put(obj);
                    // Only the first info row of a record supplies a time. Without a supplier
                    // application, the time of a single record or of the last record fills the
                    // date labels. The first record's time fills the success labels only when
                    // message is 3.
                    if (0 == supplier_apply && j == 0) {
                        String[] times = obj.optString("value").split(" ");
                        if (length == 1) {
                            dateTv.setText(times[0]);
                            hourTv.setText(times[1]);
                        } else if (length > 1) {
                            if (i == 0 && 3 == message) {
                                succDateTv.setVisibility(View.VISIBLE);
                                succDateTv.setText(times[0]);
                                succHourTv.setText(times[1]);
                            } else if (i == length - 1) {
                                dateTv.setText(times[0]);
                                hourTv.setText(times[1]);
                            }
                        }
                    } else if (1 == supplier_apply && j == 0) {
                        String[] times = obj.optString("value").split(" ");
                        if (i == 0 && 3 == message) {
                            succDateTv.setVisibility(View.VISIBLE);
                            succDateTv.setText(times[0]);
                            succHourTv.setText(times[1]);
                        }
                    }
                }
            }
        }
        // Hands the rows to the adapter once, after the whole array is built.
        adapter.setData(data);
    }

    /**
     * true shows the first progress segment and the refunding step as selected; false restores
     * their normal images and the dimmer text colour.
     */
    private void refundingView(boolean flag) {
        if (flag) {
            progress1Img.setImageResource(R.drawable.progress_select);
            refundingImg.setImageResource(R.drawable.refunding_select);
            refundingTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            progress1Img.setImageResource(R.drawable.progress_normal);
            refundingImg.setImageResource(R.drawable.refunding_normal);
            refundingTv.setTextColor(getResources().getColor(R.color.color_70white));
        }
    }

    /**
     * Works like refundingView, but for the second progress segment and the refunded step.
     */
    private void refundedView(boolean flag) {
        if (flag) {
            progress2Img.setImageResource(R.drawable.progress_select);
            refundedImg.setImageResource(R.drawable.refunded_select);
            refundedTv.setTextColor(getResources().getColor(R.color.white));
        } else {
            progress2Img.setImageResource(R.drawable.progress_normal);
            refundedImg.setImageResource(R.drawable.refunded_normal);
            refundedTv.setTextColor(getResources().getColor(R.color.color_70white));
        }
    }

    /**
     * Retry handler given to the error view; it reruns the same request with the stored orderId.
     */
    private View.OnClickListener listener = view -> {
        LoadDialog.show(this);
        getData();
    };

    /**
     * The error view stays visible until a later succeed reply hides it again in onResponse.
     */
    private void setLoadView(int errorType) {
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(errorType, listener);
    }
}
