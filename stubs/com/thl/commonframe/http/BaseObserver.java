/*
 * Stand-in for com.thl.commonframe.http.BaseObserver (no registry serves that package): an RxJava
 * Observer that hands each value to success and any error to onFailed.
 */
package com.thl.commonframe.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {
    private Disposable disposable;

    public abstract void success(T result);

    public void onFailed(Throwable e) {
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onComplete() {
        if (disposable != null) disposable.dispose();
    }
}
