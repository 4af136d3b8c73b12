/*
 * Asks the server for the latest app version and, when it is newer than the installed one, opens
 * the changelog dialog. checkUpdate can show a waiting dialog, then sends CheckUpAppApi through an
 * HttpManager tied to the activity's lifecycle. The reply arrives in onNext, which parses it into
 * a CheckUpApp, decides what to show, and closes the waiting dialog. isShowWaiting also marks a
 * check the user started: only then do the "already latest" dialog and the error toast appear.
 * isOnlyCheck suppresses the changelog dialog but still keeps the result for haveNew.
 */
package com.norberex.partner.ui.upApp;

import com.alibaba.fastjson.JSON;
import com.norberex.partner.AppContext;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jdialog.WaitingDialogFragment;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

/**
 * <b>描述</b>：获取服务器端版本<br>
 */
public class CheckUpdateManager implements HttpOnNextListener {
    private RxAppCompatActivity appCompatActivity;
    private CheckUpApp mUpdate;
    private boolean isOnlyCheck;
    private boolean isShowWaiting;
    private WaitingDialogFragment mWaitingDialog;

    /**
     * The activity supplies the fragment manager for every dialog and the lifecycle the request is
     * bound to, so it must be set before checkUpdate.
     */
    public static CheckUpdateManager getInstantiate(RxAppCompatActivity appCompatActivity) {
        CheckUpdateManager cum = new CheckUpdateManager();
        cum.appCompatActivity = appCompatActivity;
        return cum;
    }

    public CheckUpdateManager checkUpdate(boolean isShowDialog, boolean isOnlyCheck) {
        this.isShowWaiting = isShowDialog;
        if(isShowDialog)
            getWaitingDialog().show();
        this.isOnlyCheck = isOnlyCheck;
        // Binding to DESTROY ends the request's subscription when the activity is destroyed.
        HttpManager manager = new HttpManager(this) {
            @Override
            public <T> LifecycleTransformer<T> bindUntilEvent() {
                return appCompatActivity.bindUntilEvent(ActivityEvent.DESTROY);
            }
        };
        CheckUpAppApi checkUpAppApi = new CheckUpAppApi();
        // With caching off, each check goes to the server.
        checkUpAppApi.setCache(false);
        manager.doHttpDeal(checkUpAppApi);
        return this;
    }

    @Override
    public void onNext(BaseResultEntity<String> result, String method) {
        // A null result from parsing leaves mUpdate null, which haveNew treats as no update.
        mUpdate = stringToEntity(result.getResult(), CheckUpApp.class);
        onFinishCheck();
        dismiss();
    }

    @Override
    public void onCache(BaseResultEntity<String> result, String method) {

    }

    private void onFinishCheck() {
        if (haveNew()) {
            showUpdateInfo();
        } else {
            if (isShowWaiting)
                DefaultDialogFragment.getInstantiate(appCompatActivity.getSupportFragmentManager())
                        .setMessage("已经是新版本了").setOnConfirmListener("确定", null).show();
        }
    }

    public boolean haveNew() {
        if (mUpdate == null) return false;
        checkStatus();
        int curVersionCode = TDevice.getVersionCode(AppContext.getInstance().getPackageName());
        // Strict comparison: installed 12 against server 13 is an update, but 13 against 13 is
        // not.
        if (curVersionCode < mUpdate.getVersionCode()) {
            return true;
        }
        return false;
    }

    private void checkStatus() {

    }

    private void showUpdateInfo() {
        if (mUpdate != null && !isOnlyCheck) {
            // The APK file name comes from the server's version name, e.g. versionName 2.1 gives
            // laijie_android_2.1.apk.
            UpAppLogDialogFragment.getInstantiate(appCompatActivity.getSupportFragmentManager())
                    .setMessage(mUpdate.getUpdateLog())
                    .setUrl(mUpdate.getDownloadUrl())
                    .setApkName("laijie_android_" + mUpdate.getVersionName() + ".apk")
                    .show();
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        dismiss();
        if (isShowWaiting)
            ToastUtils.showLongToast("请稍后再试...");
    }

    @Override
    public void onStart(String method) {
    }

    @Override
    public void onFinish(String method) {

    }

    /**
     * One waiting dialog is created lazily per manager and reused; dismiss does nothing if it was
     * never created.
     */
    private WaitingDialogFragment getWaitingDialog() {
        if (mWaitingDialog == null)
            mWaitingDialog = WaitingDialogFragment.getInstantiate(appCompatActivity.getSupportFragmentManager());
        mWaitingDialog.setTitle("正在获取新版本信息...");
        return mWaitingDialog;
    }

    private void dismiss() {
        if (mWaitingDialog != null)
            mWaitingDialog.dismiss();
    }

    //用于数据的转化
    public <T> T stringToEntity(String resultJSON, Class<T> clazz) {
        return JSON.parseObject(resultJSON, clazz);
    }
}
