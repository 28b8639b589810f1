/*
 * Looks up the type in two steps: MimeTypeMap takes the extension from the URL-style string, then
 * the system singleton maps that extension, and any failure yields null rather than a default
 * type.
 */
package com.sylatec.common.util;

import android.webkit.MimeTypeMap;

public class MimeUtil {

    /**
     * 根据文件url或路径，获取mime类型
     * 在系统中会建立文件扩展名和mime类型的映射表
     * 如 .txt -> text/plain
     *
     * @param file 文件路径或url
     * @return 返回mime类型，获取失败时，返回null
     */
    public static String getMimeType(String file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file);
        String mime = null;
        if (extension != null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return mime;
    }
}
