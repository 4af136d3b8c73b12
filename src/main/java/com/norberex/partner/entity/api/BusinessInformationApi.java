package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * :::BusinessInformationApi = new BusinessInformationApi(BusinessInformationApi.GET_SYSTEM_PARTNER)
 * 获取关于我们 -> 商务合作信息
 */
public class BusinessInformationApi extends BelneNiaApi {

    public static final String GET_SYSTEM_PARTNER = "getSystemPartner";

    public BusinessInformationApi(String method) {
        setMethod(method);
    }

    /**
     * The stored method string is never read here. Every instance posts getSystemPartner, with
     * caching left at the BelneNiaApi default.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.getSystemPartner();
    }
}
