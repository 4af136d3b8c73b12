/*
 * Home tab list that first posts a version check without caching. Its success or failure starts a
 * chain of banner, home index and needs requests, and each later request is started from the
 * previous one's success in onNext. The three results fill separate sections of ChannelAIAdapter,
 * and the version result decides whether the adapter hides its layout. A scroll listener keeps a
 * running scroll distance in scrollHeight and switches the status bar mode and navigation bar at a
 * threshold. onActivityCreated reapplies the last state from isStatusWhite. Reselecting the tab
 * either scrolls to the top or starts a refresh, and isScrollToTop tells the needs callback to end
 * that refresh with a delay.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.NoDoubleOnItemChildClickListener;
import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.ChannelAIAdapter;
import com.norberex.partner.entity.api.BannerApi;
import com.norberex.partner.entity.api.ChannelApi;
import com.norberex.partner.entity.api.NeedsApi;
import com.norberex.partner.entity.resulte.BannerEntity;
import com.norberex.partner.entity.resulte.ChannelAI;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.interfaces.OnTabReselectListener;
import com.norberex.partner.ui.ChannelsActivity;
import com.norberex.partner.ui.SettingDetailActivity;
import com.norberex.partner.ui.base.BaseRefreshRecyclerFragment;
import com.norberex.partner.ui.upApp.CheckUpApp;
import com.norberex.partner.ui.upApp.CheckUpAppApi;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 首页界面
 */
public class HomeTabFragment extends BaseRefreshRecyclerFragment implements AdapterContract.Operator, OnTabReselectListener
{
    /**
     * Holds the banner, channel and needs sections, and receives the hide flag from the version
     * check.
     */
    private ChannelAIAdapter mAdapter;
    /**
     * The four request objects are built once in initData and reused for every refresh and retry.
     */
    private BannerApi bannerApi;
    private ChannelApi homeApi;
    private NeedsApi needsApi;
    private CheckUpAppApi checkUpAppApi;
    /**
     * 空界面
     */
    private EmptyLayout mEmptyView;
    /**
     * 双击标签时间标记
     */
    private long mBackPressedTime;
    /**
     * Window, 1000 ms, in which a second reselect after a scroll-to-top starts a refresh.
     */
    private static final int TIME_BACK_DOUBLE_CLICK = 1 * 1000;
    /**
     * Written by the scroll listener and read in onActivityCreated. It starts true, so the first
     * state is dark mode with the bar hidden.
     */
    private boolean isStatusWhite = true;
    /**
     * 控制状态栏切换的滑动距离
     */
    private int scrollHeight = 0;

    /**
     * 控制标识，判断是手指滑动还是代码滑动到顶部
     */
    private boolean isScrollToTop = false;
    /**
     * 是否隐藏首页布局
     */
    private boolean isHideView = true;

    @Override
    protected int getLayoutResID()
    {
        return R.layout.fragment_tab_home;
    }

    @Override
    public void onTabReselect()
    {
        // Uses uptimeMillis, which only moves forward and ignores wall-clock changes.
        long curTime = SystemClock.uptimeMillis();
        // mBackPressedTime is set only when a reselect scrolls up. So a reselect at 5600 ms after
        // a scroll at 5000 ms (600 < 1000) refreshes even if the list has not reached the top yet.
        if (curTime - mBackPressedTime < TIME_BACK_DOUBLE_CLICK)
        {
            // Skips the refresh if one is already running, so the chain is not started twice.
            if (mRefreshLayout != null && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING)
            {
                // Tells the needs callback to end this refresh with a 500 ms delay.
                isScrollToTop = true;
                mRefreshLayout.beginRefreshing();
                KLog.w("1");
            }
        } else
        {
            // When the first item is already visible, reselecting refreshes instead of scrolling.
            if (mLinearLayoutManager != null && mLinearLayoutManager.findFirstVisibleItemPosition() == 0)
            {
                if (mRefreshLayout != null && mRefreshLayout.getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING)
                {
                    isScrollToTop = true;
                    mRefreshLayout.beginRefreshing();
                    KLog.w("2");
                }
            } else
            {
                // Resets the running distance because the list jumps to the top, which is where
                // the listener counts from.
                scrollHeight = 0;
                moveToPosition(mLinearLayoutManager, mRecyclerView, 0);
                mBackPressedTime = curTime;
                isScrollToTop = false;
            }
        }
    }

