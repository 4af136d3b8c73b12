/*
 * Shows a full-width sheet pinned to the bottom of the window, with a message and a single button.
 * A caller gets an instance from newInstantiate, chains setMessage and setOnCancelListener, then
 * calls show, which passes the stored fragment manager and tag to DialogHelper. The setters only
 * store fields, and onCreateView reads them when the view is built, so they must be called before
 * show for the values to appear. onStart then places and sizes the window.
 */
package com.belnenia.jdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jdialog.utils.DialogHelper;

/**
 * Sheet at the bottom of the screen with a message and one button below it.
 */
public class BottomMenuDialogFragment extends DialogFragment implements JDialogInterface {

    /**
     * Kept from newInstantiate for show; if it is null, DialogHelper.show does nothing.
     */
    private FragmentManager mManager;
    private String mTag;
    private CharSequence mMessage;
    private String mCancelText;
    /**
     * -1 means no colour was given; onCreateView then passes 0 to DefaultDialogFragment.setText,
     * which keeps the layout's colour.
     */
    private int mCancelColor = -1;
    private int mCancelSize = -1;
    private OnCancelListener mOnCancelListener;

    public static BottomMenuDialogFragment newInstantiate(FragmentManager fragmentManager) {
        BottomMenuDialogFragment dialog = new BottomMenuDialogFragment();
        dialog.mManager = fragmentManager;
        // Every instance uses this same tag, so DialogHelper.show removes a sheet already shown
        // under it before showing this one.
        dialog.mTag = "BottomMenuDialogFragment";
        return dialog;
    }

    public void show() {
        DialogHelper.show(this, mManager, mTag);
    }

    public BottomMenuDialogFragment setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    /**
     * The button: its text, text colour and text size in sp (-1 keeps the default of each) and
     * its listener; a null listener just dismisses.
     */
    public BottomMenuDialogFragment setOnCancelListener(String text, int textColor, int textSize, OnCancelListener listener) {
        mCancelText = text;
        mCancelColor = textColor;
        mCancelSize = textSize;
        mOnCancelListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's own title bar; the rest of the look comes from the
        // Alert_Dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Alert_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdialog_bottom_menu, container, false);
        DefaultDialogFragment.setText(view.findViewById(R.id.jdialog_message), mMessage, 0);
        TextView cancel = view.findViewById(R.id.jdialog_cancel);
        // A null or empty button text hides the button itself, not just its label.
        DefaultDialogFragment.setText(cancel, mCancelText, mCancelColor == -1 ? 0 : mCancelColor);
        if (mCancelSize != -1) {
            cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCancelSize);
        }
        // The listener gets this fragment as a JDialogInterface and has to call dismiss itself;
        // with no listener, a click dismisses.
        cancel.setOnClickListener(v -> {
            if (mOnCancelListener != null) mOnCancelListener.onCancel(mTag, this);
            else dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when no dialog was created for this fragment, so the window is only
        // changed when one exists.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Done in onStart because the dialog window exists by then: bottom gravity plus a
            // MATCH_PARENT width stretches the sheet across the screen, and its height follows the
            // content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
