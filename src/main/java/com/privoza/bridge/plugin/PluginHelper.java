/*
 * Static helpers for the bridge plugins: converting org.json values into Java maps and lists that
 * fit in intent extras, and reading a file's name, size and MIME type, with image size or video
 * metadata and a thumbnail on top. getFileInfo picks a file- or content-scheme reader and rejects
 * any other scheme; getImageInfo and getVideoInfo build on it and then open the same Uri through
 * the ContentResolver. The result types nest, FileInfo inside ImageInfo inside VideoInfo, so each
 * JSON builder calls the one below it and adds its own keys.
 */
package com.privoza.bridge.plugin;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.sylatec.common.util.MimeUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginHelper {
    private static final String TAG = "PluginHelper";
    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_CONTENT = "content";

    /**
     * Recursively turns nested objects and arrays into HashMap and ArrayList; keys whose value is
     * null or JSONObject.NULL are left out of the map.
     */
    public static HashMap<String, Object> fromJson(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object obj = json.opt(key);
            if (JSONObject.NULL.equals(obj)) {
                obj = null;
            }
            if (obj != null) {
                if (obj instanceof JSONObject) {
                    obj = fromJson((JSONObject) obj);
                } else if (obj instanceof JSONArray) {
                    obj = fromJson((JSONArray) obj);
                }
                map.put(key, obj);
            }
        }
        return map;
    }

    public static ArrayList<Object> fromJson(JSONArray json) {
        ArrayList<Object> list = new ArrayList<>();
        // Every array entry is added at its own index, so list positions match the array's.
        for (int i = 0, l = json.length(); i < l; i++) {
            Object obj = json.opt(i);
            if (obj instanceof JSONObject) {
                obj = fromJson((JSONObject) obj);
            } else if (obj instanceof JSONArray) {
                obj = fromJson((JSONArray) obj);
            }
            list.add(obj);
        }
        return list;
    }

    /**
     * Throws FileNotFoundException for any scheme but file and content, and when the chosen reader
     * returns null.
     */
    public static FileInfo getFileInfo(Context context, Uri uri) throws FileNotFoundException {
        FileInfo fi = null;
        if (SCHEME_FILE.equals(uri.getScheme())) {
            fi = getFileSchemeFileInfo(uri);
        } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
            fi = getContentSchemeFileInfo(context, uri);
        } else {
            throw new FileNotFoundException("不支持此类型的url: " + uri.getScheme());
        }
        if (fi == null) {
            throw new FileNotFoundException("文件不存在");
        }
        return fi;
    }

    public static JSONObject fileInfoJson(FileInfo info) throws JSONException {
        JSONObject ret = new JSONObject();
        // The Uri string is returned as "file", so callers can pass it back into getFileInfo.
        ret.put("file", info.file);
        ret.put("name", info.name);
        ret.put("size", info.size);
        ret.put("mime", info.mime);
        return ret;
    }

    private static FileInfo getFileSchemeFileInfo(Uri uri) {
        File file = new File(uri.getPath());
        if (file.exists()) {
            return new FileInfo(uri.toString(), uri.getLastPathSegment(), file.length(),
                    MimeUtil.getMimeType(uri.toString()));
        }
        return null;
    }

    private static FileInfo getContentSchemeFileInfo(Context context, Uri uri) {
        Cursor cr = null;
        try {
            // Only the first row is read. A provider without a mime column, such as a FileProvider,
            // gives the type through getType. Any RuntimeException yields null, which getFileInfo
            // reports as "file not found". The cursor is closed on every path.
            cr = context.getContentResolver().query(uri, null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                int nameIndex = cr.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cr.getColumnIndex(OpenableColumns.SIZE);
                // getColumnIndex gives -1 for an absent column, which the ternary below uses to
                // fall back to getType.
                int mimeIndex = cr.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                return new FileInfo(uri.toString(),
                        cr.getString(nameIndex), cr.getLong(sizeIndex),
                        mimeIndex < 0 ? context.getContentResolver().getType(uri) : cr.getString(mimeIndex));
            }
        } catch (RuntimeException e) {
            // Ignore
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return null;
    }

    /**
     * Throws whatever getFileInfo or openFileDescriptor throws, so callers catch Exception.
     */
    public static ImageInfo getImageInfo(Context context, Uri uri) throws Exception {
        FileInfo fi = getFileInfo(context, uri);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; outWidth and outHeight are
        // -1 when the data is not a decodable image.
        opts.inJustDecodeBounds = true;

        // openFileDescriptor accepts both file and content Uris, the two schemes getFileInfo lets
        // through.
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        try {
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
        } finally {
            pfd.close();
        }

        return new ImageInfo(fi, opts.outWidth, opts.outHeight);
    }

    public static JSONObject imageInfoJson(ImageInfo info) throws JSONException {
        JSONObject ret = PluginHelper.fileInfoJson(info);
        ret.put("width", info.width);
        ret.put("height", info.height);
        return ret;
    }

    /**
     * Writes a JPEG thumbnail into thumbnailFile, overwriting it, and returns its file Uri in the
     * VideoInfo.
     */
    public static VideoInfo getVideoInfo(Context context, Uri uri, File thumbnailFile) throws Exception {
        FileInfo fi = getFileInfo(context, uri);

        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        try {
            FileDescriptor fileDescriptor = pfd.getFileDescriptor();

            MediaMetadataRetriever ret = new MediaMetadataRetriever();
            try {
                // extractMetadata returns strings; an entry that is missing or not numeric makes
                // the parse below throw, and getVideoInfo passes that on.
                ret.setDataSource(fileDescriptor);

                // 拿到视频的信息
                int videoWidth = Integer.parseInt(ret.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoHeight = Integer.parseInt(ret.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                long videoDuration = Long.parseLong(ret.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // 缩略图的最大边长
                int scWidth = 600;
                // The longer side is capped at 600 and the other scaled by integer division:
                // 1920x1080 gives 600x337, 720x1280 gives 337x600, a 1080 square gives 600x600;
                // smaller videos keep their size.
                int thumbnailWidth = videoWidth;
                int thumbnailHeight = videoHeight;
                //根据横竖屏以及比例来缩放
                if (videoWidth > videoHeight) {  //横屏
                    if (videoWidth > scWidth) {
                        thumbnailWidth = scWidth;
                        thumbnailHeight = scWidth * videoHeight / videoWidth;
                    }
                } else if (videoWidth < videoHeight) { //竖屏
                    if (videoHeight > scWidth) {
                        thumbnailHeight = scWidth;
                        thumbnailWidth = scWidth * videoWidth / videoHeight;
                    }
                } else {  //正方形
                    if (videoWidth > scWidth) {
                        thumbnailHeight = thumbnailWidth = scWidth;
                    }
                }

                // getFrameAtTime takes microseconds, so the duration in milliseconds times 1000
                // over 2 is the midpoint; the nearest sync frame there is used.
                Bitmap bitmap = ret.getFrameAtTime(videoDuration * 1000 / 2, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap == null) {
                    throw new Exception("无法生成缩略图");
                }
                try {
                    // Scales only when the size changed, recycling the full frame and keeping the
                    // scaled copy for the finally below.
                    if (thumbnailWidth != videoWidth || thumbnailHeight != videoHeight) {
                        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, thumbnailWidth,
                                thumbnailHeight, false);
                        bitmap.recycle();
                        bitmap = bitmap2;
                    }

                    // Written at JPEG quality 100; the stream is closed before the Uri is
                    // returned.
                    try (OutputStream os = new FileOutputStream(thumbnailFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    }
                    return new VideoInfo(fi, videoWidth, videoHeight, videoDuration,
                            Uri.fromFile(thumbnailFile).toString());
                } finally {
                    bitmap.recycle();
                }
            } finally {
                // The retriever and then the descriptor are released in finally blocks, on success
                // and on every throw.
                ret.release();
            }
        } finally {
            pfd.close();
        }
    }

    public static JSONObject videoInfoJson(VideoInfo info) throws JSONException {
        JSONObject ret = imageInfoJson(info);
        ret.put("thumbnail", info.thumbnail);
        ret.put("duration", info.duration);
        return ret;
    }

    /**
     * Immutable record; file holds the Uri string, size is in bytes, and mime can be null when the
     * provider reports no type.
     */
    public static class FileInfo {
        public final String file;
        public final String name;
        public final long size;
        public final String mime;

        public FileInfo(String file, String name, long size, String mime) {
            this.file = file;
            this.name = name;
            this.size = size;
            this.mime = mime;
        }

        /**
         * Copy constructor that lets ImageInfo and VideoInfo wrap an existing FileInfo.
         */
        public FileInfo(FileInfo source) {
            this.file = source.file;
            this.name = source.name;
            this.size = source.size;
            this.mime = source.mime;
        }
    }

    public static class ImageInfo extends FileInfo {
        public final int width;
        public final int height;

        public ImageInfo(FileInfo fi, int width, int height) {
            super(fi);
            this.width = width;
            this.height = height;
        }
    }

    public static class VideoInfo extends ImageInfo {
        /**
         * duration is in milliseconds as read from the retriever; thumbnail is a file Uri string.
         */
        public final long duration;
        public final String thumbnail;

        public VideoInfo(FileInfo fi, int width, int height, long duration, String thumbnail) {
            super(fi, width, height);
            this.duration = duration;
            this.thumbnail = thumbnail;
        }
    }

    interface MediaMetadataRetrieverConsumer {
        void accept(MediaMetadataRetriever mediaMetadataRetriever);
    }
}
