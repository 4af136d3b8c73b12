package com.belnenia.jtools.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps a click listener and drops a click that follows the previous one within
 * {@link #INTERVAL} ms.
 */
public class NoDoubleClickListener implements View.OnClickListener {

    public static final long INTERVAL = 500;

    private final View.OnClickListener mListener;
    private long mLastClick = -1;

    public NoDoubleClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClick >= 0 && now - mLastClick < INTERVAL) {
            return;
        }
        mLastClick = now;
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
