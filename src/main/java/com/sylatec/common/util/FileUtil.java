/*
 * File helpers: one takes a name's extension from its last dot, and the other copies bytes into a
 * destination whose parent directories it creates, wrapping any IOException in a RuntimeException.
 */
package com.sylatec.common.util;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Description: 文件相关工具类
 **/
public class FileUtil {

    public static String getExtension(String file) {
        Preconditions.checkArgument(file != null, "文件路径不能为null");
        String extension = "";
        // Because idx must be above 0, a name that starts with a dot has no extension: "a.tar.gz"
        // gives ".gz" with the dot kept, ".bashrc" gives "" and "readme" gives "".
        int idx = file.lastIndexOf(".");
        if (idx > 0) {
            extension = file.substring(idx);
        }
        return extension;
    }

    public static String getExtension(File file) {
        Preconditions.checkArgument(file != null, "文件不能为null");
        return getExtension(file.getName());
    }

    public static void copy(File source, File dest) {
        try {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(source);
                // This runs before dest is opened, because FileOutputStream fails when the parent
                // directory is missing.
                dest.getParentFile().mkdirs();
                out = new FileOutputStream(dest);

                byte[] buffer = new byte[1024];

                int bytes;
                while ((bytes = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytes);
                }
            } finally {
                // The nested finally closes in even when closing out throws.
                try {
                    if (out != null) {
                        out.close();
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("文件复制失败", e);
        }
    }
}
