/*
 * Base presenter that holds a view between attach and detach, with empty lifecycle hooks for
 * subclasses to override.
 */
package com.zenvelor.core.mvp;

import android.os.Bundle;

/**
 * A presenter following its screen's lifecycle.
 */
public abstract class ABasePresenter<V extends IBaseView> {

    /**
     * Null before attachView and after detachView.
     */
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
