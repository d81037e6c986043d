/*
 * Drives the home screen. It requests the home payload for the current user and fills three
 * adapters: a statistics grid, a list of hot line products and a horizontal row of hot tickets.
 * Taps on these lead to other screens. initViews computes pixel sizes, builds the adapters and
 * then starts the first request. getHomeInfo's callbacks feed the adapters or route failures to
 * setLoadError, whose retry listener calls getHomeInfo again. statisticTypes runs parallel to the
 * grid rows so that grid clicks can be mapped back to a statistic. The scroll listener calls
 * setTopStyle on each scroll change to collapse the header.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; after unbind the bound view fields are
     * nulled, which is why the network callbacks null-check refreshLayout.
     */
    Unbinder unbinder;
    @BindView(R.id.share_tv)
    TextView shareTv;
    @BindView(R.id.share_btn)
    FrameLayout shareBtn;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.role)
    TextView role;
    @BindView(R.id.role_top)
    TextView roleTop;
    @BindView(R.id.avatar_img)
    CircleImageView avatarImg;
    @BindView(R.id.name_top)
    TextView nameTop;
    @BindView(R.id.avatar_img_top)
    CircleImageView avatarImgTop;
    @BindView(R.id.share_btn_top)
    View shareBtnTop;
    @BindView(R.id.avatar_view_top)
    LinearLayout avatarViewTop;
    @BindView(R.id.avatar_view)
    LinearLayout avatarView;
    @BindView(R.id.top_bg)
    FrameLayout topBg;
    @BindView(R.id.top_layout)
    FrameLayout topLayout;
    @BindView(R.id.c_scroll)
    DistanceScrollView cScroll;
    @BindView(R.id.gridView)
    NoScrollGridView gridView;
    @BindView(R.id.product_list)
    NoScrollListView productList;
    @BindView(R.id.warn_view)
    View warnView;
    @BindView(R.id.hot_line_img)
    ImageView hotLineImg;
    @BindView(R.id.hot_line)
    FrameLayout hotLine;
    @BindView(R.id.hot_ticket)
    FrameLayout hotTicket;
    @BindView(R.id.ticket_grid)
    RecyclerView ticketGrid;
    private HomeMenuAdapter homeMenu;
    private HomeProductAdapter adapter;
    private HomeTicketAdapter ticketAdapter;
    /**
     * Entry i holds the type code (0 to 5) of the i-th statistics cell in homeMenu. It is replaced
     * as a whole by setStatistics and read by onItemClick(int).
     */
    private List<Integer> statisticTypes = new ArrayList<>();
    /**
     * Status bar height and dp sizes, converted to pixels once in initViews and reused by the
     * header layout and scroll code.
     */
    private int statuBarHeight;
    private int dp65;
    private int dp5;
    private int dp15;
    private int dp38;
    private int dp3;
    private int dp1;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View view) {
        statuBarHeight = DeviceUtils.getStatuBarHeight(getActivity());
        dp65 = DeviceUtils.dip2px(getActivity(), 65);
        dp5 = DeviceUtils.dip2px(getActivity(), 5);
        dp15 = DeviceUtils.dip2px(getActivity(), 15);
        dp38 = DeviceUtils.dip2px(getActivity(), 38);
        dp3 = DeviceUtils.dip2px(getActivity(), 3);
        dp1 = DeviceUtils.dip2px(getActivity(), 1);

        // Adapters are created and attached before onItemClick() installs listeners that read from
        // them.
        adapter = new HomeProductAdapter(getActivity());
        ticketAdapter = new HomeTicketAdapter(getActivity());
        ticketGrid.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        homeMenu = new HomeMenuAdapter(getActivity());
        productList.setAdapter(adapter);
        gridView.setAdapter(homeMenu);
        ticketGrid.setAdapter(ticketAdapter);
        onItemClick();

        // Header name and avatar come from the cached User, so they show before the network reply
        // arrives.
        name.setText(User.getName());
        nameTop.setText(User.getName());
        setUri(User.getAvatar());
        setLoadandRefreshListener();
        // The dialog is shown before the request because both getHomeInfo callbacks dismiss it.
        LoadDialog.show(getContext(), "正在加载数据");
        getHomeInfo();
        getTopHeight();
    }

    /**
     * Shows a two-entry popup under the given share button, raised by 13dp. Entry 0 opens shop
     * sharing and any other position opens the product share list.
     */
    private void setPopByView(View view) {
        List<ListPop> list = new ArrayList<>();
        ListPop pop = new ListPop(R.drawable.share_s, "分享店铺");
        list.add(pop);
        ListPop add = new ListPop(R.drawable.share_p, "分享产品");
        list.add(add);
        ListPopWindow popWindow = new ListPopWindow(getActivity(), list, 0);
        popWindow.showPopupWindow(view, 0, -DeviceUtils.dip2px(getActivity(), 13));
        popWindow.setCall(position -> {
            if (position == 0) {
                startActivity(new Intent(getActivity(), ShareMyShopActivity.class));
            } else {
                startActivity(new Intent(getActivity(), ShareProductListActivity.class));
            }
        });
    }

    /**
     * Sizes both avatar rows from the header height once layout is known, then hooks scrolling to
     * setTopStyle.
     */
    private void getTopHeight() {
        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = topLayout.getHeight();
                // Returning before the listener is removed keeps it installed until a pass reports
                // a non-zero height.
                if (height <= 0) return;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarViewTop.getLayoutParams();
                // On KitKat and later, both rows lose the status bar height and are pushed down by
                // status bar minus 5dp. For example, a 300px header with a 60px status bar gives
                // rows 240px tall with a top margin of 60 - dp5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.height = height - statuBarHeight;
                    layoutParams.setMargins(0, statuBarHeight - dp5, 0, 0);
                } else {
                    layoutParams.height = height;
                }
                avatarViewTop.setLayoutParams(layoutParams);
                FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams1.height = height - statuBarHeight;
                    layoutParams1.setMargins(0, statuBarHeight - dp5, 0, 0);
                } else {
                    layoutParams1.height = height;
                }
                avatarView.setLayoutParams(layoutParams1);
                // Removing itself makes the sizing run only once per view.
                topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        cScroll.setOnScollChangedListener((scrollView, x, y, oldx, oldy) -> {
            setTopStyle(y,oldy);
        });
    }

    /**
     * A hot line tap opens LineDetailActivity with the row's id and sale_city_id. A ticket tap
     * opens TicketDetailActivity with product_id; optString yields an empty string for missing
     * keys.
     */
    private void onItemClick() {
        productList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            JSONObject data = adapter.getItem(position);
            String productId = data.optString("id");
            String cityId = data.optString("sale_city_id");
            Intent intent = new Intent(getActivity(), LineDetailActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("cityId", cityId);
            startActivity(intent);
        });
        ticketAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
            intent.putExtra("productId",ticketAdapter.getObject(position).optString("product_id"));
            startActivity(intent);
        });
    }

    /**
     * 首页接口
     */
    private void getHomeInfo() {
        // Query parameters are taken from the logged-in User on each call, so a refresh picks up
        // changed values.
        HashMap<String, String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("assistant_id",User.getUid());
        map.put("seller_company_id",User.getParentid());
        Call<ResponseBody> call = NetHelper.rawGet("http://api.travel.example/v1/common/home/index", map);
        call.enqueue(new Callback<ResponseBody>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // Falls back to the error body so that a non-2xx reply carrying JSON, such as
                    // the unauthorized status, is still parsed.
                    if (body == null) body = response.errorBody();
                    if (body != null) {
                        String data = body.string();
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("status");
                        // On an unauthorized status it shows the server message, closes every
                        // activity and opens login. The return skips the refresh-stop and dismiss
                        // steps at the end.
                        if ("unauthorized".equals(status)) {//未授权，跳到登陆页面
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                            LoadDialog.dismiss(getContext());
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                            return;
                        } else if ("succeed".equals(status)) {
                            // A missing data or statistics object makes setStatistics throw, and
                            // the catch below turns that into error code -2.
                            JSONObject data2 = jsonObject.optJSONObject("data");
                            setStatistics(data2.optJSONObject("statistics"));
                            setData(data2.optJSONArray("hot"));
                            sethotTicket(data2.optJSONArray("hot_ticket"));
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadView.setVisibility(View.GONE);
                        } else {
                            // Any other status shows the error view with code 1 plus the server's
                            // message.
                            setLoadError(1);
                            GeneralUtil.toastCenterShow(getContext(), jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2);
                }
                // Runs after every parsed or failed reply; the null check covers a reply arriving
                // after onDestroyView has unbound the views.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                LoadDialog.dismiss(getContext());
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(getContext());
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // A refused or failed connection maps to code -3; every other failure maps to -2.
                if (t instanceof ConnectException) {
                    setLoadError(-3);
                } else {
                    setLoadError(-2);
                }
            }
        });

    }

    /**
     * Pull-to-refresh reloads both the user info, through the host activity (which must be a
     * HomeActivity for the cast), and the home data.
     */
    private void setLoadandRefreshListener() {
        refreshLayout.setLoadComplete(true);
        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(() -> {
            ((HomeActivity) getActivity()).getUserInfo();
            getHomeInfo();
        });

    }

    /**
     * The seven category buttons map in order to typeId 1 to 7 for LineProductActivity; both
     * avatars open the profile, and each share button anchors the popup to itself.
     */
    @OnClick({R.id.free_tour, R.id.travel_around, R.id.domestic_travel
            , R.id.kmt_tour, R.id.situation_tour, R.id.customized_travel,
            R.id.day_trip, R.id.hot_line, R.id.hot_ticket, R.id.share_btn,
            R.id.share_btn_top, R.id.avatar_img, R.id.avatar_img_top
            , R.id.ticket_menu})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.avatar_img:
            case R.id.avatar_img_top:
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
            case R.id.share_btn:
                setPopByView(shareBtn);
                break;
            case R.id.share_btn_top:
                setPopByView(shareBtnTop);
                break;
            case R.id.free_tour:
                startLineProductActivity(1);
                break;
            case R.id.travel_around:
                startLineProductActivity(2);
                break;
            case R.id.domestic_travel:
                startLineProductActivity(3);
                break;
            case R.id.kmt_tour:
                startLineProductActivity(4);
                break;
            case R.id.situation_tour:
                startLineProductActivity(5);
                break;
            case R.id.customized_travel:
                startLineProductActivity(6);
                break;
            case R.id.day_trip:
                startLineProductActivity(7);
                break;
            case R.id.hot_line:
                startActivity(new Intent(getActivity(), HotProductActivity.class));
                break;
            case R.id.hot_ticket:
                startActivity(new Intent(getActivity(), PopularityTicketActivity.class));
                break;
            case R.id.ticket_menu:
                startActivity(new Intent(getActivity(), TicketListActivity.class));
                break;
        }
    }

    /**
     * With rows, it hides the warning, shows the header image and makes the hot line header
     * clickable. With null or empty input, it shows the warning and disables the header, but the
     * adapter keeps whatever rows it last had.
     */
    private void setData(JSONArray data) {
        if (data != null && data.length() > 0) {
            warnView.setVisibility(View.GONE);
            hotLineImg.setVisibility(View.VISIBLE);
            hotLine.setClickable(true);
            adapter.setData(data);
        } else {
            warnView.setVisibility(View.VISIBLE);
            hotLineImg.setVisibility(View.GONE);
            hotLine.setClickable(false);
        }
    }

    /**
     * The ticket section is only ever made visible here, so after it has been shown once an empty
     * reply leaves it showing the previous tickets.
     */
    private void sethotTicket(JSONArray data) {
        if (data != null && data.length() > 0) {
            hotTicket.setVisibility(View.VISIBLE);
            ticketAdapter.setData(data);
        }
    }

    private void startLineProductActivity(int typeId) {
        Intent intent = new Intent(getActivity(), LineProductActivity.class);
        intent.putExtra("typeId", typeId);
        startActivity(intent);
    }

    /**
     * Builds one cell per key present in the statistics object, in a fixed order. Each cell holds
     * text1 as the value, text2 as the unit and text3 as the label, and the matching code goes
     * into types. For example, if only paid_count and today_profit are present, the array has two
     * cells and types is [1, 5]. Grid position 1 then opens the profit screen. Money values pass
     * through formatTotal.
     */
    private void setStatistics(JSONObject data) throws Exception {
        JSONArray array = new JSONArray();
        List<Integer> types = new ArrayList<>();
        if (data.has("today_orders_count")) {
            JSONObject map = new JSONObject();
            map.put("text1", data.optInt("today_orders_count"));
            map.put("text2", "个");
            map.put("text3", "今日订单数");
            types.add(0);
            array.put(map);
        }
        if (data.has("paid_count")) {
            JSONObject map = new JSONObject();
            map.put("text1", data.optInt("paid_count"));
            map.put("text2", "个");
            map.put("text3", "今日已支付");
            types.add(1);
            array.put(map);
        }
        if (data.has("unpaid_count")) {
            JSONObject map = new JSONObject();
            map.put("text1", data.optInt("unpaid_count"));
            map.put("text2", "个");
            map.put("text3", "待支付");
            types.add(2);
            array.put(map);
        }
        if (data.has("product_count")) {
            JSONObject map = new JSONObject();
            map.put("text1", data.optString("product_count"));
            map.put("text2", "个");
            map.put("text3", "线路产品");
            types.add(3);
            array.put(map);
        }
        if (data.has("today_trading_volume")) {
            JSONObject map = new JSONObject();
            map.put("text1", formatTotal(data.optString("today_trading_volume")));
            map.put("text2", "元");
            map.put("text3", "今日交易额");
            types.add(4);
            array.put(map);
        }
        if (data.has("today_profit")) {
            JSONObject map = new JSONObject();
            map.put("text1", formatTotal(data.optString("today_profit")));
            map.put("text2", "元");
            map.put("text3", "今日收入");
            types.add(5);
            array.put(map);
        }
        // The types list and the adapter data are replaced together so that grid positions and
        // codes stay aligned.
        statisticTypes = types;
        homeMenu.setData(array);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views to the view returned by the base class, which gives BindView fields and
        // OnClick handlers their targets.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Converts the grid position to its statistic code and opens the matching screen. The order
     * list gets status "0" for today's orders, "2" for unpaid, and "4" for both paid and trading
     * volume. The switch covers every code setStatistics produces.
     */
    @OnItemClick(R.id.gridView)
    public void onItemClick(int position) {
        Intent intent = null;
        switch (statisticTypes.get(position)) {
            case 0://今日订单数
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "0");
                break;
            case 1://已支付
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 2://待支付
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "2");
                break;
            case 3://线路产品
                intent = new Intent(getActivity(), LineProductActivity.class);
                break;
            case 4://今日交易额
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("order_status", "4");
                break;
            case 5://今日收入
                intent = new Intent(getActivity(), PartnerProfitActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * 获取不到数据的错误界面
     */
    private void setLoadError(int error) {
        // After unbind the views are null, so a late error does nothing.
        if (refreshLayout == null) return;
        // It swaps the content for the error view, passing the code and the retry listener.
        refreshLayout.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        loadView.setErrorStatus(error, listener);
    }

    /**
     * Retry handler for the error view. It shows the loading dialog again because getHomeInfo's
     * callbacks dismiss it.
     */
    private View.OnClickListener listener = view -> {
        LoadDialog.show(getContext(), "正在加载数据");
        getHomeInfo();//重新加载数据
    };

    /**
     * Public so the host can refresh the header after user info changes. It resets both names and
     * the level label from preferences. A non-empty uri is loaded into both avatars, used as is
     * when it contains "http" and otherwise prefixed with the server base. An empty uri leaves the
     * images unchanged.
     */
    public void setUri(String uri) {

        name.setText(User.getName());
        nameTop.setText(User.getName());
        //设置用户级别
        roleTop.setText(SharedPreferencesUtils.getParam("assistant_level", ""));

        if (!TextUtils.isEmpty(uri)) {
            if (uri.contains("http")) {
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load(uri).error(R.drawable.avatar_fault).into(avatarImgTop);
            } else {
                Glide.with(getActivity()).load("http://api.travel.example/" + uri).error(R.drawable.avatar_fault).into(avatarImg);
                Glide.with(getActivity()).load("http://api.travel.example/" + uri).error(R.drawable.avatar_fault).into(avatarImgTop);
            }

        }
    }

    /**
     * Drops any fraction and, for more than four integer digits, rewrites the amount in
     * ten-thousands with two truncated decimals. For example, "123456.78" becomes "123456", then
     * "12" and "34", giving "12.34万", and "50000" gives "5.00万". Shorter amounts and input
     * rejected by strNotNull are returned unchanged, fraction included, since format was captured
     * before truncation.
     */
    private String formatTotal(String total) {
        String format = total;
        if (GeneralUtil.strNotNull(total)) {
            if (total.contains(".")) {
                total = total.split("\\.")[0];
            }
            if (total.length() > 4) {
                String temp = total.substring(0, total.length() - 4);
                String temp2 = total.substring(total.length() - 4, total.length() - 2);
                if (Integer.parseInt(temp2) == 0) {
                    format = temp + ".00万";
                } else {
                    format = temp + "." + temp2 + "万";
                }

            }
        }
        return format;
    }
    /**
     * At y = 0 it hides the header background and the compact avatar row; any other y shows them
     * and hides the role label. y is then clamped to the status bar height plus 15dp. Once that
     * limit is reached, the share button switches to its icon-only style.
     */
    private void setTopStyle(int y,int oldy){
            if (y == 0 && topBg.getVisibility() != View.GONE) {
                topBg.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
            } else if (y != 0 && topBg.getVisibility() == View.GONE) {
                topBg.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                role.setVisibility(View.INVISIBLE);
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topBg.getLayoutParams();
            if (y >= statuBarHeight + dp15) {
                y = statuBarHeight + dp15;
                shareTv.setBackgroundResource(R.drawable.big_share);
                shareTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                shareBtn.setBackgroundResource(R.drawable.home_share_tran);
                shareTv.setText("");
            }
            // A negative top margin of y slides the background upward as the page scrolls.
            layoutParams.setMargins(0, -y, 0, 0);
            topBg.setLayoutParams(layoutParams);
            // percent falls from 1 at the top to 0 at the clamp. Avatar size moves from 65dp to
            // 38dp and border width from 3dp to 1dp. For example, with a limit of 100px and y =
            // 50, the size sits halfway between dp38 and dp65.
            float percent = 1 - (float) y / (statuBarHeight + dp15);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
            layoutParams1.width = (int) ((dp65 - dp38) * percent + dp38);
            layoutParams1.height = (int) ((dp65 - dp38) * percent + dp38);
            avatarImg.setLayoutParams(layoutParams1);
            avatarImg.setBorderWidth((dp3 - dp1) * percent + dp1);

    }
    /**
     * Reloads the home data without showing the loading dialog; both callbacks still stop the
     * refresh indicator.
     */
    public void setRefresh(){
        getHomeInfo();
    }
}
