/*
 * Shows the current user's customer groups in an expandable list, lets the user tick single
 * customers, and hands the ticked relation ids to MoveGroupActivity from the "移动到" action.
 * initData builds empty state and the adapter, wires the listeners, then fetches the group list.
 * When the group response arrives, one group is expanded and its customers fetched: the one named
 * by the "gName" extra, or else the first group with customers. Customer lists are fetched per
 * group on first expand and cached by group position in a map the adapter shares. A refresh bumps
 * a generation counter so that customer responses from before the refresh are dropped.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.adapter.MoveCustomerAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分组列表
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MoveCustomerActivity extends IBaseActivity {

    /**
     * These fields are assigned directly by MoveCustomerActivity_ViewBinding, so they cannot be
     * private, and they are null again after unbind.
     */
    @BindView(R.id.customer_list)
    ExpandableListView expandableListView;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;

    private MoveCustomerAdapter adapter;
    /**
     * Keyed by group position, and the same map instance is passed to the adapter in setData, so
     * rows stored here show up after notifyDataSetChanged; a present key means that group's
     * customers were already fetched.
     */
    private Map<Integer, JSONArray> childs;//存放所有的子列表数据
    private JSONArray groups;
    private int position = 0;
    /**
     * Incremented on each refresh; getChildData captures the value when it sends a request and
     * stores rows only if the value is still the same when the response arrives.
     */
    private int loadGeneration;
    private String gName;//需要展开的组名，可为空
    /**
     * Used as a set (key and value are the same id) and toggled by child clicks, so ticking a
     * customer twice removes it.
     */
    private Map<String, String> relation_ids = new HashMap<>();//保存选中客户的relation_id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_customer);
    }

    @Override
    public void initData() {
        // childs, groups and adapter must exist before the listeners and getGroupData run, since
        // both read them; a missing "gName" extra gives null, which selects the first non-empty
        // group instead.
        setTitle("分组列表");
        setActionMoreContent("移动到");
        gName = getIntent().getStringExtra("gName");
        childs = new HashMap<>();
        groups = new JSONArray();
        adapter = new MoveCustomerAdapter(this);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        setRefreshListener();
        setListener();

        // The dialog is dismissed by whichever callback ends the load: the group callback when no
        // group is expanded, otherwise the customer callback.
        LoadDialog.show(this);
        getGroupData();
    }

    private void setRefreshListener() {
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setOnRefreshListener(() -> {
            // Clearing first matters because children are cached by position, and the new group
            // list may put other groups at those positions.
            clearData();
            getGroupData();
        });
    }

    private void clearData() {
        // Example: a customer request sent at generation 0 that is answered after one refresh sees
        // loadGeneration 1, so its rows are discarded.
        loadGeneration++;
        childs.clear();
        relation_ids.clear();
        position = 0;
    }

    private void setListener() {
        // Groups whose customer_num is 0 neither expand nor fetch; returning true consumes the
        // click so the list does not also toggle the group itself.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            position = groupPosition;
            JSONObject obj = groups.optJSONObject(groupPosition);
            int customer_num = obj.optInt("customer_num");

            if (customer_num > 0) {
                // On a cache miss the group still expands at once, and its rows appear only when
                // getChildData's response calls notifyDataSetChanged.
                if (!childs.containsKey(groupPosition)) {
                    LoadDialog.show(this);
                    String group_id = obj.optString("group_id");
                    int num = obj.optInt("customer_num");
                    getChildData(groupPosition, group_id, num);
                }
                boolean expanded = expandableListView.isGroupExpanded(groupPosition);
                if (expanded) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
                expandableListView.setSelectedGroup(groupPosition);
            }
            return true;
        });

        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            try {
                // The "selected" flag lives on the row's JSON object that the adapter draws from,
                // and relation_ids mirrors each toggle so moreListener can read the choice without
                // walking the rows.
                JSONObject obj = adapter.getChild(groupPosition, childPosition);
                obj.put("selected", !obj.optBoolean("selected"));
                adapter.notifyDataSetChanged();
                String relation_id = obj.optString("relation_id");
                if (relation_ids.containsKey(relation_id)) {
                    relation_ids.remove(relation_id);
                } else {
                    relation_ids.put(relation_id, relation_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        });
    }

    private void getGroupData() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", User.getUid());

        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/group_list", paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        // Falling back to the error body lets a non-2xx response that still
                        // carries a JSON status be handled like a normal one.
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An unauthorized status closes every activity and opens login, whatever
                        // screen the user is on.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MoveCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MoveCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            loadView.setVisibility(View.GONE);
                            // optJSONArray yields null if "data" is missing, so the adapter may
                            // get null and the loop below is guarded.
                            groups = jsonObject.optJSONArray("data");
                            adapter.setData(groups, childs);
                            if (groups != null) {
                                for (int i = 0; i < groups.length(); i++) {
                                    JSONObject obj = groups.optJSONObject(i);

                                    int num = obj.optInt("customer_num");
                                    String name = obj.optString("group_name");
                                    // With gName set, only an exact group_name match is expanded
                                    // and fetched; its customer count is not checked, and if
                                    // nothing matches, no group opens. Without gName, for groups
                                    // [A 0, B 3, C 5] the loop expands B at index 1 and requests 3
                                    // rows. Returning after a match leaves the dialog for the
                                    // customer callback to close.
                                    if (!TextUtils.isEmpty(gName)) {
                                        //只展开一个，需要特殊定位
                                        if (gName.equals(name)) {
                                            expandableListView.expandGroup(i);
                                            getChildData(i, obj.optString("group_id"), num);
                                            expandableListView.setSelectedGroup(i);
                                            return;
                                        }
                                    } else {
                                        //展开第一个有数据的
                                        if (num > 0) {
                                            expandableListView.expandGroup(i);
                                            getChildData(i, obj.optString("group_id"), num);
                                            expandableListView.setSelectedGroup(i);
                                            return;
                                        }
                                    }
                                }
                            }
                            //没有需要加载的子列表
                            LoadDialog.dismiss(MoveCustomerActivity.this);
                            // Reached when no group was chosen, so the spinner must be stopped
                            // here.
                            refreshLayout.setRefreshing(false);
                        } else {
                            LoadDialog.dismiss(MoveCustomerActivity.this);
                            refreshLayout.setRefreshing(false);
                            setLoadError(1, jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(MoveCustomerActivity.this);
                        refreshLayout.setRefreshing(false);
                        setLoadError(-2, "获取我的客户失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(MoveCustomerActivity.this);
                    refreshLayout.setRefreshing(false);
                    setLoadError(-2, "获取我的客户失败");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(MoveCustomerActivity.this);
                refreshLayout.setRefreshing(false);
                // Connection and unknown-host failures show the network error type -3; anything
                // else shows -2.
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取我的客户失败");
                }
            }
        });
    }

    /**
     * Requests page 1 with rows set to the group's customer_num so the whole group arrives in one
     * page; the raw HashMap holds both String and Integer values.
     */
    private void getChildData(int groupPosition, String group_id, int num) {
        HashMap paramsMap = new HashMap<>();
        final int generation = loadGeneration;
        paramsMap.put("user_id", User.getUid());
        paramsMap.put("group_id", group_id);
        paramsMap.put("rows", num);
        paramsMap.put("page", 1);

        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/customer_list", paramsMap).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog and refresh spinner are stopped before parsing, so they close
                // whatever the outcome.
                LoadDialog.dismiss(MoveCustomerActivity.this);
                refreshLayout.setRefreshing(false);
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MoveCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MoveCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            // If "data" is absent, optJSONObject returns null and the chained call
                            // throws; the catch below turns that into the generic error.
                            JSONArray array = jsonObject.optJSONObject("data").optJSONArray("rows");
                            if (generation == loadGeneration) {
                                childs.put(groupPosition, array);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            setLoadError(1, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2, "获取我的客户失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2, "获取我的客户失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(MoveCustomerActivity.this);
                refreshLayout.setRefreshing(false);
                // Only ConnectException maps to -3 here; other failures, including
                // UnknownHostException, report -2.
                if (throwable instanceof ConnectException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取我的客户失败");
                }
            }
        });
    }

    /**
     * The full-screen error view with its retry button is shown only while the adapter has no
     * groups; once groups are shown, errors become a toast, or nothing when msg is empty.
     */
    private void setLoadError(int errorType, String msg) {
        if (adapter.getGroupCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else if (!TextUtils.isEmpty(msg)) {
            GeneralUtil.toastCenterShow(this, msg);
        }
    }

    /**
     * Retry reloads the group list without clearing cached children or selections.
     */
    private View.OnClickListener listener = v -> {
        LoadDialog.show(MoveCustomerActivity.this);
        getGroupData();
    };

    @Override
    public void moreListener() {
        // Joins the selected ids with commas, e.g. {"12", "7"} gives "12,7" in HashMap order.
        // Because the set is non-empty there is always a trailing comma to strip. from_type 1 is
        // passed through to MoveGroupActivity.
        if (relation_ids.size() == 0) {
            GeneralUtil.toastCenterShow(this, "请选择要移动的客户");
        } else {
            String relation_id = "";
            for (String value : relation_ids.values()) {
                relation_id += value + ",";
            }
            relation_id = relation_id.substring(0, relation_id.length() - 1);
            Intent intent = new Intent(MoveCustomerActivity.this, MoveGroupActivity.class);
            intent.putExtra("relation_ids", relation_id);
            intent.putExtra("from_type", 1);
            startActivity(intent);
        }
    }
}
