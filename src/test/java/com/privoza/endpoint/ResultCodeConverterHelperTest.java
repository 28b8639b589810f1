/*
 * Runs ResultCodeConverterHelper's three RxJava converters on the same parsed {code, msg, data}
 * answers: success with data, success without data, and a non-zero code. The Flowable form emits
 * data and fails when data is missing. The Maybe form completes empty when data is missing. The
 * Completable form ignores data entirely. All three fail with the server's msg when the code is
 * non-zero.
 */
package com.privoza.endpoint;

import com.google.gson.reflect.TypeToken;
import com.sylatec.common.model.ResultCode;
import com.sylatec.common.util.JsonUtil;

import io.reactivex.Flowable;

import org.junit.Test;

/**
 * The three ways the app unwraps the server's {code, msg, data}.
 */
public class ResultCodeConverterHelperTest {
    private static final String DATA = "{\"code\":0,\"msg\":\"success\",\"data\":\"d\"}";
    private static final String NO_DATA = "{\"code\":0,\"msg\":\"success\"}";
    private static final String FAILED = "{\"code\":401,\"msg\":\"未登录\",\"data\":\"d\"}";

    private static Flowable<ResultCode<String>> answer(String json) {
        // The anonymous TypeToken keeps the String type argument, so Gson builds a
        // ResultCode<String> and not a raw one.
        return Flowable.just(JsonUtil.gson.fromJson(json, new TypeToken<ResultCode<String>>() {}.getType()));
    }

    @Test
    public void flowableMaybeAndCompletable() {
        answer(DATA).as(ResultCodeConverterHelper.<String>flowableConverter()).test().assertResult("d");
        answer(NO_DATA).as(ResultCodeConverterHelper.<String>flowableConverter()).test()
                .assertError(Exception.class).assertNoValues();
        answer(FAILED).as(ResultCodeConverterHelper.<String>flowableConverter()).test().assertErrorMessage("未登录");

        answer(DATA).as(ResultCodeConverterHelper.<String>maybeConverter()).test().assertResult("d");
        answer(NO_DATA).as(ResultCodeConverterHelper.<String>maybeConverter()).test().assertResult();
        answer(FAILED).as(ResultCodeConverterHelper.<String>maybeConverter()).test().assertErrorMessage("未登录");

        answer(DATA).as(ResultCodeConverterHelper.<String>completableConverter()).test().assertResult();
        answer(NO_DATA).as(ResultCodeConverterHelper.<String>completableConverter()).test().assertResult();
        answer(FAILED).as(ResultCodeConverterHelper.<String>completableConverter()).test().assertErrorMessage("未登录");
    }
}
