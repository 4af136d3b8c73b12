/*
 * A single no-argument callback, success, with no data passed.
 */
package com.norberex.partner.interfaces;

public interface LoginSuccessListener {

    void success();
}
