/*
 * Loads one travel-line product from the server and renders its detail screen: the pager, bookable
 * dates, schedule, notice tabs, contacts, share buttons and profit display. initData builds the
 * request parameters from the intent, then subscribes getObservable to getObserver. onNext works
 * out the earliest bookable date into advanceDay, removes timetable entries before it and sets the
 * share-profit text, then hands the product to initViews. The click handlers read shared state
 * (params, advanceDay, sharedUrl, sharedInfo) and re-check sale status before ordering. Timer and
 * detail-request subscriptions go into compositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.activity.order.FillInOrderActivity;
import com.dorvoza.walkweilv.ui.adapter.LineDetailStartDateAdapter;
import com.dorvoza.walkweilv.ui.adapter.ScheduleDetailAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;
import com.dorvoza.walkweilv.widget.XTabLayout.XTabLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.HttpException;

/**
 * Screen that binds its views with ButterKnife. Its data exists only after the first successful
 * response, so every view setup beyond onCreate and initData runs from initViews.
 */
public class LineDetailActivity extends IBaseActivity{
    /**
     * Holds the disposables of each detail request and of the current carousel timer. onDestroy
     * clears it so no callback reaches views after the activity is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Error view whose refresh listener, set in initParams, repeats the detail request. Connection
     * failures set error type -3 and other failures -2.
     */
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    /**
     * Made visible when a detail response arrives and hidden again by any failure of the main
     * request.
     */
    @BindView(R.id.main_layout)
    ConstraintLayout mainLayout;
    @BindView(R.id.iv_round_back)
    ImageView ivRoundBack;
    @BindView(R.id.iv_round_share)
    ImageView ivRoundShare;
    @BindView(R.id.iv_top_back)
    ImageView ivTopBack;
    @BindView(R.id.recyclerView_start_date)
    RecyclerView recyclerViewStartDate;
    @BindView(R.id.tv_none_date)
    TextView tvNoneDate;
    @BindView(R.id.tv_reserve_info)
    TextView tvReserveInfo;
    /**
     * Height is set to the status bar height in setStatusHeight, and its alpha follows the scroll
     * position together with the top bar.
     */
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.iv_left)
    ImageView ivLeft;

    @BindView(R.id.tv_productName)
    TextView tvProductName;
    @BindView(R.id.tv_profit)
    TextView tvProfit;
    @BindView(R.id.tv_share_profit)
    TextView tvShareProfit;
    @BindView(R.id.tv_reserve_now)
    TextView tvReserveNow;
    /**
     * Top bar that fades in as the page scrolls, while the round back and share buttons fade out.
     */
    @BindView(R.id.fl_top_bar)
    LinearLayout flTopBar;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.tv_wechat)
    TextView tvWechat;

    @BindView(R.id.tv_startCity)
    TextView tvStartCity;
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Image carousel; with more than one image it advances on a timer and wraps endlessly.
     */
    @BindView(R.id.head_viewpage)
    ViewPager headViewpage;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.tv_productNumber)
    TextView tvProductNumber;
    @BindView(R.id.tv_productPrice)
    TextView tvProductPrice;
    /**
     * Notice tabs inside the page; a matching copy, tabLayout2, appears once this row scrolls
     * under the top bar.
     */
    @BindView(R.id.tabLayout)
    XTabLayout tabLayout;
    @BindView(R.id.recyclerView_line_schedule)
    RecyclerView recyclerViewLineSchedule;
    /**
     * Copy of tabLayout shown while scrolled down; a selection on either row is mirrored to the
     * other by setTabLayoutSelect.
     */
    @BindView(R.id.tabLayout2)
    XTabLayout tabLayout2;
    @BindView(R.id.tv_xingcheng)
    TextView tvXingcheng;
    @BindView(R.id.webView_second)
    WebView webViewSecond;
    @BindView(R.id.tv_wayOfSpot)
    TextView tvWayOfSpot;
    @BindView(R.id.tv_jingdian)
    TextView tvJingdian;
    @BindView(R.id.tv_wayOfCity)
    TextView tvWayOfCity;
    @BindView(R.id.tv_chengshi)
    TextView tvChengshi;
    @BindView(R.id.tv_wayDetail)
    TextView tvWayDetail;
    @BindView(R.id.constraintLayout_third)
    ConstraintLayout constraintLayoutThird;
    @BindView(R.id.ll_line_other)
    LinearLayout llLineOther;
    @BindView(R.id.constraintLayout1)
    ConstraintLayout constraintLayout1;
    @BindView(R.id.constraintLayout2)
    ConstraintLayout constraintLayout2;
    /**
     * Cover view, hidden once the first detail request has either succeeded or failed.
     */
    @BindView(R.id.white_lay)
    LinearLayout whiteLay;
    @BindView(R.id.iv_top_share)
    ImageView ivTopShare;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.ll_tese)
    LinearLayout llTese;
    @BindView(R.id.tv_tese)
    TextView tvTese;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.tv_tongye)
    TextView tvTongye;
    @BindView(R.id.tv_tempa)
    TextView tvTempa;
    @BindView(R.id.tv_productSupper)
    TextView tvProductSupper;

    /**
     * Earliest bookable day as "yyyy-MM-dd", computed in onNext and passed to the order and
     * calendar screens. It keeps its previous value, null before any success, if the computation
     * throws.
     */
    private String advanceDay;
    /**
     * Detail request body, built by initParams and reused unchanged by every reload and retry.
     */
    private ArrayMap<String, String> params;
    private String sharedUrl;
    /**
     * Share payload; initParams sets product and city ids, and setShared fills the rest when a
     * share button is tapped.
     */
    private ProductSharedInfo sharedInfo = new ProductSharedInfo();
    /**
     * The carousel's timer.
     */
    private Disposable carousel;
    /**
     * Prepended to every HTML fragment loaded into the two web views: 12px text with 15px line
     * height, a grey colour that overrides inline colours, and lists without bullets or
     * indentation.
     */
    public static final String CSS_STYLE = "<style>* {font-size:12px;line-height:15px;}html * {color:#626262!important;}ul,li {list-style-type: none;margin:0;padding:0;}</style>";

    /**
     * Sets up the window and web views before any data exists. The API level annotation covers the
     * setStatusBarColor call, which runs only in the branch for SDK levels above 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the layout extends under the status bar. Above 19 the bar is drawn
        // transparent by the app itself; on exactly 19 the translucent status flag gives a similar
        // effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            statustTran = true;
            if (Build.VERSION.SDK_INT > 19) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // The content view must be set before ButterKnife.bind, or the bound fields would find no
        // views.
        setContentView(R.layout.activity_line_detail);
        ButterKnife.bind(this);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Consuming every ACTION_MOVE means drags never scroll the web view's own content, so its
        // text scrolls only as part of the page. Taps and other actions still reach the web view.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // With a WebViewClient set, links tapped in the notice HTML load inside this web view
        // rather than in an outside browser.
        WebViewClient viewClient = new WebViewClient();
        webView.setWebViewClient(viewClient);
        // The second web view, which shows trip descriptions, gets the same scrollbar, touch and
        // client setup as the first.
        webViewSecond.setHorizontalScrollBarEnabled(false);
        webViewSecond.setVerticalScrollBarEnabled(false);
        webViewSecond.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        webViewSecond.setWebViewClient(new WebViewClient());
    }

    /**
     * Hides the action bar, sizes the status strip and makes both back buttons finish the screen.
     * It then builds the parameters and starts the first load. initParams must come first, because
     * getObservable sends params as they stand when it is called.
     */
    @Override
    public void initData() {
        showActionBar(false);
        setStatusHeight();
        //点击事件
        View.OnClickListener finishClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        ivRoundBack.setOnClickListener(finishClickListener);
        ivTopBack.setOnClickListener(finishClickListener);

        initParams();
        //初始化
        getObservable().subscribe(getObserver());
    }

    /**
     * Reads productId and cityId from the current intent; either may be null, and the null then
     * goes into the share data and the request. It rebuilds the share link and the five request
     * parameters, and points the error view's retry at a fresh detail request.
     */
    private void initParams() {
        //拿到传递的参数
        Intent intent = getIntent();
        String productId = intent.getStringExtra("productId");//产品ID
        String cityId = intent.getStringExtra("cityId");//售卖城市id

        sharedInfo.setProductId(productId);
        sharedInfo.setCityId(cityId);

        // The share link carries the current user's uid as assistant id, plus the product and city
        // ids, in the path of an H5 product page.
        sharedUrl = "http://travel.example/" + String.format("h5/index.html?assistant_id=%s#/productInfo/%s/%s", User.getUid(), productId, cityId);//分享的url

        // A new map replaces the previous one, so after onNewIntent later reloads and retries use
        // the new product.
        params = new ArrayMap<>();
        params.put("product_id", productId);
        params.put("city_id", cityId);
        params.put("ding_id", User.getDing_id());  //用户ding_id
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());//我的uid
        errorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getObservable().subscribe(getObserver());
            }
        });
    }

    /**
     * Shows the loading dialog at call time, not at subscription, so each call must be paired with
     * an observer that dismisses it. The request runs on the io scheduler and results arrive on
     * the main thread. An "unauthorized" status in a normal response becomes an
     * IllegalAccessException, so it reaches onError rather than onNext.
     */
    private Observable<ProductDetailRaw> getObservable() {
        LoadDialog.show(this);
        return RetrofitFactory.getInstance()
                .create(WeilvApi.class)
                .productDetail(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseInfo, ProductDetailRaw>() {
                    @Override
                    public ProductDetailRaw apply(BaseInfo stringBaseInfo) throws Exception {
                        if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                            throw new IllegalAccessException(stringBaseInfo.getMessage());
                        }
                        // The data field is cast to String and parsed as JSON into
                        // ProductDetailRaw; a non-string payload fails the cast and also ends in
                        // onError.
                        return JSON.parseObject((String) stringBaseInfo.getData(), ProductDetailRaw.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the observer shared by the first load, retries, reloads and new intents. Each
     * subscription is recorded in compositeDisposable so onDestroy can dispose it.
     */
    private Observer<ProductDetailRaw> getObserver() {
        return new Observer<ProductDetailRaw>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            // Dismisses the loader and shows the page. It then computes the earliest bookable day
            // from the server's date and the product's advance-booking fields, removes stale
            // timetable entries, fills the share-profit line and finally builds every view in
            // initViews.
            @Override
            public void onNext(final ProductDetailRaw productDetailRaw) {
                LoadDialog.dismiss(LineDetailActivity.this);
                mainLayout.setVisibility(View.VISIBLE);

                final List<TimetableBean> timetables = productDetailRaw.getProduct_info().getTimetable();

                // calendar starts from the server's today and becomes the booking cutoff;
                // tempCalendar stays at the device's current time for comparison.
                Calendar calendar = Calendar.getInstance();//最近预约日期的装填用的日历对象
                Calendar tempCalendar = Calendar.getInstance();//当前时间的日历对象

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//格式化时间,便于比较

                try {
                    ProductDetailInfo product_info = productDetailRaw.getProduct_info();
                    // today_date holds seconds since the epoch as text, so it is multiplied by
                    // 1000 for Date. A value that is not a number throws, which skips everything
                    // up to the catch block.
                    long millinSecond = Long.parseLong(product_info.getToday_date()) * 1000;
                    Date date = new Date(millinSecond);
                    calendar.setTime(date);
                    // Resetting to midnight lets the hour and minute offsets below define a cutoff
                    // time on the server's day.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    int days = 0, hours = 0, minutes = 0;
                    // Each blank field counts as 0; a non-numeric one throws and abandons the rest
                    // of this block.
                    if (!TextUtils.isEmpty(product_info.getAhead_advance_d()))
                        days = Integer.parseInt(product_info.getAhead_advance_d());
                    if (!TextUtils.isEmpty(product_info.getAhead_advance_h()))
                        hours = Integer.parseInt(product_info.getAhead_advance_h());
                    if (!TextUtils.isEmpty(product_info.getAhead_advance_m()))
                        minutes = Integer.parseInt(product_info.getAhead_advance_m());

                    // Example: with hours 17, minutes 30 and days 2, the cutoff is 17:30 on server
                    // day D. A device time of 16:00 gives _day 0 and advanceDay D+2; a time of
                    // 18:00 is past the cutoff, so _day is 1 and advanceDay is D+3.
                    calendar.add(Calendar.HOUR_OF_DAY, hours);
                    calendar.add(Calendar.MINUTE, minutes);
                    //比较起始时间与当前时间,当前时间比起始时间晚的话_day后延一天,否则直接加day天
                    int _day = tempCalendar.compareTo(calendar) < 0 ? 0 : 1;
                    calendar.add(Calendar.DAY_OF_YEAR, _day);
                    calendar.add(Calendar.DAY_OF_YEAR, days);

                    // Only the date part survives formatting, so parsing it back gives midnight of
                    // that day for the timetable comparison.
                    advanceDay = format.format(calendar.getTime());

                    // Entries are removed by index and i is stepped back, so the element that
                    // shifts into slot i is checked too. Example: [old, old, new] removes index 0
                    // twice and keeps the last. TimetableBean.isBefore decides which entries count
                    // as stale.
                    Date advanceDate = format.parse(advanceDay);
                    //剔除无效日期
                    for (int i = 0; i < timetables.size(); i++) {
                        TimetableBean timeTable = timetables.get(i);
                        if (timeTable.isBefore(advanceDate)) {
                            timetables.remove(i);
                            i--;
                        }
                    }

                    String pay_mode = product_info.getPay_mode();
                    String payInfo = product_info.getPay_info();
                    // Pay mode "2" reveals the share-profit line. pay_info is JSON whose opt value
                    // 1, 2 or 3 picks one of three phrases about when payment happens relative to
                    // the tour; ratio and time fill the formatted string.
                    if ("2".equals(pay_mode)) {
                        tvShareProfit.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(payInfo);
                        String ratio = jsonObject.optString("ratio");
                        String opt = jsonObject.optString("opt");
                        String time = jsonObject.optString("time");
                        String option = null;
                        if ("1".equals(opt))
                            option = "出团前";
                        else if ("2".equals(opt))
                            option = "出团后";
                        else if ("3".equals(opt))
                            option = "回团后";
                        tvShareProfit.setText(getString(R.string.linedetail_shareProfit, ratio, option, time));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initViews(productDetailRaw.getProduct_info(), productDetailRaw.getSale_city_id(), productDetailRaw.getShow_seller_info());

                whiteLay.setVisibility(View.GONE);
            }

            // Dismisses the loader and hides the page. For a 401, it reads the error body as JSON
            // and, when its status is "unauthorized", shows the message and opens login; body or
            // parse failures are silently ignored. An IllegalAccessException from the map step
            // also goes to login with its message. Connection failures set error type -3 and every
            // other error -2.
            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(LineDetailActivity.this);
                mainLayout.setVisibility(View.GONE);
                if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                    try {
                        String s = ((HttpException) e).response().errorBody().string();
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                        if ("unauthorized".equals(jsonObject.getString("status"))) {
                            GeneralUtil.toastCenterShow(LineDetailActivity.this, jsonObject.getString("message"));
                            startLoginActivity(LineDetailActivity.this);
                        }
                    } catch (Exception ex) {

                    }
                } else if (e instanceof IllegalAccessException) {
                    GeneralUtil.toastCenterShow(LineDetailActivity.this, e.getMessage());
                    startLoginActivity(LineDetailActivity.this);
                } else if (e instanceof ConnectException) {
                    errorView.setErrorType(-3);
                } else {
                    errorView.setErrorType(-2);
                }
                // The cover is hidden on failure too, so the error view underneath becomes
                // visible.
                whiteLay.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Binds one loaded product to all views. It runs after every successful load, so listeners and
     * adapters are replaced on each reload. saleCityId is passed on to the order screens, and
     * show_seller_info decides whether the supplier row appears. getImages and getContact must not
     * return null.
     */
    private void initViews(final ProductDetailInfo productInfo, final String saleCityId, int show_seller_info) {
        //头图片
        if (!productInfo.getImages().isEmpty()) {
            // Pages are created on demand, each as a new center-cropped ImageView loaded by Glide,
            // with a fallback drawable on error.
            final int size = productInfo.getImages().size();
            headViewpage.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ImageView imageView = new ImageView(LineDetailActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Maps the virtual page to a real image: with 3 images, page 7 shows image 1.
                    // The click opens the full-screen viewer at that same index.
                    final int finalPosition = position % size;
                    Glide.with(LineDetailActivity.this).load(productInfo.getImages().get(finalPosition))
                            .error(R.drawable.detial_default_img).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent starter = new Intent(LineDetailActivity.this, LookBigImageActivity.class);
                            // The extra needs an ArrayList, so the images list must really be one
                            // at runtime or the cast throws on tap.
                            starter.putStringArrayListExtra("images", (ArrayList<String>) productInfo.getImages());
                            starter.putExtra("index", finalPosition);
                            startActivity(starter);
                        }
                    });
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    // A single image gives one page and no swiping. More images report
                    // Integer.MAX_VALUE pages, so the modulo above repeats them almost without
                    // end.
                    return size == 1 ? size : Integer.MAX_VALUE;
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view == o;
                }
            });
            if (size > 1) {
                // Advances one page every 3 seconds on the main thread. The wrapped count above
                // makes this endless; a reload replaces the timer, and leaving the screen ends it.
                if (carousel != null) {
                    // CompositeDisposable.remove also disposes the old timer, so a reload never
                    // leaves two timers advancing the same pager.
                    compositeDisposable.remove(carousel);
                }
                carousel = Observable.interval(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        headViewpage.setCurrentItem(headViewpage.getCurrentItem() + 1);
                    }
                });
                compositeDisposable.add(carousel);
            }
        }

        //产品名称
        String startCityName = productInfo.getStart_place().isEmpty() ? "未知地" : productInfo.getStart_place().get(0).getName();
        tvStartCity.setText(String.format("%s出发", startCityName));
        tvProductNumber.setText(String.format("产品编号: %s", productInfo.getNumber()));
        tvProductPrice.setText(productInfo.getRetail_price());
        //若为领队产品, 在产品名后添加【有领队】标签
        if (GeneralUtil.strNotNull(productInfo.getParent_product_id())
                && Integer.parseInt(productInfo.getParent_product_id()) > 0
                && "有领队".equals(productInfo.getHas_leader())) {
            // parseInt throws on a parent product id that is not numeric, which would abort the
            // rest of initViews.
            tvProductName.setText(productInfo.getProduct_name() + "【" + productInfo.getHas_leader() + "】");
        } else {
            tvProductName.setText(productInfo.getProduct_name());
        }
        // Blank ahead_days is shown as 0 days.
        tvReserveInfo.setText(String.format("需提前%s天预订", TextUtils.isEmpty(productInfo.getAhead_days()) ? "0" : productInfo.getAhead_days()));
        tvProfit.setText(String.format("利润: ￥%s", productInfo.getProfit()));
        // Profit is visible unless the saved showPrfitSwitch preference is false; the double-click
        // handler at the end can toggle it afterwards.
        tvProfit.setVisibility(SharedPreferencesUtils.getParam("showPrfitSwitch", true) ? View.VISIBLE : View.GONE);
        setTongye(productInfo.getTrade_brand(), show_seller_info);
        // Without dates, the "no date" text replaces the date strip and its scroll arrow.
        if (productInfo.getTimetable() == null || productInfo.getTimetable().isEmpty()) {
            tvNoneDate.setVisibility(View.VISIBLE);
            recyclerViewStartDate.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
        } else {
            tvNoneDate.setVisibility(View.GONE);
            recyclerViewStartDate.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            final LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewStartDate.setLayoutManager(lm);
            final LineDetailStartDateAdapter adapter = new LineDetailStartDateAdapter(productInfo.getTimetable());
            recyclerViewStartDate.setAdapter(adapter);
            // Date items are enabled only when is_on_sale is exactly "1".
            boolean isSale = "1".equals(productInfo.getIs_on_sale());
            adapter.setEnable(isSale);
            // A date tap asks the server for the current sale status before ordering. If the
            // product is still on sale, the order form opens for that date; otherwise the whole
            // page reloads to show the new state.
            adapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
                @Override
                public void onItemClick(View item, final int position) {
                    LoadDialog.show(LineDetailActivity.this);
                    final Map<String, String> params = new ArrayMap<>();
                    params.put("ding_id", User.getDing_id());
                    // The product id comes from the current intent, which onNewIntent keeps up to
                    // date.
                    params.put("product_id", getIntent().getStringExtra("productId"));
                    RetrofitFactory.getInstance()
                            .create(WeilvApi.class)
                            .getProductSaleStatus(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseInfo<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                                    LoadDialog.dismiss(LineDetailActivity.this);
                                    com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(stringBaseInfo.getData());
                                    // A missing is_on_sale key in the fresh status counts as not
                                    // on sale.
                                    boolean isSale = "1".equals(parseObject.getString("is_on_sale"));
                                    if (isSale) {
                                        // position indexes the same timetable list the adapter was
                                        // built from, so the order form receives the date and
                                        // count of the tapped item.
                                        TimetableBean timetableBean = productInfo.getTimetable().get(position);
                                        Intent intent = new Intent(LineDetailActivity.this, FillInOrderActivity.class);
                                        intent.putExtra("product_id", productInfo.getId());
                                        intent.putExtra("date", timetableBean.getData());
                                        intent.putExtra("more_num", timetableBean.getCount());
                                        intent.putExtra("city_id", saleCityId);
                                        // advanceDay may still be null here if the date
                                        // computation failed on every load so far.
                                        intent.putExtra("advanceDay", advanceDay);
                                        intent.putExtra("today", productInfo.getToday_date());
                                        startActivity(intent);
                                    } else {
                                        //重新刷新界面
                                        getObservable().subscribe(getObserver());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Handles login and error type the same way as the main
                                    // observer, but leaves the page visible; a failed check only
                                    // sets the error view's type.
                                    LoadDialog.dismiss(LineDetailActivity.this);
                                    if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                        try {
                                            String s = ((HttpException) e).response().errorBody().string();
                                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                                            if ("unauthorized".equals(jsonObject.getString("status"))) {
                                                GeneralUtil.toastCenterShow(LineDetailActivity.this, jsonObject.getString("message"));
                                                startLoginActivity(LineDetailActivity.this);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    } else if (e instanceof IllegalAccessException) {
                                        GeneralUtil.toastCenterShow(LineDetailActivity.this, e.getMessage());
                                        startLoginActivity(LineDetailActivity.this);
                                    } else if (e instanceof ConnectException) {
                                        errorView.setErrorType(-3);
                                    } else {
                                        errorView.setErrorType(-2);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            });
            // Taps are throttled to one per second. Each tap jumps three items past the first
            // visible one, clamped to the last index: first visible 5 with 7 items scrolls to 6.
            RxView.clicks(ivLeft).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    int firstPositon = lm.findFirstVisibleItemPosition();
                    lm.scrollToPositionWithOffset(Math.min(firstPositon + 3, lm.getItemCount() - 1), 0);
                    lm.setStackFromEnd(true);
                }
            });
        }

        // Scrolls by zero pixels, leaving the offset where it is.
        scrollView.smoothScrollBy(0, 0);
        recyclerViewLineSchedule.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off below so the schedule list lays out fully inside the
        // page's NestedScrollView instead of scrolling by itself.
        recyclerViewLineSchedule.setAdapter(new ScheduleDetailAdapter(productInfo.getTrips(), startCityName, productInfo.getTrip_feature(), this));
        recyclerViewLineSchedule.setNestedScrollingEnabled(false);

        // Shows the schedule area for the default first tab.
        setScheduleType(productInfo);

        // Each row passes its own index, 0 or 1, so setTabLayoutSelect can mirror the choice onto
        // the other row.
        tabLayout.setOnTabSelectedListener(new SimpleOnTabSelectListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                setTabLayoutSelect(0, tab.getPosition(), productInfo);
            }
        });
        tabLayout2.setOnTabSelectedListener(new SimpleOnTabSelectListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                setTabLayoutSelect(1, tab.getPosition(), productInfo);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // 45dp in pixels, taken as the height of the fixed top bar.
            int top = dp2px(45);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // percent runs from 0 at the top to 1 when the pager has scrolled up under the top
                // bar. Example: pager 300px, bar 135px, scrollY 82 gives about 0.5, so the bar is
                // half visible and the round buttons half faded.
                float percent = scrollY * 1f / (headViewpage.getHeight() - top * 1f);
                float revertPercent = 1f - percent;
                flTopBar.setAlpha(percent);
                statusTv.setAlpha(percent);
                ivRoundBack.setAlpha(revertPercent);
                ivRoundShare.setAlpha(revertPercent);
                // The copy of the tab row shows once the real row reaches the bottom of the top
                // bar.
                tabLayout2.setVisibility(scrollY >= tabLayout.getTop() - top ? View.VISIBLE : View.GONE);
            }
        });
        // The reserve button reacts only when dates exist and the product is on sale; its selected
        // state mirrors sale status, and off sale it gets no listener.
        final boolean isSale = "1".equals(productInfo.getIs_on_sale());
        if (productInfo.getTimetable() != null && !productInfo.getTimetable().isEmpty()) {
            tvReserveNow.setSelected(isSale);
            // Like a date tap, it re-checks sale status first, but opens the calendar screen to
            // pick a date instead of a fixed one; off sale it reloads the page.
            tvReserveNow.setOnClickListener(!isSale ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(LineDetailActivity.this);
                    final Map<String, String> params = new ArrayMap<>();
                    params.put("ding_id", User.getDing_id());
                    params.put("product_id", getIntent().getStringExtra("productId"));
                    RetrofitFactory.getInstance()
                            .create(WeilvApi.class)
                            .getProductSaleStatus(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseInfo<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                                    LoadDialog.dismiss(LineDetailActivity.this);
                                    com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(stringBaseInfo.getData());
                                    boolean isSale = "1".equals(parseObject.getString("is_on_sale"));
                                    if (isSale) {
                                        Intent intent = new Intent(LineDetailActivity.this, CalendarActivity.class);
                                        intent.putExtra("product_id", productInfo.getId());
                                        intent.putExtra("city_id", saleCityId);
                                        intent.putExtra("advanceDay", advanceDay);
                                        intent.putExtra("today", productInfo.getToday_date());
                                        startActivity(intent);
                                    } else {
                                        //重新刷新界面
                                        getObservable().subscribe(getObserver());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    LoadDialog.dismiss(LineDetailActivity.this);
                                    if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                        try {
                                            String s = ((HttpException) e).response().errorBody().string();
                                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                                            if ("unauthorized".equals(jsonObject.getString("status"))) {
                                                GeneralUtil.toastCenterShow(LineDetailActivity.this, jsonObject.getString("message"));
                                                startLoginActivity(LineDetailActivity.this);
                                            }
                                        } catch (Exception ex) {

                                        }
                                    } else if (e instanceof IllegalAccessException) {
                                        GeneralUtil.toastCenterShow(LineDetailActivity.this, e.getMessage());
                                        startLoginActivity(LineDetailActivity.this);
                                    } else if (e instanceof ConnectException) {
                                        errorView.setErrorType(-3);
                                    } else {
                                        errorView.setErrorType(-2);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            });
        }
        // Label and toast follow the sale status loaded with the page, so the toast appears on
        // every load of a product that is off sale.
        tvReserveNow.setText(isSale ?
                "立即预订" : "已下架");
        if (!isSale)
            GeneralUtil.toastCenterShow(this, "该产品已下架, 无法预订!详情请咨询销售商.");

        // Contact popups are added straight to the decor view with match-parent size, so they
        // cover the whole window, status bar area included.
        final ViewGroup androidContentView = (ViewGroup) getWindow().getDecorView();
        final ProductDetailInfo.ContactBean contact = productInfo.getContact();
        // The phone button appears only with a non-empty mobile list; taps are throttled to one
        // per second.
        if (contact.getMobile() != null && !contact.getMobile().isEmpty()) {
            tvPhone.setVisibility(View.VISIBLE);
            RxView.clicks(tvPhone).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Each tap builds a new popup. A background tap calls setEnd, then after 250
                    // ms on the main thread removes the popup and clears the button's selected
                    // state.
                    final ContactPopupView popupView = new ContactPopupView(LineDetailActivity.this);
                    popupView.setBackgroundOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    androidContentView.removeView(popupView);
                                    tvPhone.setSelected(false);
                                }
                            });

                        }
                    });
                    List<ContactInfo> mobiles = contact.getMobile();
                    if (!mobiles.isEmpty()) {
                        // Type code 1 goes with the mobile list, 2 with QQ and 3 with WeChat in
                        // the updateDatas calls.
                        popupView.updateDatas(1, mobiles);
                    }
                    androidContentView.addView(popupView, layoutParams);
                    tvPhone.setSelected(true);
                }
            });
        }
        // Same popup flow as the phone button, for the QQ contacts.
        if (contact.getQq() != null && !contact.getQq().isEmpty()) {
            tvQq.setVisibility(View.VISIBLE);
            RxView.clicks(tvQq).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    final ContactPopupView popupView = new ContactPopupView(LineDetailActivity.this);
                    popupView.setBackgroundOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    androidContentView.removeView(popupView);
                                    tvQq.setSelected(false);
                                }
                            });

                        }
                    });
                    popupView.updateDatas(2, contact.getQq());
                    androidContentView.addView(popupView, layoutParams);
                    tvQq.setSelected(true);
                }
            });
        }
        // Same popup flow, for the WeChat contacts.
        if (contact.getWechat() != null && !contact.getWechat().isEmpty()) {
            tvWechat.setVisibility(View.VISIBLE);
            RxView.clicks(tvWechat).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    final ContactPopupView popupView = new ContactPopupView(LineDetailActivity.this);
                    popupView.setBackgroundOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    androidContentView.removeView(popupView);
                                    tvWechat.setSelected(false);
                                }
                            });

                        }
                    });
                    popupView.updateDatas(3, contact.getWechat());
                    androidContentView.addView(popupView, layoutParams);
                    tvWechat.setSelected(true);
                }
            });
        }

        //分享
        if (productInfo.getImages().isEmpty() || TextUtils.isEmpty(productInfo.getImages().get(0))) {
            // With no usable first image, storage permissions are requested, then sharing is
            // enabled without an image, or both share buttons are set to explain the missing
            // permission.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe
                    (new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                setShared(productInfo, null);
                            } else {
                                setSharedError();
                            }
                        }
                    });
        } else {
            // Sharing uses the first image's URL only if Glide can load it. A failed load, or a
            // null resource, falls back to the same permission request and image-less share as
            // above.
            Glide.with(this).load(productInfo.getImages().get(0)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    RxPermissions rxPermissions = new RxPermissions(LineDetailActivity.this);
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe
                            (new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        setShared(productInfo, null);
                                    } else {
                                        setSharedError();
                                    }
                                }
                            });
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        setShared(productInfo, productInfo.getImages().get(0));
                    } else {
                        RxPermissions rxPermissions = new RxPermissions(LineDetailActivity.this);
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe
                                (new Consumer<Boolean>() {
                                    @Override
                                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            setShared(productInfo, null);
                                        } else {
                                            setSharedError();
                                        }
                                    }
                                });
                    }
                }
            });
        }

        //双击切换利润的显示
        Observable.merge(RxView.clicks(constraintLayout1), RxView.clicks(constraintLayout2)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Clicks on either header block are merged. A click within 500 ms of the previous
                // one toggles the profit line once, and the flag stops a third quick click from
                // toggling again. Example: clicks at 0, 300 and 600 ms toggle only at 300; a
                // fourth at 800 toggles again.
                if (!isDoubleClicked && SystemClock.uptimeMillis() - startTime < 500) {
                    isDoubleClicked = true;
                    tvProfit.setVisibility(tvProfit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    isDoubleClicked = false;
                }
                startTime = SystemClock.uptimeMillis();
            }
        });
    }

    /**
     * Shows the trip feature text, or hides its block when blank. The line count is only known
     * after layout, hence the post. Over three lines, the text is clamped to three with an
     * ellipsis, and the more button switches between three and 100 lines, its selected state
     * marking the expanded form.
     */
    private void showTese(String tese) {
        if (!TextUtils.isEmpty(tese)) {
            llTese.setVisibility(View.VISIBLE);
            tvTese.setText(tese);
            tvTese.post(new Runnable() {
                @Override
                public void run() {
                    if (tvTese.getLineCount() > 3) {
                        ivMore.setVisibility(View.VISIBLE);
                        tvTese.setMaxLines(3);
                        tvTese.setEllipsize(TextUtils.TruncateAt.END);
                        ivMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ivMore.isSelected()) {
                                    tvTese.setMaxLines(3);
                                    ivMore.setSelected(false);
                                } else {
                                    tvTese.setMaxLines(100);
                                    ivMore.setSelected(true);
                                }
                            }
                        });
                    } else {
                        ivMore.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            llTese.setVisibility(View.GONE);
        }
    }

    /**
     * Fallback when storage permission is refused: both share buttons only show a toast about the
     * missing permission.
     */
    final void setSharedError() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtil.toastCenterShow(LineDetailActivity.this, "缺少读取写入sd卡权限, 无法分享图片");
            }
        };
        ivRoundShare.setOnClickListener(clickListener);
        ivTopShare.setOnClickListener(clickListener);
    }

    /**
     * Both brand labels stay hidden in every case, though tvTongye still receives the brand text.
     * The supplier row appears only when a brand is present and show_seller_info is non-zero, and
     * it shows the brand inside a service sentence.
     */
    private void setTongye(String trade_brand, int show_seller_info) {
        if (!GeneralUtil.strNotNull(trade_brand)) {
            tvTempa.setVisibility(View.GONE);
            tvTongye.setVisibility(View.GONE);
            constraintLayout2.setVisibility(View.GONE);
        } else {
            tvTempa.setVisibility(View.GONE);
            tvTongye.setVisibility(View.GONE);
            tvTongye.setText(trade_brand);
            if (show_seller_info != 0) {
                constraintLayout2.setVisibility(View.VISIBLE);
                tvProductSupper.setText(String.format("%s, 提供咨询/预订/售后服务", trade_brand));
            } else {
                constraintLayout2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires both share buttons to fill sharedInfo and open the invite screen with it as a
     * parcelable. The text includes the current user's name, read when this method runs. s is the
     * cover image URL and is applied only when non-null.
     */
    final void setShared(final ProductDetailInfo productInfo, final String s) {
        final String shared = String.format("您的专属管家—%s为您精心推荐的旅行方案！点击查看>>", User.getName());
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedInfo.setProductId(productInfo.getId());
                sharedInfo.setProductName(productInfo.getProduct_name());
                sharedInfo.setSharedText(shared);
                sharedInfo.setSharedUrl(sharedUrl);
                if (s != null)
                    sharedInfo.setImagUrl(s);
                Intent intent = new Intent(LineDetailActivity.this, InviteProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sharedInfo", sharedInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
        ivRoundShare.setOnClickListener(clickListener);
        ivTopShare.setOnClickListener(clickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may name another product: its params are built again before the reload.
        setIntent(intent);
        // setIntent must come first, since initParams and the date and reserve handlers read their
        // ids from getIntent.
        initParams();
        getObservable().subscribe(getObserver());
    }

    /**
     * Rounds to the nearest pixel: 45dp at density 2.75 is 123.75, plus 0.5 gives 124.25,
     * truncated to 124.
     */
    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5F);
    }

    /**
     * Time of the last header click and whether it finished a double click; both are used only by
     * the profit toggle in initViews.
     */
    private long startTime = SystemClock.uptimeMillis();
    private boolean isDoubleClicked = false;

    private void setTabLayoutSelect(int which, int position, ProductDetailInfo productInfo) {
        (which == 1 ? tabLayout : tabLayout2).getTabAt(position).select();
        // After mirroring the selection onto the other row, position 0 restores the schedule view.
        // Every other position hides the schedule parts and shows the notice web view: 1 advance
        // notice, 2 fee notice, 3 refund rule. A position outside the switch loads only the CSS.
        if (position == 0) {
            llLineOther.setVisibility(View.GONE);
            setScheduleType(productInfo);
        } else {
            recyclerViewLineSchedule.setVisibility(View.GONE);
            llTese.setVisibility(View.GONE);
            webViewSecond.setVisibility(View.GONE);
            constraintLayoutThird.setVisibility(View.GONE);
            llLineOther.setVisibility(View.VISIBLE);
            String html = "";
            switch (position) {
                case 1:
                    html = handleHTML(productInfo.getAdvance_notice());
                    break;
                case 2:
                    html = handleHTML(productInfo.getFee_notice());
                    break;
                case 3:
                    html = handleHTML(productInfo.getRefund_rule());
                    break;
                case 4:
                    html = handleHTML(productInfo.getRefund_rule());
                    break;
            }
            // A null base URL is used, and CSS_STYLE goes first so its rules apply to the cleaned
            // HTML.
            webView.loadDataWithBaseURL(null, CSS_STYLE + html, "text/html", "UTF-8", null);
        }
    }

    /**
     * trip_write_way 1 shows the structured schedule list. Any other value shows the text layout
     * built from the first trip's scenic spots and cities plus the feature text. Way 2 adds the
     * description HTML in the second web view; way 3 shows a detail link that opens the first
     * trip's attachment in the PDF screen.
     */
    private void setScheduleType(ProductDetailInfo productInfo) {
        int trip_write_way = productInfo.getTrip_write_way();
        if (trip_write_way == 1) {
            recyclerViewLineSchedule.setVisibility(View.VISIBLE);
            llTese.setVisibility(View.GONE);
            webViewSecond.setVisibility(View.GONE);
            constraintLayoutThird.setVisibility(View.GONE);
        } else {
            recyclerViewLineSchedule.setVisibility(View.GONE);
            constraintLayoutThird.setVisibility(View.VISIBLE);
            llTese.setVisibility(View.VISIBLE);
            if (productInfo.getTrips() != null && !productInfo.getTrips().isEmpty()) {
                final ProductDetailInfo.TripsBean tripsBean = productInfo.getTrips().get(0);
                // An empty scenic-spot string hides both its label and its value; the city list
                // below follows the same rule.
                boolean is_yl = tripsBean.getApproach_scenic().isEmpty();
                tvJingdian.setVisibility(is_yl ? View.GONE : View.VISIBLE);
                tvWayOfSpot.setVisibility(is_yl ? View.GONE : View.VISIBLE);
                if (!is_yl)
                    tvWayOfSpot.setText(tripsBean.getApproach_scenic());

                boolean is_cs = tripsBean.getCity_list().isEmpty();
                tvChengshi.setVisibility(is_cs ? View.GONE : View.VISIBLE);
                tvWayOfCity.setVisibility(is_cs ? View.GONE : View.VISIBLE);
                if (!is_cs)
                    tvWayOfCity.setText(tripsBean.getCity_list());

                tvWayDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LineDetailActivity.this, ShowPDFActivity.class);
                        intent.putExtra("pdfurl", tripsBean.getAttachment());
                        startActivity(intent);
                    }
                });
            }
            showTese(productInfo.getTrip_feature());
            switch (trip_write_way) {
                case 2:
                    tvXingcheng.setText("行程描述:  ");
                    tvWayDetail.setVisibility(View.GONE);
                    webViewSecond.setVisibility(View.VISIBLE);
                    // With no trips, an empty string is cleaned instead, so the web view shows
                    // only the styled empty document.
                    String html = handleHTML(productInfo.getTrips() == null || productInfo.getTrips().isEmpty() ? "" : productInfo.getTrips().get(0).getDescription());
                    webViewSecond.loadDataWithBaseURL(null, CSS_STYLE + html, "text/html", "UTF-8", null);
                    break;
                case 3:
                    webViewSecond.setVisibility(View.GONE);
                    tvXingcheng.setText("行程详情:  ");
                    tvWayDetail.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Rewrites HTML so tables and images fit the screen width. Every element inside a table, the
     * table included, loses its inline style, and tables and images lose fixed width and height.
     * Each table and image then gets max-width 100% with automatic height. The returned string is
     * Jsoup's whole document, with html, head and body wrappers.
     */
    private String handleHTML(String previousHTML) {
        Document doc = Jsoup.parse(previousHTML);
        Elements tables = doc.getElementsByTag("table");
        for (Element table : tables) {
            // getAllElements includes the table itself, so its own style is removed here as well.
            Elements allElements = table.getAllElements();
            for (Element element : allElements) {
                element.removeAttr("style");
                table.removeAttr("width");
                table.removeAttr("height");
            }
            table.removeAttr("width");
            table.removeAttr("height");
            table.removeAttr("style");
            table.attr("style", "max-width:100%;height:auto;");
        }
        Elements imgs = doc.getElementsByTag("img");
        for (Element mg : imgs) {
            mg.removeAttr("width");
            mg.removeAttr("height");
            mg.removeAttr("style");
            mg.attr("style", "max-width:100%;height:auto;");
        }
        return doc.toString();
    }

    /**
     * Disposes every recorded subscription, the carousel included, before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Applies the light status bar mode again whenever the window focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SystemUtil.StatusBarLightMode(this);
    }

    /**
     * On API 19 and later, gives the status strip the system bar height and pads the round
     * buttons' tops by that height plus 5dp, so they sit below the transparent bar. The strip is
     * white when StatusBarLightMode returns non-zero, otherwise the grey status colour.
     */
    private void setStatusHeight() {
        if (Build.VERSION.SDK_INT >= 19) {
//获取状态栏高度
            int statuBarHeight = DeviceUtils.getStatuBarHeight(this);
//动态设置状态栏的高度
            int padding = DeviceUtils.dip2px(this, 5f);
            int paddingTop = padding + statuBarHeight;
            ViewGroup.LayoutParams statusLayoutParams = statusTv.getLayoutParams();
            statusLayoutParams.height = statuBarHeight;
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setLayoutParams(statusLayoutParams);
            ivRoundBack.setPadding(padding, paddingTop, padding, padding);
            ivRoundShare.setPadding(padding, paddingTop, padding, padding);
            int i = SystemUtil.StatusBarLightMode(this);
            if (i != 0) {
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }
        }
    }


}
