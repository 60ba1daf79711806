/*
 * Builds a transformer that runs upstream work on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.netease.amj.net;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * 请求在 io 线程执行，结果回到主线程。
     * 返回原始类型：既用于 ResultBean 流，也用于 NewsApi 的普通流
     */
    public static <T> ObservableTransformer rxSchedulerHelper() {
        // A new transformer is made on each call; apply it with compose before subscribing so
        // callbacks can touch views.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
