/*
 * Base class that tracks Rx subscriptions. Each Disposable is stored under a string key, taken
 * either from its runtime class name or from the caller. Registering a new Disposable under a key
 * that is already in use drops the old one from a lazily created CompositeDisposable and adds the
 * new one, so each key has at most one live subscription. clearDisposables then disposes
 * everything the composite still holds.
 */
package com.syvitia.app.framework.wl.presenter

import androidx.collection.ArrayMap
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.rx.RxHandler
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 管理Disposable：按key替换旧的订阅，并可统一清除
 */
open class LeftPresenterExt {

    /**
     * Null until the first disposable is added, so calling clearDisposables before that does
     * nothing.
     */
    private var compositeDisposable: CompositeDisposable? = null
    var disposableMap: MutableMap<String, Disposable> = ArrayMap()

    /**
     * 抽象通用http请求结果处理算子
     */
    @SuppressWarnings("unchecked")
    protected fun <T> applyGeneralHandle(): ObservableTransformer<HttpBaseResponse<T>, HttpBaseResponse<T>> {
        return RxHandler.httpResponseTransformer()
    }

    /**
     * 销毁
     */
    fun clearDisposables() {
        // CompositeDisposable.clear disposes every tracked subscription and leaves the container
        // usable for later adds.
        compositeDisposable?.clear()
    }

    /**
     * 储存Disposable
     */
    protected fun Disposable.trackDisposable(): Disposable {
        addDisposableByClass(this)
        return this
    }

    // 加入CompositeDisposable统一管理
    protected fun addToComposite(disposable: Disposable?) {
        // Null or already disposed subscriptions are ignored instead of being added.
        if (disposable == null || disposable.isDisposed) return
        if (compositeDisposable == null) compositeDisposable = CompositeDisposable()
        compositeDisposable?.add(disposable)
    }

    // 从CompositeDisposable中移除
    protected fun removeFromComposite(disposable: Disposable?) {
        if (disposable == null || disposable.isDisposed) return
        // In RxJava 2, CompositeDisposable.remove also disposes the removed item, so replacing a
        // key cancels the previous subscription.
        compositeDisposable?.remove(disposable)
    }

    protected fun addDisposableByClass(disposable: Disposable): Disposable {
        var disposable: Disposable = disposable
        // Uses the runtime class name as the key, so two disposables of the same class share one
        // slot and the newer one cancels the older.
        val disposableName = disposable.javaClass.name
        disposable = replaceKeyedDisposable(disposable, disposableName)
        return disposable
    }

    protected fun Disposable.trackKeyedDisposable(key: String): Disposable {
        return this.also { replaceKeyedDisposable(this, key) }
    }

    private fun replaceKeyedDisposable(disposable: Disposable, disposableName: String): Disposable {
        val old = disposableMap[disposableName]
        // On first use of a key, old is null, and removeFromComposite ignores null.
        removeFromComposite(old)
        disposableMap.put(disposableName, disposable)
        addToComposite(disposable)
        return disposable
    }
}
