/*
 * Gives RxJava subscribers a do-nothing Observer, so a subclass overrides only the callbacks it
 * needs. Errors are dropped, except in development mode, where onError logs them.
 */
package com.bravitro.app.creditquery.utils;

import com.bravitro.app.creditquery.config.Global;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 空实现的Observer, 调用方按需覆盖并调用super
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Outside development mode the error is silently discarded unless a subclass overrides
        // onError.
        if (Global.isDevelopmentMode()) {
            Logger.e(e, "SimpleObserver onError");
        }
    }

    @Override
    public void onComplete() {
    }
}
