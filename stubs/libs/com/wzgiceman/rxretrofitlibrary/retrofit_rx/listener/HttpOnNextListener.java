// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

/**
 * Callbacks of HttpManager, all on the main thread; method is the request's BaseApi.getMethod().
 */
public interface HttpOnNextListener {
    void onStart(String method);

    /** A successful answer; result is the JSON text of the envelope's result. */
    void onNext(BaseResultEntity<String> result, String method);

    /** The answer is a stored one (onNext follows with the same result). */
    void onCache(BaseResultEntity<String> result, String method);

    void onError(ApiException e, String method);

    /** After onNext or onError. */
    void onFinish(String method);
}
