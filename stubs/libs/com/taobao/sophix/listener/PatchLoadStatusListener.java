// Stand-in for the Sophix hot-fix SDK (PatchLoadStatusListener).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    /**
     * @param code a PatchStatus code
     */
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
