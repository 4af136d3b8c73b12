/*
 * Base for the app's API requests. It supplies an interceptor that adds common query parameters,
 * and it returns no custom SSL parameters. The isAddLogin flag starts true and decides whether any
 * interceptor is returned.
 */
package com.norberex.partner.entity.base;

import android.content.Context;

import com.norberex.partner.AppContext;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.jtools.utils.TDevice;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasicParamsInterceptor;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.HttpsUtils;

public abstract class BelneNiaApi extends BaseApi {

    private boolean  isAddLogin=true;

    public boolean isAddLogin() {
        return isAddLogin;
    }

    public void setAddLogin(boolean addLogin) {
        isAddLogin = addLogin;
    }

    /**
     * 获取公共参数拦截器
     */
    @Override
    public BasicParamsInterceptor getRequestParamsOnterceptor() {
        // When the flag is false, null is returned instead of an interceptor.
        if(!isAddLogin){
            return null;
        }
        BasicParamsInterceptor.Builder paramsInterceptor = new BasicParamsInterceptor.Builder();
        // A user who is not logged in still gets a built interceptor, but it carries no
        // parameters, not even the version or channel ones.
        if(AppContext.getInstance().isLogin()){
            paramsInterceptor.addQueryParam("token", AppContext.getInstance().getCurrentUser().getToken());
            paramsInterceptor.addQueryParam("uid", AppContext.getInstance().getCurrentUser().getUserid());
            paramsInterceptor.addQueryParam("appVersionCode", String.valueOf(TDevice.getVersionCode()));
            paramsInterceptor.addQueryParam("appVersionName", TDevice.getVersionName());
            // The channel is read from the application's manifest meta-data under the key
            // "UMENG_CHANNEL".
            paramsInterceptor.addQueryParam("appChannel", StringUtils.getMetaValue(AppContext.context, "UMENG_CHANNEL"));

        }
        return paramsInterceptor.build();
    }

    /**
     * https请求的证书，不使用自定义证书
     *
     * @param context
     */
    @Override
    public HttpsUtils.SSLParams getSSLParams(Context context) {
        return null;
    }
}
