/*
 * Shows a paged list of channels in one of two modes, set by the "type" extra: mode 1 lists
 * platforms filtered by the platform type passed as id, and mode 2 lists one company's platforms
 * for a given platform type. show() packs the extras, onBundle reads them, initView builds the
 * adapter and placeholder, and initData picks the endpoint once and sends the first request.
 * onRequestData and onNext pass a page token back and forth through mPage, with the inherited
 * mIsRefresh deciding whether a page replaces or extends the list. onError and noNetworkError end
 * whichever refresh or load-more is running, and tapping an item opens its details.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.NoDoubleOnItemChildClickListener;
import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.ChannelAdapter;
import com.norberex.partner.entity.api.ChannelApi;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.base.BaseRefreshRecyclerActivity;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

public class ChannelsActivity extends BaseRefreshRecyclerActivity implements AdapterContract.Operator {
    private ChannelApi   channelApi;
    private ChannelAdapter mAdapter;
    private EmptyLayout mEmptyView;
    /**
     * Paging state copied from the latest response (next token, page size, info size); load-more
     * requests read the token from here.
     */
    private BasePageEntity mPage;
    /**
     * 1 频道列表
     * 2 合作伙伴频道列表
     */
    private int    mType;
    /**
     * Meaning depends on mType: sent as the platform type in mode 1 and as the company id in mode
     * 2.
     */
    private String mId;
    private String mName;
    /**
     * Sent only in mode 2.
     */
    private String  mPlatformtype;

    public static void show(Context context, int type, String id, String name, String platformType) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("platformType", platformType);
        context.startActivity(intent);
    }
    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_channels;
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        // Absent keys leave the defaults (0 for type, null for strings), and the catch keeps a bad
        // bundle from aborting setup.
        try {
            mType = bundle.getInt("type");
            mId = bundle.getString("id");
            mName = bundle.getString("name");
            mPlatformtype = bundle.getString("platformType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBundle(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        setOnBackListener(null);
        setTitle(mName);
        mAdapter = new ChannelAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(new NoDoubleOnItemChildClickListener(this));
        // Inflated against the list's parent for layout params but not attached; setErrorType
        // hands it to the adapter as its empty view.
        mEmptyView = (EmptyLayout) mInflater.inflate(R.layout.empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        mEmptyView.setOnLayoutClickListener(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // A fresh page object, so the first load-more token can only come from a response.
        mPage=new BasePageEntity<>();
        // The endpoint is fixed for the activity's lifetime; later requests reuse this channelApi
        // and change only its parameters.
        if (mType == 1) {
            channelApi = new ChannelApi("platformAction.do?method=getPlatformList");//频道
        } else {
            channelApi = new ChannelApi("platformAction.do?method=getCompanyPlatformList&platformtype=1");//合作伙伴
        }
        onRequestData();
    }

    /**
     * 数据请求
     */
    @Override
    public void onRequestData() {
        setErrorType(EmptyLayout.NETWORK_LOADING);
        if (mType == 1) {
            // A refresh sends an empty token to start from the first page; a load-more sends the
            // token kept from the last onNext.
            startPost(channelApi.setPageToken(mIsRefresh?"":mPage.getNextPageToken()).setPlatformType(mId).setTypeId("0"));
        } else if(mType == 2){
            startPost(channelApi.setPageToken(mIsRefresh?"":mPage.getNextPageToken()).setCompanyId(mId).setPlatformType(mPlatformtype));
        }
    }

    /**
     * 数据请求完成
     *
     * @param result
     * @param method
     */
    @Override
    public void onNext(BaseResultEntity<String> result, String method) {
        KLog.json(result.getResult());
        // The callback is shared with other requests, so only this channel request's results are
        // handled.
        if (channelApi.isMethod(method)) {
            BasePageEntity<ChannelEntity> resultPage=gsonToEntity(result.getResult(),new TypeToken<BasePageEntity<ChannelEntity>>(){}.getType());

            mPage.setNextPageToken(resultPage.getNextPageToken());
            mPage.setPageSize(resultPage.getPageSize());
            mPage.setInfoSize(resultPage.getInfoSize());
            // A refresh replaces the rows and stops the pull indicator; a load-more appends the
            // rows and closes the loading footer.
            if (mIsRefresh){
                mAdapter.setNewData(resultPage.getItems());
                endRefreshing();
            }else {
                mAdapter.addData(resultPage.getItems());
                mAdapter.loadMoreComplete();
            }

            // Example: page size 20 and 13 items returned gives 13 < 20, so load-more ends; 20
            // items keeps it enabled; 0 items always ends it.
            if (resultPage.getItems().size()==0||resultPage.getItems().size()<mPage.getPageSize()){
                mAdapter.loadMoreEnd();
            }else {
                mAdapter.setEnableLoadMore(true);
            }
            // BaseQuickAdapter shows its empty view only while it has no items, so this no-data
            // placeholder appears only for an empty list.
            setErrorType(EmptyLayout.NODATA);
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        super.onError(e, method);

        // Only errors from the channel request change the list state.
        if (channelApi.isMethod(method)) {
            setErrorType(EmptyLayout.NETWORK_ERROR);
            ToastUtils.showLongToast(R.string.error_please_try_again_later);
            if (mIsRefresh){
                endRefreshing();
                // On refresh, code 1028 puts the placeholder back in NODATA, as after a
                // successful load, instead of NETWORK_ERROR.
                if (e.getCode() == 1028) {
                    setErrorType(EmptyLayout.NODATA);
                } else {
                    setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }else {
                // For a load-more, code 1028 ends paging for good; other codes leave the footer in
                // the failed state so the user can retry.
                mAdapter.loadMoreFail();
                //1028暂未数据
                if (e.getCode() == 1028) {
                    mAdapter.loadMoreEnd();

                } else {
                    mAdapter.loadMoreFail();
                }
            }
        }
    }

    @Override
    protected void noNetworkError(String method) {
        // Cancels the pending request, then ends the refresh or load-more the same way onError
        // does.
        channelApi.unsubscriber();
        setErrorType(EmptyLayout.NETWORK_ERROR);
        if (mIsRefresh){
            endRefreshing();
        }else {
            mAdapter.loadMoreFail();
        }

    }
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.img_error_layout:
                // Re-sends the request in whatever refresh or load-more mode is current.
                onRequestData();
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChannelEntity item =mAdapter.getItem(position);
        // getItem can yield null for a position outside the data, so nothing opens then.
        if (item!=null){
            // Details open as TYPE_CHANNEL in both list modes.
            ChannelDetailsActivity.show(this, item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_CHANNEL);
        }
    }
    @Override
    public Context getContext() {
        return this;
    }
    /**
     * 设置占位图
     *
     * @param type
     */
    public void setErrorType(int type) {
        // mEmptyView is null until initView runs; the view is handed to the adapter again on each
        // call so the new state shows.
        if (mEmptyView!=null){
            mEmptyView.setErrorType(type);
            mAdapter.setEmptyView(mEmptyView);
        }
    }

}
