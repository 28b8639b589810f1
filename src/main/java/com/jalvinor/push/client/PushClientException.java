/*
 * Checked exception through which the push client reports failures to PushHandleListener
 * callbacks, such as a connect that ends without an ack or an operation tried without a
 * connection.
 */
package com.jalvinor.push.client;

/**
 * 推送客户端异常
 *
 */
public class PushClientException extends Exception {

    public PushClientException() {
    }

    public PushClientException(String message) {
        super(message);
    }

    public PushClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public PushClientException(Throwable cause) {
        super(cause);
    }

    public PushClientException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
