// Stand-in for the rxretrofitlibrary library.
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.downlaod;

/** Where a DownInfo stands. */
public enum DownState {
    START, DOWN, FINISH, ERROR
}
