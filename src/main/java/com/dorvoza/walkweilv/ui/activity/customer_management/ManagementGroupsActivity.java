/*
 * Shows the signed-in user's customer groups in a pull-to-refresh list and lets the user add,
 * rename or swipe-delete them on the server. initData sets up the adapter and listeners, then
 * getGroupData fetches the groups, and setGroupData rebuilds the shared list field that the
 * adapter and the click and delete handlers all index by position. Add, edit and delete each show
 * the loading dialog and post a request. On success each sets resultCode and calls getGroupData
 * again, and that reload is what closes the dialog. A reply with status unauthorized from any
 * request clears the activity stack and opens login, and resultCode is handed back as the activity
 * result when the screen is left.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.adapter.ManagermentGroupAdapter;
import com.dorvoza.walkweilv.ui.activity.customer_management.bean.GroupBean;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.NoScrollListView;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The whole activity is marked as needing KitKat or later, so lint checks callers against that
 * level.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ManagementGroupsActivity extends BaseActivity {
    /**
     * The generated ViewBinding class assigns these fields, and it also routes clicks on the add
     * button to setClick.
     */
    @BindView(R.id.add_new_team)
    TextView addNewTeam;
    @BindView(R.id.team_list)
    NoScrollListView teamList;
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    /**
     * Groups in the order the server sent them. setData hands this list to the adapter, and the
     * click and delete callbacks read it by row position, so rows and indexes must stay in step.
     */
    private List<GroupBean> list = new ArrayList<>();
    private ManagermentGroupAdapter adapter;
    /**
     * Holds the latest add or edit dialog. Each showDialog call replaces it, and its confirm
     * callback dismisses whichever dialog this field holds at that moment.
     */
    private AddGroupDialog addDialog;
    /**
     * Starts at 0, the same value as Activity.RESULT_CANCELED. It becomes 201 after any successful
     * add, edit or delete, so the calling screen can tell whether the groups changed.
     */
    private int resultCode;


    @Override
    public int setLayout() {
        return R.layout.activity_move_group;
    }

    @Override
    public void initView() {
        setTitle("分组管理");
    }

    @Override
    public void initData() {
        // The adapter and listeners are in place before the first request, so its reply has rows
        // to fill. The loading dialog shown below is closed by getGroupData's callbacks.
        adapter = new ManagermentGroupAdapter(this);
        teamList.setAdapter(adapter);
        setRefreshListener();
        setItemClickListener();
        LoadDialog.show(this);
        getGroupData();
    }

    //点击
    private void setItemClickListener() {
        teamList.setOnItemClickListener((parent, view, position, id) -> {
            /**
             * 1.获取是否消失侧滑，如果true则消失，不能点击
             * 2.排除第一个默认不能点击
             * */
            boolean flag = adapter.dismissRightDelete();
            if (!flag && position != 0) {
                // Reading list by the clicked position works only because the adapter was given
                // this same list.
                GroupBean bean = list.get(position);
                showDialog(bean.getGroupName(), "编辑分组", bean.getGruopID());
            }
        });
        //删除接口
        adapter.setDeleteCallBack(position -> {
            // The loading dialog opened here is closed by delGroup's failure paths or, on success,
            // by the reload that delGroup starts.
            LoadDialog.show(ManagementGroupsActivity.this);
            GroupBean bean = list.get(position);
            String group_id = bean.getGruopID();
            delGroup(group_id);
        });
    }

    //刷新
    private void setRefreshListener() {
        refreshLayout.setCanLoadMore(false); // 只下拉刷新，不加载更多
        // A pull reloads without the loading dialog. Both of getGroupData's callbacks stop the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> {
            getGroupData();
        });
    }

    //获取分组列表
    private void getGroupData() {
        HashMap<String, String> map = new HashMap<>();
        // Only the user id is sent, and the reply carries the whole group list.
        map.put("user_id", User.getUid());
        Call<ResponseBody> call = NetHelper.rawPost("http://travel-api.example/restapi/v1/common/customer/group_list", map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The loading dialog and the spinner are stopped first, so they close whatever
                    // the reply holds, even when parsing below throws.
                    LoadDialog.dismiss(ManagementGroupsActivity.this);
                    refreshLayout.setRefreshing(false);
                    ResponseBody body = response.body();
                    // When the response has no body, the error body is read instead and goes
                    // through the same status rules.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // Shows the server's message, closes every open activity and starts the
                        // login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ManagementGroupsActivity.this);
                        } else if ("succeed".equals(status)) {
                            // Hides any earlier error view before the rows are rebuilt.
                            loadView.setVisibility(View.GONE);
                            setGroupData(jsonObject.optJSONArray("data"));
                        } else {
                            // Any other status maps to type 1 with the server's message.
                            // setLoadError then chooses between the error view and a toast.
                            setLoadError(1, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2, "获取客户分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setLoadError(-2, "获取客户分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(ManagementGroupsActivity.this);
                refreshLayout.setRefreshing(false);
                // Failures to reach the host become type -3. Any other failure, such as a read
                // timeout, becomes -2.
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取客户分组失败");
                }
            }
        });
    }

    //编辑分组
    private void updateGroup(String groupName, String groupId) {
        // Sends the new name together with the group id. showDialog calls this only when the name
        // actually changed.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group_name", groupName);
        map.put("group_id", groupId);
        Call<ResponseBody> call = NetHelper.rawPost("http://travel-api.example/restapi/v1/common/customer/update_customer_group", map);
        call.enqueue(new Callback<ResponseBody>() {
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
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ManagementGroupsActivity.this);
                        } else if ("succeed".equals(status)) {
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"修改分组成功");
                            // 201 is the result sent back when the screen is left. The loading
                            // dialog stays open until the reload below answers.
                            resultCode = 201;
                            getGroupData();
                        } else {
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(ManagementGroupsActivity.this);
                        GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"修改分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(ManagementGroupsActivity.this);
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"修改分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(ManagementGroupsActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"修改分组失败");
                }
            }
        });
    }

    //删除分组
    private void delGroup(String group_id) {
        // The group id comes from the swiped row. The list is not edited here; the reload that
        // follows a success replaces it.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group_id", group_id);
        Call<ResponseBody> call = NetHelper.rawPost("http://travel-api.example/restapi/v1/common/customer/del_customer_group", map);
        call.enqueue(new Callback<ResponseBody>() {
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
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ManagementGroupsActivity.this);
                        } else if ("succeed".equals(status)) {
                            // Flags the change before the reload, as in the edit and add paths.
                            resultCode = 201;
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"删除分组成功");
                            getGroupData();
                        } else {
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(ManagementGroupsActivity.this);
                        GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"删除分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(ManagementGroupsActivity.this);
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"删除分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(ManagementGroupsActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"删除分组失败");
                }
            }
        });
    }

    //新增分组
    private void addGroup(String group_name) {
        // Only the name is sent. The new group and its id appear in the list that the reload
        // fetches.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group_name", group_name);
        Call<ResponseBody> call = NetHelper.rawPost("http://travel-api.example/restapi/v1/common/customer/add_customer_group", map);
        call.enqueue(new Callback<ResponseBody>() {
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
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(ManagementGroupsActivity.this);
                        } else if ("succeed".equals(status)) {
                            // Same pattern as edit and delete: flag the change,
                            // then reload, which closes the dialog.
                            resultCode = 201;
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"添加新分组成功");
                            getGroupData();
                        } else {
                            LoadDialog.dismiss(ManagementGroupsActivity.this);
                            GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,jsonObject.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(ManagementGroupsActivity.this);
                        GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"添加分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(ManagementGroupsActivity.this);
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"添加分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                LoadDialog.dismiss(ManagementGroupsActivity.this);
                if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"添加分组失败");
                }
            }
        });
    }

    /**
     * Replaces the rows with one GroupBean per element, built from group_id and group_name plus
     * three false flags. If an element is not an object, optJSONObject returns null and the next
     * call throws, which getGroupData's catch reports as type -2.
     */
    private void setGroupData(JSONArray data) {
        if (data != null && data.length() != 0) {
            list.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                GroupBean group = new GroupBean(obj.optString("group_id"), obj.optString("group_name"), false, false, false);
                list.add(group);
            }
            adapter.setData(list);
        } else {
            // A null or empty array clears the rows before setLoadError runs. setLoadError then
            // checks the adapter's count and, with an empty message, shows no toast.
            list.clear();
            adapter.setData(list);
            setLoadError(1, "");
        }
    }

    /**
     * Shows the error view only when the adapter has no rows. Otherwise the old rows stay and only
     * a non-empty message is toasted. Example: a refresh that fails with UnknownHostException
     * while three groups are shown just toasts the network message; on an empty screen the same
     * failure shows the view with type -3 and the retry listener.
     */
    private void setLoadError(int errorType, String msg) {
        if (adapter.getCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else {
            if (!TextUtils.isEmpty(msg))
                GeneralUtil.toastCenterShow(this,msg);
        }
    }

    /**
     * Retry action for the error view. It repeats the first load, including the loading dialog.
     */
    private View.OnClickListener listener = v -> {
        LoadDialog.show(this);
        getGroupData();
    };


    @OnClick(R.id.add_new_team)
    public void setClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_team:
                // Closes any open swipe row before the dialog opens. Its return value is not
                // needed here.
                adapter.dismissRightDelete();
                // An empty name and an empty id put the dialog in add mode.
                showDialog("", "添加新分组", "");
                break;
            default:
                break;
        }
    }

    /**
     * An empty groupId means add; any other value means editing the group currently named
     * groupName. Example: confirming "VIP" unchanged for a group named "VIP" closes the dialog and
     * sends no request, while confirming an empty name keeps the dialog open and shows a toast.
     */
    private void showDialog(final String groupName, String hint, final String groupId) {
        addDialog = new AddGroupDialog(this, new AddGroupDialog.OnConfirmAct() {
            @Override
            public void confirmAct(String name) {
                if (!TextUtils.isEmpty(name)) {
                    addDialog.dismiss();
                    if (TextUtils.isEmpty(groupId)) {/**添加**/
                        LoadDialog.show(ManagementGroupsActivity.this);
                        addGroup(name);
                    } else {/**修改**/
                        if (!groupName.equals(name)) {
                            LoadDialog.show(ManagementGroupsActivity.this);
                            updateGroup(name, groupId);
                        }
                    }
                } else {
                    GeneralUtil.toastCenterShow(ManagementGroupsActivity.this,"分组名称不能为空！");
                }
            }
        }, hint);
        // Pre-fills the current name when editing. When adding, the field starts empty.
        addDialog.setInput(groupName);
        addDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Reports 201 only if some change succeeded while the screen was open, and 0 otherwise.
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void backListener() {
        // The toolbar back action reports the same result as the system back key.
        setResult(resultCode);
        super.backListener();
    }
}
