/*
 * While the soft keyboard is open, resizes the activity's content view to the visible window area,
 * for layouts drawn under an immersive status bar. assistActivity adds a global layout listener to
 * the first child of android.R.id.content. After each layout pass it measures the visible height,
 * then sets the child's height to it or restores MATCH_PARENT.
 */
package com.norberex.partner.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏下 adjustResize 失效: 软键盘弹出时把内容布局的高度调整为可见区域
 */
public class SoftKeyInputHidWidget {
    private final FrameLayout mContent;
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Call after setContentView, since the constructor needs the content child; the instance stays
     * alive through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new SoftKeyInputHidWidget(activity);
    }

    private SoftKeyInputHidWidget(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mChildOfContent = mContent.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 可见区域底边到内容顶端的高度(沉浸式下内容从屏幕顶端开始)
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        // Measured from the content's top on screen, so the status bar area the content is drawn
        // under counts as usable.
        int usableHeightNow = r.bottom - location[1];
        // Only a changed height leads to a relayout, so the layout pass started by requestLayout
        // does not loop.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Keyboard open means more than a quarter of the root height is hidden: root 2000 px
            // and usable 1200 px give 800 > 500.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightNow;
            } else {
                // 软键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
