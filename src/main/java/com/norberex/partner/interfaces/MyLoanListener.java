package com.norberex.partner.interfaces;

public interface MyLoanListener {
    /**
     * 显示或者隐藏清除按钮
     * @param isShow 是否显示
     * @param position 点击的位置
     */
    void showOrHideClean(boolean isShow, int position);

}
