/*
 * Lets a user reset the password for a phone number with an SMS code, then either close the screen
 * or log in again with the new password. When the screen opens, a countdown starts on the code
 * button. Tapping that button shows an image-captcha dialog, and confirming the dialog requests a
 * new SMS code and restarts the countdown. Two text watchers keep the submit button enabled only
 * while the password has 6–20 characters and the code has at least 4. Requests go through
 * startPost, and results come back by method name ("getLogonCode", "modifyPassword", "doLogon") to
 * onStart, onNext, onError and onFinish, each of which switches on that name.
 */
package com.norberex.partner.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.api.LoginApi;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.rxbus.BusEntity;
import com.norberex.partner.rxbus.RxCode;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.norberex.partner.ui.dialogs.CaptchaDialogFragment;
import com.norberex.partner.utils.RxUtils;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import org.simple.eventbus.EventBus;

import rx.Subscriber;

public class ChangePasswordFragment extends BaseRxFragment {

    /**
     * Read from the arguments in initView. 1 finishes the activity after a successful change and 0
     * logs in again. Any other value only shows the success toast and hides the wait dialog.
     */
    private int changePwdType = 0;
    /**
     * Phone number from the arguments. It is sent with every request and masked in initData, so it
     * must have at least 11 characters.
     */
    private String mPhone;

    private TextView btCode;
    private TextView btCPW;
    private EditText etPassword;
    private EditText etCode;
    private TextView changeTel;
    /**
     * Created in initData as a child of this fragment. show receives this fragment, and onClick
     * handles the dialog_confirm and code_refresh ids.
     */
    private CaptchaDialogFragment captchaDialogFragment;

    /**
     * Used only for the re-login request that is built after a successful change.
     */
    private LoginApi loginApi;

    /**
     * The type decides what happens after the password change succeeds. 1 closes the activity. 0
     * logs in again with the new password. Both go in the arguments, so a fragment that the system
     * re-creates keeps them.
     */
    public static ChangePasswordFragment instantiate(String phone, int type) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putInt("type", type);
        changePasswordFragment.setArguments(bundle);

