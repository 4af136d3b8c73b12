/*
 * Settings screen for password change, update check, cache clearing, app sharing and logout.
 * initData creates the captcha dialog and posts getSystemPartner, whose response supplies
 * shareUrl, and onResume reads the logged-in phone into mPhone and toggles the logout row. A
 * password change runs in steps: the captcha dialog, whose confirm and refresh taps come back to
 * this fragment's onClick, then a masked-phone confirmation, then the getLogonCode request, and on
 * success the detail screen. onStart and onFinish show and hide the wait dialog only for those two
 * request names.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.api.BusinessInformationApi;
import com.norberex.partner.entity.api.LoginApi;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.BusinessInformationEntity;
import com.norberex.partner.ui.SettingDetailActivity;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.norberex.partner.ui.dialogs.CaptchaDialogFragment;
import com.norberex.partner.ui.dialogs.ShareDialogFragment;
import com.norberex.partner.ui.upApp.CheckUpdateManager;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.ToastUtils;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppSettingFragment extends BaseRxFragment {
    private TextView logout;
    private String mPhone = "";//手机号码-用来获取验证码
    private BusinessInformationApi api;
    private BusinessInformationEntity entity;

    /**
     * Null until the getSystemPartner response arrives; until then the share case falls back to
     * BaseURL.getAppShareUrl.
     */
    private String shareUrl;
    private String shareTitle = "我在比推找到了推广渠道！你也快来试试吧！";
    private String shareContent = "一站式解决您的运营推广问题-比推-一个靠谱的商务运营助手！";
    /**
     * Created in initData and dereferenced by three onClick cases, so those taps need initData to
     * have run first.
     */
    private CaptchaDialogFragment captchaDialogFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_app_set;
    }

    @Override
    protected void initView() {
        setOnClickById(R.id.setting_change_pwd);
        setOnClickById(R.id.setting_update_app);
        setOnClickById(R.id.setting_clean_data);

        setOnClickById(R.id.setting_share);

        logout = fc(R.id.setting_logout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on each resume, so coming back to this screen after logging in or out updates
        // the row. mPhone keeps its last value when logged out.
        if (isLogin(false)) {
            mPhone = AppContext.getInstance().getCurrentUser().getTelephone();
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This id and code_refresh are not registered in initView. This fragment is passed to
            // the captcha dialog's show, and these two cases react to that dialog's buttons.
            case R.id.dialog_confirm://验证码
                String imageCode = captchaDialogFragment.getImageResultCode();
                // The captcha dialog closes before the check, so an empty captcha ends with a
                // toast and the user must tap change password again.
                captchaDialogFragment.dismiss();
                if (TextUtils.isEmpty(imageCode)) {
                    ToastUtils.showShortToast("请填写验证码");
                    return;
                }
                // Masks the fourth to seventh characters, so 12345678901 becomes 123****8901.
                // mPhone needs at least 11 characters, otherwise substring throws.
                String telPhone = mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11);
                DefaultDialogFragment.getInstantiate(getFragmentManager())
                        .setTitle("修改登录密码")
                        .setMessage(String.format("将给手机%s发送验证码", telPhone), Gravity.CENTER)
                        .setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (s, jDialogInterface) -> {
                            // The phone is re-read from the current user at confirm time. The
                            // request carries modify code 1 and the typed captcha, and its success
                            // is handled in onNext.
                            mPhone = AppContext.getInstance().getCurrentUser().getTelephone();
                            startPost(new LoginApi("getLogonCode").setPhone(mPhone).setModifyCode("1").setImgCode(imageCode));
                            jDialogInterface.dismiss();
                        }).setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.text_content), (s, jDialogInterface) -> {
                    jDialogInterface.dismiss();
                }).show();
                break;
            case R.id.code_refresh://刷新验证码
                captchaDialogFragment.refreshImgView();
                break;
            case R.id.setting_change_pwd://修改密码
                // Opens the captcha dialog only when logged in and a phone was read in onResume.
                if (isLogin() && !TextUtils.isEmpty(mPhone)) {
                    captchaDialogFragment.show(this, getImageLoader(), mPhone);
                }
                break;
            case R.id.setting_update_app://检查app更新
                CheckUpdateManager.getInstantiate(getRxActivity()).checkUpdate(true, false);
                break;
            case R.id.setting_clean_data://清除缓存
                DefaultDialogFragment.getInstantiate(getFragmentManager())
                        .setTitle("是否清空缓存?")
                        .setOnConfirmListener("清空", ContextCompat.getColor(getActivity(), R.color.text_content), (tag, dialog) -> {
                            showWaitDialogDelay();
                            // Glide's disk cache must be cleared off the main thread, hence
                            // subscribeOn io. The cookie table and SPUtil are cleared in the same
                            // step, and the toast and the hiding of the wait dialog then run on
                            // the main thread.
                            Observable.create(subscriber -> {
                                Glide.get(getActivity()).clearDiskCache();
                                CookieDbUtil.getInstance().deleteAll();
                                SPUtil.clear();
                                subscriber.onNext("清空缓存");
                                subscriber.onCompleted();
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(s -> {
                                        ToastUtils.showShortToast("缓存已清除");
                                        hideWaitDialog();
                                    });
                            // Closes the confirm dialog at once, while the clearing continues in
                            // the background behind the wait dialog.
                            dialog.dismiss();
                        }).setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.text_content), null).show();
                break;
            case R.id.setting_share://分享应用
                // An empty shareType means the share dialog posts nothing on EventBus after
                // sharing.
                ShareDialogFragment.newInstantiate(getFragmentManager())
                        .setShareContent("", TextUtils.isEmpty(shareUrl) ? BaseURL.getAppShareUrl() : shareUrl, shareTitle, shareContent)
                        .show();
                break;
            case R.id.setting_logout://退出登录
                DefaultDialogFragment.getInstantiate(getFragmentManager())
                        .setTitle("是否确认退出？")
                        .setOnConfirmListener("确定", new JDialogInterface.OnConfirmListener() {
                            @Override
                            public void onConfirm(String s, JDialogInterface jDialogInterface) {
                                // The logout call runs before the activity finishes.
                                AppContext.getInstance().loginOut();
                                getActivity().finish();
                                jDialogInterface.dismiss();
                            }
                        }).setOnCancelListener("取消", new JDialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(String s, JDialogInterface jDialogInterface) {
                        jDialogInterface.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("设置");
        setOnBackListener(null);

        // The child fragment manager keeps the captcha dialog scoped to this fragment.
        captchaDialogFragment = CaptchaDialogFragment.instance(getChildFragmentManager());

        api = new BusinessInformationApi("getSystemPartner");
        startPost(api);
    }

    @Override
    public void onNext(BaseResultEntity<String> baseResultEntity, String method) {
        // Responses are told apart by request name. getLogonCode opens SettingDetailActivity with
        // the phone the code was sent to, and getSystemPartner stores the share link.
        switch (method) {
            case "getLogonCode":
                ToastUtils.showLongToast("短信已发出，请注意查收！");
                SettingDetailActivity.show(getActivity(), 9, mPhone, 1);
                break;
            case "getSystemPartner":
                entity = stringToEntity(baseResultEntity.getResult(), BusinessInformationEntity.class);
                shareUrl = entity.getShareurl();
                break;
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        switch (method) {
            case "getLogonCode":
                // Code 0 shows the server's message, and any other code shows a generic failure
                // text. Errors for getSystemPartner show no message.
                if (e.getCode() == 0) {
                    ToastUtils.showLongToast(e.getMessage());
                } else {
                    ToastUtils.showLongToast("获取短信失败，请稍后再试...");
                }
                break;
        }
    }

    @Override
    public void onStart(String method) {
        switch (method) {
            case "getLogonCode":
            case "getSystemPartner":
                showWaitDialogDelay();
                break;
        }
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        switch (method) {
            case "getLogonCode":
            case "getSystemPartner":
                hideWaitDialog();
                break;
        }
    }
}
