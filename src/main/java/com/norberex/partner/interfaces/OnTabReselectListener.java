/*
 * Declares one no-argument method, onTabReselect, for implementers to handle.
 */
package com.norberex.partner.interfaces;

/**
 * fragment重复点击回顶部接口
 */

public interface OnTabReselectListener {
    void onTabReselect();
}
