/*
 * Gives subclassed activities a shared startup sequence and a set of helpers. onCreate registers
 * the activity with AppManager, runs the onBeforeView and onStatusBar hooks, and then asks
 * onBundle to accept the intent extras. On acceptance it inflates getLayoutResID into mHolder and
 * calls initView and then initData; on rejection it finishes. The title, back button, click wiring
 * and view lookup helpers all read mHolder, so they work only after that setup. The showWaitDialog
 * overloads share one lazily created waiting dialog, which hideWaitDialog drops and onStop also
 * hides.
 */
package com.norberex.partner.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.ui.LoginActivity;
import com.belnenia.jdialog.WaitingDialogFragment;
import com.belnenia.jdialog.base.DialogControl;
import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jtools.interfaces.NoDoubleClickListener;
import com.belnenia.jtools.utils.AppManager;
import com.belnenia.jtools.utils.ViewHolder;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.belnenia.whatdevice.WDisplayHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Base activity which contains holder
 * 
 */
public abstract class BaseActivity extends RxAppCompatActivity implements DialogControl, ViewHolder.Callback, View.OnClickListener {
    /** Layout holder */
    protected ViewHolder mHolder;
    /**
     * Holds at most one waiting dialog; null means none has been created since the last
     * hideWaitDialog, and showWaitDialogDelay builds a new one in that case.
     */
    protected WaitingDialogFragment _waitDialog;
    /**
     * Created lazily by getImageLoader and cleared in onDestroy.
     */
    protected RequestManager mImageLoader;
    /**
     * Set only when onBundle accepts the extras, so getInflate returns null for an activity that
     * finished early.
     */
    protected LayoutInflater mInflater;

    /**
     * 初始化加载数据
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * Initialize views.
     * 初始化加载 View
     */
    protected abstract void initView();

