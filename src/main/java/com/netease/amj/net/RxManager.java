package com.netease.amj.net;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * RxJava 取消订阅管理类
 * 在该类中使用CompositeDisposable,可取消某个类中多个被观察者与观察者之间的订阅关系
 */
public class RxManager {

    // CompositeDisposable内部提供了ArrayList来存储Disposable。
    // 将disposable（即观察者和被观察者的订阅关系）一一放入CompositeDisposable管理
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // 添加
    public void register(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added later. A fresh one is made so
        // register keeps working after unSubscribe.
        if (mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    // 取消
    public void unSubscribe() {
        // 在退出该帧页面时，调用CompositeDisposable.clear()后再次放入新的Disposable时CompositeDisposable仍可用
        // 而调用CompositeDisposable.dispose()后再次放入新的Disposable时不再接收新的Disposable。
        mCompositeDisposable.dispose();
    }
}
