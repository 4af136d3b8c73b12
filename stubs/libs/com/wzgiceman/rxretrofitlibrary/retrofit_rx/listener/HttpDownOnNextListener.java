// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

/**
 * Callbacks of HttpDownManager, all on the main thread.
 */
public interface HttpDownOnNextListener<T> {
    void onStart();

    /** The finished download, just before onComplete. */
    void onNext(T t);

    void onComplete();

    /** countLength is -1 when the server does not tell the size. */
    void updateProgress(long readLength, long countLength);

    void onError(Throwable e);
}
