/*
 * Shows a paged list of channel companies for a platform id and agent grade, with pull-to-refresh
 * and load-more. newInstance stores the type and platform id, initView wires the adapter and the
 * empty view, and initData builds one ChannelApi and requests the first load. Each request sends
 * an empty page token on refresh, or otherwise the token saved from the last page. onNext saves
 * the returned paging data, replaces or appends the items, and decides whether more pages remain.
 * Tapping an item opens ChannelDetailsActivity for it.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.NoDoubleOnItemChildClickListener;
import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.OrganizationAdapter;
import com.norberex.partner.entity.api.ChannelApi;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.ChannelDetailsActivity;
import com.norberex.partner.ui.base.BaseRefreshRecyclerFragment;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

/**
 * 通道账号方式
 */
public class ChannelAccountWayFragment extends BaseRefreshRecyclerFragment implements AdapterContract.Operator{
    
    
    /**
     * Set only by newInstance and sent as the agent grade and platform id on every request.
     */
    private String mType, mPlatformId;
    private ChannelApi organizationApi;
    private EmptyLayout mEmptyView;
    /**
     * Paging state kept between requests. onNext updates the next-page token, page size and info
     * size, and onRequestData reads the token when loading more.
     */
    private BasePageEntity mPage;
    private OrganizationAdapter mAdapter;

    public static ChannelAccountWayFragment newInstance(String type,String platformId){
       
        ChannelAccountWayFragment f = new ChannelAccountWayFragment();
        f.mType = type;
        f.mPlatformId = platformId;
        return f;
    }

    @Override
    protected int getLayoutResID(){
        return R.layout.fragment_channel_account_way;
    }
    
    @Override
    protected void initView(){
        super.initView();
        mAdapter = new OrganizationAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(new NoDoubleOnItemChildClickListener(this));
        // Inflated with the RecyclerView's parent for its layout params but not attached;
        // setErrorType hands it to the adapter as its empty view.
        mEmptyView = (EmptyLayout) mInflater.inflate(R.layout.empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mEmptyView.setOnLayoutClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState){
        mPage = new BasePageEntity();
        // One request object is reused for every page, so each call's setters overwrite the
        // previous token.
        organizationApi = new ChannelApi("platformAction.do?method=getPlatformCompanyList");
        onRequestData();
    }
    
    @Override
    public void onRequestData(){
        
        // mIsRefresh comes from the base class and selects between an empty token and the stored
        // next-page token.
        setErrorType(EmptyLayout.NETWORK_LOADING);
        startPost(organizationApi
                .setAgentGrade(mType)
                .setPageToken(mIsRefresh ? "" : mPage.getNextPageToken())
                .setPlatformId(mPlatformId)
        );
    }

    @Override
    public void onNext(BaseResultEntity<String> response, String method){
    
        KLog.json(response.getResult());
        // Only responses to this fragment's request are handled.
        if (organizationApi.isMethod(method)) {
            BasePageEntity<ChannelEntity> resultPage = gsonToEntity(response.getResult(),
                    new TypeToken<BasePageEntity<ChannelEntity>>(){}.getType());
            
            mPage.setNextPageToken(resultPage.getNextPageToken());
            mPage.setPageSize(resultPage.getPageSize());
            mPage.setInfoSize(resultPage.getInfoSize());
            
            if (mIsRefresh) {
                mAdapter.setNewData(resultPage.getItems());
                endRefreshing();
            } else {
                mAdapter.addData(resultPage.getItems());
                mAdapter.loadMoreComplete();
            }
    
            // A page with fewer items than the page size is treated as the last one. With a page
            // size of 20, 7 items call loadMoreEnd, while exactly 20 keeps load-more enabled.
            if (resultPage.getItems().size() == 0 || resultPage.getItems().size() < mPage.getPageSize()) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.setEnableLoadMore(true);
            }
            // The empty view is put in its no-data state after each successful page, ready for an
            // empty list.
            setErrorType(EmptyLayout.NODATA);
        }
    }
    
    @Override
    public void onError(ApiException e, String method){
        
        super.onError(e, method);
        if (organizationApi.isMethod(method)) {
            setErrorType(EmptyLayout.NETWORK_ERROR);
            ToastUtils.showLongToast(R.string.error_please_try_again_later);
            
            if (mIsRefresh){
                endRefreshing();
                // Error code 1028 is handled as no data rather than as a failure. On refresh the
                // empty view switches to NODATA, and on load-more the list is marked as ended.
                if (e.getCode() == 1028) {
                    setErrorType(EmptyLayout.NODATA);
                } else {
                    setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }else{
                mAdapter.loadMoreFail();
    
                if (e.getCode() == 1028) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreFail();
                }
            }
        }
    }
    
    @Override
    protected void noNetworkError(String method){
        // Without a network, the pending request is unsubscribed and the refresh or load-more
        // indicator is stopped.
        organizationApi.unsubscriber();
        setErrorType(EmptyLayout.NETWORK_ERROR);
        if (mIsRefresh){
            endRefreshing();
        }else mAdapter.loadMoreFail();
    }
    
    @Override
    public void onClick(View v){
        
        switch (v.getId()) {
            // Tapping the error image retries in the current refresh or load-more mode.
            case R.id.img_error_layout:
                onRequestData();
                break;
        }
    }
    
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position){
    }
    
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position){
        
        // Null-checked so that a missing item opens nothing.
        ChannelEntity item = mAdapter.getItem(position);
        if (item != null) {
            ChannelDetailsActivity.show(getActivity(), item.getPlatformtype(), item.getPlatformname(), ChannelDetailsActivity.TYPE_ORGANIZATION);
        }
    }
    
    /**
     * Does nothing while mEmptyView is null, that is, before initView has created it.
     */
    public void setErrorType(int type){
        if (mEmptyView != null) {
            mEmptyView.setErrorType(type);
            mAdapter.setEmptyView(mEmptyView);
        }
    }
    
    
}
