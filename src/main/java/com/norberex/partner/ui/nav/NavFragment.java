/*
 * Bottom navigation with three tabs, each a NavigationButton that holds its own content fragment
 * and tag. onCreateView builds the buttons. setup must then be called with the fragment manager
 * and container before any click or select, because doSelect needs both. Every selection goes
 * through doSelect. Choosing the current tab again only notifies the reselect listener. A new tab
 * swaps the selected state and, in one transaction, hides the other tabs' fragments and shows the
 * chosen one, creating and adding it first if it has none.
 */
package com.norberex.partner.ui.nav;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norberex.partner.R;
import com.norberex.partner.ui.fragment.HomeTabFragment;
import com.norberex.partner.ui.fragment.MeTabFragment;
import com.norberex.partner.ui.fragment.NewsTabFragment;

/**
 * 底部导航: 0 首页, 1 供需广场, 2 我的. 切换时在容器中 add/show/hide 对应的 fragment
 */
public class NavFragment extends Fragment implements View.OnClickListener {
    private NavigationButton mNavHome;
    private NavigationButton mNavNews;
    private NavigationButton mNavMe;
    /**
     * Index order 0 home, 1 news, 2 me, which is the order select(int) uses.
     */
    private NavigationButton[] mButtons;
    /**
     * Null until the first doSelect, which setup performs.
     */
    private NavigationButton mCurrentNavButton;

    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnNavigationReselectListener mOnNavigationReselectListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nav, container, false);
        mNavHome = root.findViewById(R.id.nav_item_home);
        mNavNews = root.findViewById(R.id.nav_item_news);
        mNavMe = root.findViewById(R.id.nav_item_me);
        mNavHome.init(R.drawable.tab_icon_home, getString(R.string.main_tab_name_home), "nav_home");
        mNavNews.init(R.drawable.tab_icon_news, getString(R.string.main_tab_name_news), "nav_news");
        // Tags must stay unique and stable: setup looks fragments up by them after the activity is
        // recreated.
        mNavMe.init(R.drawable.tab_icon_me_unlogin, getString(R.string.main_tab_name_me), "nav_me");
        mButtons = new NavigationButton[]{mNavHome, mNavNews, mNavMe};
        for (NavigationButton button : mButtons) {
            button.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavigationButton) {
            doSelect((NavigationButton) v);
        }
    }

    /**
     * 初始化, 在容器中显示首页
     */
    public void setup(Context context, FragmentManager fragmentManager, int contentId, OnNavigationReselectListener listener) {
        // setup reads mButtons, so it must run after onCreateView.
        mFragmentManager = fragmentManager;
        mContainerId = contentId;
        mOnNavigationReselectListener = listener;
        // 界面重建时取回系统恢复的 fragment
        for (NavigationButton button : mButtons) {
            // A null result, as on a first start, leaves the button without a fragment, so one is
            // created lazily when the tab is first selected.
            button.setFragment(fragmentManager.findFragmentByTag(button.getFragmentTag()));
        }
        // Home is always selected here, whatever tab showed before recreation; doTabChanged hides
        // any restored fragment of the other tabs.
        doSelect(mNavHome);
    }

    public void select(int index) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < mButtons.length) {
            doSelect(mButtons[index]);
        }
    }

    public void setMeTitle(String title) {
        mNavMe.setTitle(title);
    }

    public void setMeIconRes(int resId) {
        mNavMe.setIconRes(resId);
    }

    private void doSelect(NavigationButton newButton) {
        NavigationButton oldButton = mCurrentNavButton;
        if (oldButton == newButton) {
            // 重复点击当前tab
            if (mOnNavigationReselectListener != null) {
                mOnNavigationReselectListener.onReselect(newButton);
            }
            return;
        }
        if (oldButton != null) {
            oldButton.setSelected(false);
        }
        newButton.setSelected(true);
        doTabChanged(newButton);
        // Set after the transaction is committed; the commit itself runs later on the main thread.
        mCurrentNavButton = newButton;
    }

    private void doTabChanged(NavigationButton newButton) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (NavigationButton button : mButtons) {
            Fragment fragment = button.getFragment();
            // The isHidden check keeps an already hidden fragment out of the transaction.
            if (button != newButton && fragment != null && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        Fragment fragment = newButton.getFragment();
        if (fragment == null) {
            fragment = createFragment(newButton);
            newButton.setFragment(fragment);
            ft.add(mContainerId, fragment, newButton.getFragmentTag());
        } else {
            ft.show(fragment);
        }
        // commit is asynchronous and throws IllegalStateException if called after the host has
        // saved its state.
        ft.commit();
    }

    private Fragment createFragment(NavigationButton button) {
        if (button == mNavNews) {
            return NewsTabFragment.getInstance(2);
        } else if (button == mNavMe) {
            return new MeTabFragment();
        }
        // Home is the fallback for any button other than news and me.
        return new HomeTabFragment();
    }

    public interface OnNavigationReselectListener {
        void onReselect(NavigationButton navigationButton);
    }
}
