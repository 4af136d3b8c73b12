/*
 * Wires a BGARefreshLayout in an activity to a pull-to-refresh callback and offers ways to end the
 * refresh at once or after a delay. initView looks up the layout, gives it a header view holder
 * and registers this activity as its delegate. A pull then reaches the subclass's onRefreshing
 * unless the activity is already destroyed. The delayed end keeps its Subscription in
 * mSubscription, which a new delayed call and onDestroy both cancel.
 */
package com.norberex.partner.ui.base;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.norberex.partner.R;
import com.belnenia.klog.KLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRefreshActivity extends BaseRxActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    protected BGARefreshLayout mRefreshLayout;
    protected BGANormalRefreshViewHolder mRefreshViewHolder;
    /**
     * Pending delayed end started by endRefreshing(int). It is null until the first such call.
     */
    protected Subscription mSubscription;

    @Override
    protected void initView() {
        mRefreshLayout = mHolder.getView(R.id.refreshLayout);
        // The flag from isLoadingMore decides whether the view holder offers a load-more footer.
        mRefreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), isLoadingMore());
        mRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.window_background);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
    }

    protected void beginRefreshing() {
        mRefreshLayout.beginRefreshing();
    }

    protected void endRefreshing() {
        mRefreshLayout.endRefreshing();
    }

    public void endRefreshing(final int time) {
        // A new call drops any earlier pending end. Calling with 500 and again 300 ms later hides
        // the header about 500 ms after the second call.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // interval serves as a one-shot timer. Its first tick comes after time milliseconds and is
        // delivered on the main thread, where the layout can be touched. The handler then
        // unsubscribes, so no further tick follows.
        mSubscription = Observable.interval(time, time, TimeUnit.MILLISECONDS)//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(aLong -> {
                    mRefreshLayout.endRefreshing();
                    if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                        mSubscription.unsubscribe();
                        KLog.w("time=" + time);
                    }
                });
    }

    /**
     * 是否加载更多，默认false
     *
     * @return
     */
    protected boolean isLoadingMore() {
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull that arrives after the activity is destroyed is dropped, so subclasses never
        // start work for a dead screen.
        if (!isDestroyed()) {
            onRefreshing(refreshLayout);
        }
    }

    /**
     * 加载更多
     *
     * @param refreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false keeps the layout out of its load-more state.
        return false;
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    public abstract void onRefreshing(BGARefreshLayout refreshLayout);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed end so its tick cannot reach the layout after destruction.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
