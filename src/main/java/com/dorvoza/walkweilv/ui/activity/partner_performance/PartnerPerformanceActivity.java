/*
 * Shows a partner performance screen. It requests the current user's data through WeilvApi off the
 * main thread, fills four total counters, and draws up to five bars for the top partners ranked by
 * order price. The map step on the io thread parses the JSON, posts the totals to the main thread
 * separately, sorts entries in descending order and scales each one to a fraction of the largest.
 * onNext stores the list, places the bubbles and names, then sets the spring's end value to 1, and
 * every spring update calls startAni to grow each bar. All subscriptions go into one
 * CompositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.partner_performance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringUtil;
import com.facebook.rebound.SpringSystem;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

public class PartnerPerformanceActivity extends IBaseActivity {

    @BindView(R.id.tv_orderNum)
    TextView tvOrderNum;//订单量
    @BindView(R.id.tv_customNum)
    TextView tvCustomNum;//总游客量
    @BindView(R.id.tv_profitNum)
    TextView tvProfitNum;//累计佣金
    @BindView(R.id.tv_partner_profit)
    TextView tvPartnerProfit;

    @BindView(R.id.hv1)
    HistogramView hv1;
    @BindView(R.id.tv_bubble1)
    TextView tvBubble1;
    @BindView(R.id.tv_name1)
    TextView tvName1;

    @BindView(R.id.hv2)
    HistogramView hv2;
    @BindView(R.id.tv_bubble2)
    TextView tvBubble2;
    @BindView(R.id.tv_name2)
    TextView tvName2;

    @BindView(R.id.hv3)
    HistogramView hv3;
    @BindView(R.id.tv_bubble3)
    TextView tvBubble3;
    @BindView(R.id.tv_name3)
    TextView tvName3;

    @BindView(R.id.hv4)
    HistogramView hv4;
    @BindView(R.id.tv_bubble4)
    TextView tvBubble4;
    @BindView(R.id.tv_name4)
    TextView tvName4;

    @BindView(R.id.hv5)
    HistogramView hv5;
    @BindView(R.id.tv_bubble5)
    TextView tvBubble5;
    @BindView(R.id.tv_name5)
    TextView tvName5;

    @BindView(R.id.tv_view_more)
    TextView tvViewMore;

    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    @BindView(R.id.fl_layer)
    FrameLayout flLayer;

    /**
     * Sorted top entries, set in onNext and read by startAni on each spring frame; null until the
     * first result arrives.
     */
    private List<HistogramInfo> histogramInfos;
    /**
     * The three view lists share index order: position i holds the bar, value bubble and name
     * label for the i-th ranked entry.
     */
    private List<HistogramView> histogramViews;
    private List<TextView> numbers;
    private List<TextView> names;
    /**
     * Bar area height in pixels, set in onNext to 200dp through dp2px and used to place the
     * bubbles.
     */
    private float histogramHeight;

    /**
     * Bar colors assigned by rank after sorting, so index i colors the i-th largest entry.
     */
    private int[] colors = {Color.parseColor("#48cfbc"), Color.parseColor("#6ecaff"), Color.parseColor("#b2b7f8"), Color.parseColor("#ffa172"), Color.parseColor("#48cfbc")};

    /**
     * Holds both the totals subscription and the main request so onDestroy can stop them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_performance);
        ButterKnife.bind(this);
        // These lists copy the field values at this moment, so they must be built after
        // ButterKnife.bind; built before it they would hold nulls.
        histogramViews = Arrays.asList(hv1, hv2, hv3, hv4, hv5);
        numbers = Arrays.asList(tvBubble1, tvBubble2, tvBubble3, tvBubble4, tvBubble5);
        names = Arrays.asList(tvName1, tvName2, tvName3, tvName4, tvName5);
    }

    @Override
    public void initData() {
        setTitle("合伙人业绩");
        errorView.setErrorType(4);
        errorView.setBackgroundWhite();
        LoadDialog.show(this);
        // The spring rests at 0 and only moves once onNext sets the end value to 1; each frame of
        // that motion redraws the bars. SpringConfig takes tension 60 and friction 5.
        Spring spring = SpringSystem.create()
                .createSpring()
                .setSpringConfig(new SpringConfig(60,5))
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        startAni(spring);
                    }
                });

        RetrofitFactory.getInstance().create(WeilvApi.class).getPartnerPerformance(User.getUid())
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    // A body status of "unauthorized" becomes an IllegalAccessException, so
                    // onError can show the server message and open login.
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    JSONObject jsonObject = JSON.parseObject(stringBaseInfo.getData());
                    JSONObject total_data = jsonObject.getJSONObject("total_data");
                    // Text views may only be touched on the main thread, so the totals are posted
                    // there through a separate Observable tracked in the same disposable, without
                    // waiting for the bar list.
                    disposable.add(Observable.just(total_data)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    jsonObject1 -> {
                                        String cost_price = jsonObject1.getString("cost_price");
                                        // A null or empty value is shown as "0"; the same rule
                                        // applies to the other three counters.
                                        tvOrderNum.setText(TextUtils.isEmpty(cost_price)?"0":cost_price);
                                        String total_people = jsonObject1.getString("total_people");
                                        tvCustomNum.setText(TextUtils.isEmpty(total_people)?"0":total_people);
                                        String assistant_profit = jsonObject1.getString("assistant_profit");
                                        tvProfitNum.setText(TextUtils.isEmpty(assistant_profit)?"0":assistant_profit);
                                        String partner_profit = jsonObject1.getString("partner_profit");
                                        tvPartnerProfit.setText(TextUtils.isEmpty(partner_profit)?"0":partner_profit);
                                    }
                                )
                    );
                    JSONArray array = jsonObject.getJSONArray("top5_data");
                    ArrayList<HistogramInfo> arrayList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        HistogramInfo info = new HistogramInfo();
                        // The price is parsed as a float and then cast to int, which drops the
                        // fraction: 199.9 becomes 199 for both bar height and bubble text.
                        float order_price = j.getFloat("order_price");
                        info.setNumber((int) order_price);
                        info.setName(j.getString("partner_user_name"));
                        arrayList.add(info);
                    }
                    // The comparator returns 1 when o2 is larger, which gives descending order:
                    // numbers 50, 300, 120 sort to 300, 120, 50.
                    Collections.sort(arrayList, (o1, o2) ->
                            o2.getNumber() == o1.getNumber() ? 0 : o2.getNumber() > o1.getNumber() ? 1 : -1
                    );

                    // The largest number becomes the divisor. When the list is empty or the
                    // largest is 0 the divisor falls back to 1, which avoids dividing by zero and
                    // makes every percent 0.
                    int max = arrayList.isEmpty() || arrayList.get(0).getNumber() == 0 ? 1 : arrayList.get(0).getNumber();
                    for (int i = 0; i < arrayList.size(); i++) {
                        HistogramInfo info = arrayList.get(i);
                        // Each percent is number divided by max: for 300, 120 and 50 the percents
                        // are 1.0, 0.4 and about 0.167.
                        info.setPercent(info.getNumber() * 1.0f / max * 1.0f);
                        info.setColor(colors[i]);
                    }
                    return arrayList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HistogramInfo>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<HistogramInfo> histogramInfos) {
                        LoadDialog.dismiss(PartnerPerformanceActivity.this);
                        PartnerPerformanceActivity.this.histogramInfos = histogramInfos;
                        // On an empty list flLayer stays visible, no bubbles are set and the
                        // spring never starts, so startAni never runs.
                        if (!histogramInfos.isEmpty()) {
                            flLayer.setVisibility(View.GONE);
                            histogramHeight = dp2px(200);
                            // Half the bubble height, read from the first bubble and used as the
                            // offset for all five.
                            int i1 = tvBubble1.getHeight() / 2;
                            // With a 400px bar area and a 20px half-bubble, percent 1.0 places the
                            // bubble at 350*0+50-20 = 30; percent 0 gives 380, which is capped at
                            // 400-40 = 360.
                            for (int i = 0; i < histogramInfos.size(); i++) {
                                HistogramInfo info = histogramInfos.get(i);
                                // place the bubble above its bar, but never below the bottom of the histogram
                                numbers.get(i).setTranslationY((float) Math.min((histogramHeight - 50) * (1 - info.getPercent()) + 50 - i1, (histogramHeight - i1 * 2)));
                                numbers.get(i).setText(Integer.toString(info.getNumber()));
                                names.get(i).setVisibility(View.VISIBLE);
                                names.get(i).setText(info.getName());
                            }
                            // The spring starts only after every bubble has its position and text,
                            // so the animation begins from a laid-out chart.
                            spring.setEndValue(1);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        LoadDialog.dismiss(PartnerPerformanceActivity.this);
                        // A 401 is read from the error body. If its status is "unauthorized", the
                        // server message is shown and login opens; any failure to read or parse
                        // the body is swallowed and nothing is shown.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(PartnerPerformanceActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(PartnerPerformanceActivity.this);
                                }
                            } catch (Exception ignored) {

                            }
                        } else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(PartnerPerformanceActivity.this, e.getMessage());
                            startLoginActivity(PartnerPerformanceActivity.this);
                        } else {
                            // Connection failures and all other errors get distinct toast texts.
                            GeneralUtil.toastCenterShow(PartnerPerformanceActivity.this, e instanceof ConnectException ? "当前无法连接网络..." : "服务器出去旅行了...");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Opens PartnerRankActivity; the listener is set whatever the request outcome.
        tvViewMore.setOnClickListener(v -> startActivity(new Intent(PartnerPerformanceActivity.this, PartnerRankActivity.class)));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes the request and the totals subscription, so no callback touches views
        // after destruction.
        disposable.clear();
        super.onDestroy();
    }

    /**
     * Runs on every spring update. The spring value maps from 0..1 onto 0..percent for the bar
     * height, so at value 0.5 a bar with percent 0.4 is drawn at 0.2. The same value is used as
     * the bubble's scale and alpha, so each bubble grows and fades in as its bar rises.
     */
    private void startAni(Spring spring) {
        float scale = (float) spring.getCurrentValue();
        for (int i = 0; i < histogramInfos.size(); i++) {
            HistogramView histogramView = histogramViews.get(i);
            HistogramInfo histogramInfo = histogramInfos.get(i);
            float heightPercent = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 0, histogramInfo.getPercent());
            histogramView.startDraw(histogramInfo.getColor(), heightPercent);
            TextView number = numbers.get(i);
            number.setScaleX(scale);
            number.setScaleY(scale);
            number.setAlpha(scale);
        }
    }

    /**
     * Multiplies by screen density: 200dp at density 3 gives 600px.
     */
    private float dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return density * dp;
    }
}
