/*
 * Receives the outcome of one enqueued request: an exception or a response.
 */
package com.sylatec.common.filetransfer;

public interface FTCallback {

    void onFailure(Exception exception);

    void onResponse(FTResponse response);
}
