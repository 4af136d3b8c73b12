/*
 * Shows the update changelog with confirm and cancel buttons, and on confirm starts the download
 * dialog once storage permission is held. Without a confirm listener, confirm goes through
 * UpAppLogDialogFragmentPermissionsDispatcher. The dispatcher calls upApp when both storage
 * permissions are granted, or routes to the rationale, denied or never-ask handlers. upApp passes
 * the URL and APK name on to UpAppDialogFragment and closes this dialog.
 */
package com.norberex.partner.ui.upApp;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norberex.partner.R;
import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jdialog.utils.DialogHelper;
import com.belnenia.jtools.utils.ToastUtils;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotations here pair with
 * UpAppLogDialogFragmentPermissionsDispatcher, which calls back into the annotated methods.
 */
@RuntimePermissions
public class UpAppLogDialogFragment extends RxDialogFragment implements View.OnClickListener, JDialogInterface {
    private FragmentManager mManager;
    private String mTag;
    private String mMessage;
    private OnDismissListener mOnDismissListener;
    private OnConfirmListener mOnConfirmListener;
    private OnCancelListener mOnCancelListener;

    private String mUrl;
    private String mApkName;

    public static UpAppLogDialogFragment getInstantiate(FragmentManager fragmentManager) {
        return getInstantiate(fragmentManager, "UpAppLogDialogFragment");
    }

    public static UpAppLogDialogFragment getInstantiate(FragmentManager fragmentManager, String tag) {
        UpAppLogDialogFragment fragment = new UpAppLogDialogFragment();
        fragment.mManager = fragmentManager;
        fragment.mTag = tag;
        return fragment;
    }

    /**
     * Any fragment already under mTag is removed in the same transaction before this one is shown.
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
     * Setters must run before show, since onCreateView reads the message and upApp reads the URL
     * and APK name.
     */
    public UpAppLogDialogFragment setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public UpAppLogDialogFragment setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public UpAppLogDialogFragment setApkName(String apkName) {
        this.mApkName = apkName;
        return this;
    }

    public UpAppLogDialogFragment setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
        return this;
    }

    public UpAppLogDialogFragment setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

    public UpAppLogDialogFragment setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Alert_Dialog);
        // Not cancelable: back presses and outside touches do not close it, only the buttons do.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_up_app_log, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // The cancel button closes the dialog directly through this lambda, not through onClick.
        view.findViewById(R.id.dialog_cancel).setOnClickListener(v -> dismiss());
        TextView tvContent = view.findViewById(R.id.dialog_content);
        // Lets a long changelog scroll inside the text view.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Newlines become <br> so line breaks survive the conversion to spanned text, e.g. Fix A,
        // newline, Fix B becomes Fix A<br>Fix B; a null message shows as empty.
        tvContent.setText(DialogHelper.stringToSpanned(mMessage == null ? "" : mMessage.replace("\n", "<br>")));
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A confirm listener replaces the permission check and the download; without one, the
        // dispatcher checks storage permission first.
        if (id == R.id.dialog_confirm) {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(mTag, this);
            } else {
                UpAppLogDialogFragmentPermissionsDispatcher.upAppWithPermissionCheck(this);
            }
        } else if (id == R.id.dialog_cancel) {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel(mTag, this);
            } else {
                dismiss();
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
     * Runs only with both storage permissions granted, and shows the download dialog through the
     * same fragment manager before this one dismisses itself. Both dialogs default to the same
     * tag, so showing the download dialog also removes this fragment from that tag in the same
     * transaction.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void upApp() {
        UpAppDialogFragment.getInstantiate(getFragmentManager())
                .setUrl(mUrl)
                .setApkName(mApkName)
                .show();
        dismiss();
    }

    /**
     * Proceeds at once, so the system permission prompt appears again without any explanation to
     * the user.
     */
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationaleForStorage(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * Called after a refusal while the system would still ask again.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        ToastUtils.showLongToast("您拒绝了更新，将无法下载更新");
    }

    /**
     * Called after a refusal when the system will no longer show the prompt.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        ToastUtils.showLongToast("没有存储权限，将无法下载更新");
    }

    /**
     * Forwards every result to the dispatcher, which acts only on its own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // NOTE: delegate the permission handling to the dispatcher
        UpAppLogDialogFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
