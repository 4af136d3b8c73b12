// Stand-in for BaseRecyclerViewAdapterHelper 2.x (NoDoubleOnItemChildClickListener).
package com.chad.library.adapter.base.listener;

import android.os.SystemClock;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Wraps a child click listener and drops a click that follows the last handled one within
 * MIN_CLICK_INTERVAL ms.
 */
public class NoDoubleOnItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private final BaseQuickAdapter.OnItemChildClickListener mListener;
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public NoDoubleOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        if (mListener != null) {
            mListener.onItemChildClick(adapter, view, position);
        }
    }
}
