package com.belnenia.jtools;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the jtools helpers (toasts, preferences, device info).
 */
public class JToolsApp {

    private static Context sContext;

    public static void init(Application application) {
        sContext = application.getApplicationContext();
    }

    public static Context context() {
        return sContext;
    }
}
