/*
 * Runs TemplateManager in a temporary folder with a template directory under it and a version
 * check answered locally. The answer's dateTag is whatever serverTag holds when checkVersion is
 * called. A server template counts as newer when its tag differs from the installed tag, or when
 * the installed entry file has gone. With no usable install, getTemplatePath falls back to the
 * embedded asset page. An archive installs only when its page sits at dist_<tag>/education.html. A
 * tag that would resolve outside the template directory makes processDownloadTemplate throw an
 * IOException.
 */
package com.privoza.manager.template;

import com.google.gson.reflect.TypeToken;
import com.sylatec.common.model.ResultCode;
import com.sylatec.common.util.JsonUtil;

import io.reactivex.Flowable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * When a server template counts as newer, and what an archive may install.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateManagerTest {
    private static final String EMBEDDED = "/android_asset/dist/education.html";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The lambda in manager() reads this field on each check, so newer can change the answer
     * between checks on the same manager.
     */
    private String serverTag;

    private TemplateManager manager() {
        return new TemplateManager(new File(tmp.getRoot(), "template").getPath(), tmp.getRoot().getPath(),
                (terminal, version) -> Flowable.just(JsonUtil.gson.fromJson(
                        "{\"code\":0,\"data\":{\"dateTag\":\"" + serverTag + "\"}}",
                        new TypeToken<ResultCode<TemplateUpdateInfo>>() {}.getType())),
                "1.0.30", null);
    }

    private boolean newer(TemplateManager manager, String tag) {
        serverTag = tag;
        return manager.checkVersion().blockingFirst().isNewer();
    }

    private static TemplateUpdateInfo info(String tag) {
        TemplateUpdateInfo info = new TemplateUpdateInfo();
        info.setDateTag(tag);
        return info;
    }

    /**
     * Writes one entry holding minimal HTML. The entry's name alone decides whether the layout is
     * accepted.
     */
    private File zip(String entry) throws IOException {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("<html></html>".getBytes());
        }
        return zip;
    }

    @Test
    public void newerWhenTagDiffersOrEntryFileIsGone() throws Exception {
        TemplateManager manager = manager();
        assertTrue(newer(manager, "A"));
        // Tag A unpacks under template/A, and its dist_A/education.html becomes the path the
        // manager serves.
        manager.processDownloadTemplate(info("A"), zip("dist_A/education.html"));
        File entry = new File(tmp.getRoot(), "template/A/dist_A/education.html");
        assertEquals(entry.getAbsolutePath(), manager.getTemplatePath());

        assertFalse(newer(manager, "A"));
        assertTrue(newer(manager, "B"));
        // With the entry file deleted, even the installed tag counts as newer, and the served path
        // falls back to the embedded page.
        assertTrue(entry.delete());
        assertTrue(newer(manager, "A"));
        assertEquals(EMBEDDED, manager.getTemplatePath());
    }

    @Test
    public void tagsOutsideTheTemplateDirAndWrongLayoutsInstallNothing() throws Exception {
        TemplateManager manager = manager();
        // "../x" would resolve to tmp/x, beside the template directory, and "." to the template
        // directory itself. Both must throw, and the check after the loop shows nothing was
        // written at tmp/x.
        for (String tag : new String[]{"../x", "."}) {
            try {
                manager.processDownloadTemplate(info(tag), zip("dist_x/education.html"));
                fail(tag);
            } catch (IOException expected) {
            }
        }
        assertFalse(new File(tmp.getRoot(), "x").exists());

        // A page at the archive root, with no dist_C directory, is refused without an exception,
        // and the embedded path stays in use.
        manager.processDownloadTemplate(info("C"), zip("education.html"));
        assertEquals(EMBEDDED, manager.getTemplatePath());
    }
}
