/*
 * Builds the SMS-code, login, code-login and password-change requests. The constructor stores one
 * of the method constants, which equal the server's method names, and chained setters fill in
 * phone, password and codes. getObservable then chooses the HttpPostService call. Before choosing,
 * it reads device info as JSON, logs it, and replaces the phone field with its
 * AsymmetricEncryption form. Passwords are encrypted only for the two requests that send them.
 */
package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;
import com.norberex.partner.utils.UIHelper;
import com.belnenia.jtools.utils.AeroGearCrypto.AsymmetricEncryption;
import com.belnenia.klog.KLog;

import retrofit2.Retrofit;

import rx.Observable;

public class LoginApi extends BelneNiaApi {

    public static final String GET_LOGON_CODE = "getLogonCode";
    public static final String DO_LOGON = "doLogon";
    public static final String LOGIN_CODE = "doLogonCode";
    public static final String MODIFY_PASSWORD = "modifyPassword";

    private String phone;      //用户手机号
    private String pwd;       //用户密码
    private String code;        //短信验证码
    private String imgCode;      //图形验证码
    private String modifyCode = "";

    public LoginApi(String method) {
        setMethod(method);
    }


    public LoginApi setImgCode(String imgCode) {
        this.imgCode = imgCode;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public LoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginApi setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getCode() {
        return code;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    public LoginApi setModifyCode(String modifyCode) {
        this.modifyCode = modifyCode;
        return this;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        Observable<String> observable = null;
        HttpPostService httpPostService = retrofit.create(HttpPostService.class);
        String userInfo = UIHelper.getDeviceInfoToJson();
        KLog.w("userInfo = " + userInfo);
        KLog.json(userInfo);
        // The field itself is overwritten, so after this point getPhone returns the encrypted text
        // rather than the number that was set.
        phone = AsymmetricEncryption.encrypt(phone);
        switch (getMethod()) {
            case GET_LOGON_CODE:
                // Sends modifyCode (empty unless set), the image code as set, and a fixed
                // devicetype of "2". Device info is not sent with this request.
                observable = httpPostService.getLogonCode(modifyCode, imgCode, "2", phone);
                break;
            case DO_LOGON:
                pwd = AsymmetricEncryption.encrypt(pwd);
                observable = httpPostService.doLogon(phone, pwd, userInfo);
                break;
            case LOGIN_CODE:
                // The SMS code is sent as entered; only the phone is encrypted here.
                observable = httpPostService.doLogonCode(phone, code, userInfo);
                break;
            case MODIFY_PASSWORD:
                pwd = AsymmetricEncryption.encrypt(pwd);
                observable = httpPostService.modifyPassword(phone, code, pwd, "2");
                break;
        }
        return observable;
    }

}
