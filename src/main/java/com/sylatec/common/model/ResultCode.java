package com.sylatec.common.model;

/**
 * The server's JSON envelope: code 0 is success, msg explains a failure, data is the payload.
 */
public class ResultCode<T> {
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