        return changePasswordFragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initView() {
        mPhone = getArguments().getString("phone");
        changePwdType = getArguments().getInt("type");
        setTitle("修改密码");
        setOnBackListener(this);

        btCode = fc(R.id.change_password_get_code);
        btCPW = fc(R.id.change_password_request);
        etPassword = findView(R.id.change_password_password);
        etCode = findView(R.id.change_password_code);
        // Each field has its own watcher, and both watchers recompute the submit-button state from
        // both fields, so an edit in either field can enable or disable it.
        etPassword.addTextChangedListener(getPasswordTextWatcher());
        etCode.addTextChangedListener(getCodeTextWatcher());
        changeTel = findView(R.id.changeTel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	
    	captchaDialogFragment=CaptchaDialogFragment.instance(getChildFragmentManager());

        // Keeps the first three and last four characters and masks the middle, e.g. "abcdefghijk"
        // becomes "abc****hijk". substring(7, 11) throws if mPhone is shorter than 11 characters.
        String telPhone = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
        changeTel.setText(String.format("已向手机%s发送验证码", telPhone));

        // Starts the countdown at once, matching the message that a code was already sent, so the
        // code button stays disabled until the countdown completes.
        countdownTime();

    }

    private TextWatcher getCodeTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = String.valueOf(s);
                String password = etPassword.getText().toString();

                // The password is checked first (6–20 characters), then the code (at least 4). For
                // example, password "abc123" with code "12" leaves the button disabled, and code
                // "1234" enables it.
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    setCPWButton(false);
                } else if (TextUtils.isEmpty(code) || code.length() < 4) {
                    setCPWButton(false);
                } else {
                    setCPWButton(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private TextWatcher getPasswordTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = etCode.getText().toString();
                String password = String.valueOf(s);

                // This watcher checks the code first. It shows a toast asking for the SMS code on
                // every password edit while the code is shorter than 4 characters.
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    setCPWButton(false);
                    ToastUtils.showShortToast("请输入四位短信验证码");
                } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    setCPWButton(false);
                } else {
                    setCPWButton(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    @Override
    public void onNext(BaseResultEntity<String> baseEntity, String method) {
    	
    	switch (method) {
			case "getLogonCode":{
				ToastUtils.showLongToast("短信已发出，请注意查收！");
			}break; 
			case "modifyPassword":{
	            // The result is parsed as a User whose uid and token are stored first. All
	            // follow-up work, including hiding the wait dialog, runs in the callback given to
	            // setUserIdToken.
	            final User user=stringToEntity(baseEntity.getResult(), User.class);
	            AppContext.getInstance().setUserIdToken(user.getUid(), user.getToken(), ()->{
		            ToastUtils.showLongToast("密码修改成功");
	                hideWaitDialog();
	                if (changePwdType == 1) {
	                    getActivity().finish();
	                } else if (changePwdType == 0) {
	                    // Posts 1 under the tag CHANGE_PWD_SUCCESS. It then logs in with the
	                    // password still in the field, and the "doLogon" case below handles that
	                    // result.
	                    EventBus.getDefault().post(1, "CHANGE_PWD_SUCCESS");
	
	                    String password = etPassword.getText().toString();
	                    loginApi = new LoginApi("doLogon")
	                            .setPhone(mPhone)
	                            .setPwd(password);
	                    startPost(loginApi);
	                }
	            });
			}break; 
			case "doLogon":{
				User u = stringToEntity(baseEntity.getResult(),User.class);
				// The activity is finished only inside setUser's callback, after the user has been
				// stored.
				AppContext.getInstance().setUser(u,()->{
					// Listeners on tag CODE_LOGIN receive the freshly logged-in user before the
					// activity closes.
					EventBus.getDefault().post(new BusEntity(0, u), RxCode.CODE_LOGIN);
					hideWaitDialog();
					getActivity().finish();
				});
			}break;
			default: break;
		}
    }

    @Override
    public void onError(ApiException e, String method) {
    	
    	switch (method) {
			case "getLogonCode": {
				// Error code 0 shows the server's message; any other code shows a generic failure
				// toast.
				if (e.getCode() == 0)
		            ToastUtils.showLongToast(e.getMessage());
		        else
		            ToastUtils.showLongToast("获取短信失败，请稍后再试...");
			}break; 
			case "modifyPassword":{
		        if (e.getCode() == 0)
		            ToastUtils.showLongToast(e.getMessage());
		        else
		            ToastUtils.showLongToast("修改密码失败，请稍后再试...");
		        hideWaitDialog();
			}break;
			// A failed re-login shows a toast only for code 0. In every case it hides the dialog
			// and leaves the screen open.
			case "doLogon":{
		        if (e.getCode() == 0)
		           ToastUtils.showShortToast(e.getMessage());
		        hideWaitDialog();
			}break; 
			default:  break;
		}
    }

    @Override
    public void onStart(String method) {
    	
    	switch (method) {
			// All three requests show the delayed wait dialog when they start.
			case "modifyPassword": 
			case "getLogonCode": 
			case "doLogon":{
				 showWaitDialogDelay();
			}break; 
			default: break;
		}
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        // "modifyPassword" is left out here. Its dialog is hidden in onNext's callback or in
        // onError, so it stays up through setUserIdToken and the chained login.
        switch (method) {
			case "getLogonCode": 
			case "doLogon":{
				hideWaitDialog();
			}break; 
			default: break;
		}
    }

	 @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        switch (resId) {
	        // Confirming the captcha with an empty image code stops here and does not restart the
	        // countdown. Otherwise the countdown restarts before the SMS request is sent with the
	        // image code.
	        case R.id.dialog_confirm:{
	        	 String imageCode=captchaDialogFragment.getImageResultCode();
	             if (TextUtils.isEmpty(imageCode)) {
	                 ToastUtils.showShortToast("请填写验证码");
	                 return;
	             }
	
	             countdownTime();
	             startPost(new LoginApi("getLogonCode")
	                     .setPhone(mPhone)
	                     .setModifyCode("1")
	                     .setImgCode(imageCode));
	        }break;
	        case R.id.navigationBack:{
	        	TDevice.closeKeyboard(etCode);
	            getActivity().finish();
	        }break; 
	        case R.id.code_refresh:{
	        	captchaDialogFragment.refreshImgView();
	        }break; 
	        case R.id.change_password_get_code: { // 获取验证码
	        	// Only opens the captcha dialog; the SMS request is sent from the dialog_confirm
	        	// case.
	        	captchaDialogFragment.show(this,getImageLoader(),mPhone);
	        }break; 
	        // Only empty fields are rejected here; the length limits come from the watchers, which
	        // disable the button.
	        case R.id.change_password_request:{
	        	 String code = etCode.getText().toString();
	             if (TextUtils.isEmpty(code)) {
	                 ToastUtils.showShortToast("请输入短信验证码");
	                 return;
	             }
	
	             String pwd = etPassword.getText().toString();
	             if (TextUtils.isEmpty(pwd)) {
	                 ToastUtils.showShortToast("请输入密码");
	                 return;
	             }
	
	             startPost(new LoginApi("modifyPassword").setPhone(mPhone)
	                     .setCode(code)
	                     .setPwd(pwd));
	             TDevice.closeKeyboard(etCode);
            break;
	        }
			default:
				break; 
		}
       
    }


    /**
     * Clickable and focusable follow isClick, and the background switches between the active and
     * the normal login drawable.
     */
    private void setCPWButton(boolean isClick) {
        if (isClick) {
            btCPW.setClickable(true);
            btCPW.setFocusable(true);
            btCPW.setBackgroundResource(R.drawable.selector_btn_login);
        } else {
            btCPW.setClickable(false);
            btCPW.setFocusable(false);
            btCPW.setBackgroundResource(R.drawable.selector_btn_login_normal);
        }
    }

    /**
     * 按钮状态更改
     */
    private void setCodeButton(boolean isClick, int time) {
        if (isClick) {
            btCode.setText(R.string.login_get_sms_code);
            btCode.setTextColor(Color.rgb(91, 91, 91));
        } else {
            // While disabled, the label shows the remaining count, e.g. time 42 gives 重新获取(42).
            btCode.setText(String.format("重新获取(%s)", String.valueOf(time)));
            btCode.setTextColor(Color.rgb(168, 168, 168));
        }
        btCode.setFocusable(isClick);
        btCode.setClickable(isClick);
    }

    /**
     * 开启获取短信倒计时
     */
    private void countdownTime() {
        // Bound to the DESTROY event, so the subscription ends with the fragment. When it
        // completes, setCodeButton(true, 0) makes the button clickable again with the
        // string-resource label.
        RxUtils.getCountdownObservable(60).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                btCode.setText("重新发送");
                setCodeButton(true, 0);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                // setCodeButton sets the text again right after this, so the label shown on each
                // tick is the one it formats from the same count.
                btCode.setText(String.format("发送（%s）", String.valueOf(integer)));
                setCodeButton(false, integer);
            }
        });
    }

}
