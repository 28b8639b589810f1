/*
 * Robolectric tests that drive the page's media plugins from the main screen: video recording with
 * preview, QR scanning and encoding, photo capture with cropping and compression, document
 * picking, audio recording, and the PluginHelper utilities. Most tests open the page with chosen
 * permissions, start a bridge call, and then stand in for the other side. They take the activity
 * the plugin started for a result, either build it with Robolectric or make up its result, and
 * hand that result back to the main activity. The fields app, page and main are set by openMain.
 * The static DataSource transform, Documents.dir and FailingRecorder.prepareFails are set by the
 * tests that need them. A reply counts as success when its code is 0.
 */
package com.privoza.bridge.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.privoza.R;
import com.privoza.bridge.Page;
import com.privoza.ui.barcode.BarcodeEncodeActivity;
import com.privoza.ui.barcode.BarcodeScanActivity;
import com.privoza.ui.video.CircleProgressButton;
import com.privoza.ui.video.VideoPlayerActivity;
import com.privoza.ui.video.VideoRecorderActivity;
import com.privoza.ui.video.VideoRecorderViewModel;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.subscribers.TestSubscriber;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's media plugins in MainActivity. The tests play the page through Page, and the camera,
 * the documents app and the user by answering the activities the plugins start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPluginsTest {
    /**
     * The Robolectric application: permission grants and package manager entries made through its
     * shadow are what the plugins see.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Page page;
    private Activity main;

    /**
     * Permissions are granted before the page is built so the plugins' checks already find them.
     * main is the activity hosting the page's web view, and started and answer work on it, so this
     * must run first.
     */
    private void openMain(String... granted) {
        shadowOf(app).grantPermissions(granted);
        page = Page.main();
        main = (Activity) page.view.getContext();
    }

    /** The activity the page's call just started for a result. */
    private IntentForResult started() {
        // Idling first lets the bridge call's queued work run, so the activity has actually been
        // started. The result is null if nothing was started for a result.
        Page.idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Copies the finished activity's result code and intent into main as the reply to
     * started.intent, so the plugin's result handling runs as if that activity had closed.
     */
    private void answer(IntentForResult started, Activity done) {
        shadowOf(main).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Another app's activity that handles filter, such as the system camera. */
    private void install(IntentFilter filter) {
        // The component name is built from the filter's action, so each installed handler gets its
        // own name. The default category is added because implicit activity starts only resolve to
        // filters that declare it.
        ComponentName other = new ComponentName("com.example.other", "Other" + filter.getAction(0));
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
    }

    /** The data of a successful result. */
    private static Object ok(Object result) throws Exception {
        // The whole result is the failure message, so a failed call shows its msg. A result that
        // is not a JSONObject fails with ClassCastException instead.
        assertEquals(result.toString(), 0, ((JSONObject) result).getInt("code"));
        return ((JSONObject) result).get("data");
    }

    /** Every video opened, by uri or by file descriptor, is w x h and 3 s long. */
    private static void fakeVideo(String uri, int w, int h) {
        // Every file descriptor resolves back to uri, so a retriever opened through a descriptor
        // still finds the metadata registered under that uri. The transform is static, so a later
        // fakeVideo call replaces it.
        DataSource.setFileDescriptorTransform((fd, offset) -> uri);
        DataSource source = DataSource.toDataSource(uri);
        // The metadata values are registered as strings because the retriever hands metadata back
        // as strings.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + h);
        // A duration of 3000 ms, so the frame added at 1,500,000 µs sits at its midpoint.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The middle of the video, in microseconds: where PluginHelper takes its thumbnail
        ShadowMediaMetadataRetriever.addFrame(source, 1_500_000, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    /**
     * Decodes only the bounds of the file the file uri points to. Comparing "WxH" strings makes a
     * failure show both dimensions at once.
     */
    private static void assertImage(String fileUri, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(fileUri).getPath(), opts);
        assertEquals(width + "x" + height, opts.outWidth + "x" + opts.outHeight);
    }

    /**
     * Random pixels from the fixed seed 1 give noise that JPEG compresses poorly, so the file
     * stays large and is the same on every run. The try-with-resources closes out, so the caller
     * hands over the stream.
     */
    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        try (OutputStream os = out) {
            ImageIO.write(image, "jpg", os);
        }
    }

    /**
     * The page asks for a recording. The test presses and releases the record button, reports the
     * camera engine's start, end and taken video, confirms the preview, and checks the video info
     * that reaches the page.
     */
    @Test
    public void recordedVideoIsPreviewedAndItsInfoReachesThePage() throws Exception {
        openMain();
        // maxDuration 10000 must arrive in the recorder's intent as a long extra, which the next
        // assertion checks.
        int id = page.start("videorecorder.startRecording", new JSONObject().put("maxDuration", 10000));
        // The recording intent's data uri is the output file, so the fake metadata and the taken
        // video both use it.
        IntentForResult recording = started();
        assertEquals(10000, recording.intent.getLongExtra(VideoRecorderActivity.EXTRA_MAX_DURATION, 0));
        fakeVideo(recording.intent.getData().toString(), 1280, 720);
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, recording.intent)
                .setup().get();
        CircleProgressButton button = recorder.findViewById(R.id.btn_record);
        // The camera engine under CameraView is played through the callbacks it reports to.
        CameraEngine.Callback camera = ReflectionHelpers.getField(recorder.findViewById(R.id.camera_view),
                "mCameraCallbacks");
        // The view model's trigger stream is watched so press-down (true) and release (false) can
        // be checked in order.
        TestSubscriber<Boolean> record = new ViewModelProvider(recorder).get(VideoRecorderViewModel.class)
                .recordTriggerStream().test();

        // The user holds the button while the camera records, then lets go.
        long now = SystemClock.uptimeMillis();
        // After the press, the main looper is advanced 300 ms so any delayed handling of the hold
        // runs before the trigger is checked.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        record.assertValues(true);
        // Only after the engine reports the start does the button enter progress mode and the hint
        // hide.
        camera.dispatchOnVideoRecordingStart();
        Page.idle();
        assertTrue(button.getProgressMode());
        assertEquals(View.GONE, recorder.findViewById(R.id.tv_hint).getVisibility());
        // The release comes 2 s after the press, at the same point on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 1, 1, 0));
        record.assertValues(true, false);
        camera.dispatchOnVideoRecordingEnd();
        // The video result is built reflectively and given the recording's file, the way the
        // engine would report it.
        VideoResult.Stub video = ReflectionHelpers.callConstructor(VideoResult.Stub.class);
        video.file = new File(recording.intent.getData().getPath());
        camera.dispatchOnVideoTaken(video);
        Page.idle();
        assertFalse(button.getProgressMode());

        // Once the video is taken, the recorder opens the player for preview on the same uri.
        IntentForResult preview = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(recording.intent.getData(), preview.intent.getData());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, preview.intent).setup().get();
        // Completing in the player sets its result. Passing that to the recorder makes it finish,
        // and the recorder's own result then goes to main.
        player.findViewById(R.id.btn_complete).performClick();
        shadowOf(recorder).receiveResult(preview.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(recorder.isFinishing());
        answer(recording, recorder);

        // The thumbnail is 600x337 because 1280x720 is scaled so its longer side is 600: 720 × 600
        // / 1280 = 337.5, truncated to 337.
        JSONObject info = (JSONObject) ok(page.result(id));
        assertEquals(recording.intent.getData().toString(), info.getString("file"));
        assertEquals("video/mp4", info.getString("mime"));
        assertEquals(1280, info.getInt("width"));
        assertEquals(720, info.getInt("height"));
        assertEquals(3000, info.getLong("duration"));
        assertImage(info.getString("thumbnail"), 600, 337);
    }

    @Test
    public void recordButtonShowsAtRestAndGrowsWhileRecording() {
        // The recorder is built directly with only an output uri, without any page.
        Intent intent = new Intent(app, VideoRecorderActivity.class)
                .setData(Uri.fromFile(new File(app.getCacheDir(), "video.mp4")));
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, intent).setup().get();
        CircleProgressButton button = recorder.findViewById(R.id.btn_record);
        // 4dp inside the 80dp button's top edge: outside the circles at rest, inside once grown
        assertNotEquals(0, drawn(button).getPixel(40, 40));
        // At rest the centre pixel (40, 40) is drawn, since 80dp is 80 px at the default density.
        assertEquals(0, drawn(button).getPixel(40, 4));
        // Reporting the start to the view model, then advancing 300 ms, lets the growth finish
        // before the edge pixel is checked again.
        new ViewModelProvider(recorder).get(VideoRecorderViewModel.class).recordStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotEquals(0, drawn(button).getPixel(40, 4));
    }

    private static Bitmap drawn(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have been measured;
        // a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void qrCodeIsScannedFromThePreviewAndShownForText() throws Exception {
        // A back-facing camera is registered at id 0 so the scanner has a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        openMain(Manifest.permission.CAMERA);
        int id = page.start("barcode.scan", null);
        IntentForResult scanning = started();
        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, scanning.intent).setup().get();

        // A white NV21 preview frame with a QR code in its middle
        Camera camera = ReflectionHelpers.getField(scan.findViewById(R.id.zxingview), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full luma plane followed by a half-size chroma plane, so w × h × 3 / 2
        // bytes. For example, 640x480 gives 307200 + 153600 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        BitMatrix qr = new QRCodeWriter().encode("https://example.org/a?b=1", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    // Dark modules are written into the luma plane only, offset to centre them:
                    // row y + (h − 200) / 2, column x + (w − 200) / 2. This needs a preview of at
                    // least 200x200.
                    frame[(y + (size.height - 200) / 2) * size.width + x + (size.width - 200) / 2] = 0;
                }
            }
        }
        // The frame is delivered once. The scan then finishes on its own, so the loop polls up to
        // 250 times 20 ms, about 5 s, before answering.
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 250 && !scan.isFinishing(); i++) {
            Page.idle();
            Page.sleep(20);
        }
        answer(scanning, scan);
        assertEquals("https://example.org/a?b=1", ok(page.result(id)));

        // The encode call replies at once with code 0 and starts its screen without asking for a
        // result.
        assertEquals(0, ((JSONObject) page.call("barcode.encode", "编码 text")).getInt("code"));
        BarcodeEncodeActivity encode = Robolectric.buildActivity(BarcodeEncodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView image = encode.findViewById(R.id.qrcode);
        // The QR image is set later, so the test polls for the drawable the same way.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Page.idle();
            Page.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The shown bitmap's ARGB pixels are fed to ZXing, so the check passes only if the
        // displayed code round-trips the exact text, non-ASCII characters included.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertEquals("编码 text", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText());
    }

    @Test
    public void photoIsCroppedCompressedAndItsInfoReachesThePage() throws Exception {
        // A capture handler is installed so the plugin can resolve the camera intent.
        install(new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        openMain(Manifest.permission.CAMERA);
        int id = page.start("camera.takePhoto", new JSONObject().put("allowEdit", true).put("quality", 80)
                .put("targetWidth", 1400).put("targetHeight", 1050));
        IntentForResult capture = started();
        // Plays the camera app: a 1600x1200 JPEG is written to the uri the plugin passed as
        // EXTRA_OUTPUT. The result carries no data because the photo is in that file.
        writeJpeg(app.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)),
                1600, 1200);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // With allowEdit set, the plugin goes on to start uCrop. Whatever result the crop activity
        // holds after setup is handed back unchanged.
        IntentForResult cropping = started();
        answer(cropping, Robolectric.buildActivity(UCropActivity.class, cropping.intent).setup().get());

        // Cropped to 1400x1050, which is over 200 KB, so Luban halves it.
        JSONObject info = (JSONObject) ok(page.result(id));
        // 1400x1050 halved gives 700x525. The reported size must equal the written file's length.
        assertEquals("image/jpeg", info.getString("mime"));
        assertEquals(700, info.getInt("width"));
        assertEquals(525, info.getInt("height"));
        assertEquals(new File(Uri.parse(info.getString("file")).getPath()).length(), info.getLong("size"));
        assertImage(info.getString("file"), 700, 525);
    }

    /** The documents app a picker returns uris of: the last segment names a file in dir. */
    public static class Documents extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share the same
         * directory. It must be set before any query or open.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = new File(dir, uri.getLastPathSegment());
            if (file.getName().endsWith(".pdf")) {
                // only the name and size, as a FileProvider gives; the type comes from getType
                MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size"});
                // No mime_type column here, so a plugin that reports application/pdf must have
                // asked getType.
                cursor.addRow(new Object[]{file.getName(), file.length()});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size", "mime_type"});
            cursor.addRow(new Object[]{file.getName(), file.length(), getType(uri)});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only whatever mode is requested.
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            // The type comes from the suffix alone: .pdf, .mp4, and image/jpeg for anything else.
            return name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update are required by ContentProvider but change nothing here.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts method, checks the picker's requested type, and replies with a content uri carrying
     * read and persistable grants. It then checks the file, name and size fields every pick
     * reports, and returns the info for type-specific checks.
     */
    private JSONObject pick(String method, Object arg, String type, String name) throws Exception {
        int id = page.start(method, arg);
        IntentForResult picking = started();
        assertEquals(type, picking.intent.getType());
        shadowOf(main).receiveResult(picking.intent, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.example.documents/" + name))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        JSONObject info = (JSONObject) ok(page.result(id));
        assertEquals("content://com.example.documents/" + name, info.getString("file"));
        assertEquals(name, info.getString("name"));
        assertEquals(new File(Documents.dir, name).length(), info.getLong("size"));
        return info;
    }

    @Test
    public void pickedFileImageAndVideoReportTheirInfo() throws Exception {
        IntentFilter documents = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
        documents.addCategory(Intent.CATEGORY_OPENABLE);
        documents.addDataType("*/*");
        install(documents);
        Documents.dir = app.getFilesDir();
        // 1234 zero bytes, so the reported size can be checked exactly.
        try (OutputStream out = new FileOutputStream(new File(Documents.dir, "report.pdf"))) {
            out.write(new byte[1234]);
        }
        writeJpeg(new FileOutputStream(new File(Documents.dir, "photo.jpg")), 64, 48);
        // The clip stays empty; its metadata comes from fakeVideo before the video pick.
        new File(Documents.dir, "clip.mp4").createNewFile();
        // Registered under the authority used in pick's uris, so the plugin's queries and opens
        // reach Documents.
        Robolectric.setupContentProvider(Documents.class, "com.example.documents");
        openMain();

        assertEquals("application/pdf", pick("filepicker.getFile", null, "*/*", "report.pdf").getString("mime"));
        JSONObject image = pick("filepicker.getPicture", new JSONObject().put("allowEdit", false)
                .put("quality", 100).put("targetWidth", 0).put("targetHeight", 0), "image/*", "photo.jpg");
        assertEquals(64, image.getInt("width"));
        assertEquals(48, image.getInt("height"));
        fakeVideo("content://com.example.documents/clip.mp4", 640, 480);
        JSONObject video = pick("filepicker.getVideo", null, "video/*", "clip.mp4");
        assertEquals("video/mp4", video.getString("mime"));
        assertEquals(640, video.getInt("width"));
        assertEquals(3000, video.getLong("duration"));
        // 640x480 scaled so the longer side is 600 gives 600x450 (480 × 600 / 640).
        assertImage(video.getString("thumbnail"), 600, 450);
    }

    /** The value callback id got last, once it is a progress (completed false) or the final one. */
    private JSONObject callback(int id, boolean completed) {
        // Only the most recent script is examined, so a value sent and then overwritten before a
        // poll is missed. The loop tries up to 250 times with 20 ms sleeps, then fails with the
        // last script. For id 3 and completed false, a script "dsbridgeCallback(3,{...},false)"
        // yields the parsed {...}.
        String prefix = "dsbridgeCallback(" + id + ",";
        String suffix = "," + completed + ")";
        for (int i = 0; i < 250; i++) {
            String js = page.lastScript();
            if (js != null && js.startsWith(prefix) && js.endsWith(suffix)) {
                return (JSONObject) Page.parse(js.substring(prefix.length(), js.length() - suffix.length()));
            }
            Page.idle();
            Page.sleep(20);
        }
        throw new AssertionError(page.lastScript());
    }

    @Test
    public void audioRecordingStreamsProgressThenGivesTheFileOrCancels() throws Exception {
        openMain(Manifest.permission.RECORD_AUDIO);
        // The first progress value must carry an amplitude.
        int id = page.start("audiorecorder.startRecording", null);
        JSONObject progress = (JSONObject) ok(callback(id, false));
        assertFalse(progress.getBoolean("completed"));
        assertTrue(progress.getJSONObject("data").has("amplitude"));

        // Completes at once on the page's thread, before any late progress tick.
        assertEquals(0, ((JSONObject) page.call("audiorecorder.stopRecording", null)).getInt("code"));
        // The final value carries the recorded file, of type audio/mp4, in the plugin's
        // audio_recorder_plugin directory.
        JSONObject done = (JSONObject) ok(callback(id, true));
        assertTrue(done.getBoolean("completed"));
        JSONObject audio = done.getJSONObject("data");
        assertEquals("audio/mp4", audio.getString("mime"));
        File file = new File(Uri.parse(audio.getString("file")).getPath());
        assertTrue(file.isFile());
        assertEquals("audio_recorder_plugin", file.getParentFile().getName());

        // A cancelled recording ends with code -2 as its final callback.
        int second = page.start("audiorecorder.startRecording", null);
        page.call("audiorecorder.cancelRecording", null);
        assertEquals(-2, callback(second, true).getInt("code"));
    }

    @Test
    public void secondRecordingIsRefusedAndTheFirstStillGivesItsFile() throws Exception {
        openMain(Manifest.permission.RECORD_AUDIO);
        int first = page.start("audiorecorder.startRecording", null);
        ok(callback(first, false));
        // While the first recording runs, a second start is refused at once with a final error.
        int second = page.start("audiorecorder.startRecording", null);
        assertEquals("无法同时录制多个音频", callback(second, true).getString("msg"));
        page.call("audiorecorder.stopRecording", null);
        // The refusal does not disturb the first recording, which still ends with its file.
        assertTrue(((JSONObject) ok(callback(first, true))).getJSONObject("data").has("file"));
    }

    /** A microphone that fails to prepare, and a recorder that throws when stopped before any data. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static, because Robolectric creates the shadow itself. The test sets it before each
         * start.
         */
        static boolean prepareFails;

        @Implementation
        protected void prepare() {
            if (prepareFails) {
                // Raising through a type parameter bound to RuntimeException lets the checked
                // IOException leave a method that declares no throws.
                FailingRecorder.<RuntimeException>raise(new IOException("mic busy"));
            }
        }

        /** Throws the checked exception that MediaRecorder.prepare declares. */
        @SuppressWarnings("unchecked")
        private static <E extends Throwable> void raise(Throwable e) throws E {
            // The cast is erased at runtime, so it never throws ClassCastException, and the
            // original exception propagates unchanged.
            throw (E) e;
        }

        @Implementation
        protected void stop() {
            // Every stop fails, so a stop right after a start always reports this message.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void failedStartAndEarlyStopAreErrorsAndLeaveTheRecorderFree() throws Exception {
        openMain(Manifest.permission.RECORD_AUDIO);
        FailingRecorder.prepareFails = true;
        // The same error a second time shows the failed start left no recording held.
        assertEquals("mic busy", callback(page.start("audiorecorder.startRecording", null), true).getString("msg"));
        assertEquals("mic busy", callback(page.start("audiorecorder.startRecording", null), true).getString("msg"));

        FailingRecorder.prepareFails = false;
        int id = page.start("audiorecorder.startRecording", null);
        ok(callback(id, false));
        // stopRecording itself replies with code 0. The stop failure arrives later as the
        // recording's final callback.
        assertEquals(0, ((JSONObject) page.call("audiorecorder.stopRecording", null)).getInt("code"));
        assertEquals("stop failed.", callback(id, true).getString("msg"));
        // A new start after the failed stop gets progress, so the recorder was freed. Cancelling
        // leaves nothing running.
        ok(callback(page.start("audiorecorder.startRecording", null), false));
        page.call("audiorecorder.cancelRecording", null);
    }

    @Test
    public void deniedMicrophoneIsReportedToThePage() throws Exception {
        // Nothing is granted, so the plugin has to ask for the microphone.
        openMain();
        int id = page.start("audiorecorder.startRecording", null);
        Page.idle();
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        // The denial goes straight to the activity's permission callback, and the page gets code
        // -1 with the permission message.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject result = (JSONObject) page.result(id);
        assertEquals(-1, result.getInt("code"));
        assertEquals("没有相应权限", result.getString("msg"));
    }

    @Test
    public void pluginHelperConvertsJsonForIntentsAndRefusesUnknownFiles() throws Exception {
        // JSON nulls inside objects are dropped ("n" and "m" are absent) but kept as
        // JSONObject.NULL inside arrays. Nested objects become HashMap, arrays become ArrayList,
        // and numbers stay Integer.
        Map<String, Object> map = PluginHelper.fromJson(new JSONObject(
                "{\"a\":1,\"n\":null,\"o\":{\"b\":\"x\",\"m\":null},\"l\":[1,null,[true]]}"));
        Map<String, Object> inner = new HashMap<>();
        inner.put("b", "x");
        Map<String, Object> expected = new HashMap<>();
        expected.put("a", 1);
        expected.put("o", inner);
        expected.put("l", Arrays.asList(1, JSONObject.NULL, Arrays.asList(true)));
        assertEquals(expected, map);
        assertTrue(map.get("o") instanceof HashMap);
        assertTrue(map.get("l") instanceof ArrayList);

        // An http uri and a file uri to a missing file must both raise FileNotFoundException.
        for (String uri : new String[]{"http://example.org/a.jpg", Uri.fromFile(new File(app.getCacheDir(), "none")).toString()}) {
            try {
                PluginHelper.getFileInfo(app, Uri.parse(uri));
                fail(uri);
            } catch (FileNotFoundException expectedError) {
                // not a file the page can be told about
            }
        }
    }

    @Test
    public void videoThumbnailFitsTheLongerSideIn600AndKeepsTheRatio() throws Exception {
        File file = new File(app.getCacheDir(), "v.mp4");
        file.createNewFile();
        // Each row is {width, height, thumbnail width, thumbnail height}. The longer side is
        // scaled to 600 with truncation: 1920x1080 gives 337.5, so 600x337. The portrait case
        // mirrors it, the square case gives 600x600, and 320x240 is already under 600 and stays as
        // it is.
        int[][] sizes = {{1920, 1080, 600, 337}, {720, 1280, 337, 600}, {800, 800, 600, 600}, {320, 240, 320, 240}};
        for (int[] size : sizes) {
            fakeVideo(Uri.fromFile(file).toString(), size[0], size[1]);
            // Each case writes to its own temporary thumbnail file.
            File thumb = File.createTempFile("thumb", ".jpg", app.getCacheDir());
            PluginHelper.VideoInfo info = PluginHelper.getVideoInfo(app, Uri.fromFile(file), thumb);
            assertEquals(size[0], info.width);
            assertEquals(size[1], info.height);
            assertImage(info.thumbnail, size[2], size[3]);
        }
    }
}
