/*
 * Builds the absolute URLs the app requests: API calls, images, share pages, the registration
 * agreement and the image captcha. Each URL comes from a template that holds a %s placeholder. The
 * API and image host is read from the system property "partner.api.host", with a default used when
 * it is absent. API_URL and API_IMAGE_URL are computed once, when the class initializes, so
 * reassigning API_HOST or API_HOST_IMG afterwards does not change them.
 */
package com.norberex.partner.entity.base;

import android.text.TextUtils;

public class BaseURL {
    public static final String HOST = "";
    public static final String SSL_HOST = "";

    //    线上版本  接口 路径
    public static String API_HOST = System.getProperty("partner.api.host", "http://www.partner-api.example:8089") + "/%s";
    public static String API_HOST_XIEYI =  "http://www.agreement.example/%s";
    public static String API_HOST_IMG = System.getProperty("partner.api.host", "http://www.partner-api.example:8089") + "/%s";

    //    分享路径
    public static String SHARE_API_HOST = "http://m.share.example/%s";



    public static String API_URL = String.format(API_HOST, "PartnerService/");
    /**
     * Formatting fills only the first %s, so the stored value still ends in "PartnerImgServer/%s".
     * For example, getAbsoluteImageApiUrl("a.png") later yields host + "/PartnerImgServer/a.png".
     */
    public static String API_IMAGE_URL = String.format(API_HOST_IMG, "PartnerImgServer/%s");

    /**
     * A path starting with "http:" or "https:" is returned unchanged; any other path is appended
     * to API_URL. A null partUrl throws NullPointerException at startsWith.
     */
    public static String getAbsoluteApiUrl(String partUrl) {
        if (partUrl.startsWith("http:") || partUrl.startsWith("https:")) {
            return partUrl;
        }
        return API_URL + partUrl;
    }

    public static String getAbsoluteImageApiUrl(String partUrl) {
        String absoluteImageApiUrl = "";
        // A null or empty partUrl returns "" rather than a bare image-server URL.
        if (!TextUtils.isEmpty(partUrl)) {
            if (partUrl.startsWith("http:") || partUrl.startsWith("https:")) {
                absoluteImageApiUrl = partUrl;
            } else {
                absoluteImageApiUrl = String.format(API_IMAGE_URL, partUrl);
            }
        }
        return absoluteImageApiUrl;
    }
    /*
     * 获取tweet分享的对应连接
     */
    public static String getTweetShareUrl(String partUrl) {
        return getWebUrl(partUrl);
    }
    /*
     * 获取app的分享连接
     */
    public static String getAppShareUrl() {
        return String.format(API_HOST, "/PartnerWeb/model/server/share/share.html");
    }
    /*
     * 获取app的注册协议
     */
    public static String getRegistrationAgreement() {
        return String.format(API_HOST_XIEYI, "PartnerWeb/model/server/zhucexieyi.html");
    }



    public static String getWebUrl(String partUrl) {
        return String.format(SHARE_API_HOST, partUrl);
    }


    /**
     * 获取图片验证码地址
     *
     * @param telephone 手机号
     */
    public static String getCodeImage(String telephone) {
        // The current time in milliseconds is added as a query value, so two calls give different
        // URLs.
        return BaseURL.API_URL + "verifyService?telephone=" + telephone + "&time=" + System.currentTimeMillis();
    }


}
