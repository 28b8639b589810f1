// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves:
// compresses one image into the target dir off the main thread and reports the new file on the
// main thread. The image is sampled down by powers of two until its longer side is at most
// MAX_SIDE and written as JPEG; a file of ignoreBy KB or less is copied unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context mContext;
    private Uri mUri;
    private int mIgnoreBy;
    private String mTargetDir;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        mUri = uri;
        return this;
    }

    /** Files of this many KB or less are not compressed; 0 compresses every file. */
    public Luban ignoreBy(int size) {
        mIgnoreBy = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        mListener.onStart();
        new Thread(() -> {
            try {
                final File file = compress();
                handler.post(() -> mListener.onSuccess(file));
            } catch (final Throwable e) {
                handler.post(() -> mListener.onError(e));
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        byte[] data;
        try (InputStream in = mContext.getContentResolver().openInputStream(mUri)) {
            if (in == null) {
                throw new IOException("Cannot open " + mUri);
            }
            data = ByteStreams.toByteArray(in);
        }

        if (data.length <= mIgnoreBy * 1024L) {
            File file = File.createTempFile("luban", ".jpg", new File(mTargetDir));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return file;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + mUri);
        }

        File file = File.createTempFile("luban", ".jpg", new File(mTargetDir));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return file;
    }
}
