/*
 * Shows a paged list of push messages for the current user. Each page comes from a POST request
 * and is appended to one list that the adapter renders. initData requests the first page,
 * pull-to-refresh clears the list and resets the page counter to 1, and load-more requests the
 * next page. The page field drives both the request and the error handling: on page 1, failures
 * and empty results appear in the full-screen error view, while later pages only toast. Tapping an
 * item opens the detail screen and records its position so that onResume can mark that item read
 * locally.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.WeilvApp;
import com.dorvoza.walkweilv.net.NetHelper;
import com.dorvoza.walkweilv.ui.adapter.NewsListAdapter;
import com.dorvoza.walkweilv.ui.base.BaseActivity;
import com.dorvoza.walkweilv.ui.card.HelpBean;
import com.dorvoza.walkweilv.utils.ActivityManager;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.NetworkUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;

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

public class NewsListActivity extends BaseActivity {

  @BindView(R.id.news_list)
  ListView newsList;
  @BindView(R.id.refresh_layout)
  CusSwipeRefreshLayout refreshLayout;
  @BindView(R.id.error_view)
  LoadDataErrorView errorView;

  /**
   * Handed to the adapter at creation; loads append to this list and refresh clears it, and each
   * change is followed by notifyDataSetChanged.
   */
  private List<HelpBean> datas = new ArrayList<>();
  private NewsListAdapter adapter;

  /**
   * Next page to request, starting at 1; it is incremented only after a non-empty page arrives, so
   * it also tells the error handlers whether anything has been shown yet.
   */
  private int page = 1;
  /**
   * Index into datas of the last tapped item, paired with isclick; onResume uses both once and
   * then clears the flag, so returning from any other screen changes nothing.
   */
  private int pos = 0;
  private boolean isclick = false;

  @Override public int setLayout() {
    return R.layout.activity_news_list;
  }

  @Override public void initView() {
    adapter = new NewsListAdapter(this, datas);
    newsList.setAdapter(adapter);
    refreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // Clearing the list and the load-complete state before resetting page to 1 makes the next
        // response fill an empty list instead of appending to stale rows.
        datas.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setLoadComplete(false);
        page = 1;
        loadDate();
      }
    });
    refreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
      @Override public void OnLoadMore() {
        loadDate();
      }
    });
    newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isclick = true;
        pos = position;
        Intent intent = new Intent(NewsListActivity.this, NewsDetialActivity.class);
        // The detail screen receives only the message id, as a string extra.
        intent.putExtra("id", datas.get(position).getId());
        startActivity(intent);
      }
    });
  }

  @Override public void initData() {
    setTitle("消息列表");
    loadDate();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binds the @BindView fields to their views; initView and the load callbacks dereference these
    // fields.
    ButterKnife.bind(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // Acts only after an item tap: if the server listed the message as unread ("0"), it is flipped
    // to "1" locally so the row shows as read without a reload.
    if (datas != null && datas.size() > 0 && isclick) {
      isclick = false;
      if ("0".equals(datas.get(pos).getIs_read())) {
        datas.get(pos).setIs_read("1");
        adapter.notifyDataSetChanged();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) private void loadDate() {
    // Offline: both indicators stop; on the first page the no-network error view appears with a
    // retry that calls loadDate again, and otherwise a toast appears and the loaded rows stay
    // visible.
    if (!NetworkUtil.isNetworkAvailable(this)) {
      refreshLayout.setRefreshing(false);
      refreshLayout.setLoadMore(false);
      if (errorView != null) {
        if (1 == page) {
          errorView.setVisibility(View.VISIBLE);
          errorView.setErrorStatus(-3, new View.OnClickListener() {
            @Override public void onClick(View v) {
              loadDate();
            }
          });
        } else {
          GeneralUtil.toastCenterShow(WeilvApp.getInstance(), "请检查您的网络连接！");
        }
      }
    } else {
      // Request body: the user's id, company and phone with group assistant, 10 rows per page, and
      // the current page number.
      Map<String, String> map = new HashMap<>();
      map.put("user_id", User.getUid());
      map.put("group", "assistant");
      map.put("company_id", User.getCompanyid());
      map.put("mobile", User.getPhone());
      map.put("page_num", "10");
      map.put("page", page + "");
      // Both callbacks stop the refresh and load-more indicators before handling the result.
      NetHelper.rawPost("https://weilvxing.example/restapi/v1/common/push/list", map).enqueue(new Callback<ResponseBody>() {
        @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          refreshLayout.setRefreshing(false);
          refreshLayout.setLoadMore(false);
          try {
            ResponseBody bodyRes = response.body();
            // A non-success HTTP response falls back to the error body, so a JSON error payload is
            // still parsed for its status and message.
            if (bodyRes == null) {
              bodyRes = response.errorBody();
            }
            if (bodyRes != null) {
              String result = bodyRes.string();
              JSONObject object = new JSONObject(result);
              String status = object.optString("status");
              // An unauthorized status shows the server message, closes every activity tracked by
              // ActivityManager and opens the login screen.
              if ("unauthorized".equals(status)) {
                GeneralUtil.toastCenterShow(NewsListActivity.this,object.optString("message"));
                ActivityManager.finishAllActivity();
                startLoginActivity(NewsListActivity.this);
              } else if ("1".equals(status)) {
                // Expects data.rows to exist; if either is missing, the null dereference lands in
                // the outer catch and is reported through setError.
                JSONArray array = object.optJSONObject("data").optJSONArray("rows");
                if (array.length() > 0) {
                  // On the first page, the net effect of these two calls is to hide the error
                  // view.
                  if (page == 1) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                  }
                  // For example, after the first 10 rows arrive, page becomes 2, so the next
                  // load-more asks for page 2.
                  page++;
                  for (int i = 0; i < array.length(); i++) {
                    // A malformed row is logged and skipped, and the rest of the page is still
                    // added.
                    try {
                      JSONObject temp = array.getJSONObject(i);
                      datas.add(new HelpBean(temp.optString("title"), temp.optString("content"),
                          temp.optString("time"), temp.optString("is_read"), temp.optString("id")));
                    } catch (JSONException ex) {
                      ex.printStackTrace();
                    }
                  }
                } else {
                  // An empty first page shows the empty-state view with no retry; an empty later
                  // page marks loading complete so that load-more stops.
                  if (1 == page) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setErrorStatus(1, null);
                  } else {
                    refreshLayout.setLoadComplete(true);
                  }
                }
                adapter.notifyDataSetChanged();
              } else {
                // Any other status goes to setError with the server's message.
                setError(object.optString("message"));
              }
            } else {
              setError("获取数据失败，请重试！");
            }
          } catch (Exception ex) {
            ex.printStackTrace();
            setError("获取数据失败，请重试！");
          }
        }

        @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
          refreshLayout.setRefreshing(false);
          refreshLayout.setLoadMore(false);
          setError("获取数据失败，请重试！");
        }
      });
    }
  }

  /**
   * While page is still 1 (nothing loaded yet), the error view is shown with a retry that calls
   * loadDate; otherwise the list is kept and the message is toasted. Because page moves past 1
   * only after a successful non-empty page, a failed load-more after two good pages (page 3) only
   * toasts.
   */
  private void setError(String err) {
    if (1 == page) {
      errorView.setVisibility(View.VISIBLE);
      errorView.setErrorStatus(0, new View.OnClickListener() {
        @Override public void onClick(View v) {
          loadDate();
        }
      });
    } else {
      GeneralUtil.toastCenterShow(WeilvApp.getInstance(), err);
    }
  }
}
