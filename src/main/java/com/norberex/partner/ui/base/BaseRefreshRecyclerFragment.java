/*
 * Adds a vertical RecyclerView to the fragment refresh base and sends both pull-to-refresh and the
 * adapter's load-more request into one onRequestData call. mIsRefresh records which of the two
 * started the request, so an implementation can tell a reload from a load-more.
 */
package com.norberex.partner.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norberex.partner.R;

public abstract class BaseRefreshRecyclerFragment extends BaseRefreshFragment
        implements BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener {

    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * True for a pull-to-refresh and false for a load-more. It starts true, so a request made
     * before either event counts as a refresh.
     */
    protected boolean mIsRefresh = true;

    @Override
    protected void initView() {
        // super.initView sets up the refresh layout from the same holder before the list is looked
        // up.
        super.initView();
        mRecyclerView = mHolder.getView(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false leaves both long-click events unconsumed, and subclasses override these
        // methods to handle them.
        return false;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefreshing(BGARefreshLayout refreshLayout) {
        mIsRefresh = true;
        onRequestData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        mIsRefresh = false;
        onRequestData();
    }

    /**
     * 网络刷新数据,子类实现
     */
    public abstract void onRequestData();
}
