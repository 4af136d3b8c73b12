// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

/**
 * A failed request. code is the server's status, or CODE_NETWORK / CODE_PARSE for failures of
 * the client's own; the message is the server's message or a text for the user.
 */
public class ApiException extends Exception {
    /** No answer: no connection, timeout or an HTTP error status. */
    public static final int CODE_NETWORK = -1;
    /** The answer could not be read. */
    public static final int CODE_PARSE = -2;

    private final int code;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The text to show the user. */
    public String getDisplayMessage() {
        return getMessage();
    }
}
