/*
 * Shows a paged list of line products loaded from WeilvApi, with pull-to-refresh, load-more and an
 * error view that offers a retry. The shared params map holds the filters plus a "page" entry.
 * initList and setParams reset paging, and load-more moves to the next page. getNetDatas then
 * requests the list off the main thread, turns the string payload into ProductListRaw, and on the
 * main thread either replaces or extends the adapter's rows. Unauthorized replies lead to the
 * login screen, and other failures pick an error type for errorView.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.content.Intent;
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
import com.dorvoza.walkweilv.ui.adapter.LineProductAdapter;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.GeneralUtil;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.LoadDialog;
import com.dorvoza.walkweilv.widget.RecyclerViewItemOnclickListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class ProductListFragment extends Fragment {
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    Unbinder unbinder;

    private View view;

    private WeilvApi weilvApi;
    /**
     * Collects the subscription of each request so onDestroyView can cancel pending ones; clear()
     * leaves it usable for later requests.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private LineProductAdapter adapter;
    /**
     * Holds the list returned by adapter.getDatas(); onNext clears or appends to it and then calls
     * notifyDataSetChanged, and item clicks index into it.
     */
    private List<ProductListInfo> datas;
    private Observable<BaseInfo<ProductListRaw>> observable;
    /**
     * Query parameters sent with every request: the caller's filters from setParams, plus "page"
     * written by initList or load-more.
     */
    private Map<String, String> params = new ArrayMap<>();
    /**
     * Current page number, starting at 1; load-more increments it before sending, so the first
     * load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Decides in onNext whether new rows are appended (true) or replace the list (false); only
     * load-more sets it true, and initList and setParams reset it.
     */
    private boolean isLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only while no view is held; onDestroyView nulls it, so the next
        // creation inflates again.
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
        adapter = new LineProductAdapter();
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);
        // The clicked position indexes datas; the product id and its sale city id are passed to
        // LineDetailActivity.
        adapter.setItemOnclickListener(new RecyclerViewItemOnclickListener() {
            @Override
            public void onItemClick(View item, int position) {
                Intent intent = new Intent(getActivity(), LineDetailActivity.class);
                ProductListInfo productListInfo = datas.get(position);
                intent.putExtra("productId", productListInfo.getId());
                intent.putExtra("cityId",productListInfo.getSale_city_id());
                startActivity(intent);
            }
        });

        // Retry from the error view restarts at page 1 and reloads, like a pull-to-refresh.
        errorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initList();
                getNetDatas();
            }
        });
        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initList();
                getNetDatas();
            }
        });
        //上拉加载监听
        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Example: with page at 1, one load-more sets page to 2 and params "page" to "2";
                // a second one asks for "3".
                isLoadMore = true;
                page++;
                params.put("page", Integer.toString(page));
                getNetDatas();
            }
        });
    }

    /**
     * The whole filter map is replaced, so a "page" entry is present only if the caller passes
     * one, and the list starts again at its first page. The null check skips the load when called
     * before the views are bound.
     */
    public void setParams(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
        page = 1;
        isLoadMore = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setLoadComplete(false);
            getNetDatas();
        }
    }

    private void initList() {
        // Re-enables load-more after an earlier empty page had marked the list complete.
        swipeRefreshLayout.setLoadComplete(false);
        isLoadMore = false;
        page = 1;
        // Written explicitly because params may still hold a higher page from earlier load-mores.
        params.put("page", "1");
    }

    /**
     * 获取网络数据
     */
    private void getNetDatas() {
        // The dialog is closed by dismissLoading, which both onNext and onError call first.
        LoadDialog.show(getActivity());
        weilvApi.productList(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseInfo<String>, ProductListRaw>() {
                    @Override
                    public ProductListRaw apply(@NonNull BaseInfo<String> baseInfo)
                            throws Exception {
                        //抛出异常使需要授权接口走下面的错误处理
                        if ("unauthorized".equals(baseInfo.getStatus())) {
                            throw new IllegalAccessException(baseInfo.getMessage());
                        }
                        // Runs on the io thread because subscribeOn applies upstream of observeOn;
                        // data is a JSON string parsed into ProductListRaw.
                        return JSON.parseObject(baseInfo.getData(), ProductListRaw.class);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductListRaw>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onNext(@NonNull ProductListRaw baseInfo) {
                        // Stops every spinner before looking at the result, whatever branch
                        // follows.
                        dismissLoading();

                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // A refresh or first page replaces the old rows, while load-more keeps
                        // them and appends.
                        if (!isLoadMore) {
                            datas.clear();
                        }
                        List<ProductListInfo> listInfos = baseInfo.getRows();
                        // An empty page with nothing shown hides the list and shows error type 1.
                        // An empty page after earlier rows, for example page 3 returning no rows
                        // while 20 are shown, marks the list complete and stops further load-more.
                        if (listInfos.isEmpty()) {
                            if (datas.isEmpty()) {
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                errorView.setErrorType(1);
                            } else {
                                swipeRefreshLayout.setLoadComplete(true);
                            }
                        } else {
                            datas.addAll(listInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // The list is hidden on every error so that errorView, set below, is what
                        // the user sees.
                        swipeRefreshLayout.setVisibility(View.GONE);
                        // HTTP 401 is handled from its body, while other HTTP codes fall through
                        // to the generic branch.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                // The 401 body is read as JSON. Only status "unauthorized" leads
                                // to login. Read or parse failures and other statuses show error
                                // type -2.
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(getActivity(), jsonObject.getString("message"));
                                    ((IBaseActivity) getActivity()).startLoginActivity(getActivity());
                                } else {
                                    errorView.setErrorType(-2);
                                }
                            } catch (Exception ignored) {
                                errorView.setErrorType(-2);
                            }
                        }else if (e instanceof IllegalAccessException){
                            // This is the IllegalAccessException thrown in map when a successful
                            // reply has status "unauthorized"; its message is the server's
                            // message.
                            GeneralUtil.toastCenterShow(getActivity(), e.getMessage());
                            ((IBaseActivity) getActivity()).startLoginActivity(getActivity());
                        }else {
                            // Type -3 is shown for failed connections and type -2 for any other
                            // error.
                            if (e instanceof ConnectException) {
                                errorView.setErrorType(-3);
                            } else {
                                errorView.setErrorType(-2);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dismissLoading() {
        // Clears both the pull-to-refresh and the load-more indicators, since either may have
        // started the request.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        LoadDialog.dismiss(getActivity());
    }

    @Override
    public void onDestroyView() {

        // Detaches the held view from its parent and drops it, so the next onCreateView inflates
        // and binds a fresh one.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
            view = null;
        }
        // Cancels requests still in flight so their callbacks no longer run against views that are
        // about to be unbound.
        compositeDisposable.clear();
        super.onDestroyView();
        unbinder.unbind();
    }
}
