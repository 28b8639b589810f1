package com.sylatec.common.filetransfer;

import java.io.IOException;
import java.io.InputStream;

public interface FTResponse {

    boolean isSuccessful();

    String message();

    int code();

    String string() throws IOException;

    /**
     * Downloader passes this unchanged as the progress total.
     */
    long length();

    InputStream byteStream();

    String contentType();

    String header(String header);

    /**
     * Releases the body unread, for a handler that does not read it.
     */
    void close();
}
