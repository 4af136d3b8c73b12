// Stand-in for MagicIndicator (CommonNavigator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of titles from a CommonNavigatorAdapter with its indicator drawn
 * behind them. Page events select and blend the titles, move the indicator and keep the current
 * title centred.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();

    private int mCurrentIndex;
    private int mLastPosition;
    private float mLastOffset;
    private float mLastOffsetSum;
    /** Per title: selected or not, and how far it has entered (1) or left (0); -1 not yet set. */
    private boolean[] mSelected = new boolean[0];
    private float[] mFractions = new float[0];

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * No data-set observer is registered, so a changed getCount() shows only after setAdapter or a
     * new attach; in the library, the adapter's notifyDataSetChanged rebuilds the navigator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mTitleContainer != null) {
            init();
        }
    }

    /**
     * The row holding the title views; exists once the navigator is attached.
     */
    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    private void init() {
        removeAllViews();
        Context context = getContext();
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout inner = new FrameLayout(context);
        FrameLayout indicatorContainer = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        inner.addView(indicatorContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        inner.addView(mTitleContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(inner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mSelected = new boolean[count];
        mFractions = new float[count];
        mTitleBounds.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            if (title instanceof View) {
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mFractions[i] = -1f;
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            indicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        mLastPosition = mCurrentIndex;
        mLastOffset = 0f;
        mLastOffsetSum = mCurrentIndex;
        for (int i = 0; i < count; i++) {
            mSelected[i] = i != mCurrentIndex;
        }
        onPageSelected(mCurrentIndex);
        onPageScrolled(mCurrentIndex, 0f, 0);
    }

    private IPagerTitleView getTitle(int index) {
        View child = mTitleContainer == null ? null : mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mFractions.length;
        if (count == 0) {
            return;
        }
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= mLastOffsetSum;
        mLastOffsetSum = offsetSum;
        mLastPosition = position;
        mLastOffset = positionOffset;
        for (int i = 0; i < count; i++) {
            float f = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            float prev = mFractions[i];
            IPagerTitleView title = getTitle(i);
            if (f == prev || title == null) {
                continue;
            }
            mFractions[i] = f;
            if (prev < 0 ? f > 0.5f : f > prev) {
                title.onEnter(i, count, f, leftToRight);
            } else {
                title.onLeave(i, count, 1f - f, leftToRight);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToFollow();
    }

    @Override
    public void onPageSelected(int position) {
        int count = mSelected.length;
        if (count == 0) {
            mCurrentIndex = position;
            return;
        }
        mCurrentIndex = Math.max(0, Math.min(position, count - 1));
        for (int i = 0; i < count; i++) {
            boolean selected = i == mCurrentIndex;
            IPagerTitleView title = getTitle(i);
            if (selected == mSelected[i] || title == null) {
                continue;
            }
            mSelected[i] = selected;
            if (selected) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null || mIndicator == null) {
            return;
        }
        mTitleBounds.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mTitleBounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        mIndicator.onPositionDataProvide(mTitleBounds);
        mIndicator.onPageScrolled(mLastPosition, mLastOffset, 0);
        scrollToFollow();
    }

    /**
     * Scrolls the row so that the point between the current and next title (by the swipe offset)
     * sits in the middle.
     */
    private void scrollToFollow() {
        if (mScrollView == null || mTitleBounds.isEmpty() || mScrollView.getWidth() == 0) {
            return;
        }
        int last = mTitleBounds.size() - 1;
        Rect current = mTitleBounds.get(Math.min(mLastPosition, last));
        Rect next = mTitleBounds.get(Math.min(mLastPosition + 1, last));
        float centerX = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * mLastOffset;
        mScrollView.scrollTo((int) (centerX - mScrollView.getWidth() / 2f), 0);
    }
}
