/*
 * First step of password recovery: the phone field enables the next button once it holds at least
 * 11 characters. Pressing next with a number that also starts with "1" opens a captcha dialog.
 * Confirming the dialog posts a "getLogonCode" request carrying the phone, modify code "1" and the
 * typed image code. The request callbacks, matched on that method name, show and hide a wait
 * dialog and toast the result; on success they dismiss the captcha and open the next settings
 * screen. The fragment is on the event bus from initView until onDestroy, and a
 * "CHANGE_PWD_SUCCESS" event finishes the host activity.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norberex.partner.R;
import com.norberex.partner.entity.api.LoginApi;
import com.norberex.partner.ui.SettingDetailActivity;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.norberex.partner.ui.dialogs.CaptchaDialogFragment;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 忘记密码步骤一
 */
public class ForgetPasswordFragment extends BaseRxFragment
{

    private TextView btNext;
    private EditText etTel;
    /**
     * Set by instantiate before the view exists and read by initView to prefill the field.
     * Overwritten with the trimmed field text on next and confirm, then passed on in onNext.
     */
    private String mPhone;
    /**
     * Created in initData and used by onClick and onNext, so those paths assume initData has
     * already run.
     */
    private CaptchaDialogFragment captchaDialogFragment;

    /**
     * Stores the phone straight on the new instance. A null or empty phone leaves the field blank
     * and the next button disabled.
     */
    public static ForgetPasswordFragment instantiate(String phone)
    {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.mPhone = phone;
        return fragment;
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void initView()
    {
        // Needed for changePwdCallBack to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // set title
        setTitle("找回密码");
        setOnBackListener(this);

        btNext = fc(R.id.forget_password_next);
        etTel = findView(R.id.forget_tel);

        // 设置手机号码
        etTel.setText(mPhone);
        if (!TextUtils.isEmpty(mPhone))
        {
            // Puts the cursor after the prefilled text. It is guarded because length() cannot be
            // taken on a null phone.
            etTel.setSelection(mPhone.length());
        }
        // Applies the same rule as the text watcher, so the first state matches later edits. For
        // example, a 10-character prefill leaves the button unclickable with the normal
        // background.
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() >= 11)
        {
            btNext.setClickable(true);
            btNext.setFocusable(true);
            btNext.setBackgroundResource(R.drawable.selector_btn_login);
        } else
        {
            btNext.setClickable(false);
            btNext.setFocusable(false);
            btNext.setBackgroundResource(R.drawable.selector_btn_login_normal);
        }
        etTel.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count)
            {
                // Reads the whole field rather than s. Both must be non-empty and the field at
                // least 11 characters long to enable the button.
                String updatePhone = etTel.getText().toString();

                if (TextUtils.isEmpty(updatePhone) || TextUtils.isEmpty(s) || updatePhone.length() < 11)
                {
                    btNext.setClickable(false);
                    btNext.setFocusable(false);
                    btNext.setBackgroundResource(R.drawable.selector_btn_login_normal);
                } else
                {
                    btNext.setClickable(true);
                    btNext.setFocusable(true);
                    btNext.setBackgroundResource(R.drawable.selector_btn_login);

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Uses the child fragment manager so the dialog belongs to this fragment. Every captcha
        // click below relies on it.
        captchaDialogFragment = CaptchaDialogFragment.instance(getChildFragmentManager());
    }

    @Override
    public void onNext(BaseResultEntity<String> entity, String method)
    {
        switch (method)
        {
            case "getLogonCode":
                ToastUtils.showLongToast("短信已发出，请注意查收！");
                // Closes the captcha before leaving for the next step.
                captchaDialogFragment.dismiss();
                // Opens SettingDetailActivity with the phone that was just submitted.
                SettingDetailActivity.show(getActivity(), 9, mPhone, 0);
                break;
        }
    }

    @Override
    public void onError(ApiException e, String method)
    {
        switch (method)
        {
            case "getLogonCode":
                // A code of 0 shows the exception's own message; any other code shows the generic
                // retry text.
                if (e.getCode() == 0)
                {
                    ToastUtils.showLongToast(e.getMessage());
                } else
                {
                    ToastUtils.showLongToast("获取短信失败，请稍后再试...");
                }
                break;

        }
    }

    @Override
    public void onStart(String method)
    {
        switch (method)
        {
            case "getLogonCode":
                // The wait dialog shown here is hidden again in onFinish for the same method.
                showWaitDialogDelay();
                break;
        }
    }

    @Override
    public void onFinish(String method)
    {
        // Calls the base handling first, then hides this fragment's wait dialog.
        super.onFinish(method);
        switch (method)
        {
            case "getLogonCode":
                hideWaitDialog();
                break;
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.navigationBack:
                TDevice.closeKeyboard(etTel);
                getActivity().finish();
                break;
            case R.id.code_refresh:
                captchaDialogFragment.refreshImgView();
                break;
            case R.id.dialog_confirm:
                // An empty captcha answer stops here with a toast, and no request is sent.
                String imageResultCode = captchaDialogFragment.getImageResultCode();
                if (TextUtils.isEmpty(imageResultCode))
                {
                    ToastUtils.showShortToast("请填写验证码");
                    return;
                }
                // 手机号码
                mPhone = etTel.getText().toString().trim();

                LoginApi forget1Api = new LoginApi("getLogonCode");
                forget1Api.setPhone(mPhone).setModifyCode("1").setImgCode(imageResultCode);
                startPost(forget1Api);
                break;
            case R.id.forget_password_next:

                // 手机号码
                mPhone = etTel.getText().toString().trim();

                // Adds a prefix check on top of the watcher's length rule. For example,
                // "23456789012" has 11 characters but fails because it doesn't start with "1".
                if (TextUtils.isEmpty(mPhone) || mPhone.length() < 11
                        || !mPhone.startsWith("1"))
                {
                    ToastUtils.showShortToast("验证码发送失败，请输入正确的手机号");
                } else
                {
                    TDevice.hideSoftKeyboard(etTel);
                    captchaDialogFragment.show(this, getImageLoader(), mPhone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fires for the "CHANGE_PWD_SUCCESS" tag. The int is not read; the event only finishes the
     * host activity.
     */
    @Subscriber(tag = "CHANGE_PWD_SUCCESS")
    public void changePwdCallBack(int code)
    {
        getActivity().finish();
    }
}
