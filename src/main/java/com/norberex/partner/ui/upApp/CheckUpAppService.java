/*
 * Retrofit contract that form-posts a versiontype field to the version-update endpoint and emits
 * the reply as a String.
 */
package com.norberex.partner.ui.upApp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CheckUpAppService {
    @FormUrlEncoded
    @POST("systemAction.do?method=getVersionUpdate")
    Observable<String> checkUpApp(@Field("versiontype") String versiontype);
}
