package com.sylatec.common.filetransfer.strategy;

import com.sylatec.common.filetransfer.FTRequest;
import com.sylatec.common.filetransfer.FTResponse;
import com.sylatec.common.filetransfer.FileNameStrategy;
import com.sylatec.common.util.URLUtil;

/**
 * 从URL中获取文件名，默认正确
 */
public class UrlFileNameStrategy implements FileNameStrategy {

    public static final UrlFileNameStrategy INSTANCE = new UrlFileNameStrategy();

    /**
     * The header may be null when the server sends none. contentType() is read from the response
     * body and is null without a Content-Type.
     */
    @Override
    public String computeFileName(FTRequest request, FTResponse response) {
        // attachment; filename=FileName.txt
        String contentDisposition = response.header("Content-Disposition");

        return URLUtil.guessFileName(request.url(), contentDisposition, response.contentType());
    }
}
