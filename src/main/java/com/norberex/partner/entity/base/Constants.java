/*
 * Holds intent action strings for broadcasts. A sender and a receiver must use the same constant
 * for the broadcast to be delivered.
 */
package com.norberex.partner.entity.base;

/**
 * 一些常量
 */
public class Constants {

	public static final String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

	public static final String INTENT_ACTION_LOGOUT = "com.belnenia.logout";

	//通知首页 显示红点
	public static final String INTENT_ACTION_NOTICE_POINT = "com.belnenia.laijie.notice.point";

	public static final String INTENT_ACTION_LOGIN_FAILURE = "com.belnenia.laijie.login.failure";

	public static final String INTENT_ACTION_PUSH = "com.belnenia.laijie.push";




}