    @Override
    protected void initView()
    {
        super.initView();

        mAdapter = new ChannelAIAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Child clicks go through NoDoubleOnItemChildClickListener wrapping this fragment and
        // reach onItemChildClick.
        mAdapter.setOnItemChildClickListener(new NoDoubleOnItemChildClickListener(this));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                try
                {
                    // Subtracting dy makes scrollHeight negative after scrolling down, so
                    // -scrollHeight is the distance down from the top.
                    scrollHeight = scrollHeight - dy;
                    // The threshold is 565 - 366 = 199. A distance of 150 gives dark mode with the
                    // bar hidden; 250 gives light mode with the bar shown. This runs on every
                    // scroll event.
                    if (-scrollHeight < (565 - 366))
                    {
                        isStatusWhite = true;
                        WDStatusBarHelper.setStatusBarDarkMode(mActivity);
                        findView(R.id.navigationBar).setVisibility(View.GONE);
                        KLog.e("++++++++++++");
                    } else
                    {
                        isStatusWhite = false;
                        WDStatusBarHelper.setStatusBarLightMode(mActivity);
                        findView(R.id.navigationBar).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Inflated against the list's parent for layout params but not attached. setErrorType
        // hands it to the adapter.
        mEmptyView = (EmptyLayout) mInflater.inflate(R.layout.empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        // A click on the error image reaches onClick and restarts the data chain.
        mEmptyView.setOnLayoutClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        bannerApi = new BannerApi("platformAction.do?method=getBannerList");
        homeApi = new ChannelApi("platformAction.do?method=getPlatformIndex");
        needsApi = new NeedsApi("platformAction.do?method=getDemandList").setTypeId("0");
        // The version check runs first with caching off. Its response, or its failure, starts the
        // data requests.
        checkUpAppApi = new CheckUpAppApi();
        checkUpAppApi.setCache(false);
        startPost(checkUpAppApi);
    }

    @Override
    public void onRequestData()
    {
        // NETWORK_LOADING is set before the chain, NODATA after the last request succeeds, and NETWORK_ERROR
        // on a banner, home or needs failure or when there is no network.
        setErrorType(EmptyLayout.NETWORK_LOADING);
        // Only the banner request starts here; home and needs follow from onNext. A failure
        // therefore stops the chain where it happens.
        startPost(bannerApi);
    }

    @Override
    public void onNext(BaseResultEntity<String> entity, String method)
    {
        // Each branch is chosen by matching the callback's method against a request object.
        if (bannerApi.isMethod(method))
        {
            KLog.e("请求顺序 = 1");
            KLog.json(entity.getResult());
            BasePageEntity<BannerEntity> resultPage = gsonToEntity(entity.getResult(), new TypeToken<BasePageEntity<BannerEntity>>()
            {
            }.getType());
            mAdapter.newBannerEntities(resultPage.getItems());

            // Home starts only after the banner page has been parsed and given to the adapter.
            startPost(homeApi);
        } else if (homeApi.isMethod(method))
        {
            KLog.e("请求顺序 = 2");
            KLog.json(entity.getResult());
            BasePageEntity<ChannelAI> resultPage = gsonToEntity(entity.getResult(), new TypeToken<BasePageEntity<ChannelAI>>()
            {
            }.getType());
            mAdapter.newChannelAIS(resultPage.getItems());

            // Needs starts only after the home channels are in the adapter.
            startPost(needsApi);
        } else if (needsApi.isMethod(method))
        {
            KLog.e("请求顺序 = 3");
            KLog.json(entity.getResult());
            BasePageEntity<ChannelEntity> resultPage = gsonToEntity(entity.getResult(), new TypeToken<BasePageEntity<ChannelEntity>>()
            {
            }.getType());
            mAdapter.newChannelNeeds(resultPage.getItems());

            // A refresh started from onTabReselect ends after 500 ms; others end at once.
            if (isScrollToTop)
            {
                endRefreshing(500);
                isScrollToTop = false;
            } else
            {
                endRefreshing();
            }

            // The last step of a successful chain replaces the loading state set in onRequestData.
            setErrorType(EmptyLayout.NODATA);
        } else if (checkUpAppApi.isMethod(method))
        {
            // 加载完版本控制接口，再请求 data
            onRequestData();

            // The data chain is already running, so parsing this result does not hold it back.
            CheckUpApp mUpdate = stringToEntity(entity.getResult(), CheckUpApp.class);
            KLog.w("mUpdate.getChannelid() = " + mUpdate.getChannelid());
            KLog.w("mUpdate.getAndroidversioncode() = " + mUpdate.getAndroidversioncode());
            // Saves the server's version and channel lists under "versionControl" before they are
            // compared below.
            SPUtil.putString("versionControl", "versionCode", mUpdate.getAndroidversioncode());
            SPUtil.putString("versionControl", "chinalId", mUpdate.getChannelid());
            // 获取渠道号
            String chinalIdLoc = StringUtils.getMetaValue(mActivity, "UMENG_CHANNEL");
            // 获取版本号
            String versionCodeLoc = String.valueOf(TDevice.getVersionCode());
            KLog.w("chinalIdLoc = " + chinalIdLoc);
            KLog.w("versionCodeLoc = " + versionCodeLoc);
            // 返回的版本是渠道版本
            if (Arrays.asList(mUpdate.getAndroidversioncode().split(",")).contains(versionCodeLoc)
                    && Arrays.asList(mUpdate.getChannelid().split(",")).contains(chinalIdLoc))
            {
                // The layout is hidden only when the server's comma-separated version list holds
                // the local version code and its channel list holds the local channel. For
                // example, server "12,13" with local 12 matches; local 2 doesn't.
                isHideView = true;
            } else
            {
                // Any mismatch in version or channel shows the layout.
                isHideView = false;
            }
            // The adapter applies the decision made above.
            mAdapter.setHideView(isHideView);
        }
    }

    @Override
    public void onError(ApiException e, String method)
    {
        // Base handling runs first, then the per-request branches.
        super.onError(e, method);
        // A banner, home or needs failure shows the error state and stops refreshing here.
        if (bannerApi.isMethod(method) || homeApi.isMethod(method) || needsApi.isMethod(method))
        {
            setErrorType(EmptyLayout.NETWORK_ERROR);
            ToastUtils.showLongToast(R.string.error_please_try_again_later);
            // Stops the pull-to-refresh so the indicator does not stay open after a failed step.
            endRefreshing();
        } else if (checkUpAppApi.isMethod(method))
        {
            // 版本控制接口失败，照样请求 data
            onRequestData();
        }
    }

    @Override
    protected void noNetworkError(String method)
    {
        // Unsubscribes the banner and home requests, then shows the error state and ends
        // refreshing.
        bannerApi.unsubscriber();
        homeApi.unsubscriber();
        setErrorType(EmptyLayout.NETWORK_ERROR);
        endRefreshing();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_error_layout:
                // A retry restarts from the banner request and skips the version check.
                onRequestData();
                break;
        }
    }

    /**
     * Whole-item taps do nothing; only child views react.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
    {
        // A null item at this position is ignored.
        ChannelAI channelAI = mAdapter.getItem(position);
        if (channelAI != null)
        {
            KLog.e(mRecyclerView.getChildAt(0).getHeight());

            switch (view.getId())
            {
                case R.id.itemGroupBottom:// 点击查看更多
                case R.id.groupName:// 点击频道名称

                    // platformtype is a string, so the int constants are turned into strings
                    // before comparing.
                    if (channelAI.getPlatformtype().equals(String.valueOf(ChannelAI.TYPE_CHANNEL_3)))
                    {
                        // Channel type TYPE_CHANNEL_3 opens SettingDetailActivity with 0.
                        SettingDetailActivity.show(getRxActivity(), 0);
                    } else if (channelAI.getPlatformtype().equals(String.valueOf(ChannelAI.TYPE_CHANNEL_NEED)))
                    {
                        // The needs type posts 1 under the "com.norberex.partner.main_tab_change"
                        // tag for other bus subscribers.
                        EventBus.getDefault().post(1, "com.norberex.partner.main_tab_change");
                    } else
                    {
                        // 根据类型跳转频道列表页
                        ChannelsActivity.show(mActivity, 1, channelAI.getPlatformtype(), channelAI.getPlatformtypename(), "");


                    }

                    // The "home_channel_group" event records type, name and paixu in each of the
                    // three branches.
                    Map<String, String> umap = new HashMap<>();
                    umap.put("type", channelAI.getPlatformtype());
                    umap.put("name", channelAI.getPlatformtypename());
                    umap.put("paixu", channelAI.getPaixu());
                    MobclickAgent.onEvent(mActivity, "home_channel_group", umap);
                    break;

            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The scroll listener only runs when the list moves, so the saved state is reapplied here.
        if (isStatusWhite)
        {
            WDStatusBarHelper.setStatusBarDarkMode(mActivity);
            findView(R.id.navigationBar).setVisibility(View.GONE);
        } else
        {
            WDStatusBarHelper.setStatusBarLightMode(mActivity);
            findView(R.id.navigationBar).setVisibility(View.VISIBLE);
        }
    }

    public void setErrorType(int errorType)
    {
        // Calls before initView has inflated the empty view are ignored. mAdapter is set earlier
        // in initView, so it exists whenever mEmptyView does.
        if (mEmptyView != null)
        {
            mEmptyView.setErrorType(errorType);
            mAdapter.setEmptyView(mEmptyView);
        }
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param manager       设置RecyclerView对应的manager
     * @param mRecyclerView 当前的RecyclerView
     * @param n             要跳转的位置
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n)
    {
        // A null manager does nothing.
        if (manager != null)
        {
            int firstItem = manager.findFirstVisibleItemPosition();
            int lastItem = manager.findLastVisibleItemPosition();
            //然后区分情况
            if (n <= firstItem)
            {
                //当要置顶的项在当前显示的第一个项的前面时
                mRecyclerView.scrollToPosition(n);
            } else if (n <= lastItem)
            {
                //当要置顶的项已经在屏幕上显示时
                int top = mRecyclerView.getChildAt(n - firstItem).getTop();

                // The child index is counted from the first visible item. With first 3 and n = 5,
                // child 2's top offset is scrolled away so that item lands at the top.
                mRecyclerView.scrollBy(0, top);
            } else
            {
                //当要置顶的项在当前显示的最后一项的后面时
                mRecyclerView.scrollToPosition(n);
            }
        }
    }

}
