/*
 * Shows the detail screen for one ticket product: it fetches the product by the id in the
 * launching intent, fills a picture carousel, prices, notices, bookable dates and contact buttons,
 * and offers share, booking and order actions. Data flows from initParams, which builds the
 * request map, through getObservable, which runs the request on an io thread and parses it on the
 * way, to the observer from getObserver, which trims the timetable on the main thread and hands
 * the result to initViews. Every action that leads to ordering first asks the server again whether
 * the product is on sale, and reloads the page when it is not. Subscriptions that must end with
 * the screen are kept in one CompositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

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
import android.text.SpannableStringBuilder;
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
import com.alibaba.fastjson.JSONObject;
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
import com.dorvoza.walkweilv.ui.activity.line_product.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.line_product.ContactPopupView;
import com.dorvoza.walkweilv.ui.activity.line_product.InviteProductActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LookBigImageActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ProductSharedInfo;
import com.dorvoza.walkweilv.ui.activity.line_product.SimpleOnTabSelectListener;
import com.dorvoza.walkweilv.ui.activity.line_product.TimetableBean;
import com.dorvoza.walkweilv.ui.activity.order.CalendarActivity;
import com.dorvoza.walkweilv.ui.adapter.LineDetailStartDateAdapter;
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
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Activity that owns the ticket detail layout; its views are bound by ButterKnife in onCreate, so
 * none of the bound fields may be used before setContentView and bind have run.
 */
public class TicketDetailActivity extends IBaseActivity {

