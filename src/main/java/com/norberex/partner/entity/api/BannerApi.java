/*
 * Requests the home banner list. The constructor stores the method key and turns caching on, and
 * getObservable maps that key to HttpPostService.getBannerList.
 */
package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * ::::BannerApi = new BannerApi(BannerApi.BANNER_AI_HOME);
 * 获取热门推荐的首页banner
 */
public class BannerApi extends BelneNiaApi {


    /**
     * Used only as a switch key; the path actually posted comes from the annotation on
     * getBannerList.
     */
    public static final String BANNER_AI_HOME = "platformAction.do?method=getBannerList";

    public BannerApi(String method) {
        setMethod(method);
        setCache(true);
        setCookieNetWorkTime(5);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpPostService = retrofit.create(HttpPostService.class);
        Observable<String> observable = null;
        switch (getMethod()) {
            case BANNER_AI_HOME:
                observable = httpPostService.getBannerList();
                break;
        }
        // Any other method string leaves observable null, and null is returned.
        return observable;
    }
}
