/*
 * Forms the base for one upload or download. A subclass sets the request and callback, then
 * start() hands both to the FTClient and keeps the returned Cancellable. The subclass reports
 * progress, result or failure through the protected methods, which post each call to the listener
 * on the main looper's thread. When no listener was given, those calls do nothing.
 */
package com.sylatec.common.filetransfer;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FileTransfer<T> {

    /**
     * Sets the chunk size for both the download read loop and the upload copy loop.
     */
    public static final int BUFFER_SIZE = 2048;

    public FTClient ftClient;
    protected FTRequest ftRequest;
    private FTCallback ftCallback;
    private FTListener listener;
    /**
     * Bound to the main looper, so listener calls run on the main thread whatever thread the
     * client calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Cancellable cancelable;

    public FileTransfer(FTClient ftClient) {
        this.ftClient = ftClient;
    }

    /**
     * Stores the listener before enqueueing, so callbacks from the client already find it.
     */
    public void start(FTListener<T> listener) {
        this.listener = listener;
        start();
    }

    /**
     * Requires setFtRequest and setFtCallback to have run first. Downloader's constructor and
     * Uploader.Builder.post() both do this.
     */
    public void start() {
        cancelable = ftClient.enqueue(ftRequest, ftCallback);
    }

    /**
     * Does nothing before start(), because no Cancellable exists until then.
     */
    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    protected void setFtCallback(FTCallback ftCallback) {
        this.ftCallback = ftCallback;
    }

    protected void setFtRequest(FTRequest ftRequest) {
        this.ftRequest = ftRequest;
    }

    /**
     * Posts a separate message for each call, so the listener sees progress in posting order,
     * later than the transfer thread produced it.
     */
    protected void publishProgress(final long current, final long total) {
        if (listener != null) {
            handler.post(() -> listener.onProgress(current, total));
        }
    }

    protected void failure(final Exception ex) {
        if (listener != null) {
            handler.post(() -> listener.onFailure(ex));
        }
    }

    protected void complete(final T result) {
        if (listener != null) {
            handler.post(() -> listener.onComplete(result));
        }
    }

    /**
     * Holds the url, query parameters and method for the concrete requests. multipart() defaults
     * to false, and subclasses supply the body and content type.
     */
    static abstract class AbstractRequest implements FTRequest {
        private Map<String, String> queryParams;
        private HttpMethod method;
        private String url;

        public AbstractRequest(Map<String, String> queryParams, String url, HttpMethod method) {
            this.queryParams = queryParams;
            this.url = url;
            this.method = method;
        }

        public String url() {
            return url;
        }

        public HttpMethod method() {
            return method;
        }

        public Map<String, String> queryParams() {
            return queryParams;
        }

        public boolean multipart() {
            return false;
        }
    }
}
