/*
 * Runs the home screen: it loads the user's home data and shows a grid of order and earnings
 * counts, a list of hot products and the user's name and avatar. initViews sets up both adapters
 * and listeners, then shows a loading dialog and starts getHomeInfo. Its response goes through
 * setStatistics into homeMenu and through setData into adapter, or through setLoadError into
 * loadView. Pull-to-refresh and the error view's retry both call getHomeInfo again. Scrolling
 * cross-fades the header avatar area into the small top bar.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.HomeActivity;
import com.dorvoza.walkweilv.ui.activity.PartnerProfitActivity;
import com.dorvoza.walkweilv.ui.activity.ShareMyShopActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.ui.adapter.HomeMenuAdapter;
import com.dorvoza.walkweilv.ui.adapter.HomeProductAdapter;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.DistanceScrollView;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import java.net.ConnectException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主页
 */

public class NewsHomeFragment extends BaseFragment {
    @BindView(R.id.hot_line)
    FrameLayout hotLine;
    @BindView(R.id.product_list)
    NoScrollListView productList;
    @BindView(R.id.c_scroll)
    DistanceScrollView cScroll;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.warn_view)
    View warnView;
    @BindView(R.id.role)
    TextView role;
    @BindView(R.id.gridView)
    NoScrollGridView gridView;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.top_bg)
    RelativeLayout topBg;
    @BindView(R.id.share_btn)
    FrameLayout shareBtn;
    @BindView(R.id.home_layout)
    LinearLayout homeLayout;
    @BindView(R.id.suspend_layout)
    FrameLayout suspendLayout;
    @BindView(R.id.small_avatar_img)
    CircleImageView smallAvatarImg;
    @BindView(R.id.small_name)
    TextView smallName;
    @BindView(R.id.small_share)
    ImageView smallShare;
    @BindView(R.id.avatar_view)
    LinearLayout avatarView;

    /**
     * adapter holds the "hot" product rows shown in productList; homeMenu holds the statistics
     * cells built by setStatistics and shown in gridView.
     */
    private HomeProductAdapter adapter;
    private HomeMenuAdapter homeMenu;
    private int suspendHeight, topbgHeight;
    Unbinder unbinder;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_news;
    }

    @Override
    public void initViews(View view) {
        // Adapters and listeners are in place before getHomeInfo starts, so a fast response always
        // finds homeMenu and adapter ready.
        adapter = new HomeProductAdapter(getActivity());
        homeMenu = new HomeMenuAdapter(getActivity());
        productList.setAdapter(adapter);
        gridView.setAdapter(homeMenu);
        onItemClick();
        name.setText(User.getName());
        setUri(User.getAvatar());
        setLoadandRefreshListener();
        // The dialog opened here is dismissed in both network callbacks; the unauthorized branch
        // dismisses it before it returns.
        LoadDialog.show(getContext(), "正在加载数据");
        getHomeInfo();
        getTopHeight();
    }

    /**
     * 根据滚动距离切换顶部悬浮栏和头像区域的透明度
     */
    private void getTopHeight() {
        cScroll.setOnScollChangedListener(new DistanceScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(DistanceScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 65dp converted to pixels and rounded: at density 2.0 this gives (int) 130.5 =
                // 130.
                int suspendHeight = (int) (65 * getResources().getDisplayMetrics().density + 0.5f);
                // Fade progress over the scrollable part of the header. With topBg 400px tall and
                // a 130px bar, y = 135 gives 135 / 270 = 0.5, so the bar shows at alpha 0.5 and
                // the avatar and share button at 0.5.
                float percent = (y * 1.0f) / (topBg.getHeight() - suspendHeight * 1.0f);
                float avatarPercent = 1.0f - percent;
                suspendLayout.setAlpha(percent);
                avatarView.setAlpha(avatarPercent);
                shareBtn.setAlpha(avatarPercent);
                // The bar is removed from layout until the scroll reaches topBg's top minus the
                // bar height.
                suspendLayout.setVisibility(y >= topBg.getTop() - suspendHeight ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void onItemClick() {
        // Opens the line detail for the tapped product. optString gives "" for a missing id or
        // sale_city_id, so the extras are always set.
        productList.setOnItemClickListener((adapterView, view, i, l) -> {
            JSONObject product = adapter.getItem(i);
            String productId = product.optString("id");
            String cityId = product.optString("sale_city_id");
            Intent goDetail = new Intent(getActivity(), LineDetailActivity.class);
            goDetail.putExtra("productId", productId);
            goDetail.putExtra("cityId", cityId);
            startActivity(goDetail);
        });
    }

    /**
     * Sends ding_id, assistant_id and seller_company_id from User as query parameters. The same
     * call serves the first load, pull-to-refresh and the retry button.
     */
    private void getHomeInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("assistant_id", User.getUid());
        map.put("seller_company_id", User.getParentid());
        Call<ResponseBody> call = NetHelper.rawGet("http://app.example/v1/common/home/index", map);
        // Retrofit runs the request in the background and, on Android, delivers these callbacks on
        // the main thread, so they may touch views directly.
        call.enqueue(new Callback<ResponseBody>() {

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after onDestroyView, when unbind has set refreshLayout to
                // null. This check stops the callback from touching cleared views.
                if (getView() == null || refreshLayout == null) {
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        // A non-2xx reply has no body() but may carry an errorBody() with the same
                        // JSON status, so both are parsed the same way.
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String json = body.string();
                        JSONObject jsonObject = new JSONObject(json);
                        String status = jsonObject.optString("status");
                        // An unauthorized status dismisses the dialog, closes every activity and
                        // opens login. The return skips the refresh teardown at the end.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                            LoadDialog.dismiss(getContext());
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                            return;
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Statistics are applied before the list. If "data" is missing, the
                            // call throws and the catch below shows error -2.
                            setStatistics(data.optJSONObject("statistics"));
                            setData(data.optJSONArray("hot"));
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Code 1 marks a reply that was received and parsed but had neither a
                            // succeed nor an unauthorized status. The server's message is shown as
                            // a toast.
                            setLoadError(1);
                            GeneralUtil.toastCenterShow(getContext(), jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2);
                    }
                } catch (Exception e) {
                    // Any read or JSON error, and any null field hit while applying the data, ends
                    // here as error -2.
                    e.printStackTrace();
                    setLoadError(-2);
                }
                // Reached on every path except unauthorized: it stops the pull spinner and closes
                // the dialog.
                refreshLayout.setRefreshing(false);
                LoadDialog.dismiss(getContext());
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getView() == null || refreshLayout == null) {
                    return;
                }
                LoadDialog.dismiss(getContext());
                refreshLayout.setRefreshing(false);
                // -3 is kept for a connection that could not be made; every other transport
                // failure maps to -2.
                if (t instanceof ConnectException) {
                    setLoadError(-3);
                } else {
                    setLoadError(-2);
                }
            }
        });
    }

    private void setLoadandRefreshListener() {
        refreshLayout.setLoadComplete(true);
        // A pull refreshes the user info through the host activity as well as the home data, so
        // the host must be a HomeActivity.
        refreshLayout.setOnRefreshListener(() -> {
            ((HomeActivity) getActivity()).getUserInfo();
            getHomeInfo();
        });
    }

    @OnClick({R.id.hot_line, R.id.share_btn, R.id.small_share})
    public void OnClick(View view) {
        // hot_line opens the hot product list. Both the large and the small share button open the
        // same share screen.
        switch (view.getId()) {
            case R.id.hot_line:
                startActivity(new Intent(getActivity(), HotProductActivity.class));
                break;
            case R.id.share_btn:
            case R.id.small_share:
                startActivity(new Intent(getActivity(), ShareMyShopActivity.class));
                break;
        }
    }

    private void setData(JSONArray hot) {
        // When the list is null or empty, only the warning view is shown and the adapter keeps its
        // previous rows.
        if (hot != null && hot.length() > 0) {
            warnView.setVisibility(View.GONE);
            adapter.setData(hot);
        } else {
            warnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置市场信息
     */
    private void setStatistics(JSONObject statistics) throws Exception {
        JSONArray array = new JSONArray();
        if (statistics.has("today_orders_count")) {
            JSONObject obj = new JSONObject();
            obj.put("text1", statistics.optInt("today_orders_count"));
            obj.put("text2", "个");
            obj.put("text3", "今日订单数");
            array.put(obj);
        }
        if (statistics.has("paid_count")) {
            JSONObject obj = new JSONObject();
            obj.put("text1", statistics.optInt("paid_count"));
            obj.put("text2", "个");
            obj.put("text3", "今日已支付");
            array.put(obj);
        }
        if (statistics.has("unpaid_count")) {
            JSONObject obj = new JSONObject();
            obj.put("text1", statistics.optInt("unpaid_count"));
            obj.put("text2", "个");
            obj.put("text3", "今日待支付");
            array.put(obj);
        }
        if (statistics.has("product_count")) {
            JSONObject obj = new JSONObject();
            obj.put("text1", statistics.optInt("product_count"));
            obj.put("text2", "个");
            obj.put("text3", "我的产品");
            array.put(obj);
        }
        if (statistics.has("today_trading_volume")) {
            JSONObject obj = new JSONObject();
            // Money values pass through formatTotal, so large amounts show in units of 10,000
            // while counts stay plain integers.
            obj.put("text1", formatTotal(statistics.optString("today_trading_volume")));//今日成交额
            obj.put("text2", "元");
            obj.put("text3", "今日交易额");
            array.put(obj);
        }
        if (statistics.has("today_profit")) {
            JSONObject obj = new JSONObject();
            obj.put("text1", formatTotal(statistics.optString("today_profit")));//今日利润
            obj.put("text2", "元");
            obj.put("text3", "今日利润");
            array.put(obj);
        }
        homeMenu.setData(array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields to the inflated view. The returned Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field; the network callbacks check refreshLayout for null to
        // see this.
        unbinder.unbind();
    }

    @OnItemClick(R.id.gridView)
    public void onItemClick(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "0");
                break;
            case 1:
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 2:
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "2");
                break;
            case 3:
                intent = new Intent(getActivity(), LineProductActivity.class);
                break;
            case 4:
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 5:
                intent = new Intent(getActivity(), PartnerProfitActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * 设置网络加载错误
     */
    private void setLoadError(final int code) {
        // Hides the scrolling content and shows the error view. The view gets the code and the
        // retry listener, which repeats the full load with its dialog.
        refreshLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(code, listener);
    }

    /**
     * Refreshes both name labels from User, then loads the avatar into both the large and the
     * small image. A value without "http" is treated as a path on the app host. With a null or
     * empty uri the images are left as they are, and a failed load shows avatar_fault.
     */
    public void setUri(String uri) {
        name.setText(User.getName());
        smallName.setText(User.getName());
        if (!TextUtils.isEmpty(uri)) {
            if (uri.contains("http")) {
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(smallAvatarImg);

            } else {
                Glide.with(getActivity()).load("http://app.example/" + uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load("http://app.example/" + uri).error(R.drawable.avatar_fault).into(smallAvatarImg);
            }
        }
    }

    /**
     * Retry from the error view: it shows the dialog again because getHomeInfo's callbacks always
     * dismiss it.
     */
    private View.OnClickListener listener = view -> {
        LoadDialog.show(getContext(), "正在加载数据");
        getHomeInfo();
    };

    /**
     * Shortens a money string to units of 10,000 by truncating, not rounding. "123456.78" drops
     * its fraction to "123456", giving "12" and "34", so the result is "12.34万". Four or fewer
     * integer digits return the input unchanged, fraction included, as does a value that
     * strNotNull rejects.
     */
    private String formatTotal(String total) {
        String targetTotal = total;
        if (GeneralUtil.strNotNull(total)) {
            if (total.contains(".")) {
                String[] array = total.split("\\.");
                total = array[0];
            }
            if (total.length() > 4) {
                String start = total.substring(0, total.length() - 4);// 剪切前半部分
                String last = total.substring(total.length() - 4, total.length() - 2);//剪切后半部分
                // Two zero digits still print as ".00": "1200000" gives "120.00万".
                if (Integer.parseInt(last) == 0) {
                    targetTotal = start + ".00万";
                } else {
                    targetTotal = start + "." + last + "万";
                }
            }
        }
        return targetTotal;
    }
}
