/*
 * Vertical, centred bottom navigation button built in code: an icon above a single-line title
 * whose colour follows the selected state. It also carries its tab's fragment and FragmentManager
 * tag, which NavFragment sets and reads to add, show or hide that fragment. init(resId, title,
 * tag) must be called before the tag is used.
 */
package com.norberex.partner.ui.nav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norberex.partner.R;

/**
 * 底部导航按钮: 图标 + 文字, 选中状态会传给图标和文字(selector)
 */
public class NavigationButton extends LinearLayout {
    private ImageView mIconView;
    private TextView mTitleView;
    private Fragment mFragment;
    /**
     * Null until init(int, String, String) is called.
     */
    private String mFragmentTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors build the children here, so inflating from XML and creating in code
     * give the same layout.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        Context context = getContext();
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleView = new TextView(context);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.nav_text_size));
        // The first matching state set wins, so the selected state must come before the empty set,
        // which is the fallback. Selection set on this layout is passed down to its children, and
        // that drives the colour.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.nav_text_selected),
                        ContextCompat.getColor(context, R.color.nav_text_normal)}));
        mTitleView.setSingleLine();
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param tag 对应 fragment 在 FragmentManager 中的 tag
     */
    public void init(@DrawableRes int resId, String title, String tag) {
        setIconRes(resId);
        setTitle(title);
        mFragmentTag = tag;
    }

    public void setIconRes(@DrawableRes int resId) {
        mIconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * Package-private, so only code in this package, such as NavFragment, assigns the fragment.
     */
    void setFragment(Fragment fragment) {
        mFragment = fragment;
    }
}
