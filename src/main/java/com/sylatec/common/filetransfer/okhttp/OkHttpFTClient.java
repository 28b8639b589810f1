/*
 * Adapts the FTClient contract onto OkHttp. enqueue turns an FTRequest into an OkHttp Request,
 * with query parameters appended to the URL and a body only for POST, then runs it asynchronously
 * on the injected OkHttpClient and passes the outcome to the FTCallback. OkHttpResponse hides the
 * OkHttp Response behind FTResponse, and FTRequestBody streams the request's own payload into the
 * connection. The returned Cancellable holds the same Call that was enqueued, so cancel reaches
 * the in-flight request.
 */
package com.sylatec.common.filetransfer.okhttp;

import com.sylatec.common.filetransfer.Cancellable;
import com.sylatec.common.filetransfer.FTCallback;
import com.sylatec.common.filetransfer.FTClient;
import com.sylatec.common.filetransfer.FTRequest;
import com.sylatec.common.filetransfer.FTResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * 文件传输通讯组件
 *
 */
public class OkHttpFTClient implements FTClient {

    private OkHttpClient okHttpClient;

    public OkHttpFTClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Cancellable enqueue(FTRequest request, final FTCallback callback) {
        String url = request.url();
        // HttpUrl.parse returns null for a URL it can't parse, so such a url fails here with a
        // NullPointerException instead of reaching the callback.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

        if (request.queryParams() != null) {
            for (Map.Entry<String,String> entry : request.queryParams().entrySet()) {
                // addQueryParameter encodes and appends, keeping any query already in url, so a
                // key present in both appears twice.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(urlBuilder.build());
        // Only POST sends a body; every other method value is sent as GET.
        switch (request.method()) {
            case POST: {
                RequestBody requestBody = new FTRequestBody(request);
                if (request.multipart()) {
                    // Multipart mode wraps the raw body as a single form part named "file" with
                    // filename "file", and that part keeps FTRequestBody's content type.
                    requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", "file", requestBody)
                            .build();
                }
                requestBuilder.post(requestBody);
                break;
            }
            default: {
                requestBuilder.get();
                break;
            }
        }

        final Call call = okHttpClient.newCall(requestBuilder.build());
        // Both callbacks run on OkHttp's dispatcher thread, not the caller's, and a cancelled call
        // is reported through onFailure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The open Response is handed over, so the callback must close it or read it fully
                // with string().
                callback.onResponse(new OkHttpResponse(response));
            }
        });

        return new Cancellable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }

    private static class OkHttpResponse implements FTResponse {

        private Response response;

        public OkHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public boolean isSuccessful() {
            return response.isSuccessful();
        }

        @Override
        public String message() {
            return response.message();
        }

        @Override
        public int code() {
            return response.code();
        }

        @Override
        public String header(String name) {
            return response.header(name);
        }

        @Override
        public String contentType() {
            MediaType type = response.body().contentType();
            return type == null ? null : type.toString();
        }

        @Override
        public void close() {
            response.close();
        }

        @Override
        public long length() {
            return response.body().contentLength();
        }

        @Override
        public InputStream byteStream() {
            return response.body().byteStream();
        }

        @Override
        public String string() throws IOException {
            // Reads the whole body into memory and closes it, so the body can't be read again
            // after this or after byteStream.
            return response.body().string();
        }
    }

    private static class FTRequestBody extends RequestBody {

        private FTRequest request;

        public FTRequestBody(FTRequest request) {
            this.request = request;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(request.contentType());
        }

        /**
         * contentLength isn't overridden and stays -1, so OkHttp sends this body with chunked
         * encoding rather than a Content-Length.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            request.writeTo(sink.outputStream());
        }
    }
}
