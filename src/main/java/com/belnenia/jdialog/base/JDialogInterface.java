package com.belnenia.jdialog.base;

/**
 * A dialog handed to the dialogs' listeners, with the listener types. Each listener gets the tag
 * of its dialog.
 */
public interface JDialogInterface {

    void dismiss();

    interface OnConfirmListener {
        void onConfirm(String tag, JDialogInterface dialog);
    }

    interface OnCancelListener {
        void onCancel(String tag, JDialogInterface dialog);
    }

    interface OnDismissListener {
        void onDismiss(String tag);
    }
}
