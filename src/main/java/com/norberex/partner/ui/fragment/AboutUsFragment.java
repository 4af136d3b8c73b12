/*
 * Shows the app name, version and partner contact details, and lets the user copy or open each
 * contact. initView finds views and registers clicks, and initData sets the title and posts the
 * getSystemPartner request. The request callbacks show a wait dialog in onStart, fill the email,
 * WeChat and QQ text views in onNext, and hide the dialog in onFinish. The contact click handlers
 * read back those text views, so before the response arrives they act on whatever text the layout
 * holds.
 */
package com.norberex.partner.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norberex.partner.R;
import com.norberex.partner.entity.api.BusinessInformationApi;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.BusinessInformationEntity;
import com.norberex.partner.ui.BrowserActivity;
import com.norberex.partner.ui.base.BaseRxFragment;
import com.norberex.partner.utils.UIHelper;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.klog.KLog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;

public class AboutUsFragment extends BaseRxFragment {
    private TextView version;
    private TextView appName;

    private TextView tvEmail, tvWeChat, tvQQ;

    /**
     * Counts taps on the version label since the last copy; see the setting_version case.
     */
    private int clickCount = 0;
    private BusinessInformationApi api;
    private BusinessInformationEntity entity;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initView() {
        version = findView(R.id.setting_version);
        appName = findView(R.id.appName);

        version.setText(String.format("当前版本：v%s", TDevice.getVersionName()));
        appName.setText(getResources().getString(R.string.app_name));

        setOnClickById(R.id.setting_agreement);
        setOnClickById(R.id.setting_email);
        setOnClickById(R.id.setting_wx);
        setOnClickById(R.id.setting_qq);

        // The back control and the version label are also handled by this fragment, all through
        // onClick.
        setOnBackListener(this);
        version.setOnClickListener(this);

        tvEmail = findView(R.id.tvEmail);
        tvWeChat = findView(R.id.tvWeChat);
        tvQQ = findView(R.id.tvQQ);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("关于" + getResources().getString(R.string.app_name));

        api = new BusinessInformationApi("getSystemPartner");
        startPost(api);
    }

    @Override
    public void onStart(String method) {
        super.onStart(method);
        showWaitDialog();
    }

    @Override
    public void onNext(BaseResultEntity<String> baseResultEntity, String method) {
        super.onNext(baseResultEntity, method);
        KLog.json(baseResultEntity.getResult());
        // The parsed email, WeChat and QQ values become the text that the click handlers later
        // copy or open.
        entity = stringToEntity(baseResultEntity.getResult(), BusinessInformationEntity.class);

        tvEmail.setText(entity.getEmail());
        KLog.w("entity.getEmail() = " + entity.getEmail());
        tvWeChat.setText(entity.getWechat());
        tvQQ.setText(entity.getQq());
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigationBack:
                getActivity().finish();
                break;
            case R.id.setting_version://版本号
                // 连续点击超过30次后复制渠道号
                if (clickCount < 30) {
                    clickCount++;
                } else {
                    clickCount = 0;
                    String channelId = StringUtils.getMetaValue(getContext(), "TD_CHANNEL_ID");
                    TDevice.copyTextToBoard(channelId);
                }
                break;
            case R.id.setting_agreement://使用协议
                BrowserActivity.show(getActivity(), BaseURL.getRegistrationAgreement());
                break;
            case R.id.setting_email:
                // Copies with no confirmation, unlike the WeChat case, which copies through
                // UIHelper and then asks before opening WeChat.
                String email = tvEmail.getText().toString().trim();
                TDevice.copyTextToBoard(email);
                break;
            case R.id.setting_wx:
                String weChat = tvWeChat.getText().toString().trim();
                UIHelper.copyTextToBoard(weChat);

                // The child fragment manager ties the dialog to this fragment. Confirm opens
                // WeChat through UIHelper.openWX, and cancel only closes the dialog.
                DefaultDialogFragment.getInstantiate(getChildFragmentManager())
                        .setTitle("复制成功")
                        .setMessage("是否调起微信", Gravity.CENTER)
                        .setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (tag, dialog) -> {
                            UIHelper.openWX(getActivity());
                            dialog.dismiss();
                        }).setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.main_red), (tag, dialog) -> dialog.dismiss()).show();
                break;
            case R.id.setting_qq:
                String qq = tvQQ.getText().toString().trim();

                try {
                    // Puts the trimmed QQ text into the uin parameter of a custom-scheme URI for a
                    // group card. When no app handles the intent, startActivity throws and the
                    // message is only logged.
                    String url="mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq + "&card_type=group&source=qrcode";
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
                break;
        }
    }
}
