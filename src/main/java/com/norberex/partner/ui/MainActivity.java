/*
 * Main screen: a bottom NavFragment swaps tab fragments into main_container, and the activity
 * reacts to EventBus posts received between initView and onDestroy. At start it runs storage
 * permission checks through the generated MainActivityPermissionsDispatcher, which leads to a
 * delayed update check, and it requests two tag lists. Each tag list's JSON is cached in SPUtil
 * under its method name, then the method name is posted as GET_TAB_SUCCESS. Other code can switch
 * tabs or re-request a tag list through EventBus. onResume refreshes the "me" tab to match login
 * state, and two back presses within three seconds exit the app.
 */
package com.norberex.partner.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norberex.partner.R;
import com.norberex.partner.entity.api.NeedsApi;
import com.norberex.partner.interfaces.OnTabReselectListener;
import com.norberex.partner.ui.base.BaseRxActivity;
import com.norberex.partner.ui.nav.NavFragment;
import com.norberex.partner.ui.nav.NavigationButton;
import com.norberex.partner.ui.upApp.CheckUpdateManager;
import com.norberex.partner.utils.RxUtils;
import com.belnenia.jdialog.BottomMenuDialogFragment;
import com.belnenia.jtools.utils.AppManager;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseRxActivity implements NavFragment.OnNavigationReselectListener {

    private NavFragment mNavBar;
    /**
     * Uptime of the last back press that showed the exit toast; 0 until the first press.
     */
    private long mBackPressedTime;
    private NeedsApi tabOtherApi;
    private NeedsApi tabNeedApi;
    public static final String  CHINALID = "chinalId";
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_CONTROL = "versionControl";

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        FragmentManager manager = getSupportFragmentManager();
        // The nav bar is a fragment declared in the layout; setup gives it the container for tab
        // fragments and this activity as reselect listener.
        mNavBar = (NavFragment) manager.findFragmentById(R.id.fag_nav);
        if (mNavBar != null)
            mNavBar.setup(this, manager, R.id.main_container, this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        //检查更新
        MainActivityPermissionsDispatcher.upAppWithPermissionCheck(this);
        // The tag lists load at startup regardless of the permission outcome; the GET_TAB event
        // can request them again later.
        getTabs(1);
        getTabs(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so returning from the login screen updates the "me" tab
        // label and icon.
        if (isLogin(false)) {
            mNavBar.setMeTitle(getResources().getString(R.string.main_tab_name_me_login));
            mNavBar.setMeIconRes(R.drawable.tab_icon_me);
        }else {
            mNavBar.setMeTitle(getResources().getString(R.string.main_tab_name_me));
            mNavBar.setMeIconRes(R.drawable.tab_icon_me_unlogin);
        }
    }

    @Override
    public void onReselect(NavigationButton navigationButton) {
        Fragment fragment = navigationButton.getFragment();
        // Only tab fragments implementing OnTabReselectListener are told about a repeat tap.
        if (fragment != null && fragment instanceof OnTabReselectListener) {
            OnTabReselectListener listener = (OnTabReselectListener) fragment;
            listener.onTabReselect();
        }
    }
    @Override
    public void onBackPressed() {
        // uptimeMillis is not affected by wall-clock changes. Example: a press at 10,000 ms and
        // another at 12,500 ms gives 2,500 < 3,000, so the app exits; a second press at 14,000 ms
        // instead shows the toast and restarts the window.
        long curTime = SystemClock.uptimeMillis();
        if ((curTime - mBackPressedTime) < (3 * 1000)) {
            AppManager.getInstance().AppExit(this);
        } else {
            mBackPressedTime = curTime;
            ToastUtils.showShortToast(R.string.back_exit_tips);
        }
    }

    /**
     * tab切换
     * @param tabIndex
     */
    @Subscriber(tag = "com.norberex.partner.main_tab_change")
    public void onTabChange(int tabIndex) {
        // Only tab indexes 0, 1 and 2 are accepted; other values are ignored.
        if (tabIndex == 0||tabIndex == 1||tabIndex == 2) {
            mNavBar.select(tabIndex);
        }
    }
    /*********************************************自启更新业务******************************************/
    //<editor-fold desc="自启更新业务">
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void upApp() {
        // Reached through the dispatcher only once storage permissions are granted; the update
        // check runs when the one-step countdown completes, not on each tick, and errors are
        // ignored.
        RxUtils.getCountdownObservable(1)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))//方法为rx生命周期管理工具,在activity生命周期结束是取消订阅关系的工具方法
                .subscribe(new rx.Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        CheckUpdateManager.getInstantiate(MainActivity.this).checkUpdate(false, false);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Integer value) {
                    }
                });
    }

    /**
     * 存储权限说明
     *
     * @param request
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationaleForStorage(final PermissionRequest request) {

        // The rationale dialog's confirm button re-requests the permissions through
        // request.proceed() before dismissing itself.
        BottomMenuDialogFragment.newInstantiate(getSupportFragmentManager()).setMessage("开启以下权限将会更好的体验来借！\n\n1.定位权限:更好的" +
                "体验发表动态、话题;\n2.SD卡读写权限:升级新版本必要权限\n(关闭此权限，将无法收到APP升级通知!)。").setOnCancelListener("确定", -1, -1, (s, dialog) -> {
            request.proceed();
            dialog.dismiss();
        }).show();
    }
    /**
     * 拒绝请求的权限
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {

    }
    /**
     * 拒绝拒绝授权并不会再提示时回调
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {

    }

    /**
     * 需要网络，状态等权限
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public void checkOther() {
    }
    /**
     * 申请其他权限
     *
     * @param request
     */
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public void showRationaleForOther(final PermissionRequest request) {
        // Proceeds straight to the system prompt without showing an explanation.
        request.proceed();
    }
    /**
     * 拒绝请求的权限
     */
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public void showDeniedForOther() {

    }
    /**
     * 拒绝拒绝授权并不会再提示时回调
     */
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    })
    public void showNeverAskForOther() {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs the raw results to call upApp or the denied and never-ask handlers.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView so posts stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //</editor-fold>

    /**********************************************获取标签列表业务*******************************************/
    //<editor-fold desc="获取标签列表业务">
    @Subscriber(tag = "GET_TAB")
    public void getTabs(int tabType) {
        KLog.w("收到广播--------------------------------------------tabType = " + tabType);
        // Type 1 fetches "getTypeList_other" and type 2 fetches "getTypeList_need"; other values
        // send nothing. Caching is turned off on each new NeedsApi.
        if (tabType == 1) {
            tabOtherApi = new NeedsApi("getTypeList_other").setTabType(tabType);
            tabOtherApi.setCache(false);
            startPost(tabOtherApi);
        } else if (tabType == 2) {
            tabNeedApi = new NeedsApi("getTypeList_need").setTabType(tabType);
            tabNeedApi.setCache(false);
            startPost(tabNeedApi);
        }
    }

    @Override
    public void onNext(BaseResultEntity<String> result, String method) {
        // The base handler runs first for every result, whatever the method.
        super.onNext(result, method);
        switch (method) {
            case "getTypeList_need":
            case "getTypeList_other":
                KLog.json(result.getResult());
                // 缓存Json
                SPUtil.putString(method, result.getResult());
                // The JSON is written before the post, so GET_TAB_SUCCESS subscribers can read it
                // from SPUtil using the posted method name as the key.
                EventBus.getDefault().post(method, "GET_TAB_SUCCESS");
                break;
        }
    }
//</editor-fold>

}
