/*
 * Hosts a ViewPager of child fragments under a tabbed MagicIndicator header, and subclasses supply
 * the tab titles and the fragments. initView finds the pager. initData asks initTab and
 * initFragments for the two lists and attaches an adapter that serves the fragments by position.
 * initMagicIndicator, which a subclass calls itself, builds one title per tab and binds the header
 * to the pager. Both lists are read by the same index, so they need the same length and order, and
 * initMagicIndicator must run after initData has filled tabLists.
 */
package com.norberex.partner.ui.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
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

public abstract class BaseMagicindicatorFragment extends BaseRxFragment {
    protected FragmentStatePagerAdapter mAdapter;
    protected List<String> tabLists;
    protected List<Fragment> mListFragment;
    protected ViewPager mViewPager;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0 and changes on swipes and
     * on tab clicks, since both go through the pager.
     */
    protected int selectPage = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_magicindicator_viewpager;
    }

    @Override
    protected void initView() {
        mViewPager = findView(R.id.viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData reads mViewPager, which initView sets, so initView has to have run before it.
        tabLists = this.initTab();
        mListFragment = initFragments();
        // The adapter hands out the instances stored in mListFragment, and the child fragment
        // manager keeps them nested under this fragment rather than under the activity.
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
    }

    /**
     * padding is in dp, and a value of 0 or below leaves the titles with no extra gap.
     */
    protected void initMagicIndicator(final int padding) {
        MagicIndicator magicIndicator = findView(R.id.magicIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from tabLists while the page count comes from
                // mListFragment, so the two lists are expected to match in size.
                return tabLists.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title is wrapped in a BadgePagerTitleView so that a badge can be laid over
                // it.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.text_content_gray));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.text_content));
                simplePagerTitleView.setText(tabLists.get(index));
                simplePagerTitleView.setTextSize(16);
                // Clicking a title only moves the pager. The header then follows through the pager
                // binding at the end of initMagicIndicator.
                simplePagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20 dp width set below instead of
                // stretching it to the title. The line is 3 dp high with fully rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Separate interpolators for the line's start and end edges let one edge lead the
                // other while a swipe is in progress.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.main_red));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        if (padding > 0) {
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            // SHOW_DIVIDER_MIDDLE places the spacer only between titles, not before the first or
            // after the last. With three tabs and padding 10 there are two 10 dp gaps.
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // The ColorDrawable has no color set, so it draws nothing and only its reported width
            // matters. That width is converted from dp to pixels whenever it is asked for.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(getActivity(), padding);
                }
            });
        }
        // Binding forwards the pager's scroll and selection events to the indicator, so the line
        // and the title colors track swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    protected abstract List<Fragment> initFragments();

    protected abstract List<String> initTab();
}
