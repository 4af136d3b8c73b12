package com.belnenia.jtools.interfaces;

/**
 * Lets an activity ask its current fragment whether it may go on (e.g. close).
 */
public interface FragmentCallBackListener {

    boolean callBack();
}
