/*
 * Tests Uploader and Downloader through OkHttpFTClient against a JDK HttpServer on a free loopback
 * port. serve registers handlers that store the last request's query, content type and body in
 * volatile fields, which the assertions read once the transfer has reported. run starts a transfer
 * with an Outcome listener and blocks until onComplete or onFailure. The release latch holds the
 * slow handler open until teardown.
 */
package com.sylatec.common.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privoza.bridge.Page;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylatec.common.filetransfer.okhttp.OkHttpFTClient;
import com.sylatec.common.filetransfer.resolver.FileIdResultResolver;
import com.sylatec.common.filetransfer.strategy.RandomFileNameStrategy;
import com.sylatec.common.filetransfer.strategy.UrlFileNameStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Transfers against a local server. OkHttp reports on its dispatcher thread and FileTransfer posts
 * to the listener on the main thread, so the main looper is idled until the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

    /**
     * A fresh folder per test, removed afterwards, keeps written and missing files from leaking
     * between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * One client serves all transfers in a test.
     */
    private final FTClient client = new OkHttpFTClient(new OkHttpClient());
    // What the server last received.
    private volatile String query, requestType, requestBody;
    /**
     * Counted down only in stopServer, so the /slow handler stays blocked until the test ends.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, read back on the next lines to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releasing first lets a handler still waiting on the latch return before the server
        // stops.
        release.countDown();
        server.stop(0);
    }

    /** Serves status, headers (name, value pairs) and body at path, recording the request. */
    private void serve(String path, int status, byte[] body, String... headers) {
        server.createContext(path, ex -> {
            record(ex);
            // headers holds name, value pairs, so the loop steps by two; an odd count would
            // overrun the array.
            for (int i = 0; i < headers.length; i += 2) ex.getResponseHeaders().add(headers[i], headers[i + 1]);
            // In HttpServer a length of 0 means a chunked body of any length; the empty body still
            // ends when the stream closes.
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
    }

    private void record(HttpExchange ex) throws IOException {
        // The raw query keeps its encoding, so it can be compared to the literal "a=1&b=2".
        query = ex.getRequestURI().getRawQuery();
        requestType = ex.getRequestHeaders().getFirst("Content-Type");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        // The whole request body is drained before the response is sent.
        for (int b; (b = in.read()) != -1; ) bos.write(b);
        requestBody = bos.toString("UTF-8");
    }

    /** Collects what a transfer reports and waits for its outcome. */
    static class Outcome<T> implements FTListener<T> {
        /**
         * Each entry is a {count, total} pair in the order reported.
         */
        final List<long[]> progress = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        Exception error;

        public void onProgress(long count, long total) { progress.add(new long[]{count, total}); }
        public void onComplete(T r) { result = r; done.countDown(); }
        public void onFailure(Exception e) { error = e; done.countDown(); }

        Outcome<T> await() throws InterruptedException {
            // The latch reaching zero means either outcome arrived; as the class comment says, the
            // main looper is idled meanwhile so the posted callback can run.
            Page.until("the transfer", 10, () -> done.getCount() == 0);
            return this;
        }
    }

    private <T> Outcome<T> run(FileTransfer<T> transfer) throws InterruptedException {
        Outcome<T> outcome = new Outcome<>();
        transfer.start(outcome);
        return outcome.await();
    }

    private Outcome<String> upload(String path, File file) throws InterruptedException {
        // The url already carries a=1 and queryParam adds b=2, which gives the "a=1&b=2" asserted
        // below.
        Uploader<String> uploader = new Uploader.Builder<String>().url(base + path + "?a=1").queryParam("b", "2")
                .file(file).ftClient(client).resultResolver(FileIdResultResolver.INSTANCE).post();
        return run(uploader);
    }

    private Outcome<File> download(String path, File file, FileNameStrategy strategy) throws InterruptedException {
        return run(new Downloader.Builder().url(base + path).file(file).fileNameStrategy(strategy).ftClient(client).get());
    }

    @Test
    public void uploadSendsTheFileAsMultipartAndResolvesTheFileId() throws Exception {
        // The unknown extension is what sends the part's type to the octet-stream fallback.
        File file = tmp.newFile("photo.zzz");
        Files.write(file.toPath(), "hello upload".getBytes(StandardCharsets.UTF_8));
        serve("/up", 200, "{\"code\":0,\"msg\":\"ok\",\"data\":\"f-42\"}".getBytes(StandardCharsets.UTF_8));

        Outcome<String> outcome = upload("/up", file);

        assertNull(outcome.error);
        assertEquals("f-42", outcome.result);
        assertEquals("a=1&b=2", query);
        assertTrue(requestType, requestType.startsWith("multipart/form-data"));
        // The part is sent as "file" whatever the file on disk is named.
        assertTrue(requestBody, requestBody.contains("name=\"file\"; filename=\"file\""));
        // An unknown extension falls back to octet-stream.
        assertTrue(requestBody, requestBody.contains("Content-Type: application/octet-stream"));
        assertTrue(requestBody, requestBody.contains("hello upload"));
        // "hello upload" is 12 bytes, so the last report is 12 of 12.
        assertArrayEquals(new long[]{12, 12}, outcome.progress.get(outcome.progress.size() - 1));
    }

    @Test
    public void uploadFailsOnAnErrorEnvelopeOrStatus() throws Exception {
        File file = tmp.newFile("a.txt");
        // The status is 200 but the envelope's code is 3, so the failure must come from the body,
        // with its msg in the message.
        serve("/full", 200, "{\"code\":3,\"msg\":\"disk full\"}".getBytes(StandardCharsets.UTF_8));
        serve("/down", 503, new byte[0]);

        Outcome<String> envelope = upload("/full", file);
        assertNull(envelope.result);
        // The envelope's msg reaches the error message.
        assertTrue(envelope.error.getMessage(), envelope.error.getMessage().contains("disk full"));

        Outcome<String> status = upload("/down", file);
        assertNull(status.result);
        assertTrue(status.error instanceof IOException);
        // An error status fails with an IOException naming the code.
        assertTrue(status.error.getMessage(), status.error.getMessage().contains("503"));
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressAgainstTheTotal() throws Exception {
        byte[] body = new byte[5000];
        // Bytes run 0 to 255 and wrap, so a shifted or truncated copy fails the comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        serve("/file", 200, body);
        // Neither "new" nor "dir" exists yet, so the download must create the parents.
        File target = new File(tmp.getRoot(), "new/dir/out.bin");

        Outcome<File> outcome = download("/file", target, null);

        assertNull(outcome.error);
        assertEquals(target, outcome.result);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertTrue(outcome.progress.size() > 1);
        // Every report carries the full 5000 as its total, and the last one reaches it.
        for (long[] p : outcome.progress) assertEquals(5000, p[1]);
        assertEquals(5000, outcome.progress.get(outcome.progress.size() - 1)[0]);
    }

    @Test
    public void downloadFailsOnErrorStatusWithoutWritingAFile() throws Exception {
        serve("/missing", 404, new byte[0]);
        File target = new File(tmp.getRoot(), "out.bin");

        Outcome<File> outcome = download("/missing", target, null);

        assertTrue(outcome.error.getMessage(), outcome.error.getMessage().contains("404"));
        // A failed status leaves no file behind, not even an empty one.
        assertFalse(target.exists());
    }

    @Test
    public void postDownloadSendsItsBodyAsJson() throws Exception {
        serve("/export", 200, new byte[]{1});
        Downloader downloader = new Downloader.Builder().url(base + "/export").file(new File(tmp.getRoot(), "x"))
                .ftClient(client).post(Collections.singletonMap("id", 9));

        assertNull(run(downloader).error);
        assertEquals("{\"id\":9}", requestBody);
        assertTrue(requestType, requestType.startsWith("application/json"));
    }

    @Test
    public void cancelStopsARunningDownloadWithAFailure() throws Exception {
        CountDownLatch arrived = new CountDownLatch(1);
        // The handler signals that the request arrived, then waits without answering, so the
        // download is still running when cancel is called.
        server.createContext("/slow", ex -> {
            arrived.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        File target = new File(tmp.getRoot(), "slow.bin");
        Downloader downloader = new Downloader.Builder().url(base + "/slow").file(target).ftClient(client).get();
        Outcome<File> outcome = new Outcome<>();

        downloader.start(outcome);
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        downloader.cancel();

        // Cancelling ends in onFailure with an IOException, never onComplete, and no file remains.
        assertTrue(outcome.await().error instanceof IOException);
        assertNull(outcome.result);
        assertFalse(target.exists());
    }

    @Test
    public void downloadNamesTheFileByStrategyInsideTheDirectory() throws Exception {
        byte[] body = {1, 2, 3};
        serve("/files/data.bin", 200, body, "Content-Type", "application/octet-stream");
        serve("/named", 200, body, "Content-Type", "text/plain",
                "Content-Disposition", "attachment; filename=\"report.txt\"");
        File dir = tmp.newFolder("dl");

        // Content-Disposition wins over the url; without it the url's last segment is the name.
        assertEquals(new File(dir, "report.txt"), download("/named", dir, UrlFileNameStrategy.INSTANCE).result);
        assertEquals(new File(dir, "data.bin"), download("/files/data.bin", dir, UrlFileNameStrategy.INSTANCE).result);

        String random = download("/named", dir, new RandomFileNameStrategy(".jpg")).result.getName();
        // The random name is 32 lowercase hex digits followed by the given suffix.
        assertTrue(random, random.matches("[0-9a-f]{32}\\.jpg"));

        // A name leading out of the directory, even into a sibling sharing its prefix, fails.
        Outcome<File> escape = download("/named", dir, (request, response) -> "../dl2/x.bin");
        assertTrue(escape.error instanceof IOException);
        // Nothing may be written into the sibling directory either.
        assertFalse(new File(tmp.getRoot(), "dl2/x.bin").exists());
    }
}
