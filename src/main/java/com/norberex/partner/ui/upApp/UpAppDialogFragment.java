/*
 * Shows download progress for the new APK and installs it when the download is done. After
 * getInstantiate and the setters, show adds the fragment; onCreateView binds the views, then
 * initData checks the URL and starts HttpDownManager with a listener that drives the progress bar.
 * On completion the listener reveals the install button and calls installApk at once. On an error
 * or a bad URL the dialog closes with a toast. The default tag is the same one
 * UpAppLogDialogFragment uses.
 */
package com.norberex.partner.ui.upApp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norberex.partner.AppConfig;
import com.norberex.partner.R;
import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.components.support.RxDialogFragment;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.DownState;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod.HttpDownManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import java.io.File;
import java.math.BigDecimal;

public class UpAppDialogFragment extends RxDialogFragment implements View.OnClickListener, JDialogInterface {
    private FragmentManager mManager;
    private String mTag;
    private OnDismissListener mOnDismissListener;
    private OnConfirmListener mOnConfirmListener;
    private View mPrsRunView;
    private View mPrsSucView;
    private TextView mProgressBarText;
    private ProgressBar mProgressBar;
    private TextView btInstallation;
    /**
     * Set only in initData once the URL passes the check; installApk reads its save path.
     */
    private DownInfo mDownInfo;
    private String mUrl;
    private String mApkName;

    public static UpAppDialogFragment getInstantiate(FragmentManager fragmentManager) {
        return getInstantiate(fragmentManager, "UpAppLogDialogFragment");
    }

    public static UpAppDialogFragment getInstantiate(FragmentManager fragmentManager, String tag) {
        UpAppDialogFragment fragment = new UpAppDialogFragment();
        fragment.mManager = fragmentManager;
        fragment.mTag = tag;
        return fragment;
    }

    /**
     * Any fragment already under mTag is removed in the same transaction, so only one stays
     * registered under that tag.
     */
    public void show() {
        FragmentTransaction ft = mManager.beginTransaction();
        Fragment oldfragment = mManager.findFragmentByTag(mTag);
        if (oldfragment != null) {
            ft.remove(oldfragment);
        }
        show(ft, mTag);
    }

    /**
     * URL and APK name must be set before show, because initData reads them while the view is
     * created.
     */
    public UpAppDialogFragment setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public UpAppDialogFragment setApkName(String apkName) {
        this.mApkName = apkName;
        return this;
    }

    public UpAppDialogFragment setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public UpAppDialogFragment setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Alert_Dialog);
        // Not cancelable, so back presses and outside touches leave it open; only the code paths
        // here close it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_up_app, container, false);
        // initView must run first, because the download listener and the install button use the
        // views it binds.
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        mPrsRunView = view.findViewById(R.id.dialog_progress_view);
        mPrsSucView = view.findViewById(R.id.dialog_progress_success);
        mProgressBarText = view.findViewById(R.id.dialog_progress_text);
        mProgressBar = view.findViewById(R.id.dialog_progress);
        btInstallation = view.findViewById(R.id.dialog_confirm);
        btInstallation.setOnClickListener(this);
        btInstallation.setVisibility(View.GONE);
    }

    private void initData() {
        HttpDownManager httpDownManager = HttpDownManager.getInstance();
        if(TextUtils.isEmpty(mUrl)||(!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))){
            dismiss();
            ToastUtils.showLongToast("链接失效，请稍后再试...");
            return;
        }
        mDownInfo = new DownInfo(mUrl, getDownListener());
        // The file lands in the default save folder and is named laijie.apk when no APK name was
        // set.
        mDownInfo.setSavePath(AppConfig.DEFAULT_SAVE_FILE_PATH + (TextUtils.isEmpty(mApkName) ? "laijie.apk" : mApkName));
        mDownInfo.setId(0);
        mDownInfo.setState(DownState.START);
        httpDownManager.startDown(mDownInfo);
    }

    private HttpDownOnNextListener<DownInfo> getDownListener() {
        return new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onNext(DownInfo o) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                // Swaps the running view for the success view, pins the progress at 100, reveals
                // the install button and starts the install without waiting for a tap.
                mPrsRunView.setVisibility(View.GONE);
                mPrsSucView.setVisibility(View.VISIBLE);
                mProgressBarText.setText("100");
                mProgressBar.setProgress(100);
                btInstallation.setVisibility(View.VISIBLE);
                installApk();
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
                BigDecimal readBig = new BigDecimal(String.valueOf(readLength));
                // A zero or negative total is raised to 1 so the division below cannot divide by
                // zero.
                if (countLength<=0)
                    countLength = 1;
                BigDecimal countBig = new BigDecimal(String.valueOf(countLength));
                BigDecimal hundred = new BigDecimal("100");
                // Divides to 10 places, scales by 100 and truncates: 1 of 3 bytes gives
                // 0.3333333333, then 33.33333333, then 33; 512 of 2048 gives 25.
                int percent = readBig.divide(countBig, 10, BigDecimal.ROUND_HALF_UP).multiply(hundred).intValue();
                mProgressBarText.setText(String.valueOf(percent));
                mProgressBar.setProgress(percent);
                mPrsRunView.setVisibility(View.VISIBLE);
                mPrsSucView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                dismiss();
                ToastUtils.showLongToast("下载失败，请稍后再试！");
            }
        };
    }

    @Override
    public void onClick(View v) {
        // A confirm listener, if set, replaces the default install.
        if (v.getId() == R.id.dialog_confirm) {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(mTag, this);
            } else {
                installApk();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mTag);
        }
    }

    /**
     * Does nothing when no file exists at the save path; otherwise hands the file and the literal
     * package string to TDevice.installAPK.
     */
    public void installApk(){
        final File apkFile = new File(mDownInfo.getSavePath());
        if (apkFile.exists()) {
            TDevice.installAPK(getActivity(), apkFile, "com.norberex.partner");
        }
    }
}
