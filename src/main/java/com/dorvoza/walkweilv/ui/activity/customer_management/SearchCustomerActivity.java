/*
 * Lets the user look up customers by name and open one of them. Each edit of the search box starts
 * again at page one, and a pull for more asks for the next page of the same query. The text
 * watcher and the load-more listener both set page and then call searchCustomer. That method posts
 * content, rows and page; on a succeed status it replaces the list for page one or appends to it
 * for later pages. The fields content and page are shared by these callbacks and by the network
 * callback, which reads page when the reply arrives. An unauthorized status calls
 * ActivityManager.finishAllActivity and opens the login screen.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.adapter.SearchCustomerAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索客户
 */
public class SearchCustomerActivity extends IBaseActivity {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.search_edit)
    ClearWriteEditText searchEdit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;

    /**
     * Last text typed in the search box. It is null until the first edit and is sent as the name
     * filter for every page.
     */
    private String content;
    private SearchCustomerAdapter adapter;
    /**
     * Page size sent to the server. A page that comes back shorter than this marks loading as
     * complete.
     */
    private int rows = 10;
    /**
     * One-based page number. It is reset to 1 on each text change and raised by one for each
     * load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
    }

    @Override
    public void initData() {
        showActionBar(false);
        refreshLayout.setCanRefresh(false);
        adapter = new SearchCustomerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DeviceUtils.dip2px(this, 0.5f), getResources().getColor(R.color.line)));
        recyclerView.setAdapter(adapter);

        loadMoreListener();
        setListener();
    }

    private void loadMoreListener() {
        refreshLayout.setOnLoadMoreListener(() -> {
            // The page is raised before the request so searchCustomer sends the next page; a
            // failed request lowers it again.
            page++;
            searchCustomer();
        });
    }

    private void setListener() {

        // Opening a customer passes its relation_id to CustomerDetialActivity and finishes this
        // screen, so going back does not return to the search.
        adapter.setOnItemClickListener(position -> {
            JSONObject obj = adapter.getObj(position);
            Intent intent = new Intent(SearchCustomerActivity.this, CustomerDetialActivity.class);
            intent.putExtra("relation_id", obj.optString("relation_id"));
            startActivity(intent);
            finish();
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new query starts over at the first page and clears the load-complete flag, so
                // load-more works again after an earlier short result.
                page = 1;
                refreshLayout.setLoadComplete(false);
                content = s.toString();
                searchCustomer();
            }
        });
    }

    private void searchCustomer() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("name", content);
        map.put("rows", rows);
        map.put("page", page);
        progressBar.setVisibility(View.VISIBLE);
        NetHelper.rawPost("http://weilvxing.example/restapi/v1/common/customer/customer_list", (HashMap) map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    refreshLayout.setLoadMore(false);
                    progressBar.setVisibility(View.GONE);
                    ResponseBody resBody = response.body();
                    // Retrofit gives a null body for a non-2xx reply, so the error body is parsed
                    // instead and server statuses such as unauthorized are still read.
                    if (null == resBody) resBody = response.errorBody();
                    if (null != resBody) {
                        String result = resBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(SearchCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(SearchCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("rows");
                            // Runs before the adapter update. For example, with rows at 10, a
                            // reply of 7 rows or with no rows array marks loading as complete.
                            isLoadComplete(array);
                            // Page 1 replaces the list, so a new query drops the old results;
                            // later pages append to it.
                            if (1 == page) adapter.setData(array);
                            else adapter.addData(array);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure hides the progress bar and leaves the list unchanged. A
                    // failed load-more gives its page back, so the next one asks for it again.
                    progressBar.setVisibility(View.GONE);
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure stops the load-more indicator and takes back the page that
                // load-more raised.
                refreshLayout.setLoadMore(false);
                progressBar.setVisibility(View.GONE);
                if (page > 1) page--;
            }
        });
    }

    /**
     * Only ever sets load-complete; clearing it is left to afterTextChanged.
     */
    private void isLoadComplete(JSONArray array) {
        if (null == array || array.length() < rows)
            refreshLayout.setLoadComplete(true);
    }

    @OnClick({R.id.cancel})
    public void onClick() {
        finish();
    }
}
