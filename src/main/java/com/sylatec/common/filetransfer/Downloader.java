/*
 * Downloads an HTTP response body to a local file and reports progress, completion or failure
 * through the FileTransfer base. The Builder collects the url, query parameters, target file, an
 * optional FileNameStrategy and the FTClient. Then get() or post(body) builds a request and a
 * Downloader, and the constructor installs a DownloadCallback. Once start() hands the request and
 * callback to the client, onResponse streams the body into the target in BUFFER_SIZE chunks and
 * publishes progress after each chunk. When a strategy is set, the given file acts as a directory,
 * and the computed name must stay inside it.
 */
package com.sylatec.common.filetransfer;

import com.sylatec.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Downloader extends FileTransfer<File> {

    private final File file;
    private final FileNameStrategy strategy;

    private Downloader(FTClient ftClient, FTRequest ftRequest, File file, FileNameStrategy strategy) {
        super(ftClient);
        this.file = file;
        this.strategy = strategy;
        setFtRequest(ftRequest);
        setFtCallback(new DownloadCallback());
    }

    /**
     * Joins name onto dir and throws IOException unless the result's canonical path lies under
     * dir's canonical path, so names such as "../x" cannot leave dir. The separator is appended to
     * the base before the prefix test, so a dir of /data/dl does not accept /data/dl2/x, whose
     * path only happens to start with the same characters.
     */
    private static File resolveInside(File dir, String name) throws IOException {
        File target = new File(dir, name);
        String base = dir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException(String.format("文件名无效: %s", name));
        }
        return target;
    }

    public static class Builder {

        private String url;
        private Map<String, String> queryParams;
        private File file;
        private FileNameStrategy fileNameStrategy;
        private FTClient ftClient;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Creates the map on first use. Calling queryParams(map) replaces it outright, so a later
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

        public Builder fileNameStrategy(FileNameStrategy fileNameStrategy) {
            this.fileNameStrategy = fileNameStrategy;
            return this;
        }

        public Builder ftClient(FTClient ftClient) {
            this.ftClient = ftClient;
            return this;
        }

        /**
         * Builds a GET request with no body. With no fileNameStrategy, the configured file is the
         * exact download target.
         */
        public Downloader get() {
            DownloadRequest downloadRequest = new DownloadRequest(queryParams, url);
            return new Downloader(ftClient, downloadRequest, file, fileNameStrategy);
        }

        /**
         * Sends body as JSON in a POST, and treats the file and strategy the same way get() does.
         */
        public Downloader post(Object body) {
            PostDownloadRequest downloadRequest = new PostDownloadRequest(queryParams, url, body);
            return new Downloader(ftClient, downloadRequest, file, fileNameStrategy);
        }
    }

    private static class DownloadRequest extends AbstractRequest {

        public DownloadRequest(Map<String, String> queryParams, String url) {
            super(queryParams, url, HttpMethod.GET);
        }

        /**
         * Returns no content type and writes nothing in writeTo, because this GET carries no body.
         */
        public String contentType() {
            return null;
        }

        public void writeTo(OutputStream outputStream) throws IOException {

        }
    }

    private static class PostDownloadRequest extends AbstractRequest {

        private Object data;

        public PostDownloadRequest(Map<String, String> queryParams, String url, Object data) {
            super(queryParams, url, HttpMethod.POST);
            this.data = data;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // Encodes the JSON text as UTF-8, matching the charset that contentType() declares.
            outputStream.write(JsonUtil.toJson(data).getBytes("utf-8"));
        }

        @Override
        public String contentType() {
            return "application/json;charset=utf-8";
        }
    }

    private class DownloadCallback implements FTCallback {

        @Override
        public void onFailure(Exception exception) {
            Downloader.this.failure(exception);
        }

        @Override
        public void onResponse(FTResponse ftResponse) {
            if (ftResponse.isSuccessful()) {
                try {
                    File file = Downloader.this.file;

                    // With a strategy, the configured file is treated as a directory and the
                    // computed name is placed inside it through resolveInside. Any IOException
                    // from that check lands in the catch below and is reported as failure.
                    if (Downloader.this.strategy != null) {
                        String fileName = Downloader.this.strategy.computeFileName(ftRequest, ftResponse);
                        file = resolveInside(file, fileName);
                    }

                    // Takes the response's reported length and passes it unchanged as the total in
                    // every progress call.
                    long size = ftResponse.length();
                    long count = 0;

                    byte[] bytes = new byte[BUFFER_SIZE];
                    InputStream inputStream = ftResponse.byteStream();
                    // Creates any missing parent directories so the FileOutputStream can open the
                    // target.
                    file.getParentFile().mkdirs();
                    OutputStream fos = new FileOutputStream(file);
                    try {
                        int cnt;
                        // Reads until read returns -1 at end of stream, and count adds up the
                        // bytes written. For a 5000-byte body, the progress calls carry 2048, 4096
                        // and then 5000.
                        while ((cnt = inputStream.read(bytes, 0, BUFFER_SIZE)) > 0) {
                            count += cnt;
                            fos.write(bytes, 0, cnt);
                            Downloader.this.publishProgress(count, size);
                        }
                        // Reports completion only after the whole body has been written without an
                        // IOException.
                        Downloader.this.complete(file);
                    } finally {
                        fos.close();
                    }
                } catch (IOException exception) {
                    Downloader.this.failure(exception);
                }
            } else {
                // Releases the body unread, since only the status code and message are used.
                ftResponse.close();
                failure(new IOException(String.format("下载失败: code: %d, message: %s", ftResponse.code(),
                        ftResponse.message())));
            }
        }
    }

}
