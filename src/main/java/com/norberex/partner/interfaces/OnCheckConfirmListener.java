/*
 * Reports a yes-or-no choice, a check type and the dialog involved.
 */
package com.norberex.partner.interfaces;

import com.belnenia.jdialog.base.JDialogInterface;

public interface OnCheckConfirmListener {
    void onCheckConfirm(boolean isConfirm, String checkType, JDialogInterface dialog);
}
