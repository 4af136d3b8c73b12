/*
 * Shows the me tab: on each resume its phone line shows the logged-in user's number or a login
 * prompt, and taps on its entries open settings detail screens, the app market or a login check.
 * Reselecting the tab does nothing.
 */
package com.norberex.partner.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.interfaces.OnTabReselectListener;
import com.norberex.partner.ui.SettingDetailActivity;
import com.norberex.partner.ui.base.BaseFragment;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.whatdevice.WDStatusBarHelper;

public class MeTabFragment extends BaseFragment implements OnTabReselectListener{

    private TextView userTel;
    private User user;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_tab_me;
    }

    @Override
    public void onTabReselect() {

    }

    @Override
    protected void initView() {
        userTel = fc(R.id.userTel);

        setOnClickById(R.id.userHead);
        setOnClickById(R.id.feedback);
        setOnClickById(R.id.setting);
        setOnClickById(R.id.aboutUs);
        setOnClickById(R.id.evaluate);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userTel:
            // Taps on the phone text and on the header both call isLogin().
            case R.id.userHead:
                //点击头像,去登录
                isLogin();
                break;
            case R.id.feedback:
                //意见反馈
                SettingDetailActivity.show(getActivity(), 6);
                break;
            case R.id.evaluate:
                //评分
                TDevice.openAppInMarket(getContext());
                break;

            case R.id.setting:
                //设置
                SettingDetailActivity.show(getActivity(), 7);
                break;
            case R.id.aboutUs:
                //关于
                SettingDetailActivity.show(getActivity(), 8);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied once the activity exists, since it needs getActivity().
        WDStatusBarHelper.setStatusBarDarkMode(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the text follows the login state after returning from
        // other screens. When logged in, getCurrentUser is expected to return a user, because its phone
        // is read without a null check.
        if (isLogin(false)) {
            // Kept in the field and replaced on every resume while logged in.
            user = AppContext.getInstance().getCurrentUser();
            userTel.setText(user.getTelephone());
        } else {
            // When logged out the line becomes a login prompt, and user keeps any earlier value.
            userTel.setText("马上登录");
        }
    }

}
