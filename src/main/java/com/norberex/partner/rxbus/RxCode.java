/*
 * Holds String constants that name RxBus events: numeric codes for share, login and logout,
 * download-count events, login and password results, a version check and tab loading.
 */
package com.norberex.partner.rxbus;

/**
 * rxbus code  event tag
 *
 */

public class RxCode {
    /**
     * These numeric codes are Strings, so they can't be passed directly as a BusEntity tag, which
     * is an int.
     */
    public static final String CODE_SHARE = "1000";
    public static final String CODE_LOGIN = "1003";
    public static final String CODE_LOGIN_OUT = "1004";



    /**
     * 下载个数变化
     * 下载中
     */
    public static final String DOWNLOAD_ON_TASK_RUNNING_SIZE = "Download.onTaskRunningSize";//下载中数量
    public static final String DOWNLOAD_ON_TASK_RUNNING_SIZE_BOOL = "Download.onTaskRunningSizeBool";//下载中某个单曲下载
    public static final String DOWNLOAD_ON_TASK_UN_COMPLETE_SIZE = "Download.onTaskUnCompleteSize";//未完成数量
    public static final String DOWNLOAD_ON_TASK_COMPLETE_SIZE = "Download.onTaskCompleteSize";//已完成数量

    public static final String LOGIN_WITH_CODE="LoginWithCode";//验证码登录成功
    public static final String LOGIN_WITH_PWD="LoginWithPwd";//密码登录成功
    public static final String APP_UP="APP_UP";//登录成功首页检测版本更新
    public static final String CHANGE_PWD_SUCCESS="CHANGE_PWD_SUCCESS";//修改密码成功
    public static final String GET_TAB="GET_TAB";
    public static final String GET_TAB_SUCCESS="GET_TAB_SUCCESS";

    public static final String MAIN_TAB_CHANGE="com.norberex.partner.main_tab_change";
}
