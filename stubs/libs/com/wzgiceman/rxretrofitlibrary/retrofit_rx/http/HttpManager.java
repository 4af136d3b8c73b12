// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.cookie.CookieResulte;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.HttpsUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a BaseApi on the io thread and hands the answer to the listener on the main thread.
 * A stored answer younger than the api's cookieNetWorkTime answers a cached api without the network.
 */
public abstract class HttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final HttpOnNextListener listener;

    public HttpManager(HttpOnNextListener listener) {
        this.listener = listener;
    }

    /** Ends the request with the caller's lifecycle. */
    public abstract <T> LifecycleTransformer<T> bindUntilEvent();

    public void doHttpDeal(final BaseApi api) {
        final String method = api.getMethod();
        final boolean[] fromCache = {false};
        Observable<BaseResultEntity<String>> answer = Observable.defer(() -> {
            CookieResulte cookie = api.isCache() ? CookieDbUtil.getInstance().queryCookieBy(api.getUrl()) : null;
            if (cookie != null && System.currentTimeMillis() - cookie.getTime() < api.getCookieNetWorkTime() * 1000L) {
                fromCache[0] = true;
                BaseResultEntity<String> entity = new BaseResultEntity<>();
                entity.setStatus(1);
                entity.setResult(cookie.getResulte());
                return Observable.just(entity);
            }
            Observable<?> call = api.getObservable(createRetrofit(api));
            return call.flatMap(text -> {
                BaseResultEntity<String> entity = parse(String.valueOf(text));
                return entity.getStatus() == 1 ? Observable.just(entity)
                        : Observable.<BaseResultEntity<String>>error(
                        new ApiException(null, entity.getStatus(), entity.getMessage()));
            }).doOnNext(entity -> {
                if (api.isCache()) {
                    CookieDbUtil.getInstance().saveCookie(
                            new CookieResulte(api.getUrl(), entity.getResult(), System.currentTimeMillis()));
                }
            });
        });
        api.setSubscription(answer
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> listener.onStart(method))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResultEntity<String>>bindUntilEvent())
                .subscribe(new Subscriber<BaseResultEntity<String>>() {
                    @Override
                    public void onNext(BaseResultEntity<String> entity) {
                        if (fromCache[0]) {
                            listener.onCache(entity, method);
                        }
                        listener.onNext(entity, method);
                        listener.onFinish(method);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(toApiException(e), method);
                        listener.onFinish(method);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private Retrofit createRetrofit(BaseApi api) {
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        Interceptor interceptor = api.getRequestParamsOnterceptor();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        HttpsUtils.SSLParams ssl = api.getSSLParams(RxRetrofitApp.getApplication());
        if (ssl != null) {
            builder.sslSocketFactory(ssl.sSLSocketFactory, ssl.trustManager);
        }
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(RxRetrofitApp.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /** Reads the envelope {"status", "message", "result"}; result becomes its JSON text. */
    private static BaseResultEntity<String> parse(String text) {
        JsonObject json = new JsonParser().parse(text).getAsJsonObject();
        JsonElement message = json.get("message");
        JsonElement result = json.get("result");
        BaseResultEntity<String> entity = new BaseResultEntity<>();
        entity.setStatus(json.get("status").getAsInt());
        entity.setMessage(message == null || message.isJsonNull() ? null : message.getAsString());
        if (result != null && !result.isJsonNull()) {
            entity.setResult(result.isJsonPrimitive() ? result.getAsString() : result.toString());
        }
        return entity;
    }

    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof IOException || e instanceof HttpException) {
            return new ApiException(e, ApiException.CODE_NETWORK, "网络错误，请稍后再试");
        }
        return new ApiException(e, ApiException.CODE_PARSE, "数据解析错误");
    }
}
