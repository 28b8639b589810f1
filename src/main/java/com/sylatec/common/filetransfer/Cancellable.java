/*
 * Lets a caller stop a transfer that an FTClient has already enqueued.
 */
package com.sylatec.common.filetransfer;

public interface Cancellable {
    void cancel();
}
