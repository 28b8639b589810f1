/*
 * Sends an FTRequest, delivers its outcome to the callback and returns a Cancellable for it.
 */
package com.sylatec.common.filetransfer;

public interface FTClient {

    Cancellable enqueue(FTRequest request, FTCallback callback);
}
