/*
 * Fragment version of the refresh base: it makes this fragment the delegate of a BGARefreshLayout
 * with a transparent header background. Pulls are forwarded to onRefreshing while the host
 * activity is alive, and the refresh can be ended at once or after a delay. beginRefreshing and
 * both endRefreshing methods check mRefreshLayout for null, since it is set only when initView
 * runs. The delayed end is held in mSubscription and cancelled by a newer delayed call or by
 * onDestroy.
 */
package com.norberex.partner.ui.base;

import android.os.Bundle;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.norberex.partner.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRefreshFragment extends BaseRxFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    protected BGARefreshLayout mRefreshLayout;
    protected BGANormalRefreshViewHolder mRefreshViewHolder;
    protected Subscription mSubscription;

    @Override
    protected void initView() {
        mRefreshLayout = mHolder.getView(R.id.refreshLayout);
        // isLoadingMore is read once here, so changing what it returns later has no effect on this
        // holder.
        mRefreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), isLoadingMore());
        mRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.transparent);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
    }

    /**
     * Left empty so that subclasses which only refresh need not override it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pulls are ignored when the fragment has no activity or its activity is destroyed, so
        // onRefreshing runs only with a live host.
        if (mActivity!=null && !mActivity.isDestroyed()){
            onRefreshing(refreshLayout);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the layout out of its load-more state.
        return false;
    }

    public void beginRefreshing() {
        if (mRefreshLayout!=null)
            mRefreshLayout.beginRefreshing();
    }

    public void endRefreshing() {
        if (mRefreshLayout!=null)
            mRefreshLayout.endRefreshing();
    }

    public void endRefreshing(final int time) {
        // A new delayed end replaces any pending one. With endRefreshing(800) the header closes
        // about 800 ms after the latest call.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The first interval tick ends the refresh on the main thread, and the handler then
        // unsubscribes, so the timer fires only once.
        mSubscription = Observable.interval(time, time, TimeUnit.MILLISECONDS)//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(aLong -> {
                    if (mRefreshLayout!=null)
                    mRefreshLayout.endRefreshing();
                    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                        mSubscription.unsubscribe();
                    }
                });
    }

    public void beginLoadingMore(){
        mRefreshLayout.beginLoadingMore();
    }

    public void endLoadingMore(){
        mRefreshLayout.endLoadingMore();
    }

    /**
     * 是否加载更多
     *
     * @return
     */
    public boolean isLoadingMore() {
        return false;
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    public abstract void onRefreshing(BGARefreshLayout refreshLayout);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed end so it cannot fire after the fragment is destroyed.
        if (mSubscription!=null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
    }
}