    /**
     * Picture carousel at the top; its alpha fades against the top bar as the page scrolls.
     */
    @BindView(R.id.head_viewpage) ViewPager headViewpage;
    @BindView(R.id.iv_round_back) ImageView ivRoundBack;
    @BindView(R.id.iv_round_share) ImageView ivRoundShare;
    /**
     * Solid top bar, transparent at the top of the page and faded in by the scroll listener in
     * initViews.
     */
    @BindView(R.id.fl_top_bar) LinearLayout flTopBar;
    @BindView(R.id.status_tv) TextView statusTv;
    @BindView(R.id.iv_top_back) ImageView ivTopBack;
    @BindView(R.id.tv_top_title) TextView tvTopTitle;
    @BindView(R.id.iv_top_share) ImageView ivTopShare;
    @BindView(R.id.tabLayout) XTabLayout tabLayout;
    /**
     * Second copy of the notice tabs, shown only once the first copy has scrolled under the top
     * bar so the tabs stay reachable.
     */
    @BindView(R.id.tabLayout2) XTabLayout tabLayout2;
    /**
     * Cover shown while the first load runs; both the success and the error path hide it.
     */
    @BindView(R.id.white_lay) LinearLayout whiteLay;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.iv_left) ImageView ivLeft;
    @BindView(R.id.recyclerView_start_date) RecyclerView recyclerViewStartDate;
    @BindView(R.id.tv_none_date) TextView tvNoneDate;
    @BindView(R.id.ll_line_other) LinearLayout llLineOther;
    @BindView(R.id.tv_productName) TextView tvProductName;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.tv_productNumber) TextView tvProductNumber;
    @BindView(R.id.tv_productPrice) TextView tvProductPrice;
    @BindView(R.id.tv_reserve_now) TextView tvReserveNow;
    @BindView(R.id.tv_productSupper) TextView tvProductSupper;
    @BindView(R.id.tv_huodong) TextView tvHuodong;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.tv_qq) TextView tvQq;
    @BindView(R.id.tv_wechat) TextView tvWechat;
    @BindView(R.id.tv_reserve_info) TextView tvReserveInfo;
    @BindView(R.id.tv_open_time) TextView tvOpenTime;
    @BindView(R.id.tv_location) TextView tvLocation;
    @BindView(R.id.tv_profit) TextView tvProfit;
    @BindView(R.id.tv_ticketLevel) TextView tvTicketLevel;
    @BindView(R.id.tv_ticket_type) TextView tvTicketType;
    @BindView(R.id.error_view) LoadDataErrorView errorView;
    @BindView(R.id.main_layout) ConstraintLayout mainLayout;
    @BindView(R.id.constraintLayout1) ConstraintLayout constraintLayout1;
    @BindView(R.id.constraintLayout2) ConstraintLayout constraintLayout2;
    @BindView(R.id.constraintLayout11) ConstraintLayout constraintLayout11;

    /**
     * Holds the detail request, the carousel timer and anything else that must stop when the
     * screen is destroyed; onDestroy clears it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * The carousel's timer.
     */
    private Disposable carousel;
    /**
     * Three badge backgrounds, picked by product type with a wrap-around index computed in
     * initViews.
     */
    private int[] ticketTypes = new int[]{R.drawable.ticket_type1, R.drawable.ticket_type2, R.drawable.ticket_type3};
    /**
     * Earliest bookable day as yyyy-MM-dd, computed when a detail response arrives and passed on
     * to the order and calendar screens.
     */
    private String advanceDay;
    /**
     * Reused share payload; the product id is set in initParams and the remaining fields are
     * filled at the moment a share button is tapped.
     */
    private ProductSharedInfo sharedInfo = new ProductSharedInfo();
    /**
     * Request map for the detail call, rebuilt by initParams for each intent so a reload always
     * asks for the current product.
     */
    private ArrayMap<String, String> params;
    /**
     * Share link built from the current user id and product id, read by setShared when a share
     * button is tapped.
     */
    private String sharedUrl;
    //头部css样式
    public static final String CSS_STYLE = "<style>* {font-size:12px;line-height:15px;}html * {color:#626262!important;}ul,li {list-style-type: none;margin:0;padding:0;}</style>";
    /**
     * Builds the window for a transparent status bar before the layout is inflated, then sets up
     * the notice WebView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the content is drawn under the status bar; above 19 the translucent flags
        // are cleared because, while they are set, the status bar colour cannot be changed to
        // transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            // Flag held by the base activity, set only when the status bar is made see-through.
            statustTran = true;
            //更改状态栏颜色失败的原因是因为你使用了 FLAG_TRANSLUCENT_STATUS
            if (Build.VERSION.SDK_INT > 19) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                // Lays the content out behind the status bar while keeping insets stable, so the
                // carousel reaches the top edge of the screen.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // Views exist only after this inflate and the bind that follows; everything below relies
        // on both.
        setContentView(R.layout.activity_ticket_detail);
        ButterKnife.bind(this);
        webView.setHorizontalScrollBarEnabled(false);//水平
        webView.setVerticalScrollBarEnabled(false);//竖直
        // Move events are reported as handled so the WebView never scrolls on its own; the page is
        // scrolled by the surrounding NestedScrollView instead.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        // Setting a WebViewClient keeps any followed link inside this WebView rather than handing
        // it to another app.
        webView.setWebViewClient(new WebViewClient(){
        });
    }

    /**
     * Hides the action bar, sizes the status strip, wires both back buttons to finish, then starts
     * the first detail load.
     */
    @Override
    public void initData() {
        showActionBar(false);
        setStatusHeight();
        // Scroll by zero pixels, which leaves the page where it is.
        scrollView.smoothScrollBy(0, 0);

        View.OnClickListener finishClickListener = v -> finish();
        ivRoundBack.setOnClickListener(finishClickListener);
        ivTopBack.setOnClickListener(finishClickListener);

        // Must run before getObservable, because the request reads the params map that initParams
        // builds.
        initParams();
        getObservable().subscribe(getObserver());
    }
    /**
     * This builds the share link and the request params from the intent and the current user, at
     * the start and again for each new intent.
     */
    private void initParams() {
        String productId = getIntent().getStringExtra("productId");
        sharedInfo.setProductId(productId);

        sharedUrl = "http://h5.example/" + String.format("h5/index.html?assistant_id=%s#/index/ticket/ticketDetail/%s", User.getUid(), productId);

        params = new ArrayMap<>();
        params.put("product_id", productId);
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());

        // The retry button on the error view repeats the whole load with the same params; each
        // retry shows the loading dialog again.
        errorView.setRefreshListener(v -> getObservable().subscribe(getObserver()));
    }

    /**
     * Shows the loading dialog as soon as it is called, not when subscribed, so every caller must
     * subscribe or the dialog stays open. The request runs on the io scheduler, the parse step
     * runs there too, and results arrive on the main thread.
     */
    private Observable<TickedInfo> getObservable() {
        LoadDialog.show(this);

        return RetrofitFactory.getInstance()
                .create(WeilvApi.class)
                .ticketDetail(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    // A reply whose status is "unauthorized" is turned into an
                    // IllegalAccessException, so it reaches onError and sends the user to login
                    // instead of being parsed as data.
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    // The data field holds a JSON string, which fastjson maps onto TickedInfo.
                    return JSON.parseObject(stringBaseInfo.getData(), TickedInfo.class);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a fresh observer per load; each one adds its Disposable to the shared composite so
     * that leaving the screen cancels a request still in flight.
     */
    private Observer<TickedInfo> getObserver() {
        return new Observer<TickedInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(TickedInfo tickedInfo) {
                // Ends the dialog started in getObservable and reveals the content hidden by any
                // earlier error.
                LoadDialog.dismiss(TicketDetailActivity.this);
                mainLayout.setVisibility(View.VISIBLE);
                // This list is trimmed in place below, and initViews reads the same trimmed list
                // through getTimetable.
                List<TimetableBean> timetables = tickedInfo.getTimetable();

                //处理时间
                Calendar calendar = Calendar.getInstance();//今天日期

                Calendar tempCalendar;//当前时间
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // The server's today_date is in seconds, so it is turned into milliseconds
                    // before building a Date; the time of day is then cut to midnight on that
                    // server date.
                    long millinSecond = Long.parseLong(tickedInfo.getToday_date()) * 1000;
                    Date date = new Date(millinSecond);
                    calendar.setTime(date);//时间戳日期
                    tempCalendar = Calendar.getInstance();//今天日期
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);

                    // Advance-booking days, hours and minutes arrive as strings; an empty string
                    // counts as zero, and a value that is not a number throws into the catch
                    // below.
                    int day = TextUtils.isEmpty(tickedInfo.getBase_info().getAhead_advance_d()) ? 0 : Integer.parseInt(tickedInfo.getBase_info().getAhead_advance_d());
                    int hour = TextUtils.isEmpty(tickedInfo.getBase_info().getAhead_advance_h()) ? 0 : Integer.parseInt(tickedInfo.getBase_info().getAhead_advance_h());
                    int minute = TextUtils.isEmpty(tickedInfo.getBase_info().getAhead_advance_m()) ? 0 : Integer.parseInt(tickedInfo.getBase_info().getAhead_advance_m());

                    // The cutoff becomes server midnight plus the hours and minutes; with 17 h and
                    // 30 m it is 17:30 on the server date.
                    calendar.add(Calendar.HOUR_OF_DAY, hour);
                    calendar.add(Calendar.MINUTE, minute);

                    // Compares the device clock with the cutoff. At 16:00 against 17:30 the result
                    // is negative, so no extra day is added; at 18:00 one day is added.
                    int compare = tempCalendar.compareTo(calendar);  // < 0 当前时间小于提前时间
                    //当前 >= 提前   加1天
                    boolean isBefore = compare < 0;

                    // The day offset is applied after the same-day check, so with 2 advance days
                    // the first bookable day is two days after the server date before the cutoff
                    // and three days after it once the cutoff has passed.
                    calendar.add(Calendar.DAY_OF_YEAR, isBefore ? 0 : 1);
                    calendar.add(Calendar.DAY_OF_YEAR, day);
                    // The value is formatted and parsed back, which yields midnight of the first
                    // bookable day for the comparisons below.
                    advanceDay = dateFormat.format(calendar.getTime());

                    Date time = dateFormat.parse(advanceDay);
                    // Removes every timetable entry before the first bookable day; after each
                    // removal the index steps back so the element shifted into slot i is checked
                    // too.
                    for (int i = 0; i < timetables.size(); i++) {
                        TimetableBean timeTable = timetables.get(i);
                        if (timeTable.isBefore(time)) {
                            timetables.remove(i);
                            i--;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // initViews runs before the cover is hidden, so the user never sees empty views.
                initViews(tickedInfo);

                whiteLay.setVisibility(View.GONE);
            }
            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(TicketDetailActivity.this);
                mainLayout.setVisibility(View.GONE);
                if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                    // Reading or parsing the 401 body may fail; such a failure is dropped, leaving
                    // the content hidden with no message.
                    try {
                        String error = ((HttpException) e).response().errorBody().string();
                        JSONObject jsonObject = JSON.parseObject(error);
                        if ("unauthorized".equals(jsonObject.getString("status"))) {
                            GeneralUtil.toastCenterShow(TicketDetailActivity.this, jsonObject.getString("message"));
                            startLoginActivity(TicketDetailActivity.this);
                        }
                    } catch (Exception e2) {
                    }
                } else if (e instanceof IllegalAccessException) {
                    GeneralUtil.toastCenterShow(TicketDetailActivity.this, e.getMessage());
                    startLoginActivity(TicketDetailActivity.this);
                } else if (e instanceof ConnectException) {
                    errorView.setErrorType(-3);
                } else {
                    errorView.setErrorType(-2);
                }
                whiteLay.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Opens the map screen when the location text is tapped, dropping further taps for 2 seconds
     * after each accepted one.
     */
    private void old() {
        RxView.clicks(tvLocation)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Intent intent = new Intent(TicketDetailActivity.this, TicketMapActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 初始化信息
     *
     * @param tickedInfo
     */
    private void initViews(TickedInfo tickedInfo) {

        String imageUrl = "";
        //头部轮播
        if (tickedInfo.getPic_list() != null && !tickedInfo.getPic_list().isEmpty()) {
            final int size = tickedInfo.getPic_list().size();
            // Full picture URLs, each made from the entry's base url and path joined by a slash;
            // the same list is passed to the full-screen viewer.
            final ArrayList<String> imgs = new ArrayList<>();
            for (TickedInfo.PicListEntity picListEntity : tickedInfo.getPic_list()) {
                imgs.add(String.format("%s/%s", picListEntity.getBase_url(), picListEntity.getPath()));
            }

            headViewpage.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    // With one picture the pager holds one page; with more it reports a
                    // near-endless count so that the timer can keep moving forward without
                    // reaching an end.
                    return size == 1 ? size : Integer.MAX_VALUE;
                }

                @NonNull
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Maps the virtual page back onto a picture; with 3 pictures, page 7 shows
                    // picture 1. The reduced index is kept so the full-screen viewer opens on the
                    // tapped picture.
                    position %= size;
                    final int index = position;
                    ImageView imageView = new ImageView(TicketDetailActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Glide loads each picture on demand, and a default image is shown when
                    // loading fails.
                    Glide.with(TicketDetailActivity.this).load(imgs.get(position)).error(R.drawable.detial_default_img).into(imageView);
                    //添加点击事件
                    imageView.setOnClickListener(v -> {
                        Intent starter = new Intent(TicketDetailActivity.this, LookBigImageActivity.class);
                        starter.putStringArrayListExtra("images", imgs);
                        starter.putExtra("index", index);
                        startActivity(starter);
                    });
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

            });

            // A single picture gets no timer, so it never auto-advances.
            if (size > 1) {
                // A reload replaces the timer, and leaving the screen ends it.
                if (carousel != null) {
                    // Removing a disposable from the composite also disposes it, so the old timer
                    // stops before a new one starts.
                    compositeDisposable.remove(carousel);
                }
                // Every 3 seconds on the main thread the pager moves forward one page; with the
                // near-endless count this wraps around the pictures.
                carousel = Observable.interval(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> headViewpage.setCurrentItem(headViewpage.getCurrentItem() + 1));
                compositeDisposable.add(carousel);
            }
        }

        //产品供应商
        if (GeneralUtil.strNotNull(tickedInfo.getBase_info().getSup_company_name())) {
            constraintLayout2.setVisibility(View.VISIBLE);
        }else {
            constraintLayout2.setVisibility(View.GONE);
        }

        //级别
        tvTicketLevel.setText(String.format("%s级", tickedInfo.getBase_info().getScenic_level()));

        // Maps the product type onto a badge index, clamping anything below 1 to the first badge
        // and wrapping past 3: type 1 gives 0, type 3 gives 2, type 4 gives 0 and type 0 gives 0.
        int type = Math.max(0, tickedInfo.getBase_info().getP_type() - 1) % 3;
        tvTicketType.setBackgroundResource(ticketTypes[type]);
        TickedInfo.BaseInfoEntity base_info = tickedInfo.getBase_info();

        // The bracketed category and type label is also placed in front of the product name below,
        // while the badge view itself is hidden.
        String typeStr = String.format("【%s-%s】", base_info.getP_big_type_str(), base_info.getP_type_str());
        tvTicketType.setText(typeStr);
        tvTicketType.setVisibility(View.GONE);
        //编号
        tvProductNumber.setText(String.format("产品编号: %s", tickedInfo.getBase_info().getNumber()));
        //价格
        tvProductPrice.setText(tickedInfo.getBase_info().getRetail_price());

        //产品名称
        SpannableStringBuilder ssb = new SpannableStringBuilder(tickedInfo.getBase_info().getProduct_name());
        // The product name is shown as plain text behind the type label, since the concatenation
        // turns the builder into a String.
        tvProductName.setText(typeStr + ssb);
        //预订期限
        tvReserveInfo.setText(String.format("需提前%s天预订", TextUtils.isEmpty(tickedInfo.getBase_info().getAhead_days()) ? "0" : tickedInfo.getBase_info().getAhead_days()));
        //利润

        tvProfit.setText(String.format("利润: ￥%s", tickedInfo.getBase_info().getProfit()));
        // Profit is shown by default and hidden when the stored switch is false; the double tap at
        // the end of this method can toggle it again.
        tvProfit.setVisibility(SharedPreferencesUtils.getParam("showPrfitSwitch", true) ? View.VISIBLE : View.GONE);

        //供应商
        tvProductSupper.setText(String.format("%s, 提供咨询/预订/售后服务", tickedInfo.getBase_info().getSup_company_name()));
        //优惠
        constraintLayout11.setVisibility(tickedInfo.getBase_info().getPromotion_word().isEmpty() ? View.GONE : View.VISIBLE);
        tvHuodong.setText(tickedInfo.getBase_info().getPromotion_word());
        //开放时间 地址
        final List<TickedInfo.BaseInfoEntity.ScenicEntity> scenic = tickedInfo.getBase_info().getScenic();
        // Only the first scenic entry is used for the opening hours, the full description screen
        // and the address.
        if (scenic != null && !scenic.isEmpty()) {
            tvOpenTime.setText(scenic.get(0).getOpening_hours());
            tvOpenTime.setOnClickListener(v -> {
                Intent intent = new Intent(TicketDetailActivity.this, TicketOpenTimeActivity.class);
                intent.putExtra("openTime", scenic.get(0).getDescription());
                startActivity(intent);
            });
            tvLocation.setText(scenic.get(0).getAddress());
        }
        //可预订时间列表
        if (tickedInfo.getTimetable() == null || tickedInfo.getTimetable().isEmpty()) {
            tvNoneDate.setVisibility(View.VISIBLE);
            recyclerViewStartDate.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
        } else {
            tvNoneDate.setVisibility(View.GONE);
            recyclerViewStartDate.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewStartDate.setLayoutManager(linearLayoutManager);
            LineDetailStartDateAdapter lineDetailStartDateAdapter = new LineDetailStartDateAdapter(tickedInfo.getTimetable());
            recyclerViewStartDate.setAdapter(lineDetailStartDateAdapter);

            // The local sale flag only enables the date items; each tap still asks the server
            // again before ordering.
            boolean isSale = "1".equals(tickedInfo.getBase_info().getIs_on_sale());
            lineDetailStartDateAdapter.setEnable(isSale);
            lineDetailStartDateAdapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
                @Override
                public void onItemClick(View item, int position) {
                    //进入订单页面
                    LoadDialog.show(TicketDetailActivity.this);
                    // Uses a local map so that the field params used for detail reloads is left
                    // untouched.
                    Map<String, String> params = new ArrayMap<>();
                    params.put("ding_id", User.getDing_id());
                    params.put("product_id", getIntent().getStringExtra("productId"));

                    RetrofitFactory
                            .getInstance()
                            .create(WeilvApi.class)
                            .getTicketSaleStatus(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseInfo<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                                    LoadDialog.dismiss(TicketDetailActivity.this);
                                    // Reads is_on_sale from the JSON string in the reply; "1"
                                    // means on sale.
                                    boolean isSale = "1".equals(JSON.parseObject(stringBaseInfo.getData()).getString("is_on_sale"));
                                    if (isSale) {
                                        // The tapped position indexes the trimmed timetable that
                                        // the adapter also shows, so the chosen date matches the
                                        // one displayed.
                                        TimetableBean timetableBean = tickedInfo.getTimetable().get(position);
                                        Intent intent = new Intent(TicketDetailActivity.this, TicketOrderActivity.class);
                                        intent.putExtra("product_id", tickedInfo.getBase_info().getId());
                                        intent.putExtra("date", timetableBean.getData());
                                        intent.putExtra("more_num", timetableBean.getCount());
                                        intent.putExtra("advanceDay", advanceDay);
                                        intent.putExtra("today", tickedInfo.getToday_date());
                                        startActivity(intent);
                                    } else {
                                        // When the product is no longer on sale, the whole page is
                                        // reloaded so the button and dates reflect the current
                                        // state.
                                        getObservable().subscribe(getObserver());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    LoadDialog.dismiss(TicketDetailActivity.this);
                                    // Same failure handling as the detail load, except that the
                                    // content stays visible and only the dialog is dismissed.
                                    if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                        try {
                                            String error = ((HttpException) e).response().errorBody().string();
                                            JSONObject jsonObject = JSON.parseObject(error);
                                            if ("unauthorized".equals(jsonObject.getString("status"))) {
                                                GeneralUtil.toastCenterShow(TicketDetailActivity.this, jsonObject.getString("message"));
                                                startLoginActivity(TicketDetailActivity.this);
                                            }
                                        } catch (Exception e2) {
                                        }
                                    } else if (e instanceof IllegalAccessException) {
                                        GeneralUtil.toastCenterShow(TicketDetailActivity.this, e.getMessage());
                                        startLoginActivity(TicketDetailActivity.this);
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
            // Each accepted tap scrolls the date list forward three items, capped at the last one;
            // with the first visible at 5 and 7 items it lands on 6. Taps within one second of an
            // accepted tap are dropped.
            RxView.clicks(ivLeft)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        int firstPositon = linearLayoutManager.findFirstVisibleItemPosition();
                        linearLayoutManager.scrollToPositionWithOffset(Math.min(firstPositon + 3, linearLayoutManager.getItemCount() - 1), 0);
                        linearLayoutManager.setStackFromEnd(true);
                    });
        }

        //tab
        setTabLayoutSelect(0, 0, tickedInfo);
        tabLayout.setOnTabSelectedListener(new SimpleOnTabSelectListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                setTabLayoutSelect(0, tab.getPosition(), tickedInfo);
            }
        });
        tabLayout2.setOnTabSelectedListener(new SimpleOnTabSelectListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                setTabLayoutSelect(1, tab.getPosition(), tickedInfo);
            }
        });

        // Links the header fade to the scroll position; the 45 dp offset is taken as the height of
        // the top bar.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int top = dp2px(45);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fraction of the carousel scrolled past, less the bar height; with a 600 px pager
                // and a 90 px offset, a scroll of 255 px gives 0.5. The bar and status strip fade
                // in by that fraction while the round buttons fade out by the rest.
                float showPercent = scrollY * 1.f / (headViewpage.getHeight() - top * 1.f);
                float hidePercent = 1 - showPercent;

                flTopBar.setAlpha(showPercent);
                statusTv.setAlpha(showPercent);

                ivRoundBack.setAlpha(hidePercent);
                ivRoundShare.setAlpha(hidePercent);
                // The pinned tab bar appears once the in-page tabs reach the bottom edge of the
                // top bar.
                tabLayout2.setVisibility(scrollY >= tabLayout.getTop() - top ? View.VISIBLE : View.GONE);
            }
        });

        boolean isSale = "1".equals(tickedInfo.getBase_info().getIs_on_sale());
        // The booking button is wired only when dates remain; on-sale products get a listener and
        // off-sale products have it cleared.
        if (tickedInfo.getTimetable() != null && !tickedInfo.getTimetable().isEmpty()) {
            tvReserveNow.setSelected(isSale);
            tvReserveNow.setOnClickListener(!isSale ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(TicketDetailActivity.this);
                    Map<String, String> params = new ArrayMap<>();
                    params.put("ding_id", User.getDing_id());
                    params.put("product_id", getIntent().getStringExtra("productId"));

                    RetrofitFactory
                            .getInstance()
                            .create(WeilvApi.class)
                            .getTicketSaleStatus(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseInfo<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                                    LoadDialog.dismiss(TicketDetailActivity.this);
                                    // Same server recheck as a date tap, but on success the
                                    // calendar screen opens so the user can pick a date there.
                                    boolean isSale = "1".equals(JSON.parseObject(stringBaseInfo.getData()).getString("is_on_sale"));
                                    if (isSale) {
                                        Intent intent = new Intent(TicketDetailActivity.this, CalendarActivity.class);
                                        intent.putExtra("product_id", tickedInfo.getBase_info().getId());
                                        intent.putExtra("advanceDay", advanceDay);
                                        intent.putExtra("today", tickedInfo.getToday_date());
                                        startActivity(intent);
                                    } else {
                                        getObservable().subscribe(getObserver());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    LoadDialog.dismiss(TicketDetailActivity.this);
                                    if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                                        try {
                                            String error = ((HttpException) e).response().errorBody().string();
                                            JSONObject jsonObject = JSON.parseObject(error);
                                            if ("unauthorized".equals(jsonObject.getString("status"))) {
                                                GeneralUtil.toastCenterShow(TicketDetailActivity.this, jsonObject.getString("message"));
                                                startLoginActivity(TicketDetailActivity.this);
                                            }
                                        } catch (Exception e2) {
                                        }
                                    } else if (e instanceof IllegalAccessException) {
                                        GeneralUtil.toastCenterShow(TicketDetailActivity.this, e.getMessage());
                                        startLoginActivity(TicketDetailActivity.this);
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
        // The button label and the toast are set on each load, even when there are no dates.
        tvReserveNow.setText(isSale ? "立即预订" : "已下架");
        if (!isSale) {
            GeneralUtil.toastCenterShow(this, "该产品已下架, 无法预订!详情请咨询销售商.");
        }

        // The contact block is read without a null check, so the response must always include it.
        TickedInfo.BaseInfoEntity.ContactEntity contact = tickedInfo.getBase_info().getContact();
        // Contact popups are added straight to the decor view, so they cover the whole window,
        // bars included.
        ViewGroup androidContentView = (ViewGroup) getWindow().getDecorView();

        //手机号码
        if (contact.getMobile() != null && !contact.getMobile().isEmpty()) {
            tvPhone.setVisibility(View.VISIBLE);
            RxView.clicks(tvPhone)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        // -1 is MATCH_PARENT, so the popup fills the window in both directions.
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                        final ContactPopupView popupView = new ContactPopupView(this);
                        popupView.setBackgroundOnclickListener(v -> {
                            // A tap on the backdrop first calls setEnd, then waits 250 ms on the
                            // main thread before removing the popup and clearing the button's
                            // selected state.
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        androidContentView.removeView(popupView);
                                        tvPhone.setSelected(false);
                                    });

                        });

                        List<ContactInfo> mobiles = contact.getMobile();
                        if (!mobiles.isEmpty()) {
                            // Code 1 is passed with the phone list; QQ uses 2 and WeChat uses 3
                            // below.
                            popupView.updateDatas(1, mobiles);
                        }

                        androidContentView.addView(popupView, params);
                        tvPhone.setSelected(true);
                    });
        }
        //QQ
        if (contact.getQq() != null && !contact.getQq().isEmpty()) {
            tvQq.setVisibility(View.VISIBLE);
            RxView.clicks(tvQq)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                        final ContactPopupView popupView = new ContactPopupView(TicketDetailActivity.this);
                        popupView.setBackgroundOnclickListener(v -> {
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        androidContentView.removeView(popupView);
                                        tvQq.setSelected(false);
                                    });

                        });
                        popupView.updateDatas(2, contact.getQq());
                        androidContentView.addView(popupView, params);
                        tvQq.setSelected(true);
                    });
        }
        //微信
        if (contact.getWechat() != null && !contact.getWechat().isEmpty()) {
            tvWechat.setVisibility(View.VISIBLE);
            RxView.clicks(tvWechat)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(o -> {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                        final ContactPopupView popupView = new ContactPopupView(TicketDetailActivity.this);
                        popupView.setBackgroundOnclickListener(v -> {
                            popupView.setEnd();
                            Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        androidContentView.removeView(popupView);
                                        tvWechat.setSelected(false);
                                    });

                        });
                        popupView.updateDatas(3, contact.getWechat());
                        androidContentView.addView(popupView, params);
                        tvWechat.setSelected(true);
                    });
        }

        //分享
        boolean hasPics = tickedInfo.getPic_list() != null && !tickedInfo.getPic_list().isEmpty();
        if (hasPics) {
            TickedInfo.PicListEntity picListEntity = tickedInfo.getPic_list().get(0);
            imageUrl = String.format("%s/%s", picListEntity.getBase_url(), picListEntity.getPath());
        }

        // The share image is fetched through Glide first; sharing is wired with the image URL only
        // after the picture loads, so a broken URL falls back to sharing without an image.
        if (hasPics && !TextUtils.isEmpty(imageUrl)) {
            String finalImageUrl = imageUrl;
            Glide.with(this)
                    .load(imageUrl)
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // Without a usable image, storage permissions are requested; granted,
                            // sharing is wired with no image, otherwise the share buttons only
                            // show a toast.
                            RxPermissions rxPermissions = new RxPermissions(TicketDetailActivity.this);
                            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            setShared(tickedInfo, null);
                                        } else {
                                            setSharedError();
                                        }
                                    });
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (resource == null) {
                                RxPermissions rxPermissions = new RxPermissions(TicketDetailActivity.this);
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(aBoolean -> {
                                            if (aBoolean) {
                                                setShared(tickedInfo, null);
                                            } else {
                                                setSharedError();
                                            }
                                        });
                            } else {
                                setShared(tickedInfo, finalImageUrl);
                            }
                        }
                    });
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            setShared(tickedInfo, null);
                        } else {
                            setSharedError();
                        }
                    });
        }
        //双击显示底价
        Observable.merge(RxView.clicks(constraintLayout1), RxView.clicks(constraintLayout2))
                .subscribe(o -> {
                    if (isDoubleClicked || (SystemClock.uptimeMillis() - startTime >= 500)) {
                        isDoubleClicked = false;
                    } else {
                        isDoubleClicked = true;
                        tvProfit.setVisibility(tvProfit.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    startTime = SystemClock.uptimeMillis();
                });
    }

    /**
     * Reuses this screen when it is launched again with a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may name another product: its params are built again before the reload.
        setIntent(intent);
        initParams();
        getObservable().subscribe(getObserver());
    }

    /**
     * Makes both share buttons explain that storage permission is missing instead of sharing.
     */
    void setSharedError() {
        ivRoundShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtil.toastCenterShow(TicketDetailActivity.this, "缺少读取写入sd卡权限, 无法分享图片");
            }
        });
        ivTopShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtil.toastCenterShow(TicketDetailActivity.this, "缺少读取写入sd卡权限, 无法分享图片");
            }
        });
    }

    /**
     * Wires both share buttons to open the invite screen with the shared payload; a null url
     * leaves any earlier image URL in the payload unchanged.
     */
    void setShared(TickedInfo tickedInfo, String url) {
        //分享
        final String shareText = String.format("您的专属管家—%s为您精心推荐的旅行方案！点击查看>>", User.getName());
        View.OnClickListener sharedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //产品名称
                sharedInfo.setProductName(tickedInfo.getBase_info().getProduct_name());
                sharedInfo.setSharedText(shareText);
                sharedInfo.setSharedUrl(sharedUrl);
                // Marks the payload as a ticket so the invite screen can treat it apart from other
                // products.
                sharedInfo.setTicket(true);
                if (url != null) {
                    sharedInfo.setImagUrl(url);
                }
                Intent view = new Intent(TicketDetailActivity.this, InviteProductActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("sharedInfo", sharedInfo);
                view.putExtras(bundle);
                startActivity(view);
            }
        };
        ivRoundShare.setOnClickListener(sharedClickListener);
        ivTopShare.setOnClickListener(sharedClickListener);
    }

    /**
     * Shows one notice in the WebView and selects the matching tab in a bar: a whichLayout of 1
     * selects it in the first bar and any other value in the second. Positions 0 to 3 show the
     * advance, entry, fee and refund texts; any other position shows only the style block.
     */
    private void setTabLayoutSelect(int whichLayout, int position, TickedInfo tickedInfo) {
        XTabLayout layout = whichLayout == 1 ? tabLayout : tabLayout2;
        layout.getTabAt(position).select();
        String s = "";
        switch (position) {
            case 0:
                // Line breaks become <br/> so they survive HTML rendering, and an empty notice
                // shows a placeholder. \n is replaced before \r, so a CRLF pair yields two breaks.
                s = tickedInfo.getBase_info().getAdvance_notice().isEmpty() ? "暂无" : tickedInfo.getBase_info().getAdvance_notice().replaceAll("\\n","<br/>").replaceAll("\\r","<br/>");
                break;
            case 1:
                s = tickedInfo.getBase_info().getEnter_notice().isEmpty() ? "暂无" : tickedInfo.getBase_info().getEnter_notice().replaceAll("\\n","<br/>").replaceAll("\\r","<br/>");
                break;
            case 2:
                s = tickedInfo.getBase_info().getFee_notice().isEmpty() ? "暂无" : tickedInfo.getBase_info().getFee_notice().replaceAll("\\n","<br/>").replaceAll("\\r","<br/>");
                break;
            case 3:
                s = tickedInfo.getBase_info().getRefund_rule().isEmpty() ? "暂无" : tickedInfo.getBase_info().getRefund_rule().replaceAll("\\n","<br/>").replaceAll("\\r","<br/>");
                break;

        }
        // A null base URL with inline data; the style block goes in front of the text so it
        // applies to everything after it.
        webView.loadDataWithBaseURL(null, CSS_STYLE + s, "text/html", "UTF-8", null);
    }

    /**
     * Time of the last header tap, starting at creation, so a first tap within 500 ms of opening
     * the screen already counts as the second of a pair.
     */
    private long startTime = SystemClock.uptimeMillis();
    /**
     * True right after a toggle, so that the next quick tap resets the pair instead of toggling
     * again.
     */
    private boolean isDoubleClicked = false;

    /**
     * Converts dp to px and rounds to nearest; 45 dp at density 2.75 gives 123.75 + 0.5, which
     * truncates to 124.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    protected void onDestroy() {
        // Stops the carousel timer and any detail request still running before the views go away.
        compositeDisposable.clear();
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the light status bar mode each time focus changes.
        SystemUtil.StatusBarLightMode(this);
    }
    /**
     * Sizes the status strip to the status bar height and pushes the round buttons down by that
     * height plus 5 dp, so they sit below the status bar while the page is drawn under it.
     */
    private void setStatusHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = DeviceUtils.getStatuBarHeight(this);
            int dp = DeviceUtils.dip2px(this, 5);
            int bottomDp = height + dp;
            ViewGroup.LayoutParams params = statusTv.getLayoutParams();
            params.height = height;
            statusTv.setVisibility(View.VISIBLE);
            statusTv.setLayoutParams(params);
            ivRoundBack.setPadding(dp, bottomDp, dp, dp);
            ivRoundShare.setPadding(dp, bottomDp, dp, dp);

            //修改状态栏图标的颜色，并按结果设置状态栏背景
            if (SystemUtil.StatusBarLightMode(this) != 0){
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }
        }
    }
}
