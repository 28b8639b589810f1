/*
 * Describes an HTTP request by its url, query parameters and method, and says whether it is
 * multipart. It also gives the body that writeTo streams, along with that body's content type.
 */
package com.sylatec.common.filetransfer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public interface FTRequest {

    String url();

    Map<String, String> queryParams();

    HttpMethod method();

    boolean multipart();

    void writeTo(OutputStream outputStream) throws IOException;

    String contentType();

    enum HttpMethod {
        GET,
        POST
    }
}
