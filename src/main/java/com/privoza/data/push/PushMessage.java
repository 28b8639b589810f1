package com.privoza.data.push;

/**
 * A page-level push message: its type, e.g. "eventname.live.subtitle.add", and its data.
 */
public class PushMessage<T> {
    private String type;
    private T data;

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
