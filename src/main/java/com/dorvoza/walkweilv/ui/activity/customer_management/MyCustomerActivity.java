/*
 * Shows the user's customer groups in an expandable list. The group list is loaded from the
 * server, and each group's customers are fetched only the first time its header is clicked. Group
 * JSON is held in `groups` and fetched rows in `childs`, keyed by group position, and both are
 * handed to the adapter. Refresh, a new intent, the error-view retry, a successful group add or
 * contact import, and a child screen returning result code 201 all call clearData and then
 * getGroupData. clearData bumps loadGeneration so that child responses from an earlier load are
 * discarded.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.adapter.MyCustomerAdapter;
import com.dorvoza.walkweilv.ui.activity.order_contact.ContactInfo;
import com.dorvoza.walkweilv.ui.activity.order_contact.SelectContactActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.FullExpandableListView;
import com.dorvoza.walkweilv.widget.ListPop;
import com.dorvoza.walkweilv.widget.ListPopWindow;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MyCustomerActivity extends IBaseActivity {

    @BindView(R.id.list_group)
    FullExpandableListView listGroup;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    private MyCustomerAdapter adapter;
    private AddGroupDialog addGroupDialog;
    /**
     * Index of the group this screen last expanded, or -1 when none is tracked. Expanding a
     * different group overwrites it without collapsing the earlier one.
     */
    private int position = -1;
    /**
     * Incremented by clearData. getChildData captures it when a request is sent and stores the
     * response only if it still matches, so rows fetched before a reload are never filed under a
     * position that may now hold another group.
     */
    private int loadGeneration;
    /**
     * Customer rows per group position, filled by getChildData. A present key means the group was
     * already fetched since the last clearData, so clicking it again sends no request.
     */
    private Map<Integer, JSONArray> childs;
    /**
     * The "data" array from group_list, whose indexes are the list's group positions; each
     * successful load replaces it wholesale.
     */
    private JSONArray groups;
    /**
     * Group names in order of expansion: setgName moves an expanded name to the end and drops a
     * collapsed one. The last entry is sent as "gName" to the move-customer screen.
     */
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LoadDialog.show(this);
        clearData();
        getGroupData();
    }

    @Override
    public void initData() {
        setTitle("我的客户");
        list = new ArrayList<>();
        // The cast assumes the action button sits in a FrameLayout; it gets a 10dp right margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionMore.getLayoutParams();
        params.setMargins(0, 0, DeviceUtils.dip2px(this, 10), 0);
        setActionMoreBg(R.drawable.parnter_pop);
        // Empty containers give the click handlers and adapter non-null data before the first
        // response arrives.
        childs = new HashMap<>();
        groups = new JSONArray();
        adapter = new MyCustomerAdapter(this);
        // Removes the default expand arrow from group headers.
        listGroup.setGroupIndicator(null);
        listGroup.setAdapter(adapter);
        setGroupListener();

        setRefreshListener();
        LoadDialog.show(this);
        getGroupData();
    }

    private void setGroupListener() {
        // Returning true on every click suppresses the list's own expand/collapse, so this code
        // alone controls it. A group whose customer_num is 0 or missing (optInt gives 0) ignores
        // clicks entirely.
        listGroup.setOnGroupClickListener((parent, v, groupPosition, id) -> {


            JSONObject obj = groups.optJSONObject(groupPosition);
            int customer_num = obj.optInt("customer_num");
            String group_name = obj.optString("group_name");
            // 展开时请求子数据
            if (customer_num > 0) {
                // The group is expanded below straight away, before this request returns; its rows
                // appear once getChildData stores them and notifies the adapter.
                if (!childs.containsKey(groupPosition)) {
                    LoadDialog.show(MyCustomerActivity.this);
                    String group_id = obj.optString("group_id");
                    int num = obj.optInt("customer_num");
                    getChildData(groupPosition, group_id, num);

                } else {
                    if (groupPosition == groups.length() - 1) {
                    }
                }
                // 当前没有展开的position，就展开
                if (position == -1) {
                    // Example: with nothing tracked, clicking group 2 expands it and sets position
                    // 2. Clicking 2 again collapses it and sets -1. Clicking group 5 instead
                    // expands 5 and sets position 5, leaving 2 open.
                    listGroup.expandGroup(groupPosition);
                    listGroup.setSelectedGroup(groupPosition);
                    position = groupPosition;
                    setgName(group_name, false);

                } else {
                    // 再次点击就关闭
                    if (position == groupPosition) {
                        listGroup.collapseGroup(position);
                        position = -1;
                        setgName(group_name, true);
                    } else {
                        // 点击其他group就展开
                        listGroup.expandGroup(groupPosition);
                        listGroup.setSelectedGroup(groupPosition);
                        position = groupPosition;
                        setgName(group_name, false);
                    }
                }
            }
            return true;
        });
        // Opens the detail screen for the tapped customer's relation_id under request code 100;
        // returning true marks the click as handled.
        listGroup.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            JSONObject obj = adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent(this, CustomerDetialActivity.class);
            intent.putExtra("relation_id", obj.optString("relation_id"));
            startActivityForResult(intent, 100);
            return true;
        });
    }

    private void setRefreshListener() {
        // No paging here; a pull-to-refresh clears the cache and reloads all groups.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.setOnRefreshListener(() -> {
            clearData();
            getGroupData();
        });
    }

    /**
     * Leaves `groups` and the adapter's data as they are, so the old list stays visible until
     * getGroupData replaces it. position is reset, but no group is collapsed here.
     */
    private void clearData() {
        // Invalidates any child request still in flight; see getChildData.
        loadGeneration++;
        childs.clear();
        list.clear();
        position = -1;
    }

    @OnClick({R.id.manager_tv, R.id.add_tv, R.id.remove_tv, R.id.search_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manager_tv:
                // Only a 201 result code from this screen triggers a reload in onActivityResult.
                startActivityForResult(new Intent(this, ManagementGroupsActivity.class), 100);
                break;
            case R.id.add_tv:
                showDialog();
                break;
            case R.id.remove_tv:
                Intent intent = new Intent(this, MoveCustomerActivity.class);
                // Sends the most recently expanded group's name, or an empty string when no group
                // is expanded.
                if (list.size() > 0) {
                    intent.putExtra("gName", list.get(list.size() - 1));
                } else {
                    intent.putExtra("gName", "");
                }
                startActivity(intent);
                break;
            case R.id.search_layout:
                startActivity(new Intent(this, SearchCustomerActivity.class));
                break;
        }
    }

    /**
     * Posts user_id. On success it replaces `groups` and passes it, with the current childs map,
     * to the adapter; after clearData that map is empty.
     */
    private void getGroupData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/group_list", map).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Every response stops the refresh spinner and dismisses the loading dialog,
                // whatever the outcome.
                refreshLayout.setRefreshing(false);
                LoadDialog.dismiss(MyCustomerActivity.this);
                try {
                    ResponseBody body = response.body();
                    if (body == null) {
                        // Falls back to the error body so that the server's JSON status and
                        // message are still read on non-2xx HTTP codes.
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An expired session finishes every activity and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            loadView.setVisibility(View.GONE);
                            groups = jsonObject.optJSONArray("data");
                            adapter.setData(groups, childs);
                        } else {
                            // Type 1 is passed for a failure reported by the server, -2 for a
                            // missing body or unreadable JSON, and -3 for network errors.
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
                LoadDialog.dismiss(MyCustomerActivity.this);
                refreshLayout.setRefreshing(false);
                // Connection and DNS failures are reported as a network error; anything else gets
                // the generic message.
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取我的客户失败");
                }

            }
        });
    }

    /**
     * 获取子数据
     *
     * @param groupPosition
     * @param group_id
     * @param num
     */
    private void getChildData(final int groupPosition, String group_id, int num) {
        // A raw Map is used because "rows" and "page" are Integers while the other values are
        // Strings.
        Map map = new HashMap();
        // Captured before the call; compared with loadGeneration when the response arrives.
        final int generation = loadGeneration;
        map.put("user_id", User.getUid());
        map.put("group_id", group_id);
        // Requests the whole group as one page. Example: a group with customer_num 37 sends rows
        // 37 and page 1.
        map.put("rows", num);
        map.put("page", 1);
        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/customer_list", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadDialog.dismiss(MyCustomerActivity.this);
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
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray array = data.optJSONArray("rows");
                            // Example: the user clicks group 3 while loadGeneration is 4, then
                            // pulls to refresh, which makes it 5. The response carries 4, so it is
                            // dropped rather than stored under position 3 of the new list.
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
                LoadDialog.dismiss(MyCustomerActivity.this);
                refreshLayout.setRefreshing(false);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取我的客户失败");
                }
            }
        });
    }

    /**
     * 批量导入通讯录客户
     *
     * @param customers
     */
    private void addCustomers(String customers) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("customers", customers);
        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/batch_add_customer", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyCustomerActivity.this);
                        } else {
                            if ("succeed".equals(status)) {
                                // On success the dialog stays open until the group reload
                                // dismisses it; every other path dismisses it here.
                                clearData();
                                getGroupData();
                            } else {
                                LoadDialog.dismiss(MyCustomerActivity.this);
                            }
                            // The server's message is toasted on both success and ordinary
                            // failure.
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(MyCustomerActivity.this);
                        GeneralUtil.toastCenterShow(MyCustomerActivity.this, "导入通讯录失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(MyCustomerActivity.this);
                    GeneralUtil.toastCenterShow(MyCustomerActivity.this, "导入通讯录失败");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(MyCustomerActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    // setLoadError shows the full-page error only when no groups are displayed;
                    // otherwise it toasts.
                    setLoadError(-3, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(MyCustomerActivity.this, "导入通讯录失败");
                }


            }
        });
    }

    /**
     * Creates a group named by the dialog input. On success it reloads the whole list, which also
     * resets expansion and cached rows.
     */
    private void addGroup(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group_name", name);
        NetHelper.rawPost("http://api.example/restapi/v1/common/customer/add_customer_group", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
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
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MyCustomerActivity.this);
                        } else if ("succeed".equals(status)) {
                            // The dialog shown in showDialog stays open through the reload and is
                            // dismissed by getGroupData.
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, "添加新分组成功");
                            clearData();
                            getGroupData();
                        } else {
                            LoadDialog.dismiss(MyCustomerActivity.this);
                            GeneralUtil.toastCenterShow(MyCustomerActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(MyCustomerActivity.this);
                        GeneralUtil.toastCenterShow(MyCustomerActivity.this, "添加分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(MyCustomerActivity.this);
                    GeneralUtil.toastCenterShow(MyCustomerActivity.this, "添加分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(MyCustomerActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(MyCustomerActivity.this, "添加分组失败");
                }
            }
        });
    }

    /**
     * Retry action handed to the error view: reloads from scratch with the loading dialog shown.
     */
    private View.OnClickListener listener = v -> {
        LoadDialog.show(this);
        clearData();
        getGroupData();
    };

    /**
     * Shows the full-page error view only when the adapter has no groups. Otherwise the list is
     * kept and the message is toasted, unless it is empty (optString returns "" when the server
     * sends none).
     */
    private void setLoadError(int errorType, String msg) {
        if (adapter.getGroupCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else {
            if (!TextUtils.isEmpty(msg))
                GeneralUtil.toastCenterShow(this, msg);
        }
    }

    /**
     * An empty name keeps the dialog open with a warning. A non-empty name closes it and starts
     * addGroup under the loading dialog.
     */
    private void showDialog() {
        addGroupDialog = new AddGroupDialog(this, content -> {

            if (!TextUtils.isEmpty(content)) {
                addGroupDialog.dismiss();
                LoadDialog.show(this);
                addGroup(content);
            } else {
                GeneralUtil.toastCenterShow(this, "分组名称不能为空！");
            }
        }, "添加新分组");
        addGroupDialog.show();
    }

    @Override
    public void moreListener() {
        List<ListPop> list = new ArrayList<>();
        ListPop pop = new ListPop(R.drawable.add_cusomer, "添加客户");
        list.add(pop);
        ListPop add1 = new ListPop(R.drawable.import_contacts, "导入通讯录");
        list.add(add1);
        ListPopWindow addPopWindow = new ListPopWindow(this, list);
        addPopWindow.showPopupWindow(actionMore, 0, -DeviceUtils.dip2px(this, 30));
        // This lambda's position parameter shadows the expanded-group field; it is the popup row
        // index.
        addPopWindow.setCall(position -> {
            if (position == 0) {
                Intent intent = new Intent(this, CheckAndModifyFmCustomActivity.class);
                intent.putExtra("addConsume", "addConsume");
                startActivityForResult(intent, 101);
            } else {
                startContactActivity();
            }
        });
    }

    /**
     * Opens the contact picker with Integer.MAX_VALUE as "max" and an empty "select" list; the
     * picked contacts come back under request code 100.
     */
    private void startContactActivity() {
        Intent intent = new Intent(this, SelectContactActivity.class);
        List<ContactInfo> list = new ArrayList<>();
        intent.putExtra("max", Integer.MAX_VALUE);
        intent.putParcelableArrayListExtra("select", (ArrayList<? extends Parcelable>) list);
        startActivityForResult(intent, 100);
    }

    /**
     * The break matters: removing inside a for-each and then continuing would throw
     * ConcurrentModificationException. Example: [A, B] with A expanded gives [B, A]; collapsing A
     * (isNull true) gives [B].
     */
    private void setgName(String name, boolean isNull) {
        for (String gName : list) {
            if (name.equals(gName)) {
                list.remove(gName);
                break;
            }
        }

        if (!isNull)
            list.add(name);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && data != null) {
            try {
                List<ContactInfo> list = data.getParcelableArrayListExtra("data");
                JSONObject customer = new JSONObject();
                for (ContactInfo info : list) {
                    String name = info.getName();
                    String mobile = info.getMobile();
                    if (TextUtils.isEmpty(name))
                        name = mobile;
                    // Duplicate names overwrite each other: two contacts named "Li" keep only the
                    // later number.
                    customer.put(name, mobile);
                }
                if (customer.length() > 0) {
                    LoadDialog.show(this);
                    addCustomers(customer.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Checked apart from the request code, so a 201 result from any screen reloads the list,
        // and both blocks can run for the same result.
        if (201 == resultCode) {
            LoadDialog.show(this);
            clearData();
            getGroupData();
        }

    }
}
