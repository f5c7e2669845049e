/*
 * Exposes RxJavaEt's transformers and common observeOn choices as Kotlin extension calls on
 * Observable. JvmName fixes RxJavaEtKt as the class name Java callers use.
 */
@file:JvmName("RxJavaEtKt")

package com.syvitia.im.core.api.rx

import android.annotation.SuppressLint
import com.syvitia.im.core.api.model.HttpBaseResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Gives the same chain as RxJavaEt.getFlatMapIo2MainTransformer: the response flatMap, then
 * subscribeOn IO and observeOn main.
 */
fun <T> Observable<HttpBaseResponse<T>>.flatMapHandleResultIo2Main(): Observable<HttpBaseResponse<T>> {
    return this.compose {
        it.flatMap(RxJavaEt.getResultHandleFunction())
            .compose(RxJavaEt.getIo2MainTransformer())
    }
}

fun <T> Observable<HttpBaseResponse<T>>.flatMapHandleResult(): Observable<HttpBaseResponse<T>> {
    return this.flatMap(RxJavaEt.getResultHandleFunction())
}

fun <T> Observable<T>.io2Main2(): Observable<T> {
    return this.compose(RxJavaEt.getIo2MainTransformer())
}

fun <T> Observable<T>.main2Io(): Observable<T> {
    return this.compose(RxJavaEt.getMain2IoTransformer())
}

fun <T> Observable<T>.newThread2Main(): Observable<T> {
    return this.compose(RxJavaEt.getNewThread2MainTransformer())
}


/**
 * Emitted items and errors are both dropped. Passing an error lambda keeps errors out of RxJava's
 * global error handler. Only the returned Disposable can cancel the subscription.
 */
@SuppressLint("CheckResult")
fun <T> Observable<T>.subscribeEmpty(): Disposable {
    return subscribe({}, {})
}

fun <T> Observable<T>.observeOnIo(): Observable<T> {
    return observeOn(Schedulers.io())
}

fun <T> Observable<T>.observeOnNewThread(): Observable<T> {
    return observeOn(Schedulers.newThread())
}

fun <T> Observable<T>.observeOnMain(): Observable<T> {
    return observeOn(AndroidSchedulers.mainThread())
}
