package com.belnenia.whatdevice;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Display state helpers.
 */
public class WDisplayHelper {

    /** True when the activity's window hides the status bar. */
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
