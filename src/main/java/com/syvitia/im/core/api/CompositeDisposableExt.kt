/*
 * Collects RxJava subscriptions so that an owner can cancel them together. Each subscription can
 * take a key, and a newer subscription under the same key replaces and disposes the older one. The
 * inner CompositeDisposable is created on the first add, and the key map remembers only the latest
 * disposable for each key.
 */
package com.syvitia.im.core.api

import androidx.collection.ArrayMap
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.rx.RxHandler
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Rx 生命周期管理的封装 提供两种引用管理 1. className作为key 2.自定义key
 */
open class CompositeDisposableExt {

    private var compositeDisposable: CompositeDisposable? = null
    private val disposables = ArrayMap<String, Disposable>()

    fun add(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            if (compositeDisposable == null) {
                compositeDisposable = CompositeDisposable()
            }
            compositeDisposable!!.add(disposable)
        }
    }

    fun remove(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed && compositeDisposable != null) {
            // CompositeDisposable.remove also disposes the item it removes, which is how a keyed
            // replacement cancels the previous subscription.
            compositeDisposable!!.remove(disposable)
        }
    }

    /**
     * 以ClassName为Key
     */
    fun addByClassName(disposable: Disposable): Disposable {
        // Disposables of the same runtime class share one key, so when two plain subscribe()
        // results are tracked this way, only the second keeps running.
        val key = disposable.javaClass.name
        return addDisposable(disposable, key)
    }

    fun addDisposable(disposable: Disposable, key: String): Disposable {
        remove(disposables[key])
        disposables[key] = disposable
        add(disposable)
        return disposable
    }

    /**
     * @see addByClassName
     */
    fun Disposable.track(): Disposable {
        addByClassName(this)
        return this
    }

    fun Disposable.track(key: String): Disposable {
        addDisposable(this, key)
        return this
    }

    fun disposeAll() {
        if (compositeDisposable != null) {
            // clear() disposes everything but leaves the container usable for later adds; the key
            // map is left unchanged.
            compositeDisposable!!.clear()
        }
    }

    fun <T> getGeneralHandle(): ObservableTransformer<HttpBaseResponse<T>, HttpBaseResponse<T>> {
        return RxHandler.httpResponseTransformer()
    }
}
