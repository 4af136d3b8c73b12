/*
 * Callbacks to toggle an empty state, report a changed position, and report network errors.
 */
package com.norberex.partner.interfaces.contract;

public interface LoanCommentContract {

    void commentEmpty(boolean isShow);

    void notifyCommentSetChanged(int position, String tag);

    void noNetworkError(String tag);
}
