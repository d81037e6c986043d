/*
 * Shows the user's shareable products in a tabbed pager and lets them pick several to share. A
 * lines tab always appears, and a tickets tab is added only when the ticket request returns a
 * non-empty first page. initData starts that request, and the fragments are created only in
 * initTabLayout, after the request succeeds or fails. The share label switches each fragment into
 * check mode and installs callbacks that keep lineCount and ticketCount in step for the
 * selected-count label. Checked items go to the edit, search or content screens, and results for
 * request codes 1 to 3 are pushed back into the fragments in onActivityResult.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.TabLayoutUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareProductListActivity extends IBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.search_layer)
    FrameLayout searchLayer;
    @BindView(R.id.tv_checked_num)
    TextView tvCheckedNum;
    @BindView(R.id.bt_next)
    Button btNext;

    /**
     * shareLineFragment is created on every initTabLayout call. shareTicketFragment is created
     * only when haveTicket is true and otherwise stays null, so every use of it here is
     * null-checked.
     */
    private ShareLineFragment shareLineFragment;//线路
    private ShareTicketFragment shareTicketFragment;//门票

    /**
     * Set to true only in onNext when the ticket list is non-empty. It stays false after an error.
     */
    private boolean haveTicket = false;//有无门票，默认没门票
    /**
     * The last count reported by each fragment's check callback. Each callback adds the other
     * field, so the label shows a total: with 2 lines already checked, a ticket callback reporting
     * 3 shows 5.
     */
    private int lineCount, ticketCount;


    /**
     * Holds the ticket-list subscription so onDestroy can dispose it and a late response does not
     * rebuild tabs on a finished activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_product_list);
    }

    @Override
    public void initData() {

        TabLayoutUtils.reflex(tabLayout);
        showActionBar(false);

        // The tabs are built only when this request ends, from both onNext and onError.
        getNetDatas();

        ivBack.setOnClickListener(view -> finish());

        //分享、取消 逻辑
        tvShare.setOnClickListener(view -> {
            // The label text is the mode flag: the share label means not selecting, and any other
            // text means selecting.
            String txt = tvShare.getText().toString();
            if ("分享".equals(txt)) {//进入多选操作
                tvShare.setText("取消");
                searchLayer.setVisibility(View.VISIBLE);
                btNext.setVisibility(View.VISIBLE);

                tvCheckedNum.setVisibility(View.VISIBLE);

                shareLineFragment.setOpenCheck(true);
                shareLineFragment.setCheckCallBack(number -> {
                    // number is the line fragment's current count. ticketCount is the last value
                    // the ticket callback stored.
                    tvCheckedNum.setText(String.format("已选\n%d个", number + ticketCount));
                    lineCount = number;
                });
                if (shareTicketFragment != null) {
                    shareTicketFragment.setOpenCheck(true);
                    shareTicketFragment.setCheckCallBack(number -> {
                        tvCheckedNum.setText(String.format("已选\n%d个", number + lineCount));
                        ticketCount = number;
                    });
                }

            } else {//退出多选操作
                tvShare.setText("分享");
                searchLayer.setVisibility(View.GONE);
                btNext.setVisibility(View.GONE);

                tvCheckedNum.setVisibility(View.GONE);

                // Leaving check mode also clears the checks in both fragments, so the next entry
                // starts with nothing selected.
                shareLineFragment.setOpenCheck(false);
                shareLineFragment.clearAllChecked();

                if (shareTicketFragment != null) {
                    shareTicketFragment.setOpenCheck(false);
                    shareTicketFragment.clearAllChecked();
                }
            }
        });

        //已选几个逻辑
        tvCheckedNum.setOnClickListener(view -> {
            // Each handler rereads the check lists from the fragments, so they always reflect the
            // current checks.
            ArrayList<ShareLineProductInfo> checkList1 = shareLineFragment.getCheckList();//线路
            // Starts as an empty list so the emptiness test works when there is no ticket tab.
            ArrayList<TicketListInfo> checkList2 = new ArrayList<>();//门票
            if (shareTicketFragment != null)
                checkList2 = shareTicketFragment.getCheckList();

            if (checkList1.isEmpty() && checkList2.isEmpty()) {
                GeneralUtil.toastCenterShow(ShareProductListActivity.this, "请选择一个要分享的产品");
                return;
            }

            Intent intent = new Intent(ShareProductListActivity.this, EditShareProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("checkedList1", checkList1);
            // checkedList2 is put only when the ticket tab exists. Otherwise the extra is absent,
            // not empty.
            if (shareTicketFragment != null)//如果有门票，添加门票
                bundle.putParcelableArrayList("checkedList2", checkList2);
            intent.putExtras(bundle);
            // Request code 1 is matched in onActivityResult, which updates both fragments.
            startActivityForResult(intent, 1);
        });

        //搜索逻辑
        searchLayer.setOnClickListener(view -> {
            ArrayList<ShareLineProductInfo> checkList1 = shareLineFragment.getCheckList();//线路
            ArrayList<TicketListInfo> checkList2 = new ArrayList<>();//门票
            if (shareTicketFragment != null)
                checkList2 = shareTicketFragment.getCheckList();

            Bundle bundle = new Bundle();
            // Position 0 is always the lines tab. With no tickets there is one tab, so this branch
            // is the only one taken.
            if (tabLayout.getSelectedTabPosition() == 0) {//选择的是线路tab
                Intent intent = new Intent(ShareProductListActivity.this, ShareSearchActivity.class);
                bundle.putParcelableArrayList("checkedList", checkList1);
                intent.putExtras(bundle);
                // Code 2 returns line results only.
                startActivityForResult(intent, 2);
            } else {//门票
                Intent intent = new Intent(ShareProductListActivity.this, TicketSearchActivity.class);
                bundle.putParcelableArrayList("checkedList", checkList2);
                intent.putExtras(bundle);
                // Code 3 returns ticket results only.
                startActivityForResult(intent, 3);
            }
        });

        //下一步
        btNext.setOnClickListener(v -> {
            ArrayList<ShareLineProductInfo> checkList1 = shareLineFragment.getCheckList();//线路
            ArrayList<TicketListInfo> checkList2 = new ArrayList<>();//门票
            if (shareTicketFragment != null)
                checkList2 = shareTicketFragment.getCheckList();

            if (checkList1.isEmpty() && checkList2.isEmpty()) {
                GeneralUtil.toastCenterShow(ShareProductListActivity.this, "请选择一个要分享的产品");
                return;
            }

            // Joins the ids with commas, adding a separator before every item after the first. Ids
            // 7, 9 and 12 give "7,9,12", and an empty list gives "".
            StringBuilder sbLine = new StringBuilder();
            int i = 0;
            for (ShareLineProductInfo shareLineProductInfo : checkList1) {
                if (i != 0)
                    sbLine.append(",");
                sbLine.append(shareLineProductInfo.getId());
                i++;
            }

            StringBuilder sbTicket = new StringBuilder();
            int j = 0;
            for (TicketListInfo ticketListInfo : checkList2) {
                if (j != 0)
                    sbTicket.append(",");
                // Tickets contribute getProduct_id, not an id field like lines do.
                sbTicket.append(ticketListInfo.getProduct_id());
                j++;
            }

            Intent intent = new Intent(ShareProductListActivity.this, EditorShareContentActivity.class);
            intent.putExtra("checkIds", sbLine.toString());
            // ticket_ids is sent only when the ticket tab exists, and it may be "" if no ticket is
            // checked.
            if (shareTicketFragment != null)
                intent.putExtra("ticket_ids", sbTicket.toString());
            startActivity(intent);
        });

    }

    private void getNetDatas() {

        LoadDialog.show(ShareProductListActivity.this);

        Map<String, String> params = new ArrayMap<>();
        params.put("ding_id", User.getDing_id());
        // Only the first page of 10 is fetched. The result decides whether tickets exist and is
        // not otherwise kept.
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("assistant_id", User.getUid());

        WeilvApi weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        weilvApi
                .getTicketList(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo -> {
                    // An unauthorized status is turned into an exception so the chain goes to
                    // onError, which still builds a lines-only layout.
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }
                    // data is a JSON string whose "list" field holds the ticket array, parsed into
                    // TicketListInfo objects.
                    JSONObject object = JSON.parseObject(stringBaseInfo.getData());
                    String listString = object.getString("list");

                    return JSON.parseArray(listString, TicketListInfo.class);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TicketListInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onNext(@NonNull List<TicketListInfo> listInfos) {
                        // An empty list leaves haveTicket false, which gives a single lines tab.
                        if (!listInfos.isEmpty())//判断列表是否为空
                            haveTicket = true;
                        initTabLayout();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any failure (network, parsing or unauthorized) falls back to the
                        // lines-only layout instead of leaving the screen without tabs.
                        initTabLayout();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Builds the fragments and the pager adapter from haveTicket. It must run after the ticket
     * request, because the click handlers in initData dereference shareLineFragment.
     */
    private void initTabLayout() {
        String[] ss;
        shareLineFragment = new ShareLineFragment();//线路
        if (haveTicket) {//有门票
            ss = new String[]{"线路", "门票"};
            shareTicketFragment = new ShareTicketFragment();//门票
        } else {//没有门票 则只显示线路
            // With a single tab, the indicator is made transparent and the selected and unselected
            // text colours are made equal, so the tab reads as a plain title.
            ss = new String[]{"我的产品"};
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));//指示器 颜色设置为透明色
            tabLayout.setTabTextColors(getResources().getColor(R.color.color_32333c), getResources().getColor(R.color.color_32333c));//text 状态
        }

        // An effectively final copy that the anonymous adapter can capture.
        String[] finalSs = ss;
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 exists only when there are two titles, which is exactly when
                // shareTicketFragment was created.
                return position == 0 ? shareLineFragment : shareTicketFragment;
            }

            @Override
            public int getCount() {
                // Taking the page count from the titles array keeps the tabs and pages equal in
                // number.
                return finalSs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return finalSs[position];
            }
        });
        // The tab labels come from getPageTitle once the layout is linked to the pager.
        tabLayout.setupWithViewPager(viewpager);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as a plain back press, is ignored. resultCode is not checked.
        if (data != null) {
            if (requestCode == 1) {//EditShareProductActivity 返回的数据
                ArrayList<ShareLineProductInfo> results1 = data.getParcelableArrayListExtra("result1");
                ArrayList<TicketListInfo> results2 = data.getParcelableArrayListExtra("result2");
                // Code 1 carries both lists back from the edit screen. Each list goes to its own
                // fragment, and the ticket list is applied only if that tab exists.
                shareLineFragment.updateDatas(results1);
                if (shareTicketFragment != null)
                    shareTicketFragment.updateDatas(results2);
            } else if (requestCode == 2) {//ShareSearchActivity 返回的数据
                ArrayList<ShareLineProductInfo> results = data.getParcelableArrayListExtra("result");
                shareLineFragment.updateDatas(results);
            } else if (requestCode == 3) {//TicketSearchActivity 返回的数据
                ArrayList<TicketListInfo> results = data.getParcelableArrayListExtra("result");
                if (shareTicketFragment != null)
                    shareTicketFragment.updateDatas(results);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes any pending ticket request before the activity is torn down.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
