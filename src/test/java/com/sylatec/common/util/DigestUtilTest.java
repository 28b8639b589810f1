/*
 * Checks DigestUtil's MD5 of a file, printed as uppercase hex and compared without regard to case,
 * and its SHA-1 over a list of strings.
 */
package com.sylatec.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class DigestUtilTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5HexIsUppercaseAndComparesIgnoringCase() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));

        // The digest's 0x01 byte keeps its leading zero.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", DigestUtil.md5Hex(file));
        // Lowercase input still matches the uppercase digest.
        assertTrue(DigestUtil.compareMD5Hex(file, "900150983cd24fb0d6963f7d28e17f72"));
        // A different digest gives false.
        assertFalse(DigestUtil.compareMD5Hex(file, "d41d8cd98f00b204e9800998ecf8427e"));
    }

    @Test
    public void shaHexHashesTheValuesBackToBack() throws Exception {
        // Hashing "ab" then "c" gives the SHA-1 of "abc": the values are fed in with no separator.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", DigestUtil.shaHex(Arrays.asList("ab", "c")));
    }
}
