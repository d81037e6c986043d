/*
 * Shows a paged, pull-to-refresh list of line products for sharing, fetched with the current
 * user's ids. It also passes the adapter's check-mode and selection calls through to its host.
 * page and isLoadMore decide whether a response replaces or extends the adapter's datas list,
 * which this fragment changes directly before notifying. Every fetch goes through getNetDatas: it
 * shows a loading dialog, runs the request on an io thread, turns an "unauthorized" status into an
 * error, and handles the result on the main thread. The public pass-through methods need adapter,
 * which exists only after onCreateView has run initView.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.net.RetrofitFactory;
import com.dorvoza.walkweilv.net.api.BaseInfo;
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.utils.User;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class ShareLineFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    Unbinder unbinder;
    private View view;

    private WeilvApi weilvApi;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Map<String, String> params = new ArrayMap<>();
    private int page = 1;
    private ShareLineAdapter adapter;
    private List<ShareLineProductInfo> datas;
    private boolean isLoadMore = false;

    /**
     * The user ids are read once, when the fragment is constructed; paging starts at page 1 with
     * 10 rows per page.
     */
    public ShareLineFragment() {
        params.put("ding_id", User.getDing_id());
        params.put("page", "1");
        params.put("pagesize", "10");
        params.put("assistant_id", User.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView sets view to null, so a new root is inflated and bound after each destroy.
        // Otherwise the kept root is returned without refetching.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_product_list, container, false);
            unbinder = ButterKnife.bind(this, view);

            initView();
        }
        return view;
    }

    private void initView() {
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ShareLineAdapter(getActivity());
        // datas is the adapter's own list, so rows added in onNext show up once the adapter is
        // notified.
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);

        errorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view goes back to page 1 in replace mode but keeps the
                // current selection.
                initList();
                getNetDatas();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initList();
                // A pull refresh also clears the selection, which reports 0 to the check callback
                // before the first page is fetched again.
                adapter.clearAllChecked();
                getNetDatas();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                isLoadMore = true;
                // The page is advanced before the request, so after page 1 the next call asks for
                // "2" and appends its rows.
                page++;
                params.put("page", Integer.toString(page));
                getNetDatas();
            }
        });

        //首次加载前重置加载完成状态
        if (swipeRefreshLayout != null) {
            // Clears any earlier end-of-list state so load-more works for the first page.
            swipeRefreshLayout.setLoadComplete(false);
        }

        getNetDatas();
    }

    public void updateDatas(ArrayList<ShareLineProductInfo> results){
        adapter.updateChecked(results);
        // Needed because updateChecked changes only the map; this redraws the check icons to match
        // the given results.
        adapter.notifyDataSetChanged();
    }

    public void setCheckCallBack(ShareLineAdapter.CheckCallBack checkCallBack){
        adapter.setCheckCallBack(checkCallBack);
    }

    public void setOpenCheck(boolean isOpenCheck){
        adapter.setOpenCheck(isOpenCheck);
    }

    public void clearAllChecked(){
        adapter.clearAllChecked();
    }

    public ArrayList<ShareLineProductInfo> getCheckList(){
        return adapter.getCheckedList();
    }

    /**
     * Returns to page 1 in replace mode and clears the end-of-list state, so load-more is possible
     * again.
     */
    private void initList() {
        swipeRefreshLayout.setLoadComplete(false);
        isLoadMore = false;
        page = 1;
        params.put("page", "1");
    }

    private void getNetDatas() {
        LoadDialog.show(getActivity());

        // The map step runs on the io thread. It casts the response data to a String and parses it
        // with fastjson into ShareLineInfoRaw.
        weilvApi.productList(params)
                .subscribeOn(Schedulers.io())
                .map((Function<BaseInfo, ShareLineInfoRaw>) stringBaseInfo -> {
                    //对于后台返回的自定义错误码处理
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        // The exception works as a marker that onError routes to the login screen
                        // with the server's message.
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }else {
                        return JSON.parseObject((String) stringBaseInfo.getData(), ShareLineInfoRaw.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareLineInfoRaw>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Each subscription is collected so onDestroyView can dispose requests
                        // that are still pending.
                        compositeDisposable.add(d);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onNext(@NonNull ShareLineInfoRaw baseInfo) {
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        //清除原来的数据信息
                        if (!isLoadMore) {
                            datas.clear();
                        }

                        List<ShareLineProductInfo> listInfos = baseInfo.getRows();
                        // An empty page with no rows at all hides the list and shows the error
                        // view. With existing rows it marks the end of the list. For example, page
                        // 3 returning nothing after 20 rows calls setLoadComplete(true).
                        if (listInfos.isEmpty()) {
                            if (datas.isEmpty()) {
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                errorView.setErrorType(1);  //请求成功，但数据为空
                            } else {
                                swipeRefreshLayout.setLoadComplete(true);
                            }
                        } else {
                            datas.addAll(listInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.GONE);

                        /*401 未授权*/
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(getActivity(),jsonObject.getString("message"));
                                    ((IBaseActivity) getActivity()).startLoginActivity(getActivity());
                                } else {
                                    errorView.setErrorType(-2);
                                }
                            } catch (Exception e1) {
                                errorView.setErrorType(-2);

                            }
                            /*后台返回自定义错误码以业务包形式返回*/
                        }  else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(getActivity(),e.getMessage());
                            ((IBaseActivity) getActivity()).startLoginActivity(getActivity());
                        } else if (e instanceof ConnectException) {
                            errorView.setErrorType(-3);
                        } else {
                            errorView.setErrorType(-2);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dismissLoading() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        LoadDialog.dismiss(getActivity());
    }

    @Override
    public void onDestroyView() {
        if (this.view != null) {
            // Detaching the kept root from its container and dropping it makes the next
            // onCreateView inflate a fresh view.
            ViewGroup viewGroup = (ViewGroup) this.view.getParent();
            viewGroup.removeView(view);
            this.view = null;
        }
        // Disposing pending requests keeps their callbacks from touching views after they are
        // unbound below.
        compositeDisposable.clear();
        super.onDestroyView();
        // Nulls the bound fields; unbinder was set when the view was inflated in onCreateView.
        unbinder.unbind();
    }

}
