/*
 * Static generic accessors that return shared RxJava transformers and a response-handling function
 * from RxJavaEt.Companion. They give Java callers a typed handle for compose or flatMap on
 * Observable streams of HttpBaseResponse or plain values. The type parameter T only fixes each
 * call's generic signature.
 */
package com.syvitia.im.core.api.rx;

import com.syvitia.im.core.api.model.HttpBaseResponse;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class RxHandler {
    public static <T> ObservableTransformer<HttpBaseResponse<T>, HttpBaseResponse<T>> httpResponseTransformer() {
        return RxJavaEt.Companion.getFlatMapIo2MainTransformer();
    }

    public static <T> Function<HttpBaseResponse<T>, ObservableSource<HttpBaseResponse<T>>> httpResponseErrorFunction() {
        return RxJavaEt.Companion.getResultHandleFunction();
    }

    public static <T> ObservableTransformer<T, T> ioTransformer() {
        return RxJavaEt.Companion.getIo2MainTransformer();
    }

    public static <T> ObservableTransformer<T, T> mainThreadTransformer() {
        return RxJavaEt.Companion.getMain2IoTransformer();
    }
}
