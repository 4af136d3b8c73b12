/*
 * Hosts a single settings-area fragment chosen by an int type passed when the screen is launched.
 * show() puts the type, phone number and change-password type into the intent as extras. onBundle
 * reads them back before initView picks the fragment and puts it into the container. The activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.norberex.partner.R;
import com.norberex.partner.ui.base.BaseActivity;
import com.norberex.partner.ui.base.BaseFragment;
import com.norberex.partner.ui.fragment.AboutUsFragment;
import com.norberex.partner.ui.fragment.AppSettingFragment;
import com.norberex.partner.ui.fragment.ChangePasswordFragment;
import com.norberex.partner.ui.fragment.FeedbackFragment;
import com.norberex.partner.ui.fragment.ForgetPasswordFragment;
import com.norberex.partner.ui.fragment.NewsTabFragment;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;

import org.simple.eventbus.EventBus;

public class SettingDetailActivity extends BaseActivity {
    /**
     * Defaults to 0, the news center fragment, when no value has been read.
     */
    private int type = 0;
    private String telPhone;
    private int changePwdType;

    public static void show(Context context, int type) {
        // Short form for screens that need no phone: it passes an empty phone and change-password
        // type 0.
        show(context, type,"",0);
    }

    /**
     * Extras are read back in onBundle under the same three keys.
     */
    public static void show(Context context, int type, String telPhone, int changePwdType) {
        Intent intent = new Intent(context, SettingDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        intent.putExtra("telPhone", telPhone);
        intent.putExtra("changePwdType", changePwdType);
        context.startActivity(intent);
    }

    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        // Any exception while reading the extras makes this return false instead of throwing.
        try {
            type = bundle.getInt("type");
            changePwdType = bundle.getInt("changePwdType");
            telPhone = bundle.getString("telPhone");
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setting_detail;
    }

    @Override
    protected void initView() {
        // Registered here, and unregistered in onDestroy after super.onDestroy.
        EventBus.getDefault().register(this);

        BaseFragment fragment = null;
        KLog.w("忘记密码 type = "+type);
        // Type to fragment: 0 news tabs (argument 1), 6 feedback, 7 app settings, 8 about us, 9
        // change password using phone and change-password type, 10 forgot password using phone.
        switch (type) {
            //资讯中心系列
            case 0://资讯中心Fragment
                fragment = NewsTabFragment.getInstance(1);
                break;
            case 6://意见反馈Fragment
                fragment = new FeedbackFragment();
                break;
            case 7://软件设置Fragment
                fragment = new AppSettingFragment();
                break;
            case 8://关于我们Fragment
                fragment = new AboutUsFragment();
                break;
            case 9://修改密码Fragment
                fragment = ChangePasswordFragment.instantiate(telPhone,changePwdType);
                break;
            case 10:
                fragment = ForgetPasswordFragment.instantiate(telPhone);
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost that this change may not be restored.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
