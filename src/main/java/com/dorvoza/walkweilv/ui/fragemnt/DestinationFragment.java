/*
 * Two-pane destination browser: one request fetches all categories, the left list shows them, and
 * the right list shows the chosen category's entries. Entries are shown either as one block or
 * flattened into rows grouped by letter, with sticky letter headers and a letter index for
 * jumping. initViews builds adapters and the header decoration, then starts the fetch; a
 * successful response fills the left side and selects the first category, and each left click
 * rebuilds rightData and prefixs. Clicking a right item opens the theme travel list for that
 * destination name. Any failure goes through setLoadError, which shows a full-page error view only
 * while no categories are loaded.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import butterknife.Unbinder;

import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.activity.line_product.LineProductSearchActivity;
import com.dorvoza.walkweilv.ui.activity.line_product.ThemeTravekListActivity;
import com.dorvoza.walkweilv.ui.adapter.DestinationLeftAdapter;
import com.dorvoza.walkweilv.ui.adapter.DestinationRightAdapter;
import com.dorvoza.walkweilv.ui.base.BaseFragment;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LetterIndexer;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.TopLayoutManager;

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

public class DestinationFragment extends BaseFragment {


    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.des_bar)
    RelativeLayout desBar;
    @BindView(R.id.left_recycle)
    RecyclerView leftRecycle;
    @BindView(R.id.right_recycle)
    RecyclerView rightRecycle;
    @BindView(R.id.py_list)
    LetterIndexer pyList;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.load_view)
    LoadDataErrorView loadView;

    Unbinder unbinder;

    private DestinationLeftAdapter leftAdapter;
    private DestinationRightAdapter rightAdapter;

    /**
     * Built once in setPowerGroup and attached to the right list only while the current category
     * has show_letter equal to 1.
     */
    private PowerfulStickyDecoration decoration;     //头部悬浮

    /**
     * Retry action given to the error view: shows the loading dialog and repeats the whole
     * request.
     */
    private View.OnClickListener listener = (v) -> {
        LoadDialog.show(getActivity());
        getData();
    };


    /**
     * Kept so onDestroyView can cancel an in-flight request.
     */
    private Call<ResponseBody> destinationCall;

    private JSONArray leftData;                     //左侧数据
    private JSONArray rightData;                    //右侧数据
    /**
     * One map per letter group, with "name" as the letter and "position" as the index of that
     * group's first row in rightData, both stored as strings.
     */
    private List<Map<String, String>> prefixs;      //右侧排列的分组


    @Override
    public int getLayoutId() {
        return R.layout.fragment_destination;
    }

    @Override
    public void initViews(View view) {
        setStatusHeight();

        //左侧
        leftAdapter = new DestinationLeftAdapter(getActivity());
        leftRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftRecycle.setAdapter(leftAdapter);

        rightAdapter = new DestinationRightAdapter(getActivity());
        rightRecycle.setLayoutManager(new TopLayoutManager(getActivity()));
        rightRecycle.setAdapter(leftAdapter);

        //右侧
        pyList.setVisibility(View.GONE);                                   //默认不显示右侧列表
        pyList.setShowLetter(false);
        prefixs = new ArrayList<>();

        rightRecycle.setAdapter(rightAdapter);


        //事件
        onItemClick();

        // The decoration must exist before the response arrives, because setRightData adds and
        // removes it.
        setPowerGroup();

        getData();


    }

    private void onItemClick() {
        // A left click rebuilds the right side for that category; any parse or index failure is
        // reported as a toast instead of crashing.
        leftAdapter.setOnItemClickListener((position) -> {
            try {
                setRightData(position);
            } catch (Exception e) {
                GeneralUtil.toastCenterShow(getActivity(), "获取目的地数据失败");
                e.printStackTrace();
            }
        });

        //右侧点击
        rightAdapter.setOnItemClickListener((name) -> {
            Intent intent = new Intent(getActivity(), ThemeTravekListActivity.class);
            intent.putExtra("destination", name);
            startActivity(intent);
        });
        // The string from the index is parsed as a right-list position; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        pyList.setOnItemClickListener((s) -> {
            int position = Integer.parseInt(s);
            rightRecycle.smoothScrollToPosition(position);
        });
    }

    private void setPowerGroup() {
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                String letter = null;
                if (rightData.length() > position) {
                    try {
                        letter = rightData.optJSONObject(position).optString("letter");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return letter;
            }

            @Override
            public View getGroupView(int position) {
                //获取自定定义的组View
                View view = null;
                if (rightData.length() > position) {
                    // A new header view is inflated on every call and labelled with the row's
                    // letter.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.destination_group_item, rightRecycle, false);
                    try {
                        String letter = rightData.optJSONObject(position).optString("letter");
                        TextView viewById = (TextView) view.findViewById(R.id.group_tv);
                        viewById.setText(letter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return view;
            }
        };
        // Headers are 35dp tall with a white background.
        decoration = PowerfulStickyDecoration.Builder.init(listener).setGroupHeight(DeviceUtils.dip2px(getActivity(), 35)).setGroupBackground(getResources().getColor(R.color.white)).build();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ding_id", User.getDing_id());
        map.put("assistant_id", User.getUid());
        destinationCall = NetHelper.rawGet("http://api.example/v1/common/product/destination", map);
        destinationCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cancelled calls are ignored so nothing touches the views after onDestroyView has
                // cancelled the request.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    LoadDialog.dismiss(getActivity());
                    ResponseBody body = response.body();
                    // Non-success HTTP responses are still parsed, so the server's status and
                    // message reach the user.
                    if (body == null) {
                        body = response.errorBody();
                    }
                    if (body != null) {
                        String result = body.string();
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // An expired login closes every activity and opens the login screen.
                        if ("unauthorized".equals(status)) {
                            //登录失效
                            GeneralUtil.toastCenterShow(getActivity(), jsonObject.optString("message"));
                            ActivityManager.finishAllActivity();
                            startLoginActivity(getActivity());
                        } else if ("succeed".equals(status)) {
                            loadView.setVisibility(View.GONE);
                            JSONArray data = jsonObject.optJSONArray("data");

                            // An empty or missing "data" array is treated as error type 1 with a
                            // no-data message.
                            if (data == null || data.length() == 0) {
                                setLoadError(1, "暂无数据");
                            } else {
                                //数据
                                leftData = data;
                                setLeftData();
                            }


                        } else {
                            setLoadError(1, jsonObject.optString("message"));
                        }
                    } else {
                        setLoadError(-2, "获取目的地失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any read or JSON failure is reported as error type -2.
                    setLoadError(-2, "获取目的地失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                LoadDialog.dismiss(getActivity());
                // Connection and DNS failures get type -3; any other throwable gets -2.
                if (t instanceof ConnectException || t instanceof UnknownHostException) {
                    setLoadError(-3, "网络连接失败");
                } else {
                    setLoadError(-2, "获取目的地失败");
                }
            }
        });
    }

    /**
     * Loads the categories into the left list and selects the first one by default; an empty array
     * is filtered out before this is called.
     */
    private void setLeftData() throws Exception {
        leftAdapter.setData(leftData);
        setRightData(0);
    }

    /**
     * Rebuilds rightData from scratch, so switching categories never mixes rows; a position with
     * no JSON object gives null here and a NullPointerException to the caller.
     */
    private void setRightData(int position) throws Exception {
        prefixs.clear();
        rightData = new JSONArray();
        JSONObject obj = leftData.optJSONObject(position);
        // optInt returns 0 when the key is missing, so such categories take the single-block
        // branch.
        int show_letter = obj.optInt("show_letter");
        if (1 == show_letter) {
            pyList.setVisibility(View.VISIBLE);
            // Removing before adding keeps the decoration from being attached twice when moving
            // between two lettered categories.
            rightRecycle.removeItemDecoration(decoration);
            rightRecycle.addItemDecoration(decoration);
            setPrefixs(obj.optJSONArray("list"));
        } else {
            pyList.setVisibility(View.GONE);
            rightRecycle.removeItemDecoration(decoration);

            //只有一条
            JSONObject right = new JSONObject();
            right.put("show_letter", show_letter);
            right.put("list", obj.optJSONArray("list"));
            rightData.put(right);
        }
        rightAdapter.setData(rightData);

    }

    /**
     * Flattens letter groups into rightData and records where each group starts. Example: groups
     * A, B, C with 3, 2 and 4 rows give positions 0, 3 and 5, and nine rows in rightData.
     */
    private void setPrefixs(JSONArray array) throws Exception {
        if (array != null) {
            int num = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                String letter = obj.optString("letter");
                JSONArray rows = obj.optJSONArray("rows");

                Map<String, String> map = new HashMap<>();
                map.put("name", letter);

                if (i == 0) {
                    map.put("position", String.valueOf(0));
                } else {
                    // num grows by the previous group's row count; a group without "rows" throws
                    // here or in the loop below, and the exception reaches the caller.
                    num += array.optJSONObject(i - 1).optJSONArray("rows").length();
                    map.put("position", String.valueOf(num));
                }
                prefixs.add(map);

                for (int j = 0; j < rows.length(); j++) {
                    JSONObject right = rows.optJSONObject(j);
                    // Each row is tagged with its letter so getGroupName can find group boundaries
                    // by position.
                    right.put("show_letter", 1);
                    right.put("letter", letter);

                    rightData.put(right);
                }

            }
            pyList.setData(prefixs);
        }
    }


    @OnClick(R.id.search)
    public void onClick() {
        Intent intent = new Intent(getActivity(), LineProductSearchActivity.class);
        startActivity(intent);
    }


    //设置顶部
    private void setStatusHeight() {
        // Only on API 19 and later: pushes the top bar down by the status bar height and sizes
        // statusTv to fill that strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statuBarHeight = DeviceUtils.getStatuBarHeight(getActivity());
            // This cast requires desBar's parent to be a LinearLayout, or a ClassCastException is
            // thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) desBar.getLayoutParams();
            params.setMargins(0, statuBarHeight, 0, 0);
            desBar.setLayoutParams(params);

            ViewGroup.LayoutParams paramsTv = statusTv.getLayoutParams();
            statusTv.setVisibility(View.VISIBLE);
            paramsTv.height = statuBarHeight;

            if (SystemUtil.StatusBarLightMode(getActivity()) != 0) {
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }


            FrameLayout.LayoutParams loadParams = (FrameLayout.LayoutParams) loadView.getLayoutParams();
            // Example: at density 2 with a 48px status bar, the error view's top margin is 100 +
            // 48 = 148px, so it sits below the bar.
            loadParams.setMargins(0, DeviceUtils.dip2px(getActivity(), 50) + statuBarHeight, 0, 0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView( inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (destinationCall != null) {
            // Cancelling makes the callbacks return early, so no UI work runs on destroyed views.
            destinationCall.cancel();
        }
        unbinder.unbind();
    }

    /**
     * Error types 1, -2 and -3 go to the error view, which is shown only while the left list is
     * empty; otherwise a non-empty message is shown as a toast.
     */
    private void setLoadError(int errorType, String message) {
        if (leftAdapter.getItemCount() == 0) {
            loadView.setVisibility(View.VISIBLE);
            loadView.setErrorStatus(errorType, listener);
        } else if (!TextUtils.isEmpty(message)) {
            GeneralUtil.toastCenterShow(getActivity(), message);
        }
    }

}
