/*
 * Shows a theme travel screen with a grid of theme labels and a list of hot products, both filled
 * from one network request. initViews sets up the adapters and click handlers, then calls
 * loadDataPage; pull-to-refresh and the error view's retry button also go through loadDataPage,
 * which checks connectivity before calling loadData. loadData enqueues a GET request and parses
 * the JSON status: "unauthorized" leads to login, "succeed" fills the adapters, and anything that
 * cannot be read shows the error view. The pending call is kept in themeCall so onDestroyView can
 * cancel it, and both callbacks return early once the call is cancelled, so they never touch views
 * that have been unbound.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.line_product.LineDetailActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ThemeTravekListActivity;
import com.dorvoza.walkweilv.ui.activity.product.HotProductActivity;
import com.dorvoza.walkweilv.ui.adapter.ThemeHotrecomendAdapter;
import com.dorvoza.walkweilv.ui.adapter.ThemeTravelAdapter;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：主题精选
 */

public class ThemeTravelFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.nsg_gridView)
    NoScrollGridView nsgGridView;
    @BindView(R.id.ll_theme_travel)
    RelativeLayout llThemeTravel;
    @BindView(R.id.iv_hot_recommend)
    ImageView ivHotRecommend;
    /**
     * Holds the label JSONObjects; the grid click handler casts getItem results back to
     * JSONObject.
     */
    private ThemeTravelAdapter themeTravelAdapter;
    private ThemeHotrecomendAdapter adapter;
    @BindView(R.id.theme_tra_bar)
    RelativeLayout themeTraBar;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.product_list)
    NoScrollListView productList;
    @BindView(R.id.load_view)
    LoadDataErrorView load_error;
    /**
     * One query map reused by every loadData call; put replaces the earlier values, so repeated
     * loads send the same five keys.
     */
    private Map<String,String> params = new ArrayMap<>();
    /**
     * Only the most recent request is kept, because each loadData call overwrites it;
     * onDestroyView cancels this one.
     */
    private Call<ResponseBody> themeCall;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_theme_travel;
    }

    /**
     * Adapters and listeners are set before loadDataPage, so the response callback always has
     * adapters to fill.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initViews(View root) {
        setStatusHeight();
        //加载和刷新
        setLoadandRefreshListener();
        //主题标签
        themeTravelAdapter = new ThemeTravelAdapter();
        nsgGridView.setAdapter(themeTravelAdapter);
        //热门产品
        adapter = new ThemeHotrecomendAdapter(getActivity());
        productList.setAdapter(adapter);
        // The header image opens the hot product screen and passes a label through the Intent
        // type, not through an extra.
        ivHotRecommend.setOnClickListener(v->{
            Intent intent = new Intent(WeilvApp.getInstance(), HotProductActivity.class);
            intent.setType("热门推荐");
            startActivity(intent);
        });
        nsgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label's "name" is passed on as product_label; optString returns a default
                // instead of throwing when the key is absent.
                JSONObject productType = (JSONObject) themeTravelAdapter.getItem(position);
                Intent intent=new Intent(WeilvApp.getInstance(), ThemeTravekListActivity.class);
                intent.putExtra("product_label", productType.optString("name"));
                startActivity(intent);
            }
        });
        productList.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the product id and sale city id from the clicked row's JSON and hands both to
            // the line detail screen.
            JSONObject item = adapter.getItem(position);
            String productId = item.optString("id");
            String cityId = item.optString("sale_city_id");
            Intent intent = new Intent(getActivity(), LineDetailActivity.class);
            intent.putExtra("productId", productId);
            intent.putExtra("cityId", cityId);
            startActivity(intent);
        });
        loadDataPage();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void setLoadandRefreshListener() {
        refreshLayout.setLoadComplete(true);
        // Each pull re-runs loadDataPage, the same path used by the first load and by retry.
        refreshLayout.setOnRefreshListener(() -> {
            loadDataPage();
        });

    }

    /**
     * When offline, no request is made; the error view's retry calls this method again, so the
     * network is checked again on each retry.
     */
    public void loadDataPage() {
        if (NetworkUtil.isNetworkAvailable(WeilvApp.getInstance())) {
            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            load_error.setErrorStatus(-3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();

                }
            });
            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查网络！");
        }
    }
    /**
     * An empty or missing hot_recommend array leaves the adapter's current data in place; for
     * example, a refresh that returns [] keeps the old list.
     */
    private void setData(JSONArray hot) {
        if (hot != null && hot.length() > 0) {
            adapter.setData(hot);
        }
    }

    private void loadData() {
        // The user id is sent twice, under user_id and assistant_id; pagesize asks for 8 items.
        params.put("ding_id", User.getDing_id());
        params.put("user_id", User.getUid());
        params.put("assistant_id", User.getUid());
        params.put("pagesize", "8");
        params.put("thumb", "1");
        Call<ResponseBody> call = NetHelper.rawGet("https://api.tour.example/v1/common/product/theme_tour", params);
        // Stored before enqueue so onDestroyView can cancel it even while it is still pending.
        themeCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // After onDestroyView cancels the call, the bound views are null, so returning
                // here avoids touching them.
                if (call.isCanceled()) {
                    return;
                }
                LoadDialog.dismiss(getActivity());
                ResponseBody responseBody = response.body();
                // Falls back to the error body so that a non-2xx response that carries JSON, such
                // as an unauthorized status, is parsed the same way.
                if (responseBody == null) {
                    responseBody = response.errorBody();
                }
                if (responseBody != null) {

                    try {
                        // Hidden before parsing; the failure branches below show it again.
                        load_error.setVisibility(View.GONE);
                        // string() reads the whole body once; read or JSON errors fall to the
                        // catch block.
                        String result = responseBody.string();
                        Logger.d(result);
                        Logger.d(params.toString());
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // Closes every activity and opens login; the refresh spinner is not reset
                        // on this path.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(WeilvApp.getInstance(), jsonObject.optString("message"));
                            //如果被踢掉或disabled
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                        } else {
                            // Any status other than "unauthorized" stops the spinner; a status
                            // other than "succeed" then changes nothing else.
                            refreshLayout.setRefreshing(false);
                            if ("succeed".equals(status)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data == null) {
                                    refreshLayout.setRefreshing(false);
                                    load_error.setVisibility(View.VISIBLE);
                                    load_error.setErrorType(1);
                                } else {
                                    JSONArray labels = data.optJSONArray("labels");
                                    JSONArray raiders = data.optJSONArray("hot_recommend");
                                    // Success depends on the labels only; hot products are set
                                    // only when labels are present, so with empty labels
                                    // hot_recommend is ignored.
                                    if (labels != null && labels.length() > 0) {
                                        llThemeTravel.setVisibility(View.VISIBLE);
                                        themeTravelAdapter.setData(labels);
                                        setData(raiders);
                                    } else {
                                        refreshLayout.setRefreshing(false);
                                        load_error.setVisibility(View.VISIBLE);
                                        load_error.setErrorType(1);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A parse or read error stops the spinner and shows the error view with a
                        // retry.
                        refreshLayout.setRefreshing(false);
                        load_error.setVisibility(View.VISIBLE);
                        // Retry goes through loadDataPage, so connectivity is checked again first.
                        load_error.setErrorStatus(-1, v -> loadDataPage());
                        e.printStackTrace();
                    }
                } else {
                    // Neither body was available: only a toast is shown, and the views keep their
                    // current state.
                    GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请求失败");
                refreshLayout.setRefreshing(false);
                load_error.setVisibility(View.VISIBLE);
                // Same error status as in the parse-failure path, and the retry likewise re-enters
                // loadDataPage.
                load_error.setErrorStatus(-1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDataPage();
                    }
                });
            }
        });

    }

    /**
     * Only on KitKat and later: moves the title bar down by the status bar height and sizes
     * statusTv to fill that gap.
     */
    private void setStatusHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statuBarHeight = DeviceUtils.getStatuBarHeight(getActivity());
            // themeTraBar's parent must be a LinearLayout, or this cast throws ClassCastException.
            LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) themeTraBar.getLayoutParams();
            barParams.setMargins(0, statuBarHeight, 0, 0);
            themeTraBar.setLayoutParams(barParams);
            ViewGroup.LayoutParams params = statusTv.getLayoutParams();
            statusTv.setVisibility(View.VISIBLE);
            // Changes the view's own LayoutParams instance in place, so the new height applies at
            // the next layout pass.
            params.height = statuBarHeight;
            int i = SystemUtil.StatusBarLightMode(getActivity());
            // A nonzero result from StatusBarLightMode selects a white background, and zero
            // selects gray.
            if (i != 0) {
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds against the view built by the superclass, filling every @BindView field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels first, so a late callback sees isCanceled and returns before unbind sets the
        // views to null.
        if (themeCall != null) {
            themeCall.cancel();
        }
        unbinder.unbind();
    }

}
