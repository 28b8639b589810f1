/*
 * Unwraps ResultCode responses into plain RxJava types, for use with Flowable.as(...). Each
 * converter maps a success code to its data and a failure code to an error carrying getMsg(). They
 * differ in how they treat missing data and in how many elements they read.
 */
package com.privoza.endpoint;

import com.sylatec.common.model.ResultCode;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

public class ResultCodeConverterHelper {
    public static <T> ResultCodeFlowableConverter<T> flowableConverter() {
        return new ResultCodeFlowableConverter<>();
    }

    private static class ResultCodeMaybeConverter<T> implements io.reactivex.FlowableConverter<ResultCode<T>, Maybe<T>> {
        @Override
        public Maybe<T> apply(Flowable<ResultCode<T>> upstream) {
            // Reads only the first element; an upstream that completes without any element yields
            // an empty Maybe.
            return upstream.firstElement().flatMap(resultCode -> {
                if (resultCode.isSuccess()) {
                    if (resultCode.getData() != null) {
                        return Maybe.just(resultCode.getData());
                    }
                    // Success without data means "no value" here, not an error.
                    return Maybe.empty();
                }
                return Maybe.error(new Exception(resultCode.getMsg()));
            });
        }
    }

    public static <T> ResultCodeMaybeConverter<T> maybeConverter() {
        return new ResultCodeMaybeConverter<>();
    }

    public static class ResultCodeFlowableConverter<T> implements io.reactivex.FlowableConverter<ResultCode<T>, Flowable<T>> {
        private ResultCodeFlowableConverter() {}

        @Override
        public Flowable<T> apply(Flowable<ResultCode<T>> upstream) {
            // Unwraps every upstream element in turn; the first failure code ends the whole stream
            // with its error.
            return upstream.flatMap(resultCode -> {
                if (resultCode.isSuccess()) {
                    if (resultCode.getData() != null) {
                        return Flowable.just(resultCode.getData());
                    }
                    // Unlike the Maybe form, success without data is an error here, with this
                    // fixed message.
                    return Flowable.error(new Exception("错误: 没有数据, resultCode.data == null."));
                }
                return Flowable.error(new Exception(resultCode.getMsg()));
            });
        }
    }

    public static class ResultCodeCompletableConverter<T> implements io.reactivex.FlowableConverter<ResultCode<T>, Completable> {
        private ResultCodeCompletableConverter() {}

        @Override
        public Completable apply(Flowable<ResultCode<T>> upstream) {
            // Ignores the data. Completes only once the upstream completes and every element was a
            // success; errors on the first failure code.
            return upstream.flatMapCompletable(resultCode -> {
                if (resultCode.isSuccess()) {
                    return Completable.complete();
                }
                return Completable.error(new Exception(resultCode.getMsg()));
            });
        }
    }

    public static <T> ResultCodeCompletableConverter<T> completableConverter() {
        return new ResultCodeCompletableConverter<>();
    }
}
