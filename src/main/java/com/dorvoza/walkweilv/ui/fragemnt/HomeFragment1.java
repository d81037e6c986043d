/*
 * Builds a home screen from three independent GET requests: order statistics, hot tickets and hot
 * travel lines. All three send the same user parameters and are fired together by getHomeInfo.
 * Each callback stores its payload in a field, renders it, clears its own in-flight flag and calls
 * requestComplete. Only the last of the three callbacks gets past requestComplete's flag check,
 * and it closes the loading dialog, stops the refresh spinner and decides between a full-screen
 * error and a partial warning. Separately, scroll offsets drive a collapsing header, and click
 * handlers open other activities; grid clicks are mapped through statisticTypes, which
 * setStatistics builds.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.dorvoza.walkweilv.ui.activity.mine.MineInfoActivity;
import com.dorvoza.walkweilv.ui.activity.order.OrderListActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.ui.activity.share_product.ShareProductListActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.PopularityTicketActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketDetailActivity;
import com.dorvoza.walkweilv.ui.activity.ticket.TicketListActivity;
import com.dorvoza.walkweilv.ui.adapter.HomeMenuAdapter;
import com.dorvoza.walkweilv.ui.adapter.HomeProductAdapter;
import com.dorvoza.walkweilv.ui.adapter.HomeTicketAdapter;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SharedPreferencesUtils;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.DistanceScrollView;
import com.dorvoza.walkweilv.widget.ListPop;
import com.dorvoza.walkweilv.widget.ListPopWindow;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment1 extends BaseFragment {
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.c_scroll)
    DistanceScrollView cScroll;
    @BindView(R.id.product_list)
    NoScrollListView productList;
    @BindView(R.id.top_bg)
    FrameLayout topBg;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.role)
    TextView role;
    @BindView(R.id.share_tv)
    TextView shareTv;
    @BindView(R.id.top_layout)
    FrameLayout topLayout;
    @BindView(R.id.avatar_view)
    LinearLayout avatarView;
    @BindView(R.id.line_toast_tv)
    TextView lineToastTv;
    @BindView(R.id.hot_line_img)
    ImageView hotLineImg;
    @BindView(R.id.warn_view)
    View warnView;
    @BindView(R.id.name_top)
    TextView nameTop;
    @BindView(R.id.role_top)
    TextView roleTop;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    @BindView(R.id.avatar_img_top)
    CircleImageView avatarImgTop;
    @BindView(R.id.avatar_view_top)
    LinearLayout avatarViewTop;
    @BindView(R.id.hot_line)
    FrameLayout hotLine;
    @BindView(R.id.hot_ticket)
    FrameLayout hotTicket;
    @BindView(R.id.ticket_grid)
    RecyclerView ticketGrid;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.have_ticket_view)
    View have_ticket_view;
    @BindView(R.id.no_ticket_view)
    View no_ticket_view;
    @BindView(R.id.share_btn)
    FrameLayout shareBtn;
    @BindView(R.id.share_btn_top)
    View shareBtnTop;
    @BindView(R.id.gridView)
    NoScrollGridView gridView;
    /**
     * Released in onDestroyView; after unbinding the bound view fields are null, and the
     * late-callback null checks below rely on that.
     */
    Unbinder unbinder;
    /**
     * Status bar height in pixels, used both for the header layout in getTopHeight and as part of
     * the scroll clamp in setTopStyle.
     */
    private int statuBarHeight;
    /**
     * Pixel sizes converted once from dp in initViews so the scroll handler does no conversions
     * per event.
     */
    private int dp65, dp5, dp15, dp38, dp3, dp1;
    private HomeProductAdapter adapter;
    private HomeTicketAdapter ticketAdapter;
    private HomeMenuAdapter homeMenu;
    /**
     * Runs parallel to the statistics grid: entry i holds the type code (0 to 5) of grid cell i,
     * so clicks still map correctly when some statistics keys are absent. For example, if only
     * paid_count and product_count arrive, the list is [1, 3].
     */
    private List<Integer> statisticTypes = new ArrayList<>();
    /**
     * The three flags are true while the matching request is in flight; getHomeInfo sets them and
     * each callback clears its own.
     */
    private boolean requestHotLine;
    private boolean requestHotTicket;
    private boolean requestIndex;
    /**
     * The payload fields hold the latest successful data for this round; null means the request
     * failed, returned no success status, or has not answered yet.
     */
    private JSONObject statistics;
    private JSONArray hot;
    private JSONArray hot_ticket;
    /**
     * Failures collected during the current round; requestComplete consults only the first one.
     */
    private List<Throwable> throwables = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_one;
    }

    @Override
    public void initViews(View contentView) {
        statuBarHeight = DeviceUtils.getStatuBarHeight(getActivity());
        dp65 = DeviceUtils.dip2px(getActivity(), 65);
        dp5 = DeviceUtils.dip2px(getActivity(), 5);
        dp15 = DeviceUtils.dip2px(getActivity(), 15);
        dp38 = DeviceUtils.dip2px(getActivity(), 38);
        dp3 = DeviceUtils.dip2px(getActivity(), 3);
        dp1 = DeviceUtils.dip2px(getActivity(), 1);
        // The adapters are created before onItemClick, which registers a listener on ticketAdapter
        // and would fail on a null adapter.
        adapter = new HomeProductAdapter(getActivity());
        ticketAdapter = new HomeTicketAdapter(getActivity());
        // The ticket list scrolls horizontally, in contrast to the vertical product list.
        ticketGrid.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        homeMenu = new HomeMenuAdapter(getActivity());
        productList.setAdapter(adapter);
        gridView.setAdapter(homeMenu);
        ticketGrid.setAdapter(ticketAdapter);
        onItemClick();
        name.setText(User.getName());
        nameTop.setText(User.getName());
        String head_img = User.getAvatar();
        // setUri also rewrites both name views and sets the role text, so the two setText calls
        // above are repeated there.
        setUri(head_img);
        setLoadandRefreshListener();
        // The dialog opened here is closed in requestComplete once all three requests finish, or
        // earlier on an unauthorized response.
        LoadDialog.show(getContext());
        getHomeInfo();
        //设置顶部充数条目高度
        getTopHeight();
    }

    /**
     * 弹出菜单
     *
     * @param v
     */
    private void setPopByView(View v) {
        // Two-entry share menu. Position 0 opens the shop share screen; every other position opens
        // the product share list.
        List<ListPop> tips = new ArrayList<>();
        ListPop pop = new ListPop(R.drawable.share_s, "分享店铺");
        tips.add(pop);
        ListPop pop2 = new ListPop(R.drawable.share_p, "分享产品");
        tips.add(pop2);
        ListPopWindow listPopWindow = new ListPopWindow(getActivity(), tips, 0);
        // The popup is shifted 13dp upward relative to its anchor.
        listPopWindow.showPopupWindow(v, 0, -DeviceUtils.dip2px(getActivity(), 13));
        listPopWindow.setCall(new ListPopWindow.Call() {
            @Override
            public void call(int position) {
                if (position == 0) {
                    startActivity(new Intent(getActivity(), ShareMyShopActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShareProductListActivity.class));
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void getTopHeight() {
        // Heights are zero until the first layout pass, so the avatar bars are sized from a global
        // layout callback rather than directly.
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = topLayout.getHeight();
                // Layout passes that still report zero height are ignored, and the listener stays
                // registered until a real height arrives.
                if (height > 0) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) avatarViewTop.getLayoutParams();
                    // On API 19 and later the bars lose the status bar height and sit just below
                    // it, with a top margin 5dp less than the status bar height. For example, with
                    // height 300px, status bar 72px and dp5 15px, the height becomes 228 and the
                    // top margin 57.
                    if (Build.VERSION.SDK_INT >= 19) {
                        lp.height = height - statuBarHeight;
                        lp.setMargins(0, statuBarHeight - dp5, 0, 0);
                    } else {
                        lp.height = height;
                    }
                    avatarViewTop.setLayoutParams(lp);
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                    if (Build.VERSION.SDK_INT >= 19) {
                        lp2.height = height - statuBarHeight;
                        lp2.setMargins(0, statuBarHeight - dp5, 0, 0);
                    } else {
                        lp2.height = height;
                    }
                    avatarView.setLayoutParams(lp2);
                    // Removed after the first real measurement so later layout passes do not
                    // resize the bars again.
                    topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Every scroll change, including a return to the top, is passed to setTopStyle with the
        // new and previous vertical offsets.
        cScroll.setOnScollChangedListener(new DistanceScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(DistanceScrollView scrollView, int x, int y, int oldx, int oldy) {
                setTopStyle(y, oldy);
            }
        });
    }

    private void onItemClick() {
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Line items pass their "id" and "sale_city_id"; optString yields an empty string
                // when a key is missing.
                JSONObject jsonObject = adapter.getItem(position);
                String productId = jsonObject.optString("id");
                String cityId = jsonObject.optString("sale_city_id");
                Intent intent = new Intent(getActivity(), LineDetailActivity.class);
                intent.putExtra("productId", productId);
                intent.putExtra("cityId", cityId);
                startActivity(intent);
            }
        });
        ticketAdapter.setOnItemClickListener(new HomeTicketAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(int position) {
                Intent tickerdetail = new Intent(getActivity(), TicketDetailActivity.class);
                // Ticket items use the "product_id" key instead of "id".
                tickerdetail.putExtra("productId", ticketAdapter.getObject(position).optString("product_id"));
                startActivity(tickerdetail);
            }
        });
    }

    private void getHomeInfo() {
        // Flags are set and old payloads cleared before any request starts. Otherwise a request
        // that fails this round could be masked by the previous round's data, or requestComplete
        // could see the round as finished too early.
        requestIndex = true;
        requestHotTicket = true;
        requestHotLine = true;
        statistics = null;
        hot = null;
        hot_ticket = null;
        throwables.clear();
        getHomeIndex();
        getHomeTicket();
        getHomeLine();
    }

    /**
     * 公共 - 首页统计
     */
    private void getHomeIndex() {
        // All three home requests send the same three user identifiers.
        HashMap<String, String> p = new HashMap<>();
        p.put("ding_id", User.getDing_id());
        p.put("assistant_id", User.getUid());
        p.put("seller_company_id", User.getParentid());
        NetHelper.rawGet("http://api.example/v1/common/home/index", p).enqueue(new Callback<ResponseBody>() {
            @SuppressWarnings("all")
            @TargetApi(value = 19)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    // Falls back to the error body so that a JSON status and message sent with an
                    // HTTP error code are still parsed.
                    if (responseBody == null) {
                        responseBody = response.errorBody();
                    }
                    if (responseBody != null) {
                        String res = responseBody.string();
                        JSONObject result = new JSONObject(res);
                        String status = result.optString("status");
                        // An unauthorized status shows the message, closes the dialog and every
                        // activity, and starts login. It returns before clearing requestIndex, so
                        // requestComplete is never reached for this round.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), result.optString("message"));
                            LoadDialog.dismiss(getContext());
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                            return;
                        } else if ("succeed".equals(status)) {
                            // A response without a "data" object lands in the catch below, which
                            // leaves statistics null.
                            JSONObject data = result.optJSONObject("data");
                            statistics = data.optJSONObject("statistics");
                            setStatistics();
                            // Any single successful section is enough to show the content and hide
                            // the error view.
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadView.setVisibility(View.GONE);
                        } else {
                            GeneralUtil.toastCenterShow(getContext(), result.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached both after normal parsing and after a caught exception, so one bad
                // response cannot stall the round.
                requestIndex = false;
                requestComplete();
            }

            @TargetApi(value = 19)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure is kept so requestComplete can pick an error code from its exception
                // type.
                throwables.add(t);
                requestIndex = false;
                requestComplete();
            }
        });
    }

    /**
     * 热门票务
     */
    private void getHomeTicket() {
        HashMap<String, String> p = new HashMap<>();
        p.put("ding_id", User.getDing_id());
        p.put("assistant_id", User.getUid());
        p.put("seller_company_id", User.getParentid());
        NetHelper.rawGet("http://api.example/v1/common/home/hot_ticket", p).enqueue(new Callback<ResponseBody>() {
            @TargetApi(value = 19)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        responseBody = response.errorBody();
                    }
                    if (responseBody != null) {
                        String res = responseBody.string();
                        JSONObject result = new JSONObject(res);
                        String status = result.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), result.optString("message"));
                            LoadDialog.dismiss(getContext());
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                            return;
                        } else if ("succeed".equals(status)) {
                            JSONObject data = result.optJSONObject("data");
                            // A success with an empty or missing array is handled by sethotTicket,
                            // which shows the no-ticket view.
                            hot_ticket = data.optJSONArray("hot_ticket");
                            sethotTicket();
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Unlike the other two sections, a non-success status here immediately
                            // swaps in the no-ticket placeholder.
                            have_ticket_view.setVisibility(View.GONE);
                            no_ticket_view.setVisibility(View.VISIBLE);
                            GeneralUtil.toastCenterShow(getContext(), result.optString("message"));
                        }
                    } else {
                        // A response with neither a body nor an error body also shows the
                        // no-ticket placeholder.
                        have_ticket_view.setVisibility(View.GONE);
                        no_ticket_view.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A late answer finds the views unbound once the view is destroyed.
                    if (have_ticket_view != null) {
                        have_ticket_view.setVisibility(View.GONE);
                        no_ticket_view.setVisibility(View.VISIBLE);
                    }
                    e.printStackTrace();
                }
                requestHotTicket = false;
                requestComplete();
            }

            @TargetApi(value = 19)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Wrapped in try so that touching views that have already been unbound does not
                // crash the failure path.
                try {
                    throwables.add(t);
                    requestHotTicket = false;
                    have_ticket_view.setVisibility(View.GONE);
                    no_ticket_view.setVisibility(View.VISIBLE);
                    requestComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 热门线路
     */
    private void getHomeLine() {
        HashMap<String, String> p = new HashMap<>();
        p.put("ding_id", User.getDing_id());
        p.put("assistant_id", User.getUid());
        p.put("seller_company_id", User.getParentid());
        NetHelper.rawGet("http://api.example/v1/common/home/hot_line", p).enqueue(new Callback<ResponseBody>() {
            @SuppressWarnings("all")
            @TargetApi(value = 19)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        responseBody = response.errorBody();
                    }
                    if (responseBody != null) {
                        String res = responseBody.string();
                        JSONObject result = new JSONObject(res);
                        String status = result.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(getActivity(), result.optString("message"));
                            LoadDialog.dismiss(getContext());
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                            return;
                        } else if ("succeed".equals(status)) {
                            JSONObject data = result.optJSONObject("data");
                            // An empty or missing "hot" array is turned into the no-data warning
                            // by setData.
                            hot = data.optJSONArray("hot");
                            setData();
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadView.setVisibility(View.GONE);
                        } else {
                            GeneralUtil.toastCenterShow(getContext(), result.optString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestHotLine = false;
                requestComplete();
            }

            @TargetApi(value = 19)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                throwables.add(t);
                requestHotLine = false;
                requestComplete();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestComplete() {
        // Returns until the last of the three requests has cleared its flag; each callback calls
        // this method, and only the final call proceeds.
        if (requestIndex || requestHotLine || requestHotTicket) {
            return;
        }
        // The dialog is closed before the view check, so it is dismissed even when the view is
        // already gone.
        LoadDialog.dismiss(getContext());
        // The views are unbound once the view is destroyed: a late answer has nothing to show.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // A full-screen error is shown only when none of the three sections produced data. When
        // the first failure is UnknownHostException or ConnectException, the code is -3; for
        // example, with no network all three fail that way and -3 is shown.
        if (statistics == null && hot == null && hot_ticket == null) {
            // only the first failure decides which error is shown
            Iterator<Throwable> iterator = throwables.iterator();
            if (iterator.hasNext()) {
                Throwable t = iterator.next();
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    setLoadError(-3);
                } else {
                    setLoadError(-2);
                }
            } else {
                // An empty failure list means every request answered but none succeeded, for
                // example through non-success statuses or unparseable bodies, so -2 is used.
                setLoadError(-2);
            }
        } else {
            // Partial failure: other sections loaded but the lines did not, so the line area shows
            // a warning and stops responding to taps. Ticket failures are already handled in their
            // own callback.
            if (hot == null) {
                lineToastTv.setText("获取当季热销产品失败！");
                warnView.setVisibility(View.VISIBLE);
                hotLineImg.setVisibility(View.GONE);
                hotLine.setClickable(false);
            }
        }
    }

    private void setLoadandRefreshListener() {
        // Pull-to-refresh reloads the user info through the host activity and then restarts all
        // three requests; the cast requires the host to be HomeActivity.
        refreshLayout.setLoadComplete(true);
        refreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((HomeActivity) getActivity()).getUserInfo();
                getHomeInfo();
            }
        });
    }

    /**
     * 加载错误后重新加载
     */
    private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry from the error view shows the dialog again and restarts the full three-request
            // round.
            LoadDialog.show(getContext(), "正在加载数据");
            getHomeInfo();
        }
    };

    @OnClick({R.id.ticket_menu,
            R.id.hot_line, R.id.kmt_tour, R.id.domestic_travel,
            R.id.situation_tour, R.id.free_tour, R.id.no_free_tour,
            R.id.customized_travel, R.id.day_trip, R.id.no_day_trip,
            R.id.share_btn, R.id.share_btn_top, R.id.avatar_img_top, R.id.avatar_img,
            R.id.travel_around, R.id.no_travel_around, R.id.hot_ticket})
    public void OnClick(View view) {
        // Paired ids such as free_tour and no_free_tour open the same line type. When there is no
        // line data, setData and requestComplete make hot_line unclickable, so that case is not
        // reached.
        switch (view.getId()) {
            case R.id.ticket_menu:
                startActivity(new Intent(getActivity(), TicketListActivity.class));
                break;
            case R.id.hot_line:
                startActivity(new Intent(getActivity(), HotProductActivity.class));
                break;
            case R.id.hot_ticket:
                startActivity(new Intent(getActivity(), PopularityTicketActivity.class));
                break;
            case R.id.kmt_tour:
                startLineProductActivity(4);
                break;
            case R.id.domestic_travel:
                startLineProductActivity(3);
                break;
            case R.id.situation_tour:
                startLineProductActivity(5);
                break;
            case R.id.customized_travel:
                startLineProductActivity(6);
                break;
            case R.id.free_tour:
            case R.id.no_free_tour:
                startLineProductActivity(1);
                break;
            case R.id.day_trip:
            case R.id.no_day_trip:
                startLineProductActivity(7);
                break;
            case R.id.share_btn:
                // Each share button anchors the popup to itself, so the menu appears under
                // whichever button was tapped.
                setPopByView(shareBtn);
                break;
            case R.id.share_btn_top:
                setPopByView(shareBtnTop);
                break;
            case R.id.avatar_img_top:
            case R.id.avatar_img:
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
            case R.id.travel_around:
            case R.id.no_travel_around:
                startLineProductActivity(2);
                break;
        }
    }


    private void setData() {
        // Null or empty line data shows the warning text, hides the image and disables the
        // section. Otherwise the array is handed to the product adapter.
        if (hot == null || hot.length() <= 0) {
            lineToastTv.setText("暂无数据，请联系上级公司采购产品！");
            warnView.setVisibility(View.VISIBLE);
            hotLineImg.setVisibility(View.GONE);
            hotLine.setClickable(false);
        } else {
            warnView.setVisibility(View.GONE);
            hotLineImg.setVisibility(View.VISIBLE);
            hotLine.setClickable(true);
            adapter.setData(hot);
        }
    }

    private void sethotTicket() {
        // The section header, the horizontal list and the two placeholder views are switched
        // together so that only one state is visible.
        if (hot_ticket == null || hot_ticket.length() <= 0) {
            hotTicket.setVisibility(View.GONE);
            ticketGrid.setVisibility(View.GONE);
            have_ticket_view.setVisibility(View.GONE);
            no_ticket_view.setVisibility(View.VISIBLE);
        } else {
            hotTicket.setVisibility(View.VISIBLE);
            ticketGrid.setVisibility(View.VISIBLE);
            have_ticket_view.setVisibility(View.VISIBLE);
            no_ticket_view.setVisibility(View.GONE);
            ticketAdapter.setData(hot_ticket);
        }
    }

    private void startLineProductActivity(int typeId) {
        Intent intent = new Intent(getActivity(), LineProductActivity.class);
        intent.putExtra("typeId", typeId);
        startActivity(intent);
    }

    private void setStatistics() throws Exception {
        // Builds one grid cell per statistics key present, in a fixed order. Each cell holds the
        // value in text1, the unit in text2 and the label in text3, and its type code is appended
        // to the matching list. Money values go through formatTotal; the counts use optInt, which
        // gives 0 for non-numeric values.
        if (statistics != null) {
            JSONArray array = new JSONArray();
            List<Integer> types = new ArrayList<>();
            if (statistics.has("today_orders_count")) {
                JSONObject object = new JSONObject();
                object.put("text1", statistics.optInt("today_orders_count"));
                object.put("text2", "个");
                object.put("text3", "今日订单数");
                types.add(0);
                array.put(object);
            }
            if (statistics.has("paid_count")) {
                JSONObject object = new JSONObject();
                object.put("text1", statistics.optInt("paid_count"));
                object.put("text2", "个");
                object.put("text3", "今日已支付");
                types.add(1);
                array.put(object);
            }
            if (statistics.has("unpaid_count")) {
                JSONObject object = new JSONObject();
                object.put("text1", statistics.optInt("unpaid_count"));
                object.put("text2", "个");
                object.put("text3", "待支付");
                types.add(2);
                array.put(object);
            }
            if (statistics.has("product_count")) {
                JSONObject object = new JSONObject();
                object.put("text1", statistics.optString("product_count"));
                object.put("text2", "个");
                object.put("text3", "线路产品");
                types.add(3);
                array.put(object);
            }
            if (statistics.has("today_trading_volume")) {
                JSONObject object = new JSONObject();
                object.put("text1", formatTotal(statistics.optString("today_trading_volume")));
                object.put("text2", "元");
                object.put("text3", "今日交易额");
                types.add(4);
                array.put(object);
            }
            if (statistics.has("today_profit")) {
                JSONObject object = new JSONObject();
                object.put("text1", formatTotal(statistics.optString("today_profit")));
                object.put("text2", "元");
                object.put("text3", "今日收入");
                types.add(5);
                array.put(object);
            }
            // The type list is replaced together with the grid data so that positions stay aligned
            // after each refresh.
            statisticTypes = types;
            homeMenu.setData(array);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding uses the view returned by the base class; the unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields; requestComplete and the ticket callbacks check for
        // this when answers arrive late.
        unbinder.unbind();
    }

    @OnItemClick(R.id.gridView)
    public void onItemClick(int position) {
        Intent intent = null;
        // Every type code that setStatistics adds has a case, so an intent is always set here.
        // Types 1 and 4 open the order list with the same status.
        switch (statisticTypes.get(position)) {
            case 0:// 今日订单数
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "0");
                break;
            case 1:// 今日已支付
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 2:// 待支付
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "2");
                break;
            case 3:// 线路产品
                intent = new Intent(getActivity(), LineProductActivity.class);
                break;
            case 4:// 今日交易额
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 5:// 今日收入
                intent = new Intent(getActivity(), PartnerProfitActivity.class);
                break;
        }
        startActivity(intent);

    }

    private void setLoadError(int errorCode) {
        // Hides the content and shows the error view, which gets the retry listener for its
        // button.
        refreshLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(errorCode, listener);
    }

    public void setUri(String uri) {
        // Public so it can be called again with a new avatar. The role text comes from stored
        // preferences and defaults to empty.
        name.setText(User.getName());
        nameTop.setText(User.getName());
        roleTop.setText(SharedPreferencesUtils.getParam("assistant_level", ""));
        // A null or empty uri leaves the current avatar images unchanged.
        if (!TextUtils.isEmpty(uri)) {
            // Values containing "http" are loaded as they are. Anything else is treated as a path
            // and prefixed with the API host, and both avatars fall back to the same error image.
            if (uri.contains("http")) {
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImgTop);
            } else {
                Glide.with(getActivity()).load("http://api.example/" + uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load("http://api.example/" + uri).error(R.drawable.avatar_fault).into(avatarImgTop);
            }
        }
    }

    private String formatTotal(String costprice) {
        // Values of up to 4 integer digits are returned as received, decimals included, because
        // price is assigned before the fraction is dropped.
        String price = costprice;
        if (GeneralUtil.strNotNull(costprice)) {
            if (costprice.contains(".")) {
                String[] strs = costprice.split("\\.");
                costprice = strs[0];
            }
            // Larger values are shown in units of 万 (ten thousand), with two decimal places
            // truncated rather than rounded. For example, "1234567.89" becomes "1234567"; head is
            // "123" and foot is "45", giving "123.45万". Likewise "50000" gives "5.00万".
            if (costprice.length() > 4) {
                String head = costprice.substring(0, costprice.length() - 4);
                String foot = costprice.substring(costprice.length() - 4, costprice.length() - 2);
                if (Integer.parseInt(foot) == 0) {
                    price = head + ".00万";
                } else {
                    price = head + "." + foot + "万";
                }
            }
        }
        return price;
    }


    /**
     * 设置顶部样式
     *
     * @param y
     */
    private void setTopStyle(int y, int oldy) {
        // The header background and the small avatar bar are hidden exactly at the top and shown
        // once scrolling starts. The visibility checks avoid repeating the change on every scroll
        // event.
        if (y == 0 && topBg.getVisibility() != View.GONE) {
            topBg.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        } else if (y != 0 && topBg.getVisibility() == View.GONE) {
            topBg.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            role.setVisibility(View.INVISIBLE);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topBg.getLayoutParams();
        // The offset is clamped to the status bar height plus 15dp; at the clamp the share button
        // switches to its icon-only style.
        if (y >= statuBarHeight + dp15) {
            y = statuBarHeight + dp15;
            shareTv.setBackgroundResource(R.drawable.big_share);
            shareTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            shareBtn.setBackgroundResource(R.drawable.home_share_tran);
            shareTv.setText("");
        }
        // A negative top margin slides the header background up by the scroll distance.
        lp.setMargins(0, -y, 0, 0);
        topBg.setLayoutParams(lp);
        // percent runs from 1 at the top to 0 at the clamp. The avatar shrinks from 65dp to 38dp
        // and its border from 3dp to 1dp. For example, with a 90px clamp and y of 45, percent is
        // 0.5, and at density 3 the avatar is (195 - 114) * 0.5 + 114 = 154px.
        float percent = 1 - ((float) y / (statuBarHeight + dp15));
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
        lp2.width = (int) ((dp65 - dp38) * percent + dp38);
        lp2.height = (int) ((dp65 - dp38) * percent + dp38);
        avatarImg.setLayoutParams(lp2);
        avatarImg.setBorderWidth((dp3 - dp1) * percent + dp1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 刷新数据
    ///////////////////////////////////////////////////////////////////////////
    public void setRefresh() {
        // Public reload entry for the host. Unlike pull-to-refresh, it neither reloads the user
        // info nor shows the dialog.
        getHomeInfo();
    }
}
