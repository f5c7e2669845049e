/*
 * Supplies RxJava 2 transformers that move an Observable's subscription and observation between
 * the IO pool, a new thread and the Android main thread. Each public getter wraps a private helper
 * that applies subscribeOn and then observeOn. The response variant first flatMaps each
 * HttpBaseResponse through getResultHandleFunction, which re-emits the same response unchanged.
 */
package com.syvitia.im.core.api.rx

import com.syvitia.im.core.api.model.HttpBaseResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class RxJavaEt {
    companion object {

        fun <T> getIo2MainTransformer(): ObservableTransformer<T, T> =
            ObservableTransformer { io2Main(it) }

        fun <T> getMain2IoTransformer(): ObservableTransformer<T, T> =
            ObservableTransformer { main2Io(it) }

        fun <T> getNewThread2MainTransformer(): ObservableTransformer<T, T> =
            ObservableTransformer { newThread2Main(it) }

        fun <T> getFlatMapIo2MainTransformer(): ObservableTransformer<HttpBaseResponse<T>, HttpBaseResponse<T>> =
            ObservableTransformer { flatMapIo2Main(it) }

        fun <T> getResultHandleFunction(): Function<HttpBaseResponse<T>, ObservableSource<HttpBaseResponse<T>>> {
            return Function { toObservable(it) }
        }

        /**
         * Wraps the response in a one-item Observable, so the flatMap passes every response
         * downstream as is, without inspecting it.
         */
        private fun <T> toObservable(it: HttpBaseResponse<T>): ObservableSource<HttpBaseResponse<T>> {
            return Observable.just(it)
        }

        private fun <T> io2Main(it: Observable<T>): ObservableSource<T> {
            return it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }

        private fun <T> main2Io(it: Observable<T>): ObservableSource<T> {
            // The upstream subscription and its side effects run on the main thread, and
            // downstream operators and subscribers then run on the IO pool.
            return it.subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
        }

        private fun <T> newThread2Main(it: Observable<T>): ObservableSource<T> {
            return it.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * The flatMap runs wherever upstream emits, which is the IO pool here because subscribeOn
         * applies to the whole chain above it.
         */
        private fun <T> flatMapIo2Main(it: Observable<HttpBaseResponse<T>>): ObservableSource<HttpBaseResponse<T>> {
            return it.flatMap(getResultHandleFunction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
