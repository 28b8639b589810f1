/*
 * Extracts a zip archive into a directory one entry at a time, reusing one buffer for every copy.
 * Each entry path goes through entryFile, which rejects names that resolve outside destDir before
 * anything is created. File entries get their parent directories made first, because an archive
 * may leave out directory entries.
 */
package com.sylatec.common.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private final static String TAG = "ZipUtil";

    /**
     * Size of the buffer to read/write data
     */
    public final static int BUFFER = 2048;

    public static void unzip(File zipFile, File destDir) throws IOException {
        unzip(zipFile, destDir, new byte[BUFFER]);
    }

    private static void unzip(File zipFile, File destDir, byte[] buffer) throws IOException {
        if (!destDir.exists()) {
            // mkdir creates only the last level, so destDir's parent must already exist.
            destDir.mkdir();
        } else if (destDir.isFile()) {
            // A plain file already at destDir stops extraction with an unchecked exception, unlike
            // the IOExceptions below.
            throw new RuntimeException("destDir: " + destDir.toString() + ", 必须是一个目录");
        }

        Log.d(TAG, "unzip: " + zipFile.toString() + " to " + destDir.toString());

        InputStream is = null;
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        try {
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(is));

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                Log.d(TAG, "Extracting: " + ze.getName());

                if (ze.isDirectory()) {
                    File dir = entryFile(destDir, ze);
                    dir.mkdir();
                } else {
                    try {
                        File destFile = entryFile(destDir, ze);
                        destFile.getParentFile().mkdirs(); // ⚠️必须创建ZipEntry的父目录
                        FileOutputStream fos = new FileOutputStream(destFile);
                        dest = new BufferedOutputStream(fos, BUFFER);

                        while (true) {
                            // ZipInputStream returns -1 at the end of the current entry, not of
                            // the archive, so this loop copies exactly one entry.
                            int count = zis.read(buffer, 0, BUFFER);
                            if (count != -1) {
                                dest.write(buffer, 0, count);
                            } else {
                                break;
                            }
                        }

                        dest.flush();
                    } finally {
                        if (dest != null) dest.close();
                    }
                }
            }
        } finally {
            if (zis != null) zis.close();
        }
    }

    // 拒绝解压到目标目录之外的条目
    private static File entryFile(File destDir, ZipEntry ze) throws IOException {
        File file = new File(destDir, ze.getName());
        // Canonical paths resolve ".." and symlinks first, so "../x" is caught. Appending the
        // separator stops a sibling such as "dest2" from passing a "dest" prefix check, and it
        // also rejects an entry that resolves to destDir itself.
        if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Illegal zip entry: " + ze.getName());
        }
        return file;
    }
}
