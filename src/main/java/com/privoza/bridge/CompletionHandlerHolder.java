/*
 * Holds at most one pending CompletionHandler in an AtomicReference so a result is delivered once
 * even when callbacks race across threads.
 */
package com.privoza.bridge;

import java.util.concurrent.atomic.AtomicReference;

import wendu.dsbridge.CompletionHandler;

public class CompletionHandlerHolder {
    private AtomicReference<CompletionHandler> handlerReference;

    public CompletionHandlerHolder() {
        handlerReference = new AtomicReference<>();
    }

    public CompletionHandler save(CompletionHandler handler) {
        return handlerReference.getAndSet(handler);
    }

    public CompletionHandler clear() {
        return save(null);
    }

    public boolean hasHandler() {
        return handlerReference.get() != null;
    }

    /**
     * Taking and clearing happen in one getAndSet, so only the first complete call reaches a
     * handler and later calls do nothing.
     */
    public void complete(Object data) {
        CompletionHandler handler = save(null);
        if (handler != null) {
            handler.complete(data);
        }
    }

    /**
     * Progress leaves the handler in place so complete can still follow.
     */
    public void progress(Object data) {
        CompletionHandler handler = handlerReference.get();
        if (handler != null) {
            handler.setProgressData(data);
        }
    }
}
