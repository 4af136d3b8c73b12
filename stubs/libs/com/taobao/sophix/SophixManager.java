// Stand-in for the Sophix hot-fix SDK (SophixManager): loads no patch and fetches none.
package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    private PatchLoadStatusListener mListener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Tells the listener that no patch was loaded.
     */
    public void initialize() {
        // Always reports CODE_LOAD_NO_PATCH, unlike the real Sophix SDK, which reports the outcome
        // of loading an actual patch.
        if (mListener != null) {
            mListener.onLoad(0, PatchStatus.CODE_LOAD_NO_PATCH, "no patch", 0);
        }
    }
}
