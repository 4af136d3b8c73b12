/*
 * Describes the version-update request: the constructor records the endpoint method, and
 * getObservable builds the Retrofit service and posts versiontype "1" through it.
 */
package com.norberex.partner.ui.upApp;

import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckUpAppApi extends BelneNiaApi {

    public CheckUpAppApi() {
        setMethod("systemAction.do?method=getVersionUpdate");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        CheckUpAppService service = retrofit.create(CheckUpAppService.class);
        return service.checkUpApp("1");
    }
}
