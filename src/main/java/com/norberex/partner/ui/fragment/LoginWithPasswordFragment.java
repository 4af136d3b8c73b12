/*
 * Runs password login for a phone number. Typing the phone mirrors it to the code tab over
 * EventBus while this tab is visible, and the login button is enabled when the phone is non-empty
 * and the password has at least 6 characters. A click with the agreement checked posts "doLogon";
 * start, finish, results and most errors go to the LoginListener. Errors with code 0 are counted
 * here: the first shows a toast and each later one offers password recovery in a dialog, while
 * code 3 reports an unregistered number.
 */
package com.norberex.partner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.norberex.partner.ui.SettingDetailActivity;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jtools.interfaces.FragmentCallBackListener;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginWithPasswordFragment extends BaseRxFragment implements FragmentCallBackListener{

    private LoginListener loginListener;

    private LoginApi loginApi;

    private TextView btRequest;

    private EditText etTel;

    private EditText etPassword;
    private CheckBox userAgreement;
    private String telPhone = "";
    /**
     * Starts as false, so the number is mirrored only once the pager's visibility hint arrives.
     */
    private boolean isVisible = false;
    /**
     * Counts code-0 errors over the fragment's lifetime; nothing here resets it, so after one
     * failure every later one opens the dialog.
     */
    int errorNum = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads cast the host to LoginListener; a host that does not implement
        // it throws ClassCastException.
        if (context instanceof Activity) {
            loginListener = (LoginListener) context;
        }
    }

    @Override
    public void onStart(String method) {
        super.onStart(method);
        // Forwarded so the host sees each request start; onFinish does the same for its end.
        loginListener.onStartResult(method);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView that lets setTelNum receive "LoginWithPwd"
        // posts.
        EventBus.getDefault().unregister(this);
    }

    public static LoginWithPasswordFragment instantiate(LoginListener loginListener) {
        LoginWithPasswordFragment fragment = new LoginWithPasswordFragment();
        // Replaced by the host activity in onAttach.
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
        loginListener = (LoginListener) activity;

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_login_with_password;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        etTel = findView(R.id.login_with_password_account);
        etPassword = findView(R.id.login_with_password_password);

        btRequest = fc(R.id.login_with_pwd);
        // The login button starts disabled, and only the two watchers enable it.
        btRequest.setFocusable(false);
        btRequest.setClickable(false);
        setOnClickById(R.id.forgetPwd);
        etTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isVisible) {
                    // Only the visible tab posts, so the copy set on the other tab is not sent
                    // back here.
                    EventBus.getDefault().post(s.toString().trim(), "LoginWithCode");
                }
                String pwd = etPassword.getText().toString();
                // There is no phone length rule, unlike the code tab: phone "1" with password
                // "abcdef" enables the button, while "abcde" does not.
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(s) || pwd.length() < 6) {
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
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tel = etTel.getText().toString();
                // Same rule from the password side, counted on the untrimmed text, so six spaces
                // count as 6 characters.
                if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(s) || s.length() < 6) {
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
        //注册
        setOnClickById(R.id.registered);

        setOnClickById(R.id.user_agreement_content);
        userAgreement = findView(R.id.user_agreement);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Pre-fills only an empty field, so any text already in it is kept; setText fires the
        // phone watcher.
        if (TextUtils.isEmpty(etTel.getText().toString().trim())) {
            telPhone = AppContext.getInstance().getOrSetUserTelPhone("");
            etTel.setText(telPhone);
            etTel.setSelection(telPhone.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_agreement_content:
                BrowserActivity.show(getActivity(), BaseURL.getRegistrationAgreement());
                break;
            //注册
            case R.id.registered:
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).showLoginPage(1);
                }
                break;
            case R.id.forgetPwd:
                // The number passed on is whatever the field holds, possibly empty.
                telPhone = etTel.getText().toString();
                SettingDetailActivity.show(getActivity(), 10, telPhone, 0);
                break;
            //登录
            case R.id.login_with_pwd:
                // Without the agreement checked only a toast is shown and no request is sent.
                if (userAgreement.isChecked()) {
                    TDevice.hideSoftKeyboard(v);
                    telPhone = etTel.getText().toString();
                    String password = etPassword.getText().toString();
                    loginApi = new LoginApi("doLogon")
                            .setPhone(telPhone)
                            .setPwd(password);

                    // Progress returns through onStart, then onNext or onError, then onFinish,
                    // with method "doLogon".
                    startPost(loginApi);
                } else {
                    ToastUtils.showShortToast("请先阅读并同意《来借用户服务协议》");
                }
                break;
        }
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        loginListener.onFinishResult(method);
    }

    @Override
    public void onNext(BaseResultEntity<String> entity, String method) {
        super.onNext(entity, method);
        // Every result, whatever its method, goes to the listener.
        loginListener.onNextResult(entity.getResult(), method);
    }

    @Override
    public void onError(ApiException e, String method) {
        super.onError(e, method);
        if (e.getCode() == 0) {
            if (getActivity() instanceof LoginActivity) {
                ((LoginActivity) getActivity()).hideWaitDialog();
            }
            // First failure: errorNum becomes 1 and a toast shows; second: 2, and the dialog
            // opens.
            errorNum += 1;
            if (errorNum > 1) {
                DefaultDialogFragment.getInstantiate(getFragmentManager())
                        .setTitle("密码错误是否找回密码")
                        .setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (s, jDialogInterface) -> {
                            // Confirm opens the same screen as the forgot-password link, with the
                            // phone from the last login click or from initData.
                            SettingDetailActivity.show(getActivity(), 10, telPhone, 0);
                            jDialogInterface.dismiss();
                        })
                        .setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.text_content), (s, jDialogInterface) -> {
                            jDialogInterface.dismiss();
                        })
                        .show();
            } else {
                ToastUtils.showShortToast("密码错误");
            }
        } else if (e.getCode() == 3) {
            // Code 3 hides the wait dialog here and does not reach the listener.
            if (getActivity() instanceof LoginActivity) {
                ((LoginActivity) getActivity()).hideWaitDialog();
            }
            ToastUtils.showShortToast("该手机号尚未注册");
        } else {
            // Any other code goes to the listener with the phone from the last login click or from
            // initData.
            loginListener.onErrorResult(e, telPhone);
        }
    }

    @Subscriber(tag = "LoginWithPwd")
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
