/*
 * Dialog fragment base with the same request flow as the activity base. startPost checks for a
 * connection and then passes the API to an HttpManager whose subscription ends when this fragment
 * is destroyed. The listener callbacks and onClick are empty defaults for subclasses. onError
 * turns error code 513 into a re-login prompt followed by sign-out, and two stringToEntity
 * overloads parse JSON with fastjson.
 */
package com.norberex.partner.ui.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.ui.LoginActivity;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public class BaseRxDialogFragment extends RxDialogFragment implements HttpOnNextListener, View.OnClickListener {

    /**
     * Left empty so subclasses can register this fragment as a click listener and override only
     * what they need.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 发送正常的请求参数
     */
    public boolean startPost(BaseApi baseApi){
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
                // FragmentEvent.DESTROY ties the request to this fragment's lifetime rather than
                // to the host activity's.
                return BaseRxDialogFragment.this.bindUntilEvent(FragmentEvent.DESTROY);
            }
        };
        boolean result=true;
        // Without a connection nothing is sent: the optional toast is shown, noNetworkError
        // receives the method name and the method returns false.
        if (!TDevice.hasInternet()){
            if (isToast){
                ToastUtils.showShortToast(R.string.no_internet);
            }
            noNetworkError(baseApi.getMethod());
            result=false;
        }else {
            httpManager.doHttpDeal(baseApi);
        }
        return result;
    }

    /**
     * Empty hook, called only from startPost when there is no connection.
     */
    protected void noNetworkError(String method) {

    }

    @Override
    public void onStart(String method) {

    }

    @Override
    public void onCache(BaseResultEntity<String> resultEntity, String method) {

    }

    @Override
    public void onNext(BaseResultEntity<String> resultEntity, String method) {

    }

    @Override
    public void onFinish(String method) {

    }

    @Override
    public void onError(ApiException ex, String method) {
        // Code 513 gets the same handling as in the activity base: a re-login toast, LoginActivity
        // opening and sign-out.
        if (ex.getCode()==513) {
            ToastUtils.showLongToast("请重新登录!");
            LoginActivity.show(getActivity());
            AppContext.getInstance().loginOut();
        }
    }

    /**
     * The cast to T is unchecked, so a mismatched TypeReference shows up only as a
     * ClassCastException in the caller.
     */
    public <T> T stringToEntity(String result, TypeReference type) {
        return (T) JSON.parseObject(result, type);
    }

    public <T> T stringToEntity(String result, Class<T> clazz) {
        return JSON.parseObject(result, clazz);
    }
}
