/*
 * Runs SMS-code login for a phone number. Typing in the phone field mirrors the number to the
 * password tab over EventBus, and together with the code field decides whether the login button is
 * enabled. Requesting a code validates the number and opens a captcha dialog; its confirm posts
 * "getLogonCode", and on success a 60-second countdown subscriber keeps the code button disabled
 * until it completes. The login button posts "doLogonCode" once the agreement box is checked.
 * Start and finish of every request go to the LoginListener, and so do results and errors, except
 * the code request's success and errors with code 0, which are handled here.
 */
package com.norberex.partner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.api.LoginApi;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.interfaces.LoginListener;
import com.norberex.partner.ui.BrowserActivity;
import com.norberex.partner.ui.LoginActivity;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.norberex.partner.ui.dialogs.CaptchaDialogFragment;
import com.norberex.partner.utils.RxUtils;
import com.belnenia.jtools.interfaces.FragmentCallBackListener;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

/**
 * 验证码登录
 */
public class LoginWithCodeFragment extends BaseRxFragment implements FragmentCallBackListener {


    /**
     * Login request, rebuilt with the current phone and code on each login click.
     */
    private LoginApi loginApi;
    private LoginApi getCodeApi;
    /**
     * SMS-code request, rebuilt on each captcha confirm with the phone and image code.
     */
    private LoginApi verifyCodeApi;

    private TextView btRequest;
    private TextView btCode;
    private EditText etTel;
    private EditText etCode;
    /**
     * Last countdown value, written only by setCodeButton; it is set back to 60 whenever the code
     * button is re-enabled.
     */
    private int time = 60;

    private LoginListener loginListener;
    private static final int READ_AND_WRITE = 1001;
    private String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private String telPhone = "";
    private CheckBox userAgreement;
    /**
     * Countdown subscriber; a new one is made for each successful code request and is unsubscribed
     * on an error with code 0.
     */
    private Subscriber subscriber;
    /**
     * Starts as false until the pager's visibility hint arrives. Re-created tabs restore their
     * numbers before that, and two tabs that both mirrored would pass the number back and forth
     * without end.
     */
    private boolean isVisible = false;

    /**
     * Posts the delayed focus of the phone field after an error with code 0; it is replaced on
     * each such error.
     */
    private Handler handler;
    private CaptchaDialogFragment captchaDialogFragment;

    /**
     * The listener set here is replaced in onAttach by the host activity.
     */
    public static LoginWithCodeFragment instantiate(LoginListener loginListener) {
        LoginWithCodeFragment fragment = new LoginWithCodeFragment();
        fragment.loginListener = loginListener;
        return fragment;
    }

