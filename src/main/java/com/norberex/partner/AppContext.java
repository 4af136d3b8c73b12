/*
 * Application subclass that sets up the app-wide services and holds the login session. At process
 * start attachBaseContext installs MultiDex and starts the hotfix manager. onCreate then publishes
 * static handles to the context and resources, initialises logging, analytics, the network and
 * tool libraries, and restores the session from the user preference store. setUser and
 * setUserIdToken decrypt tokens and persist them on an io thread, then report back on the main
 * thread, while loginOut and cleanUserData end the session.
 */
package com.norberex.partner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.User;
import com.norberex.partner.interfaces.LoginSuccessListener;
import com.norberex.partner.rxbus.RxCode;
import com.belnenia.jlog.L;
import com.belnenia.jtools.JToolsApp;
import com.belnenia.jtools.utils.AeroGearCrypto.AsymmetricEncryption;
import com.belnenia.jtools.utils.FileUtil;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;
import com.ta.utdid2.device.UTDevice;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.RxRetrofitApp;

import java.io.File;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppContext extends MultiDexApplication {
    /**
     * resource, context and instance are assigned in onCreate, so they are null during
     * attachBaseContext and any earlier use.
     */
    public static Resources resource;
    public static Context context;
    private static AppContext instance;
    private AMapLocationClient mLocation;

    /**
     * In-memory session user; it is null after cleanUserData, and getCurrentUser then rebuilds a
     * user from preferences on each call.
     */
    private User user;
    /**
     * True only after initLogin found both uid and token, or after setUser was called;
     * cleanUserData resets it.
     */
    private boolean login;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before the hotfix setup so that classes held in secondary dex
        // files can be loaded by it.
        MultiDex.install(this);
        initALiHotfix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are set first so the rest of onCreate, and later callers of
        // getInstance, can see them.
        context = getApplicationContext();
        resource = context.getResources();
        instance = this;
        KLog.init(BuildConfig.DEBUG, "LOG");

        /** umeng sdk服务 */
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        L.init("log");
        L.setLogLevel(L.LogLevel.CLOSE);
        RxRetrofitApp.init(this, BaseURL.API_URL);
        JToolsApp.init(this);

        // Session restore runs last, after the library setup calls above.
        initLogin();
    }


    /**
     * Configures the hotfix manager with the current version name and the build's debug flag, then
     * initialises it; the status listener only logs the load result code.
     */
    private void initALiHotfix() {
        SophixManager.getInstance().setContext(this)
                .setAppVersion(TDevice.getVersionName(this))
                .setAesKey(null)
                .setEnableDebug(BuildConfig.DEBUG)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        Log.e("initALiHotfix", "" + code);
                        // 补丁加载回调通知
                        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                            Log.e("initALiHotfix", "CODE_LOAD_SUCCESS");
                        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            Log.e("initALiHotfix", "CODE_LOAD_RELAUNCH");
                        } else {
                            Log.e("initALiHotfix", "Other");// 其它错误信息, 查看PatchStatus类说明
                        }

                    }
                }).initialize();
    }

    /**
     * At startup user is null, so getCurrentUser builds it from stored preferences, where missing
     * values default to empty. An empty uid or token ends the session through loginOut, which also
     * clears the store; for example, a stored uid with an empty token leaves login false and user
     * null.
     */
    private void initLogin() {
        user = getCurrentUser();
        if (TextUtils.isEmpty(user.getUid()) || TextUtils.isEmpty(user.getToken())) {
            loginOut();
        } else {
            login = true;
        }
    }

    /**
     * After clearing, getCurrentUser returns a fresh User with every field empty until the next
     * setUser.
     */
    public void cleanUserData() {
        login = false;
        user = null;
        SPUtil.clear(SPUtil.SP_USER);
        KLog.w("isLogin=" + isLogin());
    }


    public static AppContext getInstance() {
        return instance;
    }


    /**
     * Returns the cached user, or else a new User filled from the SP_USER preferences with each
     * field defaulting to an empty string. The fallback object is not cached, so changes made to
     * it are lost.
     */
    public User getCurrentUser() {
        return user != null
                ? user
                : new User()
                .setTelephone(SPUtil.getString(SPUtil.SP_USER, "user.phone", ""))
                .setLogintime(SPUtil.getString(SPUtil.SP_USER, "user.login.time", ""))
                .setUserid(SPUtil.getString(SPUtil.SP_USER, "user.id", ""))
                .setUid(SPUtil.getString(SPUtil.SP_USER, "user.uid", ""))
                .setToken(SPUtil.getString(SPUtil.SP_USER, "user.token", ""));
    }

    /**
     * The field and the login flag are set at once, before the token is decrypted, so until the
     * background step finishes the held user still carries the encrypted token.
     */
    public void setUser(User user, LoginSuccessListener success) {
        this.user = user;

        login = true;
        Observable
                .unsafeCreate(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            // This runs on an io thread. The decrypted token replaces the
                            // encrypted one on the same User object, and all five fields are
                            // written to preferences; any exception goes to onError.
                            String token = AsymmetricEncryption.decrypt(user.getToken());
                            user.setToken(token);
                            SPUtil.putString(SPUtil.SP_USER, "user.uid", user.getUid());
                            SPUtil.putString(SPUtil.SP_USER, "user.id", user.getUserid());
                            SPUtil.putString(SPUtil.SP_USER, "user.token", token);
                            SPUtil.putString(SPUtil.SP_USER, "user.phone", user.getTelephone());
                            SPUtil.putString(SPUtil.SP_USER, "user.login.time", user.getLogintime());

                            subscriber.onNext("");
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    success.success();
                }, e -> {
                    cleanUserData();
                    ToastUtils.showShortToast("登录失败，请重试");
                });

    }

    /**
     * 用户信息更新，之后更新成功可能需要更新user数据
     */
    public void setUserIdToken(String uidNew, String tokenNew, LoginSuccessListener success) {
        // Decrypts the new token off the main thread, then stores the uid and token; other user
        // fields are left as they are.
        Observable
                .unsafeCreate(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            String token = AsymmetricEncryption.decrypt(tokenNew);
                            // With a cached user these setters update it. With none, each
                            // getCurrentUser call returns a new object, so only the preference
                            // writes keep the new values.
                            getCurrentUser().setUid(uidNew);
                            getCurrentUser().setToken(token);
                            SPUtil.putString(SPUtil.SP_USER, "user.token", token);
                            SPUtil.putString(SPUtil.SP_USER, "user.uid", uidNew);

                            subscriber.onNext("");
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Unlike setUser, a failure here only shows a toast and leaves the current
                    // session in place.
                    success.success();
                }, e -> ToastUtils.showShortToast("登录信息更新失败，请重新登录"));

    }

    public boolean isLogin() {
        return login;
    }

    public void loginOut() {
        // The login-out event is posted before the data is cleared.
        EventBus.getDefault().post("loginOut", RxCode.CODE_LOGIN_OUT);
        cleanUserData();
    }

    /**
     * Compares the running SDK level with the given one; for example, SDK_INT 28 with VersionCode
     * 21 returns true, and equal levels also return true.
     */
    public static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * 获取唯一设备号
     */
    public String getAppId() {
        // The device identifier is the utdid from UTDevice, logged and returned unchanged.
        String utdid = UTDevice.getUtdid(this);
        KLog.i(utdid + "");
        return utdid;

    }

    /**
     * With a non-empty telPhone, the file in the app's private files dir is overwritten with it
     * and telPhone is returned. With null or empty, the stored contents are returned instead, or
     * an empty string if the read yields null.
     */
    public String getOrSetUserTelPhone(String telPhone) {
        String fileName = ".xxx_tel";
        String userTelPhone = "";
        String dirPath = getFilesDir().getAbsolutePath() + "/";
        userTelPhone = telPhone == null ? "" : telPhone;
        // 确保文件存在
        File file = FileUtil.createFile(dirPath, fileName);
        if (TextUtils.isEmpty(telPhone)) {
            if (file.exists()) {
                StringBuilder stringBuilder = FileUtil.readFile(dirPath + fileName, "utf-8");
                if (stringBuilder != null) {
                    userTelPhone = stringBuilder.toString();
                    KLog.w("来自文件保存的tel=" + userTelPhone);
                }
            }
        } else {
            KLog.w("保存文件tel=" + userTelPhone);
            // The append flag is false, so this replaces the earlier number rather than adding to
            // it.
            FileUtil.write(dirPath + fileName, userTelPhone, false);
        }
        return userTelPhone;
    }
}
