/*
 * Helpers for Rx chains driven by UI events: a transformer that throttles emissions and delivers
 * them on the main thread, an error consumer that drops failures, and a null-tolerant dispose.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;

import com.bravitro.app.creditquery.config.Global;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxJavaHelper {

    /**
     * throttleFirst keeps only the first emission in each 300 ms window. For taps at 0, 120 and
     * 350 ms, the taps at 0 and 350 pass.
     */
    public static <T> ObservableTransformer<T, T> applyViewTrigger(Context context) {
        // 如果是Activity则绑定生命周期
        if (context != null && context instanceof RxAppCompatActivity) {
            // For an RxAppCompatActivity the stream completes on the activity's DESTROY event, so
            // the subscription ends with the activity.
            return upstream -> upstream
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .compose(((RxAppCompatActivity) context)
                            .<T>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // Any other context, including null, gets no lifecycle binding; the caller must
            // dispose the subscription itself.
            return upstream -> upstream
                    .throttleFirst(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread());

        }
    }


    /**
     * Intended as an onError handler so a failure does not surface as an unhandled error. It logs
     * only in development mode and otherwise drops the error.
     */
    public static Consumer<? super Throwable> swallowError() {
        return throwable -> {
            if (null != throwable && Global.isDevelopmentMode()) {
                Logger.e(throwable, throwable.getMessage());
            }
        };
    }


    /**
     * Accepts null and already-disposed handles, so teardown code can call it repeatedly.
     */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

}
