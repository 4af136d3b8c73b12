/*
 * Hosts two login fragments in a ViewPager, a password page and a code page, and opens on the code
 * page. show() logs out any current user before launching and passes a request code. The fragments
 * report their network calls through the LoginListener methods: a start shows a wait dialog, a
 * result is parsed into a User and stored, then a CODE_LOGIN event carrying the request code is
 * posted and the screen closes. The back button is passed to the visible fragment, and an EventBus
 * subscription, live from initView to onDestroy, closes the screen after a password change.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.interfaces.LoginListener;
import com.norberex.partner.rxbus.BusEntity;
import com.norberex.partner.rxbus.RxCode;
import com.norberex.partner.ui.base.BaseRxActivity;
import com.norberex.partner.ui.fragment.LoginWithCodeFragment;
import com.norberex.partner.ui.fragment.LoginWithPasswordFragment;
import com.belnenia.jtools.interfaces.FragmentCallBackListener;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LoginActivity extends BaseRxActivity implements LoginListener {
    /**
     * Each fragment in mListFragment must implement FragmentCallBackListener, or the cast in
     * onClick fails.
     */
    private FragmentCallBackListener callBackListener;

    protected ViewPager mViewPager;
    protected FragmentPagerAdapter mAdapter;
    protected List<Fragment> mListFragment;

    //携带的请求码
    private int requestCode = 0;

    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
    }
    /**
     * 显示LoginActivity
     */
    public static void show(Context context) {
        show(context, 0);
    }

    /**
     * 显示LoginActivity,携带请求码
     */
    public static void show(Context context, int requestCode) {
        // Every route to this screen clears the current session first.
        AppContext.getInstance().loginOut();
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("requestCode", requestCode);
        context.startActivity(intent);
    }


    @Override
    protected boolean onBundle(Bundle bundle) {
        try {
            // Falls back to 0 when the extra is absent; false is returned only when reading the
            // bundle throws.
            requestCode = bundle.getInt("requestCode", 0);
            return true;
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroy and is needed for the
        // CHANGE_PWD_SUCCESS subscriber.
        EventBus.getDefault().register(this);
        this.mViewPager = findView(R.id.view_pager);
        // Back clicks arrive in onClick below.
        setOnBackListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The order sets the page indexes: 0 is the password page and 1 is the code page, which
        // setCurrentItem and showLoginPage rely on.
        this.mListFragment = new ArrayList<>();
        mListFragment.add(LoginWithPasswordFragment.instantiate(this));
        mListFragment.add(LoginWithCodeFragment.instantiate(this));

        // Hands out the same fragment instances held in mListFragment rather than creating new
        // ones.
        this.mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mListFragment.get(position);
            }

            @Override
            public int getCount() {
                return mListFragment.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(1);

    }
    /**
     * Takes an index into mListFragment: 0 for password, 1 for code.
     */
    public void showLoginPage(int index){
        this.mViewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The activity closes only when the shown fragment's callBack returns true; otherwise the
        // fragment keeps the back click.
        callBackListener = (FragmentCallBackListener) mListFragment.get(mViewPager.getCurrentItem());
        if (callBackListener.callBack()){
            finish();
        }
    }
    @Override
    public void onStartResult(String method) {
        // With no connection, no dialog is shown.
        if (TDevice.hasInternet()){
            showWaitDialog();
        }
    }

    @Override
    public void onNextResult(String result, String method) {
        User user = stringToEntity(result,User.class);
        // The phone is stored, the event posted and the screen closed only once setUser calls
        // back. Tag CODE_LOGIN carries requestCode so the receiver can tell which login request
        // finished.
        AppContext.getInstance().setUser(user, () -> {
            //存储用户账号
            AppContext.getInstance().getOrSetUserTelPhone(user.getTelephone());
            EventBus.getDefault().post(new BusEntity(requestCode, user), RxCode.CODE_LOGIN);
            hideWaitDialog();
            finish();
        });
    }
    @Override
    public void onErrorResult(ApiException e, String phone) {
        // Only errors with code 0 show their message; every error hides the wait dialog.
        if (e.getCode() == 0) {
            ToastUtils.showShortToast(e.getMessage());
        }
        hideWaitDialog();
    }
    @Override
    public void onFinishResult(String method) {
        // Only the "getLogonCode" request hides the dialog here; after a login the dialog is
        // hidden in the setUser callback or in onErrorResult.
        if (method.equals("getLogonCode")) {
            hideWaitDialog();
        }
    }
    /*******
     *  fragment修改密码成功
     */
    @Subscriber(tag = "CHANGE_PWD_SUCCESS")
    public void changePwdCallBack(int code) {
        // The int payload is ignored; any post under this tag closes the screen.
        getActivity().finish();
    }

}
