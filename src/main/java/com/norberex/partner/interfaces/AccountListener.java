/*
 * Receives a tagged request's start, string result, error and finish, and supplies a phone number
 * through getPhone.
 */
package com.norberex.partner.interfaces;

import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

public interface AccountListener {

    void onStartResult(String tag);

    void onFinishResult(String tag);

    void onNextResult(String result,String tag);

    void onErrorResult(ApiException e,String tag);

    String getPhone();

}
