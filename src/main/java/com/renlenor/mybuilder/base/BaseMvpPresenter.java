package com.renlenor.mybuilder.base;

/** A presenter that drives one view while it is attached. */
public abstract class BaseMvpPresenter<V> {

    private V mvpView;

    public void attachView(V view) {
        mvpView = view;
    }

    public void detachView() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }
}
