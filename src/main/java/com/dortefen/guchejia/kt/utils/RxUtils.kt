/*
 * Disposes a possibly null Disposable only if it is not already disposed.
 */
package com.dortefen.guchejia.kt.utils

import io.reactivex.disposables.Disposable

object RxUtils {
    fun dispose(disposable: Disposable?) {
        disposable?.let { it ->
            if (it.isDisposed.not()) it.dispose()
        }
    }
}
