/*
 * Base for fragments that send API requests through HttpManager and receive the results as its
 * HttpOnNextListener. startPost builds a HttpManager whose requests are bound to this fragment's
 * lifecycle until DESTROY, hands the request over, then reports whether the device has internet.
 * Subclasses override onNext, onError and noNetworkError and tell requests apart by method name.
 * By default onFinish hides the wait dialog and onError handles the session-expired code. The JSON
 * helpers turn the string payloads given to onNext into entities with fastjson or Gson.
 */
package com.norberex.partner.ui.base;

import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.ui.LoginActivity;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.lang.reflect.Type;

public abstract class BaseRxFragment extends BaseFragment implements HttpOnNextListener, View.OnClickListener {
    /**
     * Shows no toast when the network is missing, but noNetworkError is still called.
     */
    public boolean startPost(BaseApi api) {
        return startPost(api, false);
    }

    public boolean startPost(@NonNull BaseApi api, boolean showError) {
        // The anonymous subclass ties each request's observable to this fragment through
        // RxLifecycle, so the subscription ends at DESTROY instead of calling back into a
        // destroyed fragment.
        HttpManager httpManager = new HttpManager(this) {
            @Override
            public <T> LifecycleTransformer<T> bindUntilEvent() {
                return BaseRxFragment.this.bindUntilEvent(FragmentEvent.DESTROY);
            }
        };
        if (api != null) {
            httpManager.doHttpDeal(api);
        }
        // The check runs after the request is handed to HttpManager, so the return value only
        // reports the connection state and does not decide whether the request was sent.
        if (!TDevice.hasInternet()) {
            if (showError) {
                ToastUtils.showShortToast(R.string.no_internet);
            }
            // Lets a subclass react to the missing network for this method name; the default does
            // nothing.
            noNetworkError(api.getMethod());
            return false;
        }
        return true;
    }

    @Override
    public void onStart(String method) {

    }

    @Override
    public void onCache(BaseResultEntity<String> response, String method) {

    }

    @Override
    public void onNext(BaseResultEntity<String> response, String method) {

    }

    /**
     * Called by the library when a request ends, so a wait dialog opened before startPost is
     * closed here unless a subclass overrides this.
     */
    @Override
    public void onFinish(String method) {
        hideWaitDialog();
    }

    @Override
    public void onError(ApiException apiException, String method) {
        // 513: login expired, send the user back to the login screen
        if (apiException.getCode() == 513) {
            ToastUtils.showLongToast(R.string.error_please_try_again_login);
            // The login screen is opened before loginOut clears the session.
            LoginActivity.show(getActivity());
            AppContext.getInstance().loginOut();
        }
    }

    protected void noNetworkError(String method) {

    }

    /**
     * A TypeReference keeps generic parameters such as a list of entities; the unchecked cast
     * means a wrong T shows up only where the caller uses the result.
     */
    public <T> T stringToEntity(String resultJSON, TypeReference type) {
        return (T) JSON.parseObject(resultJSON, type);
    }

    public <T> T stringToEntity(String resultJSON, Class<T> clazz) {
        return JSON.parseObject(resultJSON, clazz);
    }

    /**
     * A new Gson per call; the Type overload lets callers pass generic types such as one taken
     * from a Gson TypeToken.
     */
    public <T> T gsonToEntity(String resultJSON, Type typeOfT) {
        return new Gson().fromJson(resultJSON, typeOfT);
    }

    public <T> T gsonToEntity(String resultJSON, Class<T> classOfT) {
        return new Gson().fromJson(resultJSON, classOfT);
    }

    /**
     * Prefers the cached mActivity and falls back to getActivity(); either one must be a
     * RxAppCompatActivity, or the cast throws ClassCastException.
     */
    protected RxAppCompatActivity getRxActivity() {
        return mActivity != null ? (RxAppCompatActivity) mActivity : (RxAppCompatActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
