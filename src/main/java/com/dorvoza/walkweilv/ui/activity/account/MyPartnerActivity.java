/*
 * Shows a paged list of the user's partners with search, pull-to-refresh and load-more. page,
 * seller_name and requestSeq are shared by every load path: refresh, search and the add result
 * reset to the first page, and load-more advances it. Each call to getPartnerList stamps its
 * request with a sequence number, and responses from superseded requests are dropped. Failures go
 * through setLoadError, which rolls the page back and shows either a full-screen error or a toast.
 * A toolbar popup opens the invite or add screens, and onActivityResult either reloads the list or
 * updates one row's profit.
 */
package com.dorvoza.walkweilv.ui.activity.account;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.account.adapter.MyPartnerAdapter;
import com.dorvoza.walkweilv.ui.activity.account.bean.Partner;
import com.dorvoza.walkweilv.ui.activity.invite_partner.InvitePartnerActivity;
import com.dorvoza.walkweilv.ui.activity.mine.AddParnterActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.ListPop;
import com.dorvoza.walkweilv.widget.ListPopWindow;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MyPartnerActivity extends IBaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.search_partner)
    ClearWriteEditText searchPartner;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.ll_partner)
    LinearLayout llPartner;

    /**
     * One-based page number; load-more increments it and setLoadError undoes that increment when a
     * page fails.
     */
    private int page = 1;
    private MyPartnerAdapter myPartnerAdapter;
    /**
     * Search filter set only by the IME search action; it stays in effect for refresh, load-more
     * and retry until the next search.
     */
    private String seller_name;
    /**
     * Incremented for every request; only the response whose captured number still equals it is
     * applied.
     */
    private int requestSeq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_partner);
    }

    @Override
    public void moreListener() {
        List<ListPop> list = new ArrayList<>();
        ListPop pop = new ListPop(R.drawable.invite_parnter, "邀请合伙人");
        list.add(pop);
        pop = new ListPop(R.drawable.add_parnter, "添加合伙人");
        list.add(pop);
        ListPopWindow addPopWindow = new ListPopWindow(this, list);
        // Anchored to the toolbar more-button and shifted up by 30dp.
        addPopWindow.showPopupWindow(actionMore, 0, -DeviceUtils.dip2px(this, 30));
        // Item 0 opens the invite screen; any other index opens the add screen for a result.
        addPopWindow.setCall(item -> {
            if (item == 0) {
                startActivity(new Intent(this, InvitePartnerActivity.class));
            } else {
                Intent addIntent = new Intent(this, AddParnterActivity.class);
                startActivityForResult(addIntent, 100);
            }
        });
    }

    @Override
    public void initData() {
        setTitle("我的合伙人");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionMore.getLayoutParams();
        // Adds a 10dp right margin to the more-button before its background is set.
        params.setMargins(0, 0, DeviceUtils.dip2px(this, 10), 0);
        setActionMoreBg(R.drawable.parnter_pop);
        myPartnerAdapter = new MyPartnerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DeviceUtils.dip2px(this, 10), getResources().getColor(R.color.bg_color)));
        recyclerView.setAdapter(myPartnerAdapter);
        setRefreshListener();
        setOnEditorActionListener();
        // Only the first load, searches and retries show the blocking dialog; refresh and
        // load-more rely on the swipe layout's own indicators.
        LoadDialog.show(this,"正在加载数据");
        getPartnerList();
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(() -> {
            // Refresh restarts from page 1, empties the adapter and re-enables load-more before
            // fetching.
            page = 1;
            myPartnerAdapter.clearData();
            refreshLayout.setLoadComplete(false);
            getPartnerList();
        });
        refreshLayout.setOnLoadMoreListener(() -> {
            page += 1;
            getPartnerList();
        });
    }

    private void getPartnerList() {
        // Raw map because the values mix String and Integer; "companyid" is filled from the user
        // id.
        HashMap map = new HashMap<>();
        map.put("companyid", User.getUid());
        // Page size 15; the size < 15 check below depends on this value to detect the last page.
        map.put("rows", "15");
        map.put("page", page);
        if (!TextUtils.isEmpty(seller_name)) {
            map.put("seller_name", seller_name);
        }
        // Captured so late callbacks can be discarded. For example, if page 2 is in flight as seq
        // 3 and a search starts seq 4, the page-2 response is ignored and cannot append to the
        // freshly cleared list.
        final int seq = ++requestSeq;
        NetHelper.rawPost("https://api.travel.example/restapi/v1/app/partner/list", map).enqueue(new Callback<ResponseBody>() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (seq != requestSeq) {
                    return;
                }
                // Stops both the refresh and load-more indicators before the body is handled,
                // whatever the outcome.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                try {
                    ResponseBody body = response.body();
                    if (null == body) {
                        body = response.errorBody();
                    }
                    if (null != body) {
                        String s = body.string();
                        JSONObject object = new JSONObject(s);
                        String status = object.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MyPartnerActivity.this, object.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyPartnerActivity.this);
                            // Returns before the dialog dismiss at the end of this method.
                            return;
                        } else if ("succeed".equals(status)) {
                            JSONObject data = object.optJSONObject("data");
                            List<Partner> list = JSON.parseArray(data.optString("rows"), Partner.class);
                            // An empty page marks loading complete. With items already shown,
                            // setLoadError's empty message means no toast, and it only rolls the
                            // page back.
                            if (list == null || list.size() == 0) {
                                setLoadError(1, "");
                                refreshLayout.setLoadComplete(true);
                            } else {
                                // A short page, such as 7 rows, is treated as the last page, so
                                // load-more is disabled.
                                if (list.size() < 15) {
                                    refreshLayout.setLoadComplete(true);
                                }
                                myPartnerAdapter.addData(list);
                                loadView.setVisibility(View.GONE);
                            }
                        } else {
                            setLoadError(1, object.optString("message"));
                        }
                    } else {
                        setLoadError(-2, "获取我的合伙人失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2, "获取我的合伙人失败");
                }
                // Runs after every branch except the unauthorized return.
                LoadDialog.dismiss(MyPartnerActivity.this);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (seq != requestSeq) {
                    return;
                }
                LoadDialog.dismiss(MyPartnerActivity.this);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                // A ConnectException gets the network-error status -3; other failures get -2.
                if (t instanceof ConnectException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取我的合伙人失败");
                }
            }
        });
    }

    private void setOnEditorActionListener() {
        searchPartner.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Trimmed text becomes the filter; an empty search box clears it because empty
                // values are not sent.
                seller_name = searchPartner.getText().toString().trim();
                page = 1;
                myPartnerAdapter.clearData();
                refreshLayout.setLoadComplete(false);
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadMore(false);
                LoadDialog.show(this, "正在搜索");
                getPartnerList();
                return true;
            }
            return false;
        });
    }

    /**
     * Gives the page back after a failed load. If page 3 fails, page returns to 2 and the next
     * load-more requests page 3 again; page 1 is never decremented.
     */
    private void setLoadError(int type, String errorMsg) {
        if (page > 1) {
            page -= 1;
        }
        // With no rows shown, the full-screen error view with retry appears; otherwise existing
        // rows stay and only a non-empty message is toasted.
        if (myPartnerAdapter.getItemCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(type, listener);
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                GeneralUtil.toastCenterShow(this, errorMsg);
            }
        }
    }

    /**
     * Retry reuses the current page and seller_name, so it repeats the failed request.
     */
    private View.OnClickListener listener = v -> {
        LoadDialog.show(this);
        getPartnerList();
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes are compared against resultCode. Code 100 reloads from page 1 with the current
        // filter.
        if (100 == resultCode) {
            page = 1;
            myPartnerAdapter.clearData();
            refreshLayout.setLoadComplete(false);
            getPartnerList();
        } else if (200 == resultCode) {
            // Code 200 carries a row index, defaulting to -1 when absent, and a profit string, and
            // only that row is updated without a reload.
            int item = data.getIntExtra("item", -1);
            String profit = data.getStringExtra("value");
            myPartnerAdapter.changedData(item,profit);
        }
    }
}
