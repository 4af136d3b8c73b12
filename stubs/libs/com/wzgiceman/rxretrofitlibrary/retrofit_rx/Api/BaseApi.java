// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import android.content.Context;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.HttpsUtils;

import okhttp3.Interceptor;
import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscription;

/**
 * One request: its method (the name callbacks report), the cache key url, and cache settings.
 */
public abstract class BaseApi {
    private String method;
    private String url;
    private boolean cache;
    /** Seconds a cached answer stays fresh. */
    private int cookieNetWorkTime = 60;
    private Subscription subscription;

    /** The Retrofit call of this request, emitting the response text. */
    public abstract Observable getObservable(Retrofit retrofit);

    /** Interceptor added to the OkHttp client of this request, null for none. */
    public Interceptor getRequestParamsOnterceptor() {
        return null;
    }

    /** Certificates for https, null for the system defaults. */
    public HttpsUtils.SSLParams getSSLParams(Context context) {
        return null;
    }

    public String getMethod() {
        return method;
    }

    public BaseApi setMethod(String method) {
        this.method = method;
        return this;
    }

    public boolean isMethod(String method) {
        return this.method != null && this.method.equals(method);
    }

    /** The cache key, the method when no url was set. */
    public String getUrl() {
        return url == null ? method : url;
    }

    public BaseApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public BaseApi setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public int getCookieNetWorkTime() {
        return cookieNetWorkTime;
    }

    public BaseApi setCookieNetWorkTime(int cookieNetWorkTime) {
        this.cookieNetWorkTime = cookieNetWorkTime;
        return this;
    }

    /** Kept by HttpManager so that unsubscriber() can drop a running request. */
    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void unsubscriber() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
