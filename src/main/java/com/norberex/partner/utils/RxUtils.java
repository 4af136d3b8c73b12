package com.norberex.partner.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RxUtils {

    /**
     * 倒计时: 立即开始, 每秒在主线程发出剩余秒数 n, n-1 ... 1, 第 n 秒结束时完成
     */
    public static Observable<Integer> getCountdownObservable(final int n) {
        // 多取一次只为在第 n 秒完成, 让最后的 1 也显示满一秒
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(n + 1)
                .filter(tick -> tick < n)
                .map(tick -> n - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