    /**
     * 判断是否展示当前页面
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement LoginListener;
        // both onAttach overloads assign the same activity.
        loginListener = (LoginListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            loginListener = (LoginListener) context;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_login_with_code;
    }

    @Override
    protected void initView() {
        // Registration lets setTelNum receive numbers tagged "LoginWithCode"; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        btRequest = fc(R.id.login_with_code);
        etTel = findView(R.id.login_with_code_et_phone);
        etCode = findView(R.id.login_with_code_et_code);
        btCode = fc(R.id.login_with_code_get_code);
        btCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_red));
        // The login button starts disabled, and only the two text watchers enable it.
        btRequest.setFocusable(false);
        btRequest.setClickable(false);
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isVisible) {
                    // Each change is sent trimmed to the password tab's setTelNum.
                    EventBus.getDefault().post(s.toString().trim(), "LoginWithPwd");
                }
                // The phone must be exactly 11 characters: "1380013800" (10) or any 12-character
                // entry disables the button whatever the code holds.
                if (TextUtils.isEmpty(s) || s.length() != 11) {
                    btRequest.setClickable(false);
                    btRequest.setFocusable(false);
                    btRequest.setBackgroundResource(R.drawable.selector_btn_login_normal);
                } else {
                    String code = etCode.getText().toString().trim();
                    // With a code under 4 characters the button is left as the code watcher last
                    // set it.
                    if (code.length() >= 4) {
                        btRequest.setClickable(true);
                        btRequest.setFocusable(true);
                        btRequest.setBackgroundResource(R.drawable.selector_btn_login);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login needs a code of at least 4 characters and an 11-digit phone, the same rules
                // as the phone watcher.
                if (s.toString().trim().length() < 4 || etTel.getText().length() != 11) {
                    btRequest.setClickable(false);
                    btRequest.setFocusable(false);
                    btRequest.setBackgroundResource(R.drawable.selector_btn_login_normal);
                } else {
                    btRequest.setClickable(true);
                    btRequest.setFocusable(true);
                    btRequest.setBackgroundResource(R.drawable.selector_btn_login);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        userAgreement = findView(R.id.user_agreement);
        //用户协议
        setOnClickById(R.id.user_agreement_content);
        //注册
        setOnClickById(R.id.registered);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pre-fills the phone with the value getOrSetUserTelPhone returns for an empty argument;
        // setText fires the phone watcher, which updates the button and mirrors the number if this
        // tab is visible.
        telPhone = AppContext.getInstance().getOrSetUserTelPhone("");
        if (!TextUtils.isEmpty(telPhone)) {
            etTel.setText(telPhone);
            etTel.setSelection(telPhone.length());
        }
        // One dialog per initData call; the click cases and onNext all reuse it.
        captchaDialogFragment = CaptchaDialogFragment.instance(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_confirm:
                String imageCode = captchaDialogFragment.getImageResultCode();
                // An empty image code only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showShortToast("请填写验证码");
                } else {
                    telPhone = etTel.getText().toString();
                    // The phone is re-read from the field here, so edits made while the dialog is
                    // open are what gets sent; onNext handles this method's success.
                    verifyCodeApi = new LoginApi("getLogonCode")
                            .setPhone(telPhone)
                            .setModifyCode("")
                            .setImgCode(imageCode);
                    startPost(verifyCodeApi);
                }
                break;
            case R.id.code_refresh:
                captchaDialogFragment.refreshImgView();
                break;
            //获取验证码
            case R.id.login_with_code_get_code:
                telPhone = etTel.getText().toString();
                if (TextUtils.isEmpty(telPhone)) {
                    ToastUtils.showShortToast("验证码发送失败，请输入手机号");
                } else if (!telPhone.startsWith("1") || telPhone.length() < 11) {
                    ToastUtils.showShortToast("验证码发送失败，请输入正确的手机号");
                } else {
                    TDevice.hideSoftKeyboard(etTel);
                    // No SMS is requested here; the request is sent only from the dialog's
                    // confirm.
                    captchaDialogFragment.show(this, getImageLoader(), telPhone);

                }
                break;
            //登录
            case R.id.login_with_code:
                // The agreement is checked at click time; the code is sent untrimmed.
                if (userAgreement.isChecked()) {
                    telPhone = etTel.getText().toString();
                    TDevice.hideSoftKeyboard(v);
                    String code = etCode.getText().toString();
                    loginApi = new LoginApi("doLogonCode")
                            .setPhone(telPhone)
                            .setCode(code);
                    // Progress comes back through onStart, then onNext or onError, then onFinish,
                    // all with method "doLogonCode".
                    startPost(loginApi);
                } else {
                    ToastUtils.showShortToast("请先阅读并同意《来借用户服务协议》");
                }
                break;
            //用户协议
            case R.id.user_agreement_content:
                BrowserActivity.show(getActivity(), BaseURL.getRegistrationAgreement());
                break;
            //注册
            case R.id.registered:
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).showLoginPage(0);
                }
                break;
        }
    }

    @Override
    public void onStart(String method) {
        super.onStart(method);
        loginListener.onStartResult(method);
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        loginListener.onFinishResult(method);
    }


    @Override
    public void onNext(BaseResultEntity<String> entity, String method) {
        super.onNext(entity, method);
        // Only the code request is handled here, and its result is not passed to the listener.
        if (method.equals("getLogonCode")) {
            ToastUtils.showShortToast("短信已发出，请注意查收！");
            captchaDialogFragment.dismiss();
            // The subscriber must be assigned before countdownTime, which subscribes whatever this
            // field holds.
            subscriber = new Subscriber<Integer>() {
                @Override
                public void onCompleted() {
                    // On completion the button becomes clickable again and shows its default
                    // label.
                    setCodeButton(true, 60);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Integer s) {
                    // Each tick disables the button and shows the value, e.g. 42 gives "重新获取(42)".
                    setCodeButton(false, s);
                }
            };
            countdownTime();
        } else {
            // Other methods, such as "doLogonCode", hand the result string to the listener.
            loginListener.onNextResult(entity.getResult(), method);
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        super.onError(e, method);
        // Code 0 is handled here: hide the wait dialog, show the message, stop the countdown,
        // re-enable the code button and after 500 ms focus the phone field with the keyboard. Any
        // other code goes to the listener with the last phone read.
        if (e.getCode() == 0) {
            if (getActivity() instanceof LoginActivity) {
                ((LoginActivity) getActivity()).hideWaitDialog();
            }
            ToastUtils.showShortToast(e.getMessage());
            // Stops the countdown so no later tick can disable the button after the reset below.
            if (null != subscriber && !subscriber.isUnsubscribed()) {
                subscriber.unsubscribe();
            }
            setCodeButton(true, 60);
            // Drops a focus request still pending from an earlier error, so only one runs.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etTel.setFocusable(true);
                    etTel.setFocusableInTouchMode(true);
                    etTel.requestFocus();
                    TDevice.showSoftKeyboard(etTel);
                    // Empties the handler's queue once the focus and keyboard are done.
                    handler.removeCallbacksAndMessages(null);
                    KLog.w("手机号获取焦点");
                }
            }, 500);
        } else {
            loginListener.onErrorResult(e, telPhone);
        }
    }

    /**
     * 设置当前获取验证码按钮的状态
     */
    private void setCodeButton(boolean isClick, int time) {
        // isClick true enables the button with its default label; false disables it with the
        // seconds shown, e.g. (false, 5) gives "重新获取(5)".
        this.time = time;
        btCode.setFocusable(isClick);
        btCode.setClickable(isClick);
        if (isClick) {
            btCode.setText(R.string.login_get_sms_code);
        } else {
            btCode.setText(String.format("重新获取(%s)", String.valueOf(time)));
        }
    }

    private void countdownTime() {
        // Bound to the DESTROY event, so the countdown stops with the fragment; the subscriber
        // field must already hold the new subscriber.
        RxUtils.getCountdownObservable(60)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(subscriber);
    }

    @org.simple.eventbus.Subscriber(tag = "LoginWithCode")
    public void setTelNum(String telNum) {
        etTel.setText(telNum);
        etTel.setSelection(telNum.length());
    }

    @Override
    public boolean callBack() {
        TDevice.hideSoftKeyboard(etTel);
        return true;
    }
}
