/*
 * Activity base for network calls: startPost either hands an API request to an HttpManager tied to
 * the activity's lifecycle or reports a missing connection. The HttpOnNextListener callbacks
 * receive the results, and all of them are empty here except onError. onError answers error code
 * 513 by asking the user to log in again and signing out. The remaining helpers turn a JSON string
 * into objects with fastjson or Gson.
 */
package com.norberex.partner.ui.base;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.ui.LoginActivity;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;

/**
 * 网络请求的Activity基类
 */
public abstract class BaseRxActivity extends BaseActivity implements HttpOnNextListener {

    /**
     * 发送正常的请求参数
     */
    public boolean startPost(BaseApi baseApi)
    {
        return startPost(baseApi,true);
    }

    /**
     * 发送普通的请求参数
     * @param baseApi
     * @param isToast 是否显示toast提示
     * @return
     */
    public boolean startPost(@NonNull BaseApi baseApi, boolean isToast) {
        // 请求的管理类
        HttpManager httpManager = new HttpManager(this) {
            @Override
            public <T> LifecycleTransformer<T> bindUntilEvent() {
                // Binding to ActivityEvent.DESTROY ends the request's subscription when this
                // activity is destroyed, so no callbacks arrive after that.
                return BaseRxActivity.this.bindUntilEvent(ActivityEvent.DESTROY);
            }
        };
        // The request is sent only when a connection exists. Otherwise it returns false and
        // noNetworkError receives the method name.
        boolean result=true;
        if (!TDevice.hasInternet()){
            if (isToast){
                ToastUtils.showShortToast(R.string.no_internet);
            }
            noNetworkError(baseApi.getMethod());
            result=false;
        }else {
            httpManager.doHttpDeal(baseApi);
        }
        // true only means the request was handed to the HttpManager. Its outcome comes later
        // through the listener callbacks.
        return result;
    }

    /**
     * Empty hook that a subclass overrides to react when startPost gave up for lack of a
     * connection.
     */
    protected void noNetworkError(String method) {}

    @Override
    public void onCache(BaseResultEntity<String> resultEntity, String method) {

    }

    @Override
    public void onNext(BaseResultEntity<String> resultEntity, String method) {

    }

    @Override
    public void onError(ApiException ex, String method) {
        // For code 513 the user sees a long toast asking to log in again, LoginActivity opens and
        // loginOut clears the app's login state. Subclasses that override this method handle the
        // other codes.
        if (ex.getCode() == 513) {
            ToastUtils.showLongToast("请重新登录!");
            LoginActivity.show(getActivity());
            AppContext.getInstance().loginOut();
        }
    }
    @Override
    public void onStart(String method) {

    }

    @Override
    public void onFinish(String method) {

    }

    /**
     * The cast is unchecked, so T is whatever the caller assigns the result to. A TypeReference
     * for a different type fails only with a ClassCastException where the result is used.
     */
    public <T> T stringToEntity(String result, TypeReference type) {
        return (T) JSON.parseObject(result, type);
    }

    public <T> T stringToEntity(String result, Class<T> clazz) {
        return JSON.parseObject(result, clazz);
    }

    /**
     * 将json转化成对象
     *
     * @param result json 字符串
     * @param type   type<T>,具体的对象类型
     * @return 具体的对象类型
     */
    public <T> T gsonToEntity(String result, Type type) {
        // The Type overload is for generic targets such as a list of entities, which a Class
        // object cannot describe. A new Gson is built on every call.
        return new Gson().fromJson(result, type);
    }

    /**
     * 将json转化成对象
     *
     * @param result json 字符串
     * @param clazz  对象类型
     * @return 具体的对象类型
     */
    public <T> T gsonToEntity(String result, Class<T> clazz) {
        return new Gson().fromJson(result, clazz);
    }
}
