/*
 * Shows one tab's paged list of channel entries in a refreshable RecyclerView, loading pages
 * through a NeedsApi whose endpoint depends on the type argument. initView builds the adapter,
 * empty layout and api, then fills the list from the cached response stored under the api's URL.
 * initData starts the first refresh. postData sets the api up for either a refresh or a next page,
 * and the shared pageToken, mIsRefresh and mIsFinish fields tie each request to the onNext or
 * onError call that handles its result. onTabReselect either scrolls to the top or, when already
 * there, starts a refresh through a one-shot timer.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.ChannelAdapter;
import com.norberex.partner.entity.api.NeedsApi;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.ChannelDetailsActivity;
import com.norberex.partner.ui.base.BaseRefreshFragment;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.klog.KLog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NeedsFragment extends BaseRefreshFragment implements AdapterContract.Operator, BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.RequestLoadMoreListener {


    private ChannelAdapter mAdapter;
    private ArrayList<ChannelEntity> entities;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private EmptyLayout emptyLayout;
    protected boolean mIsFinish;
    protected boolean mIsRefresh;
    private NeedsApi api;
    /**
     * Empty means the first page. postData(true) resets it, and each onNext replaces it with the
     * response's next-page token.
     */
    private String pageToken = "";
    private View headView;
    private BasePageEntity<ChannelEntity> entity;
    private int type = 2;//1是其他渠道2是供应信息
    /**
     * The default "0" is replaced by the argument in initView. It is set as the type id and
     * appended to the request URL.
     */
    private String tabId = "0";
    /**
     * Time of the last refresh that onTabReselect started, used for its 1300 ms spacing; the
     * epoch-millisecond clock makes the first reselect always pass.
     */
    protected long lastClickTime = 0;

    /**
     * The type and tab id go in the arguments, so a fragment the system re-creates keeps them.
     */
    public static NeedsFragment getInstance(int type, String id) {
        NeedsFragment needsFragment = new NeedsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tabId", id);
        needsFragment.setArguments(bundle);
        return needsFragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_needs;
    }

    @Override
    protected void initView() {
        super.initView();
        // getArguments must be non-null here, so instances must come from getInstance.
        type = getArguments().getInt("type");
        tabId = getArguments().getString("tabId");
        mRecyclerView = findView(R.id.recyclerView);
        // Inflating against the parent with attachToRoot false gives the view fitting layout
        // params without adding it; the adapter places it instead.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        headView = mInflater.inflate(R.layout.content_needs_head, (ViewGroup) mRecyclerView.getParent(), false);

        // Tapping the empty layout shows loading again and retries a full refresh.
        emptyLayout.setOnLayoutClickListener(v -> {
            emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            mAdapter.setEmptyView(emptyLayout);
            postData(true);
        });
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        mAdapter = new ChannelAdapter(this);
        mAdapter.setHeaderView(headView);
        mAdapter.setOnItemClickListener(this);
        // Load-more is requested once the list is within five items of its end.
        mAdapter.setPreLoadNumber(5);
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setEmptyView(emptyLayout);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The URL set here is the endpoint plus tabId, and addCacheData uses it as the cache key,
        // so each tab reads its own cached page; for example tab "3" of type 2 is cached under
        // getDemandList3.
        if (type == 1) {
            api = new NeedsApi("platformAction.do?method=getPlatformList");
            api.setTypeId(tabId).setUrl("platformAction.do?method=getPlatformList" + tabId);
        } else if (type == 2) {
            api = new NeedsApi("platformAction.do?method=getDemandList");
            api.setTypeId(tabId).setUrl("platformAction.do?method=getDemandList" + tabId);
        }
        // Must follow the api setup above, because the cache lookup uses the api's URL.
        addCacheData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        KLog.w("tabId =" + tabId);
        KLog.w("api.getUrl() =" + api.getUrl());
        postData(true);
    }

    @Override
    public void onRefreshing(BGARefreshLayout refreshLayout) {
        postData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        postData(false);
    }

    /**
     * A refresh clears the page token, turns caching on with a cookie network time of 5, and
     * disables load-more until the first page arrives. A load-more sends the token from the last
     * response, with caching off.
     */
    protected void postData(boolean isRefresh) {
        if (isRefresh) {
            pageToken = "";
            api.setPageToken(pageToken).setCache(true).setCookieNetWorkTime(5);
            mIsRefresh = true;
            mAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        } else {
            mIsRefresh = false;
            api.setPageToken(pageToken).setCache(false);
        }
        // Stays false until onNext or onError finishes. onTabReselect will not start a refresh
        // while it is false.
        mIsFinish = false;
        if (api == null) {
            KLog.w("api==null");
        } else {
            startPost(api);
        }
    }

    /**
     * Parses the response saved under this api's URL and passes a non-empty item list to the
     * adapter as cached data. With no saved row, the list is left as it is. It overwrites entity
     * and entities.
     */
    protected void addCacheData() {
        CookieResulte cookieResulte = CookieDbUtil.getInstance().queryCookieBy(api.getUrl());
        if (cookieResulte != null) {
            entity = gsonToEntity(cookieResulte.getResulte(), new TypeToken<BasePageEntity<ChannelEntity>>() {
            }.getType());
            entities = entity.getItems();
            if (entities != null) {
                if (entities.size() > 0) {
                    mAdapter.setCacheData(entities);
                }
            }
        }
    }

    @Override
    public void onNext(BaseResultEntity<String> response, String method) {
        super.onNext(response, method);
        entity = gsonToEntity(response.getResult(), new TypeToken<BasePageEntity<ChannelEntity>>() {
        }.getType());
        entities = entity.getItems();
        // Saved before the item check, so the next postData(false) continues from this response.
        pageToken = entity.getNextPageToken();
        if (entities != null && entities.size() > 0) {
            if (mIsRefresh) {
                mRefreshLayout.setVisibility(View.VISIBLE);
                mAdapter.setNewData(entities);
                endRefreshing(500);
                // A short page is the last one. With a page size of 10, 7 items end load-more,
                // while a full page of 10 turns it back on and sets the cookie network time to 0.
                if (entities.size() < entity.getPageSize()) {
                    mAdapter.loadMoreEnd(false);
                } else {
                    mAdapter.setEnableLoadMore(true);
                    api.setCookieNetWorkTime(0);
                }
            } else {
                mAdapter.addData(entities);
                if (entities.size() < entity.getPageSize()) {
                    KLog.w("没有更多");
                    mAdapter.loadMoreEnd(false);
                } else {
                    KLog.w("加载更多");
                    mAdapter.loadMoreComplete();
                }
            }
        } else {
            // An empty first page shows NODATA. An empty later page just ends
            // load-more.
            if (mIsRefresh) {
                KLog.w("mIsRefresh=" + mIsRefresh);
                emptyLayout.setErrorType(EmptyLayout.NODATA);
                mAdapter.setEmptyView(emptyLayout);
                endRefreshing();
            } else {
                KLog.w("mIsRefresh=" + mIsRefresh);
                mAdapter.loadMoreEnd(false);
            }
        }
        // Set after every branch, so onTabReselect may start a refresh again.
        mIsFinish = true;
    }

    @Override
    public void onError(ApiException e, String method) {
        super.onError(e, method);
        // Set first, so a failed request also lets onTabReselect refresh again.
        mIsFinish = true;
        // A failed refresh shows the network-error empty view, whose click retries. A failed
        // load-more is reported to the adapter with loadMoreFail.
        if (mIsRefresh) {
            endRefreshing();
            emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mAdapter.setEmptyView(emptyLayout);
        } else {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChannelEntity item = mAdapter.getData().get(position);
        if (item != null) {
            // Type 2 opens the details in TYPE_DEMAND mode and type 1 in TYPE_SUPPLY mode; any
            // other type does nothing.
            if (type == 2) {
                //供应列表
                ChannelDetailsActivity.show(getActivity(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_DEMAND);
            } else if (type == 1) {
                //渠道列表
                ChannelDetailsActivity.show(getActivity(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_SUPPLY);
            }
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    /**
     * When the first visible row isn't the top, this only scrolls up. At the top, it refreshes
     * only if more than 1300 ms have passed since the last refresh it started and the previous
     * request has finished. After one at time t, a reselect at t+1000 is ignored and one at t+1500
     * runs.
     */
    public void onTabReselect() {
        if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        } else {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > 1300 && mIsFinish) {
                lastClickTime = currentTime;
                //刷新
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
                // Cancels a timer left pending by an earlier reselect and ends its refresh state.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                    endRefreshing();
                }
                // With zero initial delay the interval emits at once, observed on the main thread.
                // The subscriber ends any refresh, begins a new one, and unsubscribes, so it runs
                // only once.
                subscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            endRefreshing();
                            beginRefreshing();
                            subscription.unsubscribe();
                        });
            }

        }
    }

    /**
     * The pending reselect timer. onTabReselect replaces it and onDestroy cancels it.
     */
    protected Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending timer, so it can't begin a refresh after the fragment is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
