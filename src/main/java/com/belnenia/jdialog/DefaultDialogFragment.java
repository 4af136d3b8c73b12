/*
 * Shows a centred alert with an optional title, message, confirm button and cancel button, set
 * through chained setters and shown through DialogHelper under a fixed tag. The setters only store
 * values, and onCreateView applies them. Every part whose text is null or empty is hidden by the
 * shared static setText, which BottomMenuDialogFragment also uses. Each button calls its listener
 * with the tag and this fragment, or dismisses when no listener was set. Values must be set before
 * show, because later changes do not reach a view that is already built.
 */
package com.belnenia.jdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnenia.jdialog.base.JDialogInterface;
import com.belnenia.jdialog.utils.DialogHelper;

/**
 * Alert with a title, a message and up to two buttons (cancel on the left, confirm on the
 * right). A part that is not set is hidden; a button with a null listener just dismisses.
 */
public class DefaultDialogFragment extends DialogFragment implements JDialogInterface {

    private FragmentManager mManager;
    private String mTag;
    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * -1 leaves the layout's gravity; any other value is passed to TextView.setGravity.
     */
    private int mMessageGravity = -1;
    private String mConfirmText;
    /**
     * 0 means the layout's colour, because setText skips setTextColor for 0, so the colour value 0
     * itself is never applied.
     */
    private int mConfirmColor;
    private OnConfirmListener mOnConfirmListener;
    private String mCancelText;
    private int mCancelColor;
    private OnCancelListener mOnCancelListener;

    public static DefaultDialogFragment getInstantiate(FragmentManager fragmentManager) {
        DefaultDialogFragment dialog = new DefaultDialogFragment();
        dialog.mManager = fragmentManager;
        // Every instance shares this tag, so showing a second one removes the fragment already
        // shown under it.
        dialog.mTag = "DefaultDialogFragment";
        return dialog;
    }

    public void show() {
        DialogHelper.show(this, mManager, mTag);
    }

    public DefaultDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public DefaultDialogFragment setMessage(CharSequence message) {
        // -1 keeps the layout's gravity for the message.
        return setMessage(message, -1);
    }

    /** gravity: a {@link android.view.Gravity} value for the message, -1 for the default. */
    public DefaultDialogFragment setMessage(CharSequence message, int gravity) {
        mMessage = message;
        mMessageGravity = gravity;
        return this;
    }

    public DefaultDialogFragment setOnConfirmListener(String text, OnConfirmListener listener) {
        // Colour 0 keeps the layout's text colour for the button.
        return setOnConfirmListener(text, 0, listener);
    }

    /** color: text colour of the button, 0 for the default. */
    public DefaultDialogFragment setOnConfirmListener(String text, int color, OnConfirmListener listener) {
        mConfirmText = text;
        mConfirmColor = color;
        mOnConfirmListener = listener;
        return this;
    }

    public DefaultDialogFragment setOnCancelListener(String text, OnCancelListener listener) {
        return setOnCancelListener(text, 0, listener);
    }

    public DefaultDialogFragment setOnCancelListener(String text, int color, OnCancelListener listener) {
        mCancelText = text;
        mCancelColor = color;
        mOnCancelListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's own title bar; the look comes from the Alert_Dialog
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Alert_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdialog_default, container, false);
        setText(view.findViewById(R.id.jdialog_title), mTitle, 0);
        TextView message = view.findViewById(R.id.jdialog_message);
        setText(message, mMessage, 0);
        // Gravity is applied only when it was set, so the layout's value stays otherwise.
        if (mMessageGravity != -1) {
            message.setGravity(mMessageGravity);
        }
        TextView confirm = view.findViewById(R.id.jdialog_confirm);
        TextView cancel = view.findViewById(R.id.jdialog_cancel);
        setText(confirm, mConfirmText, mConfirmColor);
        setText(cancel, mCancelText, mCancelColor);
        // The line between the buttons is hidden unless both texts are non-empty; for example,
        // confirm "OK" with no cancel text gives one button and no line.
        if (TextUtils.isEmpty(mConfirmText) || TextUtils.isEmpty(mCancelText)) {
            view.findViewById(R.id.jdialog_button_line).setVisibility(View.GONE);
        }
        // A listener that never calls dismiss leaves the dialog open, since the click only hands
        // control to it.
        confirm.setOnClickListener(v -> {
            if (mOnConfirmListener != null) mOnConfirmListener.onConfirm(mTag, this);
            else dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (mOnCancelListener != null) mOnCancelListener.onCancel(mTag, this);
            else dismiss();
        });
        return view;
    }

    /** Shows text in the view (with the colour when not 0), or hides the view when it is empty. */
    static void setText(TextView view, CharSequence text, int color) {
        // TextUtils.isEmpty is true for both null and "", so either one sets the view to GONE,
        // which takes no layout space.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        // Colour 0 means "keep the current colour", so the view keeps whatever the layout set.
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
