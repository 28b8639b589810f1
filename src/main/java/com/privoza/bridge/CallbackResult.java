/*
 * Builds uniform JSON result objects with code, msg and data keys. Code 0 means success, -2 means
 * cancel, and errors use a non-zero code, -1 by default. msg and data are always present, set to
 * JSONObject.NULL when absent.
 */
package com.privoza.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackResult {


    /**
     * success
     */
    public static JSONObject success() {
        return result(0, null, null);
    }

    public static JSONObject success(JSONObject data) {
        return result(0, null, data);
    }

    public static JSONObject success(JSONArray data) {
        return result(0, null, data);
    }

    public static JSONObject success(String data) {
        return result(0, null, data);
    }

    public static JSONObject success(long data) {
        return result(0, null, data);
    }

    public static JSONObject success(int data) {
        return result(0, null, data);
    }

    /**
     * org.json rejects NaN and infinite values, so such input ends in the RuntimeException thrown
     * by result.
     */
    public static JSONObject success(double data) {
        return result(0, null, data);
    }

    /**
     * cancel
     */
    public static JSONObject cancel() {
        return result(-2, null, null);
    }

    /**
     * error
     */
    public static JSONObject argsError() {
        return error("参数错误");
    }

    public static JSONObject noPermissions() {
        return error("没有相应权限");
    }

    public static JSONObject error() {
        return error("未知错误");
    }

    public static JSONObject error(String msg) {
        return error(-1, msg, null);
    }

    public static JSONObject error(int code, String msg) {
        return error(code, msg, null);
    }

    /**
     * Zero is reserved for success, so an error with code 0 is rejected; for example, error("x")
     * yields {code:-1, msg:"x", data:null}.
     */
    public static JSONObject error(int code, String msg, Object data) {
        if (code == 0) {
            throw new IllegalArgumentException("code when error must not be 0");
        }
        return result(code, msg, data);
    }

    /**
     * private
     */
    private static JSONObject result(int code, String msg, Object data) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", code);
            if (msg != null) {
                result.put("msg", msg);
            } else {
                result.put("msg", JSONObject.NULL);
            }
            if (data != null) {
                result.put("data", data);
            } else {
                result.put("data", JSONObject.NULL);
            }
            return result;
        } catch (JSONException jsonException) {
            throw new RuntimeException(jsonException);
        }
    }
}
