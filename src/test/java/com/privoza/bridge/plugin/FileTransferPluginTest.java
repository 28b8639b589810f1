/*
 * Tests the file transfer plugin from the page against the HTTP server shared through Backend. The
 * first test uploads a file, whose server answer carries the stored file's id, then downloads it
 * with progress, finds it by name and aborts a large running download. A second test checks
 * argument errors and paths outside the allowed directories. A third drives the downloader
 * directly to see which thread runs its listener. Each test gets a fresh main screen from
 * Page.main after write-storage permission is granted on the application.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.net.Uri;

import com.privoza.Backend;
import com.privoza.bridge.Page;
import com.privoza.endpoint.EndpointUrls;
import com.privoza.stubserver.StubServer;
import com.sylatec.common.filetransfer.Downloader;
import com.sylatec.common.filetransfer.FTListener;
import com.sylatec.common.filetransfer.okhttp.OkHttpFTClient;
import com.sylatec.common.util.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileTransferPluginTest {
    /**
     * Built from the file base URL; the assertions read the uploaded bytes back from the server,
     * so this URL must reach it.
     */
    private static final String UPLOAD_URL = EndpointUrls.FILE_BASE_URL + "api/v2/file";
    /**
     * Backend.get starts the server once per run, so every instance of this class shares it and
     * the files stored in it.
     */
    private final StubServer server = Backend.get();
    private Page page;

    @Before
    public void setUp() {
        // Granted before the main screen is built, so the transfers below run with no permission
        // request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = Page.main();
    }

    /**
     * Builds a JSON object from alternating key and value strings; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static JSONObject args(String... pairs) throws Exception {
        JSONObject args = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            args.put(pairs[i], pairs[i + 1]);
        }
        return args;
    }

    @Test
    public void uploadDownloadGetFileAndAbortFromThePage() throws Exception {
        // The fixed seed gives the same 100 000 bytes each run, enough for the download below to
        // report a progress value strictly between 0 and 1.
        byte[] bytes = new byte[100_000];
        new Random(1).nextBytes(bytes);
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ft-source.bin");
        Files.write(source.toPath(), bytes);

        // upload: the page gets the server's answer, whose data is the new file id
        JSONObject up = (JSONObject) page.await("filetransfer.upload",
                args("url", UPLOAD_URL, "fileUrl", Uri.fromFile(source).toString(), "objectId", "ft-up"));
        assertEquals(0, up.getInt("code"));
        assertTrue(up.getJSONObject("data").getBoolean("completed"));
        // Nesting is outer code, then data.completed, then data.data holding responseCode and the
        // server's JSON response, whose data field is the new file id.
        JSONObject answer = up.getJSONObject("data").getJSONObject("data");
        assertEquals(200, answer.getInt("responseCode"));
        String id = answer.getJSONObject("response").getString("data");
        // server.file returns the bytes stored under that id, showing the whole file arrived.
        assertArrayEquals(bytes, server.file(id));

        // download: progress to the page, then the written file's uri
        List<Object> values = page.results(page.start("filetransfer.download",
                args("url", EndpointUrls.FILE_DOWNLOAD_BASE_URL + id, "fileName", "ft-test.bin", "objectId", "ft-down")));
        // results collects every callback value in order, so the first is a progress update and
        // the last the completion.
        JSONObject progress = ((JSONObject) values.get(0)).getJSONObject("data");
        assertFalse(progress.getBoolean("completed"));
        assertTrue(progress.getDouble("progress") > 0 && progress.getDouble("progress") < 1);
        JSONObject done = (JSONObject) values.get(values.size() - 1);
        assertEquals(0, done.getInt("code"));
        // The completion's data.data is a file URI; its path is read back and compared with the
        // source bytes.
        String uri = done.getJSONObject("data").getString("data");
        assertArrayEquals(bytes, Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath()));

        // getFile finds it in the download dir; a missing one is null
        assertEquals(uri, ((JSONObject) page.await("filetransfer.getFile", "ft-test.bin")).getString("data"));
        // A name with no file in the download directory answers with a null data field.
        assertTrue(((JSONObject) page.await("filetransfer.getFile", "ft-none.bin")).isNull("data"));

        // abort: a running download completes as cancelled
        String big = server.putFile("application/octet-stream", new byte[8 << 20]);
        // An 8 MiB file (8 << 20 bytes) keeps the download running long enough for the abort to
        // reach it.
        int call = page.start("filetransfer.download",
                args("url", EndpointUrls.FILE_DOWNLOAD_BASE_URL + big, "fileName", "ft-big.bin", "objectId", "ft-abort"));
        // abort is synchronous, and by the time it returns the download's own callback has been
        // completed with the cancel result, code -2, as the last script.
        assertEquals(0, ((JSONObject) page.call("filetransfer.abort", "ft-abort")).getInt("code"));
        assertEquals("dsbridgeCallback(" + call + ",{\"code\":-2,\"msg\":null,\"data\":null},true)", page.lastScript());
    }

    @Test
    public void badArgumentsAndPathsOutsideTheDownloadDirAreErrors() throws Exception {
        // A fileUrl with an unsupported scheme fails with that scheme, ftp, named in the message.
        JSONObject ftp = (JSONObject) page.await("filetransfer.upload",
                args("url", UPLOAD_URL, "fileUrl", "ftp://127.0.0.1/a.bin", "objectId", "ft-ftp"));
        assertEquals("fileUrl类型不支持: ftp", ftp.getString("msg"));
        // Leaving out objectId is an argument error.
        JSONObject missing = (JSONObject) page.await("filetransfer.upload", args("url", UPLOAD_URL, "fileUrl", "file:///a.bin"));
        assertEquals("参数错误", missing.getString("msg"));
        // A file in the app's private files directory is refused even though it exists.
        File inFiles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ft-private.bin");
        Files.write(inFiles.toPath(), new byte[]{1});
        JSONObject privateFile = (JSONObject) page.await("filetransfer.upload",
                args("url", UPLOAD_URL, "fileUrl", Uri.fromFile(inFiles).toString(), "objectId", "ft-private"));
        assertEquals("参数错误", privateFile.getString("msg"));

        // A fileName containing .. that leads out of the download directory gets code -1, and
        // getFile refuses the same kind of path.
        JSONObject outside = (JSONObject) page.await("filetransfer.download",
                args("url", EndpointUrls.FILE_DOWNLOAD_BASE_URL + "x", "fileName", "../ft-escape.bin", "objectId", "ft-escape"));
        assertEquals(-1, outside.getInt("code"));
        assertEquals("参数错误", outside.getString("msg"));
        assertEquals("参数错误", ((JSONObject) page.await("filetransfer.getFile", "../../ft-escape.bin")).getString("msg"));
    }

    @Test
    public void transferListenersRunOnTheMainThread() {
        // Drives the downloader directly, without the page, to record which threads call the
        // listener.
        String id = server.putFile("application/octet-stream", new byte[10_000]);
        // A concurrent set, since the listener could be called from any thread; the test then
        // expects exactly one.
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        AtomicReference<File> done = new AtomicReference<>();
        new Downloader.Builder().ftClient(new OkHttpFTClient(new OkHttpClient()))
                .url(EndpointUrls.FILE_DOWNLOAD_BASE_URL + id)
                .file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ft-main.bin")).get()
                .start(new FTListener<File>() {
                    public void onProgress(long count, long total) { threads.add(Thread.currentThread()); }
                    public void onComplete(File file) { threads.add(Thread.currentThread()); done.set(file); }
                    public void onFailure(Exception e) { throw new AssertionError(e); }
                });
        // until idles the main looper while it waits, which lets listener calls posted to the main
        // thread run.
        Page.until("the download", 10, () -> done.get() != null);
        // Under Robolectric the test runs on the main looper's thread, so a set holding only it
        // means each progress and completion call ran on the main thread.
        assertEquals(Collections.singleton(Thread.currentThread()), threads);
    }

    @Test
    public void extensionOfAFileComesFromItsName() {
        // A name with no dot gives an empty extension, even though the directory path contains
        // dots.
        assertEquals("", FileUtil.getExtension(new File("/data/com.privoza/files/notes")));
    }
}
