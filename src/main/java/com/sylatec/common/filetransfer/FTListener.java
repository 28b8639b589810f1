/*
 * Receives a transfer's progress counts, then its typed result or its failure.
 */
package com.sylatec.common.filetransfer;

public interface FTListener<T> {

    void onProgress(long transferCount, long total);

    void onComplete(T result);

    void onFailure(Exception exception);
}
