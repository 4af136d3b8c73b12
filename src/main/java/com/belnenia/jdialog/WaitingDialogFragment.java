/*
 * Shows a waiting dialog with an animated progress image and an optional title. The static
 * factories store the FragmentManager and tag that show() later uses. show() replaces any fragment
 * already registered under the same tag. show(int) instead delays the show through a one-shot Rx
 * timer, which is bound to the fragment's DESTROY event. dismiss() works with that timer: while a
 * delayed show is still pending, it only cancels the timer, so a dialog whose work finishes early
 * never appears. Each dismissal passes the tag to an optional listener.
 */
package com.belnenia.jdialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jdialog.utils.DialogHelper;
import com.belnenia.klog.KLog;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WaitingDialogFragment extends RxDialogFragment {

    /**
     * Read only when the view is created, so it must be set before the dialog is shown; an empty
     * or null title hides the text view.
     */
    private CharSequence mTitle;
    /**
     * Set only by getInstantiate, together with mTag; show() needs both, so instances should come
     * from the factories.
     */
    private FragmentManager mManager;
    /**
     * Pending delayed show from show(int); it is null once the timer has fired or been cancelled.
     */
    private Subscription mSubscription;
    private String mTag;
    private JDialogInterface.OnDismissListener mOnDismissListener;
    private AnimationDrawable AniDraw;

    public static WaitingDialogFragment getInstantiate(FragmentManager fragmentManager) {
        return getInstantiate(fragmentManager, "WaitingDialogFragment");
    }

    public static WaitingDialogFragment getInstantiate(FragmentManager fragmentManager, String tag) {
        WaitingDialogFragment dialog = new WaitingDialogFragment();
        dialog.mManager = fragmentManager;
        dialog.mTag = tag;
        return dialog;
    }

    public void show() {
        try {
            // The isAdded check stops this same instance from being added a second time.
            if (!isAdded()) {
                FragmentTransaction ft = mManager.beginTransaction();
                // Removing an older fragment with the same tag in the same transaction leaves at
                // most one dialog under that tag.
                Fragment oldfragment = mManager.findFragmentByTag(mTag);
                if (oldfragment != null) {
                    ft.remove(oldfragment);
                }
                show(ft, mTag);
            }
        } catch (Exception e) {

        }
    }

    public void show(int time) {
        if (!isAdded()) {
            // Cancels an earlier pending timer so that only one delayed show can be outstanding.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            Subscriber subscriber = new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object o) {
                    show();
                    KLog.w("onNext-show");
                    // The interval would keep ticking every 1000 ms, so unsubscribing after the
                    // first tick makes it fire once. For example, show(500) shows the dialog at
                    // 500 ms and then stops.
                    mSubscription.unsubscribe();
                    mSubscription = null;
                }
            };
            // Ticks are produced on the io scheduler but delivered on the main thread, where
            // show() must run. The binding stops the timer if this fragment reaches DESTROY.
            mSubscription = Observable.interval(time, 1000, TimeUnit.MILLISECONDS)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    @Override
    public void dismiss() {
        try {
            // The dialog is only really dismissed when no delayed show is pending.
            if (mSubscription == null || mSubscription.isUnsubscribed()) {
                super.dismiss();
            }
            // For example, show(500) followed by dismiss() at 200 ms skips super.dismiss() and
            // cancels the timer, so nothing is ever displayed.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
                mSubscription = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WaitingDialogFragment setTitle(CharSequence title) {
        this.mTitle = title;
        return this;
    }

    public WaitingDialogFragment setCancelabled(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public WaitingDialogFragment setOnDismissListener(JDialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title bar and applies the Alert_Dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Alert_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_waiting, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initView(View view) {
        ImageView image = view.findViewById(R.id.dialog_progrees);
        // The image's drawable must be an AnimationDrawable, or this cast fails. The animation
        // starts as soon as the view is built.
        AniDraw = (AnimationDrawable) image.getDrawable();
        AniDraw.start();
        if (!TextUtils.isEmpty(mTitle)) {
            TextView textView = view.findViewById(R.id.dialog_content);
            textView.setText(DialogHelper.stringToSpanned(mTitle));
            textView.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Dismisses only while an activity is attached and not finishing; otherwise the call does
        // nothing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The tag is passed so that one listener can tell several dialogs apart.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(mTag);
        }
    }
}
