/*
 * Loads the user's customer groups into a list, lets the user pick one or add a new one, and then
 * either returns the chosen group to the caller or first moves customers into it on the server.
 * initData reads the intent extras, wires row selection and starts getGroupData, whose reply is
 * parsed by setGroupData into GroupBean rows with an optional preselected row. The fields index,
 * group_id and group_name hold the current choice and are shared by the row taps, setGroupData,
 * moveGroup and setResult. add_name is set by the add dialog and read by setGroupData after the
 * reload. from_type chooses the path taken when the user confirms in moreListener.
 */
package com.dorvoza.walkweilv.ui.activity.customer_management;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.customer_management.adapter.MoveGroupAdapter;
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
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 移动到指定分组的页面
 */

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MoveGroupActivity extends BaseActivity {

    /**
     * These four views are set by MoveGroupActivity_ViewBinding when ButterKnife.bind runs, and
     * the tap on addNewTeam is routed there to setClick; they are null before binding.
     */
    @BindView(R.id.refresh_layout)
    CusSwipeRefreshLayout refreshLayout;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;
    @BindView(R.id.add_new_team)
    TextView addNewTeam;
    @BindView(R.id.team_list)
    NoScrollListView teamList;
    /**
     * Position in list of the selected row, or -1 when none is selected; moreListener refuses to
     * go on at -1, and the row listener uses it to clear the previous row's mark.
     */
    private int index = -1;
    /**
     * Id of the chosen group, set by a row tap or by setGroupData's preselection; moveGroup sends
     * it and setResult returns it together with group_name.
     */
    private String group_id;
    /**
     * Name of the caller's current group from the "group_name" extra; unless from_type is 1,
     * setGroupData preselects the row whose name equals it exactly.
     */
    private String gName;
    private String group_name;
    /**
     * Read from the "relation_ids" extra and sent unchanged as relation_ids by moveGroup.
     */
    private String relation_id;
    /**
     * Rows behind the adapter; the row listener indexes it by position, so it must match what
     * setGroupData last passed to adapter.setData.
     */
    private List<GroupBean> list = new ArrayList<>();
    private MoveGroupAdapter adapter;
    /**
     * Name typed into the add dialog; once the reloaded list contains a row with this name,
     * setGroupData selects that row and sets this field to "" so later refreshes do not select it
     * again.
     */
    private String add_name;
    AddGroupDialog addDialog;
    /**
     * From the "from_type" extra, -1 when absent: -1 returns the choice with no server call, 1
     * skips preselection and reopens MyCustomerActivity after the move, and any other value moves
     * on the server and then returns the choice.
     */
    private int from_type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_move_group;
    }


    @Override
    public void initView() {
        setTitle("分组列表");
        setActionMoreContent("完成");
        setRefreshListener();
    }

    private void setRefreshListener() {
        refreshLayout.setCanLoadMore(false);//不支持上拉加载
        // Pull to refresh reloads without the LoadDialog; getGroupData's callbacks stop the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> {
            getGroupData();
        });

    }

    @Override
    public void initData() {
        from_type = getIntent().getIntExtra("from_type", -1);
        relation_id = getIntent().getStringExtra("relation_ids");
        if (getIntent().hasExtra("group_name")) {
            gName = getIntent().getStringExtra("group_name");
        }

        adapter = new MoveGroupAdapter(this);
        teamList.setAdapter(adapter);
        // Marks the tapped row and records its id and name, clearing the old mark only when a
        // different row is tapped; for example, with row 0 selected, tapping row 2 unmarks row 0,
        // sets index to 2 and redraws, while tapping row 0 again redraws nothing.
        teamList.setOnItemClickListener((parent, view, position, id) -> {
            GroupBean bean = list.get(position);
            group_id = bean.getGruopID();
            group_name = bean.getGroupName();
            bean.setShowRightSelect(true);
            if (-1 == index) {
                index = position;
                adapter.notifyDataSetChanged();
            } else {
                if (index != position) {
                    list.get(index).setShowRightSelect(false);
                    index = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The dialog shown here is dismissed by getGroupData's callbacks on every outcome.
        LoadDialog.show(this);
        getGroupData();
    }

    /**
     * 获取分组数据
     */
    private void getGroupData() {
        // Each reload drops the old selection; setGroupData sets it again from gName, the first
        // row or add_name. setGroupData clears list and index itself, as old rows stay tappable
        // until the reply.
        index = -1;
        Map<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        NetHelper.rawPost("https://travel-api.example/restapi/v1/common/customer/group_list", map).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Both spinners are stopped before parsing, so they end even when a later
                    // branch or the catch runs.
                    LoadDialog.dismiss(MoveGroupActivity.this);
                    refreshLayout.setRefreshing(false);
                    ResponseBody responseBody = response.body();

                    // A non-2xx reply still has its error body parsed, so a JSON status and
                    // message from the server are shown.
                    if (null == responseBody) {
                        responseBody = response.errorBody();
                    }

                    if (responseBody != null) {
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        String status = object.optString("status");

                        // An "unauthorized" status closes the activities tracked by
                        // ActivityManager and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, object.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MoveGroupActivity.this);
                        } else if ("succeed".equals(status)) {
                            // The error view is hidden before rebuilding; setGroupData shows it
                            // again when the data array is null or empty.
                            loadView.setVisibility(View.GONE);
                            JSONArray array = object.optJSONArray("data");
                            setGroupData(array);
                        } else {
                            // Any other status becomes error type 1 with the server's message;
                            // setLoadError shows it in the error view or as a toast.
                            setLoadError(1, object.optString("message"));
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MoveGroupActivity.this);
                refreshLayout.setRefreshing(false);

                // Refused connections and host lookup failures get type -3; every other failure
                // gets -2.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取客户分组失败");
                }
            }
        });
    }


    /**
     * 移动分组
     */
    private void moveGroup() {
        // Sends the current selection and the relation ids received at start; moreListener has
        // already checked that a row is selected.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        map.put("group_id", group_id);
        map.put("relation_ids", relation_id);
        NetHelper.rawPost("https://travel-api.example/restapi/v1/common/customer/move_customer", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();

                    if (null == responseBody) {
                        responseBody = response.errorBody();
                    }

                    if (responseBody != null) {
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        String status = object.optString("status");

                        // The success branch hands over to setResult without dismissing the
                        // LoadDialog shown by moreListener; every other branch dismisses it and
                        // then shows a toast.
                        if ("unauthorized".equals(status)) {
                            LoadDialog.dismiss(MoveGroupActivity.this);
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, object.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MoveGroupActivity.this);
                        } else if ("succeed".equals(status)) {
                            setResult();
                        } else {
                            LoadDialog.dismiss(MoveGroupActivity.this);
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, object.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(MoveGroupActivity.this);
                        GeneralUtil.toastCenterShow(MoveGroupActivity.this, "移动分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(MoveGroupActivity.this);
                    GeneralUtil.toastCenterShow(MoveGroupActivity.this, "移动分组失败");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MoveGroupActivity.this);
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    // Network failures go through setLoadError, so they toast while rows are
                    // listed and show the error view when the list is empty.
                    setLoadError(-3, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(MoveGroupActivity.this, "移动分组失败");
                }

            }
        });
    }

    /**
     * 添加新分组
     */
    private void addGroup() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", User.getUid());
        // add_name was stored by the dialog just before this call, and setGroupData later matches
        // the new row by it.
        map.put("group_name", add_name);
        NetHelper.rawPost("https://travel-api.example/restapi/v1/common/customer/add_customer_group", map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();

                    if (null == responseBody) {
                        responseBody = response.errorBody();
                    }

                    if (responseBody != null) {
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        String status = object.optString("status");

                        if ("unauthorized".equals(status)) {
                            LoadDialog.dismiss(MoveGroupActivity.this);
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, object.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(MoveGroupActivity.this);
                        } else if ("succeed".equals(status)) {
                            // The LoadDialog stays up on success; the reply to getGroupData
                            // dismisses it.
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, "添加新分组成功");
                            getGroupData();//添加成功后，重新获取数据
                        } else {
                            LoadDialog.dismiss(MoveGroupActivity.this);
                            GeneralUtil.toastCenterShow(MoveGroupActivity.this, object.optString("message"));
                        }
                    } else {
                        LoadDialog.dismiss(MoveGroupActivity.this);
                        GeneralUtil.toastCenterShow(MoveGroupActivity.this, "添加分组失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadDialog.dismiss(MoveGroupActivity.this);
                    GeneralUtil.toastCenterShow(MoveGroupActivity.this, "添加分组失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadDialog.dismiss(MoveGroupActivity.this);

                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    GeneralUtil.toastCenterShow(MoveGroupActivity.this, "添加分组失败");
                }

            }
        });
    }

    /**
     * 解析分组数据
     */
    private void setGroupData(JSONArray data) {
        // A null or empty array empties the list and counts as a load error, so the empty view
        // shows instead of a toast.
        if (null != data && data.length() != 0) {
            // The list and index are reset before rebuilding so positions match the new rows.
            list.clear();
            index = -1;
            // Preselection example: with gName "B" and groups A, B, C, row 1 is marked, index
            // becomes 1 and group_id is B's id; with gName empty, row 0 is chosen; with no
            // matching name, index stays -1. If several rows match, each is marked and the last
            // one sets index.
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                String name = o.optString("group_name");
                String id = o.optString("group_id");

                GroupBean bean;

                //此判断根据进入此分组列表页面的地方不同而不同
                if (1 != from_type) {
                    // 默认选中当前组（此处如果没有当前组，会默认选中第一个）
                    if (TextUtils.isEmpty(gName)) {
                        if (0 == i) {
                            bean = new GroupBean(id, name, true, false, false);
                            index = i;
                            group_id = id;
                            group_name = name;
                        } else {
                            bean = new GroupBean(id, name, false, false, false);
                        }
                    } else {
                        if (gName.equals(name)) {
                            bean = new GroupBean(id, name, true, false, false);
                            index = i;
                            group_id = id;
                            group_name = name;
                        } else {
                            bean = new GroupBean(id, name, false, false, false);
                        }
                    }
                } else {
                    //不需要默认选中项，所以标记传入false
                    bean = new GroupBean(o.optString("group_id"), o.optString("group_name"), false, false, false);
                }
                list.add(bean);
            }

            // This pass runs after preselection and overrides it: every row's mark is reset and
            // only the row named add_name is marked; if no row matches, add_name is kept.
            if (!TextUtils.isEmpty(add_name)) {//如果是添加分组进来的，则默认选中刚添加的那条
                for (int i = 0; i < list.size(); i++) {
                    GroupBean groupBean = list.get(i);
                    String name = groupBean.getGroupName();
                    String gId = groupBean.getGruopID();
                    if (name.equals(add_name)) {
                        add_name = "";
                        index = i;
                        group_id = gId;
                        group_name = name;
                        groupBean.setShowRightSelect(true);
                    } else {
                        groupBean.setShowRightSelect(false);
                    }

                }
            }

            adapter.setData(list);
        } else {
            list.clear();
            adapter.setData(list);
            // Type 1 is passed with no message, so only the error view can appear and no toast is
            // shown.
            setLoadError(1, "");
        }
    }

    /**
     * 加载失败
     */
    private void setLoadError(int errorType, String msg) {
        // The outcome depends on the adapter's row count: with no rows, the error view shows with
        // a retry listener; with rows, the list stays and a non-empty message is toasted.
        if (adapter.getCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                GeneralUtil.toastCenterShow(this, msg);
            }
        }
    }

    /**
     * The error view's retry shows the LoadDialog and reloads, matching the first load in
     * initData.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadDialog.show(MoveGroupActivity.this);
            getGroupData();
        }
    };

    @OnClick(R.id.add_new_team)
    public void setClick() {
        //添加新分组
        showDialog();
    }

    /**
     * 弹出输入框输入分组名称
     */
    private void showDialog() {
        // A blank name keeps the dialog open with a toast; a valid name closes it, shows the
        // LoadDialog and stores add_name before addGroup reads it.
        addDialog = new AddGroupDialog(this, new AddGroupDialog.OnConfirmAct() {
            @Override
            public void confirmAct(String content) {
                if (GeneralUtil.strNotNull(content)) {
                    addDialog.dismiss();
                    LoadDialog.show(MoveGroupActivity.this);
                    add_name = content;
                    addGroup();
                } else {
                    GeneralUtil.toastCenterShow(MoveGroupActivity.this, "分组名称不能为空！");
                }
            }
        }, "添加新分组");
        addDialog.show();

    }


    @Override
    public void moreListener() {
        if (-1 == index) {//如果没有选择转入的组，需要提示
            GeneralUtil.toastCenterShow(this, "请选择要移动到的组");
        } else {//移动分组
            // With from_type -1 the choice is returned at once; any other value moves the
            // customers on the server first, and setResult runs only if the server replies with
            // "succeed".
            if (-1 == from_type) {
                setResult();
            } else {
                LoadDialog.show(this);
                moveGroup();
            }
        }

    }

    private void setResult() {
        // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP brings back an existing MyCustomerActivity and
        // clears the activities above it in the task instead of stacking a new copy; this branch
        // does not call finish.
        if (1 == from_type) {//重新进入我的客户列表
            Intent intent = new Intent(this, MyCustomerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // Any other from_type returns group_id and group_name with result code 201 and closes
            // the screen.
            Intent intent = new Intent();
            intent.putExtra("group_id", group_id);
            intent.putExtra("group_name", group_name);
            setResult(201, intent);
            finish();
        }
    }
}
