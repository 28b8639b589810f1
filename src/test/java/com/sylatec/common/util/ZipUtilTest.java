/*
 * Tests ZipUtil.unzip on archives built on the fly: files that come before their directory
 * entries, a directory-only entry, a path that leads out of the destination and a destination that
 * is a plain file.
 */
package com.sylatec.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Robolectric only for android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Zips the entries given as name, content pairs; a null content makes a directory entry. */
    private File zip(String... entries) throws IOException {
        // Each call writes a new archive in the temporary folder.
        File file = tmp.newFile();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
            // entries holds name, content pairs, so the loop steps by two.
            for (int i = 0; i < entries.length; i += 2) {
                zos.putNextEntry(new ZipEntry(entries[i]));
                // A null content writes no data; the name ending in "/" is what makes it a
                // directory entry.
                if (entries[i + 1] != null) zos.write(entries[i + 1].getBytes("UTF-8"));
                zos.closeEntry();
            }
        }
        return file;
    }

    private byte[] read(File dir, String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    @Test
    public void unzipExtractsFilesBeforeOrWithoutTheirDirectoryEntries() throws Exception {
        byte[] big = new byte[5000];
        Arrays.fill(big, (byte) 'x');
        File out = new File(tmp.getRoot(), "out");

        // d/e/b.txt comes before the "d/" entry and d/e has no entry of its own, so unzip must
        // create parent directories for files; "empty/" appears only as a directory entry.
        ZipUtil.unzip(zip("a.txt", "A", "d/e/b.txt", new String(big, "UTF-8"), "d/", null, "empty/", null), out);

        assertArrayEquals("A".getBytes("UTF-8"), read(out, "a.txt"));
        assertArrayEquals(big, read(out, "d/e/b.txt"));
        // A directory entry with no files under it is still created.
        assertTrue(new File(out, "empty").isDirectory());
    }

    @Test
    public void unzipRejectsEntriesOutsideDestAndAFileAsDest() throws Exception {
        File out = tmp.newFolder("out");
        // "out2" shares the prefix of "out" but is outside it.
        assertThrows(IOException.class, () -> ZipUtil.unzip(zip("../out2/x.txt", "X"), out));
        // The escaping entry must not have been written before the exception.
        assertFalse(new File(tmp.getRoot(), "out2/x.txt").exists());

        // A plain file as the destination fails with a RuntimeException, or any subclass of it.
        assertThrows(RuntimeException.class, () -> ZipUtil.unzip(zip("a.txt", "A"), tmp.newFile("plain")));
    }
}
