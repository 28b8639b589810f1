package com.sylatec.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MimeUtilTest {

    /** The extension of a path or url (query and fragment aside, any case) gives the mime type. */
    @Test
    public void mimeTypeFromTheExtension() {
        assertEquals("application/pdf", MimeUtil.getMimeType("http://h/files/report.pdf?v=2#page1"));
        assertEquals("image/jpeg", MimeUtil.getMimeType("file:///sdcard/DCIM/IMG_1.JPG"));
        assertNull(MimeUtil.getMimeType("file:///sdcard/readme"));
        assertNull(MimeUtil.getMimeType("file:///sdcard/a.nosuchtype"));
    }
}
