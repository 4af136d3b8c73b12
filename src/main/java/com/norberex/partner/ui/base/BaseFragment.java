/*
 * Gives subclassed fragments a shared setup with optional lazy loading. On the first call,
 * onCreateView builds mHolder from getLayoutResID and runs initView. It then either calls initData
 * directly or, when isLazyLoad returns true, hands the load to lazyLoad, which waits until the
 * view is built and the fragment is visible. Later calls reuse the same root view after detaching
 * it from its old parent. setUserVisibleHint sets isVisible, onCreateView sets isInitView, and
 * isFirstLoad keeps the lazy initData to one run. The title, click and waiting dialog helpers
 * match the activity base and depend on mHolder.
 */
package com.norberex.partner.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norberex.partner.AppContext;
import com.norberex.partner.R;
import com.norberex.partner.ui.LoginActivity;
import com.belnenia.jdialog.WaitingDialogFragment;
import com.belnenia.jdialog.base.DialogControl;
import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jtools.interfaces.NoDoubleClickListener;
import com.belnenia.jtools.utils.ViewHolder;
import com.belnenia.klog.KLog;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base fragment which contains holder
 * 
 */
public abstract class BaseFragment extends RxFragment implements DialogControl, ViewHolder.Callback, View.OnClickListener {
    /** Layout holder */
    protected ViewHolder mHolder;

    protected LayoutInflater mInflater;
    /**
     * Set by setUserVisibleHint and read only by lazyLoad.
     */
    protected boolean isVisible = false;
    /**
     * Set only when lazy loading is on, so with isLazyLoad false, visibility changes never reach
     * initData through lazyLoad.
     */
    protected boolean isInitView = false;
    /**
     * Cleared after the first lazy initData, so later visibility changes do not load again.
     */
    protected boolean isFirstLoad = true;
    /**
     * Set in onAttachToContext to the attaching context cast to Activity.
     */
    protected Activity mActivity;
    protected WaitingDialogFragment _waitDialog;
    protected RequestManager mImageLoader;

    /**
     * 初始化加载数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Initialize views.
     */
    protected abstract void initView();

    /**
     * 获取界面布局 ID
     */
    protected abstract int getLayoutResID();

    /**
     * This overload always calls onAttachToContext, while the Activity overload below adds a call
     * only below API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Deal logic when attached
     * 附加到 Context
     */
    protected void onAttachToContext(Context context) {
        // The cast throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            // Passes a null bundle, so a lazy initData started by visibility never receives saved
            // state.
            lazyLoad(null);
        } else {
            isVisible = false;
        }
    }

    /**
     * 是否允许懒加载，懒加载的内容在initData 中执行
     *
     * @return 为 true 进行懒加载，不执行普通的加载
     */
    protected boolean isLazyLoad() {
        // The default false makes onCreateView call initData directly; returning true moves that
        // call into lazyLoad.
        return false;
    }

    /**
     * 懒加载，延时加载数据
     * 该函数请在 setUserVisibleHint 中调用
     * @param savedInstanceState Bundle
     */
    protected void lazyLoad(Bundle savedInstanceState) {
        // All three flags must hold. For example, if the fragment becomes visible before
        // onCreateView, isInitView is still false, so the load waits until onCreateView calls
        // lazyLoad itself.
        if (isVisible && isInitView && isFirstLoad) {
            //执行数据加载
            initData(savedInstanceState);
            isFirstLoad = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The holder is built only when it is absent; when the view is requested again, the cached
        // root is returned and initView and initData do not run again.
        if (mHolder == null || mHolder.getConvertView() == null) {
            mInflater = inflater;
            mHolder = new ViewHolder(this, container, getLayoutResID(), 0);

            initView();

            if (isLazyLoad()) {
                isInitView = true;
                lazyLoad(savedInstanceState);

            } else {
                initData(savedInstanceState);
            }
        } else {
            // A reused root may still be attached to its previous container; removing it first
            // avoids adding a view that already has a parent.
            ViewGroup parent = (ViewGroup) mHolder.getConvertView().getParent();
            if (parent != null) {
                parent.removeView(mHolder.getConvertView());
            }
        }

        return mHolder.getConvertView();
    }

    @Override
    public synchronized RequestManager getImageLoader() {
        if (mImageLoader == null) {
            // Glide.with(this) ties requests to this fragment; the manager is kept until
            // onDestroy.
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    @Override
    public LayoutInflater getInflate() {
        return mInflater;
    }


    @Nullable
    @Override
    public View getView() {
        // Returns the holder's root instead of the framework's view, and null until onCreateView
        // has built the holder.
        return mHolder == null ? null : mHolder.getConvertView();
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
        // A null view is logged through KLog and skipped instead of throwing, unlike
        // setOnClickById and fc.
        if (v != null)
            v.setOnClickListener(new NoDoubleClickListener(this));
        else {
            KLog.e("view==null");
        }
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
        // Binds this fragment as the click handler and casts the view unchecked to the caller's
        // type.
        View view = mHolder.getView(viewId);
        view.setOnClickListener(new NoDoubleClickListener(this));
        return (T) view;
    }

    @Override
    public void onClick(View v) {

    }

    protected void setOnBackListener(final View.OnClickListener onBackListener) {
        mHolder.setVisibility(R.id.navigationBack);
        if (onBackListener != null) {
            mHolder.setOnClick(R.id.navigationBack, new NoDoubleClickListener(onBackListener));
        } else
            mHolder.setOnClick(R.id.navigationBack, new NoDoubleClickListener(v -> getActivity().finish()));
    }

    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    public void setTitle(CharSequence title) {
        mHolder.setText(R.id.navigationTitle, title);
    }

    public void setRightTitle(CharSequence title) {
        mHolder.setText(R.id.navigationRightTitle, title);
        // fc also routes taps on the right title to this fragment's onClick.
        fc(R.id.navigationRightTitle).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The waiting dialog is dismissed along with the view, while mImageLoader is kept until
        // onDestroy.
        hideWaitDialog();
    }

    @Override
    public void onDestroy() {
        mImageLoader = null;
        super.onDestroy();
    }

    @Override
    public void hideWaitDialog() {
        if(_waitDialog!=null) {
            _waitDialog.dismiss();
            _waitDialog = null;
        }
    }

    @Override
    public WaitingDialogFragment showWaitDialog() {
        return showWaitDialogDelay("",0);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay() {
        // Passes through showWaitDialogDelay(int) and ends at the String overload with an empty
        // title.
        return showWaitDialogDelay(0);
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
        return showWaitDialogDelay(getString(resId),time);
    }

    @Override
    public WaitingDialogFragment showWaitDialogDelay(String text, int time) {
        if(_waitDialog==null){
            // Uses getFragmentManager, the manager this fragment belongs to; the dialog is reused
            // until hideWaitDialog clears it.
            _waitDialog = WaitingDialogFragment.getInstantiate(getFragmentManager());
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
            // A time of 0 or less goes to show(), and a positive time goes to show(time).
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
        // Same check as in the activity base, with a KLog warning before LoginActivity is opened
        // from the host activity.
        boolean isLogin = AppContext.getInstance().isLogin();
        if (needLogin && !isLogin) {
            KLog.w("LoginActivity.show(getActivity(), tag);");
            LoginActivity.show(getActivity(), tag);
        }
        return isLogin;
    }
}
