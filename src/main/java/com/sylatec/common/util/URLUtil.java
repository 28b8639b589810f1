/*
 * File-name helpers for downloads: one random, one guessed by Android's URLUtil.
 */
package com.sylatec.common.util;

import java.util.UUID;

public class URLUtil {

    /**
     * 随机文件名，不带扩展名
     */
    public static String randomFileName() {
        // Dropping the four hyphens of a 36-character UUID leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 根据url、Content-Disposition和mime类型推测文件名
     */
    public static String guessFileName(String url, String contentDisposition, String contentType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, contentType);
    }
}
