package com.belnenia.jdialog.base;

import com.belnenia.jdialog.WaitingDialogFragment;

/**
 * Screens that show a waiting dialog. A time is a delay in milliseconds before the dialog
 * appears (0 = at once); a text or string id is its message.
 */
public interface DialogControl {

    void hideWaitDialog();

    WaitingDialogFragment showWaitDialog();

    WaitingDialogFragment showWaitDialog(int resid);

    WaitingDialogFragment showWaitDialog(String text);

    WaitingDialogFragment showWaitDialogDelay();

    WaitingDialogFragment showWaitDialogDelay(int time);

    WaitingDialogFragment showWaitDialogDelay(int resId, int time);

    WaitingDialogFragment showWaitDialogDelay(String text, int time);
}
