/*
 * Adds this app's own key names to the SPUtil.SPKey set; changing a string value changes which
 * stored entry that key reaches.
 */
package com.norberex.partner.interfaces;

import com.belnenia.jtools.utils.SPUtil;

public interface MSpKey extends SPUtil.SPKey{



    //首页热搜词仓库
    String SEARCH_HOME_HOT = "search_home_hot";
    String HOT_SEARCH_WORDS = "hot_search_words";
    String CHINAL_ID = "chinalid";
    String USER_AUTHENTICATIONTYPE = "USER_AUTHENTICATIONTYPE";

    String VERSION_CODE ="versionCode";

    String TWEET_MODULE_NAME = "tweet_module_name";
    String TWEET_MODULE_ID = "tweet_module_id";

    /**
     * BrowserActivity writes "1" here when a page starts a download.
     */
    String IS_DOWNLOAD = "isdownload";
    String CITY_NAME = "cityName";
    String CITY_CODE = "cityCode";
}
