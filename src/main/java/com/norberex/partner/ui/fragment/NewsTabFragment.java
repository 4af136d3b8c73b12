/*
 * Builds a pager with one NeedsFragment page per tab, for the type given in the arguments, with an
 * extra tab of id "0" put first. Tabs come from a JSON string in SharedPreferences under a key
 * chosen by type. When that string is empty, it posts the type on the GET_TAB tag over EventBus
 * and waits for GET_TAB_SUCCESS, which names the key the fresh tabs were stored under. addData
 * then builds the tab titles, the pages, the pager adapter and the indicator, and selectPage
 * follows the pager so that reselects reach the visible page. The EventBus registration made in
 * initView is released in onDestroy.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.TabEntity;
import com.norberex.partner.interfaces.OnTabReselectListener;
import com.norberex.partner.ui.NeedSendActivity;
import com.norberex.partner.ui.base.BaseMagicindicatorFragment;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class NewsTabFragment extends BaseMagicindicatorFragment implements OnTabReselectListener {

    /**
     * The parsed tabs with the id "0" entry first. Their indices match the pages and titles.
     */
    private ArrayList<TabEntity> entities;
    private BasePageEntity<TabEntity> entity;
    private ImageView sendNeeds;
    private EmptyLayout emptyLayout;
    /**
     * Raw JSON read from SharedPreferences; empty means no tabs have been saved yet.
     */
    private String tabsCache;
    private int type = 2;//1是其他渠道2是供应信息

    /**
     * The type goes in the arguments, so a system re-created instance keeps it.
     */
    public static NewsTabFragment getInstance(int type) {
        NewsTabFragment newsTabFragment = new NewsTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        newsTabFragment.setArguments(bundle);
        return newsTabFragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_tab_news;
    }

    @Override
    public void onTabReselect() {
        // Forwards the reselect only with a connection, once the pages are built, and only when
        // the current page is a NeedsFragment.
        if (TDevice.hasInternet() && mListFragment != null && mListFragment.get(selectPage) instanceof NeedsFragment) {
            ((NeedsFragment) mListFragment.get(selectPage)).onTabReselect();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        type = getArguments().getInt("type");
        super.initView();
        emptyLayout = findView(R.id.emptyLayout);
        // With a connection, a tap requests the tabs again; without one, it only shows a toast.
        emptyLayout.setOnLayoutClickListener(v -> {
            if (TDevice.hasInternet()) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                EventBus.getDefault().post(type, "GET_TAB");
                KLog.w("发送广播--------------------------------------------type = " + type);
            } else {
                ToastUtils.showShortToast(getResources().getString(R.string.error_view_network_error));
            }
        });
        sendNeeds = fc(R.id.sendNeeds);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each type reads its own key. Type 1 also hides the send button and passes a null back
        // listener.
        if (type == 1) {
            tabsCache = SPUtil.getString("getTypeList_other", "");
            setTitle("其他");
            setOnBackListener(null);
            sendNeeds.setVisibility(View.GONE);
        } else if (type == 2) {
            tabsCache = SPUtil.getString("getTypeList_need", "");
            setTitle("供需广场");
        }
        // With no cached tabs, an online device requests them and waits for getTabsSuccess.
        // Offline, it shows the network error, and a tap on that view can retry.
        if (TextUtils.isEmpty(tabsCache)) {
            if (TDevice.hasInternet()) {
                EventBus.getDefault().post(type, "GET_TAB");
            } else {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        } else {
            emptyLayout.dismiss();
            entity = gsonToEntity(tabsCache, new TypeToken<BasePageEntity<TabEntity>>() {
            }.getType());
            entities = entity.getItems();
            // The id "0" entry makes page 0 load with tabId "0", the same as the NeedsFragment
            // default.
            entities.add(0, new TabEntity("0", "全部", ""));
            addData();
        }
    }


    /**
     * Order matters: initTab reads entities, and initFragments must fill mListFragment before the
     * adapter's getItem and getCount read it.
     */
    private void addData() {
        tabLists = initTab();
        mListFragment = initFragments();
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mListFragment.get(position);
            }

            @Override
            public int getCount() {
                return mListFragment.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Only onPageSelected does anything. It keeps selectPage current for onTabReselect.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initMagicIndicator(5);
    }

    @Override
    protected List<String> initTab() {
        ArrayList<String> tabs = new ArrayList<>();
        // Titles are added in entity order, so title i matches page i.
        for (TabEntity item : entities) {
            tabs.add(item.getType_name());
        }
        return tabs;
    }

    /**
     * One new page per tab. After a rotation the pager's FragmentStatePagerAdapter takes back the
     * pages it saved for their positions and asks getItem only for the others, so pages don't
     * overlap.
     */
    @Override
    protected List<Fragment> initFragments() {
        mListFragment = new ArrayList<>();
        KLog.w("new 新数据");
        for (int i = 0; i < entities.size(); i++) {
            mListFragment.add(NeedsFragment.getInstance(type, entities.get(i).getType_id()));
        }
        return mListFragment;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sendNeeds:
                if (isLogin()) {
                    NeedSendActivity.show(getActivity());
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WDStatusBarHelper.setStatusBarLightMode(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The received method is the SharedPreferences key the tabs were saved under; only this
     * type's key is taken. An empty value changes nothing, and the empty layout stays as it was.
     */
    @Subscriber(tag = "GET_TAB_SUCCESS")
    public void getTabsSuccess(String method) {
        KLog.w("收到广播--------------------------------------------method = " + method);
        // A type 1 instance accepts only its own key, and any other type accepts only the need
        // key. A type 2 instance that receives getTypeList_other returns at once, so several tab
        // fragments can listen on the same tag.
        if (!method.equals(type == 1 ? "getTypeList_other" : "getTypeList_need")) return;
        tabsCache = SPUtil.getString(method, "");
        if (!TextUtils.isEmpty(tabsCache)) {
            emptyLayout.dismiss();
            // parse the freshly fetched tabs before building the pages
            entity = gsonToEntity(tabsCache, new TypeToken<BasePageEntity<TabEntity>>() {
            }.getType());
            entities = entity.getItems();
            entities.add(0, new TabEntity("0", "全部", ""));
            addData();
        }
    }
}
