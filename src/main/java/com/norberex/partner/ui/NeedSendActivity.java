/*
 * Screen for publishing a demand from six text inputs. Submitting trims the inputs, requires
 * product name, contact and phone, and posts them through a NeedsApi built for "releaseDemand".
 * BaseRxActivity's startPost then drives the onStart, onNext, onError and onFinish callbacks for
 * the wait dialog, success dialog and error toast. Both the navigation back button and the system
 * back key go through saveDraft, which finishes at once when every input is empty, or else asks
 * whether to keep a draft in JSPUtil. initView refills the inputs from that draft the next time
 * the screen opens.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norberex.partner.R;
import com.norberex.partner.entity.api.NeedsApi;
import com.norberex.partner.entity.resulte.NeedSendEntity;
import com.norberex.partner.ui.base.BaseRxActivity;
import com.norberex.partner.utils.JSPUtil;
import com.norberex.partner.widget.SoftKeyInputHidWidget;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

public class NeedSendActivity extends BaseRxActivity {
    private EditText productName;
    private EditText userName;
    private EditText userTel;
    private EditText userQQ;
    private EditText userWeChat;
    private EditText content;
    /**
     * Trimmed snapshot of the inputs, written by both the submit path and saveDraft; the draft
     * dialog's confirm lambda reads these values.
     */
    private String pName;
    private String uName;
    private String uTel;
    private String uQQ;
    private String uWeChat;
    private String pContent;
    private TextView navigationRightTitle;
    /**
     * Built once in initData and reused; each submit overwrites all six values before posting.
     */
    private NeedsApi api;

    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));
        WDStatusBarHelper.setStatusBarLightMode(getActivity());
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, NeedSendActivity.class);
        // A non-Activity context has no task to launch into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_need_send;
    }

    @Override
    protected void initView() {
        SoftKeyInputHidWidget.assistActivity(this);
        setOnBackListener(this);
        productName = findView(R.id.productName);
        userName = findView(R.id.userName);
        userTel = findView(R.id.userTel);
        userQQ = findView(R.id.userQQ);
        userWeChat = findView(R.id.userWeChat);
        content = findView(R.id.content);
        navigationRightTitle = fc(R.id.navigationRightTitle);
        navigationRightTitle.setText("发布");
        navigationRightTitle.setVisibility(View.VISIBLE);

        //判断是否保存草稿
        boolean isSaveDraft = JSPUtil.isSaveDraft();
        // Restores the saved draft into the inputs only when JSPUtil reports that one was saved.
        if (isSaveDraft) {
            NeedSendEntity entity = JSPUtil.getDraft();
            productName.setText(entity.getpName());
            userName.setText(entity.getuName());
            userTel.setText(entity.getuTel());
            userQQ.setText(entity.getuQQ());
            userWeChat.setText(entity.getuWeChat());
            content.setText(entity.getpContent());
        }
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        setTitle("发需求");
        TDevice.showSoftKeyboard(productName);

        api = new NeedsApi("releaseDemand");
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then handles the two navigation buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigationBack:
                // Closes the keyboard, then follows the same draft prompt as the system back key.
                TDevice.closeKeyboard(content);
                saveDraft();
                break;
            case R.id.navigationRightTitle:
                //发布需求
                pName = productName.getText().toString().trim();
                uName = userName.getText().toString().trim();
                uTel = userTel.getText().toString().trim();
                uQQ = userQQ.getText().toString().trim();
                uWeChat = userWeChat.getText().toString().trim();
                pContent = content.getText().toString().trim();
                // Only the first three inputs are required; QQ, WeChat and content may be empty.
                // For example, product "A", contact "B" and an empty phone give the phone toast,
                // and nothing is sent.
                if (TextUtils.isEmpty(pName)) {
                    ToastUtils.showShortToast("请填写产品名称");
                } else if (TextUtils.isEmpty(uName)) {
                    ToastUtils.showShortToast("请填写联系人");
                } else if (TextUtils.isEmpty(uTel)) {
                    ToastUtils.showShortToast("请填写手机号");
                } else {
                    api.setpName(pName)
                            .setuTel(uTel)
                            .setuName(uName)
                            .setuQQ(uQQ)
                            .setuWeChat(uWeChat)
                            .setpContent(pContent);
                    // The result arrives through the callbacks below.
                    startPost(api);
                }
                break;
        }
    }

    @Override
    public void onStart(String method) {
        super.onStart(method);
        // Shown for the length of the request and hidden in onFinish.
        showWaitDialog();
    }

    @Override
    public void onNext(BaseResultEntity<String> entity, String method) {
        super.onNext(entity, method);
        // On success, the dialog's confirm button closes the keyboard and finishes the screen.
        DefaultDialogFragment.getInstantiate(getSupportFragmentManager())
                .setTitle("发布成功")
                .setMessage("需求需要审核，稍后会有工作人员与您联系，请保持电话畅通！")
                .setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (tag, dialog) -> {
                    TDevice.closeKeyboard(content);
                    getActivity().finish();
                }).show();
    }

    @Override
    public void onError(ApiException e, String method) {
        // Shows the display message from the ApiException as a toast.
        super.onError(e, method);
        //输出错误信息
        ToastUtils.showShortToast(e.getDisplayMessage());
    }

    @Override
    public void onFinish(String method) {
        super.onFinish(method);
        hideWaitDialog();
    }

    private void saveDraft() {
        // Reads the inputs again, so the draft holds the current text rather than the last
        // submitted values.
        pName = productName.getText().toString().trim();
        uName = userName.getText().toString().trim();
        uTel = userTel.getText().toString().trim();
        uQQ = userQQ.getText().toString().trim();
        uWeChat = userWeChat.getText().toString().trim();
        pContent = content.getText().toString().trim();
        // With all six inputs empty, the screen finishes without a prompt, and any stored draft is
        // left as it was.
        if (TextUtils.isEmpty(pName) && TextUtils.isEmpty(uName) && TextUtils.isEmpty(uTel) &&
                TextUtils.isEmpty(uQQ) && TextUtils.isEmpty(uWeChat) && TextUtils.isEmpty(pContent)) {
            getActivity().finish();
        } else {
            DefaultDialogFragment.getInstantiate(getSupportFragmentManager())
                    .setTitle("是否保存草稿？")
                    .setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (tag, dialog) -> {
                        TDevice.closeKeyboard(content);
                        dialog.dismiss();
                        // Confirm stores the current snapshot as the draft, then finishes.
                        NeedSendEntity entity = new NeedSendEntity();
                        entity.setpName(pName).setuName(uName).setuTel(uTel).setuQQ(uQQ).setuWeChat(uWeChat).setpContent(pContent);
                        JSPUtil.saveDraft(entity);
                        getActivity().finish();
                    })
                    .setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.main_red), (tag, dialog) -> {
                        dialog.dismiss();
                        // Cancel removes any stored draft, so the next opening starts with empty
                        // inputs.
                        JSPUtil.clearDraft();
                        getActivity().finish();
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling is not called, so this screen finishes only through the finish
        // calls in saveDraft.
        saveDraft();
    }
}
