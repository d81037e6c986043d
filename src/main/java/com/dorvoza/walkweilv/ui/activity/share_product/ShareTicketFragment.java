/*
 * Loads a paged ticket list from WeilvApi into a ShareTicketAdapter, with pull-to-refresh,
 * load-more and an error view, and passes the parent's selection calls on to the adapter. The
 * request map is built once in the constructor; initList rewrites its page to 1 and load-more
 * increments it. getNetDatas sends the map, parses the list on an io thread, then on the main
 * thread either replaces or appends to the adapter's list depending on isLoadMore. Subscriptions
 * gather in compositeDisposable and are disposed in onDestroyView.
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
import com.dorvoza.walkweilv.net.api.WeilvApi;
import com.dorvoza.walkweilv.ui.activity.ticket.bean.TicketListInfo;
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
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class ShareTicketFragment extends Fragment {
    /**
     * Kept so onCreateView inflates and binds only once while the fragment keeps it.
     */
    private View view;
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    CusSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.error_view)
    LoadDataErrorView errorView;
    private WeilvApi weilvApi;
    private ShareTicketAdapter adapter;

    private CompositeDisposable compositeDisposable = new CompositeDisposable ();
    /**
     * User ids are read once here at construction; only the page value changes afterwards, and
     * pagesize stays 10.
     */
    private Map<String, String> params = new ArrayMap<String, String> ();
    /**
     * Same list object as the adapter's, so adding to it changes what the adapter shows once
     * notified.
     */
    private List<TicketListInfo> datas;
    private int page = 1;
    /**
     * Set by load-more and reset only by initList, so after one load-more later results keep
     * appending until a refresh or retry.
     */
    private boolean isLoadMore = false;

    public ShareTicketFragment() {
        params.put("ding_id", User.getDing_id());
        params.put("page","1");
        params.put("pagesize","10");
        params.put("assistant_id", User.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view==null){
            view = inflater.inflate(R.layout.fragment_product_list, container, false);
            unbinder = ButterKnife.bind(this,view);
            initView();
        }
        return view;
    }

    private void initView() {
        weilvApi = RetrofitFactory.getInstance().create(WeilvApi.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ShareTicketAdapter(getActivity());
        // Aliasing the adapter's list lets onNext edit it directly before calling
        // notifyDataSetChanged.
        datas = adapter.getDatas();
        recyclerView.setAdapter(adapter);

        // Retry resets paging to page 1 but, unlike pull-to-refresh, keeps the current selection.
        errorView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initList();
                getNetDatas();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initList();
                adapter.clearAllChecked();
                getNetDatas();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new CusSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                // Example: on page 1 this moves to page 2 and sends "2"; the results are appended
                // because isLoadMore is now true.
                isLoadMore = true;
                page++;
                params.put("page",Integer.toString(page));
                getNetDatas();
            }
        });

        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setLoadComplete(false);
        }

        getNetDatas();
    }


    /**
     * The adapter's updateChecked does not notify, so this rebind is what redraws the check icons.
     */
    public void updateDatas(ArrayList<TicketListInfo> results) {
        adapter.updateChecked(results);
        adapter.notifyDataSetChanged();
    }

    /**
     * This and the delegating methods below use adapter, which exists only after onCreateView has
     * run initView; called earlier they throw NullPointerException.
     */
    public void setCheckCallBack(ShareLineAdapter.CheckCallBack checkCallBack) {
        adapter.setCheckCallBack(checkCallBack);
    }

    public void setOpenCheck(boolean isOpenCheck) {
        adapter.setOpenCheck(isOpenCheck);
    }

    public void clearAllChecked(){
        adapter.clearAllChecked();
    }

    public ArrayList<TicketListInfo> getCheckList(){
        return adapter.getCheckedList();
    }



    /**
     * Reset shared by retry and refresh: clears the load-complete state, switches back to replace
     * mode and asks for page 1.
     */
    private void initList(){
        swipeRefreshLayout.setLoadComplete(false);
        isLoadMore = false;
        page = 1;
        params.put("page",Integer.toString(page));
    }

    private void getNetDatas() {

        // The dialog and both spinners are closed by dismissLoading, which onNext and onError call
        // first.
        LoadDialog.show(getActivity());

        weilvApi.getTicketList(params)
                .subscribeOn(Schedulers.io())
                .map(stringBaseInfo-> {
                    // A successful response whose status is "unauthorized" is turned into
                    // IllegalAccessException, which sends it to onError and on to the login
                    // screen.
                    if ("unauthorized".equals(stringBaseInfo.getStatus())) {
                        throw new IllegalAccessException(stringBaseInfo.getMessage());
                    }

                    // The response data is a JSON object whose "list" field holds the array of
                    // TicketListInfo.
                    String listString = JSON.parseObject(stringBaseInfo.getData()).getString("list");
                    return JSON.parseArray(listString,TicketListInfo.class);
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
                        dismissLoading();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        // Refresh and retry replace the list; load-more keeps the earlier pages.
                        if(!isLoadMore){
                            datas.clear();
                        }

                        // An empty page with nothing loaded at all hides the list and shows error
                        // type 1; an empty page after earlier data marks the end of paging so
                        // load-more stops.
                        if(listInfos.isEmpty()){
                            if(datas.isEmpty()){
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setVisibility(View.GONE);
                                errorView.setErrorType(1);
                            }else{
                                swipeRefreshLayout.setLoadComplete(true);
                            }
                        }else{
                            datas.addAll(listInfos);
                            adapter.notifyDataSetChanged();
                        }

                    }



                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dismissLoading();
                        // Every failure hides the list, including one on a load-more, so pages
                        // already loaded are no longer shown.
                        swipeRefreshLayout.setVisibility(View.GONE);
                        // On HTTP 401 the error body is parsed, and the login screen opens only if
                        // its status is "unauthorized". Otherwise, or on any failure while reading
                        // the body, error type -2 is shown.
                        if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                JSONObject jsonObject = JSON.parseObject(error);
                                //若返回内容的错误信息为身份信息过期，则跳转到登陆界面
                                if ("unauthorized".equals(jsonObject.getString("status"))) {
                                    GeneralUtil.toastCenterShow(getActivity(), jsonObject.getString("message"));
                                    //跳转登录界面
                                    ((IBaseActivity)ShareTicketFragment.this.getActivity()).startLoginActivity(ShareTicketFragment.this.getActivity());
                                } else {
                                    errorView.setErrorType(-2);
                                }
                            } catch (Exception e1) {
                                errorView.setErrorType(-2);
                            }
                        }else if (e instanceof IllegalAccessException) {
                            GeneralUtil.toastCenterShow(getActivity(), e.getMessage());
                            ((IBaseActivity)getActivity()).startLoginActivity(ShareTicketFragment.this.getActivity());
                        } else if (e instanceof ConnectException) {
                            // A failed connection gets its own error type, -3; every other failure
                            // gets -2.
                            errorView.setErrorType(-3);
                        }else {
                            errorView.setErrorType(-2);
                        }
                    }

                    // Nothing to do here, since the single emitted list is handled fully in
                    // onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dismissLoading(){
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoadMore(false);
        LoadDialog.dismiss(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Detaching and dropping the cached view makes the next onCreateView inflate and bind a
        // fresh one.
        if(null != view){
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
            view = null;
        }
        // Disposing pending requests stops their callbacks from touching views about to be
        // unbound.
        compositeDisposable.clear();
        super.onDestroyView();
        unbinder.unbind();
    }
}