    /**
     * 获取界面布局 ID
     */
    protected abstract int getLayoutResID();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any hook runs; onDestroy hands it back to AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);

        // Runs before the content view exists, so overrides must not touch mHolder, findView or
        // the title helpers.
        onBeforeView();
        //显示状态栏
        onStatusBar();
        // validate bundle parameters and cancel initializing views if it wont.
        if (onBundle(getIntent().getExtras())) {
            mInflater = LayoutInflater.from(this);
            // The holder is built with no parent and its root becomes the content view; initView
            // has to come after this so that findView resolves against the inflated layout.
            mHolder = new ViewHolder(this, null, getLayoutResID(), 0);
            setContentView(mHolder.getConvertView());

            initView();

            // Runs after initView, so it may use views found there; savedInstanceState is passed
            // on as is and may be null.
            initData(savedInstanceState);
        } else {
            // A rejected bundle ends the activity without a layout and leaves mHolder null, so no
            // helper that uses it may run afterwards.
            finish();
        }
    }

    protected void onStatusBar() {
        //非全屏时，将状态栏界面进行调整
        if (!WDisplayHelper.isFullScreen(this)) {
            WDStatusBarHelper.translucent(this);
            WDStatusBarHelper.setStatusBarDarkMode(this);
        }
    }

    /**
     * call before holder generate
     */
    protected void onBeforeView() {
    }

    /**
     * validate bundle parameters if you want to cancel initialize the holder.
     *
     * @param bundle
     * @return
     */
    protected boolean onBundle(Bundle bundle) {
        // The default accepts any extras, including null when the intent carried none.
        return true;
    }

    @Override
    public synchronized RequestManager getImageLoader() {
        // Synchronized so that concurrent first calls create only one RequestManager; the same
        // instance is reused until onDestroy nulls it.
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    @Override
    public LayoutInflater getInflate() {
        return mInflater;
    }

    protected Activity getActivity() {
        return this;
    }

    protected void setOnBackListener(final View.OnClickListener onBackListener) {
        // Shows the back control and binds it; a null listener falls back to finishing this
        // activity. It needs mHolder, so call it from initView or later.
        mHolder.setVisibility(R.id.navigationBack);
        if (onBackListener != null) {
            mHolder.setOnClick(R.id.navigationBack, new NoDoubleClickListener(onBackListener));
        } else mHolder.setOnClick(R.id.navigationBack, new NoDoubleClickListener(v -> finish()));
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and routes to the CharSequence overload, so both overloads write
        // into navigationTitle rather than the window title.
        setTitle(getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mHolder.setText(R.id.navigationTitle, title);
    }

    protected void setRightTitle(CharSequence title) {
        mHolder.setText(R.id.navigationRightTitle, title);
        // fc also binds this activity as the click handler, so taps on the right title arrive in
        // onClick.
        fc(R.id.navigationRightTitle).setVisibility(View.VISIBLE);
    }

    /**
     * 获取根界面布局
     */
    protected View getView() {
        return mHolder.getConvertView();
    }

    /**
     * 查找布局中的子元素
     */
    protected <T extends View> T findView(int viewId) {
        return mHolder.getView(viewId);
    }

    /**
     * 设置点击监听
     */
    protected <E extends View> void setOnClickByView(E v) {
        v.setOnClickListener(new NoDoubleClickListener(this));
    }

    /**
     * 设置点击监听
     */
    protected void setOnClickById(int viewId) {
        mHolder.getView(viewId).setOnClickListener(new NoDoubleClickListener(this));
    }

    /**
     * 查找布局元素，并设置点击监听
     */
    protected <T extends View> T fc(int viewId) {
        // Looks the view up in mHolder, binds this activity as its click handler and returns it
        // cast to the caller's type; a wrong type fails only where the result is used.
        View view = mHolder.getView(viewId);
        view.setOnClickListener(new NoDoubleClickListener(this));
        return (T) view;
    }

    /**
     * Empty default; subclasses override it to handle clicks from views wired through fc,
     * setOnClickById or setOnClickByView.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // reset intent
        setIntent(intent);
        // validate bundle
        onBundle(intent.getExtras());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the waiting dialog whenever the activity leaves the foreground.
        hideWaitDialog();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().finishActivity(this);
        mImageLoader = null;
        super.onDestroy();
    }

    @Override
    public void hideWaitDialog() {
        if(_waitDialog!=null) {
            _waitDialog.dismiss();
            // Dropping the reference makes the next show call build a fresh dialog.
            _waitDialog = null;
        }
    }

    @Override
    public WaitingDialogFragment showWaitDialog() {
        // All the overloads end in showWaitDialogDelay(String, int); an empty title with time 0
        // takes the plain show() path.
        return showWaitDialogDelay("",0);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay() {
        return showWaitDialogDelay("",0);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay(int time) {
        return showWaitDialogDelay("",time);
    }

    @Override
    public WaitingDialogFragment showWaitDialog(int resid) {
        return showWaitDialogDelay(resid,0);
    }

    @Override
    public WaitingDialogFragment showWaitDialog(String text) {
        return showWaitDialogDelay(text,0);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay(int resId, int time) {
        // Resolves the string resource first, so an invalid id throws from getString before any
        // dialog is touched.
        return showWaitDialogDelay(getString(resId),time);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay(String text, int time) {
        if(_waitDialog==null){
            // Created once and reused across calls until hideWaitDialog clears it; its dismiss
            // callback forwards to onLoadingDismissListener.
            _waitDialog = WaitingDialogFragment.getInstantiate(getSupportFragmentManager());
            _waitDialog.setCancelabled(true);
            _waitDialog.setOnDismissListener(new JDialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(String tag) {
                    onLoadingDismissListener(_waitDialog);
                }
            });
        }
        if(_waitDialog!=null) {
            _waitDialog.setTitle(text);
            // A time of 0 or less goes to show(); a positive time goes to show(time). For example,
            // showWaitDialogDelay(500) takes the second path.
            if (time <= 0)
                _waitDialog.show();
            else _waitDialog.show(time);
        }
        return _waitDialog;
    }

    /**
     * Empty hook that runs when the waiting dialog reports a dismiss.
     */
    protected void onLoadingDismissListener(WaitingDialogFragment _waitDialog) {
    }


    protected boolean isLogin() {
        return isLogin(true, 0);
    }

    protected boolean isLogin(int tag) {
        return isLogin(true, tag);
    }

    protected boolean isLogin(boolean needLogin) {
        return isLogin(needLogin, 0);
    }

    protected boolean isLogin(boolean needLogin, int tag) {
        // Reads the login state from AppContext. When needLogin is true and the user is not logged
        // in, LoginActivity is opened with tag and false is still returned, so callers can stop.
        // For example, isLogin() means needLogin true and tag 0.
        boolean isLogin = AppContext.getInstance().isLogin();
        if (needLogin && !isLogin) {
            LoginActivity.show(this, tag);
        }
        return isLogin;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
