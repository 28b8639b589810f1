/*
 * Picks a download's file name from its request and response.
 */
package com.sylatec.common.filetransfer;

public interface FileNameStrategy {

      String computeFileName(FTRequest request, FTResponse response);
}
