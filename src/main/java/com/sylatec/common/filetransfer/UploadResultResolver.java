/*
 * Turns a successful upload response into the caller's result type.
 */
package com.sylatec.common.filetransfer;

public interface UploadResultResolver<T> {

    T resolve(FTResponse response) throws Exception;

}
