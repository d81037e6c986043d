/*
 * Loads one line product's detail from the productDetail API and shows its trips as a vertical day
 * list paired with a horizontal day bar. The title, booking button, phone popup and share button
 * are built from the same response. initData builds the request from the intent's productId and
 * cityId and the stored user's ids, then runs it off the main thread. The data string is parsed on
 * that thread, and showSchedule gets the result on the main thread. Failures go to onLoadError,
 * which sends the user to log in when the server reports the session as unauthorized. Every
 * subscription, popup timers included, is held in compositeDisposable and cleared in onDestroy.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.adapter.ScheduleDetailAdapter;
import com.dorvoza.walkweilv.ui.adapter.ScheduleDetailIndicatorAdapter;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * A line product's day-by-day schedule on its own screen, with a "D1, D2…" bar that jumps to a
 * day. Extras "productId" and "cityId" as for LineDetailActivity; booking goes back to that
 * detail screen.
 */
public class ScheduleDetailActivity extends BaseActivity {

    @BindView(R.id.iv_top_back)
    ImageView ivTopBack;
    @BindView(R.id.tv_top_title)
    TextView tvTopTitle;
    @BindView(R.id.iv_top_share)
    ImageView ivTopShare;
    @BindView(R.id.recyclerView_schedule_list)
    RecyclerView recyclerViewScheduleList;
    @BindView(R.id.recyclerView_indicator_list)
    RecyclerView recyclerViewIndicatorList;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_reserve_now)
    TextView tvReserveNow;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String productId;
    private String cityId;

    @Override
    public int setLayout() {
        return R.layout.activity_schedule_detail;
    }

    @Override
    public void initView() {
        showActionBar(false);
        ivTopBack.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        // Both ids are kept in fields because the booking and share handlers reuse these intent
        // values later, not the ids in the response.
        productId = getIntent().getStringExtra("productId");
        cityId = getIntent().getStringExtra("cityId");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("product_id", productId);
        params.put("city_id", cityId);
        // ding_id, seller_company_id and assistant_id are read from User at the moment the request
        // is built.
        params.put("ding_id", User.getDing_id());
        params.put("seller_company_id", User.getParentid());
        params.put("assistant_id", User.getUid());
        LoadDialog.show(this);
        compositeDisposable.add(RetrofitFactory.getInstance()
                .create(WeilvApi.class)
                .productDetail(params)
                .subscribeOn(Schedulers.io())
                .map((BaseInfo<String> info) -> {
                    // A normal reply whose status is "unauthorized" is turned into an
                    // IllegalAccessException so that it reaches onLoadError with the server's
                    // message. map runs before observeOn, so both this check and the JSON parse
                    // happen on the io thread.
                    if ("unauthorized".equals(info.getStatus())) {
                        throw new IllegalAccessException(info.getMessage());
                    }
                    return JSON.parseObject(info.getData(), ProductDetailRaw.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(raw -> {
                    LoadDialog.dismiss(this);
                    showSchedule(raw.getProduct_info());
                }, this::onLoadError));
    }

    /**
     * Picks a message that leads to the login screen. For an unauthorized status in a normal
     * reply, the message is the exception text. For an HTTP 401 whose JSON status is
     * "unauthorized", it is the body's message. A 401 with an unreadable, missing or different
     * body leaves message null, because any exception while parsing is swallowed, and the user
     * then sees only the generic failure toast. Example: a 401 with
     * {"status":"unauthorized","message":"m"} shows "m" and opens login.
     */
    private void onLoadError(Throwable e) {
        LoadDialog.dismiss(this);
        String message = null;
        if (e instanceof IllegalAccessException) {
            message = e.getMessage();
        } else if (e instanceof HttpException && ((HttpException) e).code() == 401) {
            try {
                com.alibaba.fastjson.JSONObject body = JSON.parseObject(((HttpException) e).response().errorBody().string());
                if ("unauthorized".equals(body.getString("status"))) {
                    message = body.getString("message");
                }
            } catch (Exception ignored) {
            }
        }
        if (message != null) {
            GeneralUtil.toastCenterShow(this, message);
            startLoginActivity(this);
        } else {
            GeneralUtil.toastCenterShow(this, "获取行程失败，请稍后再试");
        }
    }

    /**
     * Title, booking, phone and share are set up before the trips check, so they work even when
     * the product has no trips and the lists stay empty.
     */
    private void showSchedule(ProductDetailInfo info) {
        tvTopTitle.setText(info.getProduct_name());
        setReserve(info);
        setPhone(info);
        setShare(info);
        List<ProductDetailInfo.TripsBean> trips = info.getTrips();
        if (trips == null || trips.isEmpty()) {
            GeneralUtil.toastCenterShow(this, "暂无行程安排");
            return;
        }
        // Uses the name of the first start place, or "未知地" when the list is null or empty.
        String startCity = info.getStart_place() == null || info.getStart_place().isEmpty()
                ? "未知地" : info.getStart_place().get(0).getName();
        LinearLayoutManager scheduleManager = new LinearLayoutManager(this);
        recyclerViewScheduleList.setLayoutManager(scheduleManager);
        recyclerViewScheduleList.setAdapter(new ScheduleDetailAdapter(trips, startCity, info.getTrip_feature(), this));

        LinearLayoutManager indicatorManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewIndicatorList.setLayoutManager(indicatorManager);
        // The bar is sized by trips.size(), and its positions are used directly as schedule
        // positions in both directions.
        ScheduleDetailIndicatorAdapter indicatorAdapter = new ScheduleDetailIndicatorAdapter(trips.size());
        recyclerViewIndicatorList.setAdapter(indicatorAdapter);
        // A day tapped in the bar is scrolled to the top of the schedule.
        indicatorAdapter.setItemOnclickListener((view, position) -> scheduleManager.scrollToPositionWithOffset(position, 0));
        // Scrolling the schedule moves the bar's selection to the first day in view.
        recyclerViewScheduleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // NO_POSITION comes back when nothing is laid out, and the bar is then left as it
                // is.
                int first = scheduleManager.findFirstVisibleItemPosition();
                if (first != RecyclerView.NO_POSITION) {
                    indicatorAdapter.setSelectPosition(first);
                    recyclerViewIndicatorList.scrollToPosition(first);
                }
            }
        });
    }

    /**
     * On sale ("1"), the button goes back to the product's detail screen, where dates are booked.
     */
    private void setReserve(ProductDetailInfo info) {
        // Only the exact string "1" counts as on sale. Anything else, null included, shows "已下架",
        // leaves the button unselected and removes its click listener.
        boolean isSale = "1".equals(info.getIs_on_sale());
        tvReserveNow.setText(isSale ? "立即预订" : "已下架");
        tvReserveNow.setSelected(isSale);
        tvReserveNow.setOnClickListener(!isSale ? null : v -> {
            Intent intent = new Intent(this, LineDetailActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("cityId", cityId);
            // CLEAR_TOP with SINGLE_TOP reuses a LineDetailActivity that is already in the task
            // and closes the screens above it, instead of stacking a second copy. finish covers
            // the case where no such screen was there.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Lists the phone contacts in a popup over the whole window, as the detail screen does.
     */
    private void setPhone(ProductDetailInfo info) {
        ProductDetailInfo.ContactBean contact = info.getContact();
        // A missing contact or an empty mobile list hides the phone button entirely.
        final List<ContactInfo> mobiles = contact == null ? null : contact.getMobile();
        if (mobiles == null || mobiles.isEmpty()) {
            tvPhone.setVisibility(View.GONE);
            return;
        }
        tvPhone.setVisibility(View.VISIBLE);
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        tvPhone.setOnClickListener(v -> {
            // A new popup is created on each tap and added to the decor view, so it covers the
            // whole window, toolbar included.
            final ContactPopupView popupView = new ContactPopupView(this);
            popupView.setBackgroundOnclickListener(view -> {
                popupView.setEnd();
                // Removed once the slide-out has run.
                compositeDisposable.add(Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            // The phone button's selected state, set when the popup opens, is
                            // reset only here, after the popup has been removed.
                            decorView.removeView(popupView);
                            tvPhone.setSelected(false);
                        }));
            });
            popupView.updateDatas(1, mobiles);
            decorView.addView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tvPhone.setSelected(true);
        });
    }

    /**
     * Opens the share screen with the same text and link as the detail screen.
     */
    private void setShare(ProductDetailInfo info) {
        ivTopShare.setOnClickListener(v -> {
            ProductSharedInfo sharedInfo = new ProductSharedInfo();
            sharedInfo.setProductId(info.getId());
            sharedInfo.setCityId(cityId);
            sharedInfo.setProductName(info.getProduct_name());
            sharedInfo.setSharedText(String.format("您的专属管家—%s为您精心推荐的旅行方案！点击查看>>", User.getName()));
            // The link embeds the user's id and the intent's productId and cityId, while the
            // shared productId comes from the response's id.
            sharedInfo.setSharedUrl("http://travel.example/" + String.format("h5/index.html?assistant_id=%s#/productInfo/%s/%s",
                    User.getUid(), productId, cityId));
            List<String> images = info.getImages();
            // The first image is used only when it is present and non-empty; otherwise imagUrl
            // stays null.
            if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
                sharedInfo.setImagUrl(images.get(0));
            }
            Intent intent = new Intent(this, InviteProductActivity.class);
            intent.putExtra("sharedInfo", sharedInfo);
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request and any pending popup removal, so none of them touch views
        // after destroy.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
