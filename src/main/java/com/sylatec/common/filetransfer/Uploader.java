/*
 * Uploads a local file or a content Uri as a multipart POST, and turns a successful response into
 * a result of type T through an UploadResultResolver. Builder.post() creates the Uploader first
 * and then builds its request and callback as inner objects of it. This lets the request's writeTo
 * publish progress through that same Uploader while the client writes the body. The two request
 * types share one streaming loop and differ only in how they open the source, measure its size and
 * pick a content type. On a response, the callback either hands the resolved value to complete()
 * or reports failure.
 */
package com.sylatec.common.filetransfer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploader&lt;String&gt; uploader = new Uploader.Builder&lt;String&gt;()
 * .url(url)
 * .file(file)
 * .ftClient(client)
 * .resultResolver(resolver)
 * .post();
 * uploader.start(listener);
 */
public class Uploader<T> extends FileTransfer<T> {

    /**
     * Turns a successful response into the result, and any exception it throws is reported as
     * failure.
     */
    private UploadResultResolver<T> resultResolver;

    public Uploader(FTClient ftClient, UploadResultResolver<T> resultResolver) {
        super(ftClient);
        this.resultResolver = resultResolver;
    }

    public static class Builder<T> {
        private String url;
        private FTClient ftClient;
        private Map<String, String> queryParams;
        private File file;
        private UploadResultResolver<T> resultResolver;
        private Context context;
        private Uri uri;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder ftClient(FTClient ftClient) {
            this.ftClient = ftClient;
            return this;
        }

        /**
         * Creates the map on first use. Calling queryParams(map) replaces it, so a later
         * queryParam call adds into the map that was passed in.
         */
        public Builder queryParam(String key, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        public Builder queryParams(Map<String, String> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        /**
         * Takes the context whose ContentResolver opens the Uri, measures it and reports its type.
         */
        public Builder uri(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
            return this;
        }

        public Builder resultResolver(UploadResultResolver<T> resultResolver) {
            this.resultResolver = resultResolver;
            return this;
        }

        /**
         * A file takes precedence over a uri when both are set, and with neither, this throws
         * IllegalStateException before anything is enqueued. The Uploader is built first because
         * the request and callback are inner classes that need it as their enclosing instance.
         */
        public Uploader<T> post() {
            Uploader<T> uploader = new Uploader(ftClient, resultResolver);
            Uploader<T>.UploadRequest uploadRequest;
            if (file != null) {
                uploadRequest = uploader.new FileUploadRequest(queryParams, url, file);
            } else if (uri != null) {
                uploadRequest = uploader.new UriUploadRequest(queryParams, url, context, uri);
            } else {
                throw new IllegalStateException("未指定上传文件");
            }

            uploader.setFtRequest(uploadRequest);
            uploader.setFtCallback(uploader.new UploadCallback());
            return uploader;
        }
    }

    /**
     * Looks up a MIME type from the extension at the end of targetUrl. A path ending in .png gives
     * image/png, and application/octet-stream is used when no type is found.
     */
    private static String getContentType(String targetUrl) {
        String type = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(targetUrl);

        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }

        if (type == null) {
            type = "application/octet-stream";
        }

        return type;
    }

    private abstract class UploadRequest extends AbstractRequest {

        public UploadRequest(Map<String, String> queryParams, String url) {
            super(queryParams, url, HttpMethod.POST);
        }

        /**
         * Copies the source into the client's stream in BUFFER_SIZE chunks and publishes progress
         * after each chunk. It closes the input in finally but leaves the output stream for the
         * client to close.
         */
        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // For a uri this can be Long.MAX_VALUE when the provider gives no cursor or no size.
            long totalSize = getSize();
            long count = 0;

            byte[] bytes = new byte[BUFFER_SIZE];
            InputStream inputStream = getInputStream();
            try {
                int cnt;
                while ((cnt = inputStream.read(bytes, 0, BUFFER_SIZE)) > 0) {
                    count += cnt;
                    outputStream.write(bytes, 0, cnt);
                    publishProgress(count, totalSize);
                }
            } finally {
                inputStream.close();
            }
        }

        /**
         * Marks uploads as multipart, overriding the false default from AbstractRequest.
         */
        @Override
        public boolean multipart() {
            return true;
        }

        /**
         * Each source type supplies these two methods, and getSize feeds only the progress total.
         */
        abstract InputStream getInputStream() throws IOException;

        abstract long getSize();
    }

    private class FileUploadRequest extends UploadRequest {

        private File file;

        public FileUploadRequest(Map<String, String> queryParams, String url, File file) {
            super(queryParams, url);
            this.file = file;
        }

        @Override
        InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        /**
         * java.io.File.length() returns 0 for a missing file, so the progress total would then be
         * 0.
         */
        @Override
        long getSize() {
            return file.length();
        }

        /**
         * Guesses the type from the file's extension alone, not from its content.
         */
        @Override
        public String contentType() {
            return getContentType(file.getAbsolutePath());
        }
    }

    private class UriUploadRequest extends UploadRequest {

        private Context context;
        private Uri uri;

        public UriUploadRequest(Map<String, String> queryParams, String url, Context context, Uri uri) {
            super(queryParams, url);
            this.context = context;
            this.uri = uri;
        }

        /**
         * Opens the stream through the ContentResolver, so any Uri scheme the resolver supports
         * can be uploaded.
         */
        @Override
        InputStream getInputStream() throws IOException {
            return context.getContentResolver().openInputStream(uri);
        }

        @Override
        long getSize() {
            // This stays the total when the query returns no cursor, no size column or no row.
            long length = Long.MAX_VALUE;
            // Passes a null projection, which asks for all columns, and reads OpenableColumns.SIZE
            // from the first row only. getColumnIndex gives -1 when that column is absent.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex >= 0 && cursor.moveToFirst()) {
                    length = cursor.getLong(sizeIndex);
                }
                cursor.close();
            }
            return length;
        }

        /**
         * Prefers the provider's declared type. Only when that is null does it use the extension
         * in the Uri string, which in turn falls back to application/octet-stream.
         */
        @Override
        public String contentType() {
            String type = context.getContentResolver().getType(uri);

            if (type == null) {
                type = getContentType(uri.toString());
            }

            return type;
        }
    }

    private class UploadCallback implements FTCallback {


        @Override
        public void onFailure(Exception exception) {
            Uploader.this.failure(exception);
        }

        @Override
        public void onResponse(FTResponse response) {
            if (response.isSuccessful()) {
                try {
                    // A resolver that throws, or one never set on the builder, ends in failure
                    // through this catch, since the resulting NullPointerException is also an
                    // Exception.
                    T t = resultResolver.resolve(response);
                    Uploader.this.complete(t);
                } catch (Exception ex) {
                    Uploader.this.failure(ex);
                }
            } else {
                // Releases the unread body before failing with the status code and message.
                response.close();
                failure(new IOException(String.format("上传失败: code: %d, message: %s", response.code(),
                        response.message())));
            }
        }
    }
}
