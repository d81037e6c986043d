/*
 * Shows the reward totals and three per-category summaries for one policy period of the user from
 * User.getUid(), with a picker for switching between periods. initData sets up the list and calls
 * getAssistantLevels. That method fetches the period list, keeps it in assistantLevels and chains
 * a summary request for entry 0, whose result the String overload of getMyreward renders.
 * setActionSheetData turns the periods into picker labels. A pick in onClick stores its index in
 * position and calls the JSONObject overload of getMyreward, which refetches and renders the same
 * way. Every subscription goes into one CompositeDisposable, which onDestroy clears.
 */
package com.dorvoza.walkweilv.ui.activity.housekeeper_upgrade;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.ActionSheetDialog;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecycleViewDivider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MineRewardActivity extends IBaseActivity {
    @BindView(R.id.reward_tv)
    TextView rewardTv;
    @BindView(R.id.rewarded_tv)
    TextView rewardedTv;
    @BindView(R.id.rewarding_tv)
    TextView rewardingTv;
    @BindView(R.id.reward_layout)
    LinearLayout rewardLayout;
    @BindView(R.id.more_tv)
    TextView moreTv;
    @BindView(R.id.reward_list)
    RecyclerView rewardList;
    @BindView(R.id.title_view)
    FrameLayout titleView;
    /**
     * Formats period bounds as year-month-day in the default time zone; every use runs on the main
     * thread, which matters because SimpleDateFormat is not thread-safe.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    private CompositeDisposable disposable = new CompositeDisposable();
    private MineRewardAdapter adapter;
    /**
     * Period list from the first response; it is written on an io thread inside flatMap and read
     * later on the main thread by setActionSheetData and the picker, and stays null if that
     * request fails before parsing.
     */
    private JSONArray assistantLevels;
    /**
     * Picker labels, one per entry of assistantLevels, in the same order.
     */
    private List<String> list;
    /**
     * Index of the last picked period; it starts at 0, matching the period the first load shows,
     * and setSelection uses it so the picker opens on the current choice.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_reward);
    }

    @Override
    public void initData() {
        setTitle("我的奖励");
        adapter = new MineRewardAdapter(this);
        rewardList.setNestedScrollingEnabled(false);
        rewardList.setLayoutManager(new LinearLayoutManager(this));
        // Divider 5 dp tall, converted to pixels for this device, drawn in the background colour.
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, DeviceUtils.dip2px(this, 5.0f), getResources().getColor(R.color.bg_color));
        rewardList.addItemDecoration(divider);
        rewardList.setAdapter(adapter);
        // Either onNext or onError of the request chain dismisses this dialog.
        LoadDialog.show(this);
        getAssistantLevels();
    }

    /**
     * Two chained requests: the period list, then the summary for its first entry; both run on io
     * threads and only the observer callbacks move to the main thread.
     */
    private void getAssistantLevels() {
        RetrofitFactory.getInstance().create(WeilvApi.class)
                .getAssistantLevels(User.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<BaseInfo<String>, ObservableSource<BaseInfo<String>>>() {
                    @Override
                    public ObservableSource<BaseInfo<String>> apply(@NonNull BaseInfo<String> stringBaseInfo) throws Exception {
                        String data = stringBaseInfo.getData();
                        // Stored before the second request is built, so setActionSheetData can
                        // fill the picker even if the summary call fails; JSON that is not an
                        // array ends the chain in onError.
                        assistantLevels = new JSONArray(data);
                        return getSurmmarize(assistantLevels.optJSONObject(0));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseInfo<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                        LoadDialog.dismiss(MineRewardActivity.this);
                        // Called in onError too, so the picker is prepared whenever the period
                        // list was parsed, whatever the summary call returned.
                        setActionSheetData();
                        // getData is a String here, so this calls the rendering overload and sends
                        // no new request.
                        getMyreward(stringBaseInfo.getData());

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(MineRewardActivity.this);
                        setActionSheetData();
                        // A 401 whose body has status "unauthorized" shows the server's message
                        // and opens login; any other 401 body, or one that cannot be read or
                        // parsed, shows nothing.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String string = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = new JSONObject(string);
                                String status = jsonObject.getString("status");
                                if ("unauthorized".equals(status)) {
                                    GeneralUtil.toastCenterShow(MineRewardActivity.this, jsonObject.getString("message"));
                                    startLoginActivity(MineRewardActivity.this);
                                }
                            } catch (Exception o) {

                            }
                        } else if (e instanceof UnknownHostException) {
                            // A host name that cannot be resolved is reported as no network
                            // connection.
                            GeneralUtil.toastCenterShow(MineRewardActivity.this, "您的网络尚未连接,请打开网络重试");
                        } else {
                            GeneralUtil.toastCenterShow(MineRewardActivity.this, "对不起, 服务器出去旅行了,请稍后再试...");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends level_id and the start_time and end_time strings exactly as the level object holds
     * them, without the conversion used for display; a missing key is sent as an empty string.
     * Nothing is sent until the returned Observable is subscribed.
     */
    private Observable<BaseInfo<String>> getSurmmarize(JSONObject obj) {
        String start_time = obj.optString("start_time");
        String end_time = obj.optString("end_time");
        String level_id = obj.optString("level_id");
        return RetrofitFactory.getInstance().create(WeilvApi.class)
                .getSurmmarize(User.getUid(), level_id, start_time, end_time);
    }

    /**
     * Reload path for a picked period: the same summary request as the first load, but errors only
     * produce a toast, with no 401 handling.
     */
    private void getMyreward(JSONObject obj) {
        getSurmmarize(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseInfo<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseInfo<String> stringBaseInfo) {
                        LoadDialog.dismiss(MineRewardActivity.this);
                        // Resolves to the String overload, which redraws the totals and the three
                        // rows.
                        getMyreward(stringBaseInfo.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LoadDialog.dismiss(MineRewardActivity.this);
                        String msg;
                        if (e instanceof UnknownHostException) {
                            msg = "您的网络尚未连接,请打开网络重试";
                        } else {
                            msg = "对不起, 服务器出去旅行了,请稍后再试...";
                        }
                        GeneralUtil.toastCenterShow(MineRewardActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setActionSheetData() {
        // Without a parsed list nothing changes here and more_tv keeps its state from the layout.
        if (assistantLevels != null && assistantLevels.length() > 0) {
            moreTv.setVisibility(View.VISIBLE);
            // A single period leaves nothing to choose, so clicks are disabled and the compound
            // drawables are removed.
            if (assistantLevels.length() < 2) {
                moreTv.setEnabled(false);
                moreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            list = new ArrayList<>();
            for (int i = 0; i < assistantLevels.length(); i++) {
                JSONObject obj = assistantLevels.optJSONObject(i);
                // The stored times are seconds and Date wants milliseconds, so 1500 becomes
                // 1500000 before formatting.
                String start_time = sf.format(getDate(obj.optLong("start_time") * 1000));
                String end_time = sf.format(getDate(obj.optLong("end_time") * 1000));
                // The label starts on period 0, the one the first load requested.
                if (i == 0) {
                    moreTv.setText("政策有效期：" + start_time + "至" + end_time);
                }

                // Entries are added in array order, so a sheet index maps straight back to
                // assistantLevels.
                list.add(start_time + " 至 " + end_time);
            }
        }
    }

    /**
     * Renders a summary payload. Missing or null sections are replaced by empty objects, so the
     * adapter always gets exactly three rows: order, turnover, then recommend. Each row is tagged
     * with its ITEM_TYPE ordinal.
     */
    private void getMyreward(String data) {
        // A payload that is not a JSON object is only logged, and the previous totals and rows
        // stay on screen.
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject my_reward = obj.optJSONObject("my_reward");
            if (my_reward == null) {
                my_reward = new JSONObject();
            }
            // optString returns an empty string for a missing value, so an absent my_reward blanks
            // all three totals.
            rewardTv.setText(my_reward.optString("total"));
            rewardedTv.setText(my_reward.optString("pay"));
            rewardingTv.setText(my_reward.optString("nopay"));
            JSONObject xiadan = obj.optJSONObject("xiadan");
            if (xiadan == null) {
                xiadan = new JSONObject();
            }
            JSONObject liushui = obj.optJSONObject("liushui");
            if (liushui == null) {
                liushui = new JSONObject();
            }
            JSONObject tuijian = obj.optJSONObject("tuijian");
            if (tuijian == null) {
                tuijian = new JSONObject();
            }
            // put replaces any "type" value the server sent inside these sections.
            xiadan.put("type", MineRewardAdapter.ITEM_TYPE.ITEM_TYPE_ORDER.ordinal());
            liushui.put("type", MineRewardAdapter.ITEM_TYPE.ITEM_TYPE_TURNOVER.ordinal());
            tuijian.put("type", MineRewardAdapter.ITEM_TYPE.ITEM_TYPE_RECOMMEND.ordinal());
            JSONArray array = new JSONArray();
            array.put(xiadan);
            array.put(liushui);
            array.put(tuijian);
            adapter.setData(array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a millisecond epoch value in a Date for sf.
     */
    private Date getDate(long time) {
        Date d = new Date();
        d.setTime(time);
        return d;
    }

    @OnClick(R.id.more_tv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_tv:
                // The sheet shows the labels built by setActionSheetData and opens on the last
                // pick.
                new ActionSheetDialog(this, list)
                        .setCancelOnTouchOutside(true)
                        .setSelection(position)
                        .setOnItemClick(position -> {
                            // The lambda parameter hides the field, so this.position is needed to
                            // store the chosen index.
                            this.position = position;
                            JSONObject obj = assistantLevels.optJSONObject(position);
                            String start_time = sf.format(getDate(obj.optLong("start_time") * 1000));
                            String end_time = sf.format(getDate(obj.optLong("end_time") * 1000));
                            // The label changes before the request, so it shows the new period
                            // even if that load fails.
                            moreTv.setText("政策有效期：" + start_time + "至" + end_time);
                            LoadDialog.show(this);
                            getMyreward(obj);
                        }).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription added by both request methods, so no callback touches the
        // views after the activity is destroyed.
        disposable.clear();
        super.onDestroy();
    }
}
