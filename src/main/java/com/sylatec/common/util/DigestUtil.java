/*
 * Computes uppercase hex digests: MD5 over a file's bytes, streamed through a DigestInputStream,
 * and SHA-1 over a sequence of strings, with getString doing the byte-to-hex step for both.
 */
package com.sylatec.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class DigestUtil {

    /**
     * 获取md5摘要
     */
    public static String md5Hex(final File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");

        DigestInputStream dis = null;

        try {
            byte[] buffer = new byte[2048];
            dis = new DigestInputStream(new FileInputStream(file), md);
            while (dis.read(buffer) > 0) ;
            byte[] b = md.digest();
            return getString(b);
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
    }

    public static boolean compareMD5Hex(final File file, final String hex)
            throws IOException, NoSuchAlgorithmException {
        String md5 = md5Hex(file);
        // Compared case-insensitively, because getString always returns uppercase.
        if (md5.toLowerCase().equals(hex.toLowerCase())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取SHA1摘要
     */
    public static String shaHex(final Collection<String> values)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Values are hashed in iteration order with no separator, so ["ab","c"] and ["a","bc"]
        // give the same digest.
        for (String value : values) {
            md.update(value.getBytes("UTF-8"));
        }
        byte[] b = md.digest();
        return getString(b);
    }

    private static String getString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // OR-ing 0x100 forces three hex digits so the substring keeps a leading zero: byte
            // 0x0A becomes "10a", then "0a".
            sb.append(Integer.toHexString((x & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }
}
