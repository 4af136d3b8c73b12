/*
 * Builds a tabbed screen: a ViewPager of fragments supplied by the subclass, with a MagicIndicator
 * tab strip bound to it. initView finds the pager and the indicator container and turns on the
 * back button. initData takes titles from initTab and fragments from initFragments and gives the
 * pager a FragmentPagerAdapter over that fragment list. initMagicIndicator reads tab_lists and
 * mViewPager, so it must be called after initData. Saving instance state is turned off.
 */
package com.norberex.partner.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.norberex.partner.R;
import com.norberex.partner.magicindicator.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public abstract class BaseMagicindicatorActivity extends BaseRxActivity {
    /**
     * Tab标题数据
     */
    protected List<String> tab_lists;
    /**
     * Fragment数据
     */
    protected List<Fragment> mListFragment;
    /**
     * Fragment适配器
     */
    protected FragmentPagerAdapter mAdapter;
    /**
     * Found in initView from the fixed layout returned by getLayoutResID.
     */
    protected ViewPager mViewPager;
    protected LinearLayout indicatorView;

    /**
     * Should return one fragment per title from initTab; the adapter counts fragments while the
     * navigator counts titles, so a mismatch leaves tabs without pages or pages without tabs.
     */
    protected abstract List<Fragment> initFragments();

    protected abstract List<String> initTab();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_magicindicator_viewpager;
    }

    @Override
    protected void initView() {
        mViewPager = findView(R.id.viewPager);
        indicatorView = findView(R.id.indicatorView);

        setOnBackListener(null);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        tab_lists = initTab();
        mListFragment = initFragments();
        // The adapter reads mListFragment on every call, so changing the list needs
        // notifyDataSetChanged on mAdapter.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
    }

    protected void initMagicIndicator(final int padding) {
        // Passing -1 keeps the layout's own background colours.
        initMagicIndicator(padding, -1);
    }

    /**
     * color is a colour resource id resolved through ContextCompat; -1 is the marker for no
     * change, so it cannot be passed as a real id.
     */
    protected void initMagicIndicator(final int padding, int color) {
        MagicIndicator magicIndicator = findViewById(R.id.magicIndicator);
        if (color != -1) {
            magicIndicator.setBackgroundColor(ContextCompat.getColor(this, color));
            indicatorView.setBackgroundColor(ContextCompat.getColor(this, color));
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from tab_lists, which is null until initData runs.
                return tab_lists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // Each title is a ScaleTransitionPagerTitleView wrapped in a BadgePagerTitleView;
                // a tap moves the pager to that index, and the binding below then updates the
                // selected tab.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(BaseMagicindicatorActivity.this, R.color.text_title));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(BaseMagicindicatorActivity.this, R.color.main_red));
                simplePagerTitleView.setText(tab_lists.get(index));
                simplePagerTitleView.setTextSize(16f);
                simplePagerTitleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(index);
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(BaseMagicindicatorActivity.this, R.color.main_red));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // A positive padding adds dividers between the titles whose only effect is their intrinsic
        // width. For example, padding 10 puts 10dp between adjacent titles.
        if (padding > 0) {
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(BaseMagicindicatorActivity.this, padding);
                }
            });
        }
        // Forwards the pager's scroll and selection events to the indicator, so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    // 不保存状态
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Both overloads skip super, so neither view nor fragment manager state is saved; after
     * recreation initData builds a new adapter from initFragments instead of restoring the old
     * fragments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }
}
